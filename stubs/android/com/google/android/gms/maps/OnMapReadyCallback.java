package com.google.android.gms.maps;

/**
 * Stand-in for Google Maps' callback (see GoogleMap): SupportMapFragment hands it the map.
 */
public interface OnMapReadyCallback {
    void onMapReady(GoogleMap map);
}
