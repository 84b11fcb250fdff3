package com.google.android.gms.location;

import android.content.Context;

/**
 * Stand-in for the entry point of Google Play services' location API, whose fused provider and
 * settings check run in the Play services app: it hands out the stand-in clients, which read the
 * device's own {@link android.location.LocationManager}.
 */
public class LocationServices {

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }

    public static SettingsClient getSettingsClient(Context context) {
        return new SettingsClient(context);
    }
}
