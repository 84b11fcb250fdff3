package app.network.api;

import com.fenmetra.honestidad.dataobject.LastOrder;
import com.fenmetra.honestidad.dataobject.Location;
import com.fenmetra.honestidad.dataobject.Message;
import com.fenmetra.honestidad.dataobject.Token;

/** Profile, ratings, help, login callbacks. */
public interface AccountCallback {
    /**
     * The profile update, the last order and the current order each have their own error method,
     * so implementers can tell them apart.
     */
    void onProfileUpdateError(int errorCode, String errorMessage);

    void onLastOrderError(int errorCode, String errorMessage);

    void onCurrentOrderError(int errorCode, String errorMessage);

    /**
     * Has the same signature as TokenCallback.onTokenResult.
     */
    void onTokenResult(int errorCode, Token token);

    void onTokenError(int errorCode, String errorMessage);

    void onFcmTokenSent(Message message);

    void onRequestError(int errorCode, String errorMessage);

    void onLocationsLoaded(Location location);

    void onCurrentOrderLoaded(LastOrder lastOrder);

    /**
     * The user's last order, kept separate from the order in progress of onCurrentOrderLoaded.
     */
    void onLastOrderLoaded(LastOrder lastOrder);

    void onLogoutError(int errorCode, String errorMessage);

    void onLoggedOut(Message message);

    void onProfileUpdated(Message message);

    /**
     * Failure counterpart of onLocationsLoaded.
     */
    void onLocationsError(int errorCode, String errorMessage);
}
