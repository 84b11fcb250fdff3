package com.fenmetra.honestidad.dataobject;

/**
 * Error body sent by the server, holding the text to show to the user.
 */
public class ErrorMessage {
    /**
     * Getter only; the value comes from the server's error body.
     */
    private String error_message;

    public String getError_message() {
        return error_message;
    }
}
