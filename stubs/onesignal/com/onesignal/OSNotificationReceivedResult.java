// Stand-in for the OneSignal push SDK (not served by any registry): only the members the app calls.
package com.onesignal;

/** A push as it reaches the app's extender service. */
public class OSNotificationReceivedResult {
    public OSNotificationPayload payload;
}
