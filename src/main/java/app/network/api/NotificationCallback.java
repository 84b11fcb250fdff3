package app.network.api;

import com.fenmetra.honestidad.dataobject.NotificationList;

/**
 * Notification callbacks.
 */
public interface NotificationCallback {
    /** Notification callbacks. */
    void onNotificationsLoaded(NotificationList notifications);

    void onNotificationsError(int errorCode, String errorMessage);

    /**
     * The server has no notifications to list (404); receives its message.
     */
    void onNoNotifications(String message);
}
