package com.google.android.gms.location;

/**
 * Stand-in for Play services' receiver of location updates: FusedLocationProviderClient calls it
 * with each fix the LocationManager reports.
 */
public abstract class LocationCallback {

    public void onLocationResult(LocationResult result) {
    }
}
