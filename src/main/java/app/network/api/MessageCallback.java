/*
 * Reports the outcome of a generic action: a server Message on success, or an error code and text.
 */
package app.network.api;

import com.fenmetra.honestidad.dataobject.Message;

/** Simple message/action callbacks. */
public interface MessageCallback {
    /* ---- generic actions ---- */
    void onActionSuccess(Message message);

    void onActionError(int errorCode, String errorMessage);
}
