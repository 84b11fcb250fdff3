/*
 * Carries an order id and a user id as two public ints.
 */
package com.fenmetra.honestidad.dataobject;

public class OrderDetailRequest {
    public int order_id,user_id;
}
