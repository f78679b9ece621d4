// Stand-in for the OneSignal push SDK (not served by any registry): only the members the app calls.
package com.onesignal;

import android.content.Context;

import org.json.JSONObject;

/** Keeps the handler the application registers and calls it when a posted notification is tapped. */
public class OneSignal {
    private static NotificationOpenedHandler openedHandler;

    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    public static void init(Context context, NotificationOpenedHandler handler) {
        openedHandler = handler;
    }

    static void handleNotificationOpened(JSONObject additionalData) {
        if (openedHandler == null) return;
        OSNotificationOpenResult result = new OSNotificationOpenResult();
        result.action = new OSNotificationAction();
        result.action.type = OSNotificationAction.ActionType.Opened;
        result.notification = new OSNotification();
        result.notification.payload = new OSNotificationPayload();
        result.notification.payload.additionalData = additionalData;
        openedHandler.notificationOpened(result);
    }
}
