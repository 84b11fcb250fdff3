/*
 * Exposes one message string read-only. There is no setter, so it stays null unless set by direct
 * field access.
 */
package com.fenmetra.honestidad.dataobject;

public class LocationResponse {
    String message;

    public LocationResponse() {
    }

    public String getMessage() {
        return message;
    }
}
