// Stand-in for the OneSignal push SDK (not served by any registry): only the members the app calls.
package com.onesignal;

/** A posted notification as handed to the opened handler. */
public class OSNotification {
    public OSNotificationPayload payload;
}
