/*
 * Robolectric tests drive the order detail screen and the screens it opens against the in-process
 * test backend. Each test signs in, creates or advances orders through the server's own helpers,
 * opens a screen, clicks its views, and then checks both the texts shown and the order the server
 * now stores. Checks that depend on a server reply are written as conditions passed to
 * TestBackend.await instead of being asserted at once. The static helpers open the screen by pid,
 * read a TextView, pick a row from the next list dialog and flatten a cost list into strings; the
 * other test classes reuse text.
 */
package com.fenmetra.honestidad.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenmetra.honestidad.R;
import com.fenmetra.honestidad.TestBackend;
import com.fenmetra.honestidad.TestOrders;
import com.fenmetra.honestidad.dataobject.NewOrder;
import com.fenmetra.honestidad.dataobject.OrderResponse;
import com.fenmetra.honestidad.dataobject.Token;
import com.fenmetra.honestidad.utils.ContactConstants;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import androidx.recyclerview.widget.RecyclerView;

import backend.BackendServer.Reply;
import backend.OrderRoutes;

import static com.fenmetra.honestidad.activities.AddCardActivityTest.shownInfo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrderDetailActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Runs before each test; every test below reaches the backend through this same call.
        TestBackend.server();
    }

    /** Opens the order as the dashboard's current-order card does, and waits until it shows. */
    static OrderDetailActivity open(String orderPid) {
        // Only the pid travels in the intent, unlike the whole order passed in
        // theCostBreakdownAndTheExtraCostsShow, so the screen must load the order itself before
        // anything is filled in.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class)
                .putExtra(ExtraKeys.orderPidExtraKey, orderPid);
        OrderDetailActivity screen = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
        // The status text stays empty until the loaded order is bound, so a non-empty status marks
        // the screen as ready; asserting earlier would read blank views.
        TestBackend.await(() -> text(screen, R.id.status).length() > 0);
        return screen;
    }

    /**
     * Casts the found view to TextView, so an id that names another kind of view throws
     * ClassCastException, and an id absent from the layout fails with NullPointerException.
     */
    static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Waits for a list dialog other than the last one, and picks its row at position. */
    static AlertDialog pickFromNextList(AlertDialog last, int position) {
        // The dialog is compared by identity with last (null on the first pick) so a list already
        // handled is not taken again, and the list view is required because the latest dialog may
        // be a message dialog without one.
        TestBackend.await(() -> ShadowAlertDialog.getLatestAlertDialog() != last
                && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.mylistview) != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView list = dialog.findViewById(R.id.mylistview);
        // The clicked view is a fresh row from the adapter, and position is passed as both
        // position and id, so the list's item click listener runs as it would on a tap.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return dialog;
    }

    @Test
    public void aPendingOrderShowsThenPaysByASavedCardAndIsCancelledWithAReason() {
        Token token = TestBackend.signIn(context, "pedido.pendiente@correo.mx");
        // The card is saved before the screen opens so the picker's card list will hold it; its
        // pid is kept to check the order's paymentCard afterwards.
        String cardPid = TestBackend.server().cards.addCard(token.getPerson().getPid(), "visa", "4242", "Ana López").get("pid").getAsString();
        String pid = TestOrders.place(context, token.getToken(), "economic", TestOrders.stationaryGas(100, "cash")).getPid();

        OrderDetailActivity pending = open(pid);
        assertEquals(pending.getString(R.string.pending), text(pending, R.id.status));
        assertEquals(" 100.0Lts " + pending.getString(R.string.stationary), text(pending, R.id.amount));
        // 100 litres at $11.50, plus 16% IVA.
        assertEquals("$1,334.00", text(pending, R.id.price));
        assertEquals(pending.getString(R.string.cash), text(pending, R.id.payment_method));

        // The payment can change once a driver has the order.
        TestBackend.server().orders.accept(pid, "Luis", "Pérez", "5512345678", 19.44, -99.14);
        // A fresh screen is opened after the server-side accept so that the accepted status is
        // loaded.
        OrderDetailActivity screen = open(pid);
        assertEquals(screen.getString(R.string.accepted), text(screen, R.id.status));
        // The methods for the product arrive after the order; the picker opens once they are there.
        TestBackend.await(() -> {
            // The click is repeated inside the wait because it opens no picker until the product's
            // payment methods have arrived; the first dialog that appears ends the loop.
            screen.findViewById(R.id.change_payment_method).performClick();
            return ShadowAlertDialog.getLatestAlertDialog() != null;
        });
        // Cards that fail to load with the server's error show its message, and load again.
        TestBackend.server().outages.put("GET cards", new Reply(500, "{\"error_message\":\"No se pudieron cargar las tarjetas\"}"));
        // Row 1 leads to loading the cards, and the outage set just above answers that request
        // with a 500 and the message checked next.
        AlertDialog methods = pickFromNextList(null, 1);
        TestBackend.await(() -> "No se pudieron cargar las tarjetas".equals(shownInfo()));
        // Closes the error message before asking for the cards again.
        ShadowDialog.getLatestDialog().findViewById(R.id.accept_button).performClick();
        screen.findViewById(R.id.reload_cards).performClick();
        // Passing the methods dialog as last makes the wait skip it and take the card list that
        // the reload opens; row 0 is the one saved card.
        pickFromNextList(methods, 0);
        assertEquals("**** 4242", text(screen, R.id.card_number));
        // Choosing a method other than the order's turns the accept button into the update action.
        assertEquals(screen.getString(R.string.update_order), text(screen, R.id.accept));
        screen.findViewById(R.id.accept).performClick();
        // Confirms the change in the dialog the accept button opens.
        ShadowDialog.getLatestDialog().findViewById(R.id.accept_button).performClick();
        TestBackend.await(() -> screen.getString(R.string.payment_method_updated).equals(shownInfo()));
        JsonObject order = TestBackend.server().orders.order(pid);
        assertEquals(cardPid, order.getAsJsonObject("paymentCard").get("pid").getAsString());
        // Closes the success message so that the next dialog read is the cancel dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.accept_button).performClick();
        // The card's 3% goes on the subtotal before IVA.
        TestBackend.await(() -> text(screen, R.id.price).equals("$1,374.02"));
        assertEquals(screen.getString(R.string.pm_card), text(screen, R.id.payment_method));

        screen.findViewById(R.id.cancel).performClick();
        Dialog cancelDialog = ShadowDialog.getLatestDialog();
        ((EditText) cancelDialog.findViewById(R.id.cancel_desc)).setText("Ya conseguí gas");
        // A non-empty reason lets the cancel go through, unlike the empty one in
        // anotherPersonsOrderIsNotAvailableAndACancelNeedsAReason.
        cancelDialog.findViewById(R.id.accept_button).performClick();
        TestBackend.await(() -> screen.getString(R.string.order_canceled).equals(shownInfo()));
        assertEquals(OrderRoutes.CANCELLED, order.getAsJsonObject("status").get("name").getAsString());
        assertEquals("Ya conseguí gas", order.get("cancelDesc").getAsString());
        // Dismissing the cancelled message is what closes the screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.accept_button).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aDeliveredOrderRatesItsDriver() {
        Token token = TestBackend.signIn(context, "pedido.entregado@correo.mx");
        String pid = TestOrders.place(context, token.getToken(), "express", TestOrders.stationaryGas(50, "cash")).getPid();
        // Accept, on the way and finish move the order through the driver's statuses in that order
        // before the screen opens.
        TestBackend.server().orders.accept(pid, "Luis", "Pérez", "5512345678", 19.44, -99.14);
        TestBackend.server().orders.onTheWay(pid);
        TestBackend.server().orders.finish(pid);

        OrderDetailActivity screen = open(pid);
        assertEquals(screen.getString(R.string.finalized), text(screen, R.id.status));
        // The driver's first and last name given to accept are joined with one space.
        assertEquals("Luis Pérez", text(screen, R.id.driverName));
        screen.findViewById(R.id.rate).performClick();
        Dialog rating = ShadowDialog.getLatestDialog();
        assertEquals("Luis Pérez", ((TextView) rating.findViewById(R.id.driverName)).getText().toString());
        // The fourth flame sets the rating to 4, as the stored driverRating confirms below.
        rating.findViewById(R.id.flame_4).performClick();
        ((EditText) rating.findViewById(R.id.commentary)).setText("Muy amable");
        rating.findViewById(R.id.send).performClick();
        // The screen closes only after the rating is sent, so the test waits instead of asserting
        // at once.
        TestBackend.await(screen::isFinishing);
        JsonObject stored = TestBackend.server().orders.order(pid).getAsJsonObject("rating");
        assertEquals(4, stored.get("driverRating").getAsInt());
        assertEquals("Muy amable", stored.get("driverNote").getAsString());
        // A screen opened again for a rated order hides the rate button.
        assertEquals(View.GONE, open(pid).findViewById(R.id.rate).getVisibility());
    }

    @Test
    public void theCostBreakdownAndTheExtraCostsShow() {
        JsonObject friend = TestBackend.server().store.addPerson("amiga.referente@correo.mx", "secreto1", "Marta", "Ruiz");
        // A second person's referral code is used as the order's discount code and later shows as
        // the discount row.
        String code = TestBackend.server().info.referralCode(friend);
        Token token = TestBackend.signIn(context, "pedido.desglose@correo.mx");
        String cardPid = TestBackend.server().cards.addCard(token.getPerson().getPid(), "mastercard", "4444", "Ana López").get("pid").getAsString();
        NewOrder express = TestOrders.stationaryGas(100, "card");
        express.setCardPid(cardPid);
        express.setDiscCode(code);
        OrderResponse order = TestOrders.place(context, token.getToken(), "express", express);

        // The order list opens the detail with the whole order.
        Intent detail = new Intent(context, OrderDetailActivity.class).putExtra(ExtraKeys.orderTag, order);
        // With the whole order in the intent, nothing is loaded, so the views are checked with no
        // wait.
        OrderDetailActivity screen = Robolectric.buildActivity(OrderDetailActivity.class, detail).setup().get();
        screen.findViewById(R.id.payment_detail).performClick();
        // Robolectric records the started intent but does not launch it, so the breakdown screen
        // is built from that intent here.
        Intent next = shadowOf(screen).getNextStartedActivity();
        PaymentDetailActivity breakdown = Robolectric.buildActivity(PaymentDetailActivity.class, next).setup().get();
        // Worked: the commission is 3% of 1,150.00 = 34.50; the base for IVA is 1,150.00 + 35.00 +
        // 34.50 − 50.00 = 1,169.50, IVA 16% of it is 187.12, and the total is 1,169.50 + 187.12 =
        // 1,356.62.
        assertEquals(Arrays.asList(
                "Subtotal $1,150.00",
                "Servicio exprés $35.00",
                "Comisión por pago con tarjeta 3.00% " + screen.getString(R.string.applies_to_subtotal),
                "Código " + code + " -$50.00",
                "IVA (16.00%) $187.12",
                "Total $1,356.62"), rows(breakdown));
        // The commission's row used again for the discount shows no subtotal note.
        RecyclerView list = breakdown.findViewById(R.id.recyclerview_payment_details);
        RecyclerView.ViewHolder reused = list.getAdapter().createViewHolder(list, 0);
        // Binding position 2 first leaves the note visible, so GONE after binding 3 shows that
        // every bind sets the note's visibility rather than only showing it.
        list.getAdapter().bindViewHolder(reused, 2);
        list.getAdapter().bindViewHolder(reused, 3);
        assertEquals(View.GONE, reused.itemView.findViewById(R.id.item_incluido_subtotal).getVisibility());
        // The order id is shown upper-cased.
        assertEquals(order.getPid().toUpperCase(), text(breakdown, R.id.text_order_id));
        assertEquals(View.VISIBLE, breakdown.findViewById(R.id.extra_cost_note).getVisibility());

        // The booking screens open the extra costs of the chosen service and payment method.
        Intent extras = new Intent(context, ExtraCostDetailActivity.class)
                .putParcelableArrayListExtra(ExtraKeys.paymentExtraCostKey, new ArrayList<>(order.getExtraCosts()));
        // The extras are copied into an ArrayList because putParcelableArrayListExtra takes only
        // that type.
        ExtraCostDetailActivity extraCosts = Robolectric.buildActivity(ExtraCostDetailActivity.class, extras).setup().get();
        // Only the service and commission rows show here; there is no subtotal, discount, IVA or
        // total row.
        assertEquals(Arrays.asList("Servicio exprés $35.00",
                "Comisión por pago con tarjeta 3.00% " + screen.getString(R.string.applies_to_subtotal)), rows(extraCosts));
    }

    /** The rows of a cost list, all of them: name, value, and the subtotal note where it shows. */
    static List<String> rows(android.app.Activity screen) {
        RecyclerView list = screen.findViewById(R.id.recyclerview_payment_details);
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // A holder is created and bound for each position instead of reading the
            // RecyclerView's children, so rows that were never laid out on screen are included
            // too.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            View row = holder.itemView;
            TextView note = row.findViewById(R.id.item_incluido_subtotal);
            // Each row reads "name value", plus " note" only while the subtotal note is visible.
            rows.add(((TextView) row.findViewById(R.id.item_name)).getText() + " " + ((TextView) row.findViewById(R.id.item_value)).getText()
                    + (note.getVisibility() == View.VISIBLE ? " " + note.getText() : ""));
        }
        return rows;
    }

    @Test
    public void theInvoiceFormOpensForTheOrder() {
        Token token = TestBackend.signIn(context, "pedido.factura@correo.mx");
        String pid = TestOrders.place(context, token.getToken(), "economic", TestOrders.stationaryGas(40, "cash")).getPid();

        OrderDetailActivity screen = open(pid);
        screen.findViewById(R.id.request_invoice).performClick();
        RequestInvoiceActivity invoice = Robolectric.buildActivity(RequestInvoiceActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        WebView form = invoice.findViewById(R.id.webview_invoice);
        // The invoice form's address is the configured base followed by the upper-cased order pid.
        assertEquals(ContactConstants.invoiceUrl + pid.toUpperCase(), shadowOf(form).getLastLoadedUrl());

        // The billing site ends on its confirmation page.
        shadowOf(form).getWebViewClient().onPageFinished(form, "https://www.billing.example/facturacion/confirmacion.html");
        assertEquals(invoice.getString(R.string.invoice_requested), shownInfo());
        // Dismissing the message closes the invoice screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.accept_button).performClick();
        assertTrue(invoice.isFinishing());
    }

    @Test
    public void anotherPersonsOrderIsNotAvailableAndACancelNeedsAReason() {
        Token owner = TestBackend.signIn(context, "pedido.ajeno@correo.mx");
        String pid = TestOrders.place(context, owner.getToken(), "economic", TestOrders.stationaryGas(40, "cash")).getPid();

        // Signing in as a second person replaces the stored session, so the screen below asks for
        // the first person's order under another account.
        TestBackend.signIn(context, "pedido.curioso@correo.mx");
        Intent intent = new Intent(context, OrderDetailActivity.class).putExtra(ExtraKeys.orderPidExtraKey, pid);
        OrderDetailActivity other = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
        TestBackend.await(() -> other.getString(R.string.order_no_available).equals(shownInfo()));
        ShadowDialog.getLatestDialog().findViewById(R.id.accept_button).performClick();
        assertTrue(other.isFinishing());

        // The owner's token is stored again directly instead of signing in once more.
        SharedPrefs.putObject(context, StorageKeys.tokenKey, owner);
        OrderDetailActivity screen = open(pid);
        screen.findViewById(R.id.cancel).performClick();
        Dialog cancelDialog = ShadowDialog.getLatestDialog();
        // With the reason left empty, accept keeps the dialog open, sets an error on the field and
        // sends nothing, so the order stays pending.
        cancelDialog.findViewById(R.id.accept_button).performClick();
        assertTrue(cancelDialog.isShowing());
        assertEquals(screen.getString(R.string.cancellation_reason), ((EditText) cancelDialog.findViewById(R.id.cancel_desc)).getError());
        assertEquals(OrderRoutes.PENDING, TestBackend.server().orders.order(pid).getAsJsonObject("status").get("name").getAsString());

        // Cancelled before any driver took it, it still opens.
        ((EditText) cancelDialog.findViewById(R.id.cancel_desc)).setText("Ya no lo necesito");
        cancelDialog.findViewById(R.id.accept_button).performClick();
        TestBackend.await(() -> screen.getString(R.string.order_canceled).equals(shownInfo()));
        // The order still opens after being cancelled, now with the cancelled status.
        assertEquals(screen.getString(R.string.cancelled), text(open(pid), R.id.status));
    }
}
