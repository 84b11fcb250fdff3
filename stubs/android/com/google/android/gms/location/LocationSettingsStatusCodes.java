package com.google.android.gms.location;

/**
 * Stand-in for Play services' status codes of the location settings check, beside the served
 * CommonStatusCodes.
 */
public final class LocationSettingsStatusCodes {
    /** The device can't give what was asked (no such provider), so no dialog can fix it. */
    public static final int SETTINGS_CHANGE_UNAVAILABLE = 8502;

    private LocationSettingsStatusCodes() {
    }
}
