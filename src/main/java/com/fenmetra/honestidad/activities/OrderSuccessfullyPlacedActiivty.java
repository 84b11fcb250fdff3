/*
 * Shows the confirmation screen for a placed order, using the OrderResponse passed in the
 * launching intent. onCreate reads the intent extras, looks up the views and binds listeners, then
 * fills the date, quantity or amount, service type, status and payment labels according to the
 * product types in the order, and logs the purchase. While filling in products it sets the
 * hasJugsOrEdibles and hasWaterTruck flags, which later choose the service label and the colours
 * of the save-location dialog. Saving the order's address as a named location runs in steps:
 * showNewLocationDialog calls presenter.saveLocations, onLocationsSaved asks the presenter to
 * reload the list, and onLocationLoaded stores that list and shows the name. A progress dialog
 * stays up until a load or error callback hides it. The back button and the back container both
 * lead to the dashboard.
 */
package com.fenmetra.honestidad.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.fenmetra.honestidad.R;
import com.fenmetra.honestidad.dataobject.AppInstance;
import com.fenmetra.honestidad.dataobject.Location;
import com.fenmetra.honestidad.dataobject.LocationResponse;
import com.fenmetra.honestidad.dataobject.Locations;
import com.fenmetra.honestidad.dataobject.OrderResponse;
import com.fenmetra.honestidad.dataobject.ResponseTanks;
import com.fenmetra.honestidad.utils.AnalyticsLogger;
import com.fenmetra.honestidad.utils.DialogHelper;
import com.fenmetra.honestidad.utils.ExtraKeys;
import com.fenmetra.honestidad.utils.ProductTypes;
import com.fenmetra.honestidad.utils.ResponseCodes;
import com.fenmetra.honestidad.utils.SharedPrefs;
import com.fenmetra.honestidad.utils.StorageKeys;
import com.google.gson.Gson;

import app.network.api.OrderLocationCallback;
import app.presenter.OrderLocationPresenter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Implements OrderLocationCallback so the presenter can report the results of saving and reloading
 * locations back to this activity.
 */
public class OrderSuccessfullyPlacedActiivty extends AppActivity implements OrderLocationCallback {
    LinearLayout backContainer;
    OrderResponse orderResponse;
    TextView address;
    TextView amount;
    TextView serviceType;
    TextView paymentMethod;
    TextView status;
    TextView note;
    TextView myLocation;
    TextView date;
    Button locationButton;
    AlertDialog dialog;
    Vibrator vibrator;
    /**
     * The location being saved, built in the dialog's accept handler; onLocationLoaded reads its
     * name back to display it.
     */
    Locations location;
    FrameLayout dateContainer;
    FrameLayout paymentNoteContainer;
    DialogHelper formatter;
    /**
     * After onCreate this is never null: it becomes an empty string when the intent has no promo
     * extra. It is attached to the saved location and sent to the purchase log.
     */
    String promoCode;
    private TextView quantityLabel;
    private LinearLayout exchangeContainer;
    private LinearLayout liquidAndJugContainer;
    private TextView exchangeBrandName;
    private TextView exchangeQuantity;
    private TextView liquidAndJugBrandName;
    private TextView liquidAndJugQuantity;
    private View waterJugSeparator;
    /**
     * Each matching product overwrites this, and the second loop in onCreate runs after the first,
     * so the last matched product type is the one logged. It stays null if no product matches any
     * known type.
     */
    private String productType;
    private TextView cardPaymentInfo;
    private LinearLayout edibleContainer;

    /**
     * Tinte de textos
     */
    private void tintHighlightTexts(){
        // Called only for prefilled and stationary products, to switch these three labels to the
        // action bar colour.
        cardPaymentInfo.setTextColor( ContextCompat.getColor(this, R.color.bg_actionbar));
        status.setTextColor( ContextCompat.getColor(this, R.color.bg_actionbar));
        myLocation.setTextColor( ContextCompat.getColor(this, R.color.bg_actionbar));
    }

    /**
     * Mensaje de progreso mientras se guarda la ubicacion
     */
    ProgressDialog progressDialog = null;


    /**
     * progressDialog is created in onCreate, so this and showProgress only work once onCreate has
     * run.
     */
    private void hideProgress() {
        progressDialog.dismiss();
    }

    private void showProgress(String message) {
        // The dialog is shown first and its content replaced afterwards, so the custom layout with
        // the message takes the place of the dialog's own layout. Making it non-cancelable keeps
        // it up until a location callback hides it.
        progressDialog.show();
        View alertView = getLayoutInflater().inflate(R.layout.custom_progressdialog, null);
        TextView progressText = (TextView) alertView.findViewById(R.id.progress_text);
        progressDialog.setContentView(alertView);
        progressText.setText(message);
        progressDialog.setCancelable(false);
    }

    /**
     * Uses the view fields, so it has to run after findViews; onCreate calls them in that order.
     */
    @Override
    public void bindListeners() {
        super.bindListeners();
        backContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToDashboard();
            }
        });
        locationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNewLocationDialog();
            }
        });
    }

    @Override
    public void findViews() {
        AppInstance instance = AppInstance.getAppInstance();
        backContainer = (LinearLayout) findViewById(R.id.back_container);
        address = (TextView)findViewById(R.id.address);
        amount = (TextView)findViewById(R.id.amount);
        date = (TextView)findViewById(R.id.date);
        serviceType = (TextView)findViewById(R.id.service_type);
        paymentMethod = (TextView)findViewById(R.id.payment_method);
        status = (TextView)findViewById(R.id.status);
        note = (TextView)findViewById(R.id.note);
        myLocation = (TextView)findViewById(R.id.my_location);
        locationButton = (Button) findViewById(R.id.location);
        dateContainer = (FrameLayout) findViewById(R.id.conatiner_date);
        paymentNoteContainer = (FrameLayout) findViewById(R.id.payment_note_container);


        quantityLabel = (TextView) findViewById(R.id.quantity_label);
        FrameLayout amountContainer = (FrameLayout) findViewById(R.id.amount_container);
        exchangeContainer = (LinearLayout) findViewById(R.id.exchange_container);
        liquidAndJugContainer = (LinearLayout) findViewById(R.id.liquid_and_jug_container);
        exchangeBrandName = (TextView) findViewById(R.id.exchange_brand_name);
        TextView exchangeBrandType = (TextView) findViewById(R.id.exchange_brand_type);
        exchangeQuantity = (TextView) findViewById(R.id.exchange_quantity);
        liquidAndJugBrandName = (TextView) findViewById(R.id.liquid_and_jug_brand_name);
        liquidAndJugQuantity = (TextView) findViewById(R.id.liquid_and_jug_quantity);
        waterJugSeparator = findViewById(R.id.water_jug_separator);
        cardPaymentInfo = (TextView) findViewById(R.id.card_payment_info);
        edibleContainer = (LinearLayout) findViewById(R.id.edible_container);
    }

    /**
     * Created in onCreate with the saved session token and with this activity as its callback.
     */
    OrderLocationPresenter presenter = null;
    @Override
    public void onLocationLoadError(int errorCode, String errorData) {
        hideProgress();
    }

    /**
     * Builds a modal dialog that asks for a name for the order's address. When the order had jugs,
     * edibles or a water truck, the buttons use the water colours; these flags must already be
     * set, which onCreate does before the button can be used.
     */
    public void showNewLocationDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View customView = getLayoutInflater().inflate(R.layout.dialog_new_location, null);
        builder.setView(customView);

        final TextView infoText;

        final Button acceptButton = (Button) customView.findViewById(R.id.accept_button);
        final Button cancelButton = (Button) customView.findViewById(R.id.cancel_button);


        if(hasJugsOrEdibles || hasWaterTruck) {
            acceptButton.setBackgroundResource(R.drawable.bg_waterjug_button);
            cancelButton.setBackgroundResource(R.drawable.bg_rectangle_blue);
            cancelButton.setTextColor(ContextCompat.getColor(this, R.color.main_water_color));
        }

        infoText = (TextView) customView.findViewById(R.id.info);
        final EditText nameInput = (EditText) customView.findViewById(R.id.name);

        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = "";
                name = nameInput.getText().toString();
                // A name that does not start with a space is used exactly as typed.
                String selectedName = name;
                // Recorta los espacios iniciales dejando el ultimo de ellos
                for (int i = 0; i < name.length() && name.charAt(i) == ' '; i++) {
                    // Each leading space moves the cut one character further, so the last leading
                    // space is kept: for "  Casa", i=0 gives "  Casa", i=1 gives " Casa", and i=2
                    // stops at 'C'.
                    selectedName = name.substring(i);
                }
                // The trimmed name must be at least two characters long, counting the kept space.
                // "   " trims to " " (length 1) and is rejected, while " A" (length 2) is
                // accepted.
                if (selectedName.length() > 1) {
                    // The location takes the order's own address and coordinates, so only its name
                    // comes from the user.
                    dialog.dismiss();
                    location = new Locations();
                    location.setName(selectedName);
                    location.setDescription(orderResponse.getAddress());
                    location.setLatitude(orderResponse.getLatitude());
                    location.setLongitude(orderResponse.getLongitude());
                    location.setCode(promoCode);
                    Log.e("location : ", new Gson().toJson(location));
                    // The save runs through the presenter; its result comes back in
                    // onLocationsSaved or onLocationsError.
                    presenter.saveLocations(location);
                    showProgress(getString(R.string.saving_location));
                } else {
                    // Rejected input gives a 100 ms vibration, recolours the info text as a hint,
                    // and writes the trimmed value back into the field.
                    vibrator.vibrate(100);
                    infoText.setTextColor(hasJugsOrEdibles || hasWaterTruck ? getResources().getColor(R.color.main_water_color) :
                            getResources().getColor(R.color.bg_actionbar));
                    nameInput.setText(selectedName);
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The click handlers use this field. It is assigned before show(), so it is set by the
        // time any button can be pressed.
        dialog = builder.create();
        // A transparent window background lets the custom layout draw its own shape.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * The optional saved-location name from the intent; it is shown only when it is non-empty.
     */
    String locationName = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.order_placed_successfully);
        // Created before anything can call showProgress or hideProgress.
        progressDialog = new ProgressDialog(this);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        // Fixes the progress window at 500 by 500 pixels.
        progressDialog.getWindow().setLayout(500, 500);

        presenter = new OrderLocationPresenter(this, this, getSavedToken(this).getToken());
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // The intent must carry extras with the order under "serviceRequest", because the code
        // that follows uses them without a null check.
        orderResponse = getIntent().getExtras().getParcelable("serviceRequest");
        Log.e("Order", orderResponse.getPid());
        locationName = getIntent().getExtras().getString(ExtraKeys.myLocationKey);

        // findViews follows setContentView and comes before bindListeners, since each step needs
        // what the one before it produced.
        findViews();
        bindListeners();
        formatter = new DialogHelper(this);
        if(getIntent().getExtras().getString(ExtraKeys.promoCodeKey) != null) {
            promoCode = getIntent().getExtras().getString(ExtraKeys.promoCodeKey);
        } else {
            promoCode = "";
        }

        // Only programmed orders show a date. The exact name is compared here, while the
        // service-type label below lowercases it first.
        if(orderResponse.getServiceType().getName().equals(ExtraKeys.programmedType)){
            try {
                String hours = "";
                SimpleDateFormat sourceFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                SimpleDateFormat outFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // When a delivery block exists, the date is shown without a time and the block's
                // hour range is added on a new line.
                if(orderResponse.getBlock() != null){
                    outFormat = new SimpleDateFormat("yyyy-MM-dd");
                    hours =  "\n" + getString(R.string.from) + orderResponse.getBlock().getInitHour() + getString(R.string.to) + orderResponse.getBlock().getCloseHour();
                }
                // The source pattern expects milliseconds and a literal 'Z'. If parsing fails, the
                // exception is printed and dateContainer stays hidden, because it is made visible
                // only after a successful parse.
                Date required_date = sourceFormat.parse(orderResponse.getProgrammedDate());
                date.setText(outFormat.format(required_date)+hours);
                dateContainer.setVisibility(View.VISIBLE);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        if(!TextUtils.isEmpty(locationName)) {
            myLocation.setText(locationName);
            myLocation.setVisibility(View.VISIBLE);
        }

        // Builds one line per described product, separated by "\n". Every entry except the water
        // truck starts with a space; for example, quantity 2 of a prefilled product weighing 20
        // gives " 2 <prefilled> (20lt)".
        String amountString = "";
        // Texto de cantidades por cada producto de la descripcion
        for(ResponseTanks tank : orderResponse.getDescription() ){
            if(!amountString.equals("")){
                amountString = amountString+"\n";
            }
            if(tank.getProduct().getProductType().getName().equals(ExtraKeys.prefilledType)){
                tintHighlightTexts();
                amountString = amountString+" " + tank.getQuantity()+ " "+getString(R.string.prefilled)+" ("+tank.getProduct().getWeight()+"lt)";
                productType = ExtraKeys.prefilledType;
            } else if(tank.getProduct().getProductType().getName().equals(ExtraKeys.stationaryType)){
                tintHighlightTexts();
                amountString = amountString+" " + tank.getWeight() + "lt "+getString(R.string.stationary);
                productType = ExtraKeys.stationaryType;
            } else if(tank.getProduct().getProductType().getName().equals(ExtraKeys.carboyType)){
                // A quantity above 1 picks the plural jugs string, so 1 shows the singular form
                // and 3 shows the plural.
                amountString = amountString+" " + tank.getQuantity() + " "+(Integer.valueOf(tank.getQuantity())>1? getString(R.string.jugs): getString(R.string.jug))+" ("+tank.getProduct().getWeight()+"lt)";
            } else if(tank.getProduct().getProductType().getName().equals(ExtraKeys.truckType)){
                hasWaterTruck = true;
                productType = ExtraKeys.truckType;
                // The water use from the order is added on its own line under the truck entry.
                amountString = amountString+getString(R.string.water_truck)+" (" + tank.getWeight()+ " lts)\n"+orderResponse.getWaterUse();
            }
        }

        // Muestra los productos solicitados inicialmente
        for(ResponseTanks tank : orderResponse.getInitialRequestedProducts() ){
            // The second pass goes over the initially requested products. Exchange and container
            // products fill fixed rows, edibles each add an inflated row to edibleContainer, and
            // all three set hasJugsOrEdibles.
            if(tank.getProduct().getProductType().getName().equals(ProductTypes.exchangeType)) {
                exchangeBrandName.setText(tank.getProduct().getBrand().getName());
                exchangeQuantity.setText(String.valueOf(tank.getQuantity()));
                exchangeContainer.setVisibility(View.VISIBLE);
                waterJugSeparator.setVisibility(View.VISIBLE);
                productType = ProductTypes.exchangeType;
                hasJugsOrEdibles = true;
            } else if(tank.getProduct().getProductType().getName().equals(ProductTypes.containerType)) {
                liquidAndJugBrandName.setText(tank.getProduct().getBrand().getName());
                liquidAndJugQuantity.setText(String.valueOf(tank.getQuantity()));
                liquidAndJugContainer.setVisibility(View.VISIBLE);
                waterJugSeparator.setVisibility(View.VISIBLE);
                productType = ProductTypes.containerType;
                hasJugsOrEdibles = true;
            } else if(tank.getProduct().getProductType().getName().equals(ExtraKeys.edibleType)) {
                View edibleRow = getLayoutInflater().inflate(R.layout.row_edible_success_layout, null);
                TextView name = edibleRow.findViewById(R.id.edible_name);
                TextView quantity = edibleRow.findViewById(R.id.edible_quantity);
                name.setText(tank.getProduct().getName());
                quantity.setText(String.valueOf(tank.getQuantity()));
                edibleContainer.addView(edibleRow);
                waterJugSeparator.setVisibility(View.VISIBLE);
                productType = ExtraKeys.edibleType;
                hasJugsOrEdibles = true;
            }
        }

        // Orders paid by weight show the raw total cost. Otherwise the quantity text is shown,
        // except that orders with jugs or edibles switch to the amount label with a formatted
        // price.
        if(orderResponse.getPaymentByWeight() != null){
            quantityLabel.setText(getString(R.string.just_quantity));
            amount.setText("$" + orderResponse.getTotalCost());
        } else {
            quantityLabel.setText(getString(R.string.just_quantity));
            amount.setText(amountString);
            if (hasJugsOrEdibles) {
                quantityLabel.setText(getString(R.string.just_amount));
                amount.setText("$"+formatter.formatPrice(String.valueOf(orderResponse.getTotalCost())));
            }
        }

        address.setText(orderResponse.getAddress());

        // The service name is lowercased before matching. An economic order reads standard when it
        // has jugs or edibles, reads standard water truck when it has a water truck, and otherwise
        // reads economic; jugs or edibles take priority over the truck. Unknown names are shown as
        // they come.
        serviceType.setText(orderResponse.getServiceType().getName().toLowerCase().equals(ExtraKeys.programmedType)?
                getString(R.string.programmed): orderResponse.getServiceType().getName().toLowerCase().equals(ExtraKeys.economicType)?
                    hasJugsOrEdibles? getString(R.string.standard):
                    hasWaterTruck? getString(R.string.standard_water_truck) :
                            getString(R.string.economic): orderResponse.getServiceType().getName().toLowerCase().equals(ExtraKeys.expressType)?
                            getString(R.string.express): orderResponse.getServiceType().getName());

        // The status name is uppercased and mapped to a localized label; any other status is shown
        // unchanged.
        status.setText(orderResponse.getStatus().getName().toUpperCase().equals(StorageKeys.statusAccepted)?
                getString(R.string.accepted): orderResponse.getStatus().getName().toUpperCase().equals(StorageKeys.statusInRoute)?
                getString(R.string.on_route):orderResponse.getStatus().getName().toUpperCase().equals(StorageKeys.statusFinished)?
                getString(R.string.finalized): orderResponse.getStatus().getName().toUpperCase().equals(StorageKeys.statusPending)?
                getString(R.string.pending):orderResponse.getStatus().getName().toUpperCase().equals(StorageKeys.statusCancelled)?
                getString(R.string.cancelled): orderResponse.getStatus().getName());

        note.setText(orderResponse.getReference());

        // Cash is matched in lowercase, while "card" must match exactly. Any other method is shown
        // as terminal. The payment note container is visible only for card payments.
        if(orderResponse.getPaymentMethod().getName().toLowerCase().equals(ExtraKeys.cashPayment)){
            paymentMethod.setText(getString(R.string.cash));
            paymentNoteContainer.setVisibility(View.GONE);
        } else {
            if(orderResponse.getPaymentMethod().getName().equals("card")){
                paymentMethod.setText(getString(R.string.pm_card));
                paymentNoteContainer.setVisibility(View.VISIBLE);
            } else {
                paymentMethod.setText(getString(R.string.pm_terminal));
                paymentNoteContainer.setVisibility(View.GONE);
            }
        }

        // A total of zero or less is logged as "0"; any other total is logged in its default
        // string form, so 150.5 becomes "150.5".
        String price = orderResponse.getTotalCost() > 0.0 ? "" + orderResponse.getTotalCost() :  "0";
        AnalyticsLogger.logPurchase(getApplicationContext(),productType, promoCode, price);
    }

    /**
     * Back always leads to the dashboard rather than to the previous screen.
     */
    @Override
    public void onBackPressed() {
        goToDashboard();
    }

    void goToDashboard(){
        // finish() removes this screen from the back stack, and the left-to-right animation
        // replaces the default transition.
        Intent intent = new Intent(this, DashboardActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.animator.enter_from_left, R.animator.exit_to_right);
    }

    /**
     * Set while onCreate reads the products, then read by showNewLocationDialog and by the
     * service-type label.
     */
    private boolean hasJugsOrEdibles = false;
    private boolean hasWaterTruck = false;

    @Override
    public void onLocationsSaved(LocationResponse locationResponse) {
        if(locationResponse!=null)
            presenter.loadLocation();
    }

    @Override
    public void onLocationsError(int errorCode, String errorData) {
        hideProgress();
        if(errorCode == ResponseCodes.unauthorizedCode) {
            formatter.logout(this);
        } else {
            Toast.makeText(this, getString(R.string.server_error), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onLocationLoaded(Location response) {
        if(response != null && response.getLocations() != null){
            SharedPrefs.putObject(this, StorageKeys.locationsSavedKey, response);
            String savedId = response.getLocations().get(response.getLocations().size()-1).get_id();
            SharedPrefs.putString(this, StorageKeys.favAddressKey, savedId);
        }
        myLocation.setText(location.getName());
        myLocation.setVisibility(View.VISIBLE);
        hideProgress();
    }
}
