package com.google.android.gms.location;

/**
 * Stand-in for Play services' answer that the device settings allow the requested locations.
 */
public class LocationSettingsResponse {

    LocationSettingsResponse() {
    }
}
