package com.obbedor.onlineshop.notification;

import android.app.Application;
import android.content.Context;

import com.obbedor.onlineshop.R;
import com.onesignal.OneSignal;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

/**
 * The application: keeps its context for the push classes, sets the default font and registers the
 * handler that opens a screen for a tapped push.
 */
public class BaosApplication extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();

        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath(getString(R.string.font_default))
                .setFontAttrId(R.attr.fontPath)
                .build()
        );

        OneSignal.startInit(this)
                .setNotificationOpenedHandler(new BaosNotificationOpenedHandler())
                .init();
    }

    public static Context getContext() {
        return context;
    }
}
