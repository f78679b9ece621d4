// Stand-in for the OneSignal push SDK (not served by any registry): only the members the app calls.
package com.onesignal;

/** A tapped notification. */
public class OSNotificationOpenResult {
    public OSNotificationAction action;
    public OSNotification notification;
}
