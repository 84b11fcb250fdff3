/*
 * Hooks for saving locations and for loading a single location; two failure methods each take a
 * code and message, and one of them is named for the load.
 */
package app.network.api;

import com.fenmetra.honestidad.dataobject.Location;
import com.fenmetra.honestidad.dataobject.LocationResponse;

public interface OrderLocationCallback {
    /** Location callbacks. */
    void onLocationsSaved(LocationResponse locationResponse);

    void onLocationLoadError(int errorCode, String errorMessage);

    void onLocationLoaded(Location location);

    void onLocationsError(int errorCode, String errorMessage);
}
