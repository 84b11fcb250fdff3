/*
 * Shows one order in detail and lets the customer change its payment method, pick a saved card,
 * cancel, rate, chat with or call the driver, open the route map, or open a cost breakdown.
 * onCreate builds the helper, progress dialog, card adapter and presenter, binds the views, and
 * then does one of two things: it renders an order parcel passed in the intent, or it asks the
 * presenter to load an order by pid, taken from the intent or from a notification. The presenter
 * reports back through the OrderPaymentCallback methods here. onOrderLoaded fills the views from
 * the order and asks for the payment methods that match the order's product type. A payment change
 * starts in the method picker and the card dialog, which set selectedPaymentIndex and
 * selectedCardPid and switch the accept and route labels to update_order. From there it runs
 * through showChangePaymentConfirmation and presenter.changePaymentMethod, and ends with a reload
 * of the order.
 */
package com.fenmetra.honestidad.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.fenmetra.honestidad.R;
import com.fenmetra.honestidad.dataobject.AddCardResponse;
import com.fenmetra.honestidad.dataobject.ChangePaymentMethodRequest;
import com.fenmetra.honestidad.dataobject.Discount;
import com.fenmetra.honestidad.dataobject.Driver;
import com.fenmetra.honestidad.dataobject.ExtraCost;
import com.fenmetra.honestidad.dataobject.Message;
import com.fenmetra.honestidad.dataobject.Notification;
import com.fenmetra.honestidad.dataobject.OrderResponse;
import com.fenmetra.honestidad.dataobject.PaymentMethod;
import com.fenmetra.honestidad.dataobject.Phone;
import com.fenmetra.honestidad.dataobject.ResponseTanks;
import com.fenmetra.honestidad.dataobject.Tax;
import com.fenmetra.honestidad.utils.AnalyticsLogger;
import com.fenmetra.honestidad.utils.BitmapLoadTask;
import com.fenmetra.honestidad.utils.DialogHelper;
import com.fenmetra.honestidad.utils.ExtraKeys;
import com.fenmetra.honestidad.utils.ProductTypes;
import com.fenmetra.honestidad.utils.RatingDialog;
import com.fenmetra.honestidad.utils.ResponseCodes;
import com.fenmetra.honestidad.utils.StorageKeys;
import com.google.gson.JsonObject;

import app.adapter.CardPopupAdapter;
import app.adapter.TypeModelAdapter;
import app.network.api.OrderPaymentCallback;
import app.presenter.PaymentMethodPresenter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Implements OrderPaymentCallback so the PaymentMethodPresenter created in onCreate can deliver
 * order, payment method, card, rating and cancel results to the callback methods below, all of
 * which update views of this screen.
 */
public class OrderDetailActivity extends AppActivity implements
        OrderPaymentCallback {


    /**
     * Created in onCreate with this activity and the saved token. Every network call here goes
     * through it: loadOrder, loadPaymentMethods, loadCards, changePaymentMethod, cancelOrder and
     * sendRating.
     */
    private PaymentMethodPresenter presenter;
    /**
     * Built in onCreate over the cards list. showCardsDialog notifies it before attaching it to
     * the dialog's list view, and a tapped row position is then used to index cards.
     */
    private CardPopupAdapter cardAdapter;
    /**
     * Field for saved card
     */
    private String savedCardPid;
    /**
     * Set while building the product lines in onOrderLoaded: false for gas, true for anything
     * else. The dialogs use it to pick the water-colored button styles, so it only holds after an
     * order has been shown.
     */
    private boolean isWaterJug;
    /**
     * After onOrderLoaded, holds the product type of the last entry in the order description, or
     * stays empty when the description is empty. The gas checks compare it lower-cased against
     * ExtraKeys.gasType.
     */
    private String productType;
    /**
     * Product type name of the last description entry. It picks which payment-method list to load,
     * the service label and the progress icon, and it is passed to the analytics call on cancel
     * and to the payment detail screen.
     */
    private String productTypeName;
    /**
     * Set to true in onOrderLoaded when an exchange or container item's brand name equals
     * ProductTypes.localLabel. For non-pending container orders it keeps the payment detail link
     * from being revealed by the container rule.
     */
    private boolean isFreeWaterBrand = false;

    /**
     * Filled only by onCardsLoadedForPayment. showCardsDialog reads it by list position, so its
     * order must match the adapter rows.
     */
    private List<AddCardResponse> cards = new ArrayList<>();
    /**
     * True at start and again after every onResume, so the next tap on selectMyCardText fetches
     * the cards first. onCardsLoadedForPayment clears it so later taps reuse the fetched list.
     */
    private boolean needsCardsReload = true;
    /**
     * Set from the order only for accepted, in route, finished or pending status. It is sent as a
     * raw number in the payment detail intent.
     */
    private double subTotal;
    /**
     * extraCosts, discounts and taxes keep the order's lists only when a list is non-empty and the
     * order is not cancelled. Each one is added to the PaymentDetailActivity intent only when it
     * is not null.
     */
    private ArrayList<ExtraCost> extraCosts;
    private ArrayList<Discount> discounts;
    private ArrayList<Tax> taxes;

    /**
     * Set to true when a finished order is shown. It is sent to the payment detail screen under
     * paymentIsFinishedKey.
     */
    private boolean isFinalized = false;
    /**
     * Field for selected payment method index
     */
    private int selectedPaymentIndex;


    /**
     * Field for progress bar
     */
    ProgressDialog progressDialog = null;

    /**
     * Field for payment methods
     */
    private List<PaymentMethod> paymentMethods = new ArrayList<PaymentMethod>();
    /**
     * Field for notification
     */
    Notification notification = null;

    /**
     * Field for request pid
     */
    String requestPid = "";

    /**
     * Field for current order
     */
    OrderResponse order = null;

    /**
     * Dialog helper shared for network checks, price formatting, info dialogs, logout and the
     * rating progress view. It is created in onCreate before anything can call into it.
     */
    DialogHelper helper;
    /**
     * Holds the RatingDialog that the rate button opens.
     */
    Dialog currentDialog = null;
    /**
     * Target view handed to every BitmapLoadTask that fetches the driver's picture.
     */
    ImageView profileImage;

    // -----------------------------------------
    // VIEWS

    private FrameLayout networkContainer;
    /**
     * Always hidden in onOrderLoaded.
     */
    private FrameLayout requestedAmountContainer;
    private FrameLayout capacityContainer;
    private FrameLayout externalFilledContainer;
    private FrameLayout creationDateContainer;
    private FrameLayout finalPercentageContainer;
    private FrameLayout initialPercentageContainer;
    private TextView initialPercentageText;
    private TextView finalPercentageText;
    private TextView capacityText;
    private TextView titleText;
    private TextView tankText;
    private TextView amountLabel;
    private TextView priceText;
    private TextView amountText;
    private TextView serviceTypeText;
    private TextView productTypeText;
    private TextView dateText;
    private TextView creationDateText;
    private TextView addressText;
    private TextView paymentMethodText;
    private TextView statusText;
    private TextView noteText;
    private Button reloadButton;
    /**
     * acceptButton and routeButton share one label scheme. When the label reads update_order, a
     * tap on either starts the payment change. Otherwise accept closes the screen and route opens
     * the map. Both listeners test only routeButton's text, so the two labels must be set
     * together.
     */
    private Button acceptButton;
    private Button routeButton;
    private Button rateButton;
    private Button cancelButton;
    private LinearLayout backContainer;
    private FrameLayout imageContainer;
    private FrameLayout dateContainer;
    private FrameLayout priceContainer;
    private FrameLayout mainContainer;
    /**
     * loadContainer, networkContainer and mainContainer act as three screen states: loading,
     * offline or error, and loaded. onOrderLoaded shows only the main container, onOrderLoadError
     * shows only the network container, and reload shows the loading container.
     */
    private FrameLayout loadContainer;
    private TextView driverNameText;
    private ImageButton callButton;
    private ImageButton chatButton;
    private LinearLayout extraCostContainer;
    private LinearLayout discountsContainer;
    private LinearLayout taxesContainer;


    private TextView changePaymentMethodText;
    private FrameLayout myCardsContainer;
    private TextView selectCardText;
    private LinearLayout cardChosenLayout;
    private ImageView cardBrandImage;
    private TextView cardNumberText;
    private View cardSeparator;
    private TextView paymentDetailText;
    private ImageView reloadCardsImage;
    private TextView myCardsText;
    private TextView selectMyCardText;
    private FrameLayout statusPayContainer;
    private TextView statusPayText;
    private FrameLayout paymentNoteContainer;
    /**
     * A single slot reused by each custom AlertDialog: the confirmation, info, cancel and
     * choose-a-card dialogs. Their button listeners dismiss whatever dialog is stored here when
     * clicked, so each builder must assign the new dialog here before showing it.
     */
    AlertDialog dialog;
    private TextView requestInvoiceText;
    /**
     * Upper-cased order pid used for the title, the invoice request and the payment detail intent.
     * Presenter calls use order.getPid() instead.
     */
    private String orderPid;
    /**
     * Icon for the progress views. It is null for truck orders and the water-jug drawable for
     * other non-gas orders, and gas orders leave it as it was. showProgressDialog and sendRating
     * read it.
     */
    private Integer loadIconResId;
    /**
     * Attached as cardChosenLayout's click listener when card payment is picked, so tapping the
     * shown card fetches the card list again.
     */
    private ReloadListener reloadListener;
    /**
     * Field for selected card
     */
    private String selectedCardPid;
    /**
     * Field for subtotal
     */
    private String subtotalText;
    /**
     * Field for total amount
     */
    private String totalAmount;

    /**
     * Field for saved payment method
     */
    private PaymentMethod paymentMethod;

    /**
     * The null and isShowing checks let any callback, or onDestroy, call this whether or not the
     * dialog is open.
     */
    private void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }
    /**
     * Shows the dialog before replacing its content with the custom layout, then sets the message
     * and the optional icon. It needs progressDialog from onCreate. The dialog is made
     * non-cancelable, so only hideProgressDialog closes it.
     */
    private void showProgressDialog(String message) {
        progressDialog.show();
        View progressView = this.getLayoutInflater().inflate(R.layout.custom_progressdialog, null);
        TextView progressText = (TextView) progressView.findViewById(R.id.progress_text);
        // When loadIconResId is null the layout keeps its own icon.
        if(loadIconResId != null){
            ImageView loadIcon = (ImageView) progressView.findViewById(R.id.load_icon);
            loadIcon.setImageResource(loadIconResId);
        }
        progressDialog.setContentView(progressView);
        progressText.setText(message);
        progressDialog.setCancelable(false);
    }
    /**
     * Method to inflate layout with cards
     */
    private void showCardsDialog() {
        ListView list;
        TextView newItem;

        // Builds a new platform AlertDialog on each call, with the card list and a visible
        // add-card row.
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);

        LayoutInflater li = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = li.inflate(R.layout.dialog_list, null);
        list = (ListView) dialogView.findViewById(R.id.mylistview);
        newItem = (TextView) dialogView.findViewById(R.id.add_card_list_item);

        newItem.setVisibility(View.VISIBLE);
        // Notified before it is attached, so the list shows cards as last refilled by
        // onCardsLoadedForPayment.
        cardAdapter.notifyDataSetChanged();
        list.setAdapter(cardAdapter);

        builder.setTitle(getString(R.string.select_option));
        builder.setView(dialogView);
        builder.setCancelable(true);

        final android.app.AlertDialog alert = builder.create();

        // A tap takes the card at the same position in cards, shows its last digits and brand
        // icon, and compares it with savedCardPid. Choosing the order's current card keeps the
        // route and accept labels. Choosing any other card switches both buttons to update_order,
        // which arms the payment change.
        list.setOnItemClickListener((adapterView, view, position, id) -> {
            alert.dismiss();

            selectedCardPid = cards.get(position).getPid();
            cardNumberText.setText("**** " + cards.get(position).getCard_number());
            // Brand matching is case-insensitive and by substring, so a brand such as "MasterCard
            // Debit" lower-cases to contain mastercard. A null brand, or one matching neither
            // name, shows the American Express icon.
            if(cards.get(position).getBrand() != null && cards.get(position).getBrand().toLowerCase().contains("visa")){
                cardBrandImage.setImageResource(R.drawable.ic_visa);
            }else if(cards.get(position).getBrand() != null && cards.get(position).getBrand().toLowerCase().contains("mastercard")){
                cardBrandImage.setImageResource(R.drawable.ic_mastercard);
            }else{
                cardBrandImage.setImageResource(R.drawable.ic_american_express);
            }
            selectMyCardText.setVisibility(View.GONE);
            cardChosenLayout.setVisibility(View.VISIBLE);
            if(savedCardPid != null && savedCardPid.equals(selectedCardPid)){
                routeButton.setText(getString(R.string.route));
                acceptButton.setText(getString(R.string.accept));
            }else{
                routeButton.setText(getString(R.string.update_order));
                acceptButton.setText(getString(R.string.update_order));
            }



        });

        // Leaves for AddCardActivity. On return onResume sets needsCardsReload, so the next select
        // tap fetches the list that includes the new card.
        newItem.setOnClickListener(view -> {
            alert.dismiss();
            startActivity(new Intent(OrderDetailActivity.this, AddCardActivity.class));
        });

        alert.show();
    }

    /**
     * Mehtod to show discounts
     *
     * @param discountList Discount list
     */
    private void showDiscounts(List<Discount> discountList) {
        // Shows the discounts container whenever it is called. It then reveals the payment detail
        // link if any discount is not marked deleted, and a null delete flag counts as not
        // deleted.
        discountsContainer.setVisibility(View.VISIBLE);
        for (final Discount discount : discountList) {
            if (discount.getDelete() == null || !discount.getDelete()) {
                paymentDetailText.setVisibility(View.VISIBLE);


            }
        }
    }
    /**
     * Mehtod to show extra costs
     *
     * @param extraCosts Extra costs list
     */
    private void showExtraCosts(List<ExtraCost> extraCosts) {
        // An extra cost reveals the payment detail link only when shouldDisplayToUser is
        // explicitly true and delete is null or false. A null shouldDisplayToUser reveals nothing.
        for (final ExtraCost extraCost : extraCosts) {
            if ((extraCost.getShouldDisplayToUser() != null) && extraCost.getShouldDisplayToUser() && (extraCost.getDelete() == null || !extraCost.getDelete())) {
                paymentDetailText.setVisibility(View.VISIBLE);

            }
        }
    }

    /**
     * Mehtod to show taxes
     *
     * @param taxes Taxes list
     */
    private void showTaxes(List<Tax> taxes) {
        // Follows the same rule as extra costs. Only taxes flagged for display and not deleted
        // reveal the payment detail link.
        for (final Tax tax : taxes) {
            if (tax.getShouldDisplayToUser() != null && tax.getShouldDisplayToUser() && (tax.getDelete() == null || !tax.getDelete())) {
                paymentDetailText.setVisibility(View.VISIBLE);

            }
        }
    }

    /**
     * Method to show confirmation dialog
     */
    private void showChangePaymentConfirmation() {
        // Closes any progress dialog first so the confirmation is not left behind it.
        hideProgressDialog();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        LayoutInflater li = this.getLayoutInflater();
        View dialogView = li.inflate(R.layout.dialog_confirmation, null);
        builder.setView(dialogView);

        Button acceptButton = (Button) dialogView.findViewById(R.id.accept_button);
        Button cancelDialogButton = (Button) dialogView.findViewById(R.id.cancel_button);
        TextView info = (TextView) dialogView.findViewById(R.id.info);
        // Water orders get water-colored buttons. isWaterJug reflects the last entry seen by the
        // most recent onOrderLoaded.
        if(isWaterJug){
            acceptButton.setBackgroundResource(R.drawable.bg_waterjug_button);
            cancelDialogButton.setBackgroundResource(R.drawable.bg_rectangle_blue);
            cancelDialogButton.setTextColor(ContextCompat.getColor(this, R.color.main_water_color));
        }
        info.setText(getString(R.string.confirm_change_of_payment_method));

        // The request carries the method at selectedPaymentIndex in paymentMethods, the chosen
        // card pid when there is one, and the order's pid. Only the method picker sets
        // selectedPaymentIndex, so it is 0 until the picker has been used.
        acceptButton.setOnClickListener(v -> {
            dialog.dismiss();
            ChangePaymentMethodRequest request = new ChangePaymentMethodRequest();
            if(selectedCardPid != null){
                request.setCardPid(selectedCardPid);
            }
            request.setPaymentMethodPid(paymentMethods.get(selectedPaymentIndex).getPid());
            request.setServicePid(order.getPid());
            presenter.changePaymentMethod(request);
            // The progress dialog stays up until onPaymentMethodChanged or
            // onPaymentMethodChangeError closes it.
            showProgressDialog(getString(R.string.loading));

        });

        cancelDialogButton.setOnClickListener(view -> dialog.dismiss());

        // Stored in the shared dialog field so the two button listeners above dismiss this
        // instance.
        dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Method to load add cards
     */
    private void loadCards() {
        // The progress dialog is closed by onCardsLoadedForPayment or onCardsError.
        showProgressDialog(this.getResources().getString(R.string.loading));
        presenter.loadCards();
    }

    /**
     * Renders the whole order. It runs on first display and again after a payment change reload.
     * The button labels go back to route and accept first, so a reload starts with no payment
     * change armed.
     */
    @Override
    public void onOrderLoaded(OrderResponse orderResponse) {
        hideProgressDialog();
        routeButton.setText(this.getResources().getString(R.string.route));
        acceptButton.setText(getString(R.string.accept));
        order = orderResponse;
        /**
         * Set date depending on service type
         */
        SimpleDateFormat serverDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        // Server timestamps end in a literal Z. In the estimated-time branch the parser is set to
        // UTC and the output to the device zone, so an input ending in T15:00:00.000Z shows as
        // 09:00:00 on a device six hours behind UTC. The programmed branch does not set a zone on
        // the parser.
        SimpleDateFormat shownDateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        try {
            // Programmed orders show the programmed date. When a block exists, only the date part
            // is shown, followed by the block's hours on a new line.
            if (orderResponse.getServiceType().getName().toLowerCase().equals(ExtraKeys.programmedType)) {
                String blockString = "";
                if (orderResponse.getBlock() != null) {
                    shownDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                    shownDateFormat.setTimeZone(TimeZone.getDefault());
                    // Builds a newline, the from label, the init hour, the to label and the close
                    // hour, in that order.
                    blockString = "\n" + getString(R.string.from) + orderResponse.getBlock().getInitHour() + getString(R.string.to) + orderResponse.getBlock().getCloseHour();
                }
                Date convertedDate = serverDateFormat.parse(orderResponse.getProgrammedDate());
                String fullDateString = shownDateFormat.format(convertedDate) + " " + blockString;
                dateText.setText(fullDateString);
                dateContainer.setVisibility(View.VISIBLE);
            } else {
                // Other service types show the estimated time only when there is one. An empty or
                // null value hides the date row.
                if (TextUtils.isEmpty(orderResponse.getEstimatedTime())) {
                    dateContainer.setVisibility(View.GONE);
                } else {
                    serverDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                    shownDateFormat.setTimeZone(TimeZone.getDefault());
                    final Date convertedDate = serverDateFormat.parse(orderResponse.getEstimatedTime());
                    dateText.setText(shownDateFormat.format(convertedDate));
                    dateContainer.setVisibility(View.VISIBLE);
                }
            }
        } catch (ParseException e) {
            // When parsing fails the date row keeps whatever state it had.
            e.printStackTrace();
        }

        // The creation date is parsed as UTC and shown in the device zone. An unparseable value
        // hides the row. A null createdAt leaves the row untouched.
        if(orderResponse.getCreatedAt() != null){
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault());
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            SimpleDateFormat dateDescriptionFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            dateDescriptionFormat.setTimeZone(TimeZone.getDefault());
            try {

                Date dateObject = dateFormat.parse(orderResponse.getCreatedAt());
                if (dateObject != null) {
                    creationDateContainer.setVisibility(View.VISIBLE);
                    String dateDescription = dateDescriptionFormat.format(dateObject);
                    creationDateText.setText("" + dateDescription);
                } else {
                    creationDateContainer.setVisibility(View.GONE);
                }

            } catch (ParseException e) {
                creationDateContainer.setVisibility(View.GONE);
                e.printStackTrace();
            }
        }


        /**
         * Set order id
         */
        orderPid = orderResponse.getPid().toUpperCase();
        this.titleText.setText(orderPid);


        /**
         * Set tanks
         */
        productTypeName = "";
        // The amount row is labelled total here. The gas pay-by-amount case below can change the
        // label to just_amount.
        tankText.setText(getString(R.string.total));
        StringBuilder sb = new StringBuilder();
        productType = "";
        // Each description entry adds one line to the builder. The loop also leaves productType,
        // productTypeName and isWaterJug set from the last entry, and everything after the loop
        // relies on those.
        for (ResponseTanks tank : orderResponse.getDescription()) {
            productType = tank.getProduct().getProductType().getType();

            // A newline goes before every entry except the first.
            if (!sb.toString().equals(""))
                sb.append("\n");
            productTypeName = tank.getProduct().getProductType().getName();
            // Gas: stationary items show litres, or the payment amount when the order is pending
            // and has one. Prefilled items show quantity, label and unit weight, for example
            // quantity 2 with weight 20 gives " 2 <prefilled> (20lt)".
            if (productType.toLowerCase().equals(ExtraKeys.gasType)) {
                isWaterJug = false;
                boolean isPrefilled = tank.getProduct().getProductType().getName().equals(ExtraKeys.prefilledType);
                if (!isPrefilled) {
                    // A pending order with a pay-by-weight value shows that amount after "$" and
                    // switches the row label to just_amount. Otherwise the tank weight is shown in
                    // Lts. Both are followed by the stationary label.
                    if (orderResponse.getPaymentByWeight() != null &&
                            orderResponse.getStatus().getName().toUpperCase().equals(StorageKeys.statusPending)) {
                        amountLabel.setText(getString(R.string.just_amount));
                        sb.append("  $");
                        sb.append(orderResponse.getPaymentByWeight());
                        sb.append(" ");
                    } else {
                        sb.append(" ");
                        sb.append(tank.getWeight());
                        sb.append("Lts ");
                    }
                    sb.append(getString(R.string.stationary));
                } else {
                    sb.append(" ");
                    sb.append(tank.getQuantity());
                    sb.append(" ");
                    sb.append(getString(R.string.prefilled));
                    sb.append(" (");
                    sb.append(tank.getProduct().getWeight());
                    sb.append("lt)");
                }

            } else {
                isWaterJug = true;
                // Non-gas: the lower-cased type name chooses container (exchange or container),
                // jug, truck or edible formatting. A name that matches none of them adds nothing
                // after the separator.
                boolean isJug = tank.getProduct().getProductType().getName().toLowerCase().equals(ExtraKeys.carboyType);
                boolean isContainer = (tank.getProduct().getProductType().getName().toLowerCase().equals(ProductTypes.exchangeType)
                        || tank.getProduct().getProductType().getName().toLowerCase().equals(ProductTypes.containerType));
                boolean isTruck = tank.getProduct().getProductType().getName().toLowerCase().equals(ExtraKeys.truckType);
                boolean isEdible = tank.getProduct().getProductType().getName().toLowerCase().equals(ExtraKeys.edibleType);
                if (isContainer) {
                    // Exchange and container lines read brand, label, then quantity in
                    // parentheses, for example "<brand> <exchange label> (3)". A null brand leaves
                    // an empty brand before the space.
                    if(tank.getProduct().getProductType().getName().equals(ProductTypes.exchangeType)){
                        String brand = "";
                        if (tank.getProduct().getBrand() != null) {
                            // A brand named ProductTypes.localLabel marks the order as free water,
                            // which later hides the price and the breakdown link for container
                            // orders.
                            if(tank.getProduct().getBrand().getName().equals(ProductTypes.localLabel)){
                                isFreeWaterBrand = true;
                            }
                            brand = tank.getProduct().getBrand().getName();
                        }
                        sb.append(brand);
                        sb.append(" ");
                        sb.append(getString(R.string.water_jug_exchange));
                        sb.append(" (");
                        sb.append(tank.getQuantity());
                        sb.append(")");
                    }else if(tank.getProduct().getProductType().getName().equals(ProductTypes.containerType)){
                        String brand = "";
                        if (tank.getProduct().getBrand() != null) {
                            if(tank.getProduct().getBrand().getName().equals(ProductTypes.localLabel)){
                                isFreeWaterBrand = true;
                            }
                            brand = tank.getProduct().getBrand().getName();
                        }
                        sb.append(brand);
                        sb.append(" ");
                        sb.append(getString(R.string.water_jug_liquid_and_container));
                        sb.append(" (");
                        sb.append(tank.getQuantity());
                        sb.append(")");
                    }


                    // Container items set the product label to water. For gas the label is set
                    // after the loop instead.
                    productTypeText.setText(R.string.water);
                } else if (isJug) {
                    productTypeText.setText(R.string.carboy_water);
                    // The quantity is converted to an int only to choose the word. Quantity 1
                    // gives " 1 <jug> (<weight>lt)" and 4 uses the plural jugs.
                    int quantity = Integer.valueOf(tank.getQuantity());
                    sb.append(" ");
                    if (quantity > 1) {
                        sb.append(tank.getQuantity());
                        sb.append(" ");
                        sb.append(getString(R.string.jugs));
                    } else {
                        sb.append(tank.getQuantity());
                        sb.append(" ");
                        sb.append(getString(R.string.jug));
                    }

                    sb.append(" (");
                    sb.append(tank.getProduct().getWeight());
                    sb.append("lt)");

                } else if (isTruck) {
                    productTypeText.setText(R.string.water_truck);
                    // Truck lines show litres followed by the order's water use in parentheses.
                    sb.append(tank.getWeight());
                    sb.append(" lts");
                    sb.append(" (");
                    sb.append(orderResponse.getWaterUse());
                    sb.append(")");
                } else if (isEdible) {
                    // Edible items show the product name and quantity, and leave the product label
                    // unchanged.
                    sb.append(tank.getProduct().getName());
                    sb.append(" ");
                    sb.append(" (");
                    sb.append(tank.getQuantity());
                    sb.append(")");
                }

            }

        }
        // Capacity, percentage and requested-amount rows all start hidden. Only the stationary gas
        // branch below can show the capacity and percentage rows again.
        capacityContainer.setVisibility(View.GONE);
        finalPercentageContainer.setVisibility(View.GONE);
        initialPercentageContainer.setVisibility(View.GONE);
        requestedAmountContainer.setVisibility(View.GONE);

        // Exchange and container orders ask for the payment methods of the carboy type, and other
        // orders use their own type name. The result arrives in onPaymentMethodsLoaded and feeds
        // the method picker.
        if(productTypeName.equals(ProductTypes.exchangeType) || productTypeName.equals(ProductTypes.containerType)){
            presenter.loadPaymentMethods(ExtraKeys.carboyType);
        }else{
            presenter.loadPaymentMethods(productTypeName);
        }


        // The gas check uses productType, the type of the last entry, while the checks below use
        // productTypeName.
        if (productType.toLowerCase().equals(ExtraKeys.gasType)) {
            productTypeText.setText(R.string.gas);
            // Only the stationary gas type goes on to show meter data and the external-socket row.
            if (productTypeName.equals(ExtraKeys.stationaryType)) {
                /**
                 * Set requested percentage
                 */
                double requestedPercentage = 0;

                // requestedPercentage is worked out here but not shown anywhere. When several
                // initial products exist, the last one wins.
                if (orderResponse.getPaymentByWeight() != null) {
                    requestedPercentage = orderResponse.getPaymentByWeight();
                } else if (orderResponse.getInitialRequestedProducts() != null) {
                    for (ResponseTanks tanks : orderResponse.getInitialRequestedProducts()) {
                        requestedPercentage = tanks.weight;
                    }
                } else {
                    Log.e("Initial", "null1");

                }

                /**
                 * * Set final and initial percentage
                 */
                if (orderResponse.getStatus().getName().toUpperCase().equals(StorageKeys.statusFinished)) {
                    // For finished orders the external row is shown only when externalSocket is
                    // true. Other statuses leave its visibility as it was.
                    if (orderResponse.getExternalSocket() != null && orderResponse.getExternalSocket()) {
                        externalFilledContainer.setVisibility(View.VISIBLE);
                    } else {
                        externalFilledContainer.setVisibility(View.GONE);
                    }
                }

                if (orderResponse.getGasMeterInfo() != null) {

                    if (orderResponse.getStatus().getName().toUpperCase().equals(StorageKeys.statusFinished)) {
                        finalPercentageContainer.setVisibility(View.VISIBLE);
                        initialPercentageContainer.setVisibility(View.VISIBLE);
                        // Meter percentages arrive as fractions and are shown multiplied by 100
                        // with two decimals, so 0.255 becomes "25.50%". String.format uses the
                        // default locale, so the decimal separator may be a comma.
                        initialPercentageText.setText(String.format("%.2f", orderResponse.getGasMeterInfo().getInitialPercentage() * 100) + "%");
                        finalPercentageText.setText(String.format("%.2f", orderResponse.getGasMeterInfo().getFinalPercentage() * 100) + "%");
                    }

                    // Capacity is shown, with Lts appended, only when it is above zero.
                    if (orderResponse.getGasMeterInfo().getCapacity() > 0) {
                        capacityText.setText(orderResponse.getGasMeterInfo().getCapacity() + "Lts");
                        capacityContainer.setVisibility(View.VISIBLE);
                    } else {
                        Log.e("gasmeter", "null2");
                    }
                } else {
                    Log.e("gasmeter", "null3");
                }

            }
        } else if (productTypeName.equals(ExtraKeys.truckType)) {
            // Truck orders clear the icon so progress views keep the layout's default. Other
            // non-gas orders use the water-jug icon, and gas leaves the field as it was.
            loadIconResId = null;
        } else {
            loadIconResId = R.drawable.ic_garrafon_rosa;
        }
        // Cancelled orders skip this block, so their cost lists are neither stored nor checked.
        // Other orders store each non-empty list and let qualifying entries reveal the breakdown
        // link.
        if (!orderResponse.getStatus().getName().toUpperCase().equals(StorageKeys.statusCancelled)) {
            if (orderResponse.getStatus().getName().toUpperCase().equals(StorageKeys.statusPending)) {


                if (orderResponse.getExtraCosts() != null && orderResponse.getExtraCosts().size() > 0) {
                    showExtraCosts(orderResponse.getExtraCosts());
                    extraCosts = (ArrayList<ExtraCost>) orderResponse.getExtraCosts();
                }
                if (orderResponse.getDiscounts() != null && orderResponse.getDiscounts().size() > 0) {
                    showDiscounts(orderResponse.getDiscounts());
                    discounts = (ArrayList<Discount>) orderResponse.getDiscounts();
                }
                if (orderResponse.getTaxes() != null && orderResponse.getTaxes().size() > 0) {
                    showTaxes(orderResponse.getTaxes());
                    taxes = (ArrayList<Tax>) orderResponse.getTaxes();
                }
                // Pending orders show the breakdown link whatever the lists contain.
                paymentDetailText.setVisibility(View.VISIBLE);
            } else {
                if (orderResponse.getExtraCosts() != null && orderResponse.getExtraCosts().size() > 0) {
                    showExtraCosts(orderResponse.getExtraCosts());
                    extraCosts = (ArrayList<ExtraCost>) orderResponse.getExtraCosts();
                }
                if (orderResponse.getDiscounts() != null && orderResponse.getDiscounts().size() > 0) {
                    showDiscounts(orderResponse.getDiscounts());
                    discounts = (ArrayList<Discount>) orderResponse.getDiscounts();
                }
                if (orderResponse.getTaxes() != null && orderResponse.getTaxes().size() > 0) {
                    showTaxes(orderResponse.getTaxes());
                    taxes = (ArrayList<Tax>) orderResponse.getTaxes();
                }
                // Non-pending container orders also show the link, unless the brand marked the
                // order as free water.
                if((productTypeName.equals(ProductTypes.exchangeType) || productTypeName.equals(ProductTypes.containerType)) && !isFreeWaterBrand){
                    paymentDetailText.setVisibility(View.VISIBLE);
                }
            }
        }
        /**
         * Set service type
         */

        if (orderResponse.getServiceType().getName().toLowerCase().equals(ExtraKeys.programmedType)) {
            serviceTypeText.setText(getString(R.string.programmed));
        } else if (orderResponse.getServiceType().getName().toLowerCase().equals(ExtraKeys.economicType)) {
            // Economic service reads standard for container orders, standard water truck for
            // trucks, and otherwise economic followed by a 3 hrs note.
            if(productTypeName.equals(ProductTypes.exchangeType) || productTypeName.equals(ProductTypes.containerType)){
                serviceTypeText.setText(getString(R.string.standard));
            }else if(productTypeName.equals(ExtraKeys.truckType)){
                serviceTypeText.setText(getString(R.string.standard_water_truck));
            }else{
                serviceTypeText.setText(getString(R.string.economic) + " (3 hrs)");
            }

        } else if (orderResponse.getServiceType().getName().toLowerCase().equals(ExtraKeys.expressType)) {
            serviceTypeText.setText(getString(R.string.express) + " (45 min)");
        } else {
            // Service types not matched above show the server's name unchanged.
            serviceTypeText.setText(orderResponse.getServiceType().getName());
        }


        /**
         * Set amount info
         */
        amountText.setText(sb.toString());

        /**
         * Set address
         */
        addressText.setText(orderResponse.getAddress());

        /**
         * Set note
         */
        noteText.setText(orderResponse.getReference());

        /**
         * Set payment method
         */
        paymentMethod = orderResponse.getPaymentMethod();

        // The cash name is matched case-insensitively, while card and terminal must match exactly.
        // A name matching none of them leaves the payment label as it was.
        if (orderResponse.getPaymentMethod().getName().toLowerCase().equals(ExtraKeys.cashPayment)) {
            paymentMethodText.setText(getString(R.string.cash));
        } else {
            if (orderResponse.getPaymentMethod().getName().equals(ExtraKeys.cardPayment)) {
                paymentMethodText.setText(getString(R.string.pm_card));
            } else if (orderResponse.getPaymentMethod().getName().equals(ExtraKeys.terminalPayment)) {
                paymentMethodText.setText(getString(R.string.pm_terminal));
            }
            // A card payment with a card on file shows that card and records it as both selected
            // and saved. Picking the same card again in the card dialog then keeps the original
            // button labels.
            if (orderResponse.getPaymentMethod().getName().equals(ExtraKeys.cardPayment) && orderResponse.getPaymentCard() != null) {

                selectCardText.setVisibility(View.GONE);
                selectedCardPid = orderResponse.getPaymentCard().getPid();
                savedCardPid = selectedCardPid;
                cardNumberText.setText("**** " + orderResponse.getPaymentCard().getCard_number());
                if(orderResponse.getPaymentCard().getBrand() != null && orderResponse.getPaymentCard().getBrand().toLowerCase().contains("visa")){
                    cardBrandImage.setImageResource(R.drawable.ic_visa);
                }else if(orderResponse.getPaymentCard().getBrand() != null && orderResponse.getPaymentCard().getBrand().toLowerCase().contains("mastercard")){
                    cardBrandImage.setImageResource(R.drawable.ic_mastercard);
                }else{
                    cardBrandImage.setImageResource(R.drawable.ic_american_express);
                }
                cardChosenLayout.setVisibility(View.VISIBLE);
                myCardsContainer.setVisibility(View.VISIBLE);
                // The payment note stays visible for card orders until the order is finished.
                if(!orderResponse.getStatus().getName().toUpperCase().equals(StorageKeys.statusFinished)){
                    paymentNoteContainer.setVisibility(View.VISIBLE);
                }

            }


        }

        // Sets the status label. Finished, pending and cancelled orders also hide the
        // change-method link and stop the chosen card from reacting to taps.
        if (orderResponse.getStatus().getName().toUpperCase().equals(StorageKeys.statusAccepted)) {
            statusText.setText(getString(R.string.accepted));
        } else if (orderResponse.getStatus().getName().toUpperCase().equals(StorageKeys.statusInRoute)) {
            // Orders that are in route carry a driver; a cancelled one only if a driver had taken it.
            driverNameText.setText(orderResponse.getDriver().getFirstName() + " " + orderResponse.getDriver().getLastName());
            imageContainer.setVisibility(View.VISIBLE);
            statusText.setText(getString(R.string.on_route));
        } else if (orderResponse.getStatus().getName().toUpperCase().equals(StorageKeys.statusFinished)) {
            statusText.setText(getString(R.string.finalized));
            changePaymentMethodText.setVisibility(View.GONE);
            cardChosenLayout.setOnClickListener(null);
        } else if (orderResponse.getStatus().getName().toUpperCase().equals(StorageKeys.statusPending)) {
            statusText.setText(getString(R.string.pending));
            changePaymentMethodText.setVisibility(View.GONE);
            cardChosenLayout.setOnClickListener(null);
        } else if (orderResponse.getStatus().getName().toUpperCase().equals(StorageKeys.statusCancelled)) {
            // Cancelled orders show the driver only when one was assigned, and load the picture
            // only when the driver's user has a URL.
            if (orderResponse.getDriver() != null) {
                driverNameText.setText(orderResponse.getDriver().getFirstName() + " " + orderResponse.getDriver().getLastName());
                imageContainer.setVisibility(View.VISIBLE);
            }
            changePaymentMethodText.setVisibility(View.GONE);
            cardChosenLayout.setOnClickListener(null);
            if (orderResponse.getDriver() != null && orderResponse.getDriver().getUser() != null && !TextUtils.isEmpty(orderResponse.getDriver().getUser().getUrl())) {
                BitmapLoadTask task = new BitmapLoadTask(profileImage, OrderDetailActivity.this);
                // The picture URL is switched from http: to https: before BitmapLoadTask loads it
                // for profileImage.
                task.execute(orderResponse.getDriver().getUser().getUrl().replace("http:", "https:"));
            }
            statusText.setText(getString(R.string.cancelled));
        } else {
            // Statuses not matched above show the server's name unchanged.
            statusText.setText(orderResponse.getStatus().getName());

        }

        // Accepted, in-route, finished and pending orders show the total. Total and subtotal are
        // each stored as "$" plus helper.formatPrice, and the breakdown intent reads them later.
        if (orderResponse.getStatus().getName().toUpperCase().equals(StorageKeys.statusAccepted) || orderResponse.getStatus().getName().toUpperCase().equals(StorageKeys.statusInRoute) || orderResponse.getStatus().getName().toUpperCase().equals(StorageKeys.statusFinished) || orderResponse.getStatus().getName().toUpperCase().equals(StorageKeys.statusPending)) {
            priceContainer.setVisibility(View.VISIBLE);
            totalAmount = "$" + helper.formatPrice("" + orderResponse.getTotalCost());
            subTotal = orderResponse.getSubTotal();
            subtotalText = "$" + helper.formatPrice("" + subTotal);
            priceText.setText(totalAmount);
        } else {

            boolean isContainer = (productTypeName.equals(ProductTypes.exchangeType) || productTypeName.equals(ProductTypes.containerType));
            if(isContainer && orderResponse.getStatus().getName().toUpperCase().equals(StorageKeys.statusPending)){
                if(!isFreeWaterBrand){
                    priceContainer.setVisibility(View.VISIBLE);
                    totalAmount = "$" + helper.formatPrice("" + orderResponse.getTotalCost());
                    priceText.setText(totalAmount);
                }else{
                    priceContainer.setVisibility(View.GONE);
                    priceText.setText("");
                }
            }else{
                // For statuses not listed above, the price row is hidden and the price text
                // emptied.
                priceContainer.setVisibility(View.GONE);
                priceText.setText("");
            }

        }



        /**
         * Set buttons
         */
        if (orderResponse.getStatus().getName().toUpperCase().equals(StorageKeys.statusAccepted)) {
            // Accepted orders show chat, the driver's name and the picture. The call button shown
            // here is hidden again at the end of this method.
            callButton.setVisibility(View.VISIBLE);
            chatButton.setVisibility(View.VISIBLE);
            driverNameText.setText(orderResponse.getDriver().getFirstName() + " " + orderResponse.getDriver().getLastName());
            imageContainer.setVisibility(View.VISIBLE);
            if (orderResponse.getDriver().getUser() != null && !TextUtils.isEmpty(orderResponse.getDriver().getUser().getUrl())) {
                if (orderResponse.getDriver().getUser().getUrl() != null && !orderResponse.getDriver().getUser().getUrl().equals("")) {
                    BitmapLoadTask task = new BitmapLoadTask(profileImage, OrderDetailActivity.this);
                    task.execute(orderResponse.getDriver().getUser().getUrl().replace("http:", "https:"));
                    Log.e("image", "7 " + orderResponse.getDriver().getUser().getUrl());
                }

            }
        }

        // In-route orders show the route button for the map and hide rate and accept.
        if (orderResponse.getStatus().getName().toUpperCase().equals(StorageKeys.statusInRoute)) {
            callButton.setVisibility(View.VISIBLE);
            chatButton.setVisibility(View.VISIBLE);
            driverNameText.setText(orderResponse.getDriver().getFirstName() + " " + orderResponse.getDriver().getLastName());
            imageContainer.setVisibility(View.VISIBLE);
            if (orderResponse.getDriver().getUser() != null && !TextUtils.isEmpty(orderResponse.getDriver().getUser().getUrl())) {
                BitmapLoadTask task = new BitmapLoadTask(profileImage, OrderDetailActivity.this);
                task.execute(orderResponse.getDriver().getUser().getUrl().replace("http:", "https:"));
            }
            routeButton.setVisibility(View.VISIBLE);
            rateButton.setVisibility(View.GONE);
            acceptButton.setVisibility(View.GONE);

        } else if (orderResponse.getStatus().getName().toUpperCase().equals(StorageKeys.statusFinished)) {
            // Finished orders hide call, chat, route, accept and cancel. They offer rating only
            // while the driver rating is zero or less.
            callButton.setVisibility(View.GONE);
            chatButton.setVisibility(View.GONE);
            driverNameText.setText(orderResponse.getDriver().getFirstName() + " " + orderResponse.getDriver().getLastName());
            imageContainer.setVisibility(View.VISIBLE);
            if (orderResponse.getDriver().getUser() != null && !TextUtils.isEmpty(orderResponse.getDriver().getUser().getUrl())) {
                BitmapLoadTask task = new BitmapLoadTask(profileImage, OrderDetailActivity.this);
                task.execute(orderResponse.getDriver().getUser().getUrl().replace("http:", "https:"));
            }
            isFinalized = true;
            routeButton.setVisibility(View.GONE);
            if (orderResponse.getRating().getDriverRating() <= 0) {
                rateButton.setVisibility(View.VISIBLE);
            } else {
                rateButton.setVisibility(View.GONE);
            }

            acceptButton.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
        } else {
            // Any other status, including accepted, pending and cancelled, shows accept and hides
            // route and rate.
            routeButton.setVisibility(View.GONE);
            rateButton.setVisibility(View.GONE);
            acceptButton.setVisibility(View.VISIBLE);
        }

        // The pay-status row shows the server's pay status text only when there is one.
        if (!TextUtils.isEmpty(orderResponse.getStatusPay())) {
            statusPayContainer.setVisibility(View.VISIBLE);
            statusPayText.setText(orderResponse.getStatusPay());
        } else {
            statusPayContainer.setVisibility(View.GONE);
            statusPayText.setText("");
        }

        // Hides the call button for every status, after the branches above may have shown it.
        callButton.setVisibility(View.GONE);
        // Leaves the loading and offline states and shows the main content.
        loadContainer.setVisibility(View.GONE);
        networkContainer.setVisibility(View.GONE);
        mainContainer.setVisibility(View.VISIBLE);


    }

    /**
     * Wires the back row, reload, method picker, card selection, breakdown, invoice and chat.
     * Accept, route, rate and cancel are wired separately in onCreate.
     */
    @Override
    public void setupListeners() {
        backContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderDetailActivity.this.finish();
                // Plays the reverse slide on the way back.
                overridePendingTransition(R.animator.enter_from_left, R.animator.exit_to_right);
            }
        });

        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reload uses requestPid, which is set only when the order arrived by pid or by
                // notification. An order passed whole in the intent leaves it empty.
                boolean isOnline = helper.isNetworkAvailable(OrderDetailActivity.this);
                if (isOnline) {
                    presenter.loadOrder(requestPid);
                    loadContainer.setVisibility(View.VISIBLE);
                    networkContainer.setVisibility(View.GONE);
                } else {
                    // Sends offline through the order load error path, which shows the network
                    // container and a toast.
                    onOrderLoadError(ResponseCodes.NO_NETWORK, getString(R.string.server_nerwork));
                }
            }
        });

        // Builds the method picker from paymentMethods as last loaded for the order's product
        // type. With no methods loaded the dialog is built but never shown.
        changePaymentMethodText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(OrderDetailActivity.this);

                LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View dialogView = li.inflate(R.layout.dialog_list, null);
                ListView list = (ListView) dialogView.findViewById(R.id.mylistview);


                // Labels match paymentMethods one to one by index, so a tapped position indexes
                // both. Names other than card, terminal or cash leave a null label.
                String[] paymentLabels = new String[paymentMethods.size()];
                for (int index = 0; index < paymentLabels.length; index++) {

                    if (paymentMethods.get(index).getName().equals(ExtraKeys.cardPayment)) {
                        paymentLabels[index] = getString(R.string.pm_card);
                    } else if (paymentMethods.get(index).getName().equals(ExtraKeys.terminalPayment)) {
                        paymentLabels[index] = getString(R.string.pm_terminal);
                    } else if (paymentMethods.get(index).getName().equals(ExtraKeys.cashPayment)) {
                        paymentLabels[index] = getString(R.string.cash);
                    }


                }


                TypeModelAdapter labelsAdapter = new TypeModelAdapter(OrderDetailActivity.this, paymentLabels, false);
                list.setAdapter(labelsAdapter);
                builder.setTitle(getString(R.string.select_option));
                builder.setView(dialogView);
                builder.setCancelable(true);


                final android.app.AlertDialog alert = builder.create();

                list.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                    @Override
                    public void onItemClick(AdapterView<?> parent,
                                            View view,
                                            int position,
                                            long id) {

                        alert.dismiss();
                        // The index picked here is what showChangePaymentConfirmation sends.
                        selectedPaymentIndex = position;
                        paymentMethodText.setText(paymentLabels[position]);
                        // Switching to card from another method fetches the cards, which ends in
                        // the card dialog. Re-picking card shows the card row, and tapping that
                        // row fetches the cards again.
                        if (paymentMethods.get(position).getName().equals("card")) {

                            if (paymentMethod != null && !paymentMethod.getName().equals(paymentMethods.get(position).getName())) {
                                loadCards();
                            }

                            myCardsContainer.setVisibility(View.VISIBLE);
                            selectCardText.setVisibility(View.GONE);
                            cardChosenLayout.setOnClickListener(reloadListener);
                            cardChosenLayout.setVisibility(View.VISIBLE);
                            paymentNoteContainer.setVisibility(View.VISIBLE);
                        } else {
                            // Any non-card method drops the card choice and hides the whole card
                            // section.
                            selectedCardPid = null;
                            selectCardText.setVisibility(View.GONE);
                            myCardsContainer.setVisibility(View.GONE);
                            cardChosenLayout.setOnClickListener(null);
                            cardChosenLayout.setVisibility(View.GONE);
                            paymentNoteContainer.setVisibility(View.GONE);
                        }

                        // Picking the order's current method, or any method when paymentMethod is
                        // null, restores route and accept. A different method arms the
                        // update_order path.
                        if (paymentMethod == null ||
                                (paymentMethod != null &&
                                        paymentMethod.getName().equals(paymentMethods.get(position).getName()))) {
                            routeButton.setText(getResources().getString(R.string.route));
                            acceptButton.setText(getString(R.string.accept));
                        } else {
                            routeButton.setText(R.string.update_order);
                            acceptButton.setText(R.string.update_order);
                        }

                    }
                });

                if (paymentMethods.size() > 0) {
                    alert.show();
                }
            }
        });

        // A cached list goes straight to the dialog. After onResume, or before the first load, the
        // cards are fetched first.
        selectMyCardText.setOnClickListener(view -> {
            if(needsCardsReload){
                loadCards();
            }else{
                showCardsDialog();
            }
        });

        // The reload icon, shown after a card load error, always fetches the cards again.
        reloadCardsImage.setOnClickListener(view -> {
            loadCards();
        });

        // Adds only values that onOrderLoaded has already set and leaves out anything still null.
        // The subtotal is sent as the raw number but only when subtotalText is set, since both are
        // set together.
        paymentDetailText.setOnClickListener(view -> {

                Intent intent = new Intent(OrderDetailActivity.this, PaymentDetailActivity.class);
                if (extraCosts != null)
                    intent.putParcelableArrayListExtra(ExtraKeys.paymentExtraCostKey, extraCosts);
                if (discounts != null)
                    intent.putParcelableArrayListExtra(ExtraKeys.paymentDiscountKey, discounts);
                if (taxes != null)
                    intent.putParcelableArrayListExtra(ExtraKeys.paymentTaxesKey, taxes);
                if (orderPid != null)
                    intent.putExtra(ExtraKeys.paymentOrderIdKey, orderPid);
                if (totalAmount != null)
                    intent.putExtra(ExtraKeys.paymentOrderTotalKey, totalAmount);
                if (subtotalText != null)
                    intent.putExtra(ExtraKeys.paymentOrderSubtotalKey, subTotal);
                if (!TextUtils.isEmpty(productTypeName))
                    intent.putExtra(ExtraKeys.paymentProductTypeKey, productTypeName);
                intent.putExtra(ExtraKeys.paymentIsFinishedKey, isFinalized);


                startActivity(intent);

        });

        // The invoice request is keyed by the upper-cased orderPid.
        requestInvoiceText.setOnClickListener(view -> {
            Intent intent = new Intent(this, RequestInvoiceActivity.class);
            intent.putExtra(ExtraKeys.invoiceServiceIdKey, orderPid);
            startActivity(intent);
        });

        // Chat uses the driver of the loaded order. onOrderLoaded shows this button only for
        // accepted or in-route orders.
        chatButton.setOnClickListener(view -> {
            Intent intent = new Intent(this, ChatActivity.class);
            intent.putExtra(ExtraKeys.orderPidExtraKey, order.getPid());
            intent.putExtra(ExtraKeys.driverNameKey, order.getDriver().getFirstName() + " " + order.getDriver().getLastName());
            startActivity(intent);
        });
    }

    /**
     * Binds every view field. It must run before onOrderLoaded or setupListeners, since both use
     * these fields. Some of the local views here are looked up but never kept.
     */
    @Override
    public void findViews() {
        TextView requestedPercentageText;
        requestedPercentageText = (TextView) findViewById(R.id.requested_amount);
        initialPercentageText = (TextView) findViewById(R.id.initial_percentage);
        finalPercentageText = (TextView) findViewById(R.id.final_percentage);
        capacityText = (TextView) findViewById(R.id.capacity);
        titleText = (TextView) findViewById(R.id.title);
        tankText = (TextView) findViewById(R.id.tank);
        TextView creationDateLabel = (TextView) findViewById(R.id.date_order);
        priceText = (TextView) findViewById(R.id.price);
        amountText = (TextView) findViewById(R.id.amount);
        serviceTypeText = (TextView) findViewById(R.id.service_type);
        productTypeText = (TextView) findViewById(R.id.product_type);
        dateText = (TextView) findViewById(R.id.date);
        creationDateText = (TextView) findViewById(R.id.creation_date);
        addressText = (TextView) findViewById(R.id.address);
        paymentMethodText = (TextView) findViewById(R.id.payment_method);
        statusText = (TextView) findViewById(R.id.status);
        noteText = (TextView) findViewById(R.id.note);
        requestedAmountContainer = (FrameLayout) findViewById(R.id.container_requested_amount);
        finalPercentageContainer = (FrameLayout) findViewById(R.id.container_final_percentage);
        initialPercentageContainer = (FrameLayout) findViewById(R.id.container_initial_percentage);
        dateContainer = (FrameLayout) findViewById(R.id.conatiner_date);
        creationDateContainer = (FrameLayout) findViewById(R.id.conatiner_creation_date);
        priceContainer = (FrameLayout) findViewById(R.id.price_container);

        backContainer = (LinearLayout) findViewById(R.id.back_container);
        loadContainer = (FrameLayout) findViewById(R.id.load_container);
        networkContainer = (FrameLayout) findViewById(R.id.network_container);
        mainContainer = (FrameLayout) findViewById(R.id.main_container);
        imageContainer = (FrameLayout) findViewById(R.id.container_image);
        capacityContainer = (FrameLayout) findViewById(R.id.container_capacity);
        externalFilledContainer = (FrameLayout) findViewById(R.id.container_fllled_external);
        reloadButton = (Button) findViewById(R.id.reload);
        acceptButton = (Button) findViewById(R.id.accept);
        routeButton = (Button) findViewById(R.id.route);
        rateButton = (Button) findViewById(R.id.rate);
        cancelButton = (Button) findViewById(R.id.cancel);
        profileImage = (ImageView) findViewById(R.id.profile_imageview);
        driverNameText = (TextView) findViewById(R.id.driverName);
        callButton = (ImageButton) findViewById(R.id.btn_call);
        FrameLayout subtotalContainer = (FrameLayout) findViewById(R.id.subtotalContainer);
        TextView itemNameText = (TextView) findViewById(R.id.item_name);
        TextView itemValueText = (TextView) findViewById(R.id.item_value);
        extraCostContainer = (LinearLayout) findViewById(R.id.extra_cost_container);
        discountsContainer = (LinearLayout) findViewById(R.id.discounts_container);
        taxesContainer = (LinearLayout) findViewById(R.id.taxes_container);
        changePaymentMethodText = (TextView) findViewById(R.id.change_payment_method);
        selectCardText = (TextView) findViewById(R.id.select_card);
        myCardsContainer = (FrameLayout) findViewById(R.id.my_cards_container);
        cardChosenLayout = (LinearLayout) findViewById(R.id.card_choosed);
        cardBrandImage = (ImageView) findViewById(R.id.card_brand);
        cardNumberText = (TextView) findViewById(R.id.card_number);
        cardSeparator = findViewById(R.id.card_item_line_separator);
        // The card separator starts hidden.
        cardSeparator.setVisibility(View.GONE);
        paymentDetailText = (TextView) findViewById(R.id.payment_detail);
        reloadCardsImage = (ImageView) findViewById(R.id.reload_cards);
        myCardsText = (TextView) findViewById(R.id.text_my_cards);
        selectMyCardText = (TextView) findViewById(R.id.select_my_card);
        statusPayContainer = (FrameLayout) findViewById(R.id.status_pay_container);
        statusPayText = (TextView) findViewById(R.id.status_pay_text);
        paymentNoteContainer = (FrameLayout) findViewById(R.id.payment_note_container);
        FrameLayout invoiceContainer = (FrameLayout) findViewById(R.id.factura_container);
        requestInvoiceText = (TextView) findViewById(R.id.request_invoice);
        amountLabel = findViewById(R.id.amount_label);
        FrameLayout amountConatiner = (FrameLayout) findViewById(R.id.container_amount);
        chatButton = (ImageButton) findViewById(R.id.btn_chat);

    }

    /**
     * A named listener, so one instance can be attached to cardChosenLayout and removed again by
     * setting null. Each tap fetches the cards again.
     */
    private class ReloadListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            loadCards();
        }

    }

    /**
     * Closes the progress dialog opened by the confirmation and reports a generic failure. The
     * picked method and the update_order labels stay, so the user can try again.
     */
    @Override
    public void onPaymentMethodChangeError(int statusCode, String msg) {
        hideProgressDialog();
        helper.showInfoDialog("", getString(R.string.problem_while_changing_payment_method), this);

    }

    /**
     * Shows the helper's progress view rather than progressDialog before sending the rating.
     * onRatingSent or onRatingError close that view.
     */
    public void sendRating(JsonObject requestObject) {
        helper.showProgressWithIcon(this, getString(R.string.sending), loadIconResId);
        presenter.sendRating(requestObject);
    }

    /**
     * After the server accepts the change, a non-cancelable info dialog waits for the user. The
     * order is then reloaded, so onOrderLoaded shows the new method and resets the button labels.
     */
    @Override
    public void onPaymentMethodChanged(Message message) {
        hideProgressDialog();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater li = this.getLayoutInflater();

        View dialogView = li.inflate(R.layout.dialog_info, null);
        builder.setView(dialogView);

        Button acceptButton = (Button) dialogView.findViewById(R.id.accept_button);
        if(isWaterJug){
            acceptButton.setBackgroundResource(R.drawable.bg_waterjug_button);
        }
        TextView info = (TextView) dialogView.findViewById(R.id.info);
        info.setText(getString(R.string.payment_method_updated));
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                showProgressDialog(getString(R.string.loading));
                // The three cost containers are cleared before the reload.
                extraCostContainer.removeAllViews();
                discountsContainer.removeAllViews();
                taxesContainer.removeAllViews();
                presenter.loadOrder(order.getPid());
            }
        });

        dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Unauthorized logs the user out. Otherwise the offline view is shown; not found adds a dialog
     * that finishes the screen. No-network toasts the fixed network message, and other codes toast
     * the server's message. The offline cancel path also ends up here.
     */
    @Override
    public void onOrderLoadError(int errorCode, String msg) {
        hideProgressDialog();
        if (errorCode == ResponseCodes.unauthorizedCode) {
            helper.logout(OrderDetailActivity.this);
        } else {
            loadContainer.setVisibility(View.GONE);
            networkContainer.setVisibility(View.VISIBLE);
            mainContainer.setVisibility(View.GONE);
            if (errorCode == ResponseCodes.notFoundCode) {
                helper.showInfoDialogAndFinish("", getString(R.string.order_no_available), this);
            } else {
                Toast toast;
                if (errorCode == ResponseCodes.NO_NETWORK) {
                    toast = Toast.makeText(this, getString(R.string.server_nerwork), Toast.LENGTH_LONG);
                } else {
                    toast = Toast.makeText(this, msg, Toast.LENGTH_LONG);
                }
                toast.show();
            }
        }
    }

    /**
     * Shows the card-list texts, hides the chosen-card row until a card is picked, refills cards,
     * marks the list fresh and opens the picker.
     */
    @Override
    public void onCardsLoadedForPayment(List<AddCardResponse> loadedCards) {
        reloadCardsImage.setVisibility(View.GONE);
        selectMyCardText.setVisibility(View.VISIBLE);
        myCardsText.setVisibility(View.VISIBLE);
        cardChosenLayout.setVisibility(View.GONE);
        hideProgressDialog();
        cards.clear();
        cards.addAll(loadedCards);
        needsCardsReload = false;
        showCardsDialog();
    }

    @Override
    public void onRatingError(int errorCode, String msg) {
        // Closes the helper's progress view from sendRating and toasts the server's message.
        helper.dismissProgress();
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * A failure leaves paymentMethods as it was, so the picker shows an earlier list or does not
     * open at all.
     */
    @Override
    public void onPaymentMethodsError(int errorCode, String msg) {

    }

    public void callDriver(View v) {

        // Dials the last number in the driver's phone list and toasts each number on the way. With
        // no phones the dialer opens with an empty tel: URI.
        driverNameText.setText(order.getDriver().getFirstName() + " " + order.getDriver().getLastName());
        Driver driver = order.getDriver();
        String phone = "";
        List<Phone> phones = order.getDriver().getPhones();
        if (phones != null) {
            for (Phone driverPhone : driver.getPhones()) {
                phone = driverPhone.getNumber();
                Toast.makeText(this, phone, Toast.LENGTH_SHORT).show();
            }
        }

        // ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
        Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        startActivity(callIntent);
    }

    /**
     * Closes the helper's progress view from sendRating and leaves the screen.
     */
    @Override
    public void onRatingSent(Message message) {
        Toast.makeText(this, getString(R.string.successful_qualification), Toast.LENGTH_LONG).show();
        helper.dismissProgress();
        finish();
    }

    @Override
    public void onOrderCancelled(Message message) {
        // Logs the cancellation with the product type name, then shows a non-cancelable dialog
        // whose button closes the screen.
        AnalyticsLogger.logOrderCancelled(getApplicationContext(), productTypeName);
        hideProgressDialog();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        LayoutInflater li = this.getLayoutInflater();
        View dialogView = li.inflate(R.layout.dialog_info, null);
        builder.setView(dialogView);

        Button acceptButton = (Button) dialogView.findViewById(R.id.accept_button);
        if(isWaterJug){
            acceptButton.setBackgroundResource(R.drawable.bg_waterjug_button);
        }
        TextView info = (TextView) dialogView.findViewById(R.id.info);
        info.setText(getString(R.string.order_canceled));
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                finish();
            }
        });

        dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public void onCardsError(int errorCode, String msg) {
        // Shows the error and switches the card section to the reload icon, dropping any card
        // choice. A pending card change then hits the choose-a-card check until a card is picked.
        hideProgressDialog();
        helper.showInfoDialog("", msg, this);
        reloadCardsImage.setVisibility(View.VISIBLE);
        selectCardText.setVisibility(View.GONE);
        cardChosenLayout.setVisibility(View.GONE);
        myCardsText.setVisibility(View.GONE);
        myCardsContainer.setVisibility(View.VISIBLE);
        selectedCardPid = null;
    }

    @Override
    public void onCancelError(int errorCode, String msg) {
        // Unauthorized goes straight to logout. Otherwise the progress dialog is closed and a
        // toast shows either the network message or the server's message.
        if (errorCode == ResponseCodes.unauthorizedCode) {
            helper.logout(OrderDetailActivity.this);
        } else {
            hideProgressDialog();

            Toast toast;
            if (errorCode == ResponseCodes.NO_NETWORK) {
                toast = Toast.makeText(this, getString(R.string.server_nerwork), Toast.LENGTH_LONG);
            } else {
                toast = Toast.makeText(this, msg, Toast.LENGTH_LONG);
            }
            toast.show();
        }
    }

    @Override
    public void onPaymentMethodsLoaded(List<PaymentMethod> paymentMethodsList) {
        // Replaces the list contents. The picker reads it when opened, and selectedPaymentIndex
        // refers to positions in it.
        paymentMethods.clear();
        paymentMethods.addAll(paymentMethodsList);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // For request code 2, reads the status and rate extras and updates the buttons, driver and
        // status in place without reloading. Any exception, such as one from a null data intent,
        // is swallowed.
        if (requestCode == 2) {
            try {
                String status = data.getStringExtra("status");
                boolean rate = data.getBooleanExtra("rate", false);

                if (status != null) {
                    // A finished status hides every action except rate, which is shown only when
                    // the rate extra is true.
                    if (status.equals(StorageKeys.statusFinished)) {
                        if (!rate)
                            rateButton.setVisibility(View.GONE);
                        else
                            rateButton.setVisibility(View.VISIBLE);
                        acceptButton.setVisibility(View.GONE);
                        cancelButton.setVisibility(View.GONE);
                        routeButton.setVisibility(View.GONE);
                        statusText.setText(getString(R.string.finalized));
                        callButton.setVisibility(View.GONE);
                        chatButton.setVisibility(View.GONE);
                        driverNameText.setText(order.getDriver().getFirstName() + " " + order.getDriver().getLastName());
                        imageContainer.setVisibility(View.VISIBLE);
                        if (order.getDriver().getUser() != null && !TextUtils.isEmpty(order.getDriver().getUser().getUrl())) {
                            BitmapLoadTask task = new BitmapLoadTask(profileImage, OrderDetailActivity.this);
                            task.execute(order.getDriver().getUser().getUrl().replace("http:", "https:"));
                        }
                        Log.e("image", "3 " + (order.getDriver().getUser() != null ? order.getDriver().getUser().getUrl() : null));
                    } else if (status.equals(StorageKeys.statusCancelled)) {
                        // A cancelled status hides every action, shows the driver and sets the
                        // cancelled label.
                        rateButton.setVisibility(View.GONE);
                        acceptButton.setVisibility(View.GONE);
                        cancelButton.setVisibility(View.GONE);
                        routeButton.setVisibility(View.GONE);
                        callButton.setVisibility(View.GONE);
                        chatButton.setVisibility(View.GONE);
                        driverNameText.setText(order.getDriver().getFirstName() + " " + order.getDriver().getLastName());
                        imageContainer.setVisibility(View.VISIBLE);
                        Log.e("image", "4 " + (order.getDriver().getUser() != null ? order.getDriver().getUser().getUrl() : null));
                        if (order.getDriver().getUser() != null && !TextUtils.isEmpty(order.getDriver().getUser().getUrl())) {
                            BitmapLoadTask task = new BitmapLoadTask(profileImage, OrderDetailActivity.this);
                            task.execute(order.getDriver().getUser().getUrl().replace("http:", "https:"));
                        }
                        statusText.setText(getString(R.string.cancelled));
                    }
                }
            } catch (Exception ex) {

            }
        }
    }


    /**
     * Order matters here: the helper, progress dialog, adapter and presenter come first, then
     * findViews, before anything that can call onOrderLoaded or onOrderLoadError. Both of those touch
     * views and helpers.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_detail_activity);
        helper = new DialogHelper(this);
        progressDialog = new ProgressDialog(this);
        // Gives the custom progress layout a transparent 500 by 500 window.
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressDialog.getWindow().setLayout(500, 500);
        cardAdapter = new CardPopupAdapter(this, R.layout.item_card, cards);
        // The presenter receives this activity as both context and callback, plus the saved token.
        presenter = new PaymentMethodPresenter(this, this, getSavedToken(this).getToken());

        /**
         * Call method to find all views
         */
        findViews();

        try {
            // The class loader is set so the parcelable notification can be read. Any failure is
            // ignored and leaves notification null.
            getIntent().setExtrasClassLoader(Notification.class.getClassLoader());
            if (getIntent().getExtras() != null && getIntent().hasExtra("NOTIFICATION")) {
                notification = getIntent().getExtras().getParcelable("NOTIFICATION");
            }
        } catch (Exception ex) {

        }
        reloadListener = new ReloadListener();

        /**
         * Validate if notification exists
         */
        if (notification == null) {
            // With no notification, an order parcel is shown at once, an order pid is loaded, and
            // anything else finishes the screen.
            if (getIntent().getExtras() != null) {
                if (getIntent().getExtras().getParcelable(ExtraKeys.orderTag) != null) {
                    getIntent().setExtrasClassLoader(OrderResponse.class.getClassLoader());
                    order = getIntent().getExtras().getParcelable(ExtraKeys.orderTag);
                    if (order != null) {
                        onOrderLoaded(order);
                    } else {
                        finish();
                    }
                } else if (getIntent().hasExtra(ExtraKeys.orderPidExtraKey)) {
                    requestPid = getIntent().getStringExtra(ExtraKeys.orderPidExtraKey);
                    this.presenter.loadOrder(requestPid);
                } else {
                    finish();
                }
            } else {
                finish();
            }
        } else {
            // With a notification, its type pid is loaded as the order pid when online, and
            // offline goes to the error view.
            boolean isOnline = helper.isNetworkAvailable(this);
            if (isOnline) {
                requestPid = notification.getTypePid();
                this.presenter.loadOrder(requestPid);
            } else {
                onOrderLoadError(ResponseCodes.NO_NETWORK, getString(R.string.server_nerwork));
            }
        }


        // The listeners are attached after the first onOrderLoaded. That is fine, because
        // onOrderLoaded only sets view state.
        setupListeners();

        // With update_order showing, a card must be chosen when the picked method is card;
        // otherwise the change is confirmed. With accept showing, a tap just closes the screen.
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (routeButton.getText().toString().equals(getString(R.string.update_order))) {
                    // When card is picked but no card is chosen, a choose-a-card dialog appears
                    // and no request is sent.
                    if (paymentMethods.get(selectedPaymentIndex).getName().equals("card") && selectedCardPid == null) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(OrderDetailActivity.this);
                        LayoutInflater li = getLayoutInflater();
                        View dialogView = li.inflate(R.layout.dialog_info, null);
                        builder.setView(dialogView);

                        Button acceptButton = (Button) dialogView.findViewById(R.id.accept_button);
                        if(isWaterJug){
                            acceptButton.setBackgroundResource(R.drawable.bg_waterjug_button);
                        }
                        TextView info = (TextView) dialogView.findViewById(R.id.info);
                        info.setText(getString(R.string.choose_a_card));

                        acceptButton.setOnClickListener(view -> dialog.dismiss());

                        dialog = builder.create();
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dialog.setCancelable(false);
                        dialog.show();


                    } else {
                        showChangePaymentConfirmation();
                    }


                } else {
                    finish();
                }
            }
        });


        // Takes the same update path as accept. Otherwise it opens DriverMapActivity with the
        // whole order and finishes this screen.
        routeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (routeButton.getText().toString().equals(getString(R.string.update_order))) {
                    if (paymentMethods.get(selectedPaymentIndex).getName().equals("card") && selectedCardPid == null) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(OrderDetailActivity.this);
                        LayoutInflater li = getLayoutInflater();
                        View dialogView = li.inflate(R.layout.dialog_info, null);
                        builder.setView(dialogView);

                        Button acceptButton = (Button) dialogView.findViewById(R.id.accept_button);
                        if(isWaterJug){
                            acceptButton.setBackgroundResource(R.drawable.bg_waterjug_button);
                        }
                        TextView info = (TextView) dialogView.findViewById(R.id.info);
                        info.setText(getString(R.string.choose_a_card));

                        acceptButton.setOnClickListener(view -> dialog.dismiss());

                        dialog = builder.create();
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dialog.setCancelable(false);
                        dialog.show();


                    } else {
                        showChangePaymentConfirmation();
                    }

                } else {
                    Intent intent = new Intent(OrderDetailActivity.this, DriverMapActivity.class);
                    intent.putExtra(ExtraKeys.orderTag, order);
                    startActivity(intent);
                    overridePendingTransition(R.animator.enter_from_right, R.animator.exit_to_left);
                    finish();
                }
            }
        });

        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The rating dialog receives the loaded order and cannot be dismissed by back or
                // outside taps.
                currentDialog = new RatingDialog(OrderDetailActivity.this, order);
                currentDialog.setCancelable(false);
                currentDialog.show();

            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Asks for a reason before cancelling. An empty reason keeps the dialog open and
                // puts an error on the field.
                AlertDialog.Builder builder = new AlertDialog.Builder(OrderDetailActivity.this);

                LayoutInflater li = getLayoutInflater();
                View dialogView = li.inflate(R.layout.dialog_cancel, null);
                builder.setView(dialogView);

                Button acceptButton = (Button) dialogView.findViewById(R.id.accept_button);
                Button cancelDialogButton = (Button) dialogView.findViewById(R.id.cancel_button);

                if(isWaterJug){
                    acceptButton.setBackgroundResource(R.drawable.bg_waterjug_button);
                    cancelDialogButton.setBackgroundResource(R.drawable.bg_rectangle_blue);
                    cancelDialogButton.setTextColor(ContextCompat.getColor(OrderDetailActivity.this, R.color.main_water_color));
                }


                final EditText cancelDescEdit = (EditText) dialogView.findViewById(R.id.cancel_desc);

                TextView info = (TextView) dialogView.findViewById(R.id.info);
                info.setText(getString(R.string.info_cancel_order));

                acceptButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!TextUtils.isEmpty(cancelDescEdit.getText().toString())) {

                            dialog.dismiss();

                            // The progress dialog is shown before the network check. When offline,
                            // onOrderLoadError closes it and shows the offline view.
                            showProgressDialog(getString(R.string.canceling_order));

                            boolean isOnline = helper.isNetworkAvailable(OrderDetailActivity.this);
                            if (isOnline) {
                                JsonObject object = new JsonObject();
                                // The request body carries the order pid and the reason under the
                                // StorageKeys names.
                                object.addProperty(StorageKeys.requestPidKey, order.getPid());
                                object.addProperty(StorageKeys.cancelDescKey, cancelDescEdit.getText().toString());

                                // The cancel request is sent through the presenter, which reports
                                // back through onOrderCancelled.
                                presenter.cancelOrder(object);

                            } else {
                                onOrderLoadError(ResponseCodes.NO_NETWORK, getString(R.string.server_nerwork));
                            }

                        } else {
                            cancelDescEdit.requestFocus();
                            cancelDescEdit.setError(getString(R.string.cancellation_reason));
                        }
                    }
                });

                cancelDialogButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });


                dialog = builder.create();
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setCancelable(false);
                dialog.show();

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes a progress dialog that is still showing when the screen goes away.
        hideProgressDialog();
    }



    @Override
    protected void onResume() {
        super.onResume();
        // Forces a card fetch on the next select tap, for example after returning from
        // AddCardActivity with a new card.
        needsCardsReload = true;
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
