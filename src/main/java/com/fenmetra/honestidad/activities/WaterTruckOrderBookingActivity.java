/*
 * Books a water-truck delivery. It reads the location and any preselections from the launching
 * intent, then asks the presenters for water uses, product pids, truck capacities, service types
 * and payment methods, and fills the screen as each callback returns. The user picks a truck
 * capacity, a use type, a service type (with a date for programmed delivery), a payment method
 * and, for card payment, a saved card. Extra costs that match the chosen payment method and the
 * truck product are added to the shown total. The order button checks these choices in a fixed
 * sequence, then sends either a profile update followed by the order, or the order alone.
 */
package com.fenmetra.honestidad.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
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
import android.widget.TimePicker;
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
import com.fenmetra.honestidad.dataobject.ProductPid;
import com.fenmetra.honestidad.dataobject.ProductType;
import com.fenmetra.honestidad.dataobject.RequestedTanksP;
import com.fenmetra.honestidad.dataobject.ResponseTanks;
import com.fenmetra.honestidad.dataobject.ServiceType;
import com.fenmetra.honestidad.dataobject.TankType;
import com.fenmetra.honestidad.dataobject.TimeBlock;
import com.fenmetra.honestidad.dataobject.TimeDeliveryBlock;
import com.fenmetra.honestidad.dataobject.Token;
import com.fenmetra.honestidad.dataobject.WaterJugCategory;
import com.fenmetra.honestidad.dataobject.WaterTruck;
import com.fenmetra.honestidad.utils.AnalyticsLogger;
import com.fenmetra.honestidad.utils.DialogHelper;
import com.fenmetra.honestidad.utils.ExtraKeys;
import com.fenmetra.honestidad.utils.ResponseCodes;
import com.fenmetra.honestidad.utils.SharedPrefs;
import com.fenmetra.honestidad.utils.StorageKeys;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import app.adapter.BrandsAdapter;
import app.adapter.CardPopupAdapter;
import app.adapter.ObjectViewAdapter;
import app.adapter.SimpleListAdapter;
import app.adapter.TimeBlockAdapter;
import app.adapter.TypeModelAdapter;
import app.adapter.WaterTruckAdapter;
import app.network.api.BrandCallback;
import app.network.api.CheckoutCallback;
import app.network.api.ProductPidCallback;
import app.core.base.presenter.CatalogPresenter;
import app.presenter.CheckoutPresenter;
import app.presenter.WaterJugCategoryPresenter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Every network result lands in one of the callback methods below, so most fields start null or
 * empty and are filled asynchronously. The dialogs and click handlers read whatever has arrived so
 * far.
 */
public class WaterTruckOrderBookingActivity extends AppActivity
        implements CheckoutCallback, BrandCallback, BrandsAdapter.BrandSelectionListener,
        ProductPidCallback, WaterTruckAdapter.OnTruckClickListener {

    /**
     * Fixed product name. It is sent in the service-type query, the analytics event and the
     * payment-method retry, and is compared in onServiceTypesLoaded and the extra-cost detail
     * handler.
     */
    private static final String productName = ExtraKeys.truckType;
    private static final String jugName = ExtraKeys.carboyType;
    private DialogHelper dialogHelper;
    private CatalogPresenter catalogPresenter;

    private Button orderButton;
    private AlertDialog.Builder serviceTypeDialogBuilder;

    /**
     * Set in onProductPidsLoaded to the pid whose name equals the truck type. It stays null if no
     * entry matches, and it is sent as the pid of the single requested product.
     */
    private String productPid;
    private Brand selectedBrand;
    private EditText discountCodeEdit;
    private CheckoutPresenter orderPresenter;
    private TextView serviceTypeText;

    private String address;
    private String latitude;
    private String longitude;
    /**
     * Passed through unchanged to the success screen in onOrderPlaced.
     */
    String myLocation = "";

    /**
     * Order type from the intent. It goes into the service-type query string and into the order,
     * and onRequestError compares it on a not-found error.
     */
    private String chargeType;
    private boolean showTotal;
    private TimeBlock blockSchedule;
    private TimeDeliveryBlock selectedDeliveryBlock;
    private String preselectedPaymentName;
    private String preselectedServiceType;
    private TextView brandNameView;
    private EditText addressEdit;
    private ArrayList<ResponseTanks> preselectedTanks;
    private LinearLayout deliveryContainer;
    private TextView deliveryDateText;
    /**
     * Set only when a delivery block is tapped in showDeliveryBlocks; the order button does not
     * read it.
     */
    private Boolean hourSelected;
    private TextView useTypeText;
    private ImageView editAddressIcon;
    WaterTruckAdapter waterTruckAdapter;
    /**
     * Built fresh on each order-button tap and kept in the field, because onProfileUpdated sends
     * it later and onOrderPlaced edits it.
     */
    private NewOrder newOrder = null;
    /**
     * Null until onServiceTypesLoaded runs. showServiceTypes indexes this list with the position
     * tapped in the serviceTypeObjects list.
     */
    private List<ServiceType> serviceTypes = null;
    private ServiceType serviceType;
    private ArrayAdapter<String> serviceTypeAdapter;
    private List<ObjectView> serviceTypeObjects = null;
    private TextView containerText;
    /**
     * Base amount before extras. selectBrand resets it to 0, and refreshTotal reads it without
     * changing it.
     */
    private double totalAmount = 0.0;
    /**
     * Raw server name of the chosen service type. An empty string means nothing is chosen, which
     * the order button rejects.
     */
    private String serviceTypeKey = "";
    /**
     * Pid of the chosen payment method. An empty string means none, and it is reset to empty when
     * the placeholder is picked or the card conditions are declined.
     */
    private String paymentMethodPid = "";
    /**
     * Localized placeholder label. Picked items are compared with it to tell the placeholder from
     * a real choice.
     */
    private String selectText;

    private TextView totalView;
    private LinearLayout totalContainer;
    private LinearLayout backContainer;
    private LinearLayout timeSpinnerLayout;

    private TextView paymentDetailsView;
    private BrandsAdapter brandAdapter;

    private CardPopupAdapter cardsAdapter;
    private LinearLayout extraCostContainer;
    private TextView extraCostDetailView;
    private boolean dateChanged = false;
    /**
     * Filtered extra costs handed to ExtraCostDetailActivity. updateExtraCosts replaces it only
     * when its filter finds at least one cost.
     */
    private ArrayList<ExtraCost> extraCosts;
    private List<Brand> brandList = new ArrayList<>();
    private ArrayAdapter<String> paymentAdapter;
    public List<Product> products;

    private FrameLayout loadContainer;
    private LinearLayout cardChosenLayout;
    private String selectedCardPid;
    private TextView selectCardText;
    private ImageView reloadCardsIcon;
    private ImageView cardBrandIcon;
    private TextView cardNumberText;
    private LinearLayout myCardsContainer;
    /**
     * True while card payment is active. In that state the order button requires selectedCardPid
     * and attaches it to the order.
     */
    private boolean cardSelected;
    private List<AddCardResponse> cards = new ArrayList<>();

    private String selectedUseType;
    private List<String> useTypes = new ArrayList<>();

    private ArrayList<Phone> phones;
    private LinearLayout phoneContainer;
    private EditText phoneEdit;
    private ImageView scrollLeftIcon;
    private ImageView scrollRightIcon;

    private double extraCostTotal;

    /**
     * When true, the next tap on the card picker fetches cards from the server. onCardsLoaded
     * clears it so later taps reuse the list, and onResume sets it again so a card added in
     * AddCardActivity is fetched on return.
     */
    private boolean canOpenCards = true;

    /**
     * Set only when the date dialog is accepted; required before a programmed order is sent.
     */
    private Boolean dateSelected = Boolean.FALSE;

    /**
     * Refilled by showDeliveryBlocks for the chosen weekday and then pruned by
     * filterDeliveryBlocks.
     */
    private List<TimeDeliveryBlock> deliveryBlocks = new ArrayList<>();
    private String locationId;
    private EditText noteEdit;
    private List<PaymentMethod> paymentMethods = null;

    private List<ObjectView> paymentObjects = null;
    /**
     * Shared by the card-conditions dialog and the date dialog. Their button listeners dismiss
     * whichever of the two was created last.
     */
    private androidx.appcompat.app.AlertDialog activeDialog;
    private ProgressDialog progressDialog;

    private List<WaterTruck> waterTrucks = new ArrayList<>();
    /**
     * This and exchangeQuantity are reset to 0 by selectBrand. They drive the price texts and are
     * added to the payment-details intent only when positive.
     */
    private int containerQuantity;
    private TextView exchangeText;
    private int exchangeQuantity;
    private LinearLayout serviceTypeLayout;
    /**
     * Both calendars are created anew each time showDatePicker opens. Until then deliveryCalendar
     * is null, so showDeliveryBlocks and filterDeliveryBlocks need the date dialog to have been
     * opened first.
     */
    private Calendar minDateCalendar;
    private Calendar deliveryCalendar;
    /**
     * The picked fields seed from minDateCalendar, where the month is 0-based. The date listener
     * stores a 1-based month, and dateChanged tells the accept handler which form it holds.
     */
    private int pickedHour;
    private int pickedMinute;
    private int pickedDay;
    private int pickedMonth;
    private int pickedYear;
    private LinearLayout paymentMethodSpinner;
    private LinearLayout dateLayout;
    private LinearLayout selectCardSpinner;
    private LinearLayout useTypeSpinner;
    private TextView onlyLiquidQuantityView;
    private TextView liquidAndJugQuantityView;
    private RecyclerView recyclerWaterTruck;
    private LinearLayoutManager layoutManager;
    private WaterTruck selectedWaterTruck;
    private TimeBlockAdapter timeBlockAdapter;
    private SimpleListAdapter useTypeAdapter;

    /**
     * The local copy leaves the field untouched. For example, with totalAmount 120 and
     * extraCostTotal 30 it shows "$" plus the formatted "150.0". With totalAmount 0 the extras are
     * not added and the details link is hidden.
     */
    private void refreshTotal() {
        double totalAmount = this.totalAmount;
        if (totalAmount > 0) {
            totalAmount += extraCostTotal;
            paymentDetailsView.setVisibility(View.VISIBLE);
        } else {
            paymentDetailsView.setVisibility(View.GONE);
        }
        totalView.setText("$".concat(dialogHelper.formatPrice(String.valueOf(totalAmount))));
    }

    /**
     * Each presenter is built with the saved token and starts its request at once; the results
     * come back through this activity's callbacks. It must run after readIntentExtras and
     * bindViews, because it reads the location and charge type and writes to addressEdit.
     */
    private void initPresenters() {
        catalogPresenter = new CatalogPresenter(this, this, getSavedToken(this).getToken());
        catalogPresenter.loadWaterUses();
        catalogPresenter.loadProductPids();
        catalogPresenter.loadTruckCapacities();

        new WaterJugCategoryPresenter(this, this, getSavedToken(this).getToken());

        orderPresenter = new CheckoutPresenter(this, this, getSavedToken(this).getToken());

        // For example, latitude "19.4", longitude "-99.1" and charge type "X" give
        // "service-types?latlang=19.4,-99.1&type=X&productName=" followed by productName.
        String serviceTypeFilters = "service-types?latlang="
                + latitude + "," + longitude
                + "&type=" + chargeType + "&productName=" + productName;

        orderPresenter.loadServiceTypes(serviceTypeFilters);
        orderPresenter.loadPaymentMethodsFor(ExtraKeys.truckType);

        // Shows the intent address read-only. The field becomes editable only after a new location
        // returns in onActivityResult.
        addressEdit.setText(address);
        addressEdit.setEnabled(false);
    }

    /**
     * textView is the payment-method label. Cancel resets it to the placeholder and clears
     * paymentMethodPid, so the screen never shows a card choice without a pid.
     */
    private void showCardConditions(TextView textView) {
        androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(this);
        LayoutInflater inflater = this.getLayoutInflater();
        View mView = inflater.inflate(R.layout.dialog_card_conditions, null);
        alertDialogBuilder.setView(mView);
        Button acceptButton = mView.findViewById(R.id.accept_button);
        acceptButton.setBackgroundResource(R.drawable.bg_waterjug_button);
        Button cancelButton = mView.findViewById(R.id.cancel_button);
        cancelButton.setBackgroundResource(R.drawable.bg_rectangle_blue);
        cancelButton.setTextColor(ContextCompat.getColor(this, R.color.main_water_color));

        TextView titleView = mView.findViewById(R.id.title);
        TextView infoView = mView.findViewById(R.id.info);

        // activeDialog holds this dialog too. Accepting records consent in the
        // stored token so the dialog is not shown again.
        acceptButton.setOnClickListener(view -> {
            activeDialog.dismiss();
            Token token = getSavedToken(this);
            token.setCardConditions(true);
            SharedPrefs.putObject(this, StorageKeys.tokenKey, token);
            showCardPayment();
        });

        cancelButton.setOnClickListener(view -> {
            activeDialog.dismiss();
            paymentMethodPid = "";
            textView.setText(selectText);
        });

        // The button listeners above read activeDialog. It is assigned here before show(), so by
        // the time a button is tapped it holds this dialog.
        activeDialog = alertDialogBuilder.create();
        activeDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        activeDialog.setCancelable(false);
        activeDialog.show();
    }

    /**
     * Lists the cards through cardsAdapter. Tapping one stores its pid in selectedCardPid and
     * shows its number after four asterisks with a brand icon.
     */
    private void showCardList() {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View promptsView = li.inflate(R.layout.dialog_list, null);
        final ListView lv = promptsView.findViewById(R.id.mylistview);
        TextView addCardListItem = promptsView.findViewById(R.id.add_card_list_item);
        addCardListItem.setVisibility(View.VISIBLE);
        // The adapter wraps the same cards list that onCardsLoaded fills, so it is notified before
        // being attached.
        cardsAdapter.notifyDataSetChanged();
        lv.setAdapter(cardsAdapter);
        builder1.setTitle(getString(R.string.select_option));
        builder1.setView(promptsView);
        builder1.setCancelable(true);
        AlertDialog alertDialog = builder1.create();
        lv.setOnItemClickListener((parent, view, position, id) -> {
            alertDialog.dismiss();
            cardNumberText.setText("**** " + cards.get(position).getCard_number());

            // The brand is matched by lower-cased substring: text containing "visa" or
            // "mastercard" gets that icon, and any other brand, including null, gets the American
            // Express icon.
            if (cards.get(position).getBrand() != null && cards.get(position).getBrand().toLowerCase().contains("visa")) {
                cardBrandIcon.setImageResource(R.drawable.ic_visa);
            } else if (cards.get(position).getBrand() != null && cards.get(position).getBrand().toLowerCase().contains("mastercard")) {
                cardBrandIcon.setImageResource(R.drawable.ic_mastercard);
            } else {
                cardBrandIcon.setImageResource(R.drawable.ic_american_express);
            }

            selectCardText.setVisibility(View.GONE);
            cardChosenLayout.setVisibility(View.VISIBLE);
            selectedCardPid = cards.get(position).getPid();
        });

        // Opens the add-card screen. When the user comes back, onResume sets canOpenCards, so the
        // next tap fetches the updated list.
        addCardListItem.setOnClickListener(v -> {
            alertDialog.dismiss();
            startActivity(new Intent(WaterTruckOrderBookingActivity.this, AddCardActivity.class));
        });
        alertDialog.show();
    }

    /**
     * Keeps the extra costs of the current service type that list the chosen payment pid and a
     * product named as the truck type. It does nothing until a service type is set.
     */
    private void updateExtraCosts() {
        if (serviceType != null && serviceType.getExtraCosts() != null) {
            ArrayList<ExtraCost> filteredExtraCosts = new ArrayList<>();
            for (ExtraCost extraCost : serviceType.getExtraCosts()) {
                if (extraCost.getPaymentMethods() != null) {
                    for (PaymentMethod paymentMethod : extraCost.getPaymentMethods()) {
                        if (paymentMethod.getPid().equals(paymentMethodPid) && extraCost.getProducts().size() > 0) {
                            for (ProductType productType : extraCost.getProducts()) {
                                if (ExtraKeys.truckType.equals(productType.getName())) {
                                    filteredExtraCosts.add(extraCost);
                                }
                            }
                        }
                    }
                }
            }
            // For example, matches costing 20 and 15 set extraCostTotal to 35 and refresh the
            // total. With no match only the container is hidden.
            if (filteredExtraCosts.size() > 0) {
                extraCostContainer.setVisibility(View.VISIBLE);
                extraCostTotal = sumExtraCosts(filteredExtraCosts);
                refreshTotal();
                extraCosts = filteredExtraCosts;
            } else {
                extraCostContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Must run after bindViews, because every view used here is looked up there.
     */
    public void setClickListeners() {

        serviceTypeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showServiceTypes();
            }
        });
        dateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker();
            }
        });
        paymentMethodSpinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPaymentMethods();
            }
        });
        // The first tap after onCreate or onResume fetches cards; later taps reopen the list
        // already loaded.
        selectCardSpinner.setOnClickListener(view -> {
            if (canOpenCards) {
                requestCards();
            } else {
                showCardList();
            }
        });
        extraCostDetailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WaterTruckOrderBookingActivity.this, ExtraCostDetailActivity.class);
                intent.putParcelableArrayListExtra(ExtraKeys.paymentExtraCostKey, extraCosts);
                if (productName.equals(ExtraKeys.stationaryType)) {
                    intent.putExtra(ExtraKeys.waterTruckFlagKey, true);
                }
                startActivity(intent);
            }
        });
        orderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replaces any order object built by an earlier tap.
                newOrder = new NewOrder();

                InputMethodManager inputMethodManager =
                        (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(noteEdit.getWindowToken(),0);

                // Double.parseDouble throws on a null or non-numeric string, so latitude and
                // longitude must be present, either from the intent or from the location result.
                newOrder.setLatitude(Double.parseDouble(latitude));
                newOrder.setLongitude(Double.parseDouble(longitude));
                newOrder.setAddress(addressEdit.getText().toString());
                newOrder.setDiscCode(discountCodeEdit.getText().toString());
                newOrder.setLocationId(locationId);
                newOrder.setReference(noteEdit.getText().toString());
                newOrder.setChargeType(chargeType);

                // The checks run in a fixed order: truck, use type, service type, date for
                // programmed service, payment method, card for card payment, then phone when its
                // field is shown. Each failure shows a dialog and returns before anything is sent.
                if (selectedWaterTruck == null) {
                    dialogHelper.showInfoDialog("", getString(R.string.no_select_water_truck), WaterTruckOrderBookingActivity.this);
                    return;
                }
                // One product line: the truck product pid, quantity 1 and the selected capacity as
                // its weight. For example, a 10000 truck gives (productPid, 1, 10000).
                List<RequestedTanksP> list = new ArrayList<>();
                RequestedTanksP requestedTanks = new RequestedTanksP();
                requestedTanks.setPid(productPid);
                requestedTanks.setQuantity(1);
                requestedTanks.setWeight(selectedWaterTruck.getCapacity());
                list.add(requestedTanks);

                if (list.size() > 0) {
                    newOrder.setRequestedProducts(list);
                }

                if (TextUtils.isEmpty(selectedUseType)) {
                    dialogHelper.showInfoDialog("", getString(R.string.no_type_of_use), WaterTruckOrderBookingActivity.this);
                    return;
                }

                newOrder.setWaterUse(selectedUseType);

                if (serviceTypeKey.equals("")) {
                    dialogHelper.showInfoDialog("", getString(R.string.no_type_service), WaterTruckOrderBookingActivity.this);
                    return;
                }

                // The programmed date is sent as the text built by showDatePicker, in the form
                // year-MM-dd HH:mm:ss.
                if (serviceTypeKey.equals(ExtraKeys.programmedType)) {
                    if (!dateSelected) {
                        dialogHelper.showInfoDialog("", getString(R.string.no_date), WaterTruckOrderBookingActivity.this);
                        return;
                    } else {
                        newOrder.setProgrammedDate(deliveryDateText.getText().toString());
                    }
                }

                if (paymentMethodPid.equals("")) {
                    dialogHelper.showInfoDialog("", getString(R.string.no_payment_method), WaterTruckOrderBookingActivity.this);
                    return;
                }

                newOrder.setPaymentMethodPid(paymentMethodPid);

                // A stored card pid is sent only while card payment is active, so a card chosen
                // before switching to another method is left out.
                if (selectedCardPid != null && cardSelected) {
                    newOrder.setCardPid(selectedCardPid);
                }
                if (cardSelected && selectedCardPid == null) {
                    dialogHelper.showInfoDialog("", getString(R.string.choose_a_card), WaterTruckOrderBookingActivity.this);
                    return;
                }

                newOrder.setVersion(24);

                // The phone field is visible only when the profile is not marked updated;
                // bindViews sets this.
                if (phoneContainer.getVisibility() == View.VISIBLE && TextUtils.isEmpty(phoneEdit.getText().toString())) {
                    dialogHelper.showInfoDialog("", getString(R.string.phone_number_error), WaterTruckOrderBookingActivity.this);
                    return;
                }

                // The progress dialog is closed by onOrderPlaced, onOrderRejected,
                // onProfileUpdateError or onRequestError.
                showProgress(getString(R.string.sending_request));

                Token token = getSavedToken(WaterTruckOrderBookingActivity.this);

                // Users whose profile is not marked updated first send their phone and address.
                // onProfileUpdated then stores them in the token and places the order, so the order
                // waits on that response.
                if (token.getProfileUpdated() == null || !token.getProfileUpdated()) {
                    // Builds {"phones":[{"number":...}],"address":...}. The same number is also
                    // kept in the phones field, so onProfileUpdated can store it in the token.
                    JsonObject profile = new JsonObject();
                    JsonArray phonesArray = new JsonArray();
                    JsonObject phone = new JsonObject();
                    phone.addProperty("number", phoneEdit.getText().toString());
                    phonesArray.add(phone);
                    profile.add("phones", phonesArray);
                    phones = new ArrayList<>();
                    phones.add(new Phone(phoneEdit.getText().toString()));
                    profile.addProperty("address", addressEdit.getText().toString());

                    orderPresenter.updateProfile(token.getPerson().getUser().getPid(), profile);
                } else {
                    orderPresenter.placeOrder(serviceTypeKey, newOrder);
                }
            }
        });

        // Brand and amounts go to the details screen. Quantities and the extra cost are added to
        // the intent only when they are positive.
        paymentDetailsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(WaterTruckOrderBookingActivity.this, WaterJugPaymentDetailActivity.class);
                intent.putExtra("water_payment_detail_brand", selectedBrand);
                if (exchangeQuantity > 0) {
                    intent.putExtra("water_payment_exchange", exchangeQuantity);
                }
                if (containerQuantity > 0) {
                    intent.putExtra("water_payment_container", containerQuantity);
                }
                if (extraCostTotal > 0) {
                    intent.putExtra("water_payment_extra_cost", extraCostTotal);
                }
                startActivity(intent);
            }
        });

        backContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        editAddressIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WaterTruckOrderBookingActivity.this, SetLocationActivity.class);
                intent.putExtra(ExtraKeys.editAddressKey, true);
                intent.putExtra(ExtraKeys.addressKey, address);
                intent.putExtra(ExtraKeys.latitudeKey, latitude);
                intent.putExtra(ExtraKeys.longitudeKey, longitude);

                // Request code 130 is the one checked in onActivityResult.
                startActivityForResult(intent, 130);
            }
        });

        scrollLeftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scrolls back one item. When the first fully visible position is 0, or -1 because
                // none is fully visible, nothing happens.
                int firstVisible = layoutManager.findFirstCompletelyVisibleItemPosition();
                if (firstVisible > 0) {
                    layoutManager.smoothScrollToPosition(recyclerWaterTruck, null, firstVisible - 1);
                }
            }
        });

        scrollRightIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Scrolls forward one item from the last fully visible position. A result of 0 or
                // -1 does nothing.
                int lastItem = layoutManager.findLastCompletelyVisibleItemPosition();
                if (lastItem > 0 && lastItem < waterTruckAdapter.getItemCount()) {
                    layoutManager.smoothScrollToPosition(recyclerWaterTruck, null, lastItem + 1);
                }
            }
        });

        timeSpinnerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDeliveryBlocks();
            }
        });

        useTypeSpinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showUseTypes();
            }
        });
    }

    private void filterDeliveryBlocks() {
        // Blocks starting less than two hours from now are dropped
        final Calendar limit = Calendar.getInstance();
        limit.setTime(new Date());
        limit.add(Calendar.HOUR_OF_DAY, 2);

        // For example, at 10:30 the limit is 12:30. On the same day, a block starting "12" is set
        // to 12:00, which is before the limit, so it is removed; a block starting "13" stays. On a
        // later day every block stays.
        Calendar availableHourCalendar;
        Iterator<TimeDeliveryBlock> itr = deliveryBlocks.iterator();
        availableHourCalendar = Calendar.getInstance();
        // The copy takes its day from the date dialog. Only the hour and minute are then
        // overwritten for each block.
        availableHourCalendar.setTime(deliveryCalendar.getTime());
        while (itr.hasNext()) {
            TimeDeliveryBlock block = itr.next();
            // Only the first two characters are parsed as the hour, so init hours must start with
            // two digits, as in "09:00"; the block's minutes are ignored.
            String timeBlock = block.getInitHour().substring(0, 2);
            if (!TextUtils.isEmpty(timeBlock)) {
                availableHourCalendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(timeBlock));
                availableHourCalendar.set(Calendar.MINUTE, 0);
                if (availableHourCalendar.before(limit)) {
                    itr.remove();
                }
            }
        }
        // When every block is removed, one message-only block is added, so the list shows the
        // no-schedules text instead of being empty.
        if (deliveryBlocks.size() == 0) {
            TimeDeliveryBlock timeBlock = new TimeDeliveryBlock();
            timeBlock.setMessage(getString(R.string.no_schedules_available));
            deliveryBlocks.add(timeBlock);
        }
    }

    /**
     * Shows the card picker in its not-yet-chosen state and sets cardSelected, so the order now
     * requires a card.
     */
    private void showCardPayment() {
        selectCardSpinner.setVisibility(View.VISIBLE);
        cardChosenLayout.setVisibility(View.GONE);
        reloadCardsIcon.setVisibility(View.GONE);
        cardSelected = true;
        myCardsContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Plain sum of the costs; an empty list gives 0.
     */
    private double sumExtraCosts(ArrayList<ExtraCost> extraCosts) {
        double total = 0;
        for (ExtraCost extraCost : extraCosts) {
            total += extraCost.getCost();
        }
        return total;
    }


    /**
     * The reply arrives in onCardsLoaded or onCardsError, and both hide the progress dialog.
     */
    private void requestCards() {
        showProgress(getResources().getString(R.string.loading));
        orderPresenter.loadCards();
    }

    /**
     * Missing string extras come back null and showTotal defaults to false. selectedUseType is
     * overwritten only when the water-use extra is present.
     */
    private void readIntentExtras() {
        address = getIntent().getStringExtra(ExtraKeys.addressKey);
        latitude = getIntent().getStringExtra(ExtraKeys.latitudeKey);
        longitude = getIntent().getStringExtra(ExtraKeys.longitudeKey);
        chargeType = getIntent().getStringExtra(ExtraKeys.orderTypeKey);
        getIntent().getStringExtra(ExtraKeys.waterJugCategoryPidKey);
        getIntent().getStringExtra(ExtraKeys.waterJugCategoryNameKey);
        locationId = getIntent().getStringExtra("locationId");
        myLocation = getIntent().getStringExtra(ExtraKeys.myLocationKey);
        showTotal = getIntent().getBooleanExtra(ExtraKeys.showTotalKey, false);
        blockSchedule = getIntent().getParcelableExtra(ExtraKeys.selectedBlockKey);
        preselectedPaymentName = getIntent().getStringExtra(ExtraKeys.paymentTypeKey);
        preselectedServiceType = getIntent().getStringExtra(ExtraKeys.serviceTypeKey);
        preselectedTanks = getIntent().getParcelableArrayListExtra(ExtraKeys.previousRequestedProductsKey);
        if (getIntent().hasExtra(ExtraKeys.waterUseKey)) {
            selectedUseType = getIntent().getStringExtra(ExtraKeys.waterUseKey);
        }
    }

    /**
     * Looks up views and creates the adapters. waterTrucks, useTypes and cards are handed to their
     * adapters as shared lists, so the load callbacks fill them in place and then notify.
     */
    public void bindViews() {
        TextView onlyLiquidLess = findViewById(R.id.onlyLiquidLess);
        TextView onlyLiquidMore = findViewById(R.id.onlyLiquidMore);
        onlyLiquidQuantityView = findViewById(R.id.onlyLiquidQuantity);

        TextView liquidAndJugLess = findViewById(R.id.liquidAndJugLess);
        liquidAndJugQuantityView = findViewById(R.id.liquidAndJugQuantity);
        TextView liquidAndJugMore = findViewById(R.id.liquidAndJugMore);

        recyclerWaterTruck = findViewById(R.id.recycler_view_water_truck);
        serviceTypeLayout = findViewById(R.id.serviceTypeSpinner);
        serviceTypeText = serviceTypeLayout.findViewById(R.id.select_text_spinner);
        loadContainer = findViewById(R.id.load_container);
        deliveryContainer = findViewById(R.id.delivery_container);
        deliveryDateText = findViewById(R.id.text_view_delivery_date);
        dateLayout = findViewById(R.id.dateTimePicker);
        LinearLayout timeBlockPicker = findViewById(R.id.timeBlockPicker);
        // The truck's date dialog sets the hour too, and no delivery blocks come for trucks.
        timeBlockPicker.setVisibility(View.GONE);
        paymentMethodSpinner = findViewById(R.id.payment_method_spinner);
        myCardsContainer = findViewById(R.id.my_cards_container);
        selectCardSpinner = findViewById(R.id.select_card);
        selectCardText = selectCardSpinner.findViewById(R.id.select_text_spinner);
        cardChosenLayout = selectCardSpinner.findViewById(R.id.card_choosed);
        reloadCardsIcon = findViewById(R.id.reload_cards);
        cardBrandIcon = cardChosenLayout.findViewById(R.id.card_brand);
        cardNumberText = cardChosenLayout.findViewById(R.id.card_number);

        extraCostContainer = findViewById(R.id.extra_cost_container);
        extraCostDetailView = findViewById(R.id.extra_cost_detail);
        discountCodeEdit = findViewById(R.id.code_value);
        noteEdit = findViewById(R.id.note);
        orderButton = findViewById(R.id.btn_order);
        exchangeText = findViewById(R.id.textView_exchange);
        containerText = findViewById(R.id.textView_container);

        totalView = findViewById(R.id.total);
        totalContainer = findViewById(R.id.total_container);
        backContainer = findViewById(R.id.back_container);
        paymentDetailsView = findViewById(R.id.payment_details);
        brandNameView = findViewById(R.id.brand_name);
        addressEdit = findViewById(R.id.address_edittext);
        editAddressIcon = findViewById(R.id.edit_address);
        TextView deliveryHour = findViewById(R.id.text_view_delivery_hour);
        LinearLayout deliveryHourContainer = findViewById(R.id.delivery_hour_container);
        scrollLeftIcon = findViewById(R.id.scrollToLeft);
        scrollRightIcon = findViewById(R.id.scrollToRight);
        timeSpinnerLayout = findViewById(R.id.timeSpinner);
        useTypeSpinner = findViewById(R.id.useTypeSpinner);
        useTypeText = useTypeSpinner.findViewById(R.id.select_text_spinner);
        phoneContainer = findViewById(R.id.tel_container);
        phoneEdit = findViewById(R.id.tel_value);


        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerWaterTruck.setLayoutManager(layoutManager);

        waterTruckAdapter = new WaterTruckAdapter(waterTrucks, this);
        recyclerWaterTruck.setAdapter(waterTruckAdapter);

        useTypeAdapter = new SimpleListAdapter(useTypes);

        dialogHelper = new DialogHelper(this);

        selectText = getResources().getString(R.string.select_option);
        // Both spinner adapters start with the placeholder item before any data arrives.
        serviceTypeAdapter = new ArrayAdapter<String>(this, R.layout.custom_xml_spinner_layout);
        serviceTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        serviceTypeAdapter.add(selectText);

        paymentAdapter = new ArrayAdapter<String>(this, R.layout.custom_xml_spinner_layout);
        paymentAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        paymentAdapter.add(selectText);

        cardsAdapter = new CardPopupAdapter(this, R.layout.item_card, cards);

        progressDialog = new ProgressDialog(this);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Fixed window size of 500 by 500 pixels for the progress dialog.
        progressDialog.getWindow().setLayout(500, 500);

        dialogHelper.isNetworkAvailable(this);

        if (showTotal) {
            totalContainer.setVisibility(View.VISIBLE);
        } else {
            totalContainer.setVisibility(View.GONE);
        }

        // The phone field is shown when there is no token or the profile-updated flag is null or
        // false. The order button uses the same flag to decide whether to update the profile
        // first.
        Token token = getSavedToken(this);
        if (token != null && token.getProfileUpdated() != null && token.getProfileUpdated()) {
            phoneContainer.setVisibility(View.GONE);
        } else {
            phoneContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Does nothing if the dialog is not showing, so every callback can call it unconditionally.
     */
    private void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * The dialog is shown first, then the custom layout with the given text is set as its content.
     * It is made non-cancelable so it stays until a callback hides it.
     */
    private void showProgress(String text) {
        progressDialog.show();
        LayoutInflater inflater = this.getLayoutInflater();
        View mView = inflater.inflate(R.layout.custom_progressdialog, null);
        TextView textView = mView.findViewById(R.id.progress_text);
        progressDialog.setContentView(mView);
        textView.setText(text);
        progressDialog.setCancelable(false);
    }

    /**
     * Needs selectedBrand to be non-null. For example, exchangeQuantity 2 at a price of 35 shows
     * "$" plus the formatted "70.0". A null price leaves its text unchanged.
     */
    private void updateExchangePrices() {
        if (selectedBrand.getPriceExchange() != null) {
            exchangeText.setText("$".concat(dialogHelper.formatPrice(String.valueOf(exchangeQuantity * selectedBrand.getPriceExchange()))));
        }
        if (selectedBrand.getPriceContainer() != null) {
            containerText.setText("$".concat(dialogHelper.formatPrice(String.valueOf(containerQuantity * selectedBrand.getPriceContainer()))));
        }
    }

    /**
     * Builds one truck per capacity, replacing the old list. A null or empty list leaves the
     * trucks and the loading overlay as they were.
     */
    @Override
    public void onTruckCapacitiesLoaded(List<Integer> capacities) {
        if (capacities != null && capacities.size() > 0) {
            waterTrucks.clear();
            for (int i = 0; i < capacities.size(); i++) {
                WaterTruck waterTruck = new WaterTruck();
                waterTruck.setCapacity(capacities.get(i));
                waterTrucks.add(waterTruck);
            }

            // A truck is marked selected when its capacity equals any preselected tank weight.
            // selectedWaterTruck ends as the last such truck; for example, capacities [5000,
            // 10000] with weight 10000 select the second one.
            if (preselectedTanks != null && preselectedTanks.size() > 0) {
                for (int i = 0; i < waterTrucks.size(); i++) {
                    for (int j = 0; j < preselectedTanks.size(); j++) {
                        if (waterTrucks.get(i).getCapacity() == preselectedTanks.get(j).getWeight()) {
                            waterTrucks.get(i).setSelected(true);
                            selectedWaterTruck = waterTrucks.get(i);
                            break;
                        }
                    }
                }
            }
            waterTruckAdapter.notifyDataSetChanged();
            updateLoadingVisibility();
        }
    }

    /**
     * Either branch closes the screen after the dialog; only the message depends on the not-found
     * code.
     */
    @Override
    public void onBrandsError(int code, String message) {
        hideProgress();
        if (code == ResponseCodes.notFoundCode) {
            dialogHelper.showInfoDialogAndFinish("", getString(R.string.no_water_jug_brands), this);
        } else {
            dialogHelper.showInfoDialogAndFinish("", getString(R.string.error_info_order), this);
        }
    }

    /**
     * Only records the choice and confirms it with a toast. The order button reads
     * selectedWaterTruck.
     */
    @Override
    public void onTruckClick(WaterTruck waterTruck) {
        selectedWaterTruck = waterTruck;
        Toast.makeText(this, getString(R.string.you_selected) + " " + selectedWaterTruck.getCapacity() + "lts", Toast.LENGTH_SHORT).show();
    }

    /**
     * Needs paymentObjects, which onPaymentMethodsLoaded creates. A tapped label is mapped to its
     * server name and then to that method's pid.
     */
    public void showPaymentMethods() {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View promptsView = li.inflate(R.layout.dialog_list, null);
        final ListView lv = promptsView.findViewById(R.id.mylistview);
        String[] listForPaymentMethods = new String[paymentObjects.size()];
        for (int i = 0; i < listForPaymentMethods.length; i++) {
            listForPaymentMethods[i] = paymentObjects.get(i).getView().toString();
        }
        lv.setAdapter(new TypeModelAdapter(this, listForPaymentMethods, false));
        builder1.setTitle(getString(R.string.select_option));
        builder1.setView(promptsView);
        builder1.setCancelable(false);
        AlertDialog alertDialog = builder1.create();
        alertDialog.show();
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String paymentType = listForPaymentMethods[position];
                if (!paymentType.equals(selectText)) {
                    for (ObjectView objectView : paymentObjects) {
                        if (objectView.getView().equals(paymentType)) {
                            paymentType = objectView.getName();
                            break;
                        }
                    }

                    for (PaymentMethod paymentMethod : paymentMethods) {
                        if (paymentMethod.getName().equals(paymentType)) {
                            paymentMethodPid = paymentMethod.getPid();
                            break;
                        }
                    }
                } else {
                    paymentMethodPid = "";
                }
                TextView textView = paymentMethodSpinner.findViewById(R.id.select_text_spinner);
                textView.setText(listForPaymentMethods[position]);
                alertDialog.cancel();
                // The card flow starts only when the mapped server name equals "card". The
                // placeholder keeps its label here, so it falls into the other branch, which hides
                // the cards and clears cardSelected.
                if (paymentType.equals("card")) {
                    Token token = getSavedToken(WaterTruckOrderBookingActivity.this);
                    // If consent is already stored, the card picker opens directly. Otherwise the
                    // conditions dialog opens it after consent is accepted.
                    if (token.getCardConditions() != null && token.getCardConditions()) {
                        showCardPayment();
                    } else {
                        showCardConditions(textView);
                    }
                } else {
                    myCardsContainer.setVisibility(View.GONE);
                    cardSelected = false;
                }
                // Run after every choice, so the extra costs always follow the current method.
                updateExtraCosts();
            }
        });
    }

    /**
     * A toast is shown instead of the list while no service types have loaded.
     */
    public void showServiceTypes() {
        if (serviceTypeObjects == null || serviceTypeObjects.size() == 0) {
            Toast.makeText(this, getString(R.string.type_service_not_available), Toast.LENGTH_LONG).show();
        } else {
            serviceTypeDialogBuilder = new AlertDialog.Builder(this);
            LayoutInflater inflater = this.getLayoutInflater();
            View mView = inflater.inflate(R.layout.dialog_list_service_types, null);
            serviceTypeDialogBuilder.setView(mView);
            serviceTypeDialogBuilder.setCancelable(true);
            ListView listView = mView.findViewById(R.id.mylistview);
            AlertDialog alertDialog = serviceTypeDialogBuilder.create();
            alertDialog.setTitle(getString(R.string.select_option));

            listView.setAdapter(
                    new ObjectViewAdapter(this, R.layout.item_list, serviceTypeObjects, "type"));
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The tapped label is mapped back to its server name, which is stored in
                    // serviceTypeKey. A programmed type, matched case-insensitively, shows the
                    // delivery date section.
                    if (serviceTypeObjects.size() > position) {
                        serviceTypeText.setText(serviceTypeObjects.get(position).getView());
                        String serviceType = serviceTypeObjects.get(position).getView();
                        if (!serviceType.equals(selectText)) {
                            for (ObjectView objectView : serviceTypeObjects) {
                                if (objectView.getView().equals(serviceType)) {
                                    serviceTypeKey = objectView.getName();
                                    serviceType = objectView.getName();
                                    break;
                                }
                            }

                            if (serviceType.toLowerCase().equals(ExtraKeys.programmedType)) {
                                deliveryContainer.setVisibility(View.VISIBLE);
                            } else {
                                deliveryContainer.setVisibility(View.GONE);
                            }

                            WaterTruckOrderBookingActivity.this.serviceType = serviceTypes.get(position);

                            // Extras are recomputed here only if a payment method is already set;
                            // otherwise showPaymentMethods computes them later.
                            if (!TextUtils.isEmpty(paymentMethodPid)) {
                                updateExtraCosts();
                            }
                        }
                    }
                    alertDialog.cancel();
                }
            });
            alertDialog.show();
        }
    }

    /**
     * The task flags clear the back stack, so Back from the success screen does not return here.
     * The bundle carries the response, myLocation and the entered promo code.
     */
    @Override
    public void onOrderPlaced(OrderResponse orderResponse) {
        hideProgress();
        Intent intent = new Intent(WaterTruckOrderBookingActivity.this, OrderSuccessfullyPlacedActiivty.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Changes the order's payment field from the pid to the method name.
        for (PaymentMethod paymentMethod : paymentMethods) {
            if (paymentMethodPid.equals(paymentMethod.getPid())) {
                newOrder.setPaymentMethodPid(paymentMethod.getName());
            }
        }

        Bundle bundle = new Bundle();
        bundle.putParcelable("serviceRequest", orderResponse);
        bundle.putString(ExtraKeys.myLocationKey, myLocation);
        bundle.putString(ExtraKeys.promoCodeKey, discountCodeEdit.getText().toString());

        intent.putExtras(bundle);
        startActivity(intent);
        overridePendingTransition(R.animator.enter_from_right, R.animator.exit_to_left);
    }

    /**
     * Needs deliveryCalendar from the date dialog and blockSchedule from the intent. It loads that
     * weekday's blocks, then prunes them.
     */
    public void showDeliveryBlocks() {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View promptsView = li.inflate(R.layout.dialog_recycler_view_list, null);
        RecyclerView listView = promptsView.findViewById(R.id.recycler_view_list);

        deliveryBlocks.clear();
        if (deliveryCalendar.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
            deliveryBlocks.addAll(blockSchedule.getSaturdayBlocks());
        } else if (deliveryCalendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
            deliveryBlocks.addAll(blockSchedule.getSundayBlocks());
        } else {
            deliveryBlocks.addAll(blockSchedule.getWeekdayBlocks());
        }

        filterDeliveryBlocks();
        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.setAdapter(timeBlockAdapter);

        builder1.setTitle(R.string.slide_to_selecct);
        builder1.setView(promptsView);
        builder1.setCancelable(true);
        AlertDialog alertDialog = builder1.create();
        alertDialog.show();
        // Tapping a block stores it and sets the label to "from X to Y" using its start and close
        // hours.
        timeBlockAdapter.setOnBlockClickListener(new TimeBlockAdapter.OnBlockClickListener() {

            @Override
            public void onBlockClick(TimeDeliveryBlock block) {
                hourSelected = true;
                selectedDeliveryBlock = block;
                TextView textView = timeSpinnerLayout.findViewById(R.id.select_text_spinner);
                if (!TextUtils.isEmpty(selectedDeliveryBlock.getCloseHour()) && !TextUtils.isEmpty(selectedDeliveryBlock.getCloseHour())) {
                    textView.setText(getString(R.string.from) + selectedDeliveryBlock.getInitHour() + getString(R.string.to) + selectedDeliveryBlock.getCloseHour());
                }
                alertDialog.dismiss();
            }
        });


    }

    /**
     * The list shows useTypes through the shared adapter. A tap sets selectedUseType, which the
     * order button requires.
     */
    public void showUseTypes() {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View promptsView = li.inflate(R.layout.dialog_recycler_view_list, null);
        RecyclerView listView = promptsView.findViewById(R.id.recycler_view_list);

        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.setAdapter(useTypeAdapter);

        builder1.setTitle(R.string.slide_to_selecct);
        builder1.setView(promptsView);
        builder1.setCancelable(true);
        AlertDialog alertDialog = builder1.create();
        alertDialog.show();
        useTypeAdapter.setOnItemClickListener(new SimpleListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String text) {
                alertDialog.dismiss();
                selectedUseType = text;
                useTypeText.setText(text);
            }
        });
    }

    /**
     * Replaces the use list when it is non-empty. The label shows a use from the intent only if it
     * matches a loaded entry, but selectedUseType keeps the intent value either way.
     */
    @Override
    public void onWaterUsesLoaded(List<String> waterUses) {
        if (waterUses != null && waterUses.size() > 0) {
            useTypes.clear();
            useTypes.addAll(waterUses);
            useTypeAdapter.notifyDataSetChanged();
            updateLoadingVisibility();
        }

        if (!TextUtils.isEmpty(selectedUseType)) {
            for (int i = 0; i < useTypes.size(); i++) {
                if (selectedUseType.equals(useTypes.get(i))) {
                    useTypeText.setText(selectedUseType);
                }
            }
        }
    }

    @Override
    public void onBrandsLoaded(List<Brand> brands) {

    }

    @Override
    public void onWaterUseError(int code, String message) {
        dialogHelper.showInfoDialogAndFinish("", message, this);
    }

    /**
     * The first brand is marked selected and applied through selectBrand, which resets the
     * quantities and the total.
     */
    @Override
    public void onSubProductBrandsLoaded(List<Brand> brands) {
        if (brands != null) {
            brandList.clear();
            brandList.addAll(brands);
            if (brandList.size() > 0) {
                brandList.get(0).setSelected(true);
                selectBrand(brandList.get(0));
            }
            brandAdapter.notifyDataSetChanged();
        }
        updateLoadingVisibility();
    }

    /**
     * 401 logs out, and 404 shows the message. Once products, service types and payment methods
     * are all loaded, a no-network code shows a network message and any other non-null message
     * closes the screen. Before that, the message is only shown.
     */
    @Override
    public void onRequestError(int code, String message) {
        // The nested branch shows the same dialog for both charge types.
        hideProgress();
        if (code == ResponseCodes.unauthorizedCode) {
            dialogHelper.logout(this);
        } else if (code == ResponseCodes.notFoundCode) {
            if (chargeType.equals(ExtraKeys.waterType)) {
                dialogHelper.showInfoDialog("", message, this);
            } else dialogHelper.showInfoDialog("", message, this);
        } else if (products != null && serviceTypes != null && paymentMethods != null) {
            if (code == ResponseCodes.NO_NETWORK) {
                dialogHelper.showInfoDialog("", getString(R.string.server_nerwork), this);
            } else if (message != null) {
                dialogHelper.showInfoDialogAndFinish("", message, this);
            }
        } else {
            dialogHelper.showInfoDialog("", message, this);
        }
    }

    /**
     * Switching brand resets the total and both quantities to 0, so the prices are recomputed from
     * zero.
     */
    @Override
    public void selectBrand(Brand brand) {
        selectedBrand = brand;
        brandNameView.setText(brand.getName());

        totalAmount = 0.0;
        containerQuantity = 0;
        exchangeQuantity = 0;

        liquidAndJugQuantityView.setText("0");
        onlyLiquidQuantityView.setText("0");

        refreshTotal();
        updateExchangePrices();

        Toast.makeText(this, getString(R.string.you_selected) + " " + selectedBrand.getName(), Toast.LENGTH_SHORT).show();
    }

    /**
     * Replaces the card list and clears canOpenCards, then opens the list right away, since a tap
     * is what triggered the load.
     */
    @Override
    public void onCardsLoaded(List<AddCardResponse> addCardResponses) {
        reloadCardsIcon.setVisibility(View.GONE);
        selectCardSpinner.setVisibility(View.VISIBLE);
        hideProgress();
        cards.clear();
        cards.addAll(addCardResponses);
        canOpenCards = false;
        showCardList();
    }

    /**
     * Takes the first pid whose name equals the truck type. Its arrival is not one of the
     * conditions checked by updateLoadingVisibility.
     */
    @Override
    public void onProductPidsLoaded(List<ProductPid> productPids) {
        if (productPids != null && productPids.size() > 0) {
            for (ProductPid productPid : productPids) {
                if (!TextUtils.isEmpty(productPid.getName()) && productPid.getName().equals(ExtraKeys.truckType)) {
                    this.productPid = productPid.getProductPid();
                    break;
                }
            }
            updateLoadingVisibility();
        }
    }

    /**
     * 401 logs out; any other code shows the message and closes the screen.
     */
    @Override
    public void onNoProducts(int code, String message) {
        if (code == ResponseCodes.unauthorizedCode) {
            dialogHelper.logout(this);
        } else {
            dialogHelper.showInfoDialogAndFinish("", message, this);
        }
    }

    /**
     * Builds display labels from server names: programmed gets the localized programmed text,
     * economic gets the standard-truck text plus " (3 hrs)", express gets the express text plus "
     * (90 min)" unless productName equals jugName, and any other name is shown as is.
     */
    @Override
    public void onServiceTypesLoaded(List<ServiceType> serviceTypes) {
        // Reset to an empty list even when the server list is null, so showServiceTypes then shows
        // its toast.
        serviceTypeObjects = new ArrayList<>();
        this.serviceTypes = serviceTypes;
        if (serviceTypes != null) {
            String[] serviceTypeItems = new String[serviceTypes.size()];
            int index = 0;
            String programmedName = "";
            String economicName = "";
            String expressName = "";

            for (ServiceType serviceType : serviceTypes) {
                ObjectView objectView = new ObjectView();
                if (serviceType.getName().toLowerCase().equals(ExtraKeys.programmedType)) {
                    serviceTypeItems[index] = getString(R.string.programmed);
                    objectView.setName(serviceType.getName());
                    programmedName = "" + getString(R.string.programmed);
                    objectView.setView(programmedName);
                } else if (serviceType.getName().toLowerCase().equals(ExtraKeys.economicType)) {
                    serviceTypeItems[index] = getString(R.string.economic);
                    objectView.setName(serviceType.getName());
                    economicName = getString(R.string.standard_water_truck) + " (3 hrs)";
                    objectView.setView(economicName);
                } else if (serviceType.getName().toLowerCase().equals(ExtraKeys.expressType)) {
                    if (productName.equals(jugName)) {
                        continue;
                    }
                    serviceTypeItems[index] = getString(R.string.express);
                    objectView.setName(serviceType.getName());
                    expressName = getString(R.string.express) + " (90 min)";
                    objectView.setView(expressName);
                } else {
                    serviceTypeItems[index] = serviceType.getName();
                    objectView.setName(serviceType.getName());
                    objectView.setView(serviceType.getName());
                }
                // index always equals the list size here, so this appends; a skipped express entry
                // does not advance it.
                serviceTypeObjects.add(index, objectView);
                index++;
            }

            Log.e("type", "" + serviceTypeObjects.size());

            // An exact name match with the intent's service type sets the key, the label and
            // serviceType. The label text comes from the names built above, so it is filled only
            // when that type was in the list.
            if (preselectedServiceType != null) {
                for (int i = 0; i < serviceTypes.size(); i++) {
                    ServiceType serviceType = serviceTypes.get(i);
                    if (serviceType.getName().equals(preselectedServiceType)) {
                        serviceTypeKey = serviceType.getName();
                        TextView textView = serviceTypeLayout.findViewById(R.id.select_text_spinner);
                        if (preselectedServiceType.equals(ExtraKeys.programmedType)) {
                            textView.setText(programmedName);
                            deliveryContainer.setVisibility(View.VISIBLE);
                        } else if (preselectedServiceType.equals(ExtraKeys.economicType)) {
                            textView.setText(economicName);
                        } else {
                            textView.setText(expressName);
                        }
                        this.serviceType = serviceTypes.get(i);
                        if (!TextUtils.isEmpty(paymentMethodPid)) {
                            updateExtraCosts();
                        }
                        break;
                    }
                }
            }
            updateLoadingVisibility();
        }
    }

    @Override
    public void onProfileUpdateError(int code, String message) {
        hideProgress();
        dialogHelper.showInfoDialog("", message, this);
    }

    /**
     * Hides the card picker and shows the reload icon in its place.
     */
    @Override
    public void onCardsError(int code, String message) {
        hideProgress();
        dialogHelper.showInfoDialog("", message, this);
        reloadCardsIcon.setVisibility(View.VISIBLE);
        selectCardSpinner.setVisibility(View.GONE);
    }

    @Override
    public void onPaymentMethodsLoaded(List<PaymentMethod> paymentMethodsList) {
        // Unknown method names are skipped with continue, so paymentObjects holds the known ones in
        // the server's order. paymentNames keeps null gaps for skipped entries.
        paymentObjects = new ArrayList<>();
        paymentMethods = paymentMethodsList;
        if (paymentMethodsList != null) {
            // paymentNames is indexed like the server list. The preselect below reads its label by
            // the same index i.
            String[] paymentNames = new String[paymentMethodsList.size()];

            for (int i = 0; i < paymentMethods.size(); i++) {
                ObjectView objectView;
                if (paymentMethods.get(i).getName().toLowerCase().equals(ExtraKeys.cashPayment)) {
                    paymentNames[i] = getString(R.string.cash);
                    objectView = new ObjectView();
                    objectView.setView(getString(R.string.cash));
                } else if (paymentMethods.get(i).getName().toLowerCase().equals(ExtraKeys.terminalPayment)) {
                    paymentNames[i] = getString(R.string.pm_terminal);
                    objectView = new ObjectView();
                    objectView.setView(getString(R.string.pm_terminal));
                } else if (paymentMethods.get(i).getName().toLowerCase().equals(ExtraKeys.cardPayment)) {
                    paymentNames[i] = getString(R.string.pm_card);
                    objectView = new ObjectView();
                    objectView.setView(getString(R.string.pm_card));
                } else {
                    continue;
                }
                objectView.setName(paymentMethods.get(i).getName());
                paymentObjects.add(objectView);
            }
            // The whole array, null gaps included, goes into the spinner adapter.
            paymentAdapter.addAll(paymentNames);

            // An exact name match with the intent's payment type sets the pid and label. A card
            // preselection opens the card picker, and the extras are then recomputed.
            if (preselectedPaymentName != null) {
                for (int i = 0; i < paymentMethods.size(); i++) {
                    PaymentMethod paymentMethod = paymentMethods.get(i);
                    if (paymentMethod.getName().equals(preselectedPaymentName)) {
                        paymentMethodPid = paymentMethod.getPid();
                        TextView textView = paymentMethodSpinner.findViewById(R.id.select_text_spinner);
                        textView.setText(paymentNames[i]);

                        if (preselectedPaymentName.equals(ExtraKeys.cardPayment)) {
                            showCardPayment();
                        }

                        updateExtraCosts();
                        break;
                    }
                }
            }
            updateLoadingVisibility();
        } else {
            // A null list triggers another request for the same product's payment methods.
            orderPresenter.loadPaymentMethodsFor(productName);
        }
    }

    @Override
    public void onTankError(int code, String message) {

    }

    /**
     * The dialog holds both a date and a time picker. For example, an untouched month index 2
     * becomes "03" on accept, day 7 becomes "07", hour 9 becomes "09" and minute 5 becomes "05",
     * giving year-03-07 09:05:00.
     */
    public void showDatePicker() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        LayoutInflater inflater = this.getLayoutInflater();
        View mView = inflater.inflate(R.layout.dialog_date, null);
        builder.setView(mView);
        minDateCalendar = Calendar.getInstance();
        deliveryCalendar = Calendar.getInstance();
        Button acceptButton = mView.findViewById(R.id.accept_button);
        acceptButton.setBackgroundResource(R.drawable.bg_waterjug_button);
        Button cancelButton = mView.findViewById(R.id.cancel_button);
        cancelButton.setBackgroundResource(R.drawable.bg_rectangle_blue);
        cancelButton.setTextColor(ContextCompat.getColor(this, R.color.main_water_color));
        DatePicker datePicker = mView.findViewById(R.id.date_picker);
        // Earliest delivery time is 150 minutes from now
        minDateCalendar.add(Calendar.MINUTE, 150);
        deliveryCalendar.add(Calendar.MINUTE, 150);
        pickedYear = minDateCalendar.get(Calendar.YEAR);
        pickedMonth = minDateCalendar.get(Calendar.MONTH);
        pickedDay = minDateCalendar.get(Calendar.DAY_OF_MONTH);
        pickedHour = minDateCalendar.get(Calendar.HOUR_OF_DAY);
        pickedMinute = minDateCalendar.get(Calendar.MINUTE);
        dateChanged = false;

        // The date picker's minimum is set 10 seconds before minDateCalendar.
        datePicker.setMinDate(minDateCalendar.getTimeInMillis() - 10000);
        TimePicker timePicker = mView.findViewById(R.id.time_picker);
        timePicker.setIs24HourView(false);
        timePicker.setCurrentMinute(pickedMinute);
        timePicker.setCurrentHour(pickedHour);
        datePicker.init(pickedYear, pickedMonth, pickedDay, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                pickedYear = year;
                // Stored 1-based here. dateChanged then tells the accept handler not to add 1
                // again.
                pickedMonth = monthOfYear + 1;
                pickedDay = dayOfMonth;
                dateChanged = true;
                deliveryCalendar.set(Calendar.YEAR, year);
                deliveryCalendar.set(Calendar.MONTH, monthOfYear);
                deliveryCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            }
        });

        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker timePicker, int hourOfDay, int minute) {
                deliveryCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                deliveryCalendar.set(Calendar.MINUTE, minute);

                // The full date and time is compared, so on the earliest day a time before the
                // minimum snaps back to it, while on later days any time is kept.
                if (deliveryCalendar.getTime().before(minDateCalendar.getTime())) {
                    timePicker.setCurrentMinute(minDateCalendar.get(Calendar.MINUTE));
                    timePicker.setCurrentHour(minDateCalendar.get(Calendar.HOUR_OF_DAY));
                } else {
                    pickedHour = hourOfDay;
                    pickedMinute = minute;
                }
            }
        });

        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String date = "" + pickedYear;
                if (!dateChanged) {
                    pickedMonth += 1;
                }

                if (pickedMonth < 10) {
                    date += "-0" + pickedMonth;
                } else {
                    date += "-" + pickedMonth;
                }

                if (pickedDay < 10) {
                    date += "-0" + pickedDay;
                } else {
                    date += "-" + pickedDay;
                }

                if (pickedHour < 10) {
                    date += " 0" + pickedHour;
                } else {
                    date += " " + pickedHour;
                }

                if (pickedMinute < 10) {
                    date += ":0" + pickedMinute;
                } else {
                    date += ":" + pickedMinute;
                }

                date += ":00";
                // dateChanged is cleared and the picked fields stay as they are. The next opening
                // of the dialog seeds them again from a new minimum.
                dateChanged = false;
                dateSelected = true;
                deliveryDateText.setText(date);
                deliveryDateText.setVisibility(View.VISIBLE);
                activeDialog.dismiss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activeDialog.dismiss();
            }
        });

        activeDialog = builder.create();
        activeDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        activeDialog.setCancelable(false);
        activeDialog.show();
    }

    /**
     * Only a toast is shown. serviceTypes stays null, so the loading overlay stays up.
     */
    @Override
    public void onServiceTypesError(int code, String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Stores the address and phones in the token and marks the profile updated. Later orders then
     * skip the update, and the phone field is hidden on the next launch. The order is then sent
     * with the saved newOrder and serviceTypeKey.
     */
    @Override
    public void onProfileUpdated(Message message) {
        Token token = getSavedToken(this);
        token.getPerson().setAddress(addressEdit.getText().toString());
        token.getPerson().setPhones(phones);
        token.setProfileUpdated(true);
        SharedPrefs.putObject(this, StorageKeys.tokenKey, token);
        orderPresenter.placeOrder(serviceTypeKey, newOrder);
    }

    @Override
    public void onTankTypesLoaded(List<TankType> tankTypes) {

    }

    /**
     * Only 401 is handled. On any other code productPid stays null.
     */
    @Override
    public void onProductPidError(int code, String message) {
        if (code == ResponseCodes.unauthorizedCode) {
            dialogHelper.logout(this);
        }
    }

    /**
     * Request 130 returns the edited location. The next order uses it, and the address field
     * becomes editable with focus and the soft keyboard.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 130 && resultCode == RESULT_OK) {
            address = data.getStringExtra(ExtraKeys.addressKey);
            latitude = data.getStringExtra(ExtraKeys.latitudeKey);
            longitude = data.getStringExtra(ExtraKeys.longitudeKey);
            addressEdit.setText(address);
            addressEdit.setEnabled(true);

            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(addressEdit, InputMethodManager.SHOW_IMPLICIT);
            }

            addressEdit.requestFocus();
        }
    }

    /**
     * The not-completed event is logged on every exit through Back, including taps on the back
     * container.
     */
    @Override
    public void onBackPressed() {
        AnalyticsLogger.logOrderNotCompleted(getApplicationContext(), productName);
        super.onBackPressed();
    }

    /**
     * Order matters: extras feed bindViews (showTotal) and initPresenters (location, charge
     * type), and views must exist before listeners and callbacks touch them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_water_truck_order_booking);
        readIntentExtras();
        bindViews();
        setClickListeners();
        initPresenters();
    }

    /**
     * Forces a fresh card fetch on the next picker tap after returning from any screen, such as
     * AddCardActivity.
     */
    @Override
    protected void onResume() {
        super.onResume();
        canOpenCards = true;
    }

    /**
     * 401 logs out. Any other code closes the screen with the no-truck message.
     */
    @Override
    public void onCapacityError(int code, String message) {
        if (code == ResponseCodes.unauthorizedCode) {
            dialogHelper.logout(this);
        } else {
            dialogHelper.showInfoDialogAndFinish("", getString(R.string.no_water_truck_available), this);
        }
    }

    @Override
    public void onSubProductBrandsError(int code, String message) {

    }

    @Override
    public void onCategoriesLoaded(List<WaterJugCategory> categories) {

    }

    @Override
    public void onCategoriesError(int code, String message) {

    }

    @Override
    public void onProductsLoaded(List<Product> products) {

    }

    /**
     * Called by each load callback. The overlay is only ever hidden, never shown again. For
     * example, if service types and payment methods have arrived but no use types yet, it stays
     * up.
     */
    void updateLoadingVisibility() {
        if (serviceTypes != null && serviceTypes.size() > 0
                && paymentMethods != null && paymentMethods.size() > 0
                && waterTrucks.size() > 0 && useTypes.size() > 0
        ) {
            loadContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the progress dialog and shows the server message. The screen stays open so the user
     * can change the order and try again.
     */
    @Override
    public void onOrderRejected(int code, String message) {
        hideProgress();
        dialogHelper.showInfoDialog("", message, this);
    }
}
