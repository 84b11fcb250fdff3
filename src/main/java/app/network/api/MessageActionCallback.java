package app.network.api;

import com.fenmetra.honestidad.dataobject.Message;

/**
 * Delete-action callbacks.
 */
public interface MessageActionCallback {

    void onDeleteSuccess(Message message);

    /**
     * Failure counterpart of onDeleteSuccess.
     */
    void onDeleteError(int errorCode, String errorMessage);
}
