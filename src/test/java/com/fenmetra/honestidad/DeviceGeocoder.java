package com.fenmetra.honestidad;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the device's geocoder (android.location.Geocoder), whose addresses come from
 * Google's servers through the Play services app; Robolectric's own finds none. The host (a test)
 * tells it the places it knows, each an address line at a position; a reverse lookup answers the
 * known places within 50 m of the point, nearest first. A test class takes it with
 * {@code @Config(shadows = DeviceGeocoder.class)}.
 */
@Implements(Geocoder.class)
public class DeviceGeocoder {
    private static final List<Address> places = new ArrayList<>();

    /** For the host: a place the geocoder knows. */
    public static void know(String addressLine, double latitude, double longitude) {
        Address address = new Address(new Locale("es", "MX"));
        address.setAddressLine(0, addressLine);
        address.setLatitude(latitude);
        address.setLongitude(longitude);
        places.add(address);
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        List<Address> found = new ArrayList<>();
        for (Address place : places) {
            // Inclusive: a place exactly 50 m away is found.
            if (distance(place, latitude, longitude) <= 50) {
                found.add(place);
            }
        }
        // Sorted before cutting, so maxResults 1 gives the nearest place and 0 gives an empty
        // list.
        found.sort((a, b) -> Float.compare(distance(a, latitude, longitude), distance(b, latitude, longitude)));
        return found.subList(0, Math.min(maxResults, found.size()));
    }

    @Resetter
    public static void reset() {
        places.clear();
    }

    private static float distance(Address place, double latitude, double longitude) {
        float[] metres = new float[1];
        // Metres on the WGS84 ellipsoid, as Location.distanceBetween computes them.
        Location.distanceBetween(place.getLatitude(), place.getLongitude(), latitude, longitude, metres);
        return metres[0];
    }
}
