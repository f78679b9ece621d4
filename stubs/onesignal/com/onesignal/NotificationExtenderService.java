// Stand-in for the OneSignal push SDK (not served by any registry): only the members the app calls.
package com.onesignal;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives a push as an intent whose extra "additionalData" holds its JSON, and hands it to the
 * app's onNotificationProcessing. A tap on a notification posted by displayNotification comes back
 * here with ACTION_OPENED and reaches the registered opened handler.
 */
public abstract class NotificationExtenderService extends Service {
    public static final String EXTRA_DATA = "additionalData";
    static final String ACTION_OPENED = "com.onesignal.NotificationOpened";
    private static final String CHANNEL = "onesignal";
    private static int lastId = 0;

    private JSONObject currentData;

    public static class OverrideSettings {
        public NotificationCompat.Extender extender;
    }

    protected abstract boolean onNotificationProcessing(OSNotificationReceivedResult receivedResult);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            String json = intent == null ? null : intent.getStringExtra(EXTRA_DATA);
            currentData = json == null ? null : new JSONObject(json);
        } catch (JSONException e) {
            currentData = null;
        }
        if (intent != null && ACTION_OPENED.equals(intent.getAction())) {
            OneSignal.handleNotificationOpened(currentData);
        } else {
            OSNotificationReceivedResult result = new OSNotificationReceivedResult();
            // Only additionalData is filled in by this stub, while the SDK's payload also carries
            // fields such as title and body.
            result.payload = new OSNotificationPayload();
            result.payload.additionalData = currentData;
            // The boolean result is ignored here, and nothing is shown unless the subclass calls
            // displayNotification itself; in the OneSignal SDK, returning false lets the SDK
            // display the push on its own.
            onNotificationProcessing(result);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    protected OSNotificationDisplayedResult displayNotification(OverrideSettings overrideSettings) {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, "Notifikasi", NotificationManager.IMPORTANCE_DEFAULT));
        }
        int id = ++lastId;
        Intent opened = new Intent(this, getClass()).setAction(ACTION_OPENED);
        if (currentData != null) opened.putExtra(EXTRA_DATA, currentData.toString());
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getService(this, id, opened, PendingIntent.FLAG_IMMUTABLE));
        if (overrideSettings != null && overrideSettings.extender != null) {
            builder = overrideSettings.extender.extend(builder);
        }
        manager.notify(id, builder.build());

        OSNotificationDisplayedResult displayed = new OSNotificationDisplayedResult();
        displayed.androidNotificationId = id;
        return displayed;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
