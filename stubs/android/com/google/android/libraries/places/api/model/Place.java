package com.google.android.libraries.places.api.model;

import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;

/**
 * Stand-in for a place of the Places SDK, as Google's autocomplete screen returns it: the host (a
 * run or a test) makes the one it picks with its address and position.
 */
public class Place implements Serializable {
    private final String address;
    private final double latitude;
    private final double longitude;

    public Place(String address, double latitude, double longitude) {
        this.address = address;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getAddress() {
        return address;
    }

    public LatLng getLatLng() {
        return new LatLng(latitude, longitude);
    }

    /** The parts of a place the app asks the autocomplete screen for. */
    public enum Field {
        ID, NAME, ADDRESS, LAT_LNG
    }
}
