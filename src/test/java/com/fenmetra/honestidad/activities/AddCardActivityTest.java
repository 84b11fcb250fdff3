/*
 * These screen tests sign a person in through TestBackend, which stores a session token and
 * returns the person's pid. They fill AddCardActivity's form, press save, and wait with
 * saveAndWaitForTheMessage until an info dialog shows. They then compare its text with the app's
 * strings and check the backend's card store for that pid. shownInfo also asserts that the message
 * sits on an opaque panel, so every message check covers readability too. One test follows the
 * card into MyCardsActivity's list, one feeds a CardIO scan result, and one walks the rejection
 * messages and a server outage.
 */
package com.fenmetra.honestidad.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenmetra.honestidad.R;
import com.fenmetra.honestidad.TestBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Calendar;

import backend.BackendServer.Reply;
import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

import static com.fenmetra.honestidad.activities.OrderDetailActivityTest.text;
import static com.fenmetra.honestidad.activities.WaterJugOrderBookingActivityTest.choose;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddCardActivityTest {

    @Before
    public void setUp() {
        TestBackend.server();
    }

    /**
     * Returns the pid because the backend's card store is queried by person.
     */
    static String signIn(String email) {
        return TestBackend.signIn(RuntimeEnvironment.getApplication(), email).getPerson().getPid();
    }

    /**
     * Sets the text directly, with no key events, as a fast way to fill a field.
     */
    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The text of the info dialog on screen, or null. */
    static String shownInfo() {
        // This is the most recently created dialog, so a closed one is ignored by the isShowing
        // check below.
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The lookup is null when the latest dialog has no view with the info id.
        TextView info = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(R.id.info);
        if (info != null) {
            // A message whose ancestors have no opaque background fails the test here.
            assertTrue("The message has no panel under it", onOpaquePanel(info));
        }
        return info == null ? null : info.getText().toString();
    }

    /** Whether the view or one of its parents paints a solid background. */
    private static boolean onOpaquePanel(View view) {
        // Climbs through parents until the parent is no longer a View, which happens at the top of
        // the window.
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            // Only a ColorDrawable with alpha 255 counts. For example, alpha 128 or any other
            // drawable type keeps climbing.
            if (v.getBackground() instanceof ColorDrawable && ((ColorDrawable) v.getBackground()).getAlpha() == 255) {
                return true;
            }
        }
        return false;
    }

    /**
     * This clicks save and then polls, idling the main looper, until an info dialog is showing. It
     * returns that dialog's text.
     */
    static String saveAndWaitForTheMessage(AddCardActivity screen) {
        screen.findViewById(R.id.button_save_card).performClick();
        TestBackend.await(() -> shownInfo() != null);
        return shownInfo();
    }

    @Test
    public void aTypedCardIsSavedAndShowsInMyCards() {
        String pid = signIn("tarjeta.tecleada@correo.mx");
        // MyCards is built first so that the add-card screen is opened from its button's intent,
        // as a user would open it.
        ActivityController<MyCardsActivity> myCards = Robolectric.buildActivity(MyCardsActivity.class).setup();
        myCards.get().findViewById(R.id.button_add_card).performClick();
        // The intent is captured rather than launched, and then used to build AddCardActivity.
        Intent next = shadowOf(myCards.get()).getNextStartedActivity();
        AddCardActivity screen = Robolectric.buildActivity(AddCardActivity.class, next).setup().get();

        type(screen, R.id.card_number_text, "4242424242424242");
        type(screen, R.id.card_name_text, "Ana López");
        // Positions 11 and 3 on the month and year lists are the same expiry the rejection test
        // uses as valid.
        choose(screen, R.id.month_container, 11);
        choose(screen, R.id.year_container, 3);
        type(screen, R.id.card_cvv_text, "123");

        assertEquals(screen.getString(R.string.card_added), saveAndWaitForTheMessage(screen));
        // Exactly one card is stored for this person, with its brand derived from the 4242 number.
        assertEquals(1, TestBackend.server().cards.cardsOf(pid).size());
        assertEquals("visa", TestBackend.server().cards.cardsOf(pid).get(0).get("brand").getAsString());
        // Accepting the confirmation closes the add-card screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.accept_button).performClick();
        assertTrue(screen.isFinishing());

        // Pausing and resuming makes MyCards fetch the list again.
        myCards.pause().resume();
        RecyclerView list = myCards.get().findViewById(R.id.recyclerView_cards);
        TestBackend.await(() -> list.getAdapter().getItemCount() == 1);
        // A short idle lets the list lay out its row so that a view holder exists at position 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        // The row shows the masked number with its last four digits, and the holder's name in the
        // card_type view.
        assertEquals("**** 4242", ((TextView) row.itemView.findViewById(R.id.card_number)).getText().toString());
        assertEquals("Ana López", ((TextView) row.itemView.findViewById(R.id.card_type)).getText().toString());
    }

    @Test
    public void aScannedCardFillsTheFormAndIsSaved() {
        String pid = signIn("tarjeta.escaneada@correo.mx");
        AddCardActivity screen = Robolectric.buildActivity(AddCardActivity.class).setup().get();
        // Two years ahead, so the scanned expiry lies in the future.
        int year = Calendar.getInstance().get(Calendar.YEAR) + 2;

        screen.findViewById(R.id.scan_card).performClick();
        // The scan button must start CardIOActivity for a result. receiveResult then delivers a
        // scanned card as if the scan had finished.
        ShadowActivity.IntentForResult scan = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(CardIOActivity.class.getName(), scan.intent.getComponent().getClassName());
        Intent result = new Intent().putExtra(CardIOActivity.EXTRA_SCAN_RESULT,
                new CreditCard("5555555555554444", 8, year, null, null, null));
        shadowOf(screen).receiveResult(scan.intent, Activity.RESULT_OK, result);

        assertEquals("5555555555554444", text(screen, R.id.card_number_text));
        // Month 8 appears as "8", with no leading zero.
        assertEquals("8", text(screen, R.id.month_text));
        assertEquals(String.valueOf(year), text(screen, R.id.year_text));
        type(screen, R.id.card_name_text, "Luis Pérez");
        type(screen, R.id.card_cvv_text, "321");
        assertEquals(screen.getString(R.string.card_added), saveAndWaitForTheMessage(screen));
        assertEquals("mastercard", TestBackend.server().cards.cardsOf(pid).get(0).get("brand").getAsString());
        // The backend keeps only the last four digits of the number.
        assertEquals("4444", TestBackend.server().cards.cardsOf(pid).get(0).get("card_number").getAsString());
    }

    @Test
    public void whatTheCardChecksRejectShowsTheAppsMessageAndNothingIsSaved() {
        String pid = signIn("tarjeta.rechazada@correo.mx");
        AddCardActivity screen = Robolectric.buildActivity(AddCardActivity.class).setup().get();

        // Saving the empty form stops at the card number check first.
        assertEquals(screen.getString(R.string.enter_card_number), saveAndWaitForTheMessage(screen));
        // Differs from the accepted test number only in its last digit.
        type(screen, R.id.card_number_text, "4242424242424241");
        assertEquals(screen.getString(R.string.invalid_card_number), saveAndWaitForTheMessage(screen));
        type(screen, R.id.card_number_text, "378282246310005");
        type(screen, R.id.card_name_text, "Ana López");
        type(screen, R.id.card_cvv_text, "123");
        // With this 15-digit number a 3-digit CVV is refused, and the next line's 4 digits pass.
        assertEquals(screen.getString(R.string.invalid_cvv), saveAndWaitForTheMessage(screen));
        type(screen, R.id.card_cvv_text, "1234");
        // A month of this year that has passed; in January every expiry on the lists is valid.
        int pastMonth = Calendar.getInstance().get(Calendar.MONTH) - 1;
        // Calendar.MONTH starts at 0. In March it is 2, so pastMonth is 1 (February). In January
        // it is -1 and the step is skipped.
        if (pastMonth >= 0) {
            choose(screen, R.id.year_container, 0);
            choose(screen, R.id.month_container, pastMonth);
            assertEquals(screen.getString(R.string.exp_date_error), saveAndWaitForTheMessage(screen));
        }
        // A server that fails with an empty reply: its status shows.
        choose(screen, R.id.month_container, 11);
        choose(screen, R.id.year_container, 3);
        // The backend answers POST cards with status 502 and an empty body. With no text in the
        // body, the screen shows the status's reason phrase.
        TestBackend.server().outages.put("POST cards", new Reply(502, ""));
        assertEquals("Bad Gateway", saveAndWaitForTheMessage(screen));

        // Idles a further second so that any late request would land before the store is checked
        // for no card.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(TestBackend.server().cards.cardsOf(pid).isEmpty());
    }
}
