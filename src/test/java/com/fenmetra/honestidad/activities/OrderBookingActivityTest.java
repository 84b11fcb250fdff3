package com.fenmetra.honestidad.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.fenmetra.honestidad.R;
import com.fenmetra.honestidad.TestBackend;
import com.fenmetra.honestidad.dataobject.Token;
import com.fenmetra.honestidad.utils.ExtraKeys;
import com.fenmetra.honestidad.utils.SharedPrefs;
import com.fenmetra.honestidad.utils.StorageKeys;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.fenmetra.honestidad.activities.OrderDetailActivityTest.pickFromNextList;
import static com.fenmetra.honestidad.activities.OrderDetailActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrderBookingActivityTest {
    static final String ADDRESS = "Av. Insurgentes Sur 1602, Crédito Constructor";
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestBackend.server();
    }

    /** A client whose profile already has a phone, so the booking asks for none. */
    static Token signInWithPhone(Context context, String email) {
        Token token = TestBackend.signIn(context, email);
        token.setProfileUpdated(true);
        SharedPrefs.putObject(context, StorageKeys.tokenKey, token);
        return token;
    }

    /** Opens the booking of a gas product as the dashboard's tile does, and waits for its catalogue. */
    static OrderBookingActivity open(String product) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderBookingActivity.class)
                .putExtra(ExtraKeys.addressKey, ADDRESS)
                .putExtra(ExtraKeys.latitudeKey, "19.3703")
                .putExtra(ExtraKeys.longitudeKey, "-99.1801")
                .putExtra(ExtraKeys.tankTypeKey, product)
                .putExtra(ExtraKeys.orderTypeKey, ExtraKeys.gasType);
        return opened(intent);
    }

    static OrderBookingActivity opened(Intent intent) {
        OrderBookingActivity screen = Robolectric.buildActivity(OrderBookingActivity.class, intent).setup().get();
        TestBackend.await(() -> screen.productList != null && screen.serviceTypeViews != null && screen.paymentMethodViews != null);
        return screen;
    }

    /** Opens a picker of the screen and chooses its row at position. */
    static void choose(OrderBookingActivity screen, int picker, int position) {
        AlertDialog last = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        screen.findViewById(picker).performClick();
        pickFromNextList(last, position);
    }

    /** Orders and opens the confirmation that the booking starts with the server's order. */
    static OrderSuccessfullyPlacedActiivty order(OrderBookingActivity screen) {
        screen.findViewById(R.id.btn_order).performClick();
        TestBackend.await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(OrderSuccessfullyPlacedActiivty.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(OrderSuccessfullyPlacedActiivty.class, next).setup().get();
    }

    @Test
    public void aStationaryTankIsOrderedByLitresAndByPesosPayingCash() {
        Token token = signInWithPhone(context, "estacionario.efectivo@correo.mx");
        OrderBookingActivity byLitres = open(ExtraKeys.stationaryType);
        assertEquals(ADDRESS, text(byLitres, R.id.address));
        choose(byLitres, R.id.type_of_charge_spinner, 0);
        ((EditText) byLitres.findViewById(R.id.amount)).setText("120");
        choose(byLitres, R.id.type_of_service_spinner, 0);
        choose(byLitres, R.id.payment_method_spinner, 0);
        OrderSuccessfullyPlacedActiivty confirmation = order(byLitres);
        assertEquals(ADDRESS, text(confirmation, R.id.address));
        assertEquals(" 120.0lt " + confirmation.getString(R.string.stationary), text(confirmation, R.id.amount));
        assertEquals(confirmation.getString(R.string.economic), text(confirmation, R.id.service_type));
        assertEquals(confirmation.getString(R.string.cash), text(confirmation, R.id.payment_method));
        JsonObject held = TestBackend.server().orders.order(confirmation.orderResponse.getPid());
        assertEquals(ADDRESS, held.get("address").getAsString());
        // 120 litres at $11.50, plus 16% IVA.
        assertEquals(1600.8, held.get("totalCost").getAsDouble(), 0.001);

        OrderBookingActivity byPesos = open(ExtraKeys.stationaryType);
        choose(byPesos, R.id.type_of_charge_spinner, 1);
        ((EditText) byPesos.findViewById(R.id.amount)).setText("500");
        choose(byPesos, R.id.type_of_service_spinner, 1);
        choose(byPesos, R.id.payment_method_spinner, 0);
        OrderSuccessfullyPlacedActiivty paid = order(byPesos);
        // The server's total: $500 of gas and the express service's $35, with IVA.
        assertEquals("$620.6", text(paid, R.id.amount));
        assertEquals(paid.getString(R.string.express), text(paid, R.id.service_type));
        assertEquals(500, TestBackend.server().orders.order(paid.orderResponse.getPid()).get("paymentByWeight").getAsDouble(), 0);
        assertEquals(token.getPerson().getPid(), TestBackend.server().orders.order(paid.orderResponse.getPid())
                .getAsJsonObject("client").get("pid").getAsString());
    }
}
