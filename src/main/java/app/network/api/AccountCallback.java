package app.network.api;

import com.fenmetra.honestidad.dataobject.LastOrder;
import com.fenmetra.honestidad.dataobject.Location;
import com.fenmetra.honestidad.dataobject.Message;
import com.fenmetra.honestidad.dataobject.Token;

/** Profile, ratings, help, login callbacks. */
public interface AccountCallback {
    /**
     * Login, social login and logout each have their own error method, so implementers can tell
     * them apart.
     */
    void onLoginError(int errorCode, String errorMessage);

    void onSocialError(int errorCode, String errorMessage);

    void onLogoutError(int errorCode, String errorMessage);

    /**
     * Has the same signature as TokenCallback.onTokenResult.
     */
    void onTokenResult(int errorCode, Token token);

    void onTokenError(int errorCode, String errorMessage);

    void onAccountMessage(Message message);

    void onRequestError(int errorCode, String errorMessage);

    void onLocationSaved(Location location);

    void onLastOrderLoaded(LastOrder lastOrder);

    /**
     * Kept separate from onLastOrderLoaded, so a refresh can be handled differently from the first
     * load.
     */
    void onLastOrderUpdated(LastOrder lastOrder);

    void onUpdateError(int errorCode, String errorMessage);

    void onRatingSent(Message message);

    void onHelpSent(Message message);

    /**
     * General failure method, distinct from onRequestError and onUpdateError.
     */
    void onAccountError(int errorCode, String errorMessage);
}
