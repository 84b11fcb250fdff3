/*
 * Drives the water-truck booking screen the way the dashboard opens it, against the in-process
 * test backend, then reads back what the screen sends. book() builds and fully loads the screen,
 * and pickTruck() taps a truck tile. The spinner and dialog helpers are shared with the
 * jug-booking and order-detail tests. One test walks a full card-paid order and checks the
 * extra-cost screen and the order body. The other fills each required choice one at a time,
 * expects each choice's message, and checks that no order reaches the server.
 */
package com.fenmetra.honestidad.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenmetra.honestidad.R;
import com.fenmetra.honestidad.TestBackend;
import com.fenmetra.honestidad.dataobject.Token;
import com.fenmetra.honestidad.utils.ExtraKeys;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static com.fenmetra.honestidad.activities.OrderDetailActivityTest.rows;
import static com.fenmetra.honestidad.activities.OrderDetailActivityTest.text;
import static com.fenmetra.honestidad.activities.WaterJugOrderBookingActivityTest.checks;
import static com.fenmetra.honestidad.activities.WaterJugOrderBookingActivityTest.choose;
import static com.fenmetra.honestidad.activities.WaterJugOrderBookingActivityTest.offeredDayAfterACancel;
import static com.fenmetra.honestidad.activities.WaterJugOrderBookingActivityTest.order;
import static com.fenmetra.honestidad.activities.WaterJugOrderBookingActivityTest.pickInList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WaterTruckOrderBookingActivityTest {
    /**
     * The Robolectric application serves as the context for intents and sign-ins.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Obtains the backend's server before each test, ahead of any sign-in or screen load.
        TestBackend.server();
    }

    /** The truck's booking screen as the dashboard opens it for the chosen address, all loaded. */
    private WaterTruckOrderBookingActivity book() {
        // Coordinates travel as strings, and the tank type and order type pick the truck flow for
        // water.
        Intent intent = new Intent(context, WaterTruckOrderBookingActivity.class)
                .putExtra(ExtraKeys.addressKey, "Av. Juárez 10, Centro")
                .putExtra(ExtraKeys.latitudeKey, "19.4326")
                .putExtra(ExtraKeys.longitudeKey, "-99.1332")
                .putExtra(ExtraKeys.tankTypeKey, ExtraKeys.truckType)
                .putExtra(ExtraKeys.orderTypeKey, ExtraKeys.waterType);
        // setup() takes the activity through create, start and resume, so its views exist and its
        // loading has begun.
        WaterTruckOrderBookingActivity screen = Robolectric.buildActivity(WaterTruckOrderBookingActivity.class, intent).setup().get();
        // The loading container goes to GONE once the screen's data has arrived; taps made before
        // that would hit views that are not yet filled.
        TestBackend.await(() -> screen.findViewById(R.id.load_container).getVisibility() == View.GONE);
        return screen;
    }

    /**
     * Waits until the list has bound the tile at position, taps its centre with a down/up pair,
     * then runs the main looper so the click's handlers finish before the caller reads state.
     */
    private static void pickTruck(WaterTruckOrderBookingActivity screen, int position) {
        RecyclerView trucks = screen.findViewById(R.id.recycler_view_water_truck);
        // findViewHolderForAdapterPosition gives null until a layout pass binds that position.
        TestBackend.await(() -> trucks.findViewHolderForAdapterPosition(position) != null);
        // A finger on the tile's middle.
        View tile = trucks.findViewHolderForAdapterPosition(position).itemView;
        // Both events share one down time and event time, so they read as a single tap.
        long now = SystemClock.uptimeMillis();
        tile.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, tile.getWidth() / 2f, tile.getHeight() / 2f, 0));
        tile.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, tile.getWidth() / 2f, tile.getHeight() / 2f, 0));
        // Clicks post work to the main looper, and idling runs that work now.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aTruckOfACapacityForAWaterUsePaidByCard() {
        Token token = TestBackend.signIn(context, "pipa.tarjeta@correo.mx");
        // The card's pid is kept so it can be compared with the paymentCard of the order sent.
        String cardPid = TestBackend.server().cards.addCard(token.getPerson().getPid(), "visa", "4242", "Ana López").get("pid").getAsString();
        // The server lists first a payment method that the app does not know.
        TestBackend.server().orders.offerPaymentMethods(ExtraKeys.truckType, "vales", "cash", "terminal", "card");
        // The finally block restores the usual three methods even if loading fails, so later tests
        // see the normal list.
        WaterTruckOrderBookingActivity screen;
        try {
            screen = book();
        } finally {
            TestBackend.server().orders.offerPaymentMethods(ExtraKeys.truckType, "cash", "terminal", "card");
        }
        // The second tile is the truck whose capacity shows up as the line's 10000 weight below.
        pickTruck(screen, 1);
        screen.findViewById(R.id.useTypeSpinner).performClick();
        // The third entry of the use list is the one sent as waterUse "Riego".
        pickInList(2);
        choose(screen, R.id.serviceTypeSpinner, 0);
        assertEquals("Estándar (3 hrs)", ((TextView) screen.findViewById(R.id.serviceTypeSpinner).findViewById(R.id.select_text_spinner)).getText().toString());
        // Index 2 lands on card only if the unknown "vales" takes no place; otherwise index 2
        // would be terminal. The dialog that follows must be accepted before a card can be picked.
        choose(screen, R.id.payment_method_spinner, 2);
        ShadowDialog.getLatestDialog().findViewById(R.id.accept_button).performClick();
        choose(screen, R.id.select_card, 0);
        ((EditText) screen.findViewById(R.id.tel_value)).setText("5512345678");
        // The estimate: what the card adds.
        screen.findViewById(R.id.extra_cost_detail).performClick();
        // The extra-cost screen is built from the intent that the tap started, as the app would
        // open it.
        ExtraCostDetailActivity extraCosts = Robolectric.buildActivity(ExtraCostDetailActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        // Exactly one row is expected: the card commission, applied to the subtotal.
        assertEquals(Arrays.asList("Comisión por pago con tarjeta 3.00% " + screen.getString(R.string.applies_to_subtotal)), rows(extraCosts));

        // order() gives the order body for a press of the order button.
        JsonObject order = order(screen, R.id.btn_order);
        JsonObject line = order.getAsJsonArray("description").get(0).getAsJsonObject();
        assertEquals("Pipa de agua", line.getAsJsonObject("product").get("name").getAsString());
        assertEquals(10000, line.get("weight").getAsDouble(), 0);
        assertEquals("Riego", order.get("waterUse").getAsString());
        assertEquals(cardPid, order.getAsJsonObject("paymentCard").get("pid").getAsString());
        // 10,000 litres at $0.12, the card's 3%, then IVA.
        assertEquals(1433.76, order.get("totalCost").getAsDouble(), 0.001);
    }

    @Test
    public void eachMissingChoiceShowsItsMessageAndSendsNothing() {
        Token token = TestBackend.signIn(context, "pipa.faltantes@correo.mx");
        WaterTruckOrderBookingActivity screen = book();
        // The seven messages and six steps pair by position. The phone message is the last one
        // expected, and no step follows it, so the screen never gets to send.
        checks(screen, new String[] {screen.getString(R.string.no_select_water_truck), screen.getString(R.string.no_type_of_use),
                screen.getString(R.string.no_type_service), screen.getString(R.string.no_date), screen.getString(R.string.no_payment_method),
                screen.getString(R.string.choose_a_card), screen.getString(R.string.phone_number_error)}, new Runnable[] {
                    () -> pickTruck(screen, 0),
                    () -> {
                        screen.findViewById(R.id.useTypeSpinner).performClick();
                        pickInList(0);
                    },
                    () -> {
                        // The third service type needs no hour list, because the date dialog sets
                        // the hour.
                        choose(screen, R.id.serviceTypeSpinner, 2);
                        // The date dialog sets the hour; there is no list of hours.
                        assertFalse(screen.findViewById(R.id.timeSpinner).isShown());
                    },
                    () -> {
                        String day = offeredDayAfterACancel(screen);
                        // The first ten characters of the delivery text hold the chosen day.
                        assertEquals(day, text(screen, R.id.text_view_delivery_date).substring(0, 10));
                    },
                    () -> {
                        // Choosing card brings up the dialog; after it is accepted, the next
                        // missing item is the card itself.
                        choose(screen, R.id.payment_method_spinner, 2);
                        ShadowDialog.getLatestDialog().findViewById(R.id.accept_button).performClick();
                    },
                    () -> choose(screen, R.id.payment_method_spinner, 0)});
        assertEquals(0, TestBackend.server().orders.ordersOf(token.getPerson().getPid()).size());
    }
}
