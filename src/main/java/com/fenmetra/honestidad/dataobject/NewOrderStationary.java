/*
 * Plain holder for an order request with coordinates, a programmed date string and a list of
 * RequestedTanksS entries. Unlike NewOrder it is not Parcelable and has no constructor of its own.
 */
package com.fenmetra.honestidad.dataobject;

import java.util.List;

public class NewOrderStationary {

    public double latitude, longitude;
    public String programmedDate;
    /**
     * Public and also exposed through the setter. The getter hands back this same list reference.
     */
    public List<RequestedTanksS> requestedTanks;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getProgrammedDate() {
        return programmedDate;
    }

    public List<RequestedTanksS> getRequestedTanks() {
        return requestedTanks;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setProgrammedDate(String programmedDate) {
        this.programmedDate = programmedDate;
    }

    public void setRequestedTanks(List<RequestedTanksS> requestedTanks) {
        this.requestedTanks = requestedTanks;
    }
}
