// Stand-in for the OneSignal push SDK (not served by any registry): only the members the app calls.
package com.onesignal;

/** What displayNotification posted: the Android notification id. */
public class OSNotificationDisplayedResult {
    public int androidNotificationId;
}
