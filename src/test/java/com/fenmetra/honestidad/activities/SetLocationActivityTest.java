package com.fenmetra.honestidad.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;

import com.fenmetra.honestidad.DeviceGeocoder;
import com.fenmetra.honestidad.R;
import com.fenmetra.honestidad.TestBackend;
import com.fenmetra.honestidad.dataobject.Token;
import com.fenmetra.honestidad.utils.ExtraKeys;
import com.facebook.internal.FacebookInitProvider;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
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

import java.util.List;

import static com.fenmetra.honestidad.activities.AddCardActivityTest.shownInfo;
import static com.fenmetra.honestidad.activities.OrderDetailActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceGeocoder.class)
public class SetLocationActivityTest {
    static final String REFORMA = "Paseo de la Reforma 222, Juárez, Ciudad de México";
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestBackend.server();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        DeviceGeocoder.know(REFORMA, 19.4270, -99.1677);
    }

    /** Opens the screen with the caller's extras and waits for its saved addresses. */
    static SetLocationActivity open(Intent intent) {
        SetLocationActivity screen = Robolectric.buildActivity(SetLocationActivity.class, intent).setup().get();
        TestBackend.await(() -> screen.myLocationsSpinner.getAdapter().getCount() > 0 && map(screen).getCameraPosition() != null);
        return screen;
    }

    static GoogleMap map(SetLocationActivity screen) {
        return ((SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(R.id.map)).getStandInMap();
    }

    @Test
    public void anAddressSetOnTheMapIsSavedUnderANameAndTheBookingOpensWithIt() {
        Token token = TestBackend.signIn(context, "direccion.mapa@correo.mx");
        GasDashboardActivity gas = Robolectric.buildActivity(GasDashboardActivity.class).setup().get();
        gas.findViewById(R.id.container_gas_stationary).performClick();
        SetLocationActivity screen = open(shadowOf(gas).getNextStartedActivity());

        map(screen).dragCameraTo(new LatLng(19.4271, -99.1676));
        TestBackend.await(() -> text(screen, R.id.edittext_location).equals(REFORMA));
        screen.findViewById(R.id.btnNext).performClick();
        Dialog naming = ShadowDialog.getLatestDialog();
        ((EditText) naming.findViewById(R.id.name)).setText("Oficina");
        naming.findViewById(R.id.accept_button).performClick();
        TestBackend.await(() -> screen.getString(R.string.location_saved).equals(shownInfo()));
        List<JsonObject> saved = TestBackend.server().store.locationsOf(token.getPerson().getPid());
        assertEquals(1, saved.size());
        assertEquals("Oficina", saved.get(0).get("name").getAsString());
        assertEquals(REFORMA, saved.get(0).get("description").getAsString());
        assertEquals(19.4271, saved.get(0).get("latitude").getAsDouble(), 1e-9);

        ShadowDialog.getLatestDialog().findViewById(R.id.accept_button).performClick();
        assertTrue(screen.isFinishing());
        Intent booking = shadowOf(screen).getNextStartedActivity();
        assertEquals(OrderBookingActivity.class.getName(), booking.getComponent().getClassName());
        assertEquals(ExtraKeys.stationaryType, booking.getStringExtra(ExtraKeys.tankTypeKey));
        assertEquals(ExtraKeys.gasType, booking.getStringExtra(ExtraKeys.orderTypeKey));
        assertEquals(REFORMA, booking.getStringExtra(ExtraKeys.addressKey));
        assertEquals("-99.1676", booking.getStringExtra(ExtraKeys.longitudeKey));
    }

    @Test
    public void theDashboardsPickerSavesTheCurrentLocationAndShowsIt() {
        Robolectric.setupContentProvider(FacebookInitProvider.class);
        Token token = TestBackend.signIn(context, "direccion.actual@correo.mx");
        ActivityController<DashboardActivity> dashboard = Robolectric.buildActivity(DashboardActivity.class).setup();
        dashboard.get().findViewById(R.id.address_text).performClick();
        Intent picker = shadowOf(dashboard.get()).getNextStartedActivityForResult().intent;
        SetLocationActivity screen = open(picker);

        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(19.4269);
        here.setLongitude(-99.1678);
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        TestBackend.await(() -> text(screen, R.id.edittext_location).equals(REFORMA));
        assertEquals(new LatLng(19.4269, -99.1678), map(screen).getCameraPosition().target);
        screen.findViewById(R.id.btnNext).performClick();
        Dialog naming = ShadowDialog.getLatestDialog();
        ((EditText) naming.findViewById(R.id.name)).setText("Casa");
        naming.findViewById(R.id.accept_button).performClick();
        TestBackend.await(() -> screen.getString(R.string.location_saved).equals(shownInfo()));
        assertEquals("Casa", TestBackend.server().store.locationsOf(token.getPerson().getPid()).get(0).get("name").getAsString());
        ShadowDialog.getLatestDialog().findViewById(R.id.accept_button).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

        shadowOf(dashboard.get()).receiveResult(picker, Activity.RESULT_OK, null);
        assertEquals("Casa", text(dashboard.get(), R.id.place_name));
        assertEquals(REFORMA, text(dashboard.get(), R.id.address_text));
    }
}
