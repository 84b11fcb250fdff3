/*
 * String tags naming the two account kinds, person and business.
 */
package com.fenmetra.honestidad.utils;

public class AccountTypes {

    public static String personAccountType = "person";
    public static String businessAccountType = "business";
}
