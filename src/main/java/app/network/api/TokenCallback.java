/*
 * A Token arrives together with an int code; a failure brings a code and message.
 */
package app.network.api;

import com.fenmetra.honestidad.dataobject.Token;

public interface TokenCallback {
    /** Token callbacks. */
    void onTokenResult(int errorCode, Token token);
    void onTokenError(int errorCode, String errorMessage);
}
