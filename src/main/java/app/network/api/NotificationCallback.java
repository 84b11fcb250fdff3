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
     * Receives only the id of the removed notification.
     */
    void onNotificationDeleted(String notificationId);
}
