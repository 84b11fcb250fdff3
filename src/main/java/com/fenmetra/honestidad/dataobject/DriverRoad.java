package com.fenmetra.honestidad.dataobject;

/**
 * Steps of the driver's road for an order: the route from the driver to the delivery address, as
 * an encoded polyline.
 */
public class DriverRoad {
    private OverviewPolyLine overviewPolyline;

    /**
     * Returns the field as is; it is null if it was never set.
     */
    public OverviewPolyLine getOverviewPolyline() {
        return overviewPolyline;
    }
}
