/*
 * Scans QR codes with the back camera and opens a product screen when the code holds one of the
 * store's product links. The camera runs only while the activity is resumed, through onResume and
 * onPause. The first code read turns the frame green, and setActionQR sorts the text by host
 * prefix and path. setActionQR always finishes the activity, so one scan ends the screen whether
 * or not the code matched.
 */
package com.obbedor.onlineshop.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.obbedor.onlineshop.R;
import com.obbedor.onlineshop.app.DataPref;
import com.dlazaro66.qrcodereaderview.QRCodeReaderView;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class QRScannerActivity extends AppCompatActivity implements QRCodeReaderView.OnQRCodeReadListener {

    TextView textViewJudul;
    ImageView imageViewQRFrame;
    QRCodeReaderView qrCodeReaderView;
    DataPref dataPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath(getString(R.string.font_default))
                .setFontAttrId(R.attr.fontPath)
                .build()
        );
        setContentView(R.layout.activity_qrscanner);

        dataPref = new DataPref(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");

        textViewJudul = (TextView)findViewById(R.id.textViewJudul);
        textViewJudul.setText("Scan QR Code "+ dataPref.getNamaToko());

        imageViewQRFrame = (ImageView)findViewById(R.id.imageViewQRFrame);
        imageViewQRFrame.setImageResource(R.drawable.qr_scan_frame_white);

        qrCodeReaderView = (QRCodeReaderView) findViewById(R.id.qrdecoderview);
        qrCodeReaderView.setOnQRCodeReadListener(this);
        // The camera refocuses every 2000 ms.
        qrCodeReaderView.setAutofocusInterval(2000L);
        qrCodeReaderView.setBackCamera();
        qrCodeReaderView.setTorchEnabled(true);
    }

    @Override
    public void onQRCodeRead(String text, PointF[] points) {
        // The green frame shows that a code was decoded before the screen moves on.
        imageViewQRFrame.setImageResource(R.drawable.qr_scan_frame_green);
        setActionQR(text);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The camera is started here, not in onCreate, so it is active only while the screen is in
        // the foreground.
        qrCodeReaderView.startCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases the camera whenever the activity leaves the foreground.
        qrCodeReaderView.stopCamera();
    }

    // Opens the product screen for store product links, then closes the scanner
    public void setActionQR(String isiQR){
        String username = dataPref.getUsername();
        String website = dataPref.getWebsite();

        if (isiQR.startsWith("https://storefront.example/produk/") || isiQR.startsWith("http://"+ username + ".storefront.example")
                || isiQR.startsWith("http://"+ username + ".shoplink.example")
                || (isiQR.startsWith("http://"+ website) && website.length() > 5)
                || isiQR.startsWith("https://"+ username + ".storefront.example")
                || isiQR.startsWith("https://"+ username + ".shoplink.example")
                || (isiQR.startsWith("https://"+ website) && website.length() > 5)
                || (isiQR.startsWith("http://www."+ website) && website.length() > 5)
                || (isiQR.startsWith("https://www."+ website) && website.length() > 5)
                ) {
            if (isiQR.startsWith("https://storefront.example/produk/")){
                String idProduk = isiQR.replaceAll("https://storefront.example/produk/", "").replaceAll("."+ username, "");
                Intent intent = new Intent(QRScannerActivity.this, BarangActivity.class);
                intent.putExtra("idbarang", idProduk);
                startActivity(intent);
            } else {
                String uriHost = "http://" + username + ".storefront.example";
                if (isiQR.startsWith("http://" + website) && website.length() > 5) {
                    uriHost = "http://" + website;
                }
                if (isiQR.startsWith("https://" + website) && website.length() > 5) {
                    uriHost = "https://" + website;
                }
                if (isiQR.startsWith("http://www." + website) && website.length() > 5) {
                    uriHost = "http://www." + website;
                }
                if (isiQR.startsWith("https://www." + website) && website.length() > 5) {
                    uriHost = "https://www." + website;
                }
                if (isiQR.startsWith("https://" + username + ".storefront.example")) {
                    uriHost = "https://" + username + ".storefront.example";
                } else if (isiQR.startsWith("http://" + username + ".shoplink.example")) {
                    uriHost = "http://" + username + ".shoplink.example";
                } else if (isiQR.startsWith("https://" + username + ".shoplink.example")) {
                    uriHost = "https://" + username + ".shoplink.example";
                }
                String url = isiQR.replaceAll(uriHost, "");

                // Skips the leading slash and reads two characters. Shorter paths give an empty
                // prefix, so nothing opens.
                String prefix = url.length() >= 3 ? url.substring(1, 3) : "";
                if (prefix.equals("p-")) {
                    // The second piece after splitting on "-" is the product id. Only p- paths
                    // open a screen, and other store paths do nothing.
                    String[] urlPisah = url.split("-");
                    if (urlPisah.length > 1 && !urlPisah[1].equals("")) {
                        Intent intent = new Intent(QRScannerActivity.this, BarangActivity.class);
                        intent.putExtra("idbarang", urlPisah[1]);
                        startActivity(intent);
                    }
                }
            }
        }
        // Runs for matched and unmatched codes alike, so the scanner closes after every read.
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow closes the scanner. Every menu item is reported as handled.
        if (item.getItemId() == android.R.id.home){
            finish();
        }
        return true;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
