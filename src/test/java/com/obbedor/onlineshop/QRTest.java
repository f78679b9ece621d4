/*
 * Checks the QR scanner and QR display screens under Robolectric by feeding a text straight to the
 * scanner screen's read callback and inspecting the activity it starts next. The scan helper
 * builds a fresh scanner screen for each text, so each call reads only the intent started by that
 * screen. The round-trip test decodes the image the display screen shows with ZXing and scans the
 * result, which ties the two screens together.
 */
package com.obbedor.onlineshop;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.obbedor.onlineshop.activity.BarangActivity;
import com.obbedor.onlineshop.activity.QRScannerActivity;
import com.obbedor.onlineshop.activity.ShowQRActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class QRTest extends Shop {

    /**
     * Declares both camera features on the shadowed package manager before each test, so the
     * scanner screen's setup finds a camera whichever feature it checks.
     */
    @Before
    public void camera() {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        shadowOf(pm).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        shadowOf(pm).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
    }

    /**
     * Builds a new scanner screen through full setup, hands it the text with null as the second
     * argument, and returns the activity it started next, or null if it started none.
     */
    static Intent scan(String text) {
        QRScannerActivity a = Robolectric.buildActivity(QRScannerActivity.class).setup().get();
        a.onQRCodeRead(text, null);
        return next(a);
    }

    @Test
    public void aScannedProductLinkOpensThatProduct() {
        toko();
        // For this link the product extra must be 101, the digits of the last path segment before
        // the dot.
        Intent intent = scan("https://storefront.example/produk/101.tokocontoh");
        assertEquals(BarangActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("101", intent.getStringExtra("idbarang"));
    }

    @Test
    public void aStoreLinkOnEitherHostOpensItsProduct() {
        toko();
        // The username subdomain on either host, over http or https, must yield the id after p-,
        // here 102.
        assertEquals("102", scan("http://tokocontoh.storefront.example/p-102").getStringExtra("idbarang"));
        assertEquals("102", scan("https://tokocontoh.shoplink.example/p-102").getStringExtra("idbarang"));
    }

    @Test
    public void theShownQrReadsBackToTheSameProduct() throws Exception {
        toko();
        Intent show = new Intent(RuntimeEnvironment.getApplication(), ShowQRActivity.class).putExtra("idbarang", "201");
        ShowQRActivity a = Robolectric.buildActivity(ShowQRActivity.class, show).setup().get();
        // The cast expects the screen to have set a BitmapDrawable on the view.
        Bitmap qr = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.imageViewQR)).getDrawable()).getBitmap();
        // ZXing takes one ARGB int per pixel in row-major order, so a 300 by 300 image needs 90000
        // entries.
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();

        // Whatever text the shown QR encodes must route back to product 201.
        assertEquals("201", scan(text).getStringExtra("idbarang"));
    }
}
