/*
 * Plain holder of order-request values in public fields; Strings default to empty and ids to 0,
 * except order_type, which starts null.
 */
package com.fenmetra.honestidad.dataobject;

public class OrderRequest {
    public String delivery_address = "";
    public String latitude = "";
    public String longitude = "";
    public String size = "";
    public String quantity = "";
    public String delivery_date = "";
    public String payment_method = "";
    public String card_id = "";
    public String order_type;
    public int user_id = 0;
    public int tank_id = 0;
}
