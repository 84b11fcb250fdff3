package com.fenmetra.honestidad.utils;

/**
 * HTTP status codes handled specially, plus a network timeout in milliseconds.
 */
public class ResponseCodes {
    public static int unauthorizedCode = 401;

    public static int notFoundCode = 404;

    public static int timeoutMillis = 5000;
}
