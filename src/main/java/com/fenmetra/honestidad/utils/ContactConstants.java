/*
 * Support contact numbers and email, plus an invoice page URL that ends in id= so that appending
 * an id completes the query.
 */
package com.fenmetra.honestidad.utils;

public class ContactConstants {

    public static String supportPhone = "+520000000000";

    public static String landlinePhone = "0000000000";

    public static String supportEmail = "support@app.example";

    public static String invoiceUrl = "https://www.app.example/facturacion?id=";
}
