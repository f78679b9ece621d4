package com.obbedor.onlineshop;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.obbedor.onlineshop.app.DataPref;
import com.obbedor.onlineshop.stub.ShopServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests that talk to the backend stand-in: a fresh server for each test class, and
 * waiting for the app's AsyncTasks.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Shop {
    protected static ShopServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ShopServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            Thread.sleep(20);
        }
        fail("timed out");
    }

    public static void waitForRows(final ListView list, final int rows) throws Exception {
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= rows);
    }

    public static void waitForToast() throws Exception {
        waitFor(() -> ShadowToast.getLatestToast() != null);
    }

    public static DataPref pref() {
        return new DataPref(RuntimeEnvironment.getApplication());
    }

    /** The shop's settings as the start screen stores them. */
    public static DataPref toko() {
        DataPref d = pref();
        d.setUsername("tokocontoh");
        d.setColor("#1565C0");
        d.setWebsite("www.tokocontoh.example");
        d.setWa("6281234567890");
        d.setSms("081234567890");
        d.setLine("tokocontoh");
        d.setSaldo(1);
        return d;
    }

    /** The seed's member, logged in. */
    public static DataPref budi() {
        DataPref d = toko();
        d.setMember("budi@contoh.example", "Budi Santoso", "M1-budi", "081298765432", true);
        return d;
    }

    public static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }
}
