package com.fenmetra.honestidad.utils;

/**
 * HTTP status codes handled specially, plus the app's local no-network code.
 */
public class ResponseCodes {
    public static int unauthorizedCode = 401;

    public static int notFoundCode = 404;

    // 5000 is the app's local no-network code
    public static int NO_NETWORK = 5000;
}
