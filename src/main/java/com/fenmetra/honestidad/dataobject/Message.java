/*
 * Holds a message and an int status as public fields with getters; status is 0 until assigned.
 */
package com.fenmetra.honestidad.dataobject;

public class Message {

    public String message;

    public int status;

    public Message() {

    }

    public String getMessage() {
        return message;
    }

    public int getStatus() {
        return status;
    }
}
