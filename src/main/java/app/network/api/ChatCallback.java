/*
 * Declares hooks for two chat operations, sending a message and loading a message list; each has
 * its own failure method taking a code and text.
 */
package app.network.api;

import com.fenmetra.honestidad.dataobject.ChatMessage;
import com.fenmetra.honestidad.dataobject.ChatMessageListItem;

import java.util.List;

/** Sent-message and chat-history callbacks. */
public interface ChatCallback {
    /* ---- chat ---- */
    void onMessageSent(ChatMessage message);

    void onSendError(int errorCode, String errorMessage);

    void onChatMessagesLoaded(List<ChatMessageListItem> messages);

    void onLoadError(int errorCode, String errorMessage);
}
