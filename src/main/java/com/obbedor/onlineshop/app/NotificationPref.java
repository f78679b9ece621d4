/*
 * Stores two on/off switches in a separate private preferences file. Each setter commits at once,
 * and each getter defaults to false.
 */
package com.obbedor.onlineshop.app;

import android.content.Context;
import android.content.SharedPreferences;

public class NotificationPref {

    int PRIVATE_MODE = Context.MODE_PRIVATE;
    private static final String PREF_NAME = "bmsntfctnv1";

    SharedPreferences pref;
    SharedPreferences.Editor editor;
    Context _context;

    String prefNotification = "prefNotif";
    String prefChat = "prefChat";

    public NotificationPref(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    /**
     * The value is unboxed for putBoolean, so passing a null Boolean throws NullPointerException.
     */
    public void setPrefNotification(Boolean value) {
        editor.putBoolean(prefNotification, value);
        editor.commit();
    }
    public boolean getPrefNotification(){
        // The switch reads false until it has been set.
        return pref.getBoolean(prefNotification, false);
    }

    public void setPrefChat(Boolean value) {
        editor.putBoolean(prefChat, value);
        editor.commit();
    }
    /**
     * Returns false until setPrefChat has stored a value.
     */
    public boolean getPrefChat(){
        return pref.getBoolean(prefChat, false);
    }

}
