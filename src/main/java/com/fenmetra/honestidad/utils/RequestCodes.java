/*
 * Distinct integer request codes, one per kind of request, such as location, call, camera or
 * payment. Because no two share a value, one result handler can tell from the code alone which
 * request a reply belongs to.
 */
package com.fenmetra.honestidad.utils;

public class RequestCodes {
    /**
     * None of these values collide with DefaultRequestCode's 2000.
     */
    public static int requestCodeLocation = 100;

    public static int requestCodeCall     = 101;

    public static int requestCodeStorage  = 102;

    public static int requestCodeCamera   = 106;

    public static int requestCodeGallery  = 108;

    public static int requestCodeChat  = 120;

    public static int requestCodeMap  = 121;

    public static int requestCodePayment  = 122;

    public static int requestCodeOrder  = 124;

    public static int requestCodeRating  = 130;

    public static int requestCodeAddress  = 133;

    public static int requestCodeSignIn  = 134;

    public static int requestCodeSignUp  = 135;

    public static int requestCodeProfile  = 136;

    public static int requestCodeCard  = 137;

    public static int requestCodeInvoice  = 140;

    public static int requestCodeScan  = 141;

}
