package com.fenmetra.honestidad.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenmetra.honestidad.R;
import com.fenmetra.honestidad.dataobject.AddCardResponse;
import com.fenmetra.honestidad.dataobject.Brand;
import com.fenmetra.honestidad.dataobject.ExtraCost;
import com.fenmetra.honestidad.dataobject.Message;
import com.fenmetra.honestidad.dataobject.NewOrder;
import com.fenmetra.honestidad.dataobject.ObjectView;
import com.fenmetra.honestidad.dataobject.OrderResponse;
import com.fenmetra.honestidad.dataobject.PaymentMethod;
import com.fenmetra.honestidad.dataobject.Phone;
import com.fenmetra.honestidad.dataobject.Product;
import com.fenmetra.honestidad.dataobject.ProductType;
import com.fenmetra.honestidad.dataobject.RequestedTanksP;
import com.fenmetra.honestidad.dataobject.ResponseTanks;
import com.fenmetra.honestidad.dataobject.ServiceType;
import com.fenmetra.honestidad.dataobject.TankType;
import com.fenmetra.honestidad.dataobject.TimeBlock;
import com.fenmetra.honestidad.dataobject.TimeDeliveryBlock;
import com.fenmetra.honestidad.dataobject.Token;
import com.fenmetra.honestidad.dataobject.WaterJugCategory;
import com.fenmetra.honestidad.utils.AnalyticsLogger;
import com.fenmetra.honestidad.utils.DialogHelper;
import com.fenmetra.honestidad.utils.ExtraKeys;
import com.fenmetra.honestidad.utils.ProductTypes;
import com.fenmetra.honestidad.utils.ResponseCodes;
import com.fenmetra.honestidad.utils.SharedPrefs;
import com.fenmetra.honestidad.utils.StorageKeys;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import app.adapter.BrandsAdapter;
import app.adapter.CardPopupAdapter;
import app.adapter.ObjectViewAdapter;
import app.adapter.TimeBlockAdapter;
import app.adapter.TypeModelAdapter;
import app.network.api.BrandCallback;
import app.network.api.CheckoutCallback;
import app.presenter.CheckoutPresenter;
import app.presenter.WaterJugCategoryPresenter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Implements the presenter callbacks and the brand-list listener, so each network result and each
 * brand tap lands in a method of this activity and updates its fields.
 */
public class WaterJugOrderBookingActivity extends AppActivity implements CheckoutCallback, BrandCallback, BrandsAdapter.BrandSelectionListener {

    //Views
    private TextView onlyLiquidLess;
    private TextView onlyLiquidMore;
    private TextView onlyLiquidQuantity;

    private TextView liquidAndJugLess;
    private TextView liquidAndJugMore;
    private TextView liquidAndJugQuantity;

    private RecyclerView brandsRecycler;
    private LinearLayout serviceTypeSpinner;
    private FrameLayout loadContainer;
    private LinearLayout deliveryContainer;
    private TextView deliveryDateText;
    private LinearLayout dateTimePicker;
    private LinearLayout paymentMethodSpinner;
    private LinearLayout cardsContainer;
    private LinearLayout selectCard;
    private LinearLayout cardChosen;
    private ImageView reloadCardsButton;
    private ImageView cardBrandImage;
    private TextView cardNumberText;
    private LinearLayout extraCostContainer;
    private TextView extraCostDetail;

    private EditText discountCode;
    private EditText noteEdit;
    private TextView exchangeText;
    private TextView containerText;
    private TextView totalText;
    private LinearLayout totalContainer;
    private Button orderButton;
    private LinearLayout backContainer;
    private TextView paymentDetailsView;
    private TextView brandName;
    private EditText addressEdit;
    private ImageView editAddressButton;
    private LinearLayout deliveryHourContainer;
    private ImageView scrollLeft;
    private ImageView scrollRight;

    /**
     * Fixed product name used in the service-types query, in the payment-method request made when
     * the category request returns null, in the back-press analytics event and in the express
     * filter of onServiceTypesLoaded.
     */
    private static final String productName = ExtraKeys.carboyType;

    //Data
    private LinearLayoutManager brandsLayoutManager;

    private WaterJugCategoryPresenter categoryPresenter;
    private CheckoutPresenter orderPresenter;
    private String selectedLocationId;

    /**
     * Passed to brandsAdapter in findViews; onBrandsLoaded clears and refills this same list
     * instead of replacing it, then notifies the adapter.
     */
    private List<Brand> brands = new ArrayList<>();

    private String address;
    private String latitude;
    private String longitude;
    private String chargeType;
    /**
     * Pid of the card picked in showCardsDialog; it stays null until a card is picked, and the
     * order button refuses a card payment while it is null.
     */
    private String selectedCardPid;
    private String categoryPid;
    /**
     * Category name from the intent; initData may replace it with the local key before the
     * payment-method request and later label checks.
     */
    private String category;
    /**
     * Sum of the extra costs that currently apply; updateExtraCosts sets it and updateTotal adds
     * it only while the product total is above zero.
     */
    private double extraCostTotal = 0d;
    /**
     * Running price of the chosen quantities, kept by adding or subtracting one unit price per tap
     * rather than by recomputing; selectBrand resets it to zero and onBrandsLoaded adds prefilled
     * quantities on top.
     */
    private double total = 0;
    public List<Product> products;

    /**
     * True while the card payment form is in use; showCardForm sets it, picking another payment
     * method clears it, and while true the order button requires selectedCardPid.
     */
    private boolean cardPayment;
    private boolean showTotalContainer;

    /**
     * Units shown by the onlyLiquid counter, priced with the brand's exchange price and sent
     * against the exchange product; the minus handler checks before decrementing, so it does not
     * go below zero.
     */
    private int exchangeCount;
    /**
     * Units shown by the liquidAndJug counter, priced with the brand's container price and sent
     * against the container product; like exchangeCount it does not go below zero.
     */
    private int containerCount;

    private ProgressDialog progressDialog;

    // UI
    private DialogHelper dialogs;

    // single object to create or get the order
    private NewOrder newOrder = null;

    /**
     * Service types as returned by the server; serviceTypeObjects holds the labelled subset shown
     * in the dialog, and a pick maps back into this list by name.
     */
    private List<ServiceType> serviceTypes = null;
    private List<PaymentMethod> paymentMethods = null;
    /**
     * Date picked for a programmed delivery; showDatePickerDialog creates it, and the time-block
     * dialog reads it to choose the weekday list and drop past hours, so it is null until the date
     * dialog has been opened.
     */
    private Calendar selectedDate;
    private Calendar nowCalendar;
    /**
     * Holds whichever of the card-conditions or date dialog was shown last, so their button
     * handlers dismiss through it; opening one replaces the other's reference.
     */
    private androidx.appcompat.app.AlertDialog activeDialog;

    /**
     * Brand whose prices drive the counters and totals; set only through selectBrand.
     */
    private Brand selectedBrand;
    /**
     * Service type object matched by name to selectedServiceName; updateExtraCosts reads its extra
     * costs.
     */
    private ServiceType selectedServiceType;
    /**
     * Last non-empty set of applying extra costs, handed to the detail screen by the extra-cost
     * detail link.
     */
    private ArrayList<ExtraCost> extraCosts;
    private TextView paymentDetailsText;
    private LinearLayout timeSpinnerContainer;
    /**
     * Weekday, Saturday and Sunday delivery blocks, taken from the intent or, failing that, from
     * the matching category in onCategoriesLoaded.
     */
    private TimeBlock timeBlock;
    private TextView selectCardText;

    /**
     * Label and name pairs for the service type dialog, rebuilt on each onServiceTypesLoaded;
     * while it is null or empty, tapping the service spinner shows a toast instead of a dialog.
     */
    private List<ObjectView> serviceTypeObjects = null;
    /**
     * Label and name pairs for the payment methods that have a known label;
     * showPaymentMethodDialog reads it, so that dialog needs onPaymentMethodsLoaded to have run.
     */
    private List<ObjectView> paymentObjects = null;
    private String defaultOptionText;
    private ArrayAdapter<String> paymentMethodAdapter;
    private ArrayAdapter<String> serviceTypeAdapter;
    private AlertDialog.Builder serviceTypeDialogBuilder;
    /**
     * Server name of the chosen service type; the empty string means none is chosen, and the order
     * button then stops with a dialog.
     */
    private String selectedServiceName = "";
    /**
     * Pid of the chosen payment method; the empty string means none, which blocks the order and
     * keeps updateExtraCosts from matching any cost.
     */
    private String selectedPaymentPid = "";
    /**
     * When true, the next tap on the card selector loads cards from the server first;
     * onCardsLoaded clears it and onResume sets it again, so a card added on another screen
     * appears.
     */
    private boolean needsCardFetch = true;
    private CardPopupAdapter cardsAdapter;
    /**
     * Shared with cardsAdapter, which was built on this same list in findViews, so onCardsLoaded
     * refills it in place instead of replacing it.
     */
    private List<AddCardResponse> cards = new ArrayList<>();

    /**
     * Tells the date dialog's OK handler whether pickedMonth was already made one-based by the
     * picker listener.
     */
    private boolean dateChanged = false;

    /**
     * Set once a date is confirmed; together with timeSelected it gates programmed orders in the
     * order button.
     */
    private Boolean dateSelected = false;
    private Boolean timeSelected = false;

    /**
     * Created once in initData and reattached to each new time-block dialog.
     */
    private TimeBlockAdapter timeAdapter;
    String myLocation = "";
    /**
     * Passed to timeAdapter when it is created; showTimeBlockDialog clears and refills this same
     * list before each display rather than building a new one.
     */
    private List<TimeDeliveryBlock> deliveryBlocks = new ArrayList<>();
    /**
     * Block picked in the time dialog; its close hour becomes part of the programmed date sent
     * with the order.
     */
    private TimeDeliveryBlock selectedTimeBlock;

    /**
     * Prefill values from the launching intent, applied once the matching data arrives: the
     * payment name in onPaymentMethodsLoaded, the service type in onServiceTypesLoaded, the brand
     * and tank quantities in onBrandsLoaded.
     */
    private String initialPaymentName;
    private String initialServiceTypeName;
    private String initialBrandPid;
    private ArrayList<ResponseTanks> initialTanks;

    /**
     * Built in findViews over the brands list with this activity as its selection listener.
     */
    private BrandsAdapter brandsAdapter;

    private static final String TAG = WaterJugOrderBookingActivity.class.getSimpleName();
    private LinearLayout telContainer;
    private EditText telValue;
    /**
     * Phone list built in saveProfileAndOrder and written into the saved token by
     * onProfileUpdated.
     */
    private ArrayList<Phone> phones;
    /**
     * Server name of the chosen payment method, forwarded to the sub-products screen.
     */
    private String paymentMethodName;

    /**
     * Does nothing when the dialog is absent or already hidden, so each result callback can call
     * it whether or not a progress dialog was opened.
     */
    private void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Needs progressDialog from findViews. The default content is swapped for the custom layout
     * carrying the message, and the dialog cannot be cancelled, so it stays up until a result
     * callback calls hideProgress.
     */
    private void showProgress(String message) {
        progressDialog.show();
        View v = getLayoutInflater().inflate(R.layout.custom_progressdialog, null);
        TextView progressText = v.findViewById(R.id.progress_text);
        progressDialog.setContentView(v);
        progressText.setText(message);
        progressDialog.setCancelable(false);
    }

    /**
     * Shows each line's price as count times unit price; for example 3 exchange units at 25.0 pass
     * "75.0" to formatPrice. A line whose price is null keeps its previous text. Needs
     * selectedBrand to be set.
     */
    private void updatePriceTexts() {
        if (selectedBrand.getPriceExchange() != null) {
            exchangeText.setText("$".concat(dialogs.formatPrice(String.valueOf(exchangeCount * selectedBrand.getPriceExchange()))));
        }
        if (selectedBrand.getPriceContainer() != null) {
            containerText.setText("$".concat(dialogs.formatPrice(String.valueOf(containerCount * selectedBrand.getPriceContainer()))));
        }
    }

    /**
     * The extra cost is added only while the product total is above zero, and the payment details
     * link is shown only then; for example a total of 0 with extraCostTotal 10 still displays the
     * formatted 0.0.
     */
    private void updateTotal() {
        double totalWithExtraCost;
        if (total > 0) {
            totalWithExtraCost = total + extraCostTotal;
            paymentDetailsText.setVisibility(View.VISIBLE);
        } else {
            totalWithExtraCost = total;
            paymentDetailsText.setVisibility(View.GONE);
        }

        totalText.setText("$".concat(dialogs.formatPrice(String.valueOf(totalWithExtraCost))));
    }

    /**
     * Runs after findViews, since it fills addressEdit, and after readIntentExtras, since the
     * queries need the location, charge type and category read there. The answers come back
     * through onServiceTypesLoaded, onPaymentMethodsLoaded, onBrandsLoaded and onCategoriesLoaded.
     */
    private void initData() {
        categoryPresenter = new WaterJugCategoryPresenter(this, this, getSavedToken(this).getToken());
        orderPresenter = new CheckoutPresenter(this,
                this, getSavedToken(this).getToken());

        // Example: latitude "19.4" and longitude "-99.1" give a query with latlang=19.4,-99.1,
        // followed by the charge type, the fixed product name and the lower-cased category.
        String serviceTypesUrl = "service-types?latlang=" + latitude + "," + longitude + "&type=" + chargeType + "&productName=" + productName + "&category=" + category.toLowerCase();

        orderPresenter.loadServiceTypes(serviceTypesUrl);
        // Remapped only after the service-types URL is built, so that request carries the original
        // category while the payment-method request and the later checks in onServiceTypesLoaded
        // see the mapped key.
        if (category.equals(ProductTypes.purificadoraLocalLabel))
            category = ProductTypes.localKey;
        orderPresenter.loadPaymentMethods(category.toLowerCase());
        categoryPresenter.loadBrands(categoryPid);
        // A schedule passed in the intent is used as is; otherwise onCategoriesLoaded takes it
        // from the category whose pid matches.
        if (timeBlock == null)
            categoryPresenter.loadAllCategories();

        // The address is shown read-only until a new one comes back from SetLocationActivity in
        // onActivityResult.
        addressEdit.setText(address);
        addressEdit.setEnabled(false);

        // Created here once; showTimeBlockDialog reuses it and sets a new click listener each time
        // it opens.
        timeAdapter = new TimeBlockAdapter(deliveryBlocks);
    }

    /**
     * Shown when card payment is picked while the saved token lacks the card-conditions flag.
     * Accepting stores the flag so later card picks go straight to showCardForm; cancelling clears
     * the payment choice and resets paymentMethodText, the payment spinner's label.
     */
    private void showCardConditionsDialog(TextView paymentMethodText) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(WaterJugOrderBookingActivity.this);
        LayoutInflater li = getLayoutInflater();
        View dialogView = li.inflate(R.layout.dialog_card_conditions, null);
        builder.setView(dialogView);

        Button buttonOk = dialogView.findViewById(R.id.accept_button);
        buttonOk.setBackgroundResource(R.drawable.bg_waterjug_button);

        Button buttonCancel = dialogView.findViewById(R.id.cancel_button);
        buttonCancel.setBackgroundResource(R.drawable.bg_rectangle_blue);
        buttonCancel.setTextColor(ContextCompat.getColor(this, R.color.main_water_color));

        TextView title = dialogView.findViewById(R.id.title);
        TextView info = dialogView.findViewById(R.id.info);

        buttonOk.setOnClickListener(view -> {
            activeDialog.dismiss();
            Token token = getSavedToken(WaterJugOrderBookingActivity.this);
            token.setCardConditions(true);
            // The whole token is written back under the token key, so the accepted flag is kept
            // for later launches.
            SharedPrefs.putObject(WaterJugOrderBookingActivity.this,
                    StorageKeys.tokenKey,
                    token);
            showCardForm();
        });

        // Cancel button click of custom layout
        buttonCancel.setOnClickListener(view -> {
            //dismiss dialog
            activeDialog.dismiss();
            // Clearing the pid makes the order button ask for a payment method again and stops
            // extra costs from matching card.
            selectedPaymentPid = "";
            paymentMethodText.setText(defaultOptionText);
        });

        activeDialog = builder.create();
        // A transparent window background leaves only the inflated layout visible.
        activeDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        activeDialog.setCancelable(false);
        activeDialog.show();
    }

    /**
     * Lists the cards already held in cards through cardsAdapter, plus an add-card entry. Picking
     * a card fills the card row and selectedCardPid, which the order button sends while
     * cardPayment is on.
     */
    private void showCardsDialog() {

        AlertDialog.Builder builderSingle = new AlertDialog.Builder(WaterJugOrderBookingActivity.this);
        final View dialog = (View) ((LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_list, null);
        final ListView list = (ListView) dialog.findViewById(R.id.mylistview);
        final TextView addCardListItem = dialog.findViewById(R.id.add_card_list_item);
        addCardListItem.setVisibility(View.VISIBLE);
        cardsAdapter.notifyDataSetChanged();
        list.setAdapter(cardsAdapter);

        builderSingle.setTitle(getString(R.string.select_option));
        builderSingle.setView(dialog);
        builderSingle.setCancelable(true);

        final AlertDialog alertDialog = builderSingle.create();

        list.setOnItemClickListener((adapterView, view, i, l) -> {
            alertDialog.dismiss();
            // Only the card's last digits are shown, behind a fixed mask.
            cardNumberText.setText("**** " + cards.get(i).getCard_number());
            // Brand text is matched case-insensitively; a null brand or any brand other than these
            // two gets the third icon.
            if (cards.get(i).getBrand() != null && cards.get(i).getBrand().toLowerCase().contains("visa")) {
                cardBrandImage.setImageResource(R.drawable.ic_visa);
            } else if (cards.get(i).getBrand() != null && cards.get(i).getBrand().toLowerCase().contains("mastercard")) {
                cardBrandImage.setImageResource(R.drawable.ic_mastercard);
            } else {
                cardBrandImage.setImageResource(R.drawable.ic_american_express);
            }
            // The prompt text is hidden and the chosen-card row shown in its place.
            selectCardText.setVisibility(View.GONE);
            cardChosen.setVisibility(View.VISIBLE);
            selectedCardPid = cards.get(i).getPid();

        });

        // Leaves this screen for AddCardActivity; on return onResume sets needsCardFetch, so the
        // next tap reloads the list with the new card.
        addCardListItem.setOnClickListener(view -> {
            alertDialog.dismiss();
            Intent addCardIntent = new Intent(this, AddCardActivity.class);
            startActivity(addCardIntent);
        });
        alertDialog.show();

    }

    /**
     * A cost applies when one of its payment methods has the selected pid and either it lists no
     * products and some count is positive, or one of its listed product types is the exchange type
     * with exchangeCount above zero or the container type with containerCount above zero. With no
     * service type chosen, or one without extra costs, nothing changes, including extraCostTotal.
     */
    private void updateExtraCosts() {
        if (selectedServiceType != null && selectedServiceType.getExtraCosts() != null) {
            ArrayList<ExtraCost> applicableExtraCosts = new ArrayList<>();
            for (ExtraCost eCost : selectedServiceType.getExtraCosts()) {
                if (eCost.getPaymentMethods() != null) {
                    for (PaymentMethod pMethod : eCost.getPaymentMethods()) {

                        if (pMethod.getPid().equals(selectedPaymentPid)) {
                            if (eCost.getProducts().size() > 0) {
                                for (ProductType pType : eCost.getProducts()) {
                                    if (exchangeCount > 0 && ProductTypes.exchangeType.equals(pType.getName())) {
                                        applicableExtraCosts.add(eCost);
                                    }
                                    if (containerCount > 0 && ProductTypes.containerType.equals(pType.getName())) {
                                        applicableExtraCosts.add(eCost);
                                    }
                                }
                            } else {
                                // A cost tied to no product type applies as soon as any quantity
                                // is above zero.
                                if (containerCount > 0 || exchangeCount > 0) {
                                    applicableExtraCosts.add(eCost);
                                }
                            }
                        }
                    }
                }
            }
            // When nothing applies, the container is hidden and the total carries no extra cost.
            if (applicableExtraCosts.size() > 0) {
                // The detail container appears only when at least one cost applies.
                extraCostContainer.setVisibility(View.VISIBLE);
                extraCostTotal = sumExtraCosts(applicableExtraCosts);
                updateTotal();
                // Only a non-empty set is stored for the detail screen opened from
                // extraCostDetail.
                extraCosts = applicableExtraCosts;

            } else {
                // Resetting extraCostTotal here keeps an earlier charge out of the total once the
                // counts or payment method stop matching.
                extraCostContainer.setVisibility(View.GONE);
                extraCostTotal = 0d;
                updateTotal();
            }
        }
    }

    /**
     * Wires each tap on the screen; called once from onCreate after findViews has filled the view
     * fields, since each listener is set on one of them.
     */
    public void setClickListeners() {
        onlyLiquidLess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap at zero changes no count or total but still refreshes the label and extra
                // costs. Each step subtracts one unit price; for example 2 units at 30.0 with a
                // total of 60.0 go to 1 unit and 30.0.
                if (exchangeCount > 0) {
                    exchangeCount -= 1;
                    if (selectedBrand.getPriceExchange() != null) {
                        total -= selectedBrand.getPriceExchange();
                    }
                    updatePriceTexts();
                    updateTotal();
                }
                onlyLiquidQuantity.setText(String.valueOf(exchangeCount));
                // Extra costs are re-evaluated after each count change, because whether one
                // applies depends on which counts are above zero.
                updateExtraCosts();
            }
        });
        onlyLiquidMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No upper limit is applied; each tap adds one exchange price to total when the
                // brand has one.
                exchangeCount += 1;
                if (selectedBrand.getPriceExchange() != null) {
                    total += selectedBrand.getPriceExchange();
                }
                onlyLiquidQuantity.setText(String.valueOf(exchangeCount));
                updatePriceTexts();
                updateTotal();
                updateExtraCosts();
            }
        });
        // Mirrors the exchange minus button for the container counter and price.
        liquidAndJugLess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (containerCount > 0) {
                    containerCount -= 1;
                    if (selectedBrand.getPriceContainer() != null) {
                        total -= selectedBrand.getPriceContainer();
                    }
                    updatePriceTexts();
                    updateTotal();
                }
                liquidAndJugQuantity.setText(String.valueOf(containerCount));
                updateExtraCosts();
            }
        });
        // Mirrors the exchange plus button for the container counter and price.
        liquidAndJugMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                containerCount += 1;
                if (selectedBrand.getPriceContainer() != null) {
                    total += selectedBrand.getPriceContainer();
                }
                liquidAndJugQuantity.setText(String.valueOf(containerCount));
                updatePriceTexts();
                updateTotal();
                updateExtraCosts();
            }
        });

        serviceTypeSpinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showServiceTypeDialog();
            }
        });

        // Opens the date dialog, which creates selectedDate and reveals the hour section on OK.
        dateTimePicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePickerDialog();
            }
        });
        paymentMethodSpinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPaymentMethodDialog();
            }
        });
        // Loads cards from the server only when needsCardFetch is set; otherwise the list from the
        // last load is shown again.
        selectCard.setOnClickListener(view -> {
            if (needsCardFetch) {
                fetchCards();
            } else {
                showCardsDialog();
            }
        });

        extraCostDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WaterJugOrderBookingActivity.this, ExtraCostDetailActivity.class);

                // The applying costs from updateExtraCosts are passed as a parcelable list.
                intent.putParcelableArrayListExtra(ExtraKeys.paymentExtraCostKey, extraCosts);
                if (productName.equals(ExtraKeys.stationaryType))
                    intent.putExtra(ExtraKeys.chargeTypeKey, true);
                startActivity(intent);
            }
        });

        orderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new NewOrder per tap, so fields from an earlier failed attempt do not carry
                // over; it stays in the field for onSubProductBrandsLoaded, saveProfileAndOrder
                // and onProfileUpdated.
                newOrder = new NewOrder();

                //close keyboards
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(noteEdit.getWindowToken(), 0);

                // Coordinates come from the intent or from the last SetLocationActivity result and
                // are held as strings, so they are parsed here.
                newOrder.setLatitude(Double.parseDouble(latitude));
                newOrder.setLongitude(Double.parseDouble(longitude));
                newOrder.setAddress(addressEdit.getText().toString());
                newOrder.setDiscCode(discountCode.getText().toString());
                newOrder.setLocationId(selectedLocationId);
                newOrder.setReference(noteEdit.getText().toString());
                newOrder.setChargeType(chargeType);
                // Collects one line per product type with a positive count, keyed by the product
                // pid from the selected brand.
                final List<RequestedTanksP> requestedProducts = new ArrayList<>();

                // Checks run in this order, and each failure shows a dialog and returns before any
                // request: brand, minimum quantities, service type, programmed date and time,
                // payment method, card, then phone.
                if (selectedBrand == null) {
                    dialogs.showInfoDialog("", getString(R.string.no_select_water_jug_brand), WaterJugOrderBookingActivity.this);
                    return;
                }
                // For each product type, the order is rejected only when neither count reaches
                // that product's minimum. Every positive count is requested, as the total charges
                // it. For example, with a minimum of 2, exchange 3 and container 1, both lines are
                // sent.
                for (Product product : selectedBrand.getProducts()) {
                    if (product.getProductType().getName().equals(ProductTypes.exchangeType)) {

                        if ((exchangeCount < product.getMinimumOrderQuantity().intValue()) && (containerCount < product.getMinimumOrderQuantity().intValue())) {
                            dialogs.showInfoDialog("",
                                    getString(R.string.no_jug_quantity_min, product.getMinimumOrderQuantity().intValue()),
                                    WaterJugOrderBookingActivity.this);
                            return;
                        } else if (exchangeCount > 0) {
                            RequestedTanksP line = new RequestedTanksP();
                            line.setPid(product.getPid());
                            line.setQuantity(exchangeCount);
                            requestedProducts.add(line);

                        }
                    }
                    if (product.getProductType().getName().equals(ProductTypes.containerType)) {
                        if ((containerCount < product.getMinimumOrderQuantity().intValue()) && (exchangeCount < product.getMinimumOrderQuantity().intValue())) {
                            dialogs.showInfoDialog("",
                                    getString(R.string.no_jug_quantity_min, product.getMinimumOrderQuantity().intValue()),
                                    WaterJugOrderBookingActivity.this);
                            return;
                        } else if (containerCount > 0) {
                            RequestedTanksP line = new RequestedTanksP();
                            line.setPid(product.getPid());
                            line.setQuantity(containerCount);
                            requestedProducts.add(line);

                        }
                    }

                }
                // With both counts at zero and the minimum check passed, no requested products are
                // set at all.
                if (requestedProducts.size() > 0)
                    newOrder.setRequestedProducts(requestedProducts);

                if (selectedServiceName.equals("")) {
                    dialogs.showInfoDialog("", getString(R.string.no_type_service), WaterJugOrderBookingActivity.this);
                    return;
                }

                // Only programmed deliveries need a date and a time block; other service types
                // skip these checks.
                if (selectedServiceName.equals(ExtraKeys.programmedType)) {
                    if (!dateSelected) {
                        dialogs.showInfoDialog("", getString(R.string.no_date), WaterJugOrderBookingActivity.this);
                        return;
                    }
                    newOrder.setProgrammedDate(deliveryDateText.getText().toString());
                }

                if (selectedServiceName.equals(ExtraKeys.programmedType)) {
                    if (!timeSelected) {
                        dialogs.showInfoDialog("", getString(R.string.no_time_setted), WaterJugOrderBookingActivity.this);
                        return;
                    }
                    // The chosen block object itself is attached to the order.
                    newOrder.setBlock(selectedTimeBlock);
                }
                if (selectedServiceName.equals(ExtraKeys.programmedType)) {
                    // Replaces the date set above with the date, a space, the block's close hour
                    // and ":00"; for example "2030-03-07" with a close hour of "14:00" gives
                    // "2030-03-07 14:00:00".
                    String programmedDate = deliveryDateText.getText().toString() + " " + selectedTimeBlock.getCloseHour() + ":00";
                    newOrder.setProgrammedDate(programmedDate);
                }

                if (selectedPaymentPid.equals("")) {
                    dialogs.showInfoDialog("", getString(R.string.no_payment_method), WaterJugOrderBookingActivity.this);
                    return;
                }
                newOrder.setPaymentMethodPid(selectedPaymentPid);
                // The card pid is sent only while card payment is on, so a card chosen earlier and
                // then abandoned for another method is not sent.
                if (selectedCardPid != null && cardPayment) {
                    newOrder.setCardPid(selectedCardPid);
                }
                if (cardPayment && selectedCardPid == null) {
                    dialogs.showInfoDialog("", getString(R.string.choose_a_card), WaterJugOrderBookingActivity.this);
                    return;
                }
                newOrder.setVersion(24);

                // The phone field is visible only until the profile is marked updated, so the
                // number is required only then; saveProfileAndOrder later sends it.
                if (telContainer.getVisibility() == View.VISIBLE) {

                    if (TextUtils.isEmpty(telValue.getText().toString())) {
                        dialogs.showInfoDialog("", getString(R.string.phone_number_error), WaterJugOrderBookingActivity.this);
                        return;
                    }
                }

                // This step does not place the order. It reloads the selected brand, and
                // onSubProductBrandsLoaded then routes either to the sub-products screen or to
                // saveProfileAndOrder.
                showProgress(getString(R.string.sending_request));
                orderPresenter.loadBrands(selectedBrand.getPid());
            }
        });

        paymentDetailsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The brand always goes along; counts and the extra cost are added as extras only
                // when above zero.
                Intent intent = new Intent(WaterJugOrderBookingActivity.this, WaterJugPaymentDetailActivity.class);

                intent.putExtra("water_payment_detail_brand", selectedBrand);
                if (exchangeCount > 0) {
                    intent.putExtra("water_payment_exchange", exchangeCount);
                }
                if (containerCount > 0) {
                    intent.putExtra("water_payment_container", containerCount);
                }
                if (extraCostTotal > 0d) {
                    intent.putExtra("water_payment_extra_cost", extraCostTotal);
                }

                startActivity(intent);
            }
        });

        // Routed through onBackPressed so this button also logs the unfinished order.
        backContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        editAddressButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 130 must match the check in onActivityResult, which takes the new
                // address and coordinates from the result.
                Intent intent = new Intent(WaterJugOrderBookingActivity.this, SetLocationActivity.class);
                intent.putExtra(ExtraKeys.editAddressKey, true);
                intent.putExtra(ExtraKeys.addressKey, address);
                intent.putExtra(ExtraKeys.latitudeKey, latitude);
                intent.putExtra(ExtraKeys.longitudeKey, longitude);
                startActivityForResult(intent, 130);
            }
        });
        scrollLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scrolls one brand back from the first fully visible one; at position 0, or when
                // no item is fully visible and -1 is returned, nothing moves.
                int firstVisiblePos = brandsLayoutManager.findFirstCompletelyVisibleItemPosition();
                if (firstVisiblePos > 0) {
                    brandsLayoutManager.smoothScrollToPosition(brandsRecycler, null, firstVisiblePos - 1);
                }
            }
        });
        scrollRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scrolls one brand past the last fully visible one; for example with positions 0
                // to 2 fully visible it moves to 3. A result of -1, when none is fully visible, or
                // 0 leaves the list still.
                int lastVisiblePos = brandsLayoutManager.findLastCompletelyVisibleItemPosition();
                if (lastVisiblePos > 0 && lastVisiblePos < brandsAdapter.getItemCount()) {
                    brandsLayoutManager.smoothScrollToPosition(brandsRecycler, null, lastVisiblePos + 1);
                }
            }
        });
        // Opens the block list for the selected date, so it needs the date dialog to have run
        // first.
        timeSpinnerContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimeBlockDialog();
            }
        });


    }

    /**
     * If the stored token says the profile is already updated, the order is placed directly.
     * Otherwise the phone and address are submitted first, and the order is placed later from
     * onProfileUpdated; if the profile call fails, onProfileUpdateError shows why. When the brand
     * reload before this fails, onSubProductBrandsError still comes here.
     */
    private void saveProfileAndOrder() {
        Token token = getSavedToken(this);
        // A null flag counts as not updated.
        if (token.getProfileUpdated() != null && token.getProfileUpdated()) {
            orderPresenter.placeOrder(selectedServiceName, newOrder);
        } else {
            JsonObject profile = new JsonObject();
            JsonArray phonesArr = new JsonArray();
            JsonObject phone = new JsonObject();
            phone.addProperty("number", telValue.getText().toString());
            phonesArr.add(phone);
            profile.add("phones", phonesArr);
            // The phone list is kept in a field so that onProfileUpdated can store it into the
            // saved token after the profile call succeeds.
            phones = new ArrayList<>();
            phones.add(new Phone(telValue.getText().toString()));
            profile.addProperty("address", addressEdit.getText().toString());

            // Needs the saved token to hold a person with a user; the answer arrives in
            // onProfileUpdated or onProfileUpdateError.
            orderPresenter.updateProfile(token.getPerson().getUser().getPid(), profile);
        }
    }

    /**
     * Removes blocks that start less than two hours from now on the selected date. Example: at
     * 10:30 the cutoff is 12:30, so on the same day a block starting "12:00" is dropped and one
     * starting "13:00" stays; on a later date every block stays.
     */
    private void filterDeliveryBlocks() {

        Calendar basisHour = Calendar.getInstance();
        basisHour.setTime(new Date());
        basisHour.add(Calendar.HOUR_OF_DAY, 2);
        Iterator<TimeDeliveryBlock> iter = deliveryBlocks.iterator();

        Calendar tempBlock = Calendar.getInstance();
        tempBlock.setTime(selectedDate.getTime());

        while (iter.hasNext()) {
            TimeDeliveryBlock block = iter.next();
            // Only the first two characters are read as the hour, and minutes are then set to
            // zero, so any minutes in the start time are ignored.
            String initHour = block.getInitHour().substring(0, 2);

            if (!TextUtils.isEmpty(initHour)) {
                tempBlock.set(Calendar.HOUR_OF_DAY, Integer.parseInt(initHour));
                tempBlock.set(Calendar.MINUTE, 0);
                if (tempBlock.before(basisHour)) {
                    iter.remove();
                }
            }
        }
        // When nothing survives the filter, a single message-only placeholder block is added so
        // the list shows a notice instead of being empty. Picking that placeholder chooses no
        // hours.
        if (deliveryBlocks.size() == 0) {
            TimeDeliveryBlock noSchedule = new TimeDeliveryBlock();
            noSchedule.setMessage(getString(R.string.no_schedules_available));
            deliveryBlocks.add(noSchedule);
        }
    }

    /**
     * Starts the card flow from the unselected look: the picker shows its prompt, any chosen-card
     * row and the reload button are hidden, and card payment becomes required.
     */
    private void showCardForm() {
        selectCard.setVisibility(View.VISIBLE);
        cardChosen.setVisibility(View.GONE);
        reloadCardsButton.setVisibility(View.GONE);
        cardPayment = true;
        cardsContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Adds the cost of each entry; for example 10.0 and 5.5 give 15.5, and an empty list gives 0.
     */
    private double sumExtraCosts(ArrayList<ExtraCost> applicableExtraCosts){
        double total = 0d;
        for(ExtraCost eCost: applicableExtraCosts){
            total += eCost.getCost();
        }
        return total;
    }

    /**
     * The result returns in onCardsLoaded or onCardsError, both of which hide the progress dialog.
     */
    private void fetchCards() {
        showProgress(getResources().getString(R.string.loading));
        orderPresenter.loadCards();
    }

    /**
     * Called after findViews because it toggles totalContainer. An explicit show-total extra
     * decides that container's visibility; without it, the local category hides it and any other
     * category leaves the layout's own setting.
     */
    private void readIntentExtras() {
        address = getIntent().getStringExtra(ExtraKeys.addressKey);
        latitude = getIntent().getStringExtra(ExtraKeys.latitudeKey);
        longitude = getIntent().getStringExtra(ExtraKeys.longitudeKey);
        chargeType = getIntent().getStringExtra(ExtraKeys.orderTypeKey);
        categoryPid = getIntent().getStringExtra(ExtraKeys.waterJugCategoryPidKey);
        category = getIntent().getStringExtra(ExtraKeys.waterJugCategoryNameKey);
        selectedLocationId = getIntent().getStringExtra("locationId");
        myLocation = getIntent().getStringExtra(ExtraKeys.myLocationKey);
        if (getIntent().hasExtra(ExtraKeys.showTotalKey)) {
            showTotalContainer = getIntent().getBooleanExtra(ExtraKeys.showTotalKey, false);
            if (showTotalContainer) {
                totalContainer.setVisibility(View.VISIBLE);
            } else {
                totalContainer.setVisibility(View.GONE);
            }
        } else {
            if (category.equals(ProductTypes.localKey)) {
                totalContainer.setVisibility(View.GONE);
            }
        }
        // A schedule may come with the intent; when it is null, initData asks for categories so
        // onCategoriesLoaded can supply one.
        timeBlock = getIntent().getParcelableExtra(ExtraKeys.selectedBlockKey);

        // These prefill values are only stored here; the load callbacks apply them once their data
        // arrives.
        initialPaymentName = getIntent().getStringExtra(ExtraKeys.paymentTypeKey);
        initialServiceTypeName = getIntent().getStringExtra(ExtraKeys.serviceTypeKey);
        initialBrandPid = getIntent().getStringExtra(ExtraKeys.prevBrandSelectedPidKey);
        initialTanks = getIntent().getParcelableArrayListExtra(ExtraKeys.previousRequestedProductsKey);
    }

    /**
     * Binds the view fields and builds the adapters, the progress dialog and the dialog helper
     * before anything else in onCreate uses them.
     */
    public void findViews() {
        onlyLiquidLess = findViewById(R.id.onlyLiquidLess);
        onlyLiquidMore = findViewById(R.id.onlyLiquidMore);
        onlyLiquidQuantity = findViewById(R.id.onlyLiquidQuantity);
        liquidAndJugLess = findViewById(R.id.liquidAndJugLess);
        liquidAndJugQuantity = findViewById(R.id.liquidAndJugQuantity);
        liquidAndJugMore = findViewById(R.id.liquidAndJugMore);
        brandsRecycler = findViewById(R.id.recycler_view_brands);
        serviceTypeSpinner = findViewById(R.id.serviceTypeSpinner);
        // The label inside the service type spinner; the service dialog writes the chosen label
        // here.
        serviceTypeText = serviceTypeSpinner.findViewById(R.id.select_text_spinner);
        loadContainer = findViewById(R.id.load_container);
        deliveryContainer = findViewById(R.id.delivery_container);
        deliveryDateText = findViewById(R.id.text_view_delivery_date);
        dateTimePicker = findViewById(R.id.dateTimePicker);
        LinearLayout timeBlockPicker = findViewById(R.id.timeBlockPicker);
        paymentMethodSpinner = findViewById(R.id.payment_method_spinner);
        cardsContainer = findViewById(R.id.my_cards_container);
        selectCard = findViewById(R.id.select_card);
        selectCardText = selectCard.findViewById(R.id.select_text_spinner);
        cardChosen = selectCard.findViewById(R.id.card_choosed);
        reloadCardsButton = findViewById(R.id.reload_cards);
        cardBrandImage = cardChosen.findViewById(R.id.card_brand);
        cardNumberText = cardChosen.findViewById(R.id.card_number);
        extraCostContainer = findViewById(R.id.extra_cost_container);
        extraCostDetail = findViewById(R.id.extra_cost_detail);
        discountCode = findViewById(R.id.code_value);
        noteEdit = findViewById(R.id.note);
        orderButton = findViewById(R.id.btn_order);
        exchangeText = findViewById(R.id.textView_exchange);
        containerText = findViewById(R.id.textView_container);
        totalText = findViewById(R.id.total);
        totalContainer = findViewById(R.id.total_container);
        backContainer = findViewById(R.id.back_container);
        paymentDetailsText = findViewById(R.id.payment_details);
        brandName = findViewById(R.id.brand_name);
        addressEdit = findViewById(R.id.address_edittext);
        editAddressButton = findViewById(R.id.edit_address);
        TextView deliveryHourText = findViewById(R.id.text_view_delivery_hour);
        deliveryHourContainer = findViewById(R.id.delivery_hour_container);
        scrollLeft = findViewById(R.id.scrollToLeft);
        scrollRight = findViewById(R.id.scrollToRight);
        timeSpinnerContainer = findViewById(R.id.timeSpinner);
        telContainer = findViewById(R.id.tel_container);
        telValue = findViewById(R.id.tel_value);

        //Initialize recyclerview
        brandsLayoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        // Brands scroll horizontally, and the arrow buttons move this same layout manager.
        brandsRecycler.setLayoutManager(brandsLayoutManager);
        brandsAdapter = new BrandsAdapter(brands, this);
        brandsRecycler.setAdapter(brandsAdapter);

        dialogs = new DialogHelper(this);

        defaultOptionText = getResources().getString(R.string.select_option);
        serviceTypeAdapter = new ArrayAdapter<String>(this, R.layout.custom_xml_spinner_layout);
        serviceTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // Each adapter starts with the 'select option' text as its first entry.
        serviceTypeAdapter.add(defaultOptionText);

        paymentMethodAdapter = new ArrayAdapter<String>(this, R.layout.custom_xml_spinner_layout);
        paymentMethodAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        paymentMethodAdapter.add(defaultOptionText);

        // The cards adapter is built on the cards field list, which onCardsLoaded later refills.
        cardsAdapter = new CardPopupAdapter(this, R.layout.item_card, this.cards);

        progressDialog = new ProgressDialog(this);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Window.setLayout takes pixels, so the progress window is 500 by 500 pixels regardless of
        // screen density.
        int progressViewSize = 500;
        progressDialog.getWindow().setLayout(progressViewSize, progressViewSize);

        Token token = getSavedToken(this);
        // The phone field shows unless the saved token says the profile was updated, the same test
        // saveProfileAndOrder uses.
        telContainer.setVisibility(token != null && token.getProfileUpdated() != null && token.getProfileUpdated() ? View.GONE : View.VISIBLE);
    }

    /**
     * Either way the screen closes after the dialog; only the message differs, with the not-found
     * code getting the no-brands text.
     */
    @Override
    public void onBrandsError(int responseCode, String message) {
        hideProgress();
        int messageContent = R.string.error_info_order;

        if (responseCode == ResponseCodes.notFoundCode) {
            messageContent = R.string.no_water_jug_brands;
            dialogs.showInfoDialogAndFinish("", getString(messageContent), this);
        } else {
            dialogs.showInfoDialogAndFinish("", getString(messageContent), this);
        }
    }

    @Override
    public void onOrderPlaced(OrderResponse order) {
        hideProgress();
        Intent intent = new Intent(WaterJugOrderBookingActivity.this,
                OrderSuccessfullyPlacedActiivty.class);
        // CLEAR_TASK only takes effect together with NEW_TASK, so both are set to make the success
        // screen the only activity in the task.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        for (PaymentMethod p : paymentMethods) {
            if (selectedPaymentPid.equals(p.getPid())) {
                newOrder.setPaymentMethodPid(p.getName());
            }
        }

        // The success screen gets the server's order response, the current location text and the
        // discount code typed here.
        Bundle bundle = new Bundle();
        bundle.putParcelable("serviceRequest", order);
        bundle.putString(ExtraKeys.myLocationKey, myLocation);
        bundle.putString(ExtraKeys.promoCodeKey, discountCode.getText().toString());
        intent.putExtras(bundle);

        startActivity(intent);
        overridePendingTransition(R.animator.enter_from_right, R.animator.exit_to_left);
    }

    /**
     * Show a dialog with the payment methods.
     */
    public void showPaymentMethodDialog() {
        // setup the alert builder
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(WaterJugOrderBookingActivity.this);
        final View dialog = (View) ((LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_list, null);
        ListView list = dialog.findViewById(R.id.mylistview);

        // Labels come from paymentObjects, which holds only methods with a known label, so
        // positions here match paymentObjects rather than paymentMethods.
        int itemCount = paymentObjects.size();
        final String[] paymentMethodsList = new String[itemCount];

        for (int i = 0; i < itemCount; i++) {
            paymentMethodsList[i] = paymentObjects.get(i).getView().toString();
        }

        list.setAdapter(new TypeModelAdapter(this, paymentMethodsList, false));

        builderSingle.setTitle(getString(R.string.select_option));
        builderSingle.setView(dialog);
        builderSingle.setCancelable(false);

        final AlertDialog alertDialog = builderSingle.create();
        alertDialog.show();

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
                // The tapped label is turned back into a server name through paymentObjects and
                // then into a pid through paymentMethods; a label with no match in paymentMethods
                // leaves the previous pid in place.
                String paymentMethod = paymentMethodsList[position];

                if (!paymentMethod.equals(defaultOptionText)) {
                    for (ObjectView o : paymentObjects) {
                        if (o.getView().equals(paymentMethod)) {
                            paymentMethod = o.getName();
                            break;
                        }
                    }
                    for (PaymentMethod pMethod : paymentMethods) {
                        if (pMethod.getName().equals(paymentMethod)) {
                            selectedPaymentPid = pMethod.getPid();
                            paymentMethodName = pMethod.getName();
                            break;
                        }
                    }
                } else {
                    // Picking the default entry clears the choice, so the order button asks again.
                    selectedPaymentPid = "";
                }
                TextView paymentMethodText = paymentMethodSpinner.findViewById(R.id.select_text_spinner);
                paymentMethodText.setText(paymentMethodsList[position]);
                alertDialog.cancel();
                // Compared against the server name found above, so this branch runs only when the
                // method's name is "card".
                if (paymentMethod.equals("card")) {
                    Token token = getSavedToken(WaterJugOrderBookingActivity.this);
                    if (token.getCardConditions() != null && token.getCardConditions()) {
                        showCardForm();
                    } else {
                        showCardConditionsDialog(paymentMethodText);
                    }
                } else {
                    // Any other method hides the card section and drops the card requirement.
                    cardsContainer.setVisibility(View.GONE);
                    cardPayment = false;
                }
                // Run for each pick, since which costs apply depends on the payment pid.
                updateExtraCosts();
            }
        });

    }

    /**
     * Show a dialog with all the service types.
     */
    public void showServiceTypeDialog() {

        // Needs onServiceTypesLoaded to have produced at least one entry; otherwise a toast says
        // no service type is available.
        if (serviceTypeObjects != null && serviceTypeObjects.size() > 0) {
            // setup the alert builder
            serviceTypeDialogBuilder = new AlertDialog.Builder(WaterJugOrderBookingActivity.this);
            View dialogView = getLayoutInflater().inflate(R.layout.dialog_list_service_types, null);
            serviceTypeDialogBuilder.setView(dialogView);
            serviceTypeDialogBuilder.setCancelable(true);

            ListView list = dialogView.findViewById(R.id.mylistview);
            final AlertDialog alertDialog = serviceTypeDialogBuilder.create();
            alertDialog.setTitle(getString(R.string.select_option));

            list.setAdapter(new ObjectViewAdapter(WaterJugOrderBookingActivity.this,
                    R.layout.item_list,
                    serviceTypeObjects,
                    "type"));
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
                    // Positions come from serviceTypeObjects, which skips express, so
                    // selectedServiceType is the service type of the picked name.
                    if (serviceTypeObjects.size() > position) {
                        serviceTypeText.setText(serviceTypeObjects.get(position).getView());
                        String serviceType = serviceTypeObjects.get(position).getView();
                        if (!serviceType.equals(defaultOptionText)) {
                            for (ObjectView o : serviceTypeObjects) {
                                if (o.getView().equals(serviceType)) {
                                    selectedServiceName = o.getName();
                                    serviceType = o.getName();
                                    break;
                                }
                            }

                            // Choosing the programmed type reveals the date and time section; any
                            // other type hides it.
                            if (serviceType.toLowerCase().equals(ExtraKeys.programmedType)) {
                                deliveryContainer.setVisibility(View.VISIBLE);
                            } else {
                                deliveryContainer.setVisibility(View.GONE);
                            }
                            // There is no break, so if names repeat, the last matching type wins.
                            for (ServiceType type : serviceTypes) {
                                if (type.getName().equals(selectedServiceName)) {
                                    selectedServiceType = type;
                                }
                            }

                            // Extra costs are recomputed only once a payment method has been
                            // chosen.
                            if (!TextUtils.isEmpty(selectedPaymentPid)) {
                                updateExtraCosts();
                            }
                        }
                    }
                    // The dialog closes on any tap, including the default entry, which changes
                    // nothing.
                    alertDialog.cancel();
                }
            });

            alertDialog.show();

        } else {
            Toast.makeText(WaterJugOrderBookingActivity.this, getString(R.string.type_service_not_available), Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Needs selectedDate from the date dialog and timeBlock from the intent or onCategoriesLoaded.
     * The weekday of the selected date picks the Saturday, Sunday or weekday list, which
     * filterDeliveryBlocks trims before display.
     */
    public void showTimeBlockDialog() {
        // setup the alert builder
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(WaterJugOrderBookingActivity.this);
        final View dialog = (View) ((LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_recycler_view_list, null);
        RecyclerView blockList = dialog.findViewById(R.id.recycler_view_list);

        // Cleared first so blocks from an earlier opening or another day do not remain.
        deliveryBlocks.clear();
        if (selectedDate.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
            deliveryBlocks.addAll(timeBlock.getSaturdayBlocks());
        } else if (selectedDate.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
            deliveryBlocks.addAll(timeBlock.getSundayBlocks());
        } else
            deliveryBlocks.addAll(timeBlock.getWeekdayBlocks());

        filterDeliveryBlocks();

        blockList.setLayoutManager(new LinearLayoutManager(this));
        // The same adapter instance is attached to each new dialog's list.
        blockList.setAdapter(timeAdapter);

        builderSingle.setTitle(R.string.slide_to_selecct);
        builderSingle.setView(dialog);
        builderSingle.setCancelable(true);

        final AlertDialog alertDialog = builderSingle.create();
        alertDialog.show();

        // The listener is replaced on each opening, so a tap dismisses the dialog that is
        // currently shown.
        timeAdapter.setOnBlockClickListener(new TimeBlockAdapter.OnBlockClickListener() {
            @Override
            public void onBlockClick(TimeDeliveryBlock timeDeliveryBlock) {
                // A block without a close hour, such as the no-schedules placeholder, leaves
                // timeSelected false, so the order button keeps asking for a time.
                timeSelected = !TextUtils.isEmpty(timeDeliveryBlock.getCloseHour());
                selectedTimeBlock = timeDeliveryBlock;
                TextView time = timeSpinnerContainer.findViewById(R.id.select_text_spinner);

                if (!TextUtils.isEmpty(selectedTimeBlock.getCloseHour()) && !TextUtils.isEmpty(selectedTimeBlock.getCloseHour())) {
                    // The label is built from the 'from' text, the start hour, the 'to' text and
                    // the close hour, and is left unchanged for a placeholder.
                    time.setText(getString(R.string.from) + selectedTimeBlock.getInitHour() + getString(R.string.to) + selectedTimeBlock.getCloseHour());
                }
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Answer to the brand reload from the order button. When the first returned brand has
     * products, the partly built order, running total, counts, extra cost, payment method name and
     * any typed phone go to AddSubProductsActivity and nothing is placed here; otherwise
     * saveProfileAndOrder continues.
     */
    @Override
    public void onSubProductBrandsLoaded(List<Brand> brands) {
        hideProgress();
        // Needs a non-null list with at least one brand; a first brand with no products, or a null
        // product list, falls through to saveProfileAndOrder.
        if (brands != null && brands.get(0).getProducts() != null && brands.get(0).getProducts().size() > 0) {
            Intent subProductsIntent = new Intent(WaterJugOrderBookingActivity.this, AddSubProductsActivity.class);
            subProductsIntent.putExtra(ExtraKeys.serviceTypeKey, selectedServiceName);
            subProductsIntent.putExtra(ExtraKeys.orderTag, newOrder);
            // The running total is passed as a double under this key.
            subProductsIntent.putExtra(ExtraKeys.initialRequestedProductsKey, total);
            subProductsIntent.putParcelableArrayListExtra(ExtraKeys.subProductsKey, (ArrayList<? extends Parcelable>) brands.get(0).getProducts());
            subProductsIntent.putExtra("water_payment_detail_brand", selectedBrand);
            if (exchangeCount > 0) {
                subProductsIntent.putExtra("water_payment_exchange", exchangeCount);
            }
            if (containerCount > 0) {
                subProductsIntent.putExtra("water_payment_container", containerCount);
            }
            if (extraCostTotal > 0d) {
                subProductsIntent.putExtra("water_payment_extra_cost", extraCostTotal);
            }
            subProductsIntent.putExtra(ExtraKeys.paymentMethodNameKey, paymentMethodName);

            // The phone goes along only when the field has text.
            if (!TextUtils.isEmpty(telValue.getText().toString())) {
                subProductsIntent.putExtra(ExtraKeys.phoneKey, telValue.getText().toString());
            }

            startActivity(subProductsIntent);

        } else
            saveProfileAndOrder();
    }

    /**
     * Replaces the brand list in place, since brandsAdapter was built on it. With a prefill pid,
     * the matching brand is selected and its tank quantities restored; otherwise the first brand
     * is selected. The loading overlay is then hidden if payment methods have arrived too.
     */
    @Override
    public void onBrandsLoaded(List<Brand> brands) {
        if (brands != null) {
            this.brands.clear();
            this.brands.addAll(brands);
            if (!TextUtils.isEmpty(initialBrandPid)) {
                for (int i = 0; i < this.brands.size(); i++) {
                    if (this.brands.get(i).getPid().equals(initialBrandPid)) {
                        this.brands.get(i).setSelected(true);
                        // selectBrand resets counts and total to zero first, so the prefilled
                        // quantities below start from zero.
                        selectBrand(this.brands.get(i));

                        if (initialTanks != null && initialTanks.size() > 0) {
                            //Load quantities for exchange/container tanks
                            for (int j = 0; j < initialTanks.size(); j++) {
                                // Each prefilled tank is matched to the brand's product by pid; an
                                // exchange product sets exchangeCount, any other type sets
                                // containerCount, and that line's price is added. Example:
                                // quantity 2 at an exchange price of 30.0 adds 60.0 to total.
                                for (int k = 0; k < this.brands.get(i).getProducts().size(); k++) {
                                    if (initialTanks.get(j).getPid().equals(this.brands.get(i).getProducts().get(k).getPid())) {
                                        if (this.brands.get(i).getProducts().get(k).getProductType().getName().equals(ProductTypes.exchangeType)) {
                                            onlyLiquidQuantity.setText(String.valueOf(initialTanks.get(j).getQuantity()));
                                            exchangeCount = initialTanks.get(j).getQuantity();
                                            if (this.brands.get(i).getPriceExchange() != null)
                                                total += (this.brands.get(i).getPriceExchange() * exchangeCount);
                                        } else {
                                            liquidAndJugQuantity.setText(String.valueOf(initialTanks.get(j).getQuantity()));
                                            containerCount = initialTanks.get(j).getQuantity();
                                            if (this.brands.get(i).getPriceContainer() != null)
                                                total += (this.brands.get(i).getPriceContainer() * containerCount);
                                        }
                                        updatePriceTexts();
                                        updateTotal();
                                        updateExtraCosts();
                                    }
                                }
                            }

                        }
                        // Stops after the first brand with the prefill pid; if none matches, no
                        // brand is selected.
                        break;
                    }
                }
            } else {
                // With no prefill, the first brand is preselected when the list is not empty.
                if (this.brands.size() > 0) {
                    this.brands.get(0).setSelected(true);
                    selectBrand(this.brands.get(0));
                }
            }

            brandsAdapter.notifyDataSetChanged();
        }
        // Runs even when brands is null, but then the list stays empty and the overlay stays up.
        hideLoadContainer();
    }

    /**
     * Hides the overlay only once brands are non-empty and payment methods have arrived;
     * onBrandsLoaded, onServiceTypesLoaded and onPaymentMethodsLoaded all call it, so whichever of
     * the first and last of these arrives later hides it. Service types are not waited for.
     */
    void hideLoadContainer() {
        if (brands != null && brands.size() > 0 && this.paymentMethods != null) {
            loadContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Unauthorized logs out and not found shows the server message. Once products, service types
     * and payment methods are all loaded, a network error only informs while any other error with
     * a message closes the screen; before that, the message is shown without closing.
     */
    @Override
    public void onRequestError(int responseCode, String message) {
        hideProgress();
        if (responseCode == ResponseCodes.unauthorizedCode) {
            dialogs.logout(this);
        } else if (responseCode == ResponseCodes.notFoundCode) {
            if (chargeType.equals(ExtraKeys.waterType))
                dialogs.showInfoDialog("", message, this);
            else
                dialogs.showInfoDialog("", message, this);
        } else if (products != null && serviceTypes != null && paymentMethods != null) {
            if (responseCode == ResponseCodes.NO_NETWORK) {
                dialogs.showInfoDialog("", getString(R.string.server_nerwork), this);
            } else if (message != null) {
                dialogs.showInfoDialogAndFinish("", message, this);
            }
        } else {
            dialogs.showInfoDialog("", message, this);
        }
    }

    /**
     * Shows the server's rejection text and leaves the form as it was for another try.
     */
    @Override
    public void onOrderRejected(int responseCode, String message) {
        hideProgress();
        dialogs.showInfoDialog("", message, this);
    }

    @Override
    public void onProductsLoaded(List<Product> products) {

    }

    /**
     * Used only when no schedule came with the intent; takes the blocks of the category whose pid
     * matches categoryPid.
     */
    @Override
    public void onCategoriesLoaded(List<WaterJugCategory> waterJugCategories) {
        if (waterJugCategories != null && timeBlock == null)
            for (WaterJugCategory jugCategory : waterJugCategories) {
                if (jugCategory.getPid().equals(categoryPid)) {
                    timeBlock = jugCategory.getBlocks();
                    break;
                }
            }
    }

    @Override
    public void onCategoriesError(int responseCode, String message) {
    }

    /**
     * Called for brand taps from BrandsAdapter and from onBrandsLoaded. Switching brands drops all
     * chosen quantities and the total, and logs the brand pid to analytics.
     */
    @Override
    public void selectBrand(Brand brand) {
        selectedBrand = brand;
        brandName.setText(brand.getName());

        total = 0;
        containerCount = 0;
        exchangeCount = 0;
        liquidAndJugQuantity.setText("0");
        onlyLiquidQuantity.setText("0");

        updateTotal();
        updatePriceTexts();

        Toast.makeText(this, getString(R.string.you_selected) + " " + selectedBrand.getName(), Toast.LENGTH_SHORT).show();

        AnalyticsLogger.logBrandClick(this, brand.getPid());
    }

    /**
     * Refills the shared list, marks cards as fetched until the next onResume and opens the picker
     * straight away.
     */
    @Override
    public void onCardsLoaded(List<AddCardResponse> cards) {
        reloadCardsButton.setVisibility(View.GONE);
        selectCard.setVisibility(View.VISIBLE);
        hideProgress();
        this.cards.clear();
        this.cards.addAll(cards);
        needsCardFetch = false;
        showCardsDialog();
    }

    @Override
    public void onServiceTypesError(int responseCode, String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * On failure the card picker is swapped for the reload button.
     */
    @Override
    public void onCardsError(int responseCode, String message) {
        hideProgress();
        dialogs.showInfoDialog("", message, this);
        reloadCardsButton.setVisibility(View.VISIBLE);
        selectCard.setVisibility(View.GONE);
    }

    @Override
    public void onTankError(int responseCode, String message) {
    }

    @Override
    public void onTankTypesLoaded(List<TankType> tankTypes) {

    }

    /**
     * Each service type is mapped to a display label and a name. Express is skipped for this
     * product. Entries are added at stPos, which moves forward only for kept entries, so after a
     * skip the positions in serviceTypeObjects no longer line up with serviceTypes; the list's click
     * looks the service type up by name.
     */
    @Override
    public void onServiceTypesLoaded(List<ServiceType> serviceTypes) {
        serviceTypeObjects = new ArrayList<>();
        this.serviceTypes = serviceTypes;
        if (serviceTypes != null) {
            String[] list = new String[serviceTypes.size()];
            int stPos = 0;
            String subtypeStandard = "";
            String subtypeProgrammed = "";
            for (ServiceType type : serviceTypes) {
                ObjectView o = new ObjectView();

                // Names are matched case-insensitively here, while the prefill below compares
                // exact names.
                if (type.getName().toLowerCase().equals(ExtraKeys.programmedType)) {
                    list[stPos] = getString(R.string.programmed);
                    o.setName(type.getName());
                    subtypeProgrammed = "";
                    // The label gets a fixed suffix chosen by category, and none for other
                    // categories.
                    if (category.equals(ProductTypes.localKey.toLowerCase())) {
                        subtypeProgrammed += " ($3)";
                    } else if (category.equals(ProductTypes.premiumLabel.toLowerCase())) {
                        subtypeProgrammed += " ($5)";
                    }
                    subtypeProgrammed = getString(R.string.programmed) + subtypeProgrammed;
                    o.setView(subtypeProgrammed);
                } else if (type.getName().toLowerCase().equals(ExtraKeys.economicType)) {
                    list[stPos] = getString(R.string.economic);
                    o.setName(type.getName());
                    subtypeStandard = "";
                    if (category.equals(ProductTypes.localKey.toLowerCase())) {
                        subtypeStandard += " ($7)";
                    } else if (category.equals(ProductTypes.premiumLabel.toLowerCase())) {
                        subtypeStandard += " ($15)";
                    }
                    subtypeStandard = getString(R.string.standard) + subtypeStandard;
                    o.setView(subtypeStandard);
                } else if (type.getName().toLowerCase().equals(ExtraKeys.expressType)) {
                    if (productName.equals(ExtraKeys.carboyType)) {
                        continue;
                    }
                    list[stPos] = getString(R.string.express);
                    o.setName(type.getName());
                    o.setView(getString(R.string.express));
                } else {
                    list[stPos] = type.getName();
                    o.setName(type.getName());
                    o.setView(type.getName());
                }
                serviceTypeObjects.add(stPos, o);
                ++stPos;

            }

            Log.e("type", "" + serviceTypeObjects.size());

            // A passed-in service type name is looked up across the full list; only economic and
            // programmed set the spinner text, and programmed also reveals the date section.
            if (initialServiceTypeName != null) {
                for (int i = 0; i < serviceTypes.size(); i++) {
                    if (serviceTypes.get(i).getName().equals(initialServiceTypeName)) {
                        selectedServiceName = serviceTypes.get(i).getName();


                        TextView serviceTypeText = serviceTypeSpinner.findViewById(R.id.select_text_spinner);

                        if (initialServiceTypeName.equals(ExtraKeys.economicType))
                            serviceTypeText.setText(subtypeStandard);

                        else if (initialServiceTypeName.equals(ExtraKeys.programmedType)) {
                            serviceTypeText.setText(subtypeProgrammed);
                            deliveryContainer.setVisibility(View.VISIBLE);
                        }

                        // Setting the object here lets updateExtraCosts use it without the dialog
                        // having been opened.
                        selectedServiceType = serviceTypes.get(i);

                        if (!TextUtils.isEmpty(selectedPaymentPid)) {
                            updateExtraCosts();
                        }
                        break;
                    }
                }
            }
            hideLoadContainer();
        } else {
            // A null list triggers another request with only the coordinates.
            orderPresenter.loadServiceTypes("service-types?latlang=" + latitude + "," + longitude);
        }
    }

    @Override
    public void onNoProducts(int responseCode, String message) {
        dialogs.showInfoDialogAndFinish("", message, this);
    }

    /**
     * Builds paymentObjects for cash, terminal and card and skips any other name. The list array
     * is indexed like paymentMethods, so the prefill below can read list[i] with the same index.
     */
    @Override
    public void onPaymentMethodsLoaded(List<PaymentMethod> paymentMethods) {
        paymentObjects = new ArrayList<>();
        this.paymentMethods = paymentMethods;
        if (paymentMethods != null) {

            String[] list = new String[paymentMethods.size()];
            for (int i = 0; i < this.paymentMethods.size(); i++) {

                ObjectView o;

                if (this.paymentMethods.get(i).getName().toLowerCase().equals(ExtraKeys.cashPayment)) {
                    list[i] = getString(R.string.cash);
                    o = new ObjectView();
                    o.setView(getString(R.string.cash));
                } else if (this.paymentMethods.get(i).getName().toLowerCase().equals(ExtraKeys.terminalPayment)) {
                    list[i] = getString(R.string.pm_terminal);
                    o = new ObjectView();
                    o.setView(getString(R.string.pm_terminal));

                } else if (this.paymentMethods.get(i).getName().toLowerCase().equals(ExtraKeys.cardPayment)) {
                    list[i] = getString(R.string.pm_card);
                    o = new ObjectView();
                    o.setView(getString(R.string.pm_card));

                } else {
                    continue;
                }
                o.setName(this.paymentMethods.get(i).getName());
                paymentObjects.add(o);
            }

            paymentMethodAdapter.addAll(list);

            if (initialPaymentName != null) {
                for (int i = 0; i < paymentMethods.size(); i++) {
                    PaymentMethod p = paymentMethods.get(i);
                    if (p.getName().equals(initialPaymentName)) {
                        selectedPaymentPid = p.getPid();
                        paymentMethodName = p.getName();
                        TextView paymentMethodText = paymentMethodSpinner.findViewById(R.id.select_text_spinner);
                        paymentMethodText.setText(list[i]);
                        // Card as the prefilled method opens the card form directly, without the
                        // conditions dialog.
                        if (initialPaymentName.equals(ExtraKeys.cardPayment)) {
                            showCardForm();
                        }
                        // Recomputed here because the service type may already be set by its own
                        // prefill.
                        updateExtraCosts();
                        break;
                    }
                }
            }
            hideLoadContainer();
        } else {
            // A null list triggers a request keyed by productName instead of the category.
            orderPresenter.loadPaymentMethodsFor(productName);
        }
    }

    @Override
    public void onProfileUpdateError(int responseCode, String message) {
        // The order is not placed; the progress dialog opened by the order button is closed and
        // the server message shown.
        hideProgress();
        dialogs.showInfoDialog("", message, this);
    }

    /**
     * Stores the address, the phone list from saveProfileAndOrder and the updated flag in the
     * saved token, then places the order; the flag later hides the phone field in findViews.
     */
    @Override
    public void onProfileUpdated(Message message) {
        Token token = getSavedToken(this);
        token.getPerson().setAddress(addressEdit.getText().toString());
        token.getPerson().setPhones(phones);
        token.setProfileUpdated(true);
        SharedPrefs.putObject(this, StorageKeys.tokenKey, token);
        orderPresenter.placeOrder(selectedServiceName, newOrder);
    }

    /**
     * Each opening starts over from now plus 150 minutes: the picker begins on that date and
     * cannot go earlier. Example: at 22:00 the earliest date is the next day, because 00:30 falls
     * after midnight.
     */
    public void showDatePickerDialog() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(WaterJugOrderBookingActivity.this);
        LayoutInflater li = getLayoutInflater();
        View dialogView = li.inflate(R.layout.dialog_only_date, null);
        builder.setView(dialogView);

        // Both calendars restart from the current time on each opening.
        nowCalendar = Calendar.getInstance();
        selectedDate = Calendar.getInstance();

        Button buttonOk = dialogView.findViewById(R.id.accept_button);
        buttonOk.setBackgroundResource(R.drawable.bg_waterjug_button);

        Button buttonCancel = dialogView.findViewById(R.id.cancel_button);
        buttonCancel.setBackgroundResource(R.drawable.bg_rectangle_blue);
        buttonCancel.setTextColor(ContextCompat.getColor(this, R.color.main_water_color));

        DatePicker datePicker = dialogView.findViewById(R.id.date_picker);

        // The minimum date is set ten seconds before the computed "now" so the current day itself
        // stays selectable.
        int minDateSlackMillis = 10 * 1000;
        int timeHasPassedBuffer = 150;
        nowCalendar.add(Calendar.MINUTE, timeHasPassedBuffer);
        selectedDate.add(Calendar.MINUTE, timeHasPassedBuffer);
        // The month here is zero-based from Calendar; the OK handler adds one when the user did
        // not change the date.
        pickedYear = nowCalendar.get(Calendar.YEAR);
        pickedMonth = nowCalendar.get(Calendar.MONTH);
        pickedDay = nowCalendar.get(Calendar.DAY_OF_MONTH);
        dateChanged = false;

        int hour = nowCalendar.get(Calendar.HOUR_OF_DAY);
        int minute = nowCalendar.get(Calendar.MINUTE);
        datePicker.setMinDate(nowCalendar.getTimeInMillis() - minDateSlackMillis);
        datePicker.init(pickedYear, pickedMonth, pickedDay, (view, year, monthOfYear, dayOfMonth) -> {
            pickedYear = year;
            // Stored one-based, with dateChanged marking that the conversion is done; selectedDate
            // keeps the zero-based month Calendar needs.
            pickedMonth = monthOfYear + 1;
            pickedDay = dayOfMonth;

            dateChanged = true;
            selectedDate.set(Calendar.YEAR, year);
            selectedDate.set(Calendar.MONTH, monthOfYear);
            selectedDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);


        });

        // OK button click of custom layout
        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds a "yyyy-MM-dd" string by hand, padding month and day to two digits; for
                // example year 2030, month 3, day 7 gives "2030-03-07". Each dialog reloads the
                // zero-based month and resets dateChanged, even after a cancel.
                String yearString = pickedYear + "";
                String monthString;
                String dayString;
                // the picker's month is zero-based until the user changes the date
                if (!dateChanged)
                    pickedMonth++;

                if (pickedMonth < 10) {
                    monthString = yearString + "-0" + pickedMonth;
                } else
                    monthString = yearString + "-" + pickedMonth;
                if (pickedDay < 10) {
                    dayString = monthString + "-0" + pickedDay;
                } else
                    dayString = monthString + "-" + pickedDay;

                dateChanged = false;
                dateSelected = true;
                deliveryDateText.setText(dayString);
                deliveryDateText.setVisibility(View.VISIBLE);
                // Revealing the hour section lets a time block be picked, which relies on
                // selectedDate set by this dialog.
                deliveryHourContainer.setVisibility(View.VISIBLE);

                activeDialog.dismiss();
            }
        });

        // Cancel button click of custom layout
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //dismiss dialog
                activeDialog.dismiss();
            }
        });
        activeDialog = builder.create();
        activeDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Not cancellable, so the dialog closes only through its OK or Cancel button.
        activeDialog.setCancelable(false);
        activeDialog.show();
    }

    /**
     * Date parts carried from the picker listener to the OK handler; pickedMonth is zero-based or
     * one-based depending on dateChanged.
     */
    private int pickedYear;
    private int pickedMonth;
    private int pickedDay;

    private TextView serviceTypeText;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 130 is the code passed when opening SetLocationActivity from the edit-address button; a
        // cancelled result keeps the old address.
        if (requestCode == 130) {
            if (resultCode == RESULT_OK) {
                address = data.getStringExtra(ExtraKeys.addressKey);
                latitude = data.getStringExtra(ExtraKeys.latitudeKey);
                longitude = data.getStringExtra(ExtraKeys.longitudeKey);
                addressEdit.setText(address);
                // After a new location the address becomes editable and gets focus with the
                // keyboard; the order takes the field's text, not the returned address.
                addressEdit.setEnabled(true);
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null)
                    imm.showSoftInput(addressEdit, InputMethodManager.SHOW_IMPLICIT);
                addressEdit.requestFocus();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The layout's back button calls this too, so both ways out log an unfinished order for
        // productName.
        AnalyticsLogger.logOrderNotCompleted(getApplicationContext(), productName);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: views first, then intent values that touch views, then listeners, then
        // the requests in initData that need both.
        setContentView(R.layout.activity_water_jug_order_booking);
        findViews();
        readIntentExtras();
        setClickListeners();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forces a fresh card load after returning from any other screen, such as AddCardActivity.
        needsCardFetch = true;
    }


    @Override
    public void onSubProductBrandsError(int code, String message) {
        Log.e(TAG, message);
        hideProgress();
        saveProfileAndOrder();
    }
}
