/*
 * Holds one shared numeric string under the name code.
 */
package com.fenmetra.honestidad.utils;

public class MiscConstants {

    public static String code = "978482";
}
