/*
 * Runs the order-booking form. It reads the product, address and any earlier order from the
 * launching Intent, asks a CheckoutPresenter for service types, products and payment methods, and
 * fills the form as each CheckoutCallback result arrives. productName picks one of three form
 * shapes: stationary (an amount in liters or pesos), jug (a whole count) or cylinder products (a
 * quantity per chosen tank, held by a PrefilledQuantityAdapter). Choices made in dialogs are kept
 * in fields such as selectedServiceName, paymentMethodPid and cardPid. The order button checks
 * them in a fixed order and then builds a NewOrder. If the saved token has no updated profile, the
 * phone and address are sent first and the order is placed from onProfileUpdated.
 */
package com.fenmetra.honestidad.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.StrictMode;
import android.os.Vibrator;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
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
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenmetra.honestidad.R;
import com.fenmetra.honestidad.dataobject.AddCardResponse;
import com.fenmetra.honestidad.dataobject.AmountTank;
import com.fenmetra.honestidad.dataobject.Brand;
import com.fenmetra.honestidad.dataobject.ExtraCost;
import com.fenmetra.honestidad.dataobject.MaxPrices;
import com.fenmetra.honestidad.dataobject.Message;
import com.fenmetra.honestidad.dataobject.MinPrices;
import com.fenmetra.honestidad.dataobject.NewOrder;
import com.fenmetra.honestidad.dataobject.ObjectView;
import com.fenmetra.honestidad.dataobject.OrderInfo;
import com.fenmetra.honestidad.dataobject.OrderResponse;
import com.fenmetra.honestidad.dataobject.PaymentMethod;
import com.fenmetra.honestidad.dataobject.Phone;
import com.fenmetra.honestidad.dataobject.Product;
import com.fenmetra.honestidad.dataobject.ProductType;
import com.fenmetra.honestidad.dataobject.RequestedTanksP;
import com.fenmetra.honestidad.dataobject.ResponseTanks;
import com.fenmetra.honestidad.dataobject.ServiceType;
import com.fenmetra.honestidad.dataobject.TankType;
import com.fenmetra.honestidad.dataobject.Token;
import com.fenmetra.honestidad.utils.AnalyticsLogger;
import com.fenmetra.honestidad.utils.AppSource;
import com.fenmetra.honestidad.utils.DialogHelper;
import com.fenmetra.honestidad.utils.ExtraKeys;
import com.fenmetra.honestidad.utils.ResponseCodes;
import com.fenmetra.honestidad.utils.SharedPrefs;
import com.fenmetra.honestidad.utils.StorageKeys;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import app.adapter.CardPopupAdapter;
import app.adapter.ObjectViewAdapter;
import app.adapter.PrefilledQuantityAdapter;
import app.adapter.TankListAdapter;
import app.adapter.TypeModelAdapter;
import app.network.api.CheckoutCallback;
import app.presenter.CheckoutPresenter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Activity that is also the CheckoutCallback for its own presenter, so each result method below
 * updates the fields and views this class owns.
 */
public class OrderBookingActivity extends AppActivity implements CheckoutCallback {
    TextView unitName, orderTitle;
    private LinearLayoutManager cylindersLayoutManager;//Layout Manger for the list
    EditText jugAmountInput;
    private View cardSeparator;
    public FrameLayout deliveryContainer;
    private TextView moneyIndicator;
    /**
     * These LinearLayouts work as spinners. Each one holds a TextView with id select_text_spinner
     * that shows the current choice, and a click on the layout opens a list dialog.
     */
    private LinearLayout serviceTypeSpinner, paymentMethodSpinner, stationaryAmountContainer, chargeTypeSpinner, chosenCard;
    private FrameLayout cardsContainer, chargeTypeContainer, extraCostContainer;
    private LinearLayout cardSpinner, priceRangePlaceholder;
    LinearLayout backContainer;
    private TextView priceRangeTitle, cardSpinnerText, cardNumber, chargeTypeText, extraCostDetail, extraCostValue, selectCylinderText;
    private ImageView scrollLeft, scrollRight, promoInfo, editAddress, cardBrand, reloadCards, loadIcon;
    private RecyclerView cylindersRecycler, amountRecycler;
    private FrameLayout dateContainer, networkContainer, loadContainer, mainContainer, phoneContainer;
    private TextView deliveryDateText, quantityTitle, deliveryDateHint;
    EditText codeInput;
    private EditText phoneInput, addressInput;
    ImageView rangeInfo;
    private Button reloadButton, orderButton;
    private CardPopupAdapter cardAdapter;
    /**
     * Stays null until onProductsLoaded runs. loadServiceTypes requests products only while it is
     * null, and showContentIfReady waits for it. Once loaded it is the same list object that gets
     * sorted, so it ends in ascending weight order.
     */
    public List<Product> productList;
    private ArrayList<Phone> phones;
    /**
     * Tanks chosen so far, kept index for index with the rows of amountAdapter by addTank and
     * removeTank. Created in onCreate before any tank can be toggled.
     */
    private List<AmountTank> amountTanks;
    /**
     * Null until onServiceTypesLoaded runs. updatePriceRanges does nothing while it is null.
     */
    private List<ServiceType> serviceTypeList = null;
    /**
     * Comes from the Intent. It is sent as the type query parameter for service types and as the
     * charge type of the order.
     */
    public String productType = "";
    String productName = "";
    String locationId;
    /**
     * Coordinates are kept as strings. The Intent sets them first, and a result from
     * SetLocationActivity replaces them. The order button parses them as doubles.
     */
    private String latitude = "", longitude = "", address = "";
    /**
     * Null until payment methods load. loadServiceTypes requests them only while it is null, and
     * showContentIfReady waits for it.
     */
    private List<PaymentMethod> paymentMethodList = null;
    private DialogHelper dialogHelper;
    private ServiceType selectedServiceType;
    /**
     * previousAmount is set only when the Intent carries an AMOUNT extra, so null means the
     * earlier order had no peso amount. loadIconRes is set only for jugs, and showLoading then
     * uses it as the loader icon.
     */
    private Integer previousAmount, loadIconRes;
    /**
     * Built again on each tap of the order button. It is kept in a field so onProfileUpdated can
     * place the same order once the profile call succeeds.
     */
    private NewOrder newOrder = null;
    ProgressDialog progressDialog = null;
    /**
     * chargeInPesos selects pesos or liters for stationary orders and decides which minimum
     * applies. isPrefilled is true only when productName equals "prefilled".
     */
    private boolean chargeInPesos, isPrefilled;
    /**
     * True at start and again on each onResume, so the next tap on the card spinner fetches cards
     * again. onCardsLoaded clears it, so later taps only reopen the cached list.
     */
    private boolean shouldLoadCards = true;
    /**
     * The preselected values come from the Intent and are matched by exact server name once their
     * lists load. cardPid stays null until a card is picked in showCardsDialog.
     */
    private String preselectedServiceType, cardPid, selectOptionText, preselectedPaymentMethod;
    /**
     * An empty string means nothing is chosen yet. The order button rejects an empty service name
     * or an empty payment method pid.
     */
    private String selectedServiceName = "", paymentMethodPid = "";
    String orderDate = "";
    /**
     * One field is shared by the card-conditions, date and info dialogs. Each new dialog replaces
     * it, and their button listeners dismiss whatever it holds at that moment.
     */
    androidx.appcompat.app.AlertDialog dialog;
    CheckoutPresenter presenter = null;
    /**
     * Both are reset every time the date dialog opens. The minimum is the earliest allowed
     * delivery time, and the time listener compares the selected date against it.
     */
    private Calendar minDeliveryDate, selectedDeliveryDate;
    /**
     * Set only by updateMinimumLabel, to a liter, peso or unit minimum depending on the mode. It
     * stays 0 until then, so until a label update runs the quantity checks reject only negative
     * values.
     */
    private double minimumQuantity;
    /**
     * Each ObjectView pairs the text shown to the user (view) with the server's name (name). The
     * dialogs show the view text and map it back through these lists.
     */
    List<ObjectView> serviceTypeViews = null, paymentMethodViews = null;
    private ArrayAdapter<String> paymentMethodAdapter, serviceTypeAdapter;
    /**
     * Tells the date dialog's accept handler whether selectedMonth is already 1-based (set by the
     * picker listener) or still the 0-based Calendar month.
     */
    boolean dateChanged = false;
    private TankType selectedTankType;
    private ArrayList<ExtraCost> extraCosts;
    /**
     * Tanks from an earlier order, passed in the Intent. onProductsLoaded uses them to preselect
     * products and to refill the amount field.
     */
    private ArrayList<ResponseTanks> previousTanks;
    Vibrator vibrator;
    /**
     * Backs cardAdapter, which was built with this list. onCardsLoaded clears and refills this
     * same object instead of assigning a new list.
     */
    private List<AddCardResponse> cards = new ArrayList<>();
    /**
     * Set when card payment is shown and cleared when another payment method is picked. While it
     * is set, the order button requires cardPid.
     */
    private boolean payWithCard;
    /**
     * Set only when the date dialog is accepted. A programmed service cannot be ordered until it
     * is set.
     */
    Boolean dateSelected = Boolean.FALSE;
    OrderInfo orderInfo;
    TankListAdapter tankAdapter;
    PrefilledQuantityAdapter amountAdapter;
    AlertDialog.Builder serviceDialogBuilder;

    public EditText amountInput, noteInput;

    /**
     * Date
     */
    int selectedYear, selectedMonth, selectedDay, selectedHour, selectedMinute;

    /**
     * Discount code from the Intent. When it is not empty it fills codeInput and locks the field.
     */
    String discountCode = "";
    FrameLayout codeContainer;


    /**
     * Shows the card picker with no card shown as chosen and marks the order as paid by card.
     * cardPid is not cleared, so a card picked earlier still counts when the order is placed.
     */
    private void showCardsContainer() {
        cardSpinner.setVisibility(View.VISIBLE);
        cardSpinnerText.setVisibility(View.VISIBLE);
        chosenCard.setVisibility(View.GONE);
        reloadCards.setVisibility(View.GONE);
        payWithCard = true;
        cardsContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Asks the user to accept the card conditions the first time card payment is picked. The
     * dialog cannot be cancelled, so one of its two buttons has to close it.
     */
    private void showCardConditionsDialog(final TextView paymentMethodText) {
        final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        View view_confirmation = getLayoutInflater().inflate(R.layout.dialog_card_conditions, null);
        builder.setView(view_confirmation);

        final Button accept_button = (Button) view_confirmation.findViewById(R.id.accept_button);
        final Button cancel_button = (Button) view_confirmation.findViewById(R.id.cancel_button);
        final TextView title = (TextView) view_confirmation.findViewById(R.id.title);
        final TextView info = (TextView) view_confirmation.findViewById(R.id.info);

        accept_button.setOnClickListener(v -> {
            dialog.dismiss();
            // Saving the accepted conditions in the stored token makes showPaymentMethodDialog
            // skip this dialog next time and open the card picker directly.
            Token token = getSavedToken(OrderBookingActivity.this);
            token.setCardConditions(true);
            SharedPrefs.putObject(this, StorageKeys.TOKEN, token);
            showCardsContainer();
        });

        cancel_button.setOnClickListener(v -> {
            dialog.dismiss();
            // On refusal the payment choice is undone: the pid is cleared and the label goes back
            // to the select-option text, so the order button will ask for a payment method.
            paymentMethodPid = "";
            paymentMethodText.setText(selectOptionText);
        });

        dialog = builder.create();
        // A transparent window background lets the inflated layout's own background and shape show
        // instead of the default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Shows the shared progress dialog with the given text. It cannot be cancelled, so only
     * hideLoading closes it.
     */
    private void showLoading(String message) {
        progressDialog.show();
        // The custom layout is set after show(), once the ProgressDialog has built its default
        // content, so the layout replaces that content.
        View customLay = getLayoutInflater().inflate(R.layout.custom_progressdialog, null);
        TextView textView = (TextView) customLay.findViewById(R.id.progress_text);
        // The default icon is replaced only when loadIconRes is set, which happens only for jugs
        // in onCreate.
        if (loadIconRes != null) {
            ImageView imageView = (ImageView) customLay.findViewById(R.id.load_icon);
            imageView.setImageResource(loadIconRes);
        }
        progressDialog.setContentView(customLay);
        textView.setText(message);
        progressDialog.setCancelable(false);
    }

    // Collects the extra costs that apply to the selected service type, payment method and product
    private void updateExtraCosts() {
        // Nothing changes when no service type is chosen or it has no extra costs. A cost applies
        // when one of its payment methods has the current pid and one of its product entries names
        // productName. For "prefilled", a chosen tank's id must also match that entry's pid.
        // Example: a cost lists payment "p1" and product {name "prefilled", pid "t20"}. With
        // paymentMethodPid "p1" and a chosen tank with id "t20", the cost is added.
        if (selectedServiceType != null && selectedServiceType.getExtraCosts() != null) {
            ArrayList<ExtraCost> applicableCosts = new ArrayList<>();
            for (ExtraCost extraCost : selectedServiceType.getExtraCosts()) {
                if (extraCost.getPaymentMethods() != null) {
                    for (PaymentMethod paymentMethod : extraCost.getPaymentMethods()) {
                        if (paymentMethod.getPid().equals(paymentMethodPid)) {
                            for (ProductType productType : extraCost.getProducts()) {
                                if (productName.equals(productType.getName())) {
                                    if (productType.getName().equals("prefilled")) {
                                        for (AmountTank chosenTank : amountTanks) {
                                            if (productType.getPid().equals(chosenTank.getId())) {
                                                // With an empty list the first matching cost is
                                                // added directly. After that, a cost is added only
                                                // when no earlier entry has its pid, so each cost
                                                // is listed once.
                                                if (applicableCosts.size() == 0) {
                                                    applicableCosts.add(extraCost);
                                                    // This break leaves only the tank loop. The other
                                                    // product entries and payment methods of the same
                                                    // cost are still checked, and the pid check below
                                                    // keeps them from adding it again.
                                                    break;
                                                } else {
                                                    boolean listed = false;
                                                    for (int i = 0; i < applicableCosts.size(); i++) {
                                                        if (applicableCosts.get(i).getPid() != null) {
                                                            if (applicableCosts.get(i).getPid().equals(extraCost.getPid())) {
                                                                listed = true;
                                                                break;
                                                            }
                                                        }
                                                    }
                                                    if (!listed) {
                                                        applicableCosts.add(extraCost);
                                                    }
                                                }
                                            }
                                        }
                                    } else {
                                        applicableCosts.add(extraCost);
                                        // For products other than prefilled, the first matching
                                        // product entry adds the cost, and the break stops
                                        // checking the remaining entries for this payment method.
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // extraCosts is replaced only when at least one cost applies. With none, the container
            // is hidden and the earlier list is left as it was.
            if (applicableCosts.size() > 0) {
                extraCostValue.setVisibility(View.GONE);
                extraCostContainer.setVisibility(View.VISIBLE);
                extraCosts = applicableCosts;
            } else {
                extraCostContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Appends the tank to the list and to the adapter at the same index, so removeTank can use one
     * index for both. The view cache grows to the item count so off-screen quantity rows keep
     * their views, and the price labels are redrawn to include the new weight.
     */
    public void addTank(AmountTank amountTank) {
        amountTanks.add(amountTank);
        amountAdapter.addTank(amountTank);
        amountRecycler.setItemViewCacheSize(amountAdapter.getItemCount());
        updatePriceRanges();
    }

    /**
     * position indexes productList (the cylinder row that was tapped), not amountTanks. The first
     * chosen tank with that product's pid is removed from both the list and the adapter at the
     * same index. Example: chosen ids [a, b, c] and productList[position] has pid b, so count
     * reaches 1 and index 1 is removed. If no id matches, nothing is removed.
     */
    public void removeTank(int position) {
        String id = productList.get(position).getPid();
        int count = 0;
        for (AmountTank tank : amountTanks) {
            if (tank.getId().equals(id)) {
                amountTanks.remove(count);
                amountAdapter.removeTank(count);
                // Breaking straight after remove stops the for-each from advancing its iterator
                // over the changed list, which would otherwise throw
                // ConcurrentModificationException.
                break;
            }
            count++;
        }
        updatePriceRanges();
    }

    /**
     * Rebuilds the price labels for the service type whose name equals selectedServiceName.
     * Minimum prices are keyed by tank weight, so a repeated weight keeps its last price. HashMap
     * order sets the label order, not weight order. Example: minimum prices {20: 350}, prefilled,
     * chosen tank "20 kg". This gives one label "20kg $350". For other products every entry shows
     * just "$350".
     */
    private void updatePriceRanges() {
        if (serviceTypeList != null) {
            priceRangePlaceholder.removeAllViews();
            for (ServiceType serviceType : serviceTypeList) {
                if (serviceType.getName().equals(selectedServiceName)) {
                    HashMap<Integer, String> hashMap = new HashMap<>();
                    for (MinPrices minPrices : serviceType.getMinPrices()) {
                        hashMap.put(minPrices.getTankWeight(), "$" + minPrices.getPrice());
                    }
                    for (MaxPrices maxPrices : serviceType.getMaxPrices()) {
                        hashMap.containsKey(maxPrices.getTankWeight());
                    }
                    LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    Iterator<Map.Entry<Integer, String>> iterator = hashMap.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<Integer, String> pair = iterator.next();
                        TextView textView = new TextView(this);
                        textView.setLayoutParams(lparams);
                        String text = pair.getValue();
                        if (isPrefilled) {
                            text = pair.getKey() + "kg " + pair.getValue();
                        }
                        textView.setText(text);
                        textView.setTextColor(ContextCompat.getColor(this, R.color.bg_actionbar));
                        textView.setTextSize(16);
                        if (isPrefilled) {
                            // Takes a cylinder name's text before the first space as its weight,
                            // e.g. "20 kg" gives "20". A name with no space makes indexOf return
                            // -1, so substring throws. The price is shown once, even when two
                            // chosen tanks have the same weight.
                            for (AmountTank tank : amountTanks) {
                                if (tank.getName().substring(0, tank.getName().indexOf(' '))
                                        .equals(String.valueOf(pair.getKey()))) {
                                    priceRangePlaceholder.addView(textView);
                                    break;
                                }
                            }
                        } else {
                            priceRangePlaceholder.addView(textView);
                        }
                        iterator.remove();
                    }
                }
            }

        }
    }

    /**
     * Opens a date and time picker whose earliest choice is 62 minutes from now. Accepting writes
     * the chosen time into deliveryDateText and sets dateSelected. Cancelling leaves the earlier
     * text.
     */
    public void showDateDialog() {
        final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        View view_confirmation = getLayoutInflater().inflate(R.layout.dialog_date, null);
        builder.setView(view_confirmation);

        minDeliveryDate = Calendar.getInstance();
        selectedDeliveryDate = Calendar.getInstance();
        dateChanged = false;

        final Button accept_button = (Button) view_confirmation.findViewById(R.id.accept_button);
        final Button cancel_button = (Button) view_confirmation.findViewById(R.id.cancel_button);

        final DatePicker datePicker = (DatePicker) view_confirmation.findViewById(R.id.date_picker);
        // Adding the minutes can roll the date over. Example: at 23:30 the earliest time is 00:32
        // on the next day, and both pickers start there.
        minDeliveryDate.add(Calendar.MINUTE, 62);
        selectedDeliveryDate.add(Calendar.MINUTE, 62);
        selectedYear = minDeliveryDate.get(Calendar.YEAR);
        selectedMonth = minDeliveryDate.get(Calendar.MONTH);
        selectedDay = minDeliveryDate.get(Calendar.DAY_OF_MONTH);
        selectedHour = minDeliveryDate.get(Calendar.HOUR_OF_DAY);
        selectedMinute = minDeliveryDate.get(Calendar.MINUTE);

        // The lower limit is set 10000 ms before the earliest delivery time.
        datePicker.setMinDate(minDeliveryDate.getTimeInMillis() - 10000);
        final TimePicker timePicker = (TimePicker) view_confirmation.findViewById(R.id.time_picker);
        timePicker.setIs24HourView(false);
        timePicker.setCurrentMinute(selectedMinute);
        timePicker.setCurrentHour(selectedHour);
        // The picker reports a 0-based month, which is stored 1-based here. The initial value from
        // Calendar.MONTH is still 0-based, and dateChanged records which form selectedMonth holds.
        // selectedDeliveryDate keeps the 0-based month that Calendar expects.
        datePicker.init(selectedYear, selectedMonth, selectedDay, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear,
                                      int dayOfMonth) {
                selectedYear = year;
                selectedMonth = monthOfYear + 1;
                selectedDay = dayOfMonth;
                dateChanged = true;
                selectedDeliveryDate.set(Calendar.YEAR, year);
                selectedDeliveryDate.set(Calendar.MONTH, monthOfYear);
                selectedDeliveryDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            }
        });

        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hour, int minute) {
                selectedDeliveryDate.set(Calendar.HOUR_OF_DAY, hour);
                selectedDeliveryDate.set(Calendar.MINUTE, minute);
                // Do not allow a time before the earliest delivery time
                if (selectedDeliveryDate.getTime().before(minDeliveryDate.getTime())) {
                    // The picker is set back to the earliest allowed time. selectedHour and
                    // selectedMinute are left unchanged in this branch.
                    timePicker.setCurrentMinute(minDeliveryDate.get(Calendar.MINUTE));
                    timePicker.setCurrentHour(minDeliveryDate.get(Calendar.HOUR_OF_DAY));
                } else {
                    selectedHour = hour;
                    selectedMinute = minute;
                }
            }
        });
        // Builds "yyyy-MM-dd HH:mm:00" by zero-padding each part. Example: picker untouched with
        // Calendar month 0, hour 9 and minute 5. The month becomes 1, and the text gets "-01", "
        // 09" and ":05", then ":00".
        accept_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String date = selectedYear + "";
                // Calendar months are zero based unless the picker already adjusted them
                if (!dateChanged) {
                    // This changes the field itself. The dialog recomputes selectedMonth the next
                    // time it opens, so the increment does not build up.
                    selectedMonth += 1;
                }
                if (selectedMonth < 10)
                    date += "-0" + selectedMonth;
                else
                    date += "-" + selectedMonth;

                if (selectedDay < 10)
                    date += "-0" + selectedDay;
                else
                    date += "-" + selectedDay;

                if (selectedHour < 10)
                    date += " 0" + selectedHour;
                else
                    date += " " + selectedHour;


                if (selectedMinute < 10)
                    date += ":0" + selectedMinute;
                else
                    date += ":" + selectedMinute;

                date += ":00";
                dateChanged = false;
                // The order button checks this flag before it accepts a programmed service.
                dateSelected = true;
                deliveryDateText.setText(date);
                deliveryDateText.setVisibility(View.VISIBLE);
                deliveryDateHint.setVisibility(View.GONE);

                dialog.dismiss();
            }
        });
        cancel_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.show();
    }


    @Override
    public void onOrderPlaced(OrderResponse serviceRequest) {
        hideLoading();
        Intent i = new Intent(OrderBookingActivity.this, OrderSuccessfullyPlacedActiivty.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        for (PaymentMethod paymentMethod : paymentMethodList) {
            if (paymentMethodPid.equals(paymentMethod.getPid())) {
                newOrder.setPaymentMethodPid(paymentMethod.getName());
            }
        }

        Bundle bundle = new Bundle();
        bundle.putParcelable("serviceRequest", serviceRequest);
        bundle.putString(ExtraKeys.ORDER_DATE, orderDate);
        bundle.putString(ExtraKeys.DISCOUNT_CODE, codeInput.getText().toString());
        i.putExtras(bundle);
        startActivity(i);
        OrderBookingActivity.this.overridePendingTransition(R.animator.enter_from_right, R.animator.exit_to_left);
    }

    @Override
    public void onSubProductBrandsLoaded(List<Brand> brands) {

    }

    /**
     * Wires every click handler. The views are used when the listeners are set, so bindViews has
     * to run first, as onCreate does.
     */
    @Override
    public void setListeners() {
        super.setListeners();
        dateContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDateDialog();
            }
        });

        rangeInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Service names are compared in lower case. A name other than programmed, economic
                // or express shows no dialog, and with no service chosen the general price-range
                // info is shown.
                if (!selectedServiceName.equals("")) {
                    if (selectedServiceName.toLowerCase().equals(ExtraKeys.PROGRAMMED)) {
                        dialogHelper.showInfoDialog("", getString(R.string.info_order_programmed), OrderBookingActivity.this);
                    } else if (selectedServiceName.toLowerCase().equals(ExtraKeys.ECONOMIC)) {
                        dialogHelper.showInfoDialog("", getString(R.string.info_order_economic), OrderBookingActivity.this);
                    } else if (selectedServiceName.toLowerCase().equals(ExtraKeys.EXPRESS)) {
                        dialogHelper.showInfoDialog("", getString(R.string.info_order_express), OrderBookingActivity.this);
                    }
                } else {
                    dialogHelper.showInfoDialog("", getString(R.string.info_range), OrderBookingActivity.this);
                }
            }
        });

        promoInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialogHelper.showInfoDialog("", getString(R.string.promo_code_info), OrderBookingActivity.this);
            }
        });

        // Checks run in this order: quantity for the product shape, service type, date for
        // programmed, payment method, card, phone. The first failure shows a dialog and returns,
        // and most failures also vibrate for 100 ms. Only when all checks pass does the loader
        // appear and a request go out.
        orderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newOrder = new NewOrder();
                InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(noteInput.getWindowToken(), 0);
                // Requires latitude and longitude to hold parseable numbers, as set from the
                // Intent or the location screen.
                newOrder.setLatitude(Double.parseDouble(latitude));
                newOrder.setLongitude(Double.parseDouble(longitude));
                newOrder.setAddress(addressInput.getText().toString());

                // The discount code is sent only while its container is visible. onCreate makes it
                // visible.
                if (codeContainer.getVisibility() == View.VISIBLE) {
                    newOrder.setDiscCode(codeInput.getText().toString());
                }

                newOrder.setLocationId(locationId);
                newOrder.setReference(noteInput.getText().toString());
                newOrder.setChargeType(productType);

                if (productName.equals(ExtraKeys.STATIONARY)) {
                    // The charge-type label still showing the select text means no unit was chosen
                    // yet.
                    if (chargeTypeText.getText().toString().equals(getString(R.string.select))) {
                        dialogHelper.showInfoDialog("", getString(R.string.no_type_of_charge), OrderBookingActivity.this);
                        vibrator.vibrate(100);
                        return;
                    }
                    double quantity = 0;
                    try {

                        // An empty field counts as 0 and so fails any positive minimum. Example:
                        // minimum 100 liters and input "80" shows the minimum dialog with 100.
                        // Text that parseDouble rejects, such as "1,5", is caught below and the
                        // field is cleared.
                        if (!TextUtils.isEmpty(amountInput.getText().toString())) {
                            quantity = Double.parseDouble(amountInput.getText().toString());
                        }
                        if (quantity < minimumQuantity) {
                            if (chargeInPesos) {
                                dialogHelper.showInfoDialog("", getString(R.string.no_tank_quantity_min_pesos, (int) minimumQuantity), OrderBookingActivity.this);
                            } else {
                                dialogHelper.showInfoDialog("", getString(R.string.no_tank_quantity_min, (int) minimumQuantity), OrderBookingActivity.this);
                            }
                            vibrator.vibrate(100);
                            return;
                        }
                    } catch (Exception e) {
                        dialogHelper.showInfoDialog("", getString(R.string.no_tank_Included), OrderBookingActivity.this);
                        vibrator.vibrate(100);
                        amountInput.setText("");
                        return;
                    }
                    // The typed amount becomes the requested products. An empty result means no
                    // cylinder type was selected.
                    List<RequestedTanksP> requestedProducts = tankAdapter.buildRequestedTanksByWeight(quantity);
                    if (requestedProducts.size() == 0) {
                        dialogHelper.showInfoDialog("", getString(R.string.no_select_tank), OrderBookingActivity.this);
                        vibrator.vibrate(100);
                        return;
                    }
                    newOrder.setRequestedProducts(requestedProducts);
                    // In pesos mode the same number is also sent as the payment amount.
                    if (chargeInPesos) {
                        newOrder.setPaymentByWeight(quantity);
                    }

                } else if (productName.equals(ExtraKeys.JUG)) {
                    for (PaymentMethod payment : paymentMethodList) {
                    }
                    // Jugs are counted in whole units. parseInt rejects input like "2.5", which
                    // ends in the catch below.
                    int quantity = 0;
                    try {
                        if (!TextUtils.isEmpty(jugAmountInput.getText().toString())) {
                            quantity = Integer.parseInt(jugAmountInput.getText().toString());
                        }
                        if (quantity < minimumQuantity) {
                            dialogHelper.showInfoDialog("", getString(R.string.no_jug_quantity_min, (int) minimumQuantity), OrderBookingActivity.this);
                            vibrator.vibrate(100);
                            return;
                        }
                    } catch (Exception e) {
                        dialogHelper.showInfoDialog("", getString(R.string.no_tank_Included), OrderBookingActivity.this);
                        vibrator.vibrate(100);
                        amountInput.setText("");
                        return;
                    }
                    List<RequestedTanksP> requestedProducts = tankAdapter.buildRequestedTanksByQuantity(quantity);
                    if (requestedProducts.size() == 0) {
                        dialogHelper.showInfoDialog("", getString(R.string.no_select_tank), OrderBookingActivity.this);
                        vibrator.vibrate(100);
                        return;
                    }
                    newOrder.setRequestedProducts(requestedProducts);
                } else {
                    // Each chosen tank's quantity must reach the minimum, truncated to int.
                    // Example: a minimum of 1.5 is checked as 1. With no tank chosen the order
                    // stops here.
                    if (amountAdapter.hasTanks()) {
                        if (!amountAdapter.allQuantitiesAtLeast((int) minimumQuantity)) {
                            dialogHelper.showInfoDialog("", getString(R.string.no_cilinder_quantity_min, (int) minimumQuantity), OrderBookingActivity.this);
                            vibrator.vibrate(100);
                            return;
                        }
                    } else {
                        dialogHelper.showInfoDialog("", getString(R.string.no_select_tank), OrderBookingActivity.this);
                        vibrator.vibrate(100);
                        return;
                    }
                    List<RequestedTanksP> requestedProducts = amountAdapter.buildRequestedTanks();
                    if (requestedProducts.size() == 0) {
                        dialogHelper.showInfoDialog("", getString(R.string.no_select_tank), OrderBookingActivity.this);
                        vibrator.vibrate(100);
                        return;
                    }
                    newOrder.setRequestedProducts(requestedProducts);
                }
                if (selectedServiceName.equals("")) {
                    dialogHelper.showInfoDialog("", getString(R.string.no_type_service), OrderBookingActivity.this);
                    vibrator.vibrate(100);
                    return;
                }
                // Only a programmed service needs an accepted date. This check does not vibrate.
                if (selectedServiceName.equals(ExtraKeys.PROGRAMMED)) {
                    if (!dateSelected) {
                        dialogHelper.showInfoDialog("", getString(R.string.no_date), OrderBookingActivity.this);
                        return;
                    }
                }
                // The date text is sent for every service type. Unless the dialog changed it, it
                // holds the default from setDefaultDeliveryDate.
                newOrder.setProgrammedDate(deliveryDateText.getText().toString());

                if (paymentMethodPid.equals("")) {
                    dialogHelper.showInfoDialog("", getString(R.string.no_payment_method), OrderBookingActivity.this);
                    vibrator.vibrate(100);
                    return;
                }
                newOrder.setPaymentMethodPid(paymentMethodPid);
                // The card pid is attached only for card payment. Card payment with no chosen card
                // stops before any request is sent.
                if (cardPid != null) {
                    if (payWithCard) {
                        newOrder.setCardPid(cardPid);
                    }
                }
                if (payWithCard && cardPid == null) {
                    dialogHelper.showInfoDialog("", getString(R.string.choose_a_card), OrderBookingActivity.this);
                    return;
                }
                // Fixed version and source values sent with every order.
                newOrder.setVersion(24);
                newOrder.setCreatedIn(AppSource.PLATFORM);
                // The phone field is visible only when the saved profile was not updated at bind
                // time, and it must then be filled.
                if (phoneContainer.getVisibility() == View.VISIBLE && TextUtils.isEmpty(phoneInput.getText().toString())) {
                    dialogHelper.showInfoDialog("", getString(R.string.phone_number_error), OrderBookingActivity.this);
                    return;
                }
                // The loader stays until a result callback calls hideLoading. onProfileUpdated
                // does not close it, so it remains up through both requests.
                showLoading(getString(R.string.sending_request));
                Token token = getSavedToken(OrderBookingActivity.this);
                // A profile that is already updated goes straight to placeOrder. Otherwise the
                // profile is submitted first, and onProfileUpdated then places the order with the
                // NewOrder built here.
                if (token.getProfileUpdated() != null && token.getProfileUpdated()) {

                    presenter.placeOrder(selectedServiceName, newOrder);
                } else {
                    // Profile must be updated with phone and address before the order is placed
                    JsonObject jsonObject = new JsonObject();
                    JsonArray jsonArray = new JsonArray();
                    JsonObject phoneObject = new JsonObject();
                    phoneObject.addProperty("number", phoneInput.getText().toString());
                    jsonArray.add(phoneObject);
                    jsonObject.add("phones", jsonArray);
                    // Kept in a field so that onProfileUpdated can store the same phone in the
                    // saved token after the profile call succeeds.
                    phones = new ArrayList<>();
                    phones.add(new Phone(phoneInput.getText().toString()));

                    // This is the address field set from the Intent or the location screen. The
                    // order itself uses the text of addressInput.
                    jsonObject.addProperty("address", address);

                    presenter.updateProfile(token.getPerson().getUser().getPid(), jsonObject);
                }
            }
        });
        backContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Swaps the network error view for the loading view and requests the data again. Lists
        // that already loaded are not requested again.
        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadContainer.setVisibility(View.VISIBLE);
                networkContainer.setVisibility(View.GONE);
                loadServiceTypes();
            }
        });

        // The first tap after each resume fetches cards. Later taps reopen the cached list.
        cardSpinner.setOnClickListener(view -> {
            if (shouldLoadCards) {
                loadCards();
            } else {
                showCardsDialog();
            }
        });

        reloadCards.setOnClickListener(view -> loadCards());

        chargeTypeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View click) {
                showChargeTypeDialog();
            }
        });

        // Opens the detail screen with the extra costs last collected by updateExtraCosts, and
        // adds a flag for stationary products.
        extraCostDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View click) {
                Intent intent = new Intent(OrderBookingActivity.this, ExtraCostDetailActivity.class);
                intent.putParcelableArrayListExtra(ExtraKeys.EXTRA_COSTS, extraCosts);
                if (productName.equals(ExtraKeys.STATIONARY)) {
                    intent.putExtra(ExtraKeys.showStationaryKey, true);
                }
                startActivity(intent);
            }
        });

        serviceTypeSpinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showServiceTypeDialog(v);
            }
        });

        paymentMethodSpinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPaymentMethodDialog(v);
            }
        });

        chargeTypeSpinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChargeTypeDialog();
            }
        });

        // Request code 130 is matched in onActivityResult, which takes the new address and
        // coordinates from the result.
        editAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(OrderBookingActivity.this, SetLocationActivity.class);
                i.putExtra(ExtraKeys.EDIT_ADDRESS, true);
                i.putExtra(ExtraKeys.ADDRESS, address);
                i.putExtra(ExtraKeys.LATITUDE, latitude);
                i.putExtra(ExtraKeys.LONGITUDE, longitude);
                startActivityForResult(i, 130);
            }
        });

        // Steps the cylinder list one item to the left. At the first item it scrolls to 0 again.
        // findFirstVisibleItemPosition returns -1 when nothing is visible, which matches neither
        // branch.
        scrollLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int firstItemPosition = cylindersLayoutManager.findFirstVisibleItemPosition();
                if (firstItemPosition > 0) {
                    cylindersLayoutManager.smoothScrollToPosition(cylindersRecycler, null, firstItemPosition - 1);
                } else if (firstItemPosition == 0) {
                    cylindersLayoutManager.smoothScrollToPosition(cylindersRecycler, null, 0);
                }
            }
        });
        // Steps one item to the right while the last visible position is below the item count.
        scrollRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int lastItemPosition = cylindersLayoutManager.findLastVisibleItemPosition();
                if (lastItemPosition < tankAdapter.getItemCount()) {
                    cylindersLayoutManager.smoothScrollToPosition(cylindersRecycler, null, lastItemPosition + 1);
                }
            }
        });
    }

    /**
     * Variant of the info dialog with the app name as title and an accept button. It uses the
     * shared dialog field, so accept dismisses this dialog.
     */
    private void showInfoDialog(final String message) {
        final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        View view_confirmation = getLayoutInflater().inflate(R.layout.dialog_info, null);
        builder.setView(view_confirmation);

        final Button accept_button = (Button) view_confirmation.findViewById(R.id.accept_button);
        final TextView title = (TextView) view_confirmation.findViewById(R.id.title);
        final TextView info = (TextView) view_confirmation.findViewById(R.id.info);

        title.setVisibility(View.VISIBLE);
        title.setText(getText(R.string.app_name));
        accept_button.setText(getString(R.string.accept));
        info.setText(message);

        accept_button.setOnClickListener(v -> dialog.dismiss());

        dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Finds and keeps the views, and locks the address field until a new location is picked. It
     * also reads the saved token to decide whether the phone field is needed, and when it is, it
     * requests tank types. The presenter must therefore exist before this runs.
     */
    @Override
    public void bindViews() {
        super.bindViews();
        jugAmountInput = (EditText) findViewById(R.id.amount_jug);
        orderTitle = (TextView) findViewById(R.id.tittle_order);
        TextView payment_cash = (TextView) findViewById(R.id.payment_cash);
        TextView payment_select = (TextView) findViewById(R.id.payment_select);
        codeContainer = (FrameLayout) findViewById(R.id.frame_code);
        codeInput = (EditText) findViewById(R.id.code_value);


        deliveryContainer = (FrameLayout) findViewById(R.id.delivery_container);
        cylindersRecycler = (RecyclerView) findViewById(R.id.recycler_view_cylinders);
        amountRecycler = (RecyclerView) findViewById(R.id.recycler_view_amount);
        stationaryAmountContainer = (LinearLayout) findViewById(R.id.amount_container_stationary);
        rangeInfo = (ImageView) findViewById(R.id.range_info);
        promoInfo = (ImageView) findViewById(R.id.promo_info);
        priceRangePlaceholder = (LinearLayout) findViewById(R.id.price_range_placeholder);

        mainContainer = (FrameLayout) findViewById(R.id.main_container);
        loadContainer = (FrameLayout) findViewById(R.id.load_container);
        networkContainer = (FrameLayout) findViewById(R.id.network_container);
        dateContainer = (FrameLayout) findViewById(R.id.container_delivery);
        deliveryDateText = (TextView) findViewById(R.id.textView_deliveryDate);
        deliveryDateHint = (TextView) findViewById(R.id.aux_deliveryDate);
        quantityTitle = (TextView) findViewById(R.id.title_quantity);
        orderButton = (Button) findViewById(R.id.btn_order);
        reloadButton = (Button) findViewById(R.id.reload);
        backContainer = findViewById(R.id.back_container);
        TextView r = (TextView) findViewById(R.id.range);
        amountInput = (EditText) findViewById(R.id.amount);
        noteInput = (EditText) findViewById(R.id.note); //Referencia

        unitName = (TextView) findViewById(R.id.name);
        cardsContainer = (FrameLayout) findViewById(R.id.my_cards_container);
        TextView select_card = (TextView) findViewById(R.id.select_card);

        cardSeparator = (View) findViewById(R.id.card_item_line_separator);
        cardSeparator.setVisibility(View.GONE);
        reloadCards = findViewById(R.id.reload_cards);
        loadIcon = findViewById(R.id.load_icon);

        phoneContainer = (FrameLayout) findViewById(R.id.frame_tel);
        phoneInput = (EditText) findViewById(R.id.tel_value);

        TextView type_of_charge = (TextView) findViewById(R.id.type_of_charge);
        moneyIndicator = findViewById(R.id.money_indicator);
        chargeTypeContainer = findViewById(R.id.type_of_charge_container);
        extraCostContainer = findViewById(R.id.extra_cost_container);
        extraCostValue = findViewById(R.id.extra_cost_value);
        extraCostDetail = findViewById(R.id.extra_cost_detail);
        priceRangeTitle = findViewById(R.id.price_range);


        serviceTypeSpinner = findViewById(R.id.type_of_service_spinner);
        paymentMethodSpinner = findViewById(R.id.payment_method_spinner);
        chargeTypeSpinner = findViewById(R.id.type_of_charge_spinner);
        cardSpinner = findViewById(R.id.selecct_card_spinner);
        cardSpinnerText = cardSpinner.findViewById(R.id.select_text_spinner);
        chargeTypeText = chargeTypeSpinner.findViewById(R.id.select_text_spinner);
        chosenCard = cardSpinner.findViewById(R.id.card_choosed);
        cardNumber = chosenCard.findViewById(R.id.card_number);
        cardBrand = chosenCard.findViewById(R.id.card_brand);
        ScrollView sc = (ScrollView) findViewById(R.id.scrollView);
        addressInput = findViewById(R.id.address);
        editAddress = findViewById(R.id.edit_address);
        addressInput.setEnabled(false);
        scrollLeft = findViewById(R.id.scrollToLeft);
        scrollRight = findViewById(R.id.scrollToRight);
        selectCylinderText = findViewById(R.id.select_cylinder);

        Token token = getSavedToken(this);
        // A missing token, or one with no profile flag, is handled like a profile that is not
        // updated: the phone field shows.
        if (token != null && token.getProfileUpdated() != null && token.getProfileUpdated()) {
            phoneContainer.setVisibility(View.GONE);
        } else {
            phoneContainer.setVisibility(View.VISIBLE);
            presenter.loadTankTypes();
        }

        // Discount codes may not contain whitespace
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Any whitespace in the inserted text rejects the whole insert. Returning ""
                // replaces it with nothing, and null keeps the input unchanged. Example: pasting
                // "AB C" inserts nothing, while typing "ABC" passes.
                for (int i = start; i < end; i++) {
                    if (Character.isWhitespace(source.charAt(i))) {
                        return "";
                    }
                }
                return null;
            }
        };
        codeInput.setFilters(new InputFilter[]{filter});
    }

    /**
     * Requests service types every time. Products and payment methods are requested only while
     * their lists are null, so a retry fetches just what is missing. Offline, it goes to
     * onRequestError with NO_NETWORK.
     */
    void loadServiceTypes() {

        if (dialogHelper.isNetworkAvailable(OrderBookingActivity.this)) {
            // Example: latitude "19.4", longitude "-99.1", productType "gas" and productName "jug"
            // give "service-types?latlang=19.4,-99.1&type=gas&productName=jug".
            String url = "service-types?latlang=" + latitude + "," + longitude + "&type=" + productType + "&productName=" + productName;
            presenter.loadServiceTypes(url);
            final Map<String, String> map = new HashMap<>();
            map.put("productType", productType);
            map.put("productName", productName);
            if (productList == null) {
                presenter.loadProducts(map);
            }
            if (paymentMethodList == null) {
                presenter.loadPaymentMethodsFor(productName);
            }
        } else {
            onRequestError(ResponseCodes.NO_NETWORK, getString(R.string.server_nerwork));
        }
    }

    /**
     * The form is revealed only when both products and payment methods have arrived, in either
     * order. Service types are not required.
     */
    void showContentIfReady() {
        if (productList == null || paymentMethodList == null) {
            return;
        }
        mainContainer.setVisibility(View.VISIBLE);
        loadContainer.setVisibility(View.GONE);
    }

    //region fetched data
    @Override
    public void onProductsLoaded(List<Product> products) {
        // A null or empty list is treated as not found and goes to onNoProducts.
        if (products == null || products.size() == 0) {
            onNoProducts(ResponseCodes.notFoundCode, "");
            return;
        }
        productList = products;

        // Sorting by descending weight and then reversing gives ascending order. Example: weights
        // 45, 10, 20 sort to 45, 20, 10 and reverse to 10, 20, 45. Index 0, the lightest product,
        // is the default selection and the source of the minimum label.
        Collections.sort(products, new Comparator<Product>() {
            @Override
            public int compare(Product o1, Product o2) {
                return Double.compare(o2.getWeight(), o1.getWeight());
            }
        });
        showContentIfReady();
        for (int i = 0; i < productList.size(); i++) {
            Log.e("Product: ", products.get(i).getProductType().getName());
        }
        Collections.reverse(products);
        tankAdapter.addProducts(products);
        if (tankAdapter.getItemCount() > 0) {
            if (isPrefilled) {
                // For prefilled products with earlier tanks, each product whose pid matches one is
                // toggled. Its earlier quantity is written to the adapter's last row, index
                // getItemCount() - 1.
                if (previousTanks != null && previousTanks.size() > 0) {
                    for (int i = 0; i < products.size(); i++) {
                        for (int j = 0; j < previousTanks.size(); j++) {
                            if (products.get(i).getPid().equals(previousTanks.get(j).getPid())) {
                                tankAdapter.toggleSelection(i);
                                amountAdapter.setQuantity(previousTanks.get(j).getQuantity(), amountAdapter.getItemCount() - 1);
                            }
                        }
                    }
                } else {
                    tankAdapter.toggleSelection(0);
                }
            } else {
                tankAdapter.toggleSelection(0);
                // Stationary and jug orders with earlier tanks reuse the earlier amount. A peso
                // amount switches to pesos mode, and otherwise the first tank's weight is entered
                // in liters.
                if (previousTanks != null && previousTanks.size() > 0) {
                    if (previousAmount != null) {
                        chargeTypeText.setText(getString(R.string.pesos_label));
                        chargeInPesos = true;
                        unitName.setVisibility(View.GONE);
                        moneyIndicator.setVisibility(View.VISIBLE);
                        amountInput.setText(String.valueOf(previousAmount));
                    } else {
                        chargeTypeText.setText(getString(R.string.liters_label));
                        chargeInPesos = false;
                        amountInput.setText(String.valueOf(previousTanks.get(0).getWeight()));
                    }
                    updateMinimumLabel(chargeInPesos);
                }
            }
            // Refreshes the minimum label whenever the first product defines a minimum order
            // quantity.
            if (productList.get(0).getMinimumOrderQuantity() != null) {
                updateMinimumLabel(chargeInPesos);
            }
        }
    }

    /**
     * Builds display texts for each service type with translated names and time hints. For jugs
     * the express type is skipped by continue, so index does not advance. Example: for a jug,
     * [programmed, express, economic] fills slots 0 and 1 of serviceTypeNames, slot 2 stays null,
     * and serviceTypeViews gets two entries.
     */
    @Override
    public void onServiceTypesLoaded(List<ServiceType> serviceTypes) {
        serviceTypeViews = new ArrayList<>();
        serviceTypeList = serviceTypes;
        if (serviceTypes != null) {
            String[] serviceTypeNames = new String[serviceTypes.size()];
            String programmedName = "", economicName = "", expressName = "";
            int index = 0;
            for (ServiceType serviceType : serviceTypeList) {
                ObjectView o = new ObjectView();
                if (serviceType.getName().toLowerCase().equals(ExtraKeys.PROGRAMMED)) {
                    serviceTypeNames[index] = getString(R.string.programmed);
                    o.setName(serviceType.getName());
                    programmedName = getString(R.string.programmed);
                    o.setView(programmedName);
                } else if (serviceType.getName().toLowerCase().equals(ExtraKeys.ECONOMIC)) {
                    serviceTypeNames[index] = getString(R.string.economic);
                    o.setName(serviceType.getName());
                    economicName = getString(R.string.economic) + " (3 hrs)";
                    o.setView(economicName);
                } else if (serviceType.getName().toLowerCase().equals(ExtraKeys.EXPRESS)) {
                    if (!productName.equals(ExtraKeys.JUG)) {
                        serviceTypeNames[index] = getString(R.string.express);
                        o.setName(serviceType.getName());
                        expressName = getString(R.string.express) + " (45 min)";
                        o.setView(expressName);
                    } else {
                        continue;
                    }
                } else {
                    serviceTypeNames[index] = serviceType.getName();
                    o.setName(serviceType.getName());
                    o.setView(serviceType.getName());
                }
                serviceTypeViews.add(index, o);
                index++;
            }
            Log.d("type", serviceTypeViews.size() + "");
            serviceTypeAdapter.addAll(serviceTypeNames);

            // An Intent preselection is matched by exact server name. The label uses the texts
            // built above, with any name other than programmed or economic shown as the express
            // text. Extra costs are recomputed only if a payment method was already chosen, so
            // they are right whichever list loads first.
            if (preselectedServiceType != null) {
                for (int i = 0; i < serviceTypeList.size(); i++) {
                    ServiceType serviceType = serviceTypeList.get(i);
                    if (serviceType.getName().equals(preselectedServiceType)) {
                        selectedServiceName = serviceType.getName();
                        TextView serviceTypeText = (TextView) serviceTypeSpinner.findViewById(R.id.select_text_spinner);


                        if (preselectedServiceType.equals(ExtraKeys.PROGRAMMED)) {
                            serviceTypeText.setText(programmedName);
                            deliveryContainer.setVisibility(View.VISIBLE);
                        } else if (preselectedServiceType.equals(ExtraKeys.ECONOMIC)) {
                            serviceTypeText.setText(economicName);
                        } else {
                            serviceTypeText.setText(expressName);
                        }
                        selectedServiceType = serviceTypeList.get(i);
                        if (!TextUtils.isEmpty(paymentMethodPid)) {
                            updateExtraCosts();
                        }
                        break;
                    }
                }
            }
            showContentIfReady();
        } else {
            // A null result starts a new request without the type and productName filters.
            presenter.loadServiceTypes("service-types?latlang=" + latitude + "," + longitude);
        }
    }

    @Override
    public void onTankTypesLoaded(List<TankType> tankTypes) {
        // The last tank type whose name equals productName is kept.
        for (TankType tankType : tankTypes) {
            if (productName.equals(tankType.getName())) {
                selectedTankType = tankType;
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 130 from the address editor is handled. A result other than RESULT_OK
        // leaves the address and coordinates as they were.
        if (requestCode == 130) {
            if (resultCode == RESULT_OK) {
                address = data.getStringExtra(ExtraKeys.ADDRESS);
                latitude = data.getStringExtra(ExtraKeys.LATITUDE);
                longitude = data.getStringExtra(ExtraKeys.LONGITUDE);
                addressInput.setText(address);
                // The address field is unlocked and focused with the keyboard shown, so the user
                // can refine the text after picking a location.
                addressInput.setEnabled(true);
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                if (inputMethodManager != null) {
                    inputMethodManager.showSoftInput(addressInput, InputMethodManager.SHOW_IMPLICIT);
                }
                addressInput.requestFocus();
            }
        }
    }

    /**
     * Copies the Intent extras into fields and fills the address and discount inputs, so bindViews
     * has to run first. productName must be present, because equals is called on it right away. A
     * missing discount code or locationId becomes "".
     */
    void readIntentExtras() {
        Intent i = getIntent();
        if (i != null) {
            productName = i.getStringExtra(ExtraKeys.PRODUCT_NAME);
            address = i.getStringExtra(ExtraKeys.ADDRESS);
            latitude = i.getStringExtra(ExtraKeys.LATITUDE);
            longitude = i.getStringExtra(ExtraKeys.LONGITUDE);
            productType = i.getStringExtra(ExtraKeys.PRODUCT_TYPE);
            orderInfo = i.getParcelableExtra(ExtraKeys.ORDER_INFO);
            orderDate = i.getStringExtra(ExtraKeys.ORDER_DATE);
            preselectedPaymentMethod = i.getStringExtra(ExtraKeys.PAYMENT_METHOD);
            preselectedServiceType = i.getStringExtra(ExtraKeys.SERVICE_TYPE);
            previousTanks = i.getParcelableArrayListExtra(ExtraKeys.TANKS);
            // previousAmount is assigned only when the extra exists, so null reliably means the
            // earlier order had no peso amount.
            if (i.hasExtra(ExtraKeys.AMOUNT)) {
                previousAmount = i.getIntExtra(ExtraKeys.AMOUNT, 0);
            }
            addressInput.setText(address);
            isPrefilled = productName.equals("prefilled");

            if (i.getStringExtra(ExtraKeys.DISCOUNT_CODE) != null) {
                discountCode = i.getStringExtra(ExtraKeys.DISCOUNT_CODE);
            } else {
                discountCode = "";
            }
            if (!discountCode.equals("")) {
                codeInput.setText(discountCode);
                codeInput.setEnabled(false);
            }

            if (i.getStringExtra("locationId") != null) {
                locationId = i.getStringExtra("locationId");
            } else {
                locationId = "";
            }
        }
    }

    @Override
    public void onTankError(int code, String message) {

    }

    /**
     * Sets the default delivery text to tomorrow, one hour and thirty minutes later than now.
     * Date.setMinutes rolls extra minutes into the hour. Example: at 10:45 the hour becomes 11 and
     * the minutes 75, which gives 12:15 the next day. Seconds are kept from the current time.
     */
    void setDefaultDeliveryDate() {
        final GregorianCalendar calendar = new GregorianCalendar();
        calendar.add(Calendar.DATE, 1);
        Date currentDate = calendar.getTime();
        int hour = currentDate.getHours() + 1;
        int minutes = currentDate.getMinutes() + 30;
        currentDate.setHours(hour);
        currentDate.setMinutes(minutes);
        Log.e("date ", currentDate.toString());
        Log.e("hour ", currentDate.getHours() + "");
        DateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        deliveryDateText.setText("" + originalFormat.format(currentDate));
    }

    void prefillTank() {
        if (orderInfo != null) {
            orderInfo.getTank_id();
        }
    }

    @Override
    public void onServiceTypesError(int code, String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Always closes the loader first. Unauthorized logs the user out, and not found only shows the
     * message. Once all three lists are loaded, errors appear only as dialogs and the form stays.
     * Before that, the first error swaps the loader for the network view, and later errors return
     * while that view is already showing. Example: offline with nothing loaded, the first error
     * shows the network view and a dialog, and the second is ignored.
     */
    @Override
    public void onRequestError(int code, String message) {
        hideLoading();

        if (code == ResponseCodes.unauthorizedCode) {
            dialogHelper.logout(this);
        } else if (code == ResponseCodes.notFoundCode) {
            productType.equals(ExtraKeys.GAS);
            dialogHelper.showInfoDialog("", message, this);
        } else {
            if (productList != null && serviceTypeList != null && paymentMethodList != null) {
                if (code == ResponseCodes.NO_NETWORK) {
                    dialogHelper.showInfoDialog("", getString(R.string.server_nerwork), this);
                } else {
                    if (message == null) {
                        return;
                    }
                    dialogHelper.showInfoDialog("", message, this);
                }
                return;
            }
            if (networkContainer.getVisibility() != View.GONE) {
                return;
            }
            networkContainer.setVisibility(View.VISIBLE);
            loadContainer.setVisibility(View.GONE);
            if (code == ResponseCodes.NO_NETWORK) {
                dialogHelper.showInfoDialog("", getString(R.string.server_nerwork), this);
            } else {
                if (message == null) {
                    return;
                }
                dialogHelper.showInfoDialog("", message, this);
            }
        }
    }

    @Override
    public void onNoProducts(int code, String message) {
        // Stops the loading view and reports the message. The network view is not shown, so no
        // reload button appears.
        loadContainer.setVisibility(View.GONE);
        productType.equals(ExtraKeys.GAS);
        dialogHelper.showInfoDialog("", message, this);
    }

    @Override
    public void onOrderRejected(int code, String message) {
        hideLoading();
        showInfoDialog(message);
    }

    @Override
    public void onCardsError(int code, String message) {
        // On failure the card spinner is hidden and the reload icon shown. Tapping the icon calls
        // loadCards again.
        hideLoading();
        dialogHelper.showInfoDialog("", message, this);
        reloadCards.setVisibility(View.VISIBLE);
        cardSpinner.setVisibility(View.GONE);
    }

    private void hideLoading() {
        // Safe to call when nothing is showing. It is also called from onDestroy so the dialog
        // does not outlive the activity.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onPaymentMethodsLoaded(List<PaymentMethod> paymentMethods) {
        // paymentMethodViews holds cash, terminal and card in the server's order. Any other method
        // is skipped, and its name stays null in the adapter array.
        paymentMethodViews = new ArrayList<>();
        paymentMethodList = paymentMethods;
        if (paymentMethods != null) {
            String[] paymentMethodNames = new String[paymentMethods.size()];
            for (int i = 0; i < paymentMethodList.size(); i++) {
                if (paymentMethodList.get(i).getName().toLowerCase().equals(ExtraKeys.CASH)) {
                    paymentMethodNames[i] = getString(R.string.cash);
                    ObjectView o = new ObjectView();
                    o.setView(getString(R.string.cash));
                    o.setName(paymentMethodList.get(i).getName());
                    paymentMethodViews.add(o);
                } else if (paymentMethodList.get(i).getName().toLowerCase().equals(ExtraKeys.TERMINAL)) {
                    paymentMethodNames[i] = getString(R.string.pm_terminal);
                    ObjectView o = new ObjectView();
                    o.setView(getString(R.string.pm_terminal));
                    o.setName(paymentMethodList.get(i).getName());
                    paymentMethodViews.add(o);
                } else if (paymentMethodList.get(i).getName().toLowerCase().equals(ExtraKeys.CARD)) {
                    paymentMethodNames[i] = getString(R.string.pm_card);
                    ObjectView o = new ObjectView();
                    o.setView(getString(R.string.pm_card));
                    o.setName(paymentMethodList.get(i).getName());
                    paymentMethodViews.add(o);
                }
            }

            // The names go after the select-option text that onCreate put first in the adapter.
            paymentMethodAdapter.addAll(paymentMethodNames);


            // An Intent preselection sets the pid and the label and, for card payment, opens the
            // card picker without the conditions dialog. Extra costs are then recomputed for the
            // chosen method.
            if (preselectedPaymentMethod != null) {
                for (int i = 0; i < paymentMethodList.size(); i++) {
                    PaymentMethod paymentMethod = paymentMethodList.get(i);
                    if (paymentMethod.getName().equals(preselectedPaymentMethod)) {
                        paymentMethodPid = paymentMethod.getPid();
                        final TextView paymentMethodText = (TextView) paymentMethodSpinner.findViewById(R.id.select_text_spinner);
                        paymentMethodText.setText(paymentMethodNames[i]);
                        if (preselectedPaymentMethod.equals(ExtraKeys.CARD)) {
                            showCardsContainer();
                        }
                        updateExtraCosts();
                        break;
                    }
                }
            }
            showContentIfReady();
        } else {
            // A null result asks for the payment methods again.
            presenter.loadPaymentMethodsFor(productName);
        }
    }

    @Override
    public void onProfileUpdateError(int code, String message) {
        hideLoading();
        dialogHelper.showInfoDialog("", message, this);
    }

    /**
     * Writes the submitted address and phone into the saved token and marks the profile updated.
     * The next bindViews then hides the phone field, and later orders skip this step. The order
     * built by the button is then placed with the current service name.
     */
    @Override
    public void onProfileUpdated(Message response) {
        Token token = getSavedToken(this);
        token.getPerson().setAddress(address);
        token.getPerson().setPhones(phones);
        token.setProfileUpdated(true);
        SharedPrefs.putObject(this, StorageKeys.TOKEN, token);

        presenter.placeOrder(selectedServiceName, newOrder);
    }

    @Override
    public void onBackPressed() {
        // Logs an abandoned order for this product before the normal back handling.
        AnalyticsLogger.logOrderNotCompleted(getApplicationContext(), productName);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Setup order matters. The presenter is needed by bindViews, the views by setListeners and
        // readIntentExtras, and productName from the Intent by the layout choice below.
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_order_booking);
        // Replaces the VM policy with one built with no checks enabled.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        cardAdapter = new CardPopupAdapter(this, R.layout.item_card, cards);
        progressDialog = new ProgressDialog(this);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // Fixes the loader window at 500 by 500 pixels.
        progressDialog.getWindow().setLayout(500, 500);
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // A saved token has to exist here, because its token string is read to build the
        // presenter.
        presenter = new CheckoutPresenter(this, this, getSavedToken(this).getToken());

        bindViews();
        setListeners();

        codeContainer.setVisibility(View.VISIBLE);
        amountTanks = new ArrayList<>();
        setDefaultDeliveryDate();

        tankAdapter = new TankListAdapter(this);
        amountAdapter = new PrefilledQuantityAdapter(this);
        cylindersLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        cylindersRecycler.setLayoutManager(cylindersLayoutManager);
        cylindersRecycler.setAdapter(tankAdapter);
        amountRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        amountRecycler.setAdapter(amountAdapter);

        // The Intent is read after the adapters exist and before productName is used to pick the
        // form shape.
        readIntentExtras();
        // Stationary and jug orders share one amount area and hide the per-tank amount list. Jugs
        // use an integer field and a jug loader icon, and stationary orders show the unit picker.
        // Prefilled products get scroll arrows.
        if (productName.equals(ExtraKeys.STATIONARY) || productName.equals(ExtraKeys.JUG)) {
            if (productName.equals(ExtraKeys.JUG)) {
                quantityTitle.setText(getString(R.string.jug_quantitys));
                orderTitle.setText(getString(R.string.order_tittle_jug));
                amountInput.setVisibility(View.GONE);
                jugAmountInput.setVisibility(View.VISIBLE);
                loadIconRes = R.drawable.ic_garrafon_rosa;
                loadIcon.setImageResource(loadIconRes);
            } else {
                chargeTypeContainer.setVisibility(View.VISIBLE);
                priceRangeTitle.setText(R.string.price_range_per_liter);
                quantityTitle.setText(getString(R.string.quantity));
                unitName.setVisibility(View.VISIBLE);
            }

            amountRecycler.setVisibility(View.GONE);
            stationaryAmountContainer.setVisibility(View.VISIBLE);
        } else if (productName.equals(ExtraKeys.prefilledType)) {
            scrollLeft.setVisibility(View.VISIBLE);
            scrollRight.setVisibility(View.VISIBLE);
            selectCylinderText.setText(getString(R.string.slide_to_select_cylinder));
            quantityTitle.setText(getString(R.string.quantity_prefilled));
        } else {
            quantityTitle.setText(getString(R.string.quantity_prefilled));
        }
        dialogHelper = new DialogHelper(this);
        // Starts the requests only after dialogHelper exists, because loadServiceTypes uses it for
        // the network check.
        loadServiceTypes();
        selectOptionText = getResources().getString(R.string.select_option);

        serviceTypeAdapter = new ArrayAdapter<String>(this,
                R.layout.custom_xml_spinner_layout);
        serviceTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Entry 0 of both adapters is the select-option text, ahead of the names added when the
        // lists load.
        serviceTypeAdapter.add(selectOptionText);

        paymentMethodAdapter = new ArrayAdapter<String>(this,
                R.layout.custom_xml_spinner_layout);
        paymentMethodAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        paymentMethodAdapter.add(selectOptionText);
        prefillTank();
        // The main form is shown right away, while showContentIfReady also hides the loader once
        // products and payment methods arrive.
        mainContainer.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        hideLoading();
        super.onDestroy();
    }

    @Override
    public void onCardsLoaded(List<AddCardResponse> addCardResponses) {
        // Swaps the reload icon back for the spinner, refills the shared card list in place and
        // opens the picker. Later taps reuse this list until the next onResume.
        reloadCards.setVisibility(View.GONE);
        cardSpinner.setVisibility(View.VISIBLE);
        hideLoading();
        cards.clear();
        cards.addAll(addCardResponses);
        shouldLoadCards = false;
        showCardsDialog();
    }

    @Override
    public void onSubProductBrandsError(int code, String message) {

    }

    //endregion

    public void showChargeTypeDialog() {
        // Lists liters then pesos. A pick whose text equals "Pesos" switches to pesos mode, and
        // any other pick switches to liters. Both paths refresh the minimum label before updating
        // the visible unit.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_list, null);
        ListView list = (ListView) view.findViewById(R.id.mylistview);
        String[] units = {getString(R.string.liters_label), getString(R.string.pesos_label)};
        TypeModelAdapter adapter = new TypeModelAdapter(this, units, productName.equals(ExtraKeys.JUG));
        list.setAdapter(adapter);
        builder.setTitle(getString(R.string.select_option));
        builder.setView(view);
        builder.setCancelable(false);
        final AlertDialog listDialog = builder.create();
        listDialog.show();
        list.setOnItemClickListener((parent, view1, position, id) -> {
            listDialog.dismiss();
            String unit = units[position];

            if (unit.equals("Pesos")) {
                chargeInPesos = true;
                updateMinimumLabel(chargeInPesos);
                unitName.setVisibility(View.GONE);
                moneyIndicator.setVisibility(View.VISIBLE);
            } else {
                chargeInPesos = false;
                updateMinimumLabel(chargeInPesos);
                unitName.setVisibility(View.VISIBLE);
                moneyIndicator.setVisibility(View.GONE);
            }
            chargeTypeText.setText(unit);
        });
    }

    private void updateMinimumLabel(boolean isPesos) {
        // A product with no minimum quantity keeps the label as it is.
        if (productList.get(0).getMinimumOrderQuantity() == null) {
            return;
        }
        // A currency or unit suffix is used only when the first product's type is "stationary".
        // Other products show the bare number.
        String currency = "";
        if (productList.get(0).getProductType() != null) {
            if (productList.get(0).getProductType().getName().equals("stationary")) {
                if (isPesos) {
                    currency = "$";
                } else {
                    currency = "lts";
                }
            }
        }
        // Example: a stationary minimum quantity of 50 in liters shows "(Min 50.0 lts)". In pesos
        // mode, a minimum order amount of 200 shows "(Min $200.0)" and makes 200 the value the
        // order button checks.
        double minimum = productList.get(0).getMinimumOrderQuantity();
        String quantityLabel = getResources().getString(R.string.just_quantity);
        if (productName.equals(ExtraKeys.prefilledType)) {
            quantityLabel = getString(R.string.prefilled_quantity);
        }
        if (isPesos) {
            minimum = productList.get(0).getMinimumOrderAmount();
            quantityTitle.setText(quantityLabel + " (Min " + currency + minimum + ")");
        } else {
            quantityTitle.setText(quantityLabel + " (Min " + minimum + " " + currency + ")");
        }
        // The order button compares the typed quantity or each tank quantity against this value.
        minimumQuantity = minimum;
    }

    public void showServiceTypeDialog(View view) {
        // With no service types loaded, only a toast is shown. The list index i is of
        // serviceTypeViews, which skips express for jugs, so the service type is looked up by name.
        if (serviceTypeViews != null && serviceTypeViews.size()>0) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(amountInput.getWindowToken(), 0);
            serviceDialogBuilder = new AlertDialog.Builder(this);
            LayoutInflater inflater = getLayoutInflater();
            View mView = inflater.inflate(R.layout.dialog_list, null);
            serviceDialogBuilder.setView(mView);
            serviceDialogBuilder.setCancelable(true);
            ListView mListView = (ListView) mView.findViewById(R.id.mylistview);

            final AlertDialog listDialog = serviceDialogBuilder.create();
            listDialog.setTitle(getString(R.string.select_option));
            ObjectViewAdapter objectViewAdapter = new ObjectViewAdapter(this, R.layout.item_list, serviceTypeViews, "type");
            mListView.setAdapter(objectViewAdapter);
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> av, View view, int i, long l) {
                    if (serviceTypeViews.size() > i) {
                        TextView serviceTypeText = (TextView) serviceTypeSpinner.findViewById(R.id.select_text_spinner);
                        // The label shows the display text. The loop then finds the matching view
                        // and takes its server name as selectedServiceName.
                        serviceTypeText.setText(serviceTypeViews.get(i).getView());
                        String serviceTypeName = serviceTypeViews.get(i).getView();
                        if (!serviceTypeName.equals(selectOptionText)) {
                            for (ObjectView o : serviceTypeViews) {
                                if (o.getView().equals(serviceTypeName)) {
                                    selectedServiceName = o.getName();
                                    serviceTypeName = o.getName();
                                    break;
                                }
                            }
                            // A programmed service shows the delivery date row, and any other
                            // service hides it.
                            if (serviceTypeName.toLowerCase().equals(ExtraKeys.PROGRAMMED)) {
                                deliveryContainer.setVisibility(View.VISIBLE);
                                if (productName.equals(ExtraKeys.STATIONARY)) {
                                    TextUtils.isEmpty(orderDate);
                                }
                            } else {
                                deliveryContainer.setVisibility(View.GONE);
                            }
                            // Price labels are redrawn for the new service. selectedServiceType is
                            // set by name, and extra costs are recomputed only if a payment method
                            // is already chosen.
                            updatePriceRanges();
                            for (ServiceType serviceType : serviceTypeList) {
                                if (serviceType.getName().equals(selectedServiceName)) {
                                    selectedServiceType = serviceType;
                                }
                            }
                            if (!TextUtils.isEmpty(paymentMethodPid)) {
                                updateExtraCosts();
                            }
                        }
                    }
                    // The list closes on every click, including one at an index with no matching
                    // view.
                    listDialog.cancel();
                }
            });
            listDialog.show();
        } else {
            Toast.makeText(this, getString(R.string.type_service_not_available),Toast.LENGTH_LONG).show();
        }
    }

    public void showPaymentMethodDialog(View view) {
        // Until the payment methods are loaded there is no list to show.
        if (paymentMethodViews == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View mView = inflater.inflate(R.layout.dialog_list, null);
        ListView list = (ListView) mView.findViewById(R.id.mylistview);
        // Items are built from paymentMethodViews, so only cash, terminal and card can be picked.
        String[] paymentMethodNames = new String[paymentMethodViews.size()];
        for (int i = 0; i < paymentMethodNames.length; i++) {
            paymentMethodNames[i] = paymentMethodViews.get(i).getView().toString();
        }
        TypeModelAdapter adapter = new TypeModelAdapter(this, paymentMethodNames, false);
        list.setAdapter(adapter);
        builder.setTitle(getString(R.string.select_option));
        builder.setView(mView);
        builder.setCancelable(false);
        final AlertDialog listDialog = builder.create();
        listDialog.show();
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> av, View view, int i, long l) {
                // The picked display text is mapped back to the server name through the views,
                // then to a pid through the loaded methods.
                String paymentMethodName = paymentMethodNames[i];
                if (!paymentMethodName.equals(selectOptionText)) {
                    for (ObjectView o : paymentMethodViews) {
                        if (o.getView().equals(paymentMethodName)) {
                            paymentMethodName = o.getName();
                            break;
                        }
                    }
                    for (PaymentMethod method : paymentMethodList) {
                        if (method.getName().equals(paymentMethodName)) {
                            paymentMethodPid = method.getPid();
                            break;
                        }
                    }
                } else {
                    paymentMethodPid = "";
                }
                TextView paymentMethodText = (TextView) paymentMethodSpinner.findViewById(R.id.select_text_spinner);
                paymentMethodText.setText(paymentMethodNames[i]);
                listDialog.cancel();

                // Card payment opens the card picker directly once the conditions were accepted,
                // and asks for them otherwise. Any other method hides the card area and clears
                // payWithCard, while cardPid keeps its value.
                if (paymentMethodName.equals("card")) {
                    Token token = getSavedToken(OrderBookingActivity.this);
                    if (token.getCardConditions() != null && token.getCardConditions()) {
                        showCardsContainer();
                    } else {
                        showCardConditionsDialog(paymentMethodText);
                    }
                } else {
                    cardsContainer.setVisibility(View.GONE);
                    payWithCard = false;
                }
                // Recomputed after every pick, since the applicable costs depend on the payment
                // method pid.
                updateExtraCosts();
            }
        });
    }

    /**
     * Shows the loader and requests the saved cards. onCardsLoaded or onCardsError closes the
     * loader.
     */
    private void loadCards() {
        showLoading(getResources().getString(R.string.loading));
        presenter.loadCards();
    }


    /**
     * Lists the cached cards, with an extra row that opens AddCardActivity. Picking a card shows
     * its number and a brand icon found by substring. Names with neither "visa" nor "mastercard"
     * get the third icon. The picked card's pid becomes cardPid.
     */
    private void showCardsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_list, null);
        ListView list = (ListView) view.findViewById(R.id.mylistview);
        TextView addCardListItem = view.findViewById(R.id.add_card_list_item);
        addCardListItem.setVisibility(View.VISIBLE);
        cardAdapter.notifyDataSetChanged();
        list.setAdapter(cardAdapter);
        builder.setTitle(getString(R.string.select_option));
        builder.setView(view);
        builder.setCancelable(true);
        final AlertDialog listDialog = builder.create();
        list.setOnItemClickListener((parent, view1, position, id) -> {
            listDialog.dismiss();
            cardNumber.setText("**** " + cards.get(position).getCard_number());
            if (cards.get(position).getBrand() != null && cards.get(position).getBrand().toLowerCase().contains("visa")) {
                cardBrand.setImageResource(R.drawable.ic_visa);
            } else if (cards.get(position).getBrand() != null && cards.get(position).getBrand().toLowerCase().contains("mastercard")) {
                cardBrand.setImageResource(R.drawable.ic_mastercard);
            } else {
                cardBrand.setImageResource(R.drawable.ic_american_express);
            }
            cardSpinner.setVisibility(View.VISIBLE);
            cardSpinnerText.setVisibility(View.GONE);
            chosenCard.setVisibility(View.VISIBLE);
            cardPid = cards.get(position).getPid();
        });

        addCardListItem.setOnClickListener(v -> {
            listDialog.dismiss();
            // When the user comes back from adding a card, onResume sets shouldLoadCards again, so
            // the next tap on the spinner fetches the list that includes the new card.
            startActivity(new Intent(this, AddCardActivity.class));
        });
        listDialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to this screen sets the next card-spinner tap to refetch the cards instead
        // of reusing the cached list.
        shouldLoadCards = true;
    }
}
