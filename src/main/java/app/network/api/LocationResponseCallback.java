/*
 * Hooks for saving locations and for loading a single location, plus a failure method taking a
 * code and message.
 */
package app.network.api;

import com.fenmetra.honestidad.dataobject.Location;
import com.fenmetra.honestidad.dataobject.LocationResponse;

public interface LocationResponseCallback {

    void onLocationsSaved(LocationResponse locationResponse);

    void onLocationError(int errorCode, String errorMessage);

    void onLocationLoaded(Location location);
}
