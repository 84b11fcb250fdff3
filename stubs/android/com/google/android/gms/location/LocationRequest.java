package com.google.android.gms.location;

/**
 * Stand-in for Play services' request for location updates: how often and how precisely. The
 * stand-in clients read it to pick the LocationManager providers and the update interval.
 */
public class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;

    long interval = 3600000;
    int priority;

    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }
}
