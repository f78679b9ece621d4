/*
 * Shows an order's status page in a WebView and prints that page through the system print service.
 * The order code comes from the "kodepesanan" extra. Together with the member's stored email and
 * code, it forms the page's query.
 */
package com.obbedor.onlineshop.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.print.PrintAttributes;
import android.print.PrintManager;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.obbedor.onlineshop.R;
import com.obbedor.onlineshop.app.DataPref;
import com.obbedor.onlineshop.helper.CustomActionBar;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * The order's receipt, its status page, with a button that prints it.
 */
public class PrintActivity extends AppCompatActivity {
    WebView webViewPrint;
    String kodepesanan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_print);
        DataPref dataPref = new DataPref(this);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(new CustomActionBar(this).setActionBar("Cetak Struk"));

        kodepesanan = getIntent().getStringExtra("kodepesanan");
        webViewPrint = (WebView) findViewById(R.id.webViewPrint);
        // A plain WebViewClient keeps the page, and any links it follows, inside this view instead
        // of handing them to a browser.
        webViewPrint.setWebViewClient(new WebViewClient());
        // The order code, member email and member code are concatenated into the query string as
        // they are, without encoding.
        webViewPrint.loadUrl("https://os.appmaker.example/api/client_api_v2/status2?kode=" + kodepesanan + "&e=" + dataPref.getMemberEmail() + "&k=" + dataPref.getMemberKode());

        // Uses the same shop-color tint as the other screens; it needs a GradientDrawable
        // background.
        LinearLayout layoutButtonPrint = (LinearLayout) findViewById(R.id.layoutButtonPrint);
        ((GradientDrawable) layoutButtonPrint.getBackground()).setColor(Color.parseColor(dataPref.getColor()));

        Button buttonPrint = (Button) findViewById(R.id.buttonPrint);
        buttonPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PrintManager printManager = (PrintManager) getSystemService(Context.PRINT_SERVICE);
                // Prints whatever the WebView currently holds, as a job named "Pesanan " plus the
                // code, with default print attributes.
                printManager.print("Pesanan " + kodepesanan, webViewPrint.createPrintDocumentAdapter("Pesanan " + kodepesanan),
                        new PrintAttributes.Builder().build());
            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }
}
