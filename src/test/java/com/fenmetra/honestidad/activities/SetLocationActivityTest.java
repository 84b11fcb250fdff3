/*
 * Robolectric tests cover the address screen against the test backend, with the device geocoder
 * shadowed so lookups resolve only the addresses registered through know. The open helper builds
 * the screen from a caller's intent and waits for its saved addresses and the map; saved and
 * saveAddress read and write the person's addresses directly in the server's store. The tests pick
 * addresses by dragging the map, from a device fix, from a saved list, from a search and from the
 * dashboard's picker, then check what the server stored, what the screen returns, and the extras
 * of the booking it opens.
 */
package com.fenmetra.honestidad.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.fenmetra.honestidad.DeviceGeocoder;
import com.fenmetra.honestidad.R;
import com.fenmetra.honestidad.TestBackend;
import com.fenmetra.honestidad.dataobject.Token;
import com.fenmetra.honestidad.utils.ExtraKeys;
import com.fenmetra.honestidad.utils.SharedPrefs;
import com.fenmetra.honestidad.utils.StorageKeys;
import com.facebook.internal.FacebookInitProvider;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.util.ReflectionHelpers;

import backend.Store;

import static com.fenmetra.honestidad.activities.AddCardActivityTest.shownInfo;
import static com.fenmetra.honestidad.activities.OrderDetailActivityTest.text;
import static com.fenmetra.honestidad.activities.WaterJugOrderBookingActivityTest.choose;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceGeocoder.class)
public class SetLocationActivityTest {
    /**
     * The one address every test registers with the geocoder; the drags, fixes and saved addresses
     * below all lie near its coordinates.
     */
    static final String REFORMA = "Paseo de la Reforma 222, Juárez, Ciudad de México";
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestBackend.server();
        // Granting the permission before any screen opens lets the screen request device
        // locations.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Registers the address at these coordinates so reverse lookups near them return REFORMA.
        DeviceGeocoder.know(REFORMA, 19.4270, -99.1677);
    }

    /** Opens the screen with the caller's extras and waits for its saved addresses (its list, even empty). */
    static SetLocationActivity open(Intent intent) {
        SetLocationActivity screen = Robolectric.buildActivity(SetLocationActivity.class, intent).setup().get();
        // The private locations field is read by reflection: it stays null until the saved
        // addresses arrive, so an empty list still counts as loaded; a camera position marks the
        // map as ready.
        TestBackend.await(() -> ReflectionHelpers.getField(screen, "locations") != null && map(screen).getCameraPosition() != null);
        return screen;
    }

    /** The addresses the server holds for the person. */
    static JsonArray saved(Token token) {
        Store store = TestBackend.server().store;
        // Reads the server's stored copy: the person is found by pid, then their locations
        // object's array.
        return store.locationsOf(store.personByPid(token.getPerson().getPid())).getAsJsonArray("locations");
    }

    static GoogleMap map(FragmentActivity screen) {
        return ((SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(R.id.map)).getStandInMap();
    }

    @Test
    public void anAddressSetOnTheMapIsSavedUnderANameAndTheBookingOpensWithIt() {
        Token token = TestBackend.signIn(context, "direccion.mapa@correo.mx");
        // The gas dashboard, opened from a link.
        Intent link = new Intent(context, GasDashboardActivity.class).setData(Uri.parse("https://www.app.example/gas"));
        GasDashboardActivity gas = Robolectric.buildActivity(GasDashboardActivity.class, link).setup().get();
        gas.findViewById(R.id.container_gas_stationary).performClick();
        SetLocationActivity screen = open(shadowOf(gas).getNextStartedActivity());

        // The drag lands 0.0001 away from the registered point on each axis, and the lookup still
        // resolves to REFORMA.
        map(screen).dragCameraTo(new LatLng(19.4271, -99.1676));
        TestBackend.await(() -> text(screen, R.id.edittext_location).equals(REFORMA));
        // In this mode the next button asks for a name before saving.
        screen.findViewById(R.id.btnNext).performClick();
        Dialog naming = ShadowDialog.getLatestDialog();
        ((EditText) naming.findViewById(R.id.name)).setText("Oficina");
        naming.findViewById(R.id.accept_button).performClick();
        TestBackend.await(() -> screen.getString(R.string.location_saved).equals(shownInfo()));
        JsonArray saved = saved(token);
        assertEquals(1, saved.size());
        assertEquals("Oficina", saved.get(0).getAsJsonObject().get("name").getAsString());
        assertEquals(REFORMA, saved.get(0).getAsJsonObject().get("description").getAsString());
        // The saved latitude is the dragged point, 19.4271, not the geocoder's 19.4270.
        assertEquals(19.4271, saved.get(0).getAsJsonObject().get("latitude").getAsDouble(), 1e-9);

        ShadowDialog.getLatestDialog().findViewById(R.id.accept_button).performClick();
        assertTrue(screen.isFinishing());
        Intent booking = shadowOf(screen).getNextStartedActivity();
        assertEquals(OrderBookingActivity.class.getName(), booking.getComponent().getClassName());
        assertEquals(ExtraKeys.stationaryType, booking.getStringExtra(ExtraKeys.tankTypeKey));
        assertEquals(ExtraKeys.gasType, booking.getStringExtra(ExtraKeys.orderTypeKey));
        assertEquals(REFORMA, booking.getStringExtra(ExtraKeys.addressKey));
        // Coordinates travel as strings, taken from the dragged point.
        assertEquals("-99.1676", booking.getStringExtra(ExtraKeys.longitudeKey));
        assertEquals(saved.get(0).getAsJsonObject().get("_id").getAsString(), booking.getStringExtra("locationId"));
        // Back from the linked screen goes to the dashboard.
        gas.onBackPressed();
        assertEquals(DashboardActivity.class.getName(), shadowOf(gas).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theDashboardsPickerSavesTheCurrentLocationAndShowsIt() {
        Robolectric.setupContentProvider(FacebookInitProvider.class);
        Token token = TestBackend.signIn(context, "direccion.actual@correo.mx");
        ActivityController<DashboardActivity> dashboard = Robolectric.buildActivity(DashboardActivity.class).setup();
        dashboard.get().findViewById(R.id.address_text).performClick();
        // The picker is started for a result; its request intent is kept to hand the result back
        // at the end.
        Intent picker = shadowOf(dashboard.get()).getNextStartedActivityForResult().intent;
        SetLocationActivity screen = open(picker);

        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(19.4269);
        here.setLongitude(-99.1678);
        // The simulated fix is delivered to the screen's location request, which moves the camera
        // to it.
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        TestBackend.await(() -> text(screen, R.id.edittext_location).equals(REFORMA));
        assertEquals(new LatLng(19.4269, -99.1678), map(screen).getCameraPosition().target);
        screen.findViewById(R.id.btnNext).performClick();
        Dialog naming = ShadowDialog.getLatestDialog();
        ((EditText) naming.findViewById(R.id.name)).setText("Casa");
        naming.findViewById(R.id.accept_button).performClick();
        TestBackend.await(() -> screen.getString(R.string.location_saved).equals(shownInfo()));
        assertEquals("Casa", saved(token).get(0).getAsJsonObject().get("name").getAsString());
        ShadowDialog.getLatestDialog().findViewById(R.id.accept_button).performClick();
        assertTrue(screen.isFinishing());
        // Saving from the dashboard's picker ends with RESULT_OK as well as closing.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

        // The result carries no data, so the dashboard takes the name and address shown from
        // elsewhere than the result intent.
        shadowOf(dashboard.get()).receiveResult(picker, Activity.RESULT_OK, null);
        assertEquals("Casa", text(dashboard.get(), R.id.place_name));
        assertEquals(REFORMA, text(dashboard.get(), R.id.address_text));
    }

    /** Saves an address for the person as the app's address screens do. */
    static String saveAddress(Token token, String name, String description, double latitude, double longitude) {
        JsonObject location = new JsonObject();
        location.addProperty("name", name);
        location.addProperty("description", description);
        location.addProperty("latitude", latitude);
        location.addProperty("longitude", longitude);
        Store store = TestBackend.server().store;
        store.saveLocation(store.personByPid(token.getPerson().getPid()), location);
        JsonArray saved = saved(token);
        // Returns the id of the last stored entry, which relies on saveLocation appending the new
        // address to the end of the array.
        return saved.get(saved.size() - 1).getAsJsonObject().get("_id").getAsString();
    }

    /** The booking's address edit: the screen in select mode, with the booking's address. */
    private SetLocationActivity editFrom(OrderBookingActivity booking) {
        booking.findViewById(R.id.edit_address).performClick();
        SetLocationActivity screen = open(shadowOf(booking).getNextStartedActivity());
        // A next button labelled accept shows the screen is in select mode, which returns the
        // address instead of saving it.
        assertEquals(screen.getString(R.string.accept), text(screen, R.id.btnNext));
        return screen;
    }

    /** Accepts the address on the screen and hands its answer to the booking. */
    private static void accept(SetLocationActivity screen, OrderBookingActivity booking) {
        screen.findViewById(R.id.btnNext).performClick();
        assertTrue(screen.isFinishing());
        // The screen's own intent stands as the request, and its result code and data are
        // forwarded to the booking as if the system had delivered them.
        shadowOf(booking).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    @Test
    public void aSavedAddressIsPickedForTheBookingAndTheOrderGoesThere() {
        Token token = OrderBookingActivityTest.signInWithPhone(context, "direccion.guardada@correo.mx");
        saveAddress(token, "Casa", "Av. Juárez 10, Centro", 19.4326, -99.1332);
        saveAddress(token, "Oficina", REFORMA, 19.4270, -99.1677);
        OrderBookingActivity booking = OrderBookingActivityTest.open(ExtraKeys.stationaryType);
        SetLocationActivity screen = editFrom(booking);
        // The spinner holds a first placeholder entry followed by the two saved addresses, so
        // index 2 is the second one saved.
        TestBackend.await(() -> screen.myLocationsSpinner.getAdapter().getCount() == 3);
        screen.myLocationsSpinner.setSelection(2);
        TestBackend.await(() -> text(screen, R.id.edittext_location).equals(REFORMA));
        assertEquals(new LatLng(19.4270, -99.1677), map(screen).getCameraPosition().target);
        // Back to the placeholder with no device fix yet: the address stays.
        screen.myLocationsSpinner.setSelection(0);
        // Idling the main looper lets the placeholder's selection be handled before the address is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(REFORMA, text(screen, R.id.edittext_location));
        accept(screen, booking);
        assertEquals(REFORMA, text(booking, R.id.address));

        choose(booking, R.id.type_of_charge_spinner, 0);
        ((EditText) booking.findViewById(R.id.amount)).setText("40");
        choose(booking, R.id.type_of_service_spinner, 0);
        choose(booking, R.id.payment_method_spinner, 0);
        OrderSuccessfullyPlacedActiivty confirmation = OrderBookingActivityTest.order(booking);
        JsonObject order = TestBackend.server().orders.order(confirmation.orderResponse.getPid());
        assertEquals(REFORMA, order.get("address").getAsString());
        // The order keeps the longitude of the picked saved address, -99.1677.
        assertEquals(-99.1677, order.get("longitude").getAsDouble(), 1e-9);
    }

    @Test
    public void theDeviceLocationIsFollowedOnlyWhileTheScreenIsShown() {
        TestBackend.signIn(context, "direccion.pausa@correo.mx");
        Intent intent = new Intent(context, SetLocationActivity.class).putExtra(ExtraKeys.productTypeKey, ExtraKeys.stationaryType);
        ActivityController<SetLocationActivity> controller = Robolectric.buildActivity(SetLocationActivity.class, intent).setup();
        ShadowLocationManager gps = shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
        // While the screen is resumed it holds exactly one GPS request; pausing and stopping
        // removes it, and starting and resuming registers it again.
        TestBackend.await(() -> gps.getLocationRequests(LocationManager.GPS_PROVIDER).size() == 1);
        controller.pause().stop();
        assertEquals(0, gps.getLocationRequests(LocationManager.GPS_PROVIDER).size());
        controller.start().resume();
        TestBackend.await(() -> gps.getLocationRequests(LocationManager.GPS_PROVIDER).size() == 1);
    }

    @Test
    public void aSearchedAddressGoesBackToTheBooking() {
        OrderBookingActivityTest.signInWithPhone(context, "direccion.buscada@correo.mx");
        String universidad = "Av. Universidad 1000, Santa Cruz Atoyac";
        // The searched address is registered so the lookup after the search resolves it.
        DeviceGeocoder.know(universidad, 19.3712, -99.1640);
        OrderBookingActivity booking = OrderBookingActivityTest.open(ExtraKeys.prefilledType);
        SetLocationActivity screen = editFrom(booking);
        // Tapping the address field starts the Places autocomplete search instead of editing the
        // text.
        screen.findViewById(R.id.edittext_location).performClick();
        Intent search = shadowOf(screen).getNextStartedActivity();
        assertEquals(Autocomplete.ACTION, search.getAction());
        // The search result is handed back as if the user had chosen the place.
        shadowOf(screen).receiveResult(search, Activity.RESULT_OK, Autocomplete.resultFor(new Place(universidad, 19.3712, -99.1640)));
        TestBackend.await(() -> text(screen, R.id.edittext_location).equals(universidad));
        // The camera moves to the chosen place's coordinates.
        assertEquals(new LatLng(19.3712, -99.1640), map(screen).getCameraPosition().target);
        accept(screen, booking);
        assertEquals(universidad, text(booking, R.id.address));
    }

    @Test
    public void theDashboardsPickerChoosesASavedAddressForTheTiles() {
        Robolectric.setupContentProvider(FacebookInitProvider.class);
        Token token = TestBackend.signIn(context, "direccion.tablero@correo.mx");
        saveAddress(token, "Casa", "Av. Juárez 10, Centro", 19.4326, -99.1332);
        String office = saveAddress(token, "Oficina", REFORMA, 19.4270, -99.1677);
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        // With saved addresses and no favourite chosen, the dashboard first shows the first one
        // saved.
        TestBackend.await(() -> text(dashboard, R.id.place_name).equals("Casa"));
        dashboard.findViewById(R.id.address_text).performClick();
        RecyclerView places = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view_list);
        TestBackend.await(() -> places.findViewHolderForAdapterPosition(1) != null);
        // Position 1 in the picker dialog is the second address saved.
        places.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("Oficina", text(dashboard, R.id.place_name));
        assertEquals(REFORMA, text(dashboard, R.id.address_text));
        // The chosen address's id is stored as the favourite.
        assertEquals(office, SharedPrefs.getString(dashboard, StorageKeys.favAddressKey));

        dashboard.findViewById(R.id.stationary_button).performClick();
        Intent booking = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(OrderBookingActivity.class.getName(), booking.getComponent().getClassName());
        assertEquals(REFORMA, booking.getStringExtra(ExtraKeys.addressKey));
        // The latitude travels as a string, so 19.4270 arrives as 19.427.
        assertEquals("19.427", booking.getStringExtra(ExtraKeys.latitudeKey));
    }
}
