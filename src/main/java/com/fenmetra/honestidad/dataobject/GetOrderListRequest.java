/*
 * Holds a single public int user_id, which is 0 until assigned.
 */
package com.fenmetra.honestidad.dataobject;

public class GetOrderListRequest {

    public int user_id;
}
