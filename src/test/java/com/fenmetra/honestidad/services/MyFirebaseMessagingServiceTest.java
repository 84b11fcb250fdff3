/*
 * Feeds MyFirebaseMessagingService push messages the way the Firebase host does and follows the
 * notifications it posts. push() packs a notification into an intent, with title and body under
 * RemoteMessage's keys and every other field as a string extra. It delivers that intent by
 * building and starting the service, then reads the first posted notification's content intent so
 * the test can open the screen it targets. The single test covers an order update, a promotion, an
 * order message that is not a chat, chat messages with the chat screen open and then closed, and
 * the storing of a new FCM token.
 */
package com.fenmetra.honestidad.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenmetra.honestidad.R;
import com.fenmetra.honestidad.TestBackend;
import com.fenmetra.honestidad.TestOrders;
import com.fenmetra.honestidad.activities.ChatActivity;
import com.fenmetra.honestidad.activities.IntParcelable;
import com.fenmetra.honestidad.activities.NotificationActivity;
import com.fenmetra.honestidad.activities.OrderDetailActivity;
import com.fenmetra.honestidad.dataobject.Token;
import com.fenmetra.honestidad.dataobject.TokenFcm;
import com.fenmetra.honestidad.utils.ExtraKeys;
import com.fenmetra.honestidad.utils.SharedPrefs;
import com.fenmetra.honestidad.utils.StorageKeys;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNotificationManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = context.getSystemService(NotificationManager.class);
    /**
     * The shadow of the same manager lets the test read every notification the service posted.
     */
    private final ShadowNotificationManager posted = shadowOf(manager);

    @Before
    public void setUp() {
        TestBackend.server();
    }

    /** Hands the service an intent as the Firebase host does. */
    private static void deliver(Intent intent) {
        // The service is created and given one start command, with flags 0 and start id 1,
        // carrying the message intent.
        Robolectric.buildService(MyFirebaseMessagingService.class, intent).create().startCommand(0, 1);
    }

    /**
     * Pushes a notification as a message (its title and body to show, the rest as data), and
     * returns the screen that the notification shown opens, or null when none shows.
     */
    private Intent push(JsonObject notification) {
        // Clearing first means get(0) below belongs to this push, and an empty list means this
        // push showed nothing.
        manager.cancelAll();
        Intent message = new Intent().putExtra(RemoteMessage.TITLE, notification.get("title").getAsString())
                .putExtra(RemoteMessage.BODY, notification.get("body").getAsString());
        // getAsString needs a primitive, so a nested object or array among the extra fields would
        // throw.
        for (String key : notification.keySet()) {
            if (!key.equals("title") && !key.equals("body")) {
                message.putExtra(key, notification.get(key).getAsString());
            }
        }
        deliver(message);
        if (posted.getAllNotifications().isEmpty()) {
            return null;
        }
        Notification shown = posted.getAllNotifications().get(0);
        assertEquals(notification.get("title").getAsString(), shown.extras.getString(Notification.EXTRA_TITLE));
        // The saved intent inside the PendingIntent is the screen the notification would open.
        return shadowOf(shown.contentIntent).getSavedIntent();
    }

    /** The newest notification that the server recorded for the person. */
    private static JsonObject newest(Token token) {
        // get(0) throws if the server recorded no notification for the person.
        return TestBackend.server().orders.notificationsOf(token.getPerson().getPid()).get(0);
    }

    @Test
    public void pushesShowNotificationsThatOpenTheirScreensAndATokenIsStored() {
        Token token = TestBackend.signIn(context, "avisos.push@correo.mx");
        // A 25-unit stationary-gas express order paid in cash gives the pushes an order pid to
        // refer to.
        String pid = TestOrders.place(context, token.getToken(), "express", TestOrders.stationaryGas(25, "cash")).getPid();
        // Accepting the order records a notification and sets the driver whose name the chat
        // screen later shows.
        TestBackend.server().orders.accept(pid, "Luis", "Pérez", "5512345678", 19.44, -99.14);
        // The app is open, on its notifications.
        Robolectric.buildActivity(NotificationActivity.class).setup();

        // The server's notifications of the order come as push messages.
        Intent order = push(newest(token));
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, order).setup().get();
        // The detail screen loads asynchronously, so the test waits until its status reads
        // accepted.
        TestBackend.await(() -> detail.getString(R.string.accepted).equals(((TextView) detail.findViewById(R.id.status)).getText().toString()));

        JsonObject promotion = new JsonObject();
        promotion.addProperty("title", "Promoción");
        promotion.addProperty("body", "Tu segundo garrafón a mitad de precio");
        promotion.addProperty(ExtraKeys.notificationTypeKey, "PROMO");
        Intent other = push(promotion);
        assertEquals(NotificationActivity.class.getName(), other.getComponent().getClassName());
        // A message about the order that is no chat message opens the notifications.
        JsonObject rating = new JsonObject();
        rating.addProperty("title", "Califica tu pedido");
        rating.addProperty("body", "¿Cómo estuvo tu entrega?");
        rating.addProperty(ExtraKeys.orderPidKey, pid);
        assertEquals(NotificationActivity.class.getName(), push(rating).getComponent().getClassName());

        TestBackend.server().orders.driverMessage(pid, "Voy en camino");
        Intent chat = push(newest(token));
        // A chat push opens the chat for that order pid.
        assertEquals(pid, chat.getStringExtra(ExtraKeys.orderPidExtraKey));
        ActivityController<ChatActivity> chatScreen = Robolectric.buildActivity(ChatActivity.class, chat).setup();
        ChatActivity screen = chatScreen.get();
        assertEquals("Luis Pérez", ((TextView) screen.findViewById(R.id.driverName)).getText().toString());
        RecyclerView messages = screen.findViewById(R.id.recycler_view_chat);
        // The server's first driver message is the one item the chat list loads.
        TestBackend.await(() -> messages.getAdapter().getItemCount() == 1);

        // With the chat in front, the message goes into it and no notification shows.
        TestBackend.server().orders.driverMessage(pid, "Ya llegué");
        // While the chat screen is resumed, the service posts nothing and the message still
        // reaches the open list, which grows to two items.
        assertNull(push(newest(token)));
        TestBackend.await(() -> messages.getAdapter().getItemCount() == 2);
        assertEquals(5, SharedPrefs.getObject(context, "notification", IntParcelable.class).getValue());

        // With the app closed, a message shows again.
        chatScreen.pause().stop().destroy();
        TestBackend.server().orders.driverMessage(pid, "Estoy afuera");
        assertEquals(pid, push(newest(token)).getStringExtra(ExtraKeys.orderPidExtraKey));

        // A new-token intent goes through the same start-command path as messages.
        deliver(new Intent(FirebaseMessagingService.ACTION_NEW_TOKEN).putExtra(FirebaseMessagingService.EXTRA_TOKEN, "fcm-123"));
        TokenFcm stored = SharedPrefs.getObject(context, StorageKeys.fcmTokenObjectKey, TokenFcm.class);
        assertEquals("fcm-123", stored.getToken());
        assertFalse(stored.isSend());
        // The stored object also carries a device id that begins with "c-", and the token is kept
        // a second time as a plain string.
        assertTrue(stored.getDeviceId().startsWith("c-"));
        assertEquals("fcm-123", SharedPrefs.getString(context, StorageKeys.fcmTokenKey));
    }
}
