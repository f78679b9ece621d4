/*
 * Shows the page whose address arrives in the "url" extra inside a WebView, with that address as
 * the screen title and the shop's colours on the bar. Links followed in the page stay inside this
 * screen, and the up arrow closes it.
 */
package com.obbedor.onlineshop.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.obbedor.onlineshop.R;
import com.obbedor.onlineshop.helper.CustomActionBar;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * A page outside the shop's own screens, opened in place.
 */
public class WebViewActivity extends AppCompatActivity {
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        String url = getIntent().getStringExtra("url");
        // CustomActionBar colours the bar and returns the string it was given, so the title is the
        // address itself.
        getSupportActionBar().setTitle(new CustomActionBar(this).setActionBar(url));

        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // Without a WebViewClient, a followed link would be handed to another app; this one keeps
        // navigation inside this view.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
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
