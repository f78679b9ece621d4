/*
 * Launches the app as a device would: it asks the package manager for the launch intent and builds
 * that activity through Robolectric setup against the test server. It waits until the product list
 * has an adapter, then pauses so images can arrive. It prints the text of every visible TextView
 * and renders the window at 480 by 800 pixels into a PNG. Native graphics mode makes drawing to
 * the canvas produce real pixels.
 */
package com.obbedor.onlineshop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start under Robolectric, its host here (not a test; README: mvn test -Dtest=Start):
 * launches the manifest's launcher activity against the backend stand-in, waits for the first
 * replies, prints the screen's visible text and saves a screenshot to target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends Shop {
    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Loads the manifest's launcher class by name and checks it is an Activity, so a different
        // launcher needs no change here.
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        View root = activity.getWindow().getDecorView();
        waitFor(() -> {
            // The launched screen is expected to have a listViewBarang; an adapter on it marks the
            // first reply as arrived.
            AbsListView list = activity.findViewById(R.id.listViewBarang);
            return list.getAdapter() != null;
        });
        // Let the product images arrive too.
        Thread.sleep(500);
        // A condition that always holds idles the main looper once, delivering whatever was posted
        // during the sleep.
        waitFor(() -> true);

        print(root);
        // Measures and lays out the decor view at exactly the bitmap's size so the drawing fills
        // it.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: " + png.getAbsolutePath());
    }

    /**
     * Walks the view tree depth first, skipping any view that is not VISIBLE along with its whole
     * subtree; buttons are TextViews, so their labels print too.
     */
    static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i));
        }
    }
}
