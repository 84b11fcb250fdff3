/*
 * Lets the user pick a delivery location on a map from the device's fused location fix, a Places
 * autocomplete search, a saved entry in the spinner, or by dragging the map under a fixed center
 * marker. Location fixes go to reverseGeocodeLastLocation, camera-idle events go to
 * reverseGeocodeTarget, and these paths lead to updateAddress, which holds the shared address,
 * latitude and longitude and the text shown. In select mode the next button hands those values
 * back to the caller. Otherwise it asks for a name and saves the location through the presenter,
 * and after the reload confirms the save it opens the booking screen for the service type. onStart
 * checks permission and starts updates and the map, and onStop removes the updates.
 */
package com.fenmetra.honestidad.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.fenmetra.honestidad.R;
import com.fenmetra.honestidad.dataobject.LocationResponse;
import com.fenmetra.honestidad.dataobject.Locations;
import com.fenmetra.honestidad.dataobject.OrderInfo;
import com.fenmetra.honestidad.dataobject.Token;
import com.fenmetra.honestidad.utils.DialogHelper;
import com.fenmetra.honestidad.utils.ExtraKeys;
import com.fenmetra.honestidad.utils.ResponseCodes;
import com.fenmetra.honestidad.utils.StorageKeys;
import com.fenmetra.honestidad.utils.SharedPrefs;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;
import com.google.android.material.snackbar.Snackbar;

import app.network.api.LocationResponseCallback;
import app.presenter.LocationPresenter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Implements LocationResponseCallback so the presenter reports load, save and error results back
 * here, and OnMapReadyCallback so the getMapAsync call in initMap delivers the map to onMapReady.
 */
public class SetLocationActivity extends FragmentActivity implements LocationResponseCallback, OnMapReadyCallback {

    private static final String TAG = "SetLocation Activity";
    /**
     * Passed to requestPermissions and matched again in onRequestPermissionsResult to recognise
     * the answer to this activity's own location request.
     */
    private static final int REQUEST_PERMISSIONS_REQUEST_CODE = 34;
    /**
     * Given to startResolutionForResult when the device settings must change; onActivityResult
     * matches it and restarts location updates on RESULT_OK.
     */
    private static final int REQUEST_CHECK_SETTINGS = 1;
    /**
     * Milliseconds between fused location updates, so a fix is asked for about every 10 seconds.
     */
    private static final int UPDATE_INTERVAL = 10000;
    /**
     * Null until onMapReady runs; initMap and updateAddress test it before touching the map.
     */
    private GoogleMap map;
    LocationPresenter presenter = null;
    /**
     * The chosen address text; it stays empty until some path sets it, and openNextScreen refuses
     * to continue while it is empty.
     */
    String address = "";
    OrderInfo orderInfo;
    private LinearLayout backContainer;
    Spinner myLocationsSpinner;
    private TextView locationText;
    Button nextButton;
    DialogHelper loader;
    AlertDialog dialog;
    ImageView centeredMarker;
    /**
     * Set when a saved entry is picked in the spinner and cleared by a map gesture, so returning
     * to the placeholder re-centers only after a saved pick.
     */
    boolean fromSavedLocation = false;
    /**
     * selectedName and selectedCode come from the spinner pick and are reset to empty when the
     * placeholder is chosen; locationId is filled only after a save.
     */
    String selectedName = "";
    String selectedCode = "";
    String locationId = "";
    private ArrayAdapter<String> adapter;
    private String selectOption;
    /**
     * Saved locations from the presenter; the spinner's first slot is the placeholder, so spinner
     * position p maps to index p - 1 here.
     */
    private List<Locations> locations = null;
    /**
     * Non-null from the save in the new-location dialog until onLocationLoaded handles the reload,
     * which is how a save confirmation is told apart from a plain load.
     */
    private Locations pendingLocation;
    private Location lastLocation;
    /**
     * Coordinates are kept as strings, parsed with Double.valueOf where a LatLng or a Locations
     * value needs them, and forwarded as string extras.
     */
    private String latitude;
    private String longitude;
    private String serviceType = "";
    /**
     * From the intent: when set, a successful save sets RESULT_OK and closes instead of opening
     * the next screen.
     */
    private boolean returnResult = false;
    /**
     * From the intent: when set, the next button returns the chosen address and coordinates to the
     * caller instead of saving.
     */
    private boolean selectMode = false;
    /**
     * True when the intent carried address, latitude and longitude; the first location result then
     * centers on that address instead of the fix.
     */
    private boolean hasInitialAddress = false;

    private SettingsClient settingsClient;
    private LocationCallback locationCallback;
    private LocationRequest locationRequest;
    private LocationSettingsRequest settingsRequest;
    private FusedLocationProviderClient locationClient;
    /**
     * Request code for the Places autocomplete screen, matched in onActivityResult.
     */
    int autocompleteRequest = 111;

    /**
     * Wraps locationRequest so the settings client can check that the device settings satisfy it;
     * locationRequest must already exist, which setupLocation ensures by calling
     * createLocationRequest first.
     */
    private void buildSettingsRequest() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        settingsRequest = builder.build();
    }

    /**
     * Only ACCESS_FINE_LOCATION counts here, while onMapReady also goes on with coarse location
     * alone.
     */
    private boolean hasLocationPermission() {
        int hasLocation = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        return hasLocation == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Creates a callback for receiving location events.
     */
    private void createLocationCallback() {
        // On the first result after starting with an address from the intent, the fix is ignored
        // and the map centers once on that address; every later result stores the fix and
        // reverse-geocodes it.
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                if (hasInitialAddress) {
                    hasInitialAddress = false;
                    // The intent's coordinate strings are parsed here; Double.valueOf throws
                    // NumberFormatException on a value that is not a number.
                    updateAddress(new LatLng(Double.valueOf(latitude), Double.valueOf(longitude)), address, true);

                } else {
                    lastLocation = locationResult.getLastLocation();
                    if (lastLocation != null) {
                        reverseGeocodeLastLocation();
                    }
                }
            }
        };
    }

    /**
     * Asks for high-accuracy fixes at the UPDATE_INTERVAL rate; buildSettingsRequest reads this
     * request, so it must run first.
     */
    private void createLocationRequest() {
        locationRequest = new LocationRequest();
        locationRequest.setInterval(UPDATE_INTERVAL);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    /**
     * Expects a non-empty list, which both callers check. It takes the first address that has both
     * locality and sublocality, or else the first element. For example, if the first result lacks
     * a sublocality and the second has both, the second is returned.
     */
    private Address pickAddress(List<Address> addresses) {
        Address tempAddress = null;
        tempAddress = addresses.get(0);
        for (Address address : addresses) {
            if (address.getLocality() != null && address.getSubLocality() != null) {
                tempAddress = address;
                break;
            }
        }

        // validateAddress is set only after an autocomplete pick and is consumed once here. The
        // snackbar appears when the field's text is neither empty nor the loading text and differs
        // from the geocoded first line, so the user can compare the chosen place with what lies
        // under the marker.
        if (validateAddress) {
            validateAddress = false;
            if (!TextUtils.isEmpty(locationText.getText()) && tempAddress.getMaxAddressLineIndex() >= 0 && !locationText.getText().toString().equals(getString(R.string.loading)) && !locationText.getText().toString().equals(tempAddress.getAddressLine(0)))
                showSnackbar(R.string.please_validate_address,
                        android.R.string.ok,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        });
        }
        return tempAddress;
    }

    /**
     * Picks the next activity from serviceType. For example, waterJugService opens
     * WaterJugDashboardActivity with waterBooking, and any unknown or null type falls back to
     * OrderBookingActivity with prefilledService as the service.
     */
    private void openNextScreen() {
        Intent intent;
        String extraKey;
        String extraValue;
        if (ExtraKeys.stationaryService.equals(serviceType)) {
            intent = new Intent(this, OrderBookingActivity.class);
            intent.putExtra(ExtraKeys.serviceKey, ExtraKeys.stationaryService);
            extraKey = ExtraKeys.bookingTypeKey;
            extraValue = ExtraKeys.orderBooking;
        } else if (ExtraKeys.waterJugService.equals(serviceType)) {
            intent = new Intent(this, WaterJugDashboardActivity.class);
            intent.putExtra(ExtraKeys.serviceKey, ExtraKeys.waterJugService);
            extraKey = ExtraKeys.bookingTypeKey;
            extraValue = ExtraKeys.waterBooking;
        } else if (ExtraKeys.waterTruckService.equals(serviceType)) {
            intent = new Intent(this, WaterTruckOrderBookingActivity.class);
            intent.putExtra(ExtraKeys.serviceKey, ExtraKeys.waterTruckService);
            extraKey = ExtraKeys.bookingTypeKey;
            extraValue = ExtraKeys.waterBooking;
        } else {
            intent = new Intent(this, OrderBookingActivity.class);
            intent.putExtra(ExtraKeys.bookingTypeKey, ExtraKeys.orderBooking);
            extraKey = ExtraKeys.serviceKey;
            extraValue = ExtraKeys.prefilledService;
        }
        // putExtra replaces an earlier value under the same key, so the bookingType put a few
        // lines below overrides the booking type chosen in these branches.
        intent.putExtra(extraKey, extraValue);
        intent.putExtra(ExtraKeys.locationNameKey, selectedName);
        intent.putExtra(ExtraKeys.locationCodeKey, selectedCode);
        intent.putExtra(ExtraKeys.addressKey, address);
        intent.putExtra(ExtraKeys.latitudeKey, latitude);
        intent.putExtra(ExtraKeys.longitudeKey, longitude);
        intent.putExtra(ExtraKeys.bookingTypeKey, bookingType);
        intent.putExtra(ExtraKeys.orderInfoKey, orderInfo);
        intent.putExtra("locationId", locationId);
        // The next screen opens only with a non-empty address; otherwise a toast explains why
        // nothing happens.
        if (address.length() > 0) {
            startActivity(intent);
            overridePendingTransition(R.animator.enter_from_right, R.animator.exit_to_left);
        } else {
            Toast.makeText(this, getString(R.string.not_address), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Set by an autocomplete result and cleared by the next pickAddress call, so only the first
     * geocode after a search compares addresses.
     */
    private boolean validateAddress = false;

    /**
     * When Android says a rationale should be shown, the request waits until the user taps OK on
     * the snackbar; otherwise it is made at once. Either way the answer arrives in
     * onRequestPermissionsResult.
     */
    private void requestLocationPermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            showSnackbar(R.string.permission_rationale,
                    android.R.string.ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ActivityCompat.requestPermissions(SetLocationActivity.this,
                                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                    REQUEST_PERMISSIONS_REQUEST_CODE);
                        }
                    });


        } else {
            ActivityCompat.requestPermissions(SetLocationActivity.this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    REQUEST_PERMISSIONS_REQUEST_CODE);
        }
    }

    /**
     * Asks for the map only while none has been delivered; onMapReady then fills map and sets up
     * its listeners.
     */
    private void initMap() {
        if (map == null) {
            Log.e("Location", "falla 3");
            ((SupportMapFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.map))
                    .getMapAsync(this);
        }
    }

    /**
     * An indefinite snackbar stays until its action is tapped, and the text view allows up to 10
     * lines so long explanations are not cut short.
     */
    private void showSnackbar(final int mainTextStringId, final int actionStringId,
                              View.OnClickListener listener) {
        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content),
                getString(mainTextStringId),
                Snackbar.LENGTH_INDEFINITE)
                .setAction(getString(actionStringId), listener);
        TextView textView = ((Snackbar.SnackbarLayout) snackbar.getView()).findViewById(R.id.snackbar_text);
        textView.setMaxLines(10);
        snackbar.show();
    }

    /**
     * Device settings are checked before any updates are requested. On success the callback is
     * registered on the calling thread's looper. A resolvable failure opens the system dialog,
     * whose answer returns through onActivityResult. SETTINGS_CHANGE_UNAVAILABLE shows a toast,
     * and other status codes are ignored.
     */
    private void startLocationUpdates() {
        // Shows the loading text while no address has been set.
        if (address == "") {
            locationText.setText(getString(R.string.loading));
        }
        settingsClient.checkLocationSettings(settingsRequest) .addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {


                locationClient.requestLocationUpdates(
                        locationRequest,
                        locationCallback,
                        Looper.myLooper()

                );
            }
        }).addOnFailureListener(this, new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                int statusCode = ((ApiException) e).getStatusCode();
                switch (statusCode) {
                    case CommonStatusCodes.RESOLUTION_REQUIRED:
                        try {

                            Log.e("Location", "falla 1");
                            ResolvableApiException rae =
                                    (ResolvableApiException) e;
                            rae.startResolutionForResult(SetLocationActivity.this, REQUEST_CHECK_SETTINGS);
                        } catch (IntentSender.SendIntentException sie) {

                        }
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        String errorMessage = getString(R.string.not_setting);
                        Toast.makeText(SetLocationActivity.this, errorMessage, Toast.LENGTH_LONG).show();

                        break;
                }
            }
        });
    }

    /**
     * Unregisters the callback; called from onStop and once a map center resolves to an address in
     * reverseGeocodeTarget.
     */
    private void stopLocationUpdates() {
        locationClient.removeLocationUpdates(locationCallback).addOnCompleteListener(this,
                new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {

                    }
                });

    }

    /**
     * After a successful save, the list is loaded again; pendingLocation stays set, so
     * onLocationLoaded treats that reload as the save confirmation.
     */
    @Override
    public void onLocationsSaved(LocationResponse response) {
        loader.dismissProgress();
        if (response != null) {
            if (pendingLocation != null) {
                presenter.loadLocation();
            }
        }
    }

    /**
     * Back and the back gesture both finish with a slide to the right, and tapping the address
     * text opens the Places search.
     */
    void setupListeners() {
        backContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(R.animator.enter_from_left, R.animator.exit_to_right);
            }
        });

        locationText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchAutocomplete();
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Outside select mode all of address, latitude and longitude must be present
                // before the name dialog opens.
                if (!selectMode) {
                    if (!TextUtils.isEmpty(address) && !TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
                        showNewLocationDialog();
                    } else {
                        Toast.makeText(SetLocationActivity.this, R.string.choose_location, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Intent intent = new Intent();
                    intent.putExtra(ExtraKeys.addressKey, address);
                    intent.putExtra(ExtraKeys.latitudeKey, latitude);
                    intent.putExtra(ExtraKeys.longitudeKey, longitude);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    /**
     * An unauthorized response clears the stored token and closes the screen; any other error only
     * hides the progress dialog.
     */
    @Override
    public void onLocationError(int errorId, String errorMessage) {
        loader.dismissProgress();
        if (errorId == ResponseCodes.unauthorizedCode) {
            SharedPrefs.putString(SetLocationActivity.this, StorageKeys.tokenKey, null);
            finish();
        }
    }

    /**
     * Opens the Places autocomplete overlay asking for id, name, address and coordinates; the pick
     * comes back in onActivityResult under autocompleteRequest.
     */
    void launchAutocomplete() {
        List<com.google.android.libraries.places.api.model.Place.Field> fields = Arrays.asList(com.google.android.libraries.places.api.model.Place.Field.ID, com.google.android.libraries.places.api.model.Place.Field.NAME,
                com.google.android.libraries.places.api.model.Place.Field.ADDRESS, Place.Field.LAT_LNG);

        Intent intent = new com.google.android.libraries.places.widget.Autocomplete.IntentBuilder(
                AutocompleteActivityMode.OVERLAY, fields).build(SetLocationActivity.this);
        startActivityForResult(intent, autocompleteRequest);

    }

    /**
     * Builds a non-cancelable dialog whose accept button opens the next screen and then finishes
     * this one. Any dialog already showing is dismissed first, because the dialog field is
     * replaced. Both water services get the water button style, and the title view is shown only
     * for a non-empty title.
     */
    public void showInfoDialog(String title, String message, Activity context) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        View infoDialog = context.getLayoutInflater().inflate(R.layout.dialog_info, null);
        alertDialog.setView(infoDialog);
        Button acceptButton = infoDialog.findViewById(R.id.accept_button);
        if (serviceType != null && serviceType.equals(ExtraKeys.waterJugService)) {
            acceptButton.setBackgroundResource(R.drawable.bg_waterjug_button);
        } else if (serviceType != null && serviceType.equals(ExtraKeys.waterTruckService)) {
            acceptButton.setBackgroundResource(R.drawable.bg_waterjug_button);
        }
        TextView titleTv = infoDialog.findViewById(R.id.title);
        TextView info = infoDialog.findViewById(R.id.info);
        if (!title.equals("")) {
            titleTv.setVisibility(View.VISIBLE);
            titleTv.setText(title);
        }
        info.setText(message);
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
                dialog.dismiss();
                openNextScreen();
                finish();
            }
        });
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog.cancel();
        }

        dialog = alertDialog.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Asks for a name for the current address. Accept needs a non-empty name, then builds a
     * Locations from the address and parsed coordinates, saves it through the presenter and shows
     * a progress dialog until a presenter callback dismisses it. An empty name leaves the dialog
     * open with an error on the field.
     */
    public void showNewLocationDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        View infoDialog = getLayoutInflater().inflate(R.layout.dialog_new_location, null);
        alertDialog.setView(infoDialog);
        final Button acceptButton = infoDialog.findViewById(R.id.accept_button);
        final Button cancelButton = infoDialog.findViewById(R.id.cancel_button);
        final TextView info = infoDialog.findViewById(R.id.info);
        final EditText name = infoDialog.findViewById(R.id.name);
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pendingLocation = new Locations();
                if (!TextUtils.isEmpty(name.getText().toString())) {
                    pendingLocation.setName(name.getText().toString());
                    pendingLocation.setDescription(address);
                    pendingLocation.setLatitude(Double.valueOf(latitude));
                    pendingLocation.setLongitude(Double.valueOf(longitude));
                    presenter.saveLocations(pendingLocation);
                    loader.showProgress(SetLocationActivity.this, getString(R.string.loading));
                    dialog.dismiss();
                } else {
                    name.requestFocus();
                    name.setError(getString(R.string.enter_location_name));
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog = alertDialog.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Turns the latest fix into address text. Without a fix it shows the no-location message.
     */
    void reverseGeocodeLastLocation() {
        List<Address> addresses = null;
        if (lastLocation == null) {
            Log.e("Location", "falla 2");
             errorMessage = getString(R.string.no_location_data_provided);
            updateAddress(null, errorMessage, true);
            return;
        }
        // The Spanish (Mexico) locale shapes the returned address lines, and at most 2 results are
        // requested for pickAddress to choose from.
        Geocoder geocoder = new Geocoder(this, new Locale("es", "MX"));
        try {
            addresses = geocoder.getFromLocation(
                    lastLocation.getLatitude(),
                    lastLocation.getLongitude(),
                    2);
        } catch (IOException ioException) {
            getString(R.string.service_not_available);
        } catch (IllegalArgumentException illegalArgumentException) {
            errorMessage = getString(R.string.invalid_lat_long_used);
        }
        if (addresses == null || addresses.size() == 0) {
            if (errorMessage.isEmpty()) {
                 errorMessage = getString(R.string.no_address_found);
                Log.e(TAG, errorMessage);
            }
            updateAddress(null, errorMessage, true);
        } else {
            Address tempAddress = pickAddress(addresses);
            ArrayList<String> addressFragments = new ArrayList<String>();
            for (int i = 0; i <= tempAddress.getMaxAddressLineIndex(); i++) {
                addressFragments.add(tempAddress.getAddressLine(i));
            }
            // Only the first successful fix moves the camera and sets the address; later fixes are
            // geocoded but leave the shown address alone, so the user's choice is not replaced.
            if (firstFix) {
                firstFix = false;
                updateAddress(new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()), TextUtils.join(System.getProperty("line.separator"),
                        addressFragments), true);
            }
        }
    }

    /**
     * Shared by both reverse-geocode methods; their empty check picks no_address_found only while
     * no other message has been stored.
     */
    String errorMessage = "";

    /**
     * Reads the Token object stored under tokenKey; any exception while reading gives null.
     */
    public Token getSavedToken(Context context) {
        Token token;
        try {
            token = SharedPrefs.getObject(this, StorageKeys.tokenKey, Token.class);
        } catch (Exception ex) {
            token = null;
        }
        return token;
    }

    /**
     * Also gets the fused location and settings clients, so it must run before setupLocation and
     * before onStart calls startLocationUpdates. Both water services get the water button style,
     * and the button reads Accept in select mode or Save location otherwise.
     */
    void bindViews() {
        backContainer = findViewById(R.id.back_container);
        myLocationsSpinner = findViewById(R.id.my_locations);
        locationText = findViewById(R.id.edittext_location);
        nextButton = findViewById(R.id.btnNext);
        locationClient = LocationServices.getFusedLocationProviderClient(this);
        settingsClient = LocationServices.getSettingsClient(this);
        centeredMarker = findViewById(R.id.img_centered_marker);
        LinearLayout bottomContainer = findViewById(R.id.bottom_container);
        if (serviceType != null && serviceType.equals(ExtraKeys.waterJugService)) {
            nextButton.setBackgroundResource(R.drawable.bg_waterjug_button);
        } else if (serviceType != null && serviceType.equals(ExtraKeys.waterTruckService)) {
            nextButton.setBackgroundResource(R.drawable.bg_waterjug_button);
        }
        if (selectMode) {
            nextButton.setText(R.string.accept);
        } else {
            nextButton.setText(R.string.save_location);
        }
    }

    /**
     * Called when the camera settles, with the map center under the fixed marker. The result
     * updates the address without moving the camera, so the map stays where the user left it. Once
     * a center resolves, location updates stop so later fixes do not pull the map away.
     */
    void reverseGeocodeTarget(LatLng latLng) {
        List<Address> addresses = null;
        Geocoder geocoder = new Geocoder(this, new Locale("es", "MX"));
        try {
            addresses = geocoder.getFromLocation(
                    latLng.latitude,
                    latLng.longitude,
                    2);
        } catch (IOException ioException) {
            String errorCauseMessage = getString(R.string.service_not_available);
            Log.e(TAG, errorCauseMessage, ioException);
        } catch (IllegalArgumentException illegalArgumentException) {
            errorMessage = getString(R.string.invalid_lat_long_used);
            String errorCauseMessage = errorMessage + ". Latitude = " + lastLocation.getLatitude() + ", Longitude = " + lastLocation.getLongitude();
            Log.e(TAG, errorCauseMessage, illegalArgumentException);
        }
        if (addresses == null || addresses.size() == 0) {
            if (errorMessage.isEmpty()) {
                errorMessage = getString(R.string.no_address_found);
                Log.e(TAG, errorMessage);
            }
            updateAddress(null, errorMessage, true);

        } else if (addresses != null && addresses.size() > 0) {
            Address tempAddress = pickAddress(addresses);
            ArrayList<String> addressFragments = new ArrayList<String>();
            for (int i = 0; i <= tempAddress.getMaxAddressLineIndex(); i++) {
                addressFragments.add(tempAddress.getAddressLine(i));
            }
            updateAddress(latLng, TextUtils.join(System.getProperty("line.separator"),
                    addressFragments), false);
            stopLocationUpdates();
        }
    }

    /**
     * The order matters: the callback and request must exist before buildSettingsRequest reads the
     * request and before onStart starts updates.
     */
    void setupLocation() {
        createLocationCallback();
        createLocationRequest();
        buildSettingsRequest();
        showCenterMarker();
    }

    /**
     * Runs from onMapReady. With order info from the intent, the map centers on its delivery
     * address; the assignment inside the call also stores that text in the address field. Without
     * it, the loading text is shown.
     */
    void loadOrderAddress() {
        if (orderInfo != null) {
            locationText.setText(orderInfo.getDelivery_address());
            latitude = orderInfo.getLatitude();
            longitude = orderInfo.getLongitude();
            updateAddress(
                    new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude)),
                    address = orderInfo.getDelivery_address(), true
            );
        } else {
            locationText.setText(getText(R.string.loading));
        }
    }

    /**
     * From the intent and forwarded as the booking type by openNextScreen.
     */
    private String bookingType = "";
    /**
     * True until the first fix has been geocoded into an address.
     */
    boolean firstFix = true;

    /**
     * A settings resolution accepted by the user restarts location updates. An autocomplete pick
     * sets the text and moves the camera through updateAddress. The move ends in a camera-idle
     * event, whose reverseGeocodeTarget reaches pickAddress with validateAddress set, so the
     * picked address is compared with the geocoded one.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Check for the integer request code originally supplied to startResolutionForResult().
        switch (requestCode) {

            case REQUEST_CHECK_SETTINGS:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        startLocationUpdates();
                        break;
                    case Activity.RESULT_CANCELED:
                        Toast.makeText(this, "Update the Ui", Toast.LENGTH_LONG).show();
                        break;
                }
        }

        if (requestCode == autocompleteRequest) {

            if (resultCode == Activity.RESULT_OK) {
                // Get the user's selected place from the Intent.
                com.google.android.libraries.places.api.model.Place place = com.google.android.libraries.places.widget.Autocomplete.getPlaceFromIntent(data);
                locationText.setText(place.getAddress());
                validateAddress = true;
                updateAddress(place.getLatLng(), place.getAddress(), true);

            } else if (resultCode == com.google.android.libraries.places.widget.Autocomplete.RESULT_ERROR) {
                Status status = Autocomplete.getStatusFromIntent(data);

            }
        }

    }

    /**
     * Closes with the same reverse slide as the back button.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.animator.enter_from_left, R.animator.exit_to_right);
    }

    /**
     * Reads the intent extras first, because bindViews and showCenterMarker use serviceType and
     * selectMode. The address, latitude and longitude extras count only when all three are
     * present. The loader must exist before presenter.loadLocation, whose callbacks dismiss it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.location_activity);
        // Places must be initialized before launchAutocomplete builds its intent; the key is
        // assembled from four string resources.
        Places.initialize(getApplicationContext(), getString(R.string.placces_key_1)
                + getString(R.string.placces_key_2)
                + getString(R.string.placces_key_3)
                + getString(R.string.placces_key_4));
        orderInfo = getIntent().getParcelableExtra(ExtraKeys.orderInfoKey);
        serviceType = getIntent().getStringExtra(ExtraKeys.productTypeKey);
        bookingType = getIntent().getStringExtra(ExtraKeys.bookingTypeKey);
        returnResult = getIntent().getBooleanExtra(ExtraKeys.returnResultKey, false);
        selectMode = getIntent().getBooleanExtra(ExtraKeys.selectModeKey, false);
        if (getIntent().hasExtra(ExtraKeys.addressKey) && getIntent().hasExtra(ExtraKeys.latitudeKey) && getIntent().hasExtra(ExtraKeys.longitudeKey)) {
            address = getIntent().getStringExtra(ExtraKeys.addressKey);
            latitude = getIntent().getStringExtra(ExtraKeys.latitudeKey);
            longitude = getIntent().getStringExtra(ExtraKeys.longitudeKey);
            hasInitialAddress = true;
        }
        // A stored token is required here. getSavedToken returns null when reading the preference
        // fails.
        presenter = new LocationPresenter(this, this, getSavedToken(this).getToken());
        bindViews();
        setupListeners();
        setupLocation();
        loader = new DialogHelper(this);
        selectOption = getResources().getString(R.string.select_option);
        // The adapter starts with only the placeholder at position 0; loaded names are appended
        // after it, which keeps the p - 1 mapping into locations.
        adapter = new ArrayAdapter<String>(this, R.layout.custom_xml_spinner_layout);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        adapter.add(selectOption);
        myLocationsSpinner.setAdapter(adapter);
        presenter.loadLocation();
        myLocationsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // For example, position 2 centers on locations.get(1), shows its description and
                // marks the pick as coming from a saved entry. An exception from getCode leaves
                // the code empty.
                if (position > 0) {
                    selectedName = adapterView.getItemAtPosition(position).toString();
                    if (locations.get(position - 1) != null) {

                        locationText.setText(locations.get(position - 1).getDescription());
                        LatLng latLng = new LatLng(locations.get(position - 1).getLatitude(),
                                locations.get(position - 1).getLongitude());
                        updateAddress(latLng, locations.get(position - 1).getDescription(), true);
                        fromSavedLocation = true;
                        try {
                            selectedCode = locations.get(position - 1).getCode();
                        } catch (Exception ex) {
                            selectedCode = "";
                        }
                    }
                } else {
                    selectedName = "";
                    selectedCode = "";
                    // Going back to the placeholder re-centers on the device location only when
                    // the current selection came from a saved entry and a fix has come. A gesture
                    // on the map clears fromSavedLocation first, so the user's drag is kept.
                    if (fromSavedLocation && lastLocation != null) {
                        LatLng latLng = new LatLng(lastLocation.getLatitude(),
                                lastLocation.getLongitude());
                        updateAddress(latLng, "", true);
                    }

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Configures the map controls and returns early when neither fine nor coarse location is
     * granted, so the camera listeners and the order address are then not set up. A camera-idle
     * event geocodes the center; a move started by a user gesture resets the spinner to its
     * placeholder.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        UiSettings uiSettings = googleMap.getUiSettings();
        uiSettings.setCompassEnabled(false);
        uiSettings.setZoomControlsEnabled(true);
        uiSettings.setMyLocationButtonEnabled(false);
        uiSettings.setZoomControlsEnabled(true);

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        map.setMyLocationEnabled(true);

        map.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                LatLng center = map.getCameraPosition().target;
                reverseGeocodeTarget(center);
            }
        });

        map.setOnCameraMoveStartedListener(new GoogleMap.OnCameraMoveStartedListener() {
            @Override
            public void onCameraMoveStarted(int i) {
                // Only gestures count, so camera moves made by updateAddress do not reset the
                // spinner.
                if (i == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE) {
                    fromSavedLocation = false;
                    myLocationsSpinner.setSelection(0);
                }
            }
        });
        loadOrderAddress();
    }

    /**
     * A grant starts the map and location updates. An empty result array means the request was
     * interrupted. A denial shows a snackbar whose action opens this app's system settings page.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.i(TAG, "onRequestPermissionResult");
        if (requestCode == REQUEST_PERMISSIONS_REQUEST_CODE) {
            if (grantResults.length <= 0) {
                Log.i(TAG, "User interaction was cancelled.");
            } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                initMap();
                startLocationUpdates();
            } else {
                showSnackbar(R.string.permission_denied_explanation,
                        R.string.settings,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent();
                                intent.setAction(
                                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                // Builds a package URI for the app details settings screen.
                                Uri uri = Uri.fromParts("package",
                                        "com.fenmetra.honestidad", null);
                                intent.setData(uri);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        });

            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        // Removing updates while stopped keeps fixes from arriving in the background.
        super.onStop();
        // onStart requests the updates again.
        stopLocationUpdates();
    }

    /**
     * With permission, updates and the map start at once; otherwise the permission flow starts,
     * and its result handler starts both.
     */
    @Override
    protected void onStart() {
        super.onStart();

        if (hasLocationPermission()) {
            startLocationUpdates();
            initMap();
        } else if (!hasLocationPermission()) {
            requestLocationPermission();
        }
    }

    /**
     * The center marker image is the same for every service type; the chosen point is always the
     * camera target beneath it.
     */
    void showCenterMarker() {
        if (serviceType != null && serviceType.equals(ExtraKeys.stationaryService)) {
        } else if (serviceType != null && serviceType.equals(ExtraKeys.waterJugService)) {
        } else if (serviceType != null && serviceType.equals(ExtraKeys.waterTruckService)) {
        }
        centeredMarker.setImageResource(R.drawable.icon_loc);
    }

    /**
     * Serves two roles. With pendingLocation set it is the reload after a save: it caches the
     * list, stores the last entry's id as the favorite and as locationId, then either sets
     * RESULT_OK and closes through the loader, or shows the dialog leading to the next screen.
     * Otherwise it fills the spinner with the saved names.
     */
    @Override
    public void onLocationLoaded(com.fenmetra.honestidad.dataobject.Location location) {
        loader.dismissProgress();

        if (location != null && location.getLocations() != null) {
            if (pendingLocation != null) {
                SharedPrefs.putObject(this, StorageKeys.locationsSavedKey, location);
                // After a save, the newest entry is taken to be the last one in the returned list.
                // Its id is stored as the favorite address and goes with the order to that address.
                String savedId = location.getLocations().get(location.getLocations().size() - 1).get_id();
                SharedPrefs.putString(this, StorageKeys.favAddressKey, savedId);
                locationId = savedId;
                pendingLocation = null;
                if (returnResult) {
                    setResult(RESULT_OK);
                    loader.showInfoDialogAndFinish("", getString(R.string.location_saved), this);
                } else {
                    showInfoDialog("", getString(R.string.location_saved), this);
                }
            } else {
                locations = location.getLocations();
                String[] names = new String[locations.size()];
                for (int i = 0; i < locations.size(); i++) {
                    names[i] = locations.get(i).getName();
                }
                // Names are appended after the placeholder, in the same order as locations.
                adapter.addAll(names);
                myLocationsSpinner.setAdapter(adapter);
            }
        }
    }

    /**
     * Lazily requests the map, which may still be null on return, so the camera moves only once a
     * map exists. Coordinates and address are stored only when latLng is non-null, but the text is
     * always set. On an error call, for example with a null latLng and a message, the message is
     * shown while the previous latitude, longitude and address are kept.
     */
    void updateAddress(LatLng latLng, String address, boolean moveCamera) {
        if (map == null) {
            initMap();
        }
        if (latLng != null) {
            if (moveCamera && map != null) {
                // Zoom level 19 is a close street-level view.
                final CameraUpdate update = CameraUpdateFactory.newLatLngZoom(latLng, 19);
                map.moveCamera(update);
            }
            latitude = String.valueOf(latLng.latitude);
            longitude = String.valueOf(latLng.longitude);
            this.address = address;
        }
        locationText.setText(address);
    }
}
