/*
 * Builds a read-only list of payment lines from the launching intent's extras and shows it in a
 * RecyclerView. loadPaymentDetails appends rows in a fixed order: extra costs, then the brand's
 * exchange and container rows, then an extra-cost amount, then sub-products with a positive
 * amount. Each block runs only when its extra is present. onCreate calls initViews, which hands
 * paymentDetailItems to the adapter, before loadPaymentDetails fills that same list.
 */
package com.fenmetra.honestidad.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenmetra.honestidad.R;
import com.fenmetra.honestidad.dataobject.Brand;
import com.fenmetra.honestidad.dataobject.ExtraCost;
import com.fenmetra.honestidad.dataobject.PaymentDetailItem;
import com.fenmetra.honestidad.dataobject.Product;
import com.fenmetra.honestidad.utils.DialogHelper;
import com.fenmetra.honestidad.utils.ExtraKeys;

import app.adapter.PaymentDetailAdapter;

import java.util.ArrayList;
import java.util.List;

public class WaterJugPaymentDetailActivity extends AppActivity{
    private PaymentDetailAdapter adapter;
    private RecyclerView paymentDetailsList;
    private LinearLayout backContainer;
    private TextView titleView, extraCostNote;
    /**
     * The adapter is built over this list object, and rows are added to it after the adapter
     * exists.
     */
    private List<PaymentDetailItem> paymentDetailItems = new ArrayList<>();
    private DialogHelper priceHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_extra_cost);
        // Created before loadPaymentDetails, which uses formatPrice for every row value.
        priceHelper = new DialogHelper(this);
        initViews();
        // Must follow initViews, because it uses extraCostNote and fills the list the adapter was
        // given.
        loadPaymentDetails();
        initListeners();
    }

    @Override
    public void initViews(){
        super.initViews();
        backContainer = (LinearLayout) findViewById(R.id.back_container);
        paymentDetailsList = (RecyclerView) findViewById(R.id.recyclerview_payment_details);
        extraCostNote = (TextView)findViewById(R.id.extra_cost_note);
        adapter = new PaymentDetailAdapter(paymentDetailItems, true);
        paymentDetailsList.setAdapter(adapter);
        paymentDetailsList.setLayoutManager(new LinearLayoutManager(this));
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(getString(R.string.payment_detail));
    }

    @Override
    public void initListeners(){
        super.initListeners();
        // Back closes this screen directly with finish().
        backContainer.setOnClickListener(v -> WaterJugPaymentDetailActivity.this.finish());
    }

    private void loadPaymentDetails () {
        //Extra cost
        if(getIntent().hasExtra(ExtraKeys.extraCostNoteKey)) {
            // Only the presence of this key matters. Its value is never read.
            extraCostNote.setVisibility(View.VISIBLE);
        }
        if(getIntent().hasExtra(ExtraKeys.paymentExtraCostKey)) {
            ArrayList<ExtraCost> extraCosts = getIntent().getParcelableArrayListExtra(ExtraKeys.paymentExtraCostKey);
            if(extraCosts != null) {
                for(ExtraCost extraCost: extraCosts) {
                    PaymentDetailItem item = new PaymentDetailItem();
                    item.setTitle(extraCost.getName());
                    // The Boolean may be null, and null is treated as a fixed amount. For example,
                    // a cost of 10 shows as the formatted 10 followed by "%" when the flag is
                    // true, and as "$" followed by the formatted 10 otherwise.
                    if(extraCost.getShouldCalculateAsPercentage() != null
                            && extraCost.getShouldCalculateAsPercentage()) {
                        // Percentage rows are flagged as included in the subtotal, while
                        // fixed-amount rows are not.
                        item.setIncluidoEnSubtotal(true);
                        item.setValue(priceHelper.formatPrice(String.valueOf(extraCost.getCost()))
                                + "%");
                    } else {
                        item.setIncluidoEnSubtotal(false);
                        item.setValue("$" + priceHelper.formatPrice(String.valueOf(extraCost.getCost())));
                    }
                    paymentDetailItems.add(item);
                }
            }
        }

        //Exchange and container
        if(getIntent().hasExtra("water_payment_detail_brand")) {
            // Read with a literal key. The exchange and container rows below both need it to be
            // non-null.
            Brand brand = getIntent().getParcelableExtra("water_payment_detail_brand");
            if(getIntent().hasExtra("water_payment_exchange")
                    && brand != null && brand.getPriceExchange() != null) {
                // The default of 0 applies only if the stored value is not an int, because
                // hasExtra was checked above.
                int exchange = getIntent().getIntExtra("water_payment_exchange", 0);

                PaymentDetailItem item = new PaymentDetailItem();
                // The title reads "<brand name> <exchange label> (count)", for example ending in
                // "(3)" for three exchanges.
                item.setTitle(brand.getName().concat(" " + getString(R.string.water_jug_exchange)
                        .concat(" (").concat(String.valueOf(exchange)).concat(")")));
                // Row value is count times unit price. For example, 3 exchanges at a price of 20
                // give 60, which is formatted and prefixed with "$".
                item.setValue("$".concat(priceHelper.formatPrice(String.valueOf(exchange*brand.getPriceExchange()))));
                paymentDetailItems.add(item);
            }
            // Uses the same brand as the exchange row.
            if(getIntent().hasExtra("water_payment_container")
                    && brand != null && brand.getPriceContainer() != null) {
                int containers = getIntent().getIntExtra("water_payment_container", 0);

                PaymentDetailItem item = new PaymentDetailItem();
                item.setTitle(brand.getName().concat(" " + getString(R.string.water_jug_liquid_and_container)
                        .concat(" (").concat(String.valueOf(containers)).concat(")")));
                // Same pattern as the exchange row. For example, 2 containers at 50 give 100,
                // prefixed with "$".
                item.setValue("$".concat(priceHelper.formatPrice(String.valueOf(containers*brand.getPriceContainer()))));
                paymentDetailItems.add(item);
            }
        }

        //Additional cost amount
        if(getIntent().hasExtra("water_payment_extra_cost")) {
            // Always shown as a fixed "$" amount under the extra_cost title, separate from the
            // itemised extra costs above.
            double extraCost = getIntent().getDoubleExtra("water_payment_extra_cost", 0);

            PaymentDetailItem item = new PaymentDetailItem();
            item.setTitle(getString(R.string.extra_cost));
            item.setValue("$".concat(priceHelper.formatPrice(String.valueOf(extraCost))));
            paymentDetailItems.add(item);
        }

        //Products
        if(getIntent().hasExtra(ExtraKeys.subProductsKey)) {
            ArrayList<Product> subProducts = getIntent().getParcelableArrayListExtra(ExtraKeys.subProductsKey);
            if(subProducts != null) {
                for(Product subProduct: subProducts) {
                    // Sub-products with a null or zero amount are left out. For example, an item
                    // with amountTemp 0 adds no row.
                    if(subProduct.getAmountTemp() != null && subProduct.getAmountTemp() > 0) {
                        PaymentDetailItem item = new PaymentDetailItem();
                        // The quantity appears only in the title. The value shown is amountTemp as
                        // stored, not multiplied by the quantity.
                        item.setTitle(subProduct.getName().concat(" (").concat(String.valueOf(subProduct.getQuantity())).concat(")"));
                        item.setValue("$" + priceHelper.formatPrice(String.valueOf(subProduct.getAmountTemp())));
                        paymentDetailItems.add(item);
                    }
                }
            }
        }
    }
}
