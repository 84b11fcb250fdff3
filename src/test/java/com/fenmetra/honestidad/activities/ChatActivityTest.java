/*
 * Drives the chat screen end to end against the fake backend. An order is placed and accepted, and
 * the driver's first message is stored before the detail screen opens the chat. The test then
 * checks a failed send, a successful send and a message pushed by local broadcast. Each step waits
 * on the list's item count, because history loading and sending finish asynchronously. The outage
 * entry must be put before the failing click, and the same text is then retyped so the next send
 * succeeds.
 */
package com.fenmetra.honestidad.activities;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenmetra.honestidad.R;
import com.fenmetra.honestidad.TestBackend;
import com.fenmetra.honestidad.TestOrders;
import com.fenmetra.honestidad.dataobject.Token;
import com.fenmetra.honestidad.utils.ExtraKeys;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.BackendServer.Reply;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestBackend.server();
    }

    /** The message of each row, with "<" for the driver's (left) and ">" for the client's. */
    private static String row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // A holder is created and bound directly through the adapter, so a row can be read even
        // when the RecyclerView has not laid that position out as a child.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        // The view type is read a second time only to pick the prefix. For example, a driver row
        // reading "Hola" becomes "< Hola".
        return (adapter.getItemViewType(position) == 1 ? "< " : "> ")
                + ((TextView) holder.itemView.findViewById(R.id.chat_message)).getText();
    }

    @Test
    public void theDriversMessagesShowOneIsSentAndAPushedOneShows() {
        Token token = TestBackend.signIn(context, "chat.repartidor@correo.mx");
        String pid = TestOrders.place(context, token.getToken(), "express", TestOrders.stationaryGas(60, "cash")).getPid();
        // Accepting assigns the driver whose first and last name the chat header shows as "Luis
        // Pérez".
        TestBackend.server().orders.accept(pid, "Luis", "Pérez", "5512345678", 19.44, -99.14);
        // The message is stored before the chat opens, so it must come from the history load and
        // become row 0.
        TestBackend.server().orders.driverMessage(pid, "Hola, voy por tu pedido");

        OrderDetailActivity detail = OrderDetailActivityTest.open(pid);
        detail.findViewById(R.id.btn_chat).performClick();
        // The chat is built from the very intent the detail screen started, so the pid and driver
        // name it carries are the ones under test.
        Intent next = shadowOf(detail).getNextStartedActivity();
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, next).setup().get();
        assertEquals("Luis Pérez", ((TextView) chat.findViewById(R.id.driverName)).getText().toString());
        RecyclerView list = chat.findViewById(R.id.recycler_view_chat);
        // History arrives asynchronously, so the test waits for exactly one row before reading it.
        TestBackend.await(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("< Hola, voy por tu pedido", row(list, 0));

        // A send that a failing server answers with a page, not JSON, shows its status.
        TestBackend.server().outages.put("POST messenger/send", new Reply(503, "<html><body><h1>503 Service Unavailable</h1></body></html>"));
        ((EditText) chat.findViewById(R.id.edit_text_chat)).setText("Gracias, aquí te espero");
        chat.findViewById(R.id.send_chat).performClick();
        TestBackend.await(() -> "Service Unavailable".equals(ShadowToast.getTextOfLatestToast()));
        // The failed send must not add a row; the count stays at the single driver message.
        assertEquals(1, list.getAdapter().getItemCount());

        ((EditText) chat.findViewById(R.id.edit_text_chat)).setText("Gracias, aquí te espero");
        chat.findViewById(R.id.send_chat).performClick();
        TestBackend.await(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("> Gracias, aquí te espero", row(list, 1));
        // A successful send empties the input field.
        assertEquals("", ((EditText) chat.findViewById(R.id.edit_text_chat)).getText().toString());
        List<JsonObject> held = TestBackend.server().orders.chat(pid);
        // Index 1 is this send, because the driver's message sits at index 0. Its level name
        // "client" shows the message was stored as the client's.
        assertEquals("client", held.get(1).getAsJsonObject("level").get("name").getAsString());

        // The messaging service hands an open chat the driver's next message.
        String pushed = TestBackend.server().orders.driverMessage(pid, "Ya estoy en tu puerta").get("message").getAsString();
        // The broadcast carries the order pid and the text, as the messaging service would send
        // them. The open chat appends it as row 2.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ExtraKeys.chatFilterKey)
                .putExtra(ExtraKeys.orderPidExtraKey, pid).putExtra(ExtraKeys.chatMessageKey, pushed));
        TestBackend.await(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("< Ya estoy en tu puerta", row(list, 2));
    }
}
