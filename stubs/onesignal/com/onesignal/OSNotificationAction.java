// Stand-in for the OneSignal push SDK (not served by any registry): only the members the app calls.
package com.onesignal;

/** How the user reached the notification; the stand-in knows only a plain tap. */
public class OSNotificationAction {
    public ActionType type;

    public enum ActionType {
        Opened
    }
}
