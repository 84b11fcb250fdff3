package com.fenmetra.honestidad.dataobject;

/**
 * Chat message that is sent to the server and returned by it.
 */
public class ChatMessage {
    private String orderPid;
    private String message;
    /**
     * Never set by this class; it is filled only when a message is read back.
     */
    private String createdAt;

    public ChatMessage(String orderPid, String message) {
        this.orderPid = orderPid;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public String getCreatedAt() {
        return createdAt;
    }
}
