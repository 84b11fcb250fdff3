package com.fenmetra.honestidad.dataobject;

/**
 * Request body for adding a card: the Openpay card token and the device session id.
 */
public class AddCardRequest {
    /**
     * Write-only: setters fill it before it is sent, and nothing here reads it back.
     */
    private String token_id;
    private String device_session_id;

    public void setDevice_session_id(String device_session_id) {
        this.device_session_id = device_session_id;
    }

    public void setToken_id(String token_id) {
        this.token_id = token_id;
    }
}
