/*
 * Opens the app screen that matches the "activity" field of a tapped OneSignal notification. An
 * "info" value opens PemberitahuanActivity, "proses" opens CekStatusActivity with the order code,
 * and "chat" opens ChatActivity. Any other or missing value falls back to LoginActivity. Each
 * screen is started from the application context with the same flags. When the payload has no
 * additional data, nothing is opened.
 */
package com.obbedor.onlineshop.notification;

import android.content.Intent;

import com.obbedor.onlineshop.activity.CekStatusActivity;
import com.obbedor.onlineshop.activity.ChatActivity;
import com.obbedor.onlineshop.activity.LoginActivity;
import com.obbedor.onlineshop.activity.PemberitahuanActivity;
import com.onesignal.OSNotificationAction;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

import org.json.JSONObject;

public class BaosNotificationOpenedHandler implements OneSignal.NotificationOpenedHandler {
    /**
     * Opens the screen matching the notification's "activity" field.
     *
     * @param result The result containing the opened notification.
     */
    @Override
    public void notificationOpened(OSNotificationOpenResult result) {
        OSNotificationAction.ActionType actionType = result.action.type;
        final JSONObject data = result.notification.payload.additionalData;
        Intent intent;

        if (data != null) {
            // A null fallback makes a missing field distinguishable, which is why every branch
            // checks for null before comparing.
            String activity = data.optString("activity", null);
            if (activity != null && activity.equals("info")) {
                intent = new Intent(BaosApplication.getContext(), PemberitahuanActivity.class);
                // NEW_TASK is required to start an activity from a non-activity context;
                // REORDER_TO_FRONT brings an existing instance forward instead of stacking a new
                // one.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                BaosApplication.getContext().startActivity(intent);
            } else if (activity != null && activity.equals("proses")) {
                // A missing "kodepesanan" gives null, and that null is still put into the intent.
                String kodePesanan = data.optString("kodepesanan", null);
                intent = new Intent(BaosApplication.getContext(), CekStatusActivity.class);
                intent.putExtra("kodepesanan", kodePesanan);
                // Tells CekStatusActivity that it was opened from a notification.
                intent.putExtra("pemberitahuan", true);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                BaosApplication.getContext().startActivity(intent);
            } else if (activity != null && activity.equals("chat")) {
                intent = new Intent(BaosApplication.getContext(), ChatActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                BaosApplication.getContext().startActivity(intent);
            } else {
                // Reached for any other value or a null one, e.g. a payload whose activity is
                // "promo" or absent.
                intent = new Intent(BaosApplication.getContext(), LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                BaosApplication.getContext().startActivity(intent);
            }
        }
    }
}
