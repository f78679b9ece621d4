package com.obbedor.onlineshop;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.obbedor.onlineshop.activity.OrderActivity;
import com.obbedor.onlineshop.app.DataPref;
import com.obbedor.onlineshop.helper.Cart;
import com.obbedor.onlineshop.stub.ShopServer;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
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

    /**
     * Picasso 2.5.2 divides by its count of decoded images when it records a resized one, and
     * Robolectric may drop the message that counts the decode when a test ends; the dead stats
     * thread then fails the next test. The count starts at one so the division never fails.
     */
    @Before
    public void countOnePicassoDecode() throws Exception {
        Field statsField = com.squareup.picasso.Picasso.class.getDeclaredField("stats");
        statsField.setAccessible(true);
        Object stats = statsField.get(com.squareup.picasso.Picasso.with(RuntimeEnvironment.getApplication()));
        Field count = stats.getClass().getDeclaredField("originalBitmapCount");
        count.setAccessible(true);
        if (count.getInt(stats) == 0) count.setInt(stats, 1);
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

    /** Waits for the toast a screen shows when the backend gives no answer. */
    public static void waitForNoConnection() throws Exception {
        waitFor(() -> "Tidak terhubung ke server. Coba lagi nanti.".equals(ShadowToast.getTextOfLatestToast()));
    }

    public interface Steps {
        void run() throws Exception;
    }

    /** Runs the steps with the backend down, as for a phone offline, then starts a fresh backend. */
    public static void offline(Steps steps) throws Exception {
        server.stop();
        try {
            steps.run();
        } finally {
            server = ShopServer.start();
        }
    }

    public static DataPref pref() {
        return new DataPref(RuntimeEnvironment.getApplication());
    }

    /** The shop's settings as the start screen stores them. */
    public static DataPref toko() {
        DataPref d = pref();
        d.setUsername("tokocontoh");
        d.setNamaToko("Toko Contoh");
        d.setColor("#1565C0");
        d.setWebsite("www.tokocontoh.example");
        d.setWa("6281234567890");
        d.setSms("081234567890");
        d.setLine("tokocontoh");
        d.setSaldo(1);
        d.setInfo(false);
        return d;
    }

    /** The seed's member, logged in. */
    public static DataPref budi() {
        DataPref d = toko();
        d.setMember("budi@contoh.example", "Budi Santoso", "M1-budi", "081298765432", true);
        return d;
    }

    /** A cart entry as BarangActivity writes it. */
    public static JSONObject item(String idbarang, int variasi, String nama, int harga, int berat, int qty) throws Exception {
        JSONObject o = new JSONObject().put("idbarang", idbarang).put("nama", nama).put("harga", String.valueOf(harga))
                .put("berat", String.valueOf(berat)).put("gambar", "kaos1.png").put("qty", String.valueOf(qty))
                .put("variasi_id", variasi).put("variasi_nama", "M").put("variasi_position", 0).put("keterangan", " ");
        for (int n = 1; n <= 10; n++) o.put("variasi" + n + "_jumlah", n == variasi ? String.valueOf(qty) : "0");
        return o;
    }

    /** Puts entries into the stored cart. */
    public static void cart(JSONObject... items) throws Exception {
        JSONObject cart = new JSONObject();
        for (JSONObject i : items) cart.put(i.getString("idbarang") + "v" + i.getInt("variasi_id"), i);
        new Cart(RuntimeEnvironment.getApplication()).setCartJson(cart.toString());
    }

    /** What the cart hands OrderActivity for goods without shipping, with the given extras replaced. */
    public static Intent order(String... extras) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), OrderActivity.class);
        String[] base = {"ongkir_name", "e", "ongkir_price", "0", "nama", "Budi Santoso", "telepon", "081298765432", "alamat", "e",
                "kodepos", "e", "keterangan", "", "kecamatan", "e", "kota", "e", "provinsi", "e", "destination", "e", "weight", "0",
                "kurir", "e", "ongkir", "0", "latitude", "", "longitude", "", "jarak", "", "lokasi", "", "idvoucher", "",
                "jenisvoucher", "0", "besarvoucher", "0", "minimal", "0", "maksimal", "0", "dropship", "0", "dropship_nama", "",
                "dropship_keterangan", ""};
        for (int n = 0; n < base.length; n += 2) i.putExtra(base[n], base[n + 1]);
        for (int n = 0; n < extras.length; n += 2) i.putExtra(extras[n], extras[n + 1]);
        return i;
    }

    /** The latest dialog when it is an AlertDialog; null while a ProgressDialog is the latest. */
    public static androidx.appcompat.app.AlertDialog dialog() {
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        return d instanceof androidx.appcompat.app.AlertDialog ? (androidx.appcompat.app.AlertDialog) d : null;
    }

    /** Taps a dialog button; the dialog hands the tap on through the main looper. */
    public static void press(int which) {
        dialog().getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }
}
