/*
 * A single integer constant used as a default request code.
 */
package com.fenmetra.honestidad.utils;

public class DefaultRequestCode {

    public static int defaultRequestCode = 2000;
}
