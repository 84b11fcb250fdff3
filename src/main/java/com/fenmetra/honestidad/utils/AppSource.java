package com.fenmetra.honestidad.utils;

public class AppSource {

    /**
     * Source tag identifying this client.
     */
    public static String appSource = "app";

    /**
     * Same tag as appSource, sent as the order's createdIn.
     */
    public static String PLATFORM = "app";
}
