// Stand-in for the OneSignal push SDK (not served by any registry): only the members the app calls.
package com.onesignal;

import org.json.JSONObject;

/** The content of one push: the custom data the shop attached to it, or null. */
public class OSNotificationPayload {
    public JSONObject additionalData;
}
