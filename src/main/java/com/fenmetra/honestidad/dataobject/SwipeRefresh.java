/*
 * Groups a title with rank and offset integers as public fields, with no methods.
 */
package com.fenmetra.honestidad.dataobject;

public class SwipeRefresh {
    public  String title;
    public int rank;
    public int offset;
}
