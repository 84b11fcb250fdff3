/*
 * Reports a loaded ReferredResponse, or a failure with a code and message.
 */
package app.network.api;

import com.fenmetra.honestidad.dataobject.ReferredResponse;

public interface ReferredCodeCallback {

    void onReferredLoaded(ReferredResponse response);

    void onReferredError(int errorCode, String errorMessage);
}
