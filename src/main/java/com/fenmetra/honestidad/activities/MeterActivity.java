/*
 * Shows the signed-in user's gas meter and lets them add one or change it. onCreate builds the
 * progress dialog. initViews then reads the saved token, asks MeterPresenter for the meter by the
 * user's pid, and keeps a SignUpPresenter for sending new meters. Load results come back through
 * onMeterLoaded or onMeterError, which switch between the main, loading and network-error
 * containers. The add/change dialog sends a meter pid and tank capacity through addGasMeter, and
 * onPersonUpdated or onPersonError close the progress dialog and, on success, reload the meter.
 */
package com.fenmetra.honestidad.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.fenmetra.honestidad.R;
import com.fenmetra.honestidad.dataobject.Message;
import com.fenmetra.honestidad.dataobject.Meter;
import com.fenmetra.honestidad.dataobject.TankType;
import com.fenmetra.honestidad.dataobject.Token;
import com.fenmetra.honestidad.utils.DialogHelper;
import com.fenmetra.honestidad.utils.ResponseCodes;
import com.google.gson.JsonObject;

import app.network.api.MeterCallback;
import app.network.api.TankCallback;
import app.presenter.MeterPresenter;
import app.presenter.SignUpPresenter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class MeterActivity extends AppActivity implements MeterCallback, TankCallback {

    private LinearLayout backContainer;
    private DialogHelper messageDialog;
    TextView dateText;
    TextView batteryText;
    TextView meterText;
    TextView levelText;
    FrameLayout mainContainer;
    FrameLayout networkContainer;
    FrameLayout loadContainer;
    Button addChangeMeterButton;
    MeterPresenter meterPresenter;
    Button reloadButton;
    ProgressDialog progressDialog = null;
    private SignUpPresenter addMeterPresenter;
    FrameLayout tankCapacityContainer;
    Token token;
    TextView tankCapacityText;
    private AlertDialog addMeterDialog;
    /**
     * Set to true only when onMeterError reports that no meter exists, and cleared by
     * onMeterLoaded; showAddMeterDialog reads it to title the dialog as an add rather than a
     * change.
     */
    private boolean addMode = false;

    /**
     * Does nothing when the dialog is missing or already closed, so the callbacks and onDestroy
     * can call it without checking first.
     */
    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Needs progressDialog, which onCreate creates. show runs before setContentView because the
     * dialog builds its default layout when it is first shown, and that layout would otherwise
     * replace the custom view. A new view is inflated on each call, and the dialog cannot be
     * cancelled by the user, only closed by dismissProgress.
     */
    private void showProgress(String message) {
        progressDialog.show();
        View view = getLayoutInflater().inflate(R.layout.custom_progressdialog, null);
        TextView progressText = (TextView) view.findViewById(R.id.progress_text);
        progressDialog.setContentView(view);
        progressText.setText(message);
        progressDialog.setCancelable(false);
    }

    /**
     * Parses a UTC timestamp with milliseconds and a literal Z, then formats the same instant in
     * the device's time zone without the T and the milliseconds. For example, 18:30:00.000Z on a
     * device six hours behind UTC comes out as 12:30:00, and the day shifts when the offset
     * crosses midnight. Input in any other shape throws ParseException to the caller.
     */
    private String formatDate(String originalDate) throws ParseException {
        String formattedDate;

        SimpleDateFormat dateFormat =
            new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", new Locale("es", "MX"));
        // The Z in the pattern is a quoted literal, so the zone has to be set explicitly for the
        // parsed value to be read as UTC.
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        Date date = dateFormat.parse(originalDate);
        // The same formatter is reused, so switching its zone and pattern after parsing makes
        // format render local time.
        dateFormat.setTimeZone(TimeZone.getDefault());
        dateFormat.applyPattern("yyyy-MM-dd HH:mm:ss");

        formattedDate = dateFormat.format(date);
        return formattedDate;
    }

    @Override
    public void onTokenLoaded(Token token) {

    }

    /* Botones */
    public void initListeners() {

        backContainer.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                    overridePendingTransition(R.animator.enter_from_left, R.animator.exit_to_right);
                }
            });

        // Used from the network-error state to retry the load. Only the loading container stays
        // visible until onMeterLoaded or onMeterError switches containers again, and no progress
        // dialog is shown on this path.
        reloadButton.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mainContainer.setVisibility(View.GONE);
                    loadContainer.setVisibility(View.VISIBLE);
                    networkContainer.setVisibility(View.GONE);
                    meterPresenter.loadMeter(token.getPerson().getUser().getPid());
                }
            });

        addChangeMeterButton.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    showAddMeterDialog();
                }
            });
    }

    @Override
    public void onRegisterError(int errorCode, String msg) {
    }

    /**
     * Builds a fresh dialog on each call and stores it in addMeterDialog. The button handlers read
     * that field when clicked, after create has assigned it, so they dismiss the dialog held there
     * at that time.
     */
    public void showAddMeterDialog() {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        View addMeterView = getLayoutInflater().inflate(R.layout.dialog_add_meter, null);
        alertDialogBuilder.setView(addMeterView);
        Button acceptButton = (Button) addMeterView.findViewById(R.id.accept_button);
        Button cancelButton = (Button) addMeterView.findViewById(R.id.cancel_button);
        TextView infotext = (TextView) addMeterView.findViewById(R.id.info);
        TextView titleTextView = (TextView) addMeterView.findViewById(R.id.title);
        final EditText meterId = (EditText) addMeterView.findViewById(R.id.meterId);
        final EditText tank = (EditText) addMeterView.findViewById(R.id.edit_text_tank_capacity);
        // AllCaps upper-cases the meter id as it is typed.
        meterId.setFilters(new InputFilter[] { new InputFilter.AllCaps() });
        // addMode stays false until a not-found meter error arrives, so the dialog is titled as a
        // change until then.
        titleTextView.setText(getString(addMode ? R.string.add_gas_meter : R.string.change_meter));

        acceptButton.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The meter id is checked first, so only one field error is shown at a time.
                    // The capacity must be whole litres of at most nine digits.
                    if (TextUtils.isEmpty(meterId.getText())) {
                        meterId.requestFocus();
                        meterId.setError(getString(R.string.enter_meter_id));
                    } else if (!tank.getText().toString().matches("[0-9]{1,9}")) {
                        tank.requestFocus();
                        tank.setError(getString(R.string.enter_tank_capacity));
                    } else {
                        // The keyboard is hidden through the id field's window token before the
                        // dialog that holds the field goes away.
                        InputMethodManager manager =
                            (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        manager.hideSoftInputFromWindow(meterId.getWindowToken(), 0);
                        showProgress(getString(R.string.loading));
                        meterId.setError(null);
                        tank.setError(null);
                        // The progress dialog shown above stays up until onPersonUpdated or
                        // onPersonError dismisses it.
                        addMeterDialog.dismiss();
                        JsonObject jsonObject = new JsonObject();
                        jsonObject.addProperty("gasMeterPid", meterId.getText().toString().toUpperCase());
                        // The check above leaves a plain integer, such as "300", for
                        // Integer.valueOf.
                        jsonObject.addProperty("gasMeterTankCapacity", Integer.valueOf(tank

                            .getText()

                            .toString()));
                        // Uses the pid from the token loaded in initViews; the reply arrives
                        // through this activity's person callbacks.
                        addMeterPresenter.addGasMeter(token.getPerson().getUser().getPid(),

                            jsonObject);
                    }
                }
            });

        cancelButton.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addMeterDialog.dismiss();
                }
            });

        addMeterDialog = alertDialogBuilder.create();

        // A transparent window background leaves only the inflated layout's own drawing visible,
        // and because the dialog is not cancelable it closes only through its two buttons.
        Window window = addMeterDialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        addMeterDialog.setCancelable(false);
        addMeterDialog.show();
    }

    /**
     * Runs after onCreate has created progressDialog, which showProgress needs. The token's
     * person, user and pid are dereferenced directly, so the saved token must carry a person and a
     * user. The load request is sent before the progress dialog is shown.
     */
    public void initViews() {
        addChangeMeterButton = (Button) findViewById(R.id.addChangeMeter);
        backContainer = (LinearLayout) findViewById(R.id.back_container);
        reloadButton = (Button) findViewById(R.id.reload);
        mainContainer = (FrameLayout) findViewById(R.id.main_container);
        networkContainer = (FrameLayout) findViewById(R.id.network_container);
        loadContainer = (FrameLayout) findViewById(R.id.load_container);
        meterText = (TextView) findViewById(R.id.meter);
        levelText = (TextView) findViewById(R.id.level);
        batteryText = (TextView) findViewById(R.id.battery);
        dateText = (TextView) findViewById(R.id.date);
        tankCapacityText = (TextView) findViewById(R.id.tank_capacity);
        tankCapacityContainer = (FrameLayout) findViewById(R.id.tank_capacity_container);
        token = getSavedToken(this);
        meterPresenter = new MeterPresenter(this, this, token.getToken());
        meterPresenter.loadMeter(token.getPerson().getUser().getPid());
        showProgress(getString(R.string.loading));
        // Reads the saved token again instead of reusing the token field.
        addMeterPresenter = new SignUpPresenter(this, this, getSavedToken(this).getToken());
    }

    @Override
    public void onPersonError(int errorCode, String msg) {
        // A failed add or change closes the progress dialog and shows the not-added message,
        // leaving the screen in its current meter state.
        dismissProgress();
        messageDialog.showInfoDialog("", getString(R.string.meter_not_added), this);
    }

    @Override
    public void onTankTypesError(int errorCode, String msg) {
    }

    @Override
    public void onPersonUpdated(Message msg) {
        dismissProgress();

        // A null message only closes the progress dialog. Otherwise the success message is shown
        // and the meter is reloaded, so the new pid and capacity appear through onMeterLoaded.
        if (msg != null) {
            messageDialog.showInfoDialog("", getString(R.string.meter_added), this);
            meterPresenter.loadMeter(token.getPerson().getUser().getPid());
        }
    }

    @Override
    public void onTankTypesLoaded(List<TankType> types) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meter);

        messageDialog = new DialogHelper(this);
        // Created here, before initViews, because initViews calls showProgress.
        progressDialog = new ProgressDialog(this);
        Window window = progressDialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Fixes the dialog window at 500 by 500 pixels.
        progressDialog.getWindow().setLayout(500, 500);
        initViews();
        initListeners();
    }

    @Override
    protected void onDestroy() {

        // Closing a dialog that is still visible before the activity is destroyed keeps its window
        // from leaking.
        dismissProgress();
        super.onDestroy();
    }

    @Override
    public void onMeterError(int errorCode, String msg) {

        dismissProgress();

        // 404: the user has no meter registered yet
        if (errorCode == ResponseCodes.notFoundCode) {
            // Fills in zero placeholders and shows the main screen so the user can add a meter;
            // the button and addMode both switch to add.
            batteryText.setText("0%");
            meterText.setText(getString(R.string.no_meter));
            levelText.setText("0%");
            mainContainer.setVisibility(View.VISIBLE);
            loadContainer.setVisibility(View.GONE);
            networkContainer.setVisibility(View.GONE);
            addChangeMeterButton.setText(getString(R.string.add_gas_meter));
            addMode = true;
        } else {
            // Any other error code shows the network container, whose reload button retries the
            // load.
            mainContainer.setVisibility(View.GONE);
            loadContainer.setVisibility(View.GONE);
            networkContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onMeterLoaded(Meter meter) {

        dismissProgress();

        // The reading comes either from the nested meter info or from the meter's own fields,
        // while the capacity is always read from the meter itself.
        if (meter.getMeterInfo() != null) {
            try {
                // A null last update shows the meter_updated text; a timestamp that fails to parse
                // leaves the date text as it was.
                dateText.setText(
                    meter.getMeterInfo().getLastUpdate() == null
                        ? getString(R.string.meter_updated)
                        : formatDate(meter.getMeterInfo().getLastUpdate()));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            if (meter.getCapacity() != null) {
                tankCapacityContainer.setVisibility(View.VISIBLE);
                // Appends the litres suffix string to the raw capacity value.
                tankCapacityText.setText(meter.getCapacity() + getString(R.string.liters));
            } else {
                tankCapacityContainer.setVisibility(View.GONE);
            }

            batteryText.setText(meter.getMeterInfo().getBattery() + "%");
            meterText.setText(meter.getMeterInfo().getPid());
            levelText.setText(meter.getMeterInfo().getLevel() + "%");
        } else {
            try {
                dateText.setText(
                    meter.getLastUpdate() == null
                        ? getString(R.string.meter_updated)
                        : formatDate(meter.getLastUpdate()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (meter.getCapacity() != null) {
                tankCapacityContainer.setVisibility(View.VISIBLE);
                tankCapacityText.setText(meter.getCapacity() + getString(R.string.liters));
            } else {
                tankCapacityContainer.setVisibility(View.GONE);
            }

            batteryText.setText(meter.getBattery() + "%");
            meterText.setText(meter.getPid());
            levelText.setText(meter.getLevel() + "%");
        }

        // Both branches end here: the main container becomes visible, the button switches to
        // change, and addMode is cleared.
        mainContainer.setVisibility(View.VISIBLE);
        loadContainer.setVisibility(View.GONE);
        networkContainer.setVisibility(View.GONE);
        addChangeMeterButton.setText(getString(R.string.change_meter));
        addMode = false;
    }
}
