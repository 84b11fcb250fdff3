/*
 * Tests the notifications screen in Robolectric against the test backend. Each test signs a client
 * in and places an order through TestOrders, then has the backend act as the driver by accepting
 * it or sending messages. It then builds the screen and checks its list, which loads a page at a
 * time from the server. Tapping a row shows its message in a dialog, and the test checks whether
 * closing that dialog leaves the screen or keeps it open.
 */
package com.fenmetra.honestidad.activities;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenmetra.honestidad.R;
import com.fenmetra.honestidad.TestBackend;
import com.fenmetra.honestidad.TestOrders;
import com.fenmetra.honestidad.dataobject.Token;
import com.fenmetra.honestidad.utils.SharedPrefs;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import lib.badge.util.BadgeHelper;

import static com.fenmetra.honestidad.activities.AddCardActivityTest.shownInfo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Reaches the test backend before each test, so the sign-in and order calls that follow
        // have a server to talk to.
        TestBackend.server();
    }

    @Test
    public void notificationsPageAndAnOrderOneOpensItsDetail() {
        Token token = TestBackend.signIn(context, "mis.notificaciones@correo.mx");
        // None yet: the server's 404 is an empty list.
        NotificationActivity empty = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        TestBackend.await(() -> empty.findViewById(R.id.no_notification).getVisibility() == View.VISIBLE);

        String pid = TestOrders.place(context, token.getToken(), "express", TestOrders.stationaryGas(20, "cash")).getPid();
        TestBackend.server().orders.accept(pid, "Luis", "Pérez", "5512345678", 19.44, -99.14);
        // Ten messages plus the acceptance make eleven notifications, and the first page holds ten
        // of them, newest first.
        for (int i = 1; i <= 10; i++) {
            TestBackend.server().orders.driverMessage(pid, "Mensaje " + i);
        }
        // An unread count of 3 is stored under "notification", so that opening the screen has a
        // count to clear and a badge to reset to 0.
        IntParcelable unread = new IntParcelable();
        unread.setValue(3);
        SharedPrefs.putObject(context, "notification", unread);

        NotificationActivity screen = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.notification_active);
        TestBackend.await(() -> list.getAdapter().getItemCount() == 10);
        List<String> notices = MyOrdersActivityTest.notices(list.getAdapter());
        // Loading the page removed the stored count.
        assertNull(SharedPrefs.getString(context, "notification"));
        // The most recent broadcast is the badge update, sent with a count of 0.
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals(0, sent.get(sent.size() - 1).getIntExtra("badge_count", -1));
        assertEquals(BadgeHelper.ACTION, sent.get(sent.size() - 1).getAction());
        TextView newest = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.body);
        assertEquals("Mensaje 10", newest.getText().toString());

        // The oldest, the driver's acceptance, is on the next page. The network drops as it is
        // asked for; once it is back, scrolling to the end asks again.
        ConnectivityManager network = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connected = network.getActiveNetworkInfo();
        // A null active network makes the screen see no connection when it asks for the next page.
        shadowOf(network).setActiveNetworkInfo(null);
        list.scrollBy(0, 100000);
        // The failed request adds no row, so the count stays at ten.
        TestBackend.await(() -> list.getAdapter().getItemCount() == 10);
        shadowOf(network).setActiveNetworkInfo(connected);
        // Scrolls back up first so that the next scroll reaches the end again and asks for the
        // page once more.
        list.scrollBy(0, -300);
        list.scrollBy(0, 100000);
        TestBackend.await(() -> list.getAdapter().getItemCount() == 11 && list.getAdapter().getItemViewType(10) == 0);
        // The notice pattern appears once for the dropped request and again for the retry, and
        // only the retry ends with a final entry for position 10.
        assertEquals(Arrays.asList("*", "-10,1", "*", "-10,1", "+10,1"), notices);

        list.scrollToPosition(10);
        // A view holder exists only for a laid-out row, so the test waits for position 10 to be
        // laid out after the scroll.
        TestBackend.await(() -> list.findViewHolderForAdapterPosition(10) != null);
        list.findViewHolderForAdapterPosition(10).itemView.findViewById(R.id.container).performClick();
        // The message names the driver that the backend's accept call was given.
        assertEquals("Luis Pérez llevará tu pedido.", shownInfo());
        // Closing the dialog of an acceptance finishes this screen and starts the order's detail,
        // which is then built from the queued intent.
        ShadowDialog.getLatestDialog().findViewById(R.id.accept_button).performClick();
        assertTrue(screen.isFinishing());
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        TestBackend.await(() -> detail.getString(R.string.accepted).equals(OrderDetailActivityTest.text(detail, R.id.status)));
    }

    @Test
    public void aNotificationWithNoTypeOrOptionShowsItsMessage() {
        Token token = TestBackend.signIn(context, "aviso.sin.tipo@correo.mx");
        String pid = TestOrders.place(context, token.getToken(), "express", TestOrders.stationaryGas(20, "cash")).getPid();
        TestBackend.server().orders.accept(pid, "Luis", "Pérez", "5512345678", 19.44, -99.14);
        // The server sent this one with no type or option.
        JsonObject sent = TestBackend.server().orders.notificationsOf(token.getPerson().getPid()).get(0);
        sent.remove("notificationType");
        sent.remove("option");

        NotificationActivity screen = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.notification_active);
        TestBackend.await(() -> list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.container).performClick();
        assertEquals("Luis Pérez llevará tu pedido.", shownInfo());
        ShadowDialog.getLatestDialog().findViewById(R.id.accept_button).performClick();
        // With no type, closing the dialog leaves the screen open, unlike the acceptance in the
        // first test, which opens the detail.
        assertFalse(screen.isFinishing());
    }
}
