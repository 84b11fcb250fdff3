/*
 * Exercises the water jug ordering flow: the category screen with its price ranges, the booking
 * screen for a brand, the estimate, the add-on screen and the extra-cost detail, ending at the
 * order the backend stores. bookPremium opens the booking screen the way the address screen does
 * and waits until brands and service types are loaded. The tests then tap quantities, pick rows
 * through choose and pickInList, and send with order. order returns the server's record for checks
 * on lines, payment, service and totals. The default time zone is fixed for each test and restored
 * afterwards, because pickDay's calendar arithmetic runs in it.
 */
package com.fenmetra.honestidad.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenmetra.honestidad.R;
import com.fenmetra.honestidad.TestBackend;
import com.fenmetra.honestidad.dataobject.OrderResponse;
import com.fenmetra.honestidad.dataobject.Token;
import com.fenmetra.honestidad.utils.ExtraKeys;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

import static com.fenmetra.honestidad.activities.AddCardActivityTest.shownInfo;
import static com.fenmetra.honestidad.activities.OrderDetailActivityTest.pickFromNextList;
import static com.fenmetra.honestidad.activities.OrderDetailActivityTest.rows;
import static com.fenmetra.honestidad.activities.OrderDetailActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WaterJugOrderBookingActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Captured when JUnit creates the instance for a test, before setUp changes the default, so
     * tearDown can put back whatever zone was in force.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void setUp() {
        TestBackend.server();
        // setDefault is JVM-wide; without the restore in tearDown, this zone would carry into
        // later tests.
        TimeZone.setDefault(TimeZone.getTimeZone("America/Mexico_City"));
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    /** The premium category's booking screen, opened from the categories as the address screen starts them. */
    private WaterJugOrderBookingActivity bookPremium() {
        // Targets the category screen with an address, coordinates, the carboy tank type, the
        // water order type and a location id; the id reappears as locationId in the placed order.
        Intent intent = new Intent(context, WaterJugDashboardActivity.class)
                .putExtra(ExtraKeys.addressKey, "Av. Juárez 10, Centro")
                .putExtra(ExtraKeys.latitudeKey, "19.4326")
                .putExtra(ExtraKeys.longitudeKey, "-99.1332")
                .putExtra(ExtraKeys.tankTypeKey, ExtraKeys.carboyType)
                .putExtra(ExtraKeys.orderTypeKey, ExtraKeys.waterType)
                .putExtra("locationId", "casa-1");
        WaterJugDashboardActivity categories = Robolectric.buildActivity(WaterJugDashboardActivity.class, intent).setup().get();
        // Prices load after setup; the wait ends once the premium exchange line shows a dollar
        // sign.
        TestBackend.await(() -> text(categories, R.id.premium_intercambio).contains("$"));
        // Each category line shows a price range, here 45 to 48 for an exchange and 140 to 150 for
        // liquid with container.
        assertEquals(categories.getString(R.string.water_jug_exchange) + ": $45.00-48.00", text(categories, R.id.premium_intercambio));
        assertEquals(categories.getString(R.string.water_jug_liquid_and_container) + ": $140.00-150.00", text(categories, R.id.premium_liquido_envase));
        categories.findViewById(R.id.premium_container).performClick();
        // Built from the intent the category click started, so the booking screen receives
        // whatever the category screen passed on.
        WaterJugOrderBookingActivity screen = Robolectric.buildActivity(WaterJugOrderBookingActivity.class,
                shadowOf(categories).getNextStartedActivity()).setup().get();
        // Ready once the loading overlay is gone and the brand list has at least one row.
        TestBackend.await(() -> screen.findViewById(R.id.load_container).getVisibility() == View.GONE
                && ((RecyclerView) screen.findViewById(R.id.recycler_view_brands)).getChildCount() > 0);
        // The service types do not hold the overlay up: until they are in, their list only toasts.
        AlertDialog none = ShadowAlertDialog.getLatestAlertDialog();
        // Taps again on each poll until a dialog other than the one latest before the loop
        // appears, which means the service types have arrived.
        TestBackend.await(() -> {
            screen.findViewById(R.id.serviceTypeSpinner).performClick();
            return ShadowAlertDialog.getLatestAlertDialog() != none;
        });
        // The probe dialog is cancelled, so each test starts with no service chosen and no dialog
        // open.
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        return screen;
    }

    @Test
    public void aCategoryWithNoJugsHereOpensNoBooking() {
        // Opened without extras; the prices still load, but this category has no jugs here.
        TestBackend.signIn(context, "garrafones.especialidad@correo.mx");
        WaterJugDashboardActivity categories = Robolectric.buildActivity(WaterJugDashboardActivity.class).setup().get();
        TestBackend.await(() -> text(categories, R.id.premium_intercambio).contains("$"));
        categories.findViewById(R.id.especialidad_container).performClick();
        assertEquals(categories.getString(R.string.not_water_jus_for_this_ccategory), shownInfo());
        // Only the message shows; no booking screen is started.
        assertNull(shadowOf(categories).getNextStartedActivity());
    }

    /** Picks row position of the next list dialog that the view opens. */
    static void choose(android.app.Activity screen, int view, int position) {
        // Kept from before the click, so the dialog the click opens can be told apart from any
        // earlier one.
        AlertDialog last = ShadowAlertDialog.getLatestAlertDialog();
        screen.findViewById(view).performClick();
        pickFromNextList(last, position);
    }

    /** Picks the row at position of the list in the latest dialog (a RecyclerView). */
    static void pickInList(int position) {
        // Reads the list from whatever dialog is latest, so the caller must have just opened one.
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view_list);
        // A RecyclerView row has no view holder until it is laid out, which can happen after the
        // dialog shows; clicking earlier would hit null.
        TestBackend.await(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Accepts in the date dialog the first day after the one it offers that falls on dayOfWeek. */
    private static void pickDay(android.app.Activity screen, int dayOfWeek) {
        screen.findViewById(R.id.dateTimePicker).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        DatePicker picker = dialog.findViewById(R.id.date_picker);
        // Starts from the day the dialog offers, in the zone fixed by setUp.
        Calendar day = new GregorianCalendar(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
        // The do-while always moves at least one day, so the pick is strictly after the offered
        // day: if the offered day is already a Sunday and dayOfWeek is SUNDAY, it lands seven days
        // later.
        do {
            day.add(Calendar.DAY_OF_MONTH, 1);
        } while (day.get(Calendar.DAY_OF_WEEK) != dayOfWeek);
        // Calendar and DatePicker both count months from 0, so no conversion is needed.
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        dialog.findViewById(R.id.accept_button).performClick();
    }

    /**
     * Changes the day in the date dialog and cancels, then accepts the day that the dialog offers
     * again, untouched; returns that day (yyyy-MM-dd).
     */
    static String offeredDayAfterACancel(android.app.Activity screen) {
        screen.findViewById(R.id.dateTimePicker).performClick();
        Dialog changed = ShadowDialog.getLatestDialog();
        DatePicker picker = changed.findViewById(R.id.date_picker);
        // A year ahead, then cancelled; the reopened dialog must offer the original day, which
        // shows that the cancel discarded the change.
        picker.updateDate(picker.getYear() + 1, picker.getMonth(), picker.getDayOfMonth());
        changed.findViewById(R.id.cancel_button).performClick();
        screen.findViewById(R.id.dateTimePicker).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        DatePicker offered = again.findViewById(R.id.date_picker);
        // getMonth counts from 0, hence the +1; month 0 prints as 01.
        String day = String.format(Locale.ROOT, "%d-%02d-%02d", offered.getYear(), offered.getMonth() + 1, offered.getDayOfMonth());
        // Accepting the untouched day fills the delivery date text that the last test compares
        // with this return value.
        again.findViewById(R.id.accept_button).performClick();
        return day;
    }

    /** Sends the order and waits for the screen that confirms it; returns the order the server holds. */
    static JsonObject order(android.app.Activity screen, int button) {
        screen.findViewById(button).performClick();
        // peek leaves the intent queued so the wait can poll; get then removes it, so the next
        // check sees the following start.
        TestBackend.await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent placed = shadowOf(screen).getNextStartedActivity();
        // Sending must open the success screen directly; a flow that opens the add-on screen
        // instead fails here.
        assertEquals(OrderSuccessfullyPlacedActiivty.class.getName(), placed.getComponent().getClassName());
        OrderResponse order = placed.getParcelableExtra("serviceRequest");
        // Looks the order up by the pid carried in the serviceRequest extra, so the checks run on
        // what the backend stored.
        return TestBackend.server().orders.order(order.getPid());
    }

    /**
     * Joins name, x and quantity, then $ and totalCost; a double concatenates as 90.0, so amounts
     * end in .0 rather than .00.
     */
    private static String line(JsonObject order, int i) {
        JsonObject line = order.getAsJsonArray("description").get(i).getAsJsonObject();
        return line.getAsJsonObject("product").get("name").getAsString() + " x" + line.get("quantity").getAsInt()
                + " $" + line.get("totalCost").getAsDouble();
    }

    @Test
    public void jugsOfABrandByExchangePaidInCashAfterTheEstimate() {
        TestBackend.signIn(context, "garrafones.efectivo@correo.mx");
        WaterJugOrderBookingActivity screen = bookPremium();
        // The first brand is selected without any tap.
        assertEquals("Ciel", text(screen, R.id.brand_name));
        screen.findViewById(R.id.onlyLiquidMore).performClick();
        // Two exchange jugs: 2 × 45 = 90, shown both as the exchange subtotal and as the total.
        screen.findViewById(R.id.onlyLiquidMore).performClick();
        assertEquals("$90.00", text(screen, R.id.textView_exchange));
        assertEquals("$90.00", text(screen, R.id.total));

        screen.findViewById(R.id.payment_details).performClick();
        WaterJugPaymentDetailActivity estimate = Robolectric.buildActivity(WaterJugPaymentDetailActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        // A single row: brand, kind, quantity in brackets and amount.
        assertEquals(Arrays.asList("Ciel " + screen.getString(R.string.water_jug_exchange) + " (2) $90.00"), rows(estimate));

        // Service row 0 is stored as economic and payment row 0 as cash.
        choose(screen, R.id.serviceTypeSpinner, 0);
        choose(screen, R.id.payment_method_spinner, 0);
        ((EditText) screen.findViewById(R.id.tel_value)).setText("5512345678");
        JsonObject order = order(screen, R.id.btn_order);
        assertEquals("Garrafón Ciel 20 L x2 $90.0", line(order, 0));
        assertEquals("cash", order.getAsJsonObject("paymentMethod").get("name").getAsString());
        assertEquals("economic", order.getAsJsonObject("serviceType").get("name").getAsString());
        // The location id from bookPremium's intent reaches the order; the total then adds 16% to
        // the jugs: 90 × 1.16 = 104.4.
        assertEquals("casa-1", order.get("locationId").getAsString());
        // IVA on the jugs.
        assertEquals(104.4, order.get("totalCost").getAsDouble(), 0.001);
    }

    @Test
    public void jugsOfABrandWithAddOnsHoldTheAddOnsInTheEstimateAndTheOrder() {
        TestBackend.signIn(context, "garrafones.extras@correo.mx");
        WaterJugOrderBookingActivity screen = bookPremium();
        // Row 0 is the default brand; row 1 is the second brand.
        RecyclerView brands = screen.findViewById(R.id.recycler_view_brands);
        // A double tap: the second lands before the list has redrawn.
        View epura = brands.findViewHolderForAdapterPosition(1).itemView;
        epura.performClick();
        epura.performClick();
        // After the double tap the second brand is still selected, so the second tap undid
        // nothing.
        assertEquals("Epura", text(screen, R.id.brand_name));
        // One jug with its container, priced 150.
        screen.findViewById(R.id.liquidAndJugMore).performClick();
        choose(screen, R.id.serviceTypeSpinner, 0);
        choose(screen, R.id.payment_method_spinner, 0);
        ((EditText) screen.findViewById(R.id.tel_value)).setText("5512345678");
        // For a brand with add-ons, sending opens the add-on screen instead of placing the order,
        // which is why order() isn't used here.
        screen.findViewById(R.id.btn_order).performClick();
        TestBackend.await(() -> shadowOf(screen).peekNextStartedActivity() != null);

        AddSubProductsActivity addOns = Robolectric.buildActivity(AddSubProductsActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        RecyclerView list = addOns.findViewById(R.id.recycler_view_sub_product);
        // Opens the quantity list for the first add-on; pickInList(3) chooses row 3, which sets
        // quantity 3.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        pickInList(3);
        // Once the row reads 3, the total is 150 for the jug plus 3 × 35 for the ice, 255.
        TestBackend.await(() -> "3".equals(((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.quantity_text)).getText().toString()));
        // The jug with its container and three bags of ice.
        assertEquals("$255.00", text(addOns, R.id.total));
        // The ice's row used again for the drink, of which none is chosen.
        RecyclerView.ViewHolder reused = list.getAdapter().createViewHolder(list, 0);
        // Binding position 0 and then position 1 on one holder mimics recycling; the second row
        // must show 0, not the 3 left from the ice.
        list.getAdapter().bindViewHolder(reused, 0);
        list.getAdapter().bindViewHolder(reused, 1);
        assertEquals("0", ((TextView) reused.itemView.findViewById(R.id.quantity_text)).getText().toString());

        // The estimate opened from the add-on screen lists the jug and the ice, 3 × 35 = 105.
        addOns.findViewById(R.id.payment_details).performClick();
        WaterJugPaymentDetailActivity estimate = Robolectric.buildActivity(WaterJugPaymentDetailActivity.class,
                shadowOf(addOns).getNextStartedActivity()).setup().get();
        assertEquals(Arrays.asList("Epura " + screen.getString(R.string.water_jug_liquid_and_container) + " (1) $150.00",
                "Bolsa de hielo 5 kg (3) $105.00"), rows(estimate));

        // Sent from the add-on screen; the add-on with quantity 0 doesn't become a line, so the
        // description holds two.
        JsonObject order = order(addOns, R.id.btn_order);
        assertEquals("Garrafón Epura 20 L con envase x1 $150.0", line(order, 0));
        assertEquals("Bolsa de hielo 5 kg x3 $105.0", line(order, 1));
        assertEquals(2, order.getAsJsonArray("description").size());
    }

    @Test
    public void theExtraCostsFollowTheChosenServiceAndPayment() {
        TestBackend.signIn(context, "garrafones.costos@correo.mx");
        WaterJugOrderBookingActivity screen = bookPremium();
        // One exchange jug, 45.
        screen.findViewById(R.id.onlyLiquidMore).performClick();
        // Programado in cash costs nothing extra (express, not offered for jugs, would).
        choose(screen, R.id.serviceTypeSpinner, 1);
        choose(screen, R.id.payment_method_spinner, 0);
        // The total equals the single jug: no extra cost for this service and payment.
        assertEquals("$45.00", text(screen, R.id.total));
        // By card, the card's commission, once.
        choose(screen, R.id.payment_method_spinner, 1);
        // Choosing card opens a conditions dialog, accepted here.
        ShadowDialog.getLatestDialog().findViewById(R.id.accept_button).performClick();
        screen.findViewById(R.id.extra_cost_detail).performClick();
        ExtraCostDetailActivity extraCosts = Robolectric.buildActivity(ExtraCostDetailActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        // Exactly one row in the extra-cost list.
        assertEquals(Arrays.asList("Comisión por pago con tarjeta 3.00% " + screen.getString(R.string.applies_to_subtotal)), rows(extraCosts));
        // Back to cash: the total and the estimate drop the commission.
        choose(screen, R.id.payment_method_spinner, 0);
        // Back at 45: the commission has left the total.
        assertEquals("$45.00", text(screen, R.id.total));
        screen.findViewById(R.id.payment_details).performClick();
        WaterJugPaymentDetailActivity estimate = Robolectric.buildActivity(WaterJugPaymentDetailActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        // The estimate lists only the jug, with no commission row.
        assertEquals(Arrays.asList("Ciel " + screen.getString(R.string.water_jug_exchange) + " (1) $45.00"), rows(estimate));
    }

    /**
     * Clicks the order button once per check: each click shows the check's message, then the
     * choice it asks for is made, until the last message.
     */
    static void checks(android.app.Activity screen, String[] messages, Runnable[] choices) {
        // messages sets the number of clicks; choices may be one shorter, so the last message
        // needs no follow-up.
        for (int i = 0; i < messages.length; i++) {
            screen.findViewById(R.id.btn_order).performClick();
            assertEquals(messages[i], shownInfo());
            // Dismissed so that the dialog the next choice opens becomes the latest one, which
            // choose and pickInList read.
            ShadowDialog.getLatestDialog().dismiss();
            if (i < choices.length) {
                choices[i].run();
            }
        }
    }

    @Test
    public void eachMissingChoiceShowsItsMessageAndSendsNothing() {
        Token token = TestBackend.signIn(context, "garrafones.faltantes@correo.mx");
        WaterJugOrderBookingActivity screen = bookPremium();
        // Eight messages and seven choices: jug quantity, service type, date, time twice, payment
        // method, card, and finally the phone, which stays empty so the last click is refused too.
        // The time message repeats because the Sunday row chooses no hour.
        checks(screen, new String[] {screen.getString(R.string.no_jug_quantity_min, 1), screen.getString(R.string.no_type_service),
                screen.getString(R.string.no_date), screen.getString(R.string.no_time_setted), screen.getString(R.string.no_time_setted),
                screen.getString(R.string.no_payment_method), screen.getString(R.string.choose_a_card), screen.getString(R.string.phone_number_error)}, new Runnable[] {
                    () -> screen.findViewById(R.id.onlyLiquidMore).performClick(),
                    () -> choose(screen, R.id.serviceTypeSpinner, 1),
                    () -> {
                        // The delivery text must already show the day that the dialog offers after
                        // a cancel.
                        assertEquals(offeredDayAfterACancel(screen), text(screen, R.id.text_view_delivery_date));
                        // A Sunday after the offered day, which leaves the next click still
                        // without a time.
                        pickDay(screen, Calendar.SUNDAY);
                    },
                    // Sundays have no hours: the list's only row says so, and picking it chooses none.
                    () -> {
                        screen.findViewById(R.id.timeSpinner).performClick();
                        pickInList(0);
                    },
                    () -> {
                        // A Monday after the offered day; row 1 of its hours reads from 13:00 to
                        // 17:00.
                        pickDay(screen, Calendar.MONDAY);
                        screen.findViewById(R.id.timeSpinner).performClick();
                        pickInList(1);
                        assertEquals("De 13:00 a 17:00", ((TextView) screen.findViewById(R.id.timeSpinner).findViewById(R.id.select_text_spinner)).getText().toString());
                    },
                    () -> {
                        // Payment row 1 is the card; its conditions message comes first and is
                        // accepted, after which sending asks for a card.
                        choose(screen, R.id.payment_method_spinner, 1);
                        assertEquals(screen.getString(R.string.card_conditions), shownInfo());
                        ShadowDialog.getLatestDialog().findViewById(R.id.accept_button).performClick();
                    },
                    () -> choose(screen, R.id.payment_method_spinner, 0)});
        // All eight clicks were refused: the backend holds no order for this person.
        assertEquals(0, TestBackend.server().orders.ordersOf(token.getPerson().getPid()).size());
    }
}
