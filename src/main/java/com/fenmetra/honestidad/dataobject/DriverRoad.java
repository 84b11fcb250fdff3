package com.fenmetra.honestidad.dataobject;

/**
 * Steps of the driver's road for an order.
 */
public class DriverRoad {
}
