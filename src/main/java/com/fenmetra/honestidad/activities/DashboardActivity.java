/*
 * Runs the home screen a signed-in user lands on. From there they pick a saved delivery address,
 * start gas or water orders, follow the current order, repeat the last order, share a referral
 * code and open the other screens through the drawer. onCreate wires the presenters, drawer, views
 * and listeners. With no access token it goes straight to loadUserData; with one it first
 * refreshes the session through updateToken, and onTokenResult then calls loadUserData. On each
 * onResume the referral, the current order and the locations are requested again; the
 * current-order callbacks chain into the last-order request. The presenters answer through this
 * activity's callback methods, which share locationList, selectedLocation, the progress dialog and
 * values saved in SharedPrefs.
 */
package com.fenmetra.honestidad.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.fenmetra.honestidad.R;
import com.fenmetra.honestidad.dataobject.DownloadRequestObject;
import com.fenmetra.honestidad.dataobject.Driver;
import com.fenmetra.honestidad.dataobject.LastOrder;
import com.fenmetra.honestidad.dataobject.Location;
import com.fenmetra.honestidad.dataobject.Locations;
import com.fenmetra.honestidad.dataobject.Message;
import com.fenmetra.honestidad.dataobject.Notification;
import com.fenmetra.honestidad.dataobject.Person;
import com.fenmetra.honestidad.dataobject.Phone;
import com.fenmetra.honestidad.dataobject.ReferredResponse;
import com.fenmetra.honestidad.dataobject.ResponseTanks;
import com.fenmetra.honestidad.dataobject.Token;
import com.fenmetra.honestidad.dataobject.TokenFcm;
import com.fenmetra.honestidad.dataobject.TokenFcmSend;
import com.fenmetra.honestidad.utils.AnalyticsLogger;
import com.fenmetra.honestidad.utils.BitmapLoadTask;
import com.fenmetra.honestidad.utils.DialogHelper;
import com.fenmetra.honestidad.utils.ExtraKeys;
import com.fenmetra.honestidad.utils.ProductTypes;
import com.fenmetra.honestidad.utils.ResponseCodes;
import com.fenmetra.honestidad.utils.SharedPrefs;
import com.fenmetra.honestidad.utils.StorageKeys;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.gson.JsonObject;

import app.adapter.LocationAdapter;
import app.network.api.AccountCallback;
import app.network.api.PersonCallback;
import app.network.api.ReferredCodeCallback;
import app.presenter.AccountPresenter;
import app.presenter.PersonPresenter;
import app.presenter.ReferralPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own navigation listener and the callback target for all three presenters, so
 * every network result comes back as one of the on… methods below. Most of them dismiss the single
 * progress dialog that uiHelper holds.
 */
public class DashboardActivity extends AppActivity implements NavigationView.OnNavigationItemSelectedListener, AccountCallback, PersonCallback, ReferredCodeCallback {
    /**
     * Address the order buttons pass to the booking screens. It stays null until a saved list with
     * at least one entry has been loaded; while it is null, those buttons open SetLocationActivity
     * instead.
     */
    private Locations selectedLocation;
    private ImageView arrowDown;
    private Spinner placesSpinner;
    private TextView placeNameText;
    private TextView addressText;
    private TextView editAddressText;
    private LinearLayout stationaryButton;
    private LinearLayout prefilledButton;
    private LinearLayout waterJugButton;
    private LinearLayout waterTruckButton;
    private LinearLayout gasMeterButton;
    private LinearLayout promoContainer;
    private LinearLayout lastOrderContainer;
    private LinearLayout lastOrderList;
    private LinearLayout darkBottomContainer;
    /**
     * Discount from the referral response, placed into the share text. It is null until
     * onReferredLoaded runs.
     */
    private Integer referredDiscount;
    private TextView lastOrderDate;
    /**
     * Source of the repeat-order tap. onLastOrderLoaded sets it, and an empty result or an error
     * sets it back to null, which makes the tap do nothing.
     */
    private LastOrder lastOrder;
    private FusedLocationProviderClient locationClient;
    private RelativeLayout currentOrderContainer;
    private ImageView currentOrderIcon;
    private TextView currentOrderPid;
    private TextView currentOrderStatus;
    private TextView currentOrderDetail;
    private ImageButton currentOrderChatButton;
    private ImageButton currentOrderCallButton;
    /**
     * Pid of the current order, passed to the detail and chat screens. It is set only when the
     * loaded order has a non-empty pid.
     */
    private String orderPid;
    /**
     * Driver of the current order, kept for the chat title and the dial button. A later order
     * without a driver leaves the previous value in place.
     */
    private Driver driver;
    /**
     * The same list object is cleared and refilled on every reload and is never reassigned, so the
     * LocationAdapter built over it in initViews always sees the current entries.
     */
    private List<Locations> locationList = new ArrayList<>();
    private NavigationView navigationView;
    DrawerLayout drawerLayout;
    RelativeLayout notificationContainer;
    FrameLayout notificationBackground;
    TextView notificationCount;
    ImageView profileImage;
    TextView profileName;
    TextView profileEmail;
    private GoogleSignInClient googleSignInClient;
    /**
     * Wrapper around the FCM token that is kept in prefs under fcmTokenObjectKey. loadUserData
     * fills it and onFcmTokenSent marks it sent.
     */
    TokenFcm tokenFcm = null;
    /**
     * Filled in onCreate with "c-" followed by the ANDROID_ID. It stays empty until then, so
     * anything that sends it must run after onCreate has set it.
     */
    String deviceId = "";
    /**
     * Holds the installation id between the getId success callback and onProfileUpdated, which
     * copies it into the saved token.
     */
    private String firebaseId;
    private TextView referredCodeText;
    private ImageView shareCodeButton;
    private ImageView copyCodeButton;
    /**
     * Shared by the exit, logout and server-error dialogs. Each button listener dismisses whatever
     * dialog this field holds when it runs, which is the dialog created most recently.
     */
    androidx.appcompat.app.AlertDialog alertDialog = null;
    private boolean addressClicked;
    private GoogleSignInAccount googleAccount;
    DialogHelper uiHelper;
    private LocationAdapter locationsAdapter;
    private static final String TAG = DashboardActivity.class.getSimpleName();

    private PersonPresenter profilePresenter;
    private ReferralPresenter referralPresenter;
    /**
     * Built in two ways. loadUserData creates it with the saved session token; onCreate creates it
     * with an empty token when an access token must first be refreshed. onTokenResult then
     * replaces it through loadUserData.
     */
    private AccountPresenter dashboardPresenter;


    private ImageView profileEnterpriseButton;
    private ImageView ordersEnterpriseButton;
    private ImageView walletEnterpriseButton;
    private ImageView paymentMethodsEnterpriseButton;

    /**
     * True only when fine location has been granted; coarse location alone does not count.
     */
    private boolean hasLocationPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Finds the address id saved under favAddressKey in locationList and returns its position. It
     * returns 0 when nothing is saved or no entry matches; for example, a saved id equal to the
     * third entry's id gives 2. Every caller fills the list with at least one entry first, so the
     * 0 fallback is always a valid index.
     */
    private int getSavedLocationIndex() {
        int result = 0;
        String savedAddressId = SharedPrefs.getString(this, StorageKeys.favAddressKey);
        if (!TextUtils.isEmpty(savedAddressId)) {
            for (int i = 0; i < locationList.size(); i++) {
                if (locationList.get(i).get_id().equals(savedAddressId)) {
                    result = i;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Binds the dashboard widgets and shows the cached address before any network call. The
     * container views come from the passed content view, and the rest are looked up on the whole
     * activity.
     */
    private void initViews(View view) {
        RelativeLayout gasContainer = view.findViewById(R.id.container_gas);
        RelativeLayout aquaContainer = view.findViewById(R.id.container_aqua);
        LinearLayout container = view.findViewById(R.id.main_container);
        notificationContainer = findViewById(R.id.notification);
        notificationBackground = findViewById(R.id.bg_noti);
        notificationCount = findViewById(R.id.count_noti);
        LinearLayout referredBanner = findViewById(R.id.referred_banner);

        TextView referredBannerText = findViewById(R.id.referred_banner_text);
        ImageView referredImage = findViewById(R.id.referred_image);
        RelativeLayout getGiftContainer = findViewById(R.id.get_gift);

        currentOrderContainer = findViewById(R.id.current_order);
        currentOrderIcon = findViewById(R.id.current_order_icon);
        currentOrderPid = findViewById(R.id.current_order_pid);
        currentOrderStatus = findViewById(R.id.current_order_status);

        currentOrderDetail = findViewById(R.id.current_order_detail);

        currentOrderChatButton = findViewById(R.id.current_order_chat);
        currentOrderCallButton = findViewById(R.id.current_order_call);
        FrameLayout bottomContainer = findViewById(R.id.bottomContainer);
        TextView getGiftTextView = findViewById(R.id.get_gift_text_view);
        referredCodeText = findViewById(R.id.textReferredCode);
        shareCodeButton = findViewById(R.id.shareCodeHome);
        copyCodeButton = findViewById(R.id.copyCodeHome);
        stationaryButton = findViewById(R.id.stationary_button);
        prefilledButton = findViewById(R.id.prefilled_button);
        waterJugButton = findViewById(R.id.water_jug_button);
        waterTruckButton = findViewById(R.id.water_truck_button);
        gasMeterButton = findViewById(R.id.gas_meter_button);
        TextView promoMessage = findViewById(R.id.promo_message);
        editAddressText = findViewById(R.id.edit_address);
        addressText = findViewById(R.id.address_text);
        placeNameText = findViewById(R.id.place_name);
        placesSpinner = findViewById(R.id.spinner_places);
        arrowDown = findViewById(R.id.arrow_down);
        promoContainer = findViewById(R.id.home_promo_container);
        darkBottomContainer = findViewById(R.id.dark_bottom_container);

        lastOrderContainer = findViewById(R.id.last_order);
        lastOrderDate = findViewById(R.id.last_order_date);
        lastOrderList = findViewById(R.id.last_order_list);

        profileEnterpriseButton = findViewById(R.id.profile_enterprise);
        ordersEnterpriseButton = findViewById(R.id.pedidos_enterprise);
        walletEnterpriseButton = findViewById(R.id.monedero_enterprise);
        paymentMethodsEnterpriseButton = findViewById(R.id.payment_methods_enterprise);

        // Addresses cached by onLocationsLoaded. An absent or empty cache leaves selectedLocation
        // null, so the order buttons route through SetLocationActivity.
        Location location = SharedPrefs.getObject(this, StorageKeys.locationsSavedKey, Location.class);
        if (location != null && location.getLocations() != null && location.getLocations().size() > 0) {
            locationList.clear();
            locationList.addAll(location.getLocations());

            int index = getSavedLocationIndex();
            selectedLocation = locationList.get(index);
            addressText.setText(selectedLocation.getDescription());
            placeNameText.setText(selectedLocation.getName());

        }

        // The adapter is created once here, over the shared list, and showAddressDialog reuses it.
        locationsAdapter = new LocationAdapter(locationList);
    }

    /**
     * Shows the rationale snackbar first when the system says the user already declined once;
     * otherwise it asks directly. The request code 20 is the one onRequestPermissionsResult
     * matches.
     */
    private void requestLocationPermission() {
        boolean shouldProvideRationale =
                ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.ACCESS_FINE_LOCATION);

        // Provide an additional rationale to the user before asking again.
        if (shouldProvideRationale) {
            showSnackbar(R.string.permission_rationale,
                    android.R.string.ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ActivityCompat.requestPermissions(DashboardActivity.this,
                                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                    20);
                        }
                    });
        } else {
            ActivityCompat.requestPermissions(DashboardActivity.this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    20);
        }
    }

    /**
     * LENGTH_INDEFINITE keeps the message on screen until its action is tapped, so the permission
     * request runs only from that tap.
     */
    private void showSnackbar(final int mainTextStringId, final int actionStringId,
                              View.OnClickListener listener) {
        Snackbar.make(
                findViewById(android.R.id.content),
                getString(mainTextStringId),
                Snackbar.LENGTH_INDEFINITE)
                .setAction(getString(actionStringId), listener).show();
    }


    /**
     * Stores the wrapper with its send flag true under the same key that loadUserData reads, so
     * the saved state reflects the server's confirmation.
     */
    @Override
    public void onFcmTokenSent(Message message) {
        uiHelper.dismissProgress();
        Log.d("TokenFCM", message.getMessage() + "FCM3");
        tokenFcm.setSend(true);
        SharedPrefs.putObject(this, StorageKeys.fcmTokenObjectKey, tokenFcm);
    }

    /**
     * A failed address load leaves the current list and selection unchanged; the error is only
     * logged.
     */
    @Override
    public void onLocationsError(int code, String message) {
        uiHelper.dismissProgress();
        Log.e(TAG, message);
    }


    /**
     * Fills the code that the share and copy buttons read back from this TextView.
     */
    @Override
    public void onReferredLoaded(ReferredResponse message) {
        referredDiscount = message.getDiscount();
        referredCodeText.setText(message.getCodeReferred());
    }

    @Override
    public void onReferredError(int code, String message) {
        promoContainer.setVisibility(View.GONE);
        currentOrderContainer.getVisibility();
    }

    /**
     * Saves the whole response to prefs even when its list is empty, then refreshes the list and
     * the selection at the saved index. Once a non-empty list is cached, onResume reads it from
     * prefs instead of calling loadLocation.
     */
    @Override
    public void onLocationsLoaded(Location location) {
        uiHelper.dismissProgress();
        if (location != null) {
            SharedPrefs.putObject(this, StorageKeys.locationsSavedKey, location);
            if (location.getLocations() != null && location.getLocations().size() > 0) {
                locationList.clear();
                locationList.addAll(location.getLocations());

                int index = getSavedLocationIndex();
                addressText.setText(locationList.get(index).getDescription());
                placeNameText.setText(locationList.get(index).getName());
                this.selectedLocation = locationList.get(index);
            }
        }
    }

    /**
     * Needs initViews to have run already (onCreate calls setupNavigationDrawer first), because
     * every listener below is attached to a view field bound there.
     */
    @Override
    public void setClickListeners() {
        super.setClickListeners();
        // The invitation text is built from the referral string with the discount and the code
        // shown on screen, so it uses whatever onReferredLoaded last set, or null and empty before
        // that.
        shareCodeButton.setOnClickListener(v -> {
            AnalyticsLogger.logShareClick(this, "share");
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.referred_code_invitation, referredDiscount, referredCodeText.getText().toString()));
            sendIntent.setType("text/plain");
            Intent shareIntent = Intent.createChooser(sendIntent, null);
            startActivity(shareIntent);
        });

        // Copies the displayed code. If no clipboard service is returned, nothing is copied and no
        // toast appears.
        copyCodeButton.setOnClickListener(v -> {
            AnalyticsLogger.logShareClick(this, "copy");
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText(getString(R.string.fenmetra_code), referredCodeText.getText().toString());
            if (clipboard != null) {
                clipboard.setPrimaryClip(clip);
                Toast.makeText(this, R.string.code_copied, Toast.LENGTH_SHORT).show();
            }
        });

        // With a selected address the tap goes straight to booking, carrying the address and its
        // coordinates as strings and the tank type. Without one it opens SetLocationActivity and
        // passes the type under productTypeKey instead. The order type is added in both branches.
        stationaryButton.setOnClickListener(v -> {
            AnalyticsLogger.logClickEstacionario(this);
            Intent intent;
            if (selectedLocation != null) {
                intent = new Intent(this, OrderBookingActivity.class);
                intent.putExtra(ExtraKeys.addressKey, selectedLocation.getDescription());
                intent.putExtra(ExtraKeys.latitudeKey, String.valueOf(selectedLocation.getLatitude()));
                intent.putExtra(ExtraKeys.longitudeKey, String.valueOf(selectedLocation.getLongitude()));
                intent.putExtra(ExtraKeys.tankTypeKey, ExtraKeys.stationaryType);

            } else {
                intent = new Intent(this, SetLocationActivity.class);
                intent.putExtra(ExtraKeys.productTypeKey, ExtraKeys.stationaryType);
            }
            intent.putExtra(ExtraKeys.orderTypeKey, ExtraKeys.gasType);
            startActivity(intent);
            overridePendingTransition(R.animator.enter_from_right, R.animator.exit_to_left);
        });

        // Same flow as the stationary button, using the prefilled tank type.
        prefilledButton.setOnClickListener(v -> {
            AnalyticsLogger.logClickCilindro(this);
            Intent intent;
            if (selectedLocation != null) {
                intent = new Intent(this, OrderBookingActivity.class);
                intent.putExtra(ExtraKeys.addressKey, selectedLocation.getDescription());
                intent.putExtra(ExtraKeys.latitudeKey, String.valueOf(selectedLocation.getLatitude()));
                intent.putExtra(ExtraKeys.longitudeKey, String.valueOf(selectedLocation.getLongitude()));
                intent.putExtra(ExtraKeys.tankTypeKey, ExtraKeys.prefilledType);

            } else {
                intent = new Intent(this, SetLocationActivity.class);
                intent.putExtra(ExtraKeys.productTypeKey, ExtraKeys.prefilledType);
            }
            intent.putExtra(ExtraKeys.orderTypeKey, ExtraKeys.gasType);
            startActivity(intent);
            overridePendingTransition(R.animator.enter_from_right, R.animator.exit_to_left);
        });

        // Unlike the gas buttons, a selected address leads to WaterJugDashboardActivity rather
        // than straight to booking; the order type is water.
        waterJugButton.setOnClickListener(v -> {
            AnalyticsLogger.logClickAgua(this);
            Intent intent;
            if (selectedLocation != null) {
                intent = new Intent(this, WaterJugDashboardActivity.class);
                intent.putExtra(ExtraKeys.addressKey, selectedLocation.getDescription());
                intent.putExtra(ExtraKeys.latitudeKey, String.valueOf(selectedLocation.getLatitude()));
                intent.putExtra(ExtraKeys.longitudeKey, String.valueOf(selectedLocation.getLongitude()));
                intent.putExtra(ExtraKeys.tankTypeKey, ExtraKeys.carboyType);

            } else {
                intent = new Intent(this, SetLocationActivity.class);
                intent.putExtra(ExtraKeys.productTypeKey, ExtraKeys.carboyType);
            }
            intent.putExtra(ExtraKeys.orderTypeKey, ExtraKeys.waterType);
            startActivity(intent);
            overridePendingTransition(R.animator.enter_from_right, R.animator.exit_to_left);
        });

        // Same flow again, using WaterTruckOrderBookingActivity and the truck type.
        waterTruckButton.setOnClickListener(v -> {
            AnalyticsLogger.logClickPipa(this);
            Intent intent;
            if (selectedLocation != null) {
                intent = new Intent(this, WaterTruckOrderBookingActivity.class);
                intent.putExtra(ExtraKeys.addressKey, selectedLocation.getDescription());
                intent.putExtra(ExtraKeys.latitudeKey, String.valueOf(selectedLocation.getLatitude()));
                intent.putExtra(ExtraKeys.longitudeKey, String.valueOf(selectedLocation.getLongitude()));
                intent.putExtra(ExtraKeys.tankTypeKey, ExtraKeys.truckType);

            } else {
                intent = new Intent(this, SetLocationActivity.class);
                intent.putExtra(ExtraKeys.productTypeKey, ExtraKeys.truckType);
            }
            intent.putExtra(ExtraKeys.orderTypeKey, ExtraKeys.waterType);
            startActivity(intent);
            overridePendingTransition(R.animator.enter_from_right, R.animator.exit_to_left);
        });

        gasMeterButton.setOnClickListener(v -> {
            Intent intent = new Intent(this, MeterPromoActivity.class);
            startActivity(intent);
        });

        // Opens address entry with saveAddressKey. Request code 100 is the one onActivityResult
        // checks before it reloads the cached list.
        editAddressText.setOnClickListener(v -> {
            Intent intent = new Intent(this, SetLocationActivity.class);
            intent.putExtra(ExtraKeys.saveAddressKey, true);
            startActivityForResult(intent, 100);
        });

        // With saved addresses this opens the picker; with none it goes straight to adding one.
        // The arrow below repeats the same choice.
        addressText.setOnClickListener(v -> {
            if (locationList.size() > 0) {
                showAddressDialog();
            } else {
                Intent intent = new Intent(this, SetLocationActivity.class);
                intent.putExtra(ExtraKeys.saveAddressKey, true);
                startActivityForResult(intent, 100);
            }
        });

        arrowDown.setOnClickListener(v -> {
            if (locationList.size() > 0) {
                showAddressDialog();
            } else {
                Intent intent = new Intent(this, SetLocationActivity.class);
                intent.putExtra(ExtraKeys.saveAddressKey, true);
                startActivityForResult(intent, 100);
            }
        });

        // A spinner pick changes the shown address and selectedLocation but does not write
        // favAddressKey. The next reload from prefs therefore returns to the address saved by the
        // picker dialog.
        placesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String currentPlaceName = locationList.get(position).getName();
                placeNameText.setText(currentPlaceName);
                String address = locationList.get(position).getDescription();
                addressText.setText(address);
                selectedLocation = locationList.get(position);
                Log.d(TAG, "address clicked");
                addressClicked = true;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Repeats the last order. The product type picks the booking screen; any type other than
        // stationary, prefilled or truck is treated as a water jug order and reads the category
        // and brand. With no product type there is no screen to repeat it in, so the tap does
        // nothing.
        lastOrderContainer.setOnClickListener(v -> {
            if (lastOrder != null) {
                Intent intent = null;
                // For the water jug fallback, the category and brand must both be non-null, since
                // their pids and names are read directly.
                if (lastOrder.getProductType() != null) {
                    if (lastOrder.getProductType().equals(ExtraKeys.stationaryType)) {
                        intent = new Intent(this, OrderBookingActivity.class);
                        intent.putExtra(ExtraKeys.tankTypeKey, ExtraKeys.stationaryType);
                        intent.putExtra(ExtraKeys.orderTypeKey, ExtraKeys.gasType);
                        if (lastOrder.getPaymentByWeight() != null) {
                            intent.putExtra(ExtraKeys.paymentByWeightKey, lastOrder.getPaymentByWeight());
                        }
                    } else if (lastOrder.getProductType().equals(ExtraKeys.prefilledType)) {
                        intent = new Intent(this, OrderBookingActivity.class);
                        intent.putExtra(ExtraKeys.tankTypeKey, ExtraKeys.prefilledType);
                        intent.putExtra(ExtraKeys.orderTypeKey, ExtraKeys.gasType);
                    } else if (lastOrder.getProductType().equals(ExtraKeys.truckType)) {
                        intent = new Intent(this, WaterTruckOrderBookingActivity.class);
                        intent.putExtra(ExtraKeys.tankTypeKey, ExtraKeys.truckType);
                        intent.putExtra(ExtraKeys.orderTypeKey, ExtraKeys.waterType);
                        intent.putExtra(ExtraKeys.waterUseKey, lastOrder.getWaterUse());
                    } else {
                        intent = new Intent(this, WaterJugOrderBookingActivity.class);
                        intent.putExtra(ExtraKeys.tankTypeKey, ExtraKeys.carboyType);
                        intent.putExtra(ExtraKeys.orderTypeKey, ExtraKeys.waterType);
                        intent.putExtra(ExtraKeys.waterJugCategoryPidKey, lastOrder.getCategory().getPid());
                        intent.putExtra(ExtraKeys.waterJugCategoryNameKey, lastOrder.getCategory().getName());
                        intent.putExtra(ExtraKeys.prevBrandSelectedPidKey, lastOrder.getBrand().getPid());
                        if (lastOrder.getProductType().equals(ProductTypes.exchangeType)) {

                        } else if (lastOrder.getProductType().equals(ProductTypes.containerType)) {

                        }
                    }
                }
                if (intent == null) {
                    return;
                }

                // Every branch shares these extras. The payment method and the service type must
                // be non-null, because their names are read without a check.
                intent.putExtra(ExtraKeys.addressKey, lastOrder.getAddress());
                intent.putExtra(ExtraKeys.latitudeKey, String.valueOf(lastOrder.getLatitude()));
                intent.putExtra(ExtraKeys.longitudeKey, String.valueOf(lastOrder.getLongitude()));
                intent.putExtra(ExtraKeys.paymentTypeKey, lastOrder.getPaymentMethod().getName());
                intent.putExtra(ExtraKeys.serviceTypeKey, lastOrder.getServiceType().getName());
                // The cast needs the requested products to be an ArrayList at runtime; any other
                // List type throws ClassCastException.
                intent.putParcelableArrayListExtra(ExtraKeys.requestedProductsKey, (ArrayList<? extends Parcelable>) lastOrder.getRequestedProducts());
                startActivity(intent);
            }
        });
        promoContainer.setOnClickListener(v -> {
            Intent intent = new Intent(this, ReferredActivity.class);
            startActivity(intent);
        });

        notificationContainer.setOnClickListener(v -> {
            Intent intent = new Intent(this, NotificationActivity.class);
            startActivity(intent);
            overridePendingTransition(R.animator.enter_from_right, R.animator.exit_to_left);
        });

        // Passes orderPid as it stands, which is null when no current order with a pid has been
        // loaded.
        currentOrderDetail.setOnClickListener(v -> {
            Intent intent = new Intent(this, OrderDetailActivity.class);
            intent.putExtra(ExtraKeys.orderPidExtraKey, orderPid);
            startActivity(intent);
        });

        // The driver's name is added only when both parts are present, so the chat opens untitled
        // otherwise.
        currentOrderChatButton.setOnClickListener(v -> {
            Intent intent = new Intent(this, ChatActivity.class);
            intent.putExtra(ExtraKeys.orderPidExtraKey, orderPid);
            if (driver != null && driver.getFirstName() != null && driver.getLastName() != null) {
                intent.putExtra(ExtraKeys.driverNameKey, driver.getFirstName() + " " + driver.getLastName());
            }

            startActivity(intent);
        });

        // Only the last phone in the driver's list is dialled. The driver is only set by
        // onCurrentOrderLoaded.
        currentOrderCallButton.setOnClickListener(v -> {
            // An empty phone list leaves driverPhone empty, so the dialer opens with "tel:" and no
            // number.
            if (driver.getPhones() != null) {
                String driverPhone = "";
                for (Phone phone : driver.getPhones()) {
                    driverPhone = phone.getNumber();
                }
                Intent intent = new Intent(Intent.ACTION_DIAL,
                        Uri.parse("tel:" + driverPhone)
                );
                startActivity(intent);
            }
        });

        // These four shortcuts open the same screens as the matching drawer items; the orders
        // shortcut always lists gas orders.
        profileEnterpriseButton.setOnClickListener(view -> {
            Intent intent = new Intent(this, UpdateProfileActivity.class);
            startActivity(intent);
        });

        ordersEnterpriseButton.setOnClickListener(view -> {
            Intent intent = new Intent(this, MyOrdersActivity.class);
            intent.putExtra(ExtraKeys.ordersTypeKey, ExtraKeys.gasType);
            startActivity(intent);
        });

        walletEnterpriseButton.setOnClickListener(view -> {
            Intent intent = new Intent(this, WalletActivity.class);
            startActivity(intent);
        });

        paymentMethodsEnterpriseButton.setOnClickListener(view -> {
            Intent intent = new Intent(this, MyCardsActivity.class);
            startActivity(intent);
        });
    }

    /**
     * Shows the current order card and then asks for the last order for the repeat section, so
     * onLastOrderLoaded always follows this callback.
     */
    @Override
    public void onCurrentOrderLoaded(LastOrder order) {
        // Shows the card for a non-null order and hides it for null. In both cases the last order
        // is requested at the end.
        uiHelper.dismissProgress();
        if (order != null) {
            darkBottomContainer.setVisibility(View.VISIBLE);

            currentOrderContainer.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(order.getPid())) {
                orderPid = order.getPid();
                currentOrderPid.setText(order.getPid().toUpperCase());
            }

            if (order.getDriver() != null) {
                driver = order.getDriver();
            }

            // The call button is hidden each time an order loads, and nothing shown here makes it
            // visible again.
            currentOrderCallButton.setVisibility(View.GONE);

            // First the raw status is shown. It is then replaced by a translated "status: label"
            // text when the upper-cased value matches one of the StorageKeys constants; a value
            // matching none stays as received.
            currentOrderStatus.setText(order.getStatus());
            if (!TextUtils.isEmpty(order.getProductType())) {
                // Both jug product types share the carboy icon. Any product type not listed keeps
                // whatever icon was set before.
                if (order.getProductType().equals(ProductTypes.containerType) || order.getProductType().equals(ProductTypes.exchangeType)) {
                    currentOrderIcon.setImageResource(R.drawable.icon_carboy);
                } else if (order.getProductType().equals(ExtraKeys.stationaryType)) {
                    currentOrderIcon.setImageResource(R.drawable.icon_stationary);
                } else if (order.getProductType().equals(ExtraKeys.prefilledType)) {
                    currentOrderIcon.setImageResource(R.drawable.ic_tanque);
                } else if (order.getProductType().equals(ExtraKeys.truckType)) {
                    currentOrderIcon.setImageResource(R.drawable.ic_water_truck);
                }
            }
            // Only the gas charge type gets the gas styling; water, null or any other value gets
            // the water-jug styling.
            if (!TextUtils.isEmpty(order.getChargeType()) && order.getChargeType().equals(ExtraKeys.gasType)) {
                currentOrderDetail.setBackgroundResource(R.drawable.bg_rectangle);
                currentOrderChatButton.setBackgroundResource(R.drawable.bg_rectangle);
                currentOrderCallButton.setBackgroundResource(R.drawable.bg_rectangle);
                currentOrderStatus.setTextColor(ContextCompat.getColor(this, R.color.bg_actionbar));
            } else {
                currentOrderDetail.setBackgroundResource(R.drawable.bg_waterjug_button);
                currentOrderChatButton.setBackgroundResource(R.drawable.bg_waterjug_button);
                currentOrderCallButton.setBackgroundResource(R.drawable.bg_waterjug_button);
                currentOrderStatus.setTextColor(ContextCompat.getColor(this, R.color.main_water_color));
            }

            // getStatus must be non-null here. toUpperCase uses the default locale, which is the
            // form compared against the constants.
            if (order.getStatus().toUpperCase().equals(StorageKeys.statusAccepted)) {
                currentOrderStatus.setText(getString(R.string.status).concat(": ").concat(getString(R.string.accepted)));
            } else if (order.getStatus().toUpperCase().equals(StorageKeys.statusInRoute)) {
                currentOrderStatus.setText(getString(R.string.status).concat(": ").concat(getString(R.string.on_route)));
            } else if (order.getStatus().toUpperCase().equals(StorageKeys.statusFinished)) {
                currentOrderStatus.setText(getString(R.string.status).concat(": ").concat(getString(R.string.finalized)));
            } else if (order.getStatus().toUpperCase().equals(StorageKeys.statusPending)) {
                currentOrderStatus.setText(getString(R.string.status).concat(": ").concat(getString(R.string.pending)));
            } else if (order.getStatus().toUpperCase().equals(StorageKeys.statusCancelled)) {
                currentOrderStatus.setText(getString(R.string.status).concat(": ").concat(getString(R.string.cancelled)));
            }
        } else {
            currentOrderContainer.setVisibility(View.GONE);
        }
        // The last order is requested even when there is no current order, so the repeat section
        // still fills.
        dashboardPresenter.loadLastOrder();
    }

    @Override
    public void onLastOrderLoaded(LastOrder order) {
        // Stores the order for the repeat tap and rebuilds its product rows. A null result only
        // clears lastOrder and leaves any earlier rows and visibility as they were.
        uiHelper.dismissProgress();
        if (order != null) {
            lastOrder = order;
            darkBottomContainer.setVisibility(View.VISIBLE);
            lastOrderContainer.setVisibility(View.VISIBLE);
            // Turns the ISO UTC timestamp, milliseconds and trailing Z included, into a plain
            // year-month-day string.
            String createdString = uiHelper.convertDate(order.getCreatedAt(), "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "yyyy-MM-dd");
            lastOrderDate.setText(createdString);
            if (order.getRequestedProducts() != null) {
                // The old rows are removed first, so each reload replaces the list instead of
                // adding to it.
                lastOrderList.removeAllViews();
                for (ResponseTanks tanks : order.getRequestedProducts()) {
                    // Each requested product gets one inflated row, tinted with the water color
                    // when the charge type is water.
                    LinearLayout repeatItemLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_repeat_order_home_item, null);
                    TextView quantity = repeatItemLayout.findViewById(R.id.quantity);
                    TextView productText = repeatItemLayout.findViewById(R.id.product);

                    if (order.getChargeType() != null && order.getChargeType().equals(ExtraKeys.waterType)) {
                        productText.setTextColor(ContextCompat.getColor(this, R.color.main_water_color));
                    }

                    String product = "";
                    if (order.getProductType() != null) {
                        if (order.getProductType().equals(ExtraKeys.stationaryType)) {
                            // For example, a stationary line with weight 300 reads "<stationary
                            // label> 300 lts", and a prefilled line with quantity 2 and weight 20
                            // reads "(2) <prefilled label> 20 lts".
                            product = getString(R.string.stationary).concat(" ").concat(String.valueOf(tanks.weight)).concat(" lts");
                        } else if (order.getProductType().equals(ExtraKeys.prefilledType)) {
                            product = "(".concat(String.valueOf(tanks.quantity)).concat(") ").concat(getString(R.string.prefilled).concat(" ").concat(String.valueOf(tanks.weight)).concat(" lts"));
                        } else if (order.getProductType().equals(ExtraKeys.truckType)) {
                            product = getString(R.string.water_truck).concat(" ").concat(String.valueOf(tanks.weight)).concat(" lts");
                        } else {
                            // For water jug orders the label comes from each line's own product
                            // type plus the order's brand name. A line of any other type is shown
                            // with empty text.
                            if (tanks.getProductType().equals(ProductTypes.exchangeType)) {
                                product = "(".concat(String.valueOf(tanks.getQuantity())).concat(")").concat(" ").concat(order.getBrand().getName().concat(" ").concat(getString(R.string.water_jug_exchange)));
                            } else if (tanks.getProductType().equals(ProductTypes.containerType)) {
                                product = "(".concat(String.valueOf(tanks.getQuantity())).concat(")").concat(" ").concat(order.getBrand().getName().concat(" ").concat(getString(R.string.water_jug_liquid_and_container)));
                            }
                        }
                    }

                    productText.setText(product);
                    lastOrderList.addView(repeatItemLayout);
                }
            }
        } else {
            lastOrder = null;
        }
    }

    /**
     * Even when the server logout fails, the local session is still cleared.
     */
    @Override
    public void onLogoutError(int code, String message) {
        uiHelper.dismissProgress();
        uiHelper.logout(this);
    }

    /**
     * Without a current order the card is hidden, and the last order is still requested, just as
     * on success.
     */
    @Override
    public void onCurrentOrderError(int code, String message) {
        uiHelper.dismissProgress();
        currentOrderContainer.setVisibility(View.GONE);
        promoContainer.getVisibility();
        dashboardPresenter.loadLastOrder();
    }

    /**
     * Only an unauthorized code ends the session; other errors just close the progress dialog.
     */
    @Override
    public void onRequestError(int code, String message) {
        uiHelper.dismissProgress();
        if (code == ResponseCodes.unauthorizedCode) {
            uiHelper.logout(this);
        }
    }

    /**
     * The dialog cannot be cancelled, so only its buttons close it. Accept calls finishAffinity,
     * which finishes this activity and those below it in the task that share its affinity.
     */
    public void showExitDialog() {
        androidx.appcompat.app.AlertDialog.Builder mBuilder = new androidx.appcompat.app.AlertDialog.Builder(this);
        View mView = getLayoutInflater().inflate(R.layout.dialog_confirmation, null);
        mBuilder.setView(mView);
        Button acceptButton = (Button) mView.findViewById(R.id.accept_button);
        Button cancelButton = (Button) mView.findViewById(R.id.cancel_button);
        TextView title = (TextView) mView.findViewById(R.id.title);
        TextView info = (TextView) mView.findViewById(R.id.info);

        title.setVisibility(View.VISIBLE);
        title.setText(getText(R.string.app_name));
        info.setText(getResources().getString(R.string.exit));

        acceptButton.setOnClickListener(v -> {
            alertDialog.dismiss();
            this.finishAffinity();
        });

        cancelButton.setOnClickListener(v -> alertDialog.dismiss());

        alertDialog = mBuilder.create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    @Override
    public void onPersonError(int code, String message) {
        uiHelper.dismissProgress();
        Token token = getSavedToken(this);
        if (token != null && token.getPerson() != null && token.getPerson().getPhones() != null && token.getPerson().getPhones().size() > 0) {
            TextUtils.isEmpty(token.getPerson().getAddress());
        }
    }

    /**
     * Logout sends the device and session ids to the server. onLoggedOut then signs out of
     * Facebook and Google and clears the local session.
     */
    public void showLogoutDialog() {
        androidx.appcompat.app.AlertDialog.Builder mBuilder = new androidx.appcompat.app.AlertDialog.Builder(this);
        View mView = getLayoutInflater().inflate(R.layout.dialog_confirmation, null);
        mBuilder.setView(mView);
        Button acceptButton = (Button) mView.findViewById(R.id.accept_button);
        Button cancelButton = (Button) mView.findViewById(R.id.cancel_button);
        TextView title = (TextView) mView.findViewById(R.id.title);
        TextView info = (TextView) mView.findViewById(R.id.info);

        title.setVisibility(View.VISIBLE);
        title.setText(getText(R.string.app_name));
        info.setText(getResources().getString(R.string.log_out_confirm));

        acceptButton.setOnClickListener(v -> {
            alertDialog.dismiss();

            // The saved token must have a person and a user here, because the session pid is read
            // without null checks.
            JsonObject body = new JsonObject();
            Token token = getSavedToken(this);
            body.addProperty("deviceId", deviceId);
            body.addProperty("sessionPid", token.getPerson().getUser().getSessionPid());
            // The progress dialog stays open until onLoggedOut or onLogoutError closes it.
            dashboardPresenter.logout(body);
            uiHelper.showProgress(this, getString(R.string.closing_session));

        });

        cancelButton.setOnClickListener(v -> alertDialog.dismiss());

        alertDialog = mBuilder.create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /**
     * The dialog has only a retry button and cannot be cancelled. Retry sends the same updateToken
     * request that onCreate builds, so the user stays here until the token call succeeds.
     */
    void showServerErrorDialog() {
        androidx.appcompat.app.AlertDialog.Builder mBuilder = new androidx.appcompat.app.AlertDialog.Builder(this);
        View mView = getLayoutInflater().inflate(R.layout.dialog_info, null);
        mBuilder.setView(mView);
        Button acceptButton = mView.findViewById(R.id.accept_button);
        TextView title = mView.findViewById(R.id.title);
        TextView info = mView.findViewById(R.id.info);

        title.setVisibility(View.VISIBLE);
        title.setText(getText(R.string.app_name));
        acceptButton.setText(getString(R.string.retry));
        info.setText(getText(R.string.server_error_manual));

        acceptButton.setOnClickListener(v -> {
            alertDialog.dismiss();

            JsonObject gToken = new JsonObject();
            gToken.addProperty("accessToken", getAccessToken(this));
            gToken.addProperty("deviceId", deviceId);
            gToken.addProperty("applicationId", getString(R.string.application_id));

            dashboardPresenter.updateToken(gToken);
            uiHelper.showProgress(this, getString(R.string.loading_settings));

        });

        alertDialog = mBuilder.create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.setCancelable(false);
        alertDialog.show();
    }


    /**
     * A failed token refresh leaves loadUserData uncalled and offers a retry instead.
     */
    @Override
    public void onTokenError(int code, String message) {
        uiHelper.dismissProgress();
        showServerErrorDialog();
    }

    /**
     * Sets up the toolbar and drawer, fills the drawer header from the saved token, and then calls
     * initViews. This method therefore has to run before setClickListeners.
     */
    void setupNavigationDrawer() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        View contentView = findViewById(R.id.activity_layout_contaier);

        // Find our drawer view
        drawerLayout = findViewById(R.id.drawer_layout);

        ActionBarDrawerToggle toggle =
                new ActionBarDrawerToggle(
                        this,
                        drawerLayout,
                        toolbar,
                        R.string.navigation_drawer_open,
                        R.string.navigation_drawer_close
                );
        // syncState makes the toolbar icon match the drawer's current open or closed state.
        drawerLayout.setDrawerListener(toggle);
        toggle.syncState();


        navigationView = findViewById(R.id.nav_view);
        View navigationHeader = navigationView.getHeaderView(0);
        profileImage = navigationHeader.findViewById(R.id.profile_imageview);
        profileName = navigationHeader.findViewById(R.id.profile_name);
        profileEmail = navigationHeader.findViewById(R.id.profile_email);

        Token token = getSavedToken(this);
        if (token != null) {
            if (token.getPerson() != null) {
                // The name joins whichever parts exist: first and last give "first last", only
                // last gives "last" with no leading space, and neither gives an empty string.
                String name = "";
                if (token.getPerson().getFirstName() != null) {
                    name = token.getPerson().getFirstName();
                }
                if (token.getPerson().getLastName() != null) {
                    if (name.equals("")) {
                        name = token.getPerson().getLastName();
                    } else {
                        name = name + " " + token.getPerson().getLastName();
                    }
                }

                // A saved base64 image takes precedence; the user's URL is loaded only when there
                // is none.
                if (token.getImgBase64() != null) {
                    uiHelper.setCircleImageFromBase64(this, profileImage, token.getImgBase64());

                } else if (token.getPerson().getUser() != null && token.getPerson().getUser().getUrl() != null) {
                    String imgUrl = token.getPerson().getUser().getUrl();
                    imgUrl = imgUrl.replace("http:", "https:");
                    if (!imgUrl.contains("https://")) {
                        imgUrl = imgUrl.replace("https:/", "https://");
                    }
                    Log.e("img", " " + token.getPerson().getUser().getUrl());
                    BitmapLoadTask loadTask = new BitmapLoadTask(profileImage, this);
                    loadTask.execute(imgUrl);
                }
                profileName.setText(name);
                if (token.getPerson().getUser() != null) {
                    profileEmail.setText(token.getPerson().getUser().getEmail());
                }
            }
        }
        // Setup drawer view
        navigationView.setNavigationItemSelectedListener(this);

        // The content view found above is where initViews binds the gas, water and main
        // containers.
        initViews(contentView);
    }

    /**
     * Lists the shared locations in a cancelable dialog built on the single adapter.
     */
    public void showAddressDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View customView = inflater.inflate(R.layout.dialog_recycler_view_list, null);
        RecyclerView rv = customView.findViewById(R.id.recycler_view_list);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setAdapter(locationsAdapter);
        builder.setTitle(R.string.choose_address);
        builder.setView(customView);
        builder.setCancelable(true);
        final AlertDialog dialog = builder.create();
        dialog.show();
        // The click listener is replaced on every opening so that it closes this dialog. A pick
        // saves its id under favAddressKey, and getSavedLocationIndex later selects it on reload.
        locationsAdapter.setOnLocationClickListener(locations -> {
            String currentPlaceName = locations.getName();
            placeNameText.setText(currentPlaceName);
            String address = locations.getDescription();
            addressText.setText(address);
            selectedLocation = locations;
            SharedPrefs.putString(this, StorageKeys.favAddressKey, locations.get_id());
            dialog.dismiss();
        });
    }

    @Override
    public void onTokenResult(int code, Token token) {

        // loadUserData runs before the header is refreshed, so the presenters and the FCM
        // registration are set up even when the returned token is null.
        uiHelper.dismissProgress();

        loadUserData();

        if (token != null) {
            if (token.getPerson() != null) {
                String name = "";
                if (token.getPerson().getFirstName() != null) {
                    name = token.getPerson().getFirstName();
                }
                if (token.getPerson().getLastName() != null) {
                    if (name.equals("")) {
                        name = token.getPerson().getLastName();
                    } else {
                        name = name + " " + token.getPerson().getLastName();
                    }
                }
                DialogHelper.loadImage(this, token.getPerson().getUser().getUrl(), profileImage);
                profileName.setText(name);
                if (token.getPerson().getUser() != null) {
                    profileEmail.setText(token.getPerson().getUser().getEmail());
                }
            }
        }
    }

    /**
     * Signs out of each external provider still active, Facebook when it has a current access
     * token and Google when an account was found in onCreate, then clears the local session.
     */
    @Override
    public void onLoggedOut(Message message) {
        if (AccessToken.getCurrentAccessToken() != null) {
            LoginManager.getInstance().logOut();
        }

        if (googleAccount != null) {
            googleSignInClient.signOut().addOnCompleteListener(this, task -> {
            });
        }
        uiHelper.dismissProgress();
        uiHelper.logout(this);
    }

    /**
     * Replaces dashboardPresenter with one that uses the saved session token, so the saved token
     * must exist before this runs. Both onCreate and onTokenResult call it.
     */
    void loadUserData() {
        dashboardPresenter = new AccountPresenter(this, this, getSavedToken(this).getToken());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.icon_menu);
        if (getIntent().getExtras() != null) {
            try {
                // A notification passed in the extras opens its target screen. Any exception while
                // reading it, for example a null type or option hitting toUpperCase, is swallowed,
                // and no screen opens.
                Notification notification = getIntent().getExtras().getParcelable("NOTIFICATION");
                if (notification != null) {
                    Intent intent;
                    if (notification.getNotificationType().toUpperCase().equals(ExtraKeys.orderTag)) {
                        // An order notification opens the order detail when its option matches the
                        // detail tag. Any other non-null option opens SetLocationActivity with
                        // that option as the order type.
                        if (notification.getOption().toUpperCase().equals(ExtraKeys.detailTag)) {
                            intent = new Intent(this, OrderDetailActivity.class);
                            intent.putExtra("NOTIFICATION", notification);
                            startActivity(intent);
                            overridePendingTransition(R.animator.enter_from_right, R.animator.exit_to_left);
                        } else if (notification.getOption() != null) {
                            intent = new Intent(this, SetLocationActivity.class);
                            intent.putExtra(ExtraKeys.orderTypeKey, notification.getOption());
                            intent.putExtra("NOTIFICATION", notification);
                            startActivity(intent);
                            overridePendingTransition(R.animator.enter_from_right, R.animator.exit_to_left);
                        }
                    } else {
                        intent = new Intent(this, NotificationActivity.class);
                        intent.putExtra("NOTIFICATION", notification);
                        startActivity(intent);
                        overridePendingTransition(R.animator.enter_from_right, R.animator.exit_to_left);
                    }
                }
            } catch (Exception e) {
            }
        }


        // The FCM token is wrapped in a TokenFcm that is kept in prefs; onFcmTokenSent marks it
        // sent once the server confirms. Any exception here, for example a saved token without a
        // person or user, logs the user out.
        try {
            // Whether or not the stored wrapper was already sent, the token goes to registerFcm
            // again with the current session pid.
            tokenFcm = SharedPrefs.getObject(this, StorageKeys.fcmTokenObjectKey, TokenFcm.class);
            TokenFcmSend fcm;
            if (tokenFcm != null) {
                Log.e("TokenFCM", "FCM1");
                fcm = new TokenFcmSend();
                fcm.setFirebaseToken(tokenFcm.getToken());
                fcm.setDeviceId(tokenFcm.getDeviceId());
                fcm.setSessionPid(getSavedToken(this).getPerson().getUser().getSessionPid());
            } else {

                // With no saved wrapper, one is built from the raw token string saved under
                // fcmTokenKey and this run's deviceId, then saved with its send flag false.
                String tokenFcmStr = SharedPrefs.getString(this, StorageKeys.fcmTokenKey);
                Log.e("TokenFCM", "FCM2");
                tokenFcm = new TokenFcm();
                tokenFcm.setSend(false);
                tokenFcm.setToken(tokenFcmStr);
                tokenFcm.setDeviceId(deviceId);
                SharedPrefs.putObject(this, StorageKeys.fcmTokenObjectKey, tokenFcm);

                fcm = new TokenFcmSend();
                fcm.setFirebaseToken(tokenFcm.getToken());
                fcm.setSessionPid(getSavedToken(this).getPerson().getUser().getSessionPid());
                fcm.setDeviceId(tokenFcm.getDeviceId());
            }
            dashboardPresenter.registerFcm(fcm);
        } catch (Exception e) {
            uiHelper.logout(this);
        }


        // Shows the count of notifications stored locally.
        uiHelper.updateBadge(this, notificationCount, notificationBackground, getStoredNotifications(this));


        Token token = getSavedToken(this);
        // The installation id is pushed to the profile only while the saved person has none.
        // onProfileUpdated later writes the same id into the saved token, so the next run skips
        // this step.
        if (token != null && token.getPerson() != null && TextUtils.isEmpty(token.getPerson().getFirebaseId())) {
            // The installation id comes back asynchronously. It is kept in firebaseId so that
            // onProfileUpdated can copy it into the saved token.
            FirebaseInstallations.getInstance().getId().addOnSuccessListener(id -> {
                firebaseId = id;
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("firebaseId", id);
                dashboardPresenter.updateProfile(getSavedToken(this).getPerson().getUser().getPid(), jsonObject);
            });
        }
    }

    /**
     * Only request 100 with RESULT_OK reloads the addresses from prefs. The text then shows the
     * entry at the saved index, or the first entry.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == RESULT_OK) {
            Location location = SharedPrefs.getObject(this, StorageKeys.locationsSavedKey, Location.class);
            if (location != null && location.getLocations() != null && location.getLocations().size() > 0) {
                locationList.clear();
                locationList.addAll(location.getLocations());

                int index = getSavedLocationIndex();
                addressText.setText(locationList.get(index).getDescription());
                placeNameText.setText(locationList.get(index).getName());
            }
        }
    }

    /**
     * Back opens the exit confirmation instead of leaving at once.
     */
    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    /**
     * A saved token must already exist, because both presenters built here read its session token
     * directly.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_navigation_main);
        locationClient = LocationServices.getFusedLocationProviderClient(this);
        profilePresenter = new PersonPresenter(this, this, getSavedToken(this).getToken());
        referralPresenter = new ReferralPresenter(this, this, getSavedToken(this).getToken());
        googleAccount = GoogleSignIn.getLastSignedInAccount(this);
        googleSignInClient = GoogleSignIn.getClient(this, GoogleSignInOptions.DEFAULT_SIGN_IN);


        // uiHelper must exist before setupNavigationDrawer, which uses it to draw the profile
        // image.
        uiHelper = new DialogHelper(this);

        // Built before loadUserData or updateToken, since both send deviceId.
        deviceId = "c-" + Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        setupNavigationDrawer();
        setClickListeners();

        // With no access token the saved session is used directly. Otherwise a temporary presenter
        // with an empty token sends updateToken first, and onTokenResult continues the setup.
        if (getAccessToken(this) == null) {
            loadUserData();
        } else {
            dashboardPresenter = new AccountPresenter(this, this, "");
            JsonObject gToken = new JsonObject();
            gToken.addProperty("accessToken", getAccessToken(this));
            gToken.addProperty("deviceId", deviceId);
            gToken.addProperty("applicationId", getString(R.string.application_id));

            dashboardPresenter.updateToken(gToken);
            uiHelper.showProgress(this, getString(R.string.loading_settings));
        }

    }

    /**
     * Every item closes the drawer afterwards, and returning true marks the item as handled. About
     * shows an info dialog instead of starting a screen, and logout shows the confirmation.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        Intent intent;
        // Handle navigation view item clicks here.
        switch (menuItem.getItemId()) {
            case R.id.profile:
                intent = new Intent(this, UpdateProfileActivity.class);
                startActivity(intent);
                overridePendingTransition(R.animator.enter_from_right, R.animator.exit_to_left);
                break;
            case R.id.gas_order:
                intent = new Intent(this, MyOrdersActivity.class);
                intent.putExtra(ExtraKeys.ordersTypeKey, ExtraKeys.gasType);
                startActivity(intent);
                overridePendingTransition(R.animator.enter_from_right, R.animator.exit_to_left);
                break;
            case R.id.water_order:
                intent = new Intent(this, MyOrdersActivity.class);
                intent.putExtra(ExtraKeys.ordersTypeKey, ExtraKeys.waterType);
                startActivity(intent);
                overridePendingTransition(R.animator.enter_from_right, R.animator.exit_to_left);
                break;
            case R.id.schedules:
                intent = new Intent(this, SchedulesActivity.class);
                startActivity(intent);
                overridePendingTransition(R.animator.enter_from_right, R.animator.exit_to_left);
                break;
            case R.id.cards:
                intent = new Intent(this, MyCardsActivity.class);
                startActivity(intent);
                overridePendingTransition(R.animator.enter_from_right, R.animator.exit_to_left);
                break;
            case R.id.wallet:
                intent = new Intent(this, WalletActivity.class);
                startActivity(intent);
                break;
            case R.id.referred:
                intent = new Intent(this, ReferredActivity.class);
                startActivity(intent);
                break;
            case R.id.faq:
                intent = new Intent(this, FaqsActivity.class);
                startActivity(intent);
                overridePendingTransition(R.animator.enter_from_right, R.animator.exit_to_left);
                break;
            case R.id.help:
                intent = new Intent(this, HelpsActivity.class);
                startActivity(intent);
                overridePendingTransition(R.animator.enter_from_right, R.animator.exit_to_left);
                break;
            case R.id.meter_request:
                intent = new Intent(this, MeterPromoActivity.class);
                startActivity(intent);
                overridePendingTransition(R.animator.enter_from_right, R.animator.exit_to_left);
                break;
            case R.id.meter:
                intent = new Intent(this, MeterActivity.class);
                startActivity(intent);
                overridePendingTransition(R.animator.enter_from_right, R.animator.exit_to_left);
                break;
            case R.id.about:
                uiHelper.showInfoDialog("", getString(R.string.abaut_fenmetra), this);
                break;
            case R.id.terms_condition:
                intent = new Intent(this, TermsActivity.class);
                startActivity(intent);
                break;
            case R.id.privacy_policy:
                intent = new Intent(this, PrivacyPolicyActivity.class);
                startActivity(intent);
                break;
            case R.id.logout:
                showLogoutDialog();
                break;
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Handles the answer to request code 20. On a grant it takes the last known location and
     * reports it once, the same way onStart does.
     */
    @SuppressWarnings("MissingPermission")
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            case 20: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    locationClient.getLastLocation().addOnSuccessListener(this, location -> {
                        // A report is sent only when a location is available and the value saved
                        // under downloadSentKey is not 1.
                        if (SharedPrefs.getInt(DashboardActivity.this, StorageKeys.downloadSentKey) != 1 && location != null) {
                            DownloadRequestObject request = new DownloadRequestObject();
                            request.setLatitude(location.getLatitude());
                            request.setLongitude(location.getLongitude());
                            request.setDeviceType(getString(R.string.application_id));
                            request.setDeviceId("c-" + Settings.Secure.getString(DashboardActivity.this.getContentResolver(), Settings.Secure.ANDROID_ID));
                            dashboardPresenter.reportDownload(request);
                        }
                    });
                }
            }
        }
    }

    /**
     * With no access token, the saved token drives the profile refresh and all the loads. A
     * missing token logs out and returns before the progress dialog is shown. With an access
     * token, only the referral and the current order are requested.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (getAccessToken(this) == null) {
            Token token = getSavedToken(this);
            if (token != null) {
                String name;
                uiHelper.updateBadge(this, notificationCount, notificationBackground, getStoredNotifications(this));

                if (token.getImgBase64() != null) {
                    uiHelper.setCircleImageFromBase64(this, profileImage, token.getImgBase64());
                }
                // Here getPerson must be non-null, because the saved token's person is read
                // without a check.
                if (token.getPerson().getUser() != null) {
                    profileEmail.setText(token.getPerson().getUser().getEmail());
                }
                if (token.getPerson().getFirstName() != null && token.getPerson().getLastName() != null) {
                    name = token.getPerson().getFirstName() + " " + token.getPerson().getLastName();
                    profileName.setText(name);
                }
                // The person is reloaded until onPersonLoaded marks the profile as updated.
                if (token.getProfileUpdated() == null || !token.getProfileUpdated()) {
                    uiHelper.showProgress(this, getString(R.string.loading));
                    profilePresenter.loadPerson(token.getPerson().getPid());
                }

                referralPresenter.loadReferral(getSavedToken(this).getPerson().getUser().getPid());
                dashboardPresenter.loadCurrentOrder(getSavedToken(this).getPerson().getPid());
                // Cached addresses are used when present; only an empty or absent cache triggers a
                // server load.
                Location location = SharedPrefs.getObject(this, StorageKeys.locationsSavedKey, Location.class);
                if (location != null && location.getLocations() != null && location.getLocations().size() > 0) {
                    locationList.clear();
                    locationList.addAll(location.getLocations());

                    int index = getSavedLocationIndex();
                    addressText.setText(locationList.get(index).getDescription());
                    placeNameText.setText(locationList.get(index).getName());
                    this.selectedLocation = locationList.get(index);

                } else {
                    dashboardPresenter.loadLocation();
                }
            } else {
                uiHelper.logout(this);
                return;
            }
        } else {
            referralPresenter.loadReferral(getSavedToken(this).getPerson().getUser().getPid());
            dashboardPresenter.loadCurrentOrder(getSavedToken(this).getPerson().getPid());
        }
        // A single progress dialog covers the loads above, and the first callback to answer
        // dismisses it.
        uiHelper.showProgress(this, getString(R.string.loading));
    }

    /**
     * Runs on every start. With permission it reports the last known location when the download
     * condition holds; without permission it asks for it.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (hasLocationPermission()) {

            locationClient.getLastLocation().addOnSuccessListener(this, location -> {
                if (SharedPrefs.getInt(DashboardActivity.this, StorageKeys.downloadSentKey) != 1 && location != null) {
                    DownloadRequestObject request = new DownloadRequestObject();
                    request.setLatitude(location.getLatitude());
                    request.setLongitude(location.getLongitude());
                    request.setDeviceType(getString(R.string.application_id));
                    request.setDeviceId("c-" + Settings.Secure.getString(DashboardActivity.this.getContentResolver(), Settings.Secure.ANDROID_ID));
                    dashboardPresenter.reportDownload(request);
                }
            });

        } else if (!hasLocationPermission()) {
            requestLocationPermission();
        }
    }

    @Override
    public void onLastOrderError(int code, String message) {
        uiHelper.dismissProgress();
        // An error clears the stored last order, so the repeat tap does nothing until a later load
        // succeeds.
        lastOrder = null;
        Log.e(TAG, message);
    }

    @Override
    public void onProfileUpdateError(int code, String message) {
        Log.e(TAG, message);
    }

    /**
     * The profile counts as updated only when the person has at least one phone. Otherwise the
     * flag stays unset, and onResume loads the person again.
     */
    @Override
    public void onPersonLoaded(Person person) {
        uiHelper.dismissProgress();
        if (person != null && person.getPhones() != null && person.getPhones().size() > 0) {
            Token current = getSavedToken(this);
            current.setProfileUpdated(true);
            SharedPrefs.putObject(this, StorageKeys.tokenKey, current);
        }
    }

    /**
     * Copies the installation id sent earlier into the saved person, so loadUserData finds it set
     * and skips the update next time.
     */
    @Override
    public void onProfileUpdated(Message message) {
        Log.d(TAG, message.message);
        Token token = getSavedToken(this);
        if (token != null && token.getPerson() != null) {
            token.getPerson().setFirebaseId(firebaseId);
            SharedPrefs.putObject(this, StorageKeys.tokenKey, token);
        }
    }
}
