package com.google.android.gms.maps;

/**
 * Stand-in for Google Maps' map controls settings (see GoogleMap): the stand-in map draws no
 * controls, so what the code turns on or off changes nothing.
 */
public class UiSettings {
    public void setCompassEnabled(boolean enabled) {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }
}
