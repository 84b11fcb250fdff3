/*
 * Bottom sheet over DriverMapActivity that shows one order's id, localized status, driver name and
 * photo, product summary, total price and payment method. From it the user can cancel, open the
 * chat or hide the sheet. The constructor takes the activity and the order. onCreate then sets the
 * layout, creates the price formatter and calls bindViews before populateOrder, which writes to
 * the views bindViews fills and attaches listeners to them. The product summary walks the order's
 * tank lines and picks a text format by product family and type name. onClick routes taps by view
 * id and hands cancellation back to the activity.
 */
package com.fenmetra.honestidad.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenmetra.honestidad.R;
import com.fenmetra.honestidad.activities.ChatActivity;
import com.fenmetra.honestidad.activities.DriverMapActivity;
import com.fenmetra.honestidad.dataobject.OrderResponse;
import com.fenmetra.honestidad.dataobject.Phone;
import com.fenmetra.honestidad.dataobject.ResponseTanks;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public class OrderDetailDialog extends BottomSheetDialog implements View.OnClickListener{

    /** DriverMapActivity instance */
    DriverMapActivity mapActivity = null;

    /** Helper to format prices */
    static DialogHelper priceFormatter;

    /** Context of the dialog */
    public Context context;

    /** Order id, status, driver, products, payment method and price of current order */
    TextView orderIdText, statusText, customerText, amountText, paymentMethodText, priceText;

    /** Button to cancel the order */
    public Button cancelButton;

    /**
     * Tapping it opens ChatActivity for this order.
     */
    private TextView chatText;

    /** Call the driver */
    ImageButton callButton;

    /** Image that hides the dialog */
    ImageView showDialogImage;

    /**
     * Filled in the background by BitmapLoadTask with a circular crop of the driver's photo.
     */
    ImageView driverProfileImage;

    /** Order to show */
    OrderResponse order;

    /** Constructor
     *
     * @param mapActivity intance of DrverMapActivity
     */
    public OrderDetailDialog(DriverMapActivity mapActivity, OrderResponse order) {
        // The activity serves as the dialog's context and as the target of the cancel callback, so
        // the dialog must be built from a live DriverMapActivity.
        super(mapActivity);

        this.mapActivity    = mapActivity;
        this.context        = mapActivity;
        this.order          = order;
    }

    /** Bind view to the realted views declared in xml layout */
    void bindViews(){

        // Each id must exist in R.layout.order_detail. Dialog.findViewById returns null before the
        // content view is set, which is why onCreate calls this after setContentView.
        orderIdText         = (TextView)    findViewById(R.id.id);
        statusText          = (TextView)    findViewById(R.id.status);
        customerText        = (TextView)    findViewById(R.id.customer);
        amountText          = (TextView)    findViewById(R.id.amount);
        paymentMethodText   = (TextView)    findViewById(R.id.payment_method);
        priceText           = (TextView)    findViewById(R.id.price);
        callButton          = (ImageButton) findViewById(R.id.call);
        showDialogImage     = (ImageView)   findViewById(R.id.btn_show_dialog);
        driverProfileImage     = (ImageView)   findViewById(R.id.driver_profile);
        cancelButton        = (Button)      findViewById(R.id.cancel);
        chatText              = (TextView) findViewById(R.id.chat);
    }

    /** Populate order's data in related views */
    void populateOrder(){
        // Listeners are attached here, so the views must already be bound.
        showDialogImage.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        callButton.setOnClickListener(this);
        chatText.setOnClickListener(this);

        StringBuilder builder = new StringBuilder();

        /* Complete builder with order description */
        for(ResponseTanks responseTanks : order.getDescription()) {

            // A newline goes before each entry after the first. It is added before the type
            // checks, so an entry later skipped by continue still leaves its newline.
            if(!builder.toString().equals(""))
                builder.append("\n");

            //Gas
            if(responseTanks.getProduct().getProductType().getType().toLowerCase().equals(ExtraKeys.gasType)){

                // Prefilled cylinders show quantity and product weight; quantity 2 with weight 20
                // gives " 2 <prefilled label> (20)". Any other gas line is shown as a stationary
                // load in litres from the line's own weight. Note that the family test lowercases
                // getType, but this name test compares as given.
                if (responseTanks.getProduct().getProductType().getName().equals(ExtraKeys.prefilledType)) {
                    builder.append(" ");
                    builder.append(responseTanks.getQuantity());
                    builder.append(" ");
                    builder.append(context.getString(R.string.prefilled));
                    builder.append(" (");
                    builder.append(responseTanks.getProduct().getWeight());
                    builder.append(")");
                } else {
                    builder.append(" ");
                    builder.append(responseTanks.getWeight());
                    builder.append("lt ");
                    builder.append(context.getString(R.string.stationary));
                }


            }
            //Water
            else{

                // Water lines are chosen by lowercased type name: carboy, then exchange or
                // container, then truck; any other name adds no text.
                if(responseTanks.getProduct().getProductType().getName().toLowerCase().equals(ExtraKeys.carboyType)){
                    builder.append(" ");
                    builder.append(responseTanks.getQuantity());
                    builder.append(" ");
                    builder.append(context.getString(R.string.carboy));
                    builder.append(" (");
                    builder.append(responseTanks.getProduct().getWeight());

                    builder.append(")");

                } else if (responseTanks.getProduct().getProductType().getName().toLowerCase().equals(ProductTypes.exchangeType) || responseTanks.getProduct().getProductType().getName().toLowerCase().equals(ProductTypes.containerType)) {
                    // Case-insensitive like the outer check, so a mixed-case "Exchange" is shown
                    // too.
                    if (responseTanks.getProduct().getProductType().getName().toLowerCase().equals(ProductTypes.exchangeType)) {

                        // Starts with the brand name, or an empty string when the product has no
                        // brand, and puts the quantity in parentheses.
                        builder.append(responseTanks.getProduct().getBrand() != null ? responseTanks.getProduct().getBrand().getName() : "");
                        builder.append(" ");
                        builder.append(context.getString(R.string.water_jug_exchange));
                        builder.append(" (");
                        builder.append(responseTanks.getQuantity());

                        builder.append(")");
                    }
                    else if (!responseTanks.getProduct().getProductType().getName().toLowerCase().equals(ProductTypes.containerType)) {
                        continue;
                    }
                    else {
                        builder.append(responseTanks.getProduct().getBrand() != null ? responseTanks.getProduct().getBrand().getName() : "");
                        builder.append(" ");
                        builder.append(context.getString(R.string.water_jug_liquid_and_container));
                        builder.append(" (");
                        builder.append(responseTanks.getQuantity());

                        builder.append(")");
                    }

                } else if (responseTanks.getProduct().getProductType().getName().toLowerCase().equals(ExtraKeys.truckType)) {
                    // Truck lines show the line's litres and the order-level water use; weight
                    // 5000 gives " 5000 lts (<water use>)".
                    builder.append(" ");
                    builder.append(responseTanks.getWeight());
                    builder.append(" lts");
                    builder.append(" (");
                    builder.append(order.getWaterUse());

                    builder.append(")");
                } else {
                    continue;
                }

            }
        }

        // order.getDriver() is dereferenced without a check, so the order must have a driver. The
        // photo URL has http: rewritten to https: before download; with no URL the image keeps its
        // layout default.
        if (order.getDriver().getUser().getUrl() != null) {
            new BitmapLoadTask(driverProfileImage, context).execute(order.getDriver().getUser().getUrl().replace("http:", "https:"));
        }

        amountText.setText(builder.toString());
        customerText.setText(order.getDriver().getFirstName() + " " + order.getDriver().getLastName());
        orderIdText.setText(order.getPid());
        // The status name is uppercased before it is compared with the StorageKeys constants, so
        // InRoute matches INROUTE. An unknown status is shown as received.
        if (order.getStatus().getName().toUpperCase().equals(StorageKeys.statusAccepted)) {
            statusText.setText(mapActivity.getString(R.string.accepted));
        } else if (order.getStatus().getName().toUpperCase().equals(StorageKeys.statusInRoute)) {
            statusText.setText(mapActivity.getString(R.string.on_route));
        } else if (order.getStatus().getName().toUpperCase().equals(StorageKeys.statusFinished)) {
            statusText.setText(mapActivity.getString(R.string.finalized));
        } else if (order.getStatus().getName().toUpperCase().equals(StorageKeys.statusPending)) {
            statusText.setText(mapActivity.getString(R.string.pending));
        } else if (order.getStatus().getName().toUpperCase().equals(StorageKeys.statusCancelled)) {
            statusText.setText(mapActivity.getString(R.string.cancelled));
        } else {
            statusText.setText(order.getStatus().getName());
        }

        // The total is turned into a string by concatenation and formatted by DialogHelper, then
        // prefixed with a dollar sign. priceFormatter is set in onCreate before this runs.
        priceText.setText("$" + priceFormatter.formatPrice("" + order.getTotalCost()));

        // Only cash is lowercased before comparing. card is compared as given, and every other
        // name shows the terminal label.
        if (order.getPaymentMethod().getName().toLowerCase().equals(ExtraKeys.cashPayment)) {
            paymentMethodText.setText(mapActivity.getString(R.string.cash));
        } else if (order.getPaymentMethod().getName().equals(ExtraKeys.cardPayment)) {
            paymentMethodText.setText(mapActivity.getString(R.string.pm_card));
        } else {
            paymentMethodText.setText(mapActivity.getString(R.string.pm_terminal));
        }

        // The call button receives a listener above but ends up hidden here.
        callButton.setVisibility(View.GONE);

    }

    @Override
    public void onClick(View v) {

        // Dispatches on the tapped view's id; a view with no matching case does nothing.
        switch(v.getId()){
            case R.id.cancel:
                // The sheet is hidden, not dismissed, before the activity shows its cancel dialog
                // tagged cancelOrder.
                hide();

                mapActivity.showCancelDialog("cancelOrder");
                break;
            case R.id.btn_show_dialog:
                hide();
                break;
            case R.id.call:
                // Dials only the first of the driver's phones, formatted as + then code then
                // number. An empty list starts the dial intent with no number, and a
                // SecurityException is ignored.
                if(order.getDriver().getPhones() != null) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        for(Phone phone : order.getDriver().getPhones()) {
                            intent.setData(Uri.parse("tel:+" + phone.getCode() + phone.getNumber()));
                            break;
                        }
                        context.startActivity(intent);
                    }
                    catch (SecurityException e) {

                    }
                }
                break;
            case R.id.chat:
                // The chat screen receives the pid under order_pid and the driver's full name
                // under driver_name.
                Intent intent = new Intent(context, ChatActivity.class);
                intent.putExtra(ExtraKeys.orderPidExtraKey, order.getPid());
                intent.putExtra(ExtraKeys.driverNameKey, order.getDriver().getFirstName() + " " + order.getDriver().getLastName());
                context.startActivity(intent);
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_detail);

        // getWindow can return null, so the full-screen layout is applied only when a window
        // exists.
        if (getWindow() != null) {
            getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
         }

        // priceFormatter is static, so each new dialog replaces the shared instance with one bound
        // to its own context.
        priceFormatter  = new DialogHelper(context);

        bindViews();
        populateOrder();
    }
}
