package app.network.api;

import com.fenmetra.honestidad.dataobject.DriverRoad;
import com.fenmetra.honestidad.dataobject.Message;

/**
 * Road, steps, cancel and payment change each report failures separately.
 */
public interface DriverRoadCallback {
    void onRoadUpdateError(int errorCode, String errorMessage);

    void onCancelSuccess(Message message);

    void onChangeSuccess(Message message);

    void onPaymentChangeError(int errorCode, String errorMessage);

    /**
     * Separate from onRoadError, though both concern the order route.
     */
    void onStepsError(int errorCode, String errorMessage);

    void onRoadLoaded(DriverRoad driverRoad);

    void onRoadError(int errorCode, String errorMessage);
}
