package app.network.api;

import com.fenmetra.honestidad.dataobject.Message;

/**
 * Callbacks of a help request sent to support.
 */
public interface MessageActionCallback {

    void onHelpSent(Message message);

    /**
     * Failure counterpart of onHelpSent.
     */
    void onHelpError(int errorCode, String errorMessage);
}
