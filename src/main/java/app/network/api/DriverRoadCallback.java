package app.network.api;

import com.fenmetra.honestidad.dataobject.DriverRoad;
import com.fenmetra.honestidad.dataobject.Message;

/**
 * The road, the cancel and the rating each report failures separately.
 */
public interface DriverRoadCallback {
    void onCancelError(int errorCode, String errorMessage);

    void onRatingSent(Message message);

    void onOrderCancelled(Message message);

    void onRoadLoadError(int errorCode, String errorMessage);

    /**
     * Failure counterpart of onRatingSent.
     */
    void onRatingError(int errorCode, String errorMessage);

    void onRoadLoaded(DriverRoad driverRoad);

    void onRoadError(int errorCode, String errorMessage);
}
