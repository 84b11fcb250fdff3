package com.fenmetra.honestidad.dataobject;

/**
 * Chat message that is sent to the server and returned by it.
 */
public class ChatMessage {
}
