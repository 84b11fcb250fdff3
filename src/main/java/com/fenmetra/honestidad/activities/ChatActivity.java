/*
 * Shows and sends the chat messages of one order. onCreate reads the order pid, builds the list
 * and starts loadChatList. ChatPresenter's callbacks replace the list on load, append the client's
 * own message once the server confirms it, and report errors by code. Between onResume and
 * onPause, a local broadcast receiver appends this order's driver messages to the same list.
 */
package com.fenmetra.honestidad.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenmetra.honestidad.R;
import com.fenmetra.honestidad.dataobject.ChatMessage;
import com.fenmetra.honestidad.dataobject.ChatMessageListItem;
import com.fenmetra.honestidad.utils.DialogHelper;
import com.fenmetra.honestidad.utils.ExtraKeys;
import com.fenmetra.honestidad.utils.ResponseCodes;

import app.adapter.ChatAdapter;
import app.network.api.ChatCallback;
import app.presenter.ChatPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat of one order with its driver, opened with the order's pid and, when known, the
 * driver's name. It loads the order's messages, sends the client's, and shows a driver's message
 * as soon as the messaging service broadcasts it, while the screen is in front.
 */
public class ChatActivity extends AppActivity implements ChatCallback {
    private ChatPresenter presenter;
    private DialogHelper helper;
    private String orderPid;
    /**
     * Shared by the adapter and every update: loads clear and refill it, while sends and pushes
     * append to it.
     */
    private final List<ChatMessageListItem> messages = new ArrayList<>();
    private ChatAdapter adapter;
    private RecyclerView chatList;
    private EditText messageInput;

    /** A pushed message of this order, from its driver. */
    private final BroadcastReceiver chatReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Pushes for other orders are ignored; a push for this one is shown with no creation
            // time and marked as the driver's.
            if (orderPid.equals(intent.getStringExtra(ExtraKeys.orderPidExtraKey))) {
                showMessage(new ChatMessageListItem(intent.getStringExtra(ExtraKeys.chatMessageKey), null, "driver"));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        helper = new DialogHelper(this);
        orderPid = getIntent().getStringExtra(ExtraKeys.orderPidExtraKey);
        // Without an order pid there is nothing to load or send, so the screen closes before the
        // presenter is built.
        if (orderPid == null) {
            finish();
            return;
        }
        String driverName = getIntent().getStringExtra(ExtraKeys.driverNameKey);
        if (!TextUtils.isEmpty(driverName)) {
            ((TextView) findViewById(R.id.driverName)).setText(driverName.trim());
        }
        chatList = findViewById(R.id.recycler_view_chat);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Stacking from the end keeps a short list at the bottom, next to the input.
        layoutManager.setStackFromEnd(true);
        chatList.setLayoutManager(layoutManager);
        adapter = new ChatAdapter(messages);
        chatList.setAdapter(adapter);
        messageInput = findViewById(R.id.edit_text_chat);

        findViewById(R.id.back_container).setOnClickListener(view -> finish());
        findViewById(R.id.send_chat).setOnClickListener(view -> {
            // The text is trimmed, and blank input sends nothing. The field is cleared only in
            // onMessageSent, so the text survives a failed send.
            String text = messageInput.getText().toString().trim();
            if (!text.isEmpty()) {
                presenter.sendChat(new ChatMessage(orderPid, text));
            }
        });

        presenter = new ChatPresenter(this, this, getSavedToken(this).getToken());
        presenter.loadChatList(orderPid);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The receiver is registered only while the screen is in front. A message broadcast while
        // paused is not added, and the list is reloaded only in onCreate.
        LocalBroadcastManager.getInstance(this).registerReceiver(chatReceiver, new IntentFilter(ExtraKeys.chatFilterKey));
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(chatReceiver);
    }

    private void showMessage(ChatMessageListItem message) {
        messages.add(message);
        // The new item sits at the last index; for example, with 4 messages already shown it is
        // inserted at index 4 and scrolled to.
        adapter.notifyItemInserted(messages.size() - 1);
        chatList.scrollToPosition(messages.size() - 1);
    }

    @Override
    public void onMessageSent(ChatMessage message) {
        messageInput.setText("");
        // Shown from the returned message with the server's creation time and marked as the
        // client's.
        showMessage(new ChatMessageListItem(message.getMessage(), message.getCreatedAt(), "client"));
    }

    @Override
    public void onSendError(int errorCode, String errorMessage) {
        showError(errorCode, errorMessage);
    }

    @Override
    public void onChatMessagesLoaded(List<ChatMessageListItem> loaded) {
        messages.clear();
        messages.addAll(loaded);
        adapter.notifyDataSetChanged();
        // Scrolls only when there is something to show, since the last index of an empty list
        // would be -1.
        if (!messages.isEmpty()) {
            chatList.scrollToPosition(messages.size() - 1);
        }
    }

    @Override
    public void onLoadError(int errorCode, String errorMessage) {
        showError(errorCode, errorMessage);
    }

    private void showError(int errorCode, String errorMessage) {
        // An unauthorized code logs out through DialogHelper, a network failure shows the app's
        // network text, and any other code shows the message received.
        if (errorCode == ResponseCodes.unauthorizedCode) {
            helper.logout(this);
        } else if (errorCode == ResponseCodes.NO_NETWORK) {
            Toast.makeText(this, getString(R.string.server_nerwork), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
        }
    }
}
