package com.fenmetra.honestidad.utils;

/**
 * HTTP status codes handled specially, plus a network timeout in milliseconds.
 */
public class ResponseCodes {
    public static int unauthorizedCode = 401;

    public static int notFoundCode = 404;

    public static int timeoutMillis = 5000;

    // Codes compared by the order screens; 5000 is the app's local no-network code
    public static int NO_INTERNET = 5000;

    public static int NO_NETWORK = 5000;

    public static int UNAUTHORIZED = 401;

    public static int WARNING = 404;
}
