/*
 * Decides whether an incoming OneSignal push is shown and how it looks, using the payload's
 * additional data. A push is displayed only when its username and email both match those stored in
 * DataPref. It is then shown with a custom title, text and icons. Once the notification is on
 * screen, a "chat" push is also broadcast inside the app and sets the chat flag in
 * NotificationPref. An "info" push sets the general notification flag instead.
 */
package com.obbedor.onlineshop.notification;

import android.content.Intent;
import android.graphics.BitmapFactory;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.obbedor.onlineshop.R;
import com.obbedor.onlineshop.app.DataPref;
import com.obbedor.onlineshop.app.NotificationPref;
import com.onesignal.NotificationExtenderService;
import com.onesignal.OSNotificationDisplayedResult;
import com.onesignal.OSNotificationReceivedResult;

import org.json.JSONObject;

public class BaosNotificationExtenderService extends NotificationExtenderService {
    @Override
    protected boolean onNotificationProcessing(OSNotificationReceivedResult receivedResult) {
        OverrideSettings overrideSettings = new OverrideSettings();

        // The additional data can be null; in that case nothing below runs and the push is
        // silently dropped.
        final JSONObject data = receivedResult.payload.additionalData;

        DataPref dataPref = new DataPref(BaosApplication.getContext());
        NotificationPref notificationPref = new NotificationPref(BaosApplication.getContext());

        if (data != null) {
            // A missing username, activity or email comes back as "", which matches no member and
            // no activity.
            final String username = data.optString("username", "");
            final String activity = data.optString("activity", "");
            final String email = data.optString("email", "");

            // Only show notifications addressed to the logged-in member
            if (!username.equals(dataPref.getUsername()) || !email.equals(dataPref.getMemberEmail())) {
                // Returning true here means OneSignal shows nothing, because this method never
                // falls back to the default display.
                return true;
            }

            // The extender captures the final data and activity locals and runs when
            // displayNotification builds the notification.
            overrideSettings.extender = new NotificationCompat.Extender() {
                @Override
                public NotificationCompat.Builder extend(NotificationCompat.Builder builder) {
                    builder.setLargeIcon(BitmapFactory.decodeResource(BaosApplication.getContext().getResources(),
                            R.drawable.ico));
                    // With a null fallback, a payload without "title" or "body" leaves that field
                    // of the notification unset.
                    builder.setContentTitle(data.optString("title", null));
                    builder.setContentText(data.optString("body", null));
                    if (activity.equals("chat")) {
                        builder.setSmallIcon(R.drawable.ic_notif_chat);
                    } else {
                        builder.setSmallIcon(R.drawable.ic_notification);
                    }
                    return builder;
                }
            };
            // Only this call puts the notification on screen; its Android id is needed for the
            // chat broadcast below.
            OSNotificationDisplayedResult displayedResult = displayNotification(overrideSettings);
            int notificationId = displayedResult.androidNotificationId;

            if (activity.equals("chat")) {
                // LocalBroadcastManager delivers the "chat" intent only to receivers registered
                // inside this app's process.
                Intent intent = new Intent("chat");
                intent.putExtra("username", username);
                // Carries the id of the notification just shown, so a receiver can refer to it.
                intent.putExtra("idpemberitahuan", notificationId);
                LocalBroadcastManager.getInstance(BaosNotificationExtenderService.this).sendBroadcast(intent);
                notificationPref.setPrefChat(true);
            } else if (activity.equals("proses")) {
            } else if (activity.equals("info")) {
                notificationPref.setPrefNotification(true);
            }
        }

        // True tells OneSignal not to display its own copy, so the explicit display above is the
        // only one.
        return true;
    }
}
