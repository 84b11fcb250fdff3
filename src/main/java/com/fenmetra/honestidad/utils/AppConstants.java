/*
 * App-wide name and version constants shared as static fields.
 */
package com.fenmetra.honestidad.utils;

public class AppConstants {

    public static String appName = "fenmetra";

    public static int versionCode = 1;
}
