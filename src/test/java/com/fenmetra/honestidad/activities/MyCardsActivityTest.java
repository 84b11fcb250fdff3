/*
 * Tests deleting a card by swiping its row. Cancelling the confirmation keeps the card. A deletion
 * the server refuses shows the server's message and puts the row back. A confirmed deletion
 * removes the card on the server and shows the empty-list text. swipeFirstRow sends real touch
 * events, so the list's swipe handling sees an actual drag, and it runs the main looper afterwards
 * so animations and posted callbacks finish before the checks. The HTTP log is taken before
 * sign-in and is finally checked to hold no bearer token.
 */
package com.fenmetra.honestidad.activities;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenmetra.honestidad.R;
import com.fenmetra.honestidad.TestBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import backend.BackendServer.Reply;

import static com.fenmetra.honestidad.activities.AddCardActivityTest.shownInfo;
import static com.fenmetra.honestidad.activities.AddCardActivityTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyCardsActivityTest {

    @Before
    public void setUp() {
        TestBackend.server();
    }

    /** Drags the first row to the left edge with the finger, as a user swipes it away. */
    private static void swipeFirstRow(RecyclerView list) {
        // Row 0 must already be laid out; the test waits for the adapter and runs the looper
        // before the first swipe.
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        float y = row.getTop() + row.getHeight() / 2f;
        // The drag starts 5 px inside the right edge, at the row's vertical middle.
        float x = list.getWidth() - 5;
        long start = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves, 10 ms apart, each a tenth of the start x further left. With a width of 1000:
        // x starts at 995, falls by 99.5 per step, and reaches 0 on the tenth.
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(start, start + i * 10, MotionEvent.ACTION_MOVE, x - i * x / 10, y, 0));
        }
        // The finger lifts at the left edge 110 ms after it went down.
        list.dispatchTouchEvent(MotionEvent.obtain(start, start + 110, MotionEvent.ACTION_UP, 0, y, 0));
        // One second of looper time lets the swipe animation end and the confirmation dialog
        // appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void aSwipedCardIsDeletedAfterConfirmingAndKeptOnCancel() {
        // Taken before sign-in, so every request the test makes is in the log.
        List<String> logged = TestBackend.httpLog();
        String pid = signIn("borrar.tarjeta@correo.mx");
        // The card's id is kept to key the DELETE outage below.
        String id = TestBackend.server().cards.addCard(pid, "mastercard", "4444", "Luis Pérez").get("id").getAsString();
        MyCardsActivity screen = Robolectric.buildActivity(MyCardsActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView_cards);
        TestBackend.await(() -> list.getAdapter().getItemCount() == 1);
        // A short idle lets the first layout settle, so the row has its final position before it
        // is dragged.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        swipeFirstRow(list);
        assertEquals(screen.getString(R.string.ask_delete_card), shownInfo());
        // Cancelling must restore the row with no request sent: the card is still both on the
        // server and in the adapter.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, TestBackend.server().cards.cardsOf(pid).size());
        assertEquals(1, list.getAdapter().getItemCount());

        // A deletion that the server refuses shows its message, and the row shows again.
        TestBackend.server().outages.put("DELETE cards/" + id, new Reply(500, "{\"error_message\":\"No se pudo eliminar la tarjeta\"}"));
        // The server answers the DELETE with 500, and its error_message field is what the dialog
        // must show.
        swipeFirstRow(list);
        ShadowDialog.getLatestDialog().findViewById(R.id.accept_button).performClick();
        TestBackend.await(() -> "No se pudo eliminar la tarjeta".equals(shownInfo()));
        ShadowDialog.getLatestDialog().findViewById(R.id.accept_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Drawn as on the device, where a row still swiped is drawn moved out of the list.
        list.draw(new Canvas(Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888)));
        // After the refusal the row is drawn back in place, with no horizontal offset left from
        // the swipe.
        assertEquals(0, list.findViewHolderForAdapterPosition(0).itemView.getTranslationX(), 0);
        assertEquals(1, TestBackend.server().cards.cardsOf(pid).size());

        swipeFirstRow(list);
        ShadowDialog.getLatestDialog().findViewById(R.id.accept_button).performClick();
        // With the outage key still in place, the DELETE now succeeds, and the screen reports the
        // deletion.
        TestBackend.await(() -> screen.getString(R.string.card_deleted).equals(shownInfo()));
        assertTrue(TestBackend.server().cards.cardsOf(pid).isEmpty());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.empty_cards_text).getVisibility());
        // No logged line contains "Bearer", so the authorization header never reaches the log.
        assertFalse(logged.stream().anyMatch(line -> line.contains("Bearer")));
    }
}
