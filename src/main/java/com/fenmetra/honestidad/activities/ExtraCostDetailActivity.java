/*
 * Shows a read-only list of extra charges passed in the launching Intent. onCreate sets the
 * layout, creates the DialogHelper, binds views and gives the adapter the shared paymentDetails
 * list, then fills that list from the parcelable ExtraCost extra and finally wires the back
 * button. Each charge becomes one PaymentDetailItem whose value text is a formatted percentage or
 * dollar amount.
 */
package com.fenmetra.honestidad.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenmetra.honestidad.R;
import com.fenmetra.honestidad.dataobject.ExtraCost;
import com.fenmetra.honestidad.dataobject.PaymentDetailItem;
import com.fenmetra.honestidad.utils.ExtraKeys;
import com.fenmetra.honestidad.utils.DialogHelper;

import app.adapter.PaymentDetailAdapter;

import java.util.ArrayList;
import java.util.List;

public class ExtraCostDetailActivity extends AppActivity {

    private LinearLayout backContainer;
    private RecyclerView paymentDetailsList;
    private PaymentDetailAdapter paymentDetailsAdapter;
    private DialogHelper uiHelper;
    private TextView extraCostNote;
    /**
     * Handed to the adapter in initViews and filled later by buildPaymentDetails, so both work on
     * this one list object.
     */
    private List<PaymentDetailItem> paymentDetails = new ArrayList<>();

    private void buildPaymentDetails(){
        // Only the presence of the note key matters; its value is never read, and without the key
        // the note keeps the visibility the layout gives it.
        if(getIntent().hasExtra(ExtraKeys.extraCostNoteKey)) extraCostNote.setVisibility(View.VISIBLE);
        if(getIntent().hasExtra(ExtraKeys.paymentExtraCostKey)){
            List<ExtraCost> extraCostList = getIntent().getParcelableArrayListExtra(ExtraKeys.paymentExtraCostKey);
            if(extraCostList != null){
                for(ExtraCost extraCost : extraCostList){
                    PaymentDetailItem paymentDetailItem = new PaymentDetailItem();

                    paymentDetailItem.setTitle(extraCost.getName());
                    String amount = "";
                    // A null flag counts as false, so the cost is shown as a fixed amount.
                    // Example: a flagged cost prints as the formatted number plus "%" and is
                    // marked included in the subtotal, while an unflagged one prints "$" plus the
                    // formatted number.
                    if(extraCost.getShouldCalculateAsPercentage() != null && extraCost.getShouldCalculateAsPercentage()){
                        paymentDetailItem.setIncluidoEnSubtotal(true);
                        amount = uiHelper.formatPrice(String.valueOf(extraCost.getCost())) + "%";
                    } else {
                        paymentDetailItem.setIncluidoEnSubtotal(false);
                        amount = "$" + uiHelper.formatPrice(String.valueOf(extraCost.getCost()));
                    }

                    paymentDetailItem.setValue(amount);
                    paymentDetails.add(paymentDetailItem);
                }
            }

        }
    }

    @Override
    public void setListeners() {
        super.setListeners();

        backContainer.setOnClickListener(view -> finish());
    }

    @Override
    public void initViews() {
        super.initViews();
        backContainer = (LinearLayout) findViewById(R.id.back_container);
        paymentDetailsList = (RecyclerView) findViewById(R.id.recyclerview_payment_details);
        extraCostNote = (TextView) findViewById(R.id.extra_cost_note);
        paymentDetailsAdapter = new PaymentDetailAdapter(paymentDetails, true);
        paymentDetailsList.setAdapter(paymentDetailsAdapter);
        paymentDetailsList.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_extra_cost);
        // Must exist before buildPaymentDetails, which formats every price through it; initViews
        // must also run first so extraCostNote is bound.
        uiHelper = new DialogHelper(this);
        initViews();
        buildPaymentDetails();
        setListeners();
    }
}
