/*
 * Exercises the dashboard against the fake backend: drawer items and buttons that start other
 * screens, and the current and last order cards. It also covers converting server times to
 * device-zone dates, the back and logout confirmations, and a session the server has ended. A
 * helper keeps the latest dashboard in a field, and text() and the drawer helpers read from it.
 * openNext turns the last intent the dashboard started into a real activity, built with that
 * intent so its extras arrive. Reopening after data changes is what makes each scenario load fresh
 * data.
 */
package com.fenmetra.honestidad.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.internal.FacebookInitProvider;
import com.fenmetra.honestidad.R;
import com.fenmetra.honestidad.TestBackend;
import com.fenmetra.honestidad.TestOrders;
import com.fenmetra.honestidad.dataobject.NewOrder;
import com.fenmetra.honestidad.dataobject.OrderResponse;
import com.fenmetra.honestidad.dataobject.Token;
import com.fenmetra.honestidad.services.MyFirebaseMessagingService;
import com.fenmetra.honestidad.utils.ExtraKeys;
import com.fenmetra.honestidad.utils.SharedPrefs;
import com.fenmetra.honestidad.utils.StorageKeys;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Clock;
import java.time.Instant;
import java.time.ZoneOffset;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import static com.fenmetra.honestidad.activities.AddCardActivityTest.shownInfo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DashboardActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private DashboardActivity dashboard;

    @Before
    public void setUp() {
        TestBackend.server();
        // Registers Facebook's init content provider in Robolectric, as a device would start it
        // from the manifest before any activity.
        Robolectric.setupContentProvider(FacebookInitProvider.class);
    }

    private DashboardActivity open() {
        // Stored in the field so text, openFromDrawer and openNext act on the most recently opened
        // dashboard.
        dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        return dashboard;
    }

    private String text(int id) {
        return ((TextView) dashboard.findViewById(id)).getText().toString();
    }

    /** Picks the drawer item and opens the screen it starts, with the extras it sends. */
    private Activity openFromDrawer(int item) {
        ((NavigationView) dashboard.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        // Drawer items start their screen through an intent, so the started intent is then built
        // into an activity.
        return openNext();
    }

    private Activity openNext() {
        // If nothing was started this is null, and the next line fails with a NullPointerException
        // rather than an assertion.
        Intent next = shadowOf(dashboard).getNextStartedActivity();
        try {
            // The class is resolved from the intent's component name, so any screen can be opened
            // without knowing its type in advance. A missing class becomes an AssertionError and
            // fails the test.
            return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void theDrawerAndTheButtonsOpenEveryScreen() {
        // A user with no picture: the session's user has no url.
        JsonObject person = TestBackend.server().store.personByPid(TestBackend.signIn(context, "tablero.menu@correo.mx").getPerson().getPid());
        // Removing url from the stored person leaves the session's user without a picture.
        person.getAsJsonObject("user").remove("url");
        // A fresh session built from the edited person replaces the stored token, so the dashboard
        // reads the user with no url.
        SharedPrefs.putObject(context, StorageKeys.tokenKey, new Gson().fromJson(TestBackend.server().store.newSession(person), Token.class));
        open();

        assertTrue(openFromDrawer(R.id.profile) instanceof UpdateProfileActivity);
        // The gas and water order items open the same activity, which differs only in its
        // orderFilter.
        assertEquals(ExtraKeys.gasType, ((MyOrdersActivity) openFromDrawer(R.id.gas_order)).orderFilter);
        assertEquals(ExtraKeys.waterType, ((MyOrdersActivity) openFromDrawer(R.id.water_order)).orderFilter);
        assertTrue(openFromDrawer(R.id.wallet) instanceof WalletActivity);
        assertTrue(openFromDrawer(R.id.cards) instanceof MyCardsActivity);
        assertTrue(openFromDrawer(R.id.faq) instanceof FaqsActivity);
        assertTrue(openFromDrawer(R.id.help) instanceof HelpsActivity);
        assertTrue(openFromDrawer(R.id.schedules) instanceof SchedulesActivity);
        assertTrue(openFromDrawer(R.id.meter) instanceof MeterActivity);
        assertTrue(openFromDrawer(R.id.meter_request) instanceof MeterPromoActivity);
        assertTrue(openFromDrawer(R.id.terms_condition) instanceof TermsActivity);
        assertTrue(openFromDrawer(R.id.privacy_policy) instanceof PrivacyPolicyActivity);
        assertTrue(openFromDrawer(R.id.referred) instanceof ReferredActivity);
        ((NavigationView) dashboard.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.about, 0);
        assertEquals(dashboard.getString(R.string.abaut_fenmetra), shownInfo());

        dashboard.findViewById(R.id.notification).performClick();
        assertTrue(openNext() instanceof NotificationActivity);
        dashboard.findViewById(R.id.home_promo_container).performClick();
        assertTrue(openNext() instanceof ReferredActivity);
        dashboard.findViewById(R.id.gas_meter_button).performClick();
        assertTrue(openNext() instanceof MeterPromoActivity);
        dashboard.findViewById(R.id.pedidos_enterprise).performClick();
        assertEquals(ExtraKeys.gasType, ((MyOrdersActivity) openNext()).orderFilter);
        dashboard.findViewById(R.id.payment_methods_enterprise).performClick();
        assertTrue(openNext() instanceof MyCardsActivity);

        // The invitation banner has the code, and its share sends it with the friend's discount.
        TextView code = dashboard.findViewById(R.id.textReferredCode);
        // The referral code loads asynchronously, so the share is only tapped once the banner has
        // text.
        TestBackend.await(() -> code.getText().length() > 0);
        dashboard.findViewById(R.id.shareCodeHome).performClick();
        // The share starts a chooser, and the actual send intent is the chooser's EXTRA_INTENT.
        Intent send = shadowOf(dashboard).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Pide gas y agua con Honestidad: usa mi código " + code.getText() + " y recibe $50 de descuento en tu primer pedido.",
                send.getStringExtra(Intent.EXTRA_TEXT));

        // With no address yet, a water tile asks for one first, for that product.
        dashboard.findViewById(R.id.water_truck_button).performClick();
        View next = openNext().findViewById(R.id.btnNext);
        // The address screen's Next button uses the water jug background, which is how the test
        // tells the product passed along.
        assertEquals(R.drawable.bg_waterjug_button, shadowOf(next.getBackground()).getCreatedFromResId());
    }

    @Test
    public void showsTheCurrentAndTheLastOrderAndRegistersThePushToken() {
        Token token = TestBackend.signIn(context, "tablero.pedido@correo.mx");
        OrderResponse order = TestOrders.place(context, token.getToken(), "express", TestOrders.stationaryGas(120, "cash"));
        // Accepting the order gives the current order card a status and a driver, Jorge Pérez,
        // whose name the chat intent later carries.
        TestBackend.server().orders.accept(order.getPid(), "Jorge", "Pérez", "5511112222", 19.42, -99.14);
        // Firebase hands the app its token, which the messaging service keeps for the dashboard.
        Robolectric.buildService(MyFirebaseMessagingService.class,
                new Intent(FirebaseMessagingService.ACTION_NEW_TOKEN).putExtra(FirebaseMessagingService.EXTRA_TOKEN, "fcm-tablero-1"))
                .create().startCommand(0, 1);

        // The service has already kept the token, so the dashboard can send it to the backend on
        // this open.
        open();
        // Both order cards load asynchronously, and the last order card is waited on before either
        // is checked.
        TestBackend.await(() -> dashboard.findViewById(R.id.last_order).getVisibility() == View.VISIBLE);

        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.current_order).getVisibility());
        // The card shows the pid upper-cased.
        assertEquals(order.getPid().toUpperCase(), text(R.id.current_order_pid));
        assertEquals("Estatus: Aceptado", text(R.id.current_order_status));
        // The order was just placed, so the last order date is today's, formatted as yyyy-MM-dd.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()), text(R.id.last_order_date));
        LinearLayout lines = dashboard.findViewById(R.id.last_order_list);
        // The 120 liters ordered show as "120.0 lts".
        assertEquals("Estacionario 120.0 lts", ((TextView) lines.getChildAt(0).findViewById(R.id.product)).getText().toString());

        dashboard.findViewById(R.id.current_order_detail).performClick();
        assertEquals(order.getPid(), ((OrderDetailActivity) openNext()).getIntent().getStringExtra(ExtraKeys.orderPidExtraKey));
        dashboard.findViewById(R.id.current_order_chat).performClick();
        Intent chat = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(order.getPid(), chat.getStringExtra(ExtraKeys.orderPidExtraKey));
        assertEquals("Jorge Pérez", chat.getStringExtra(ExtraKeys.driverNameKey));

        // The push token reaches the server asynchronously, so the test waits until the person's
        // stored tokens contain it.
        TestBackend.await(() -> TestBackend.server().store.firebaseTokensOf(token.getPerson().getPid()).contains("fcm-tablero-1"));

        // A last order with no product type has no booking screen to repeat it in.
        TestBackend.server().orders.order(order.getPid()).getAsJsonArray("description").get(0).getAsJsonObject().remove("productType");
        open();
        TestBackend.await(() -> dashboard.findViewById(R.id.last_order).getVisibility() == View.VISIBLE);
        // Earlier starts are cleared, so the null check below sees only what this click started.
        shadowOf(dashboard).clearNextStartedActivities();
        dashboard.findViewById(R.id.last_order).performClick();
        assertNull(shadowOf(dashboard).getNextStartedActivity());

        // A last order of jugs is repeated in its brand's category.
        NewOrder jugs = TestOrders.stationaryGas(0, "cash");
        jugs.getRequestedProducts().get(0).setPid(TestBackend.server().orders.productPid("Garrafón Ciel 20 L"));
        jugs.getRequestedProducts().get(0).setQuantity(2);
        TestOrders.place(context, token.getToken(), "economic", jugs);
        open();
        // The wait needs both one line and the text "Ciel", so it passes only once the new jug
        // order has replaced the earlier gas order as the last order.
        TestBackend.await(() -> ((LinearLayout) dashboard.findViewById(R.id.last_order_list)).getChildCount() == 1
                && ((TextView) dashboard.findViewById(R.id.last_order_list).findViewById(R.id.product)).getText().toString().contains("Ciel"));
        dashboard.findViewById(R.id.last_order).performClick();
        Intent booking = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(WaterJugOrderBookingActivity.class.getName(), booking.getComponent().getClassName());
        // The booking screen receives the category name "Premium" for the Ciel jug.
        assertEquals("Premium", booking.getStringExtra(ExtraKeys.waterJugCategoryNameKey));
    }

    @Test
    public void serverTimesShowAsDatesOfTheDeviceZone() {
        // The default zone is saved so the finally block can restore it for later tests.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("America/Mexico_City"));
        // 18:25 of the 12th in Mexico City.
        TestBackend.server().clock = Clock.fixed(Instant.parse("2026-12-13T00:25:00Z"), ZoneOffset.UTC);
        try {
            Token token = TestBackend.signIn(context, "tablero.fechas@correo.mx");
            TestOrders.place(context, token.getToken(), "express", TestOrders.stationaryGas(20, "cash"));
            // A wallet movement is stored under the same fixed clock, so the wallet row's date is
            // checked too.
            TestBackend.server().info.addMovement(token.getPerson().getPid(), "Bono por referido", 50, "abono");

            open();
            TestBackend.await(() -> dashboard.findViewById(R.id.last_order).getVisibility() == View.VISIBLE);
            assertEquals("2026-12-12", text(R.id.last_order_date));
            dashboard.findViewById(R.id.pedidos_enterprise).performClick();
            RecyclerView orders = MyOrdersActivityTest.tab((MyOrdersActivity) openNext(), 0);
            TestBackend.await(() -> orders.getChildCount() == 1);
            // The order row's date text is expected to end with a space after the date.
            assertEquals("2026-12-12 ", ((TextView) orders.getChildAt(0).findViewById(R.id.date)).getText().toString());
            RecyclerView wallet = openFromDrawer(R.id.wallet).findViewById(R.id.rv_wallet);
            TestBackend.await(() -> wallet.getChildCount() == 1);
            assertEquals("2026-12-12 ", ((TextView) wallet.getChildAt(0).findViewById(R.id.transaction_date)).getText().toString());
        } finally {
            // The clock and the zone are restored in finally, so a failed assertion cannot leak
            // them into other tests.
            TestBackend.server().clock = Clock.systemUTC();
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void backAsksBeforeLeavingAndLogOutOrAnEndedSessionShowsTheLoginScreen() {
        Token token = TestBackend.signIn(context, "tablero.salir@correo.mx");
        // Back does not leave at once. It shows the exit confirmation.
        open().onBackPressed();
        assertEquals(dashboard.getString(R.string.exit), shownInfo());
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_button).performClick();
        // Cancel closes the dialog and keeps the dashboard open.
        assertFalse(dashboard.isFinishing());
        dashboard.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.accept_button).performClick();
        assertTrue(dashboard.isFinishing());

        // A new dashboard is opened because the previous one is finishing.
        open();
        ((NavigationView) dashboard.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.logout, 0);
        assertEquals(dashboard.getString(R.string.log_out_confirm), shownInfo());
        ShadowDialog.getLatestDialog().findViewById(R.id.accept_button).performClick();
        // Logout completes asynchronously, so the test waits until the dashboard finishes before
        // reading the started login screen.
        TestBackend.await(dashboard::isFinishing);
        assertTrue(openNext() instanceof LoginActivity);
        // Both the locally stored token and the server's session for it are gone after logout.
        assertNull(SharedPrefs.getString(context, StorageKeys.tokenKey));
        assertNull(TestBackend.server().store.personForToken(token.getToken()));

        // A session the server no longer knows (401) ends the same way.
        Token ended = TestBackend.signIn(context, "tablero.caducada@correo.mx");
        // The session is ended only on the server. The app still holds the token when the
        // dashboard opens.
        TestBackend.server().store.endSession(ended.getToken());
        open();
        // Opening alone is enough: the dashboard's requests are answered as an ended session, and
        // it finishes on its own.
        TestBackend.await(dashboard::isFinishing);
        assertTrue(openNext() instanceof LoginActivity);
        assertNull(SharedPrefs.getString(context, StorageKeys.tokenKey));
    }
}
