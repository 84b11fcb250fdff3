/*
 * Reports a loaded meter, or a failure as a code and message.
 */
package app.network.api;

import com.fenmetra.honestidad.dataobject.Meter;

public interface MeterCallback {

    void onMeterLoaded(Meter meter);

    void onMeterError(int errorCode, String errorMessage);
}
