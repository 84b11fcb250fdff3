/*
 * Builds a read-only list of price rows from the intent extras and shows them in a RecyclerView.
 * onCreate hands the shared paymentDetailItems list to the adapter, then loadPaymentDetails
 * appends rows through addItem in a fixed order, and each extra is optional. The subtotal is
 * formatted here from a double, while the total arrives as a ready string and is flagged as the
 * total row and tagged as gas or water.
 */
package com.fenmetra.honestidad.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenmetra.honestidad.R;
import com.fenmetra.honestidad.dataobject.Discount;
import com.fenmetra.honestidad.dataobject.ExtraCost;
import com.fenmetra.honestidad.dataobject.PaymentDetailItem;
import com.fenmetra.honestidad.dataobject.Tax;
import com.fenmetra.honestidad.utils.DialogHelper;
import com.fenmetra.honestidad.utils.ExtraKeys;

import app.adapter.PaymentDetailAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The cost breakdown of a placed order, as OrderDetailActivity sends it: subtotal, extra costs,
 * discounts, taxes and total, one row each. Rows follow the order detail's rules: only costs and
 * taxes shown to the user and not deleted, only discounts not deleted. An order that is not
 * finished yet shows the note that its amounts may still change.
 */
public class PaymentDetailActivity extends AppActivity {
    /**
     * Rows in display order; the adapter gets this list in initViews before loadPaymentDetails
     * fills it.
     */
    private List<PaymentDetailItem> paymentDetailItems = new ArrayList<>();
    private DialogHelper priceHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_extra_cost);
        priceHelper = new DialogHelper(this);
        initViews();
        loadPaymentDetails();
        initListeners();
    }

    @Override
    public void initViews() {
        RecyclerView paymentDetailsList = findViewById(R.id.recyclerview_payment_details);
        paymentDetailsList.setAdapter(new PaymentDetailAdapter(paymentDetailItems, true));
        paymentDetailsList.setLayoutManager(new LinearLayoutManager(this));
        ((TextView) findViewById(R.id.title)).setText(getString(R.string.payment_detail));
        if (getIntent().hasExtra(ExtraKeys.paymentOrderIdKey)) {
            TextView orderIdText = findViewById(R.id.text_order_id);
            orderIdText.setText(getIntent().getStringExtra(ExtraKeys.paymentOrderIdKey));
            orderIdText.setVisibility(View.VISIBLE);
        }
        // A missing flag counts as not finished, so the note shows.
        if (!getIntent().getBooleanExtra(ExtraKeys.paymentIsFinishedKey, false)) {
            TextView note = findViewById(R.id.extra_cost_note);
            note.setText(getString(R.string.payment_detail_not_final));
            note.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initListeners() {
        LinearLayout backContainer = findViewById(R.id.back_container);
        backContainer.setOnClickListener(v -> finish());
    }

    private void loadPaymentDetails() {
        // Without the extra there is no subtotal row at all rather than a zero one.
        if (getIntent().hasExtra(ExtraKeys.paymentOrderSubtotalKey)) {
            addItem(getString(R.string.subtotal),
                    "$" + priceHelper.formatPrice(String.valueOf(getIntent().getDoubleExtra(ExtraKeys.paymentOrderSubtotalKey, 0))));
        }
        ArrayList<ExtraCost> extraCosts = getIntent().getParcelableArrayListExtra(ExtraKeys.paymentExtraCostKey);
        if (extraCosts != null) {
            for (ExtraCost extraCost : extraCosts) {
                // Boolean.TRUE.equals treats null as false: a cost with no display flag is hidden,
                // and one with no delete flag is kept.
                if (Boolean.TRUE.equals(extraCost.getShouldDisplayToUser()) && !Boolean.TRUE.equals(extraCost.getDelete())) {
                    // As on the booking screens: a percentage of the subtotal, or a fixed amount.
                    boolean percentage = Boolean.TRUE.equals(extraCost.getShouldCalculateAsPercentage());
                    String amount = priceHelper.formatPrice(String.valueOf(extraCost.getCost()));
                    // A percentage cost shows the formatted number followed by "%", a fixed one
                    // "$" followed by the number; setIncluidoEnSubtotal is set true only for a
                    // percentage.
                    addItem(extraCost.getName(), percentage ? amount + "%" : "$" + amount).setIncluidoEnSubtotal(percentage);
                }
            }
        }
        ArrayList<Discount> discounts = getIntent().getParcelableArrayListExtra(ExtraKeys.paymentDiscountKey);
        if (discounts != null) {
            for (Discount discount : discounts) {
                if (!Boolean.TRUE.equals(discount.getDelete())) {
                    // Discounts have no display flag; each one not deleted shows as a negative
                    // amount.
                    addItem(discount.getName(), "-$" + priceHelper.formatPrice(String.valueOf(discount.getTotal())));
                }
            }
        }
        ArrayList<Tax> taxes = getIntent().getParcelableArrayListExtra(ExtraKeys.paymentTaxesKey);
        if (taxes != null) {
            for (Tax tax : taxes) {
                if (Boolean.TRUE.equals(tax.getShouldDisplayToUser()) && !Boolean.TRUE.equals(tax.getDelete())) {
                    // The title carries the rate in parentheses after the name; the value is the
                    // tax's total in money.
                    addItem(tax.getName() + " (" + priceHelper.formatPrice(String.valueOf(tax.getPercentage())) + "%)",
                            "$" + priceHelper.formatPrice(String.valueOf(tax.getTotal())));
                }
            }
        }
        if (getIntent().hasExtra(ExtraKeys.paymentOrderTotalKey)) {
            // The total already comes formatted, with its "$".
            PaymentDetailItem total = addItem(getString(R.string.total), getIntent().getStringExtra(ExtraKeys.paymentOrderTotalKey));
            total.setTotal(true);
            // A missing product type name gives false, so the total is tagged as water.
            total.setGas(isGas(getIntent().getStringExtra(ExtraKeys.paymentProductTypeKey)));
        }
    }

    /** The product type names of gas; the others are water. */
    private static boolean isGas(String productTypeName) {
        // The constants are the receivers, so a null name is simply not gas.
        return ExtraKeys.stationaryType.equals(productTypeName) || ExtraKeys.prefilledType.equals(productTypeName);
    }

    private PaymentDetailItem addItem(String title, String value) {
        PaymentDetailItem item = new PaymentDetailItem();
        item.setTitle(title);
        item.setValue(value);
        paymentDetailItems.add(item);
        return item;
    }
}
