/*
 * Tests the gas booking screen in Robolectric against the test backend, from opening the screen to
 * the order the server holds. The static helpers build the booking intent with a fixed address,
 * wait until the screen's product, service and payment lists have loaded, and tap order to reach
 * the confirmation screen. Tests then choose spinner entries, check the amounts and validation
 * messages shown, and compare the order the backend stored, including totals worked out with 16%
 * IVA. The helpers are static and package-visible, so other test classes in the package can call
 * them.
 */
package com.fenmetra.honestidad.activities;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenmetra.honestidad.R;
import com.fenmetra.honestidad.TestBackend;
import com.fenmetra.honestidad.TestOrders;
import com.fenmetra.honestidad.dataobject.NewOrder;
import com.fenmetra.honestidad.dataobject.OrderResponse;
import com.fenmetra.honestidad.dataobject.RequestedTanksP;
import com.fenmetra.honestidad.dataobject.Token;
import com.fenmetra.honestidad.utils.ExtraKeys;
import com.fenmetra.honestidad.utils.SharedPrefs;
import com.fenmetra.honestidad.utils.StorageKeys;
import com.facebook.internal.FacebookInitProvider;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import backend.BackendServer.Reply;

import static com.fenmetra.honestidad.activities.OrderDetailActivityTest.text;
import static com.fenmetra.honestidad.activities.AddCardActivityTest.shownInfo;
import static com.fenmetra.honestidad.activities.WaterJugOrderBookingActivityTest.choose;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrderBookingActivityTest {
    /**
     * The address every booking intent carries, compared later with what the screen and the
     * confirmation show.
     */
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
        return opened(booking(product));
    }

    /**
     * Coordinates are passed as strings, and the product goes in tankTypeKey while the order type
     * is always gas.
     */
    static Intent booking(String product) {
        return new Intent(RuntimeEnvironment.getApplication(), OrderBookingActivity.class)
                .putExtra(ExtraKeys.addressKey, ADDRESS)
                .putExtra(ExtraKeys.latitudeKey, "19.3703")
                .putExtra(ExtraKeys.longitudeKey, "-99.1801")
                .putExtra(ExtraKeys.tankTypeKey, product)
                .putExtra(ExtraKeys.orderTypeKey, ExtraKeys.gasType);
    }

    /**
     * Waits until all three lists are set, because choosing a spinner entry before they have
     * loaded would have nothing to pick from.
     */
    static OrderBookingActivity opened(Intent intent) {
        OrderBookingActivity screen = Robolectric.buildActivity(OrderBookingActivity.class, intent).setup().get();
        TestBackend.await(() -> screen.productList != null && screen.serviceTypeViews != null && screen.paymentMethodViews != null);
        return screen;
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
        // An order that the server fails with a plain-text reply shows its status, and is sent again.
        TestBackend.server().outages.put("POST service-orders/economic", new Reply(500, "Internal Server Error"));
        byLitres.findViewById(R.id.btn_order).performClick();
        // The reply arrives asynchronously, so the dialog's text is awaited rather than read at
        // once.
        TestBackend.await(() -> "Internal Server Error".equals(shownInfo()));
        ShadowDialog.getLatestDialog().findViewById(R.id.accept_button).performClick();
        // Tapping order again now succeeds and reaches the confirmation.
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
        // Charge type 1 orders by pesos, so the amount 500 is a sum of money rather than litres.
        choose(byPesos, R.id.type_of_charge_spinner, 1);
        ((EditText) byPesos.findViewById(R.id.amount)).setText("500");
        choose(byPesos, R.id.type_of_service_spinner, 1);
        choose(byPesos, R.id.payment_method_spinner, 0);
        OrderSuccessfullyPlacedActiivty paid = order(byPesos);
        // The server's total: $500 of gas and the express service's $35, with IVA.
        assertEquals("$620.6", text(paid, R.id.amount));
        assertEquals(paid.getString(R.string.express), text(paid, R.id.service_type));
        // The pesos amount is sent in paymentByWeight.
        assertEquals(500, TestBackend.server().orders.order(paid.orderResponse.getPid()).get("paymentByWeight").getAsDouble(), 0);
        assertEquals(token.getPerson().getPid(), TestBackend.server().orders.order(paid.orderResponse.getPid())
                .getAsJsonObject("client").get("pid").getAsString());
    }

    /** A row's view of one of the screen's lists, scrolled to and laid out. */
    static View row(OrderBookingActivity screen, int list, int position, int id) {
        RecyclerView recycler = screen.findViewById(list);
        recycler.scrollToPosition(position);
        TestBackend.await(() -> recycler.findViewHolderForAdapterPosition(position) != null);
        return recycler.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void prefilledCylindersArePaidByCardWithThePhoneTheProfileLacked() {
        Token token = TestBackend.signIn(context, "cilindros.tarjeta@correo.mx");
        // The card's server pid is kept so the test can check later that the order was charged to
        // it.
        String cardPid = TestBackend.server().cards.addCard(token.getPerson().getPid(), "visa", "4242", "Ana López").get("pid").getAsString();
        // The server lists first a payment method that the app does not know.
        TestBackend.server().orders.offerPaymentMethods(ExtraKeys.prefilledType, "vales", "cash", "terminal", "card");
        OrderBookingActivity screen;
        try {
            screen = open(ExtraKeys.prefilledType);
        } finally {
            TestBackend.server().orders.offerPaymentMethods(ExtraKeys.prefilledType, "cash", "terminal", "card");
        }
        // The lightest cylinder comes chosen; the next one is added, and the quantities raised.
        row(screen, R.id.recycler_view_cylinders, 1, R.id.cylinder_container).performClick();
        row(screen, R.id.recycler_view_amount, 0, R.id.more).performClick();
        row(screen, R.id.recycler_view_amount, 1, R.id.more).performClick();
        row(screen, R.id.recycler_view_amount, 1, R.id.more).performClick();
        choose(screen, R.id.type_of_service_spinner, 0);
        // The service's price of each chosen cylinder weight, under the price title.
        assertEquals(2, ((ViewGroup) screen.findViewById(R.id.price_range_placeholder)).getChildCount());
        assertEquals(screen.getString(R.string.price_range), text(screen, R.id.price_range));
        // Index 2 picks the card, as the card spinner and pm_card below confirm, so "vales" takes
        // no position in the spinner.
        choose(screen, R.id.payment_method_spinner, 2);
        // Choosing the card opens a dialog, which must be closed before the card spinner can be
        // used.
        ShadowDialog.getLatestDialog().findViewById(R.id.accept_button).performClick();
        choose(screen, R.id.selecct_card_spinner, 0);
        assertEquals("**** 4242", text(screen, R.id.card_number));

        // The card's commission is among the service's extra costs.
        screen.findViewById(R.id.extra_cost_detail).performClick();
        Intent extras = shadowOf(screen).getNextStartedActivity();
        assertEquals(Arrays.asList("Comisión por pago con tarjeta 3.00% " + screen.getString(R.string.applies_to_subtotal)),
                OrderDetailActivityTest.rows(Robolectric.buildActivity(ExtraCostDetailActivity.class, extras).setup().get()));
        // Express has its own cost too; each cost is listed once for the two cylinders.
        choose(screen, R.id.type_of_service_spinner, 1);
        screen.findViewById(R.id.extra_cost_detail).performClick();
        assertEquals(2, OrderDetailActivityTest.rows(Robolectric.buildActivity(ExtraCostDetailActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get()).size());
        choose(screen, R.id.type_of_service_spinner, 0);

        ((EditText) screen.findViewById(R.id.tel_value)).setText("5598765432");
        OrderSuccessfullyPlacedActiivty confirmation = order(screen);
        String cylinder = confirmation.getString(R.string.prefilled);
        assertEquals(" 1 " + cylinder + " (20.0lt)\n 2 " + cylinder + " (30.0lt)", text(confirmation, R.id.amount));
        assertEquals(confirmation.getString(R.string.pm_card), text(confirmation, R.id.payment_method));
        // A card payment shows the payment note on the confirmation.
        assertEquals(View.VISIBLE, confirmation.findViewById(R.id.payment_note_container).getVisibility());
        JsonObject held = TestBackend.server().orders.order(confirmation.orderResponse.getPid());
        assertEquals(cardPid, held.getAsJsonObject("paymentCard").get("pid").getAsString());
        // 1 × $430 and 2 × $645, the card's 3%, and IVA.
        assertEquals(2055.06, held.get("totalCost").getAsDouble(), 0.001);
        // The phone typed in the booking became the person's first phone on the server.
        assertEquals("5598765432", TestBackend.server().store.personByPid(token.getPerson().getPid())
                .getAsJsonArray("phones").get(0).getAsJsonObject().get("number").getAsString());

        // The order is among the current gas orders.
        Intent myOrders = new Intent(context, MyOrdersActivity.class).putExtra(ExtraKeys.ordersTypeKey, ExtraKeys.gasType);
        MyOrdersActivity orders = Robolectric.buildActivity(MyOrdersActivity.class, myOrders).setup().get();
        // Tab 0 is the current orders, and its only row shows the order's pid in upper case.
        RecyclerView current = MyOrdersActivityTest.tab(orders, 0);
        TestBackend.await(() -> current.getAdapter().getItemCount() == 1 && current.findViewHolderForAdapterPosition(0) != null);
        assertEquals(held.get("pid").getAsString().toUpperCase(),
                ((TextView) current.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.id)).getText().toString());
    }

    /** Taps order, and returns the message the screen shows instead, closing it. */
    static String refused(OrderBookingActivity screen) {
        screen.findViewById(R.id.btn_order).performClick();
        String message = shownInfo();
        ShadowDialog.getLatestDialog().findViewById(R.id.accept_button).performClick();
        return message;
    }

    @Test
    public void eachCheckOfTheBookingShowsItsMessageAndNothingIsSent() {
        Token token = TestBackend.signIn(context, "pedido.incompleto@correo.mx");
        OrderBookingActivity screen = open(ExtraKeys.stationaryType);
        // The checks run in a fixed order, so each message appears only once the earlier fields
        // are filled: first the charge type, then the minimum quantity (5 is below 20), the
        // service, the date that service 2 needs, the payment method, the card and the phone.
        assertEquals(screen.getString(R.string.no_type_of_charge), refused(screen));
        choose(screen, R.id.type_of_charge_spinner, 0);
        ((EditText) screen.findViewById(R.id.amount)).setText("5");
        assertEquals(screen.getString(R.string.no_tank_quantity_min, 20), refused(screen));
        ((EditText) screen.findViewById(R.id.amount)).setText("50");
        assertEquals(screen.getString(R.string.no_type_service), refused(screen));
        choose(screen, R.id.type_of_service_spinner, 2);
        assertEquals(screen.getString(R.string.no_date), refused(screen));
        choose(screen, R.id.type_of_service_spinner, 0);
        assertEquals(screen.getString(R.string.no_payment_method), refused(screen));
        // Payment index 1 brings up the card choice here, and its dialog is closed.
        choose(screen, R.id.payment_method_spinner, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.accept_button).performClick();
        // Cards that fail to load with the server's error show its message.
        TestBackend.server().outages.put("GET cards", new Reply(500, "{\"error_message\":\"No se pudieron cargar las tarjetas\"}"));
        screen.findViewById(R.id.selecct_card_spinner).performClick();
        TestBackend.await(() -> "No se pudieron cargar las tarjetas".equals(shownInfo()));
        ShadowDialog.getLatestDialog().findViewById(R.id.accept_button).performClick();
        // A failed card load leaves a reload button showing, and no card is chosen.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.reload_cards).getVisibility());
        assertEquals(screen.getString(R.string.choose_a_card), refused(screen));
        // Index 0 is cash, which passes the card check and leaves only the missing phone.
        choose(screen, R.id.payment_method_spinner, 0);
        assertEquals(screen.getString(R.string.phone_number_error), refused(screen));
        // No check let an order through: the server holds no orders for this client and no screen
        // was started.
        assertEquals(0, TestBackend.server().orders.ordersOf(token.getPerson().getPid()).size());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void offlineThePaymentListWaitsForTheReload() {
        signInWithPhone(context, "pedido.sin.red@correo.mx");
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        // A null active network makes the screen's first loads fail.
        shadowOf(manager).setActiveNetworkInfo(null);
        // Built directly rather than through opened(), whose wait for the lists could not end
        // while the network is down.
        OrderBookingActivity screen = Robolectric.buildActivity(OrderBookingActivity.class, booking(ExtraKeys.stationaryType)).setup().get();
        assertEquals(screen.getString(R.string.server_nerwork), shownInfo());
        // The payment spinner is tapped while its list has not yet loaded, and the network is
        // restored only after that tap.
        screen.findViewById(R.id.payment_method_spinner).performClick();
        shadowOf(manager).setActiveNetworkInfo(network);
        // The reload button loads the lists again, which is why the test waits for them to be set.
        screen.findViewById(R.id.reload).performClick();
        TestBackend.await(() -> screen.productList != null && screen.paymentMethodViews != null);
        choose(screen, R.id.payment_method_spinner, 0);
        assertEquals(screen.getString(R.string.cash), ((TextView) screen.findViewById(R.id.payment_method_spinner).findViewById(R.id.select_text_spinner)).getText().toString());
    }

    @Test
    public void theConfirmedAddressIsSavedUnderANameAndBackGoesToTheDashboard() {
        Token token = TestBackend.signIn(context, "confirmacion.guardar@correo.mx");
        OrderResponse placed = TestOrders.place(context, token.getToken(), "economic", TestOrders.stationaryGas(60, "cash"));
        // As the booking screen opens it.
        Intent intent = new Intent(context, OrderSuccessfullyPlacedActiivty.class).putExtra("serviceRequest", placed)
                .putExtra(ExtraKeys.ORDER_DATE, "").putExtra(ExtraKeys.DISCOUNT_CODE, "");
        OrderSuccessfullyPlacedActiivty screen = Robolectric.buildActivity(OrderSuccessfullyPlacedActiivty.class, intent).setup().get();
        screen.findViewById(R.id.location).performClick();
        Dialog naming = ShadowDialog.getLatestDialog();
        ((EditText) naming.findViewById(R.id.name)).setText("a");
        naming.findViewById(R.id.accept_button).performClick();
        assertTrue(naming.isShowing());
        ((EditText) naming.findViewById(R.id.name)).setText("Casa de mamá");
        naming.findViewById(R.id.accept_button).performClick();
        // Saving is asynchronous, and the saved name replaces the address label once it succeeds.
        TestBackend.await(() -> text(screen, R.id.my_location).equals("Casa de mamá"));
        JsonArray saved = SetLocationActivityTest.saved(token);
        assertEquals(1, saved.size());
        assertEquals(placed.getAddress(), saved.get(0).getAsJsonObject().get("description").getAsString());
        // The location is saved with the order's own address and latitude, as one entry.
        assertEquals(placed.getLatitude(), saved.get(0).getAsJsonObject().get("latitude").getAsDouble(), 1e-9);

        // Back finishes the confirmation and starts the dashboard.
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        assertEquals(DashboardActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * A requested product that refers to a cylinder by the pid the backend gives its name.
     */
    private static RequestedTanksP cylinders(String name, int quantity) {
        RequestedTanksP tank = new RequestedTanksP();
        tank.setPid(TestBackend.server().orders.productPid(name));
        tank.setQuantity(quantity);
        return tank;
    }

    @Test
    public void theLastOrderIsRepeatedFromTheDashboard() {
        // Sets up this provider and grants fine location before the dashboard is built.
        Robolectric.setupContentProvider(FacebookInitProvider.class);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Token token = signInWithPhone(context, "repetir.pedido@correo.mx");
        // A stationary order of 0 litres paid at the terminal, whose products are then replaced by
        // one 20 kg and two 30 kg cylinders.
        NewOrder last = TestOrders.stationaryGas(0, "terminal");
        last.setRequestedProducts(Arrays.asList(cylinders("Cilindro 20 kg", 1), cylinders("Cilindro 30 kg", 2)));
        OrderResponse previous = TestOrders.place(context, token.getToken(), "express", last);

        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        // The last-order card shows only after the dashboard has loaded the previous order.
        TestBackend.await(() -> dashboard.findViewById(R.id.last_order).getVisibility() == View.VISIBLE);
        LinearLayout lines = dashboard.findViewById(R.id.last_order_list);
        // The second line is the two 30-litre cylinders.
        assertEquals("(2) " + dashboard.getString(R.string.prefilled) + " 30.0 lts", ((TextView) lines.getChildAt(1).findViewById(R.id.product)).getText().toString());
        dashboard.findViewById(R.id.last_order).performClick();
        // The dashboard's tap queues a booking intent, which opened() builds and waits on.
        OrderBookingActivity screen = opened(shadowOf(dashboard).getNextStartedActivity());
        // The same cylinders, service and payment come chosen.
        assertEquals(screen.getString(R.string.express) + " (45 min)", ((TextView) screen.findViewById(R.id.type_of_service_spinner).findViewById(R.id.select_text_spinner)).getText().toString());
        assertEquals(screen.getString(R.string.pm_terminal), ((TextView) screen.findViewById(R.id.payment_method_spinner).findViewById(R.id.select_text_spinner)).getText().toString());
        assertEquals("2", ((TextView) row(screen, R.id.recycler_view_amount, 1, R.id.quantity)).getText().toString());

        OrderSuccessfullyPlacedActiivty confirmation = order(screen);
        // The repeated order keeps the previous order's address, not the fixed ADDRESS of a fresh
        // booking.
        assertEquals(previous.getAddress(), text(confirmation, R.id.address));
        JsonObject again = TestBackend.server().orders.order(confirmation.orderResponse.getPid());
        // Same products, service and payment, so the same total.
        assertEquals(previous.getTotalCost(), again.get("totalCost").getAsDouble(), 0.001);
        // The second requested product keeps its quantity of 2.
        assertEquals(2, again.getAsJsonArray("description").get(1).getAsJsonObject().get("quantity").getAsInt());
    }
}
