/*
 * Collects a payment card's number, holder name, CVV and expiry, either typed or filled from a
 * card.io scan, and sends it to Openpay to be tokenized. onCreate calls initViews, which looks up
 * the views and builds the ten-year expiry list, the Openpay client, the progress dialog and an
 * AddCardPresenter made with the saved token's string. setupListeners then wires the controls to
 * those fields. Expiry is chosen through picker dialogs that store positions in selectedMonthIndex
 * and selectedYearIndex, which validateInput and the save handler read back from months and years.
 * Saving validates every field, then shows a non-cancelable progress dialog and requests a token;
 * onCardAdded and onCardError close it and show a message dialog that ends the activity.
 */
package com.fenmetra.honestidad.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenmetra.honestidad.R;
import com.fenmetra.honestidad.dataobject.AddCardResponse;
import com.fenmetra.honestidad.dataobject.Token;

import app.adapter.ExpiryDateAdapter;
import app.network.api.AddCardCallback;
import app.presenter.AddCardPresenter;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import mx.openpay.android.Openpay;
import mx.openpay.android.model.Card;
import mx.openpay.android.validation.CardValidator;

/**
 * <p> AddCardActivity is the activity used to add credit card to the account.
 * The card is tokenized with Openpay </p>
 **/

public class AddCardActivity extends AppActivity implements AddCardCallback {

    private ImageView visaIcon, mastercardIcon, amexIcon;
    private TextView monthText, yearText, scanCardButton;

    private EditText cardNumberField, cardNameField, cvvField;
    private LinearLayout monthContainer, yearContainer, backContainer;

    private Button saveButton;

    private String[] months = {"01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12"};

    private List<Integer> years = new ArrayList<>();
    private AlertDialog.Builder listDialogBuilder;

    /**
     * Regexes tested against the first two digits of the card number. Index j here must match
     * index j in cardIcons, so the order from createCardPatterns (Visa, Amex, MasterCard) and the
     * order the icons are added in initViews must stay in step.
     */
    private ArrayList<String> cardPatterns;
    private List<ImageView> cardIcons = new ArrayList<>();

    /**
     * Position in months set by the picker or by a scan; -1 means nothing picked yet, and
     * validateInput reports that before the value is ever used as an index.
     */
    private int selectedMonthIndex = -1;
    private int selectedYearIndex = -1;

    private Token token;

    private Openpay openPay;

    String deviceSessionId;

    private ProgressDialog progressDialog;
    AddCardPresenter presenter;

    /**
     * Kept as a field so the accept button's click handler, created before the dialog exists, can
     * dismiss it.
     */
    private androidx.appcompat.app.AlertDialog infoDialog;

    /**
     * Must run after initViews, since every listener here uses views and lists that initViews
     * assigns.
     */
    public void setupListeners(){
        scanCardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // SCAN CREDIT CARD
                Intent scanIntent = new Intent(AddCardActivity.this, CardIOActivity.class);
                scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_EXPIRY, true);
                scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_CVV, false);
                scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_POSTAL_CODE, false);
                scanIntent.putExtra(CardIOActivity.EXTRA_HIDE_CARDIO_LOGO, true);
                scanIntent.putExtra("io.card.payment.intentSenderIsPayPal", false);
                // Request code 10 is the value onActivityResult checks to recognise the scan
                // result.
                startActivityForResult(scanIntent, 10);
            }
        });

        cardNumberField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Only the first two characters decide the brand. At length two or more, each icon
                // is shown if its pattern matches, so "45" shows only Visa, while a prefix such as
                // "60" matches nothing and hides all three.
                String charString = charSequence.toString();
                if(charString.length()>=2) {
                    for (int j = 0; j < cardPatterns.size(); j++) {
                        if (charString.substring(0, 2).matches(cardPatterns.get(j))) {
                            cardIcons.get(j).setVisibility(View.VISIBLE);
                        } else {
                            cardIcons.get(j).setVisibility(View.GONE);
                        }
                    }
                }else{
                    // Fewer than two characters, including an emptied field, brings back all three
                    // icons.
                    amexIcon.setVisibility(View.VISIBLE);
                    mastercardIcon.setVisibility(View.VISIBLE);
                    visaIcon.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        backContainer.setOnClickListener(v -> {
            finish();
            overridePendingTransition(R.animator.enter_from_left, R.animator.exit_to_right);
        });

        saveButton.setOnClickListener(v -> {

            // On failure validateInput shows its own error dialog, so nothing else happens here;
            // on success both expiry indexes are known to be set.
            if(validateInput()) {
                Card card = new Card();
                card.holderName(cardNameField.getText().toString());
                card.cardNumber(cardNumberField.getText().toString());
                // The month goes in as an integer ("03" becomes 3) and the year as two digits via
                // toShortYear, the same forms validateInput checked.
                card.expirationMonth(Integer.valueOf(months[selectedMonthIndex]));
                card.expirationYear(toShortYear(years.get(selectedYearIndex)));
                card.cvv2(cvvField.getText().toString());

                // Obtener el session id del device collector
                deviceSessionId = openPay.getDeviceCollectorDefaultImpl().setup(this);

                // Closes the soft keyboard opened by the text fields before the progress dialog
                // appears.
                InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                this.showProgress(getString(R.string.loading));

                // In this class the non-cancelable progress dialog is closed only by
                // dismissProgress, from onCardAdded, onCardError or onDestroy. The token result
                // itself goes to CreateTokenCallback, which is given this activity.
                openPay.createToken(card, new CreateTokenCallback(this));
            }

        });

        // true opens the month list and false the year list.
        monthContainer.setOnClickListener((View v) -> {
            showPickerDialog(true);
        });

        yearContainer.setOnClickListener((View v) -> {
            showPickerDialog(false);
        });

    }

    /**
     * toShortYear returns year without century
     */

    private int toShortYear(int year){
        // Drops the first two characters of the decimal year, so a year ending in 31 gives 31.
        // This relies on a four-digit year, which the years list provides.
        return Integer.valueOf(String.valueOf(year).substring(2));
    }


    /**
     * findMonthIndex returns position in the month list passed to picker
     * @param mon is the month number
     * @return position in the list, 0 if not found
     */

    private int findMonthIndex(String mon){

        // Stays 0 when no entry matches, so an unknown month selects the first entry, "01",
        // instead of reporting a failure.
        int result = 0;

        // Scanned months arrive unpadded, for example "3", and are padded to "03" to match the
        // months array.
        if(mon.length()==1){
            mon = "0"+mon;
        }

        for(int i = 0; i < months.length; i++){
            if(mon.equals(months[i])){
                result = i;
                break;
            }
        }
        return result;
    }

    /**
     * findYearIndex returns position in the year list passed to picker
     * @param year is the year to look up
     * @return position in the list, 0 if not found
     */

    private int findYearIndex(String year){
        // A year outside the ten-year list leaves 0, which selects the list's first year.
        int result = 0;

        for(int i = 0; i < years.size(); i++){
            if(year.equals(String.valueOf(years.get(i)))){
                result = i;
                break;
            }
        }
        return result;
    }

    /**
     * initViews is used to initialize and find UI elements
     */

    @SuppressLint("ResourceType")
    public void initViews(){

        cardPatterns = createCardPatterns();

        ArrayAdapter<String> monthAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_list_item_1, months);

        int month = Calendar.getInstance().get(Calendar.MONTH);
        int firstYear = Calendar.getInstance().get(Calendar.YEAR);

        // Ten consecutive years starting with the current one. If the current year is Y, positions
        // 0 to 9 hold Y through Y+9, and a picker position maps straight to this index.
        for(int i = firstYear; i < firstYear+10; i++){
            years.add(i);
        }

        ArrayAdapter<Integer> yearAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_list_item_1, years);

        scanCardButton = (TextView)findViewById(R.id.scan_card);
        cardNumberField = (EditText)findViewById(R.id.card_number_text);

        visaIcon = (ImageView)findViewById(R.id.iv_visa);
        mastercardIcon = (ImageView)findViewById(R.id.iv_mastercard);
        amexIcon = (ImageView)findViewById(R.id.iv_aex);
        // Added in the same order as createCardPatterns returns its patterns, which onTextChanged
        // relies on when it pairs them by index.
        cardIcons.add(visaIcon);
        cardIcons.add(amexIcon);
        cardIcons.add(mastercardIcon);

        backContainer = (LinearLayout)findViewById(R.id.back_container);
        saveButton = (Button)findViewById(R.id.button_save_card);
        cardNameField = (EditText)findViewById(R.id.card_name_text);
        cvvField = (EditText)findViewById(R.id.card_cvv_text);
        monthContainer = (LinearLayout)findViewById(R.id.month_container);
        yearContainer = (LinearLayout)findViewById(R.id.year_container);
        monthText = (TextView)findViewById(R.id.month_text);
        yearText = (TextView)findViewById(R.id.year_text);

        openPay = new Openpay(getString(R.string.merchant_id), getString(R.string.open_pay_pk), Boolean.TRUE);

        progressDialog = new ProgressDialog(this);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Width and height are in pixels.
        progressDialog.getWindow().setLayout(500, 500);
        token = getSavedToken(this);
        presenter = new AddCardPresenter(this, this, token.getToken());
    }

    /**
     * createCardPatterns returns a pattern array used to select type of card
     * @return pattern array
     */

    public static ArrayList<String> createCardPatterns() {
        // Each pattern is anchored and covers exactly two digits, matching the two-character
        // prefix onTextChanged tests: 40–49 for Visa, 34 or 37 for American Express, and 51–55 for
        // MasterCard.
        ArrayList<String> patterns = new ArrayList<>();

        // Visa
        patterns.add("^4[0-9]$");
        // American Express
        patterns.add("^3[47]$");
        // MasterCard
        patterns.add("^5[1-5]$");

        return patterns;

    }

    /**
     * dismissProgress hides progressDialog if it is showing
     */

    final void dismissProgress(){
        // Does nothing when the dialog was never created or is already hidden, so onDestroy and
        // both callbacks can call it in any state.
        if(progressDialog!=null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * showProgress sets progressDialog to show loading
     * @param message to display
     */

    private void showProgress(String message){
        // Shows the dialog first, then replaces its content with the custom layout that holds the
        // message. setCancelable(false) stops back presses from closing it while the token request
        // runs.
        progressDialog.show();
        LayoutInflater li = getLayoutInflater();
        @SuppressLint("InflateParams") View dialogView = li.inflate(R.layout.custom_progressdialog, null);
        TextView tv = (TextView)dialogView.findViewById(R.id.progress_text);
        progressDialog.setContentView(dialogView);
        tv.setText(message);
        progressDialog.setCancelable(false);
    }

    /**
     * showPickerDialog displays ListView popUp
     */

    private void showPickerDialog(boolean month){

        // A new builder and dialog are made on every tap, so nothing from an earlier pick is
        // reused.
        listDialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater li = getLayoutInflater();
        @SuppressLint("InflateParams") View dialogView = li.inflate(R.layout.dialog_list, null);
        listDialogBuilder.setView(dialogView);
        // Not cancelable: the list closes only when an item is tapped, so every close of the
        // picker sets an index.
        listDialogBuilder.setCancelable(false);

        ListView listView = (ListView) dialogView.findViewById(R.id.mylistview);
        final AlertDialog dialog = listDialogBuilder.create();

        String listTitle = getString(R.string.select_exp_year);

        if(month){
            listTitle = getString(R.string.select_exp_month);
        }

        dialog.setTitle(listTitle);

        List<String> monthList = Arrays.asList(months);

        // getYearLabels keeps the order of years, so a tapped position indexes the same entry in
        // months or years.
        List<String> list = month? monthList : getYearLabels();

        ExpiryDateAdapter adapter = new ExpiryDateAdapter(this, R.layout.item_list_exp_date, list);

        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                dialog.cancel();
                if(month) {
                    monthText.setText(months[position]);
                    selectedMonthIndex = position;
                } else {
                    yearText.setText(String.valueOf(years.get(position)));
                    selectedYearIndex = position;
                }

            }
        });

        dialog.show();

    }

    /**
     * showInfoDialog shows a popUp with a message
     * @param info message to display
     * @param hasToFinish is used to know if popUp has to finish activity
     */

    final void showInfoDialog(String info, boolean hasToFinish){

        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);

        LayoutInflater li = getLayoutInflater();
        @SuppressLint("InflateParams") View dialogView = li.inflate(R.layout.dialog_info, null);
        builder.setView(dialogView);

        Button acceptButton = (Button)dialogView.findViewById(R.id.accept_button);
        TextView title = (TextView)dialogView.findViewById(R.id.title);
        TextView infoTitle = (TextView)dialogView.findViewById(R.id.info);

        title.setVisibility(View.VISIBLE);
        title.setText(getText(R.string.app_name));
        acceptButton.setText(getString(R.string.accept));
        infoTitle.setText(info);

        // Dismisses through the infoDialog field, which is assigned below before the dialog can be
        // shown. The activity ends only when hasToFinish is true.
        acceptButton.setOnClickListener(v -> {
            infoDialog.dismiss();

            if(hasToFinish) {
                finish();
            }

        });

        infoDialog = builder.create();
        // A transparent window background lets the custom layout's own shape show.
        infoDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        infoDialog.setCancelable(false);
        infoDialog.show();
    }

    /**
     * validateInput validates if fields values are correct
     * @return true or false depending on validation
     */

    private boolean validateInput(){
        // Checks run in a fixed order, and only the first failure is reported: number present,
        // number valid, name present, CVV present, CVV valid for that number, month picked and
        // valid, year picked, then expiry not past. For example, a valid number with an empty name
        // gives enter_card_name.
        boolean canContinue = false;

        int infoId = 0;

        if (!TextUtils.isEmpty(cardNumberField.getText())) {

            if (CardValidator.validateNumber(cardNumberField.getText().toString())) {

                if (!TextUtils.isEmpty(cardNameField.getText())) {

                    if(!TextUtils.isEmpty(cvvField.getText())) {

                        if(CardValidator.validateCVV(cvvField.getText().toString(), cardNumberField.getText().toString())) {

                            if(selectedMonthIndex !=-1) {

                                int expMonth = Integer.valueOf(months[selectedMonthIndex]);

                                if(CardValidator.validateMonth(expMonth)) {

                                    if(selectedYearIndex !=-1) {
                                        // Expiry is checked with the two-digit year, the same form
                                        // the save handler sends with the card.
                                        int expYear = toShortYear(years.get(selectedYearIndex));

                                        if(CardValidator.validateExpiryDate(expMonth, expYear)){
                                            canContinue = true;
                                        } else {
                                            infoId = R.string.exp_date_error;
                                        }
                                    } else {
                                        infoId = R.string.select_exp_year;
                                    }

                                } else {
                                    infoId = R.string.invalid_exp_month;
                                }

                            } else {
                                infoId = R.string.select_exp_month;
                            }

                        } else {
                            infoId = R.string.invalid_cvv;
                        }

                    } else {
                        infoId = R.string.enter_cvv;
                    }

                } else {
                    infoId = R.string.enter_card_name;
                }

            } else {
                infoId = R.string.invalid_card_number;
            }

        } else {
            infoId = R.string.enter_card_number;
        }

        if(!canContinue){
            // canContinue is always false here, so validation dialogs never finish the activity;
            // infoId is nonzero on every path that reaches this call.
            showInfoDialog(getResources().getString(infoId), canContinue);
        }

        return canContinue;
    }

    /**
     * getYearLabels returns year list
     * @return list for year picker
     */

    private List<String> getYearLabels(){
        List<String> list = new ArrayList<>();

        for(int i = 0; i < years.size(); i++){
            list.add(String.valueOf(years.get(i)));
        }

        return list;
    }

    @Override
    public void onCardAdded(AddCardResponse response) {
        dismissProgress();
        showInfoDialog(getString(R.string.card_added), true);
    }

    @Override
    public void onCardsLoaded(List<AddCardResponse> list) {

    }

    @Override
    public void onCardError(int code, String message) {
        // The code is not used; the message is shown exactly as given, and accepting it ends the
        // activity.
        dismissProgress();
        showInfoDialog(message, true);
    }

    @Override
    public void onCardDeleted(String message) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the card.io scan started with request code 10 is handled. When data is null or has
        // no EXTRA_SCAN_RESULT, the fields stay unchanged.
        if (requestCode == 10) {
            String resultDisplayStr;
            if (data != null && data.hasExtra(CardIOActivity.EXTRA_SCAN_RESULT)) {
                CreditCard scanResult = data.getParcelableExtra(CardIOActivity.EXTRA_SCAN_RESULT);

                if (scanResult != null) {
                    // Removes the spaces from the formatted number, so the field holds the plain
                    // digit string that CardValidator and the Card later receive.
                    resultDisplayStr = scanResult.getFormattedCardNumber().replace(" ", "");
                    cardNumberField.setText(resultDisplayStr);

                    // Expiry is copied only when card.io reports it valid; otherwise earlier picks
                    // stay. The month label is shown unpadded, while the indexes come from
                    // findMonthIndex and findYearIndex, which fall back to position 0 when no
                    // entry matches.
                    if (scanResult.isExpiryValid()) {
                        monthText.setText(String.valueOf(scanResult.expiryMonth));
                        yearText.setText(String.valueOf(scanResult.expiryYear));

                        selectedMonthIndex = findMonthIndex(String.valueOf(scanResult.expiryMonth));
                        selectedYearIndex = findYearIndex(String.valueOf(scanResult.expiryYear));
                    }

                    if (scanResult.cvv != null) {
                        // Never log or display a CVV
                        resultDisplayStr += "CVV has " + scanResult.cvv.length() + " digits.\n";
                    }

                    if (scanResult.postalCode != null) {
                        resultDisplayStr += "Postal Code: " + scanResult.postalCode + "\n";
                    }
                }

            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setContentView must come first, so that findViewById in initViews finds this layout's
        // views.
        setContentView(R.layout.activity_add_card);
        initViews();
        setupListeners();
    }

    @Override
    protected void onDestroy() {
        // Closes a progress dialog that is still showing, so it does not outlive the activity's
        // window.
        dismissProgress();
        super.onDestroy();
    }
}
