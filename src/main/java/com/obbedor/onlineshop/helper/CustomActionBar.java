package com.obbedor.onlineshop.helper;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.obbedor.onlineshop.app.DataPref;

/**
 * Sets up the action bar of the given screen in the shop's colour, with the status bar at 70% of
 * it, and gives back the title to show.
 */
public class CustomActionBar {
    Context context;

    public CustomActionBar(Context context) {
        this.context = context;
    }

    public String setActionBar(String title) {
        if (context instanceof AppCompatActivity) {
            AppCompatActivity activity = (AppCompatActivity) context;
            int color = Color.parseColor(new DataPref(activity).getColor());
            activity.getSupportActionBar().setBackgroundDrawable(new ColorDrawable(color));
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.rgb((int) (Color.red(color) * 0.7), (int) (Color.green(color) * 0.7),
                    (int) (Color.blue(color) * 0.7)));
        }
        return title;
    }
}
