package com.fenmetra.honestidad.utils;

public class AppSource {

    /**
     * Source tag identifying this client.
     */
    public static String appSource = "app";
}
