/*
 * Field-only holder of order details, with no accessors, constructors or parceling.
 */
package com.fenmetra.honestidad.dataobject;

public class OrderDetail {

    PaymentMethod paymentMethod;
    ServiceType serviceType;
    Status status;
    Driver driver;
    String pid, programmedDate, address, reference;
    double latitude, longitude;
}
