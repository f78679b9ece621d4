/*
 * Shows a store promotion page in a WebView and sends each link tapped in it to the right place.
 * onCreate styles the action bar and status bar from the stored theme color, then builds the
 * banner URL from DataPref values and the incoming bannerId extra and loads it. WebViewClient
 * callbacks tie the swipe-refresh spinner to page loading, and every link goes through setAction.
 * setAction opens recognised store paths in native screens, unwraps redirect links and hands
 * anything else to WebViewActivity or an external app. The url field is shared by the first load
 * and pull-to-refresh.
 */
package com.obbedor.onlineshop.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.obbedor.onlineshop.R;
import com.obbedor.onlineshop.app.DataPref;
import com.obbedor.onlineshop.helper.CustomActionBar;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class PromoActivity extends AppCompatActivity {

    DataPref dataPref;
    WebView webViewPromo;
    SwipeRefreshLayout swipeRefreshLayoutWebViewPromo;
    LinearLayout layoutLoading;

    /**
     * Holds the banner address built in onCreate so the refresh listener reloads exactly the same
     * page.
     */
    String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView so views inflated from the layout already get the default
        // font.
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath(getString(R.string.font_default))
                .setFontAttrId(R.attr.fontPath)
                .build()
        );
        setContentView(R.layout.activity_promo);

        dataPref = new DataPref(this);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(dataPref.getColor())));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Info");

        CustomActionBar customActionBar = new CustomActionBar(this);
        getSupportActionBar().setTitle(customActionBar.setActionBar("Info"));
        // Status bar gets a darker shade of the theme color
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int color = Color.parseColor(dataPref.getColor());
            int red = Color.red(color);
            int blue = Color.blue(color);
            int green = Color.green(color);
            // Each channel is scaled to 70% and truncated, e.g. #FF8040 gives red 178, green 89,
            // blue 44.
            double darker = 0.7;
            red = (int)(red*darker);
            green = (int)(green*darker);
            blue = (int)(blue*darker);
            int rgb_darker = Color.rgb(red, green, blue);
            Window window = getWindow();
            // Without this flag the window does not draw the status bar background, and
            // setStatusBarColor has no visible effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(rgb_darker);
        }

        layoutLoading = (LinearLayout) findViewById(R.id.layoutLoading);
        // Loading progress is shown by the swipe-refresh spinner instead of this layout.
        layoutLoading.setVisibility(View.GONE);

        swipeRefreshLayoutWebViewPromo = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayoutWebViewPromo);
        webViewPromo = (WebView) findViewById(R.id.webViewPromo);
        webViewPromo.getSettings().setJavaScriptEnabled(true);
        webViewPromo.getSettings().setGeolocationEnabled(true);
        webViewPromo.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webViewPromo.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                // The dialog cannot be dismissed, so the pending JsResult is always ended by one
                // of the two buttons.
                new AlertDialog.Builder(view.getContext())
                        .setMessage(message)
                        .setCancelable(false)
                        .setPositiveButton(android.R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        result.confirm();
                                    }
                                })
                        .setNegativeButton(android.R.string.cancel,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        result.cancel();
                                    }
                                })
                        .show();
                // Returning true tells the WebView the confirm is handled here and it must wait
                // for confirm() or cancel().
                return true;
            }
        });
        webViewPromo.setHorizontalScrollBarEnabled(false);
        webViewPromo.setVerticalScrollBarEnabled(false);
        webViewPromo.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            }
        });
        webViewPromo.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Each new page turns the spinner on, even when the load did not start from a
                // pull-to-refresh.
                if (!swipeRefreshLayoutWebViewPromo.isRefreshing()) {
                    swipeRefreshLayoutWebViewPromo.setRefreshing(true);
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // A failed load stops the spinner, because onPageFinished may not be what clears
                // it.
                if (swipeRefreshLayoutWebViewPromo.isRefreshing()) {
                    swipeRefreshLayoutWebViewPromo.setRefreshing(false);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (swipeRefreshLayoutWebViewPromo.isRefreshing()) {
                    swipeRefreshLayoutWebViewPromo.setRefreshing(false);
                }
            }

            // Older platforms call this String overload and newer ones call the request overload
            // below, so both route to setAction.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                return setAction(Uri.parse(url));
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return setAction(request.getUrl());
            }

            // Routes store links to in-app screens, redirect links to external apps, the rest to WebViewActivity
            public boolean setAction(Uri uri){
                String uriString = uri.toString();

                String website = dataPref.getWebsite();
                String username = dataPref.getUsername();

                // Any scheme other than http or https, such as tel: or mailto:, is handed to
                // whichever app can view it.
                if (!uriString.startsWith("http://") && !uriString.startsWith("https://")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(uriString));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // No installed app opens this kind of link, so the tap does nothing.
                    }
                }

                else if (uriString.startsWith("http://"+ username + ".storefront.example") ||
                        uriString.startsWith("http://"+ username + ".shoplink.example") ||
                        (uriString.startsWith("http://"+ website) && website.length() > 5) ||
                        uriString.startsWith("https://"+ username + ".storefront.example") ||
                        uriString.startsWith("https://"+ username + ".shoplink.example") ||
                        (uriString.startsWith("https://"+ website) && website.length() > 5)
                        ) {

                    // Picks the matched host prefix to strip. It starts from the http storefront
                    // host, and each later matching check overrides the choice made before it.
                    String uriHost = "http://"+ username + ".storefront.example";
                    if (uriString.startsWith("http://"+ website) && website.length() > 5) {
                        uriHost = "http://"+ website;
                    }
                    if (uriString.startsWith("https://"+ website) && website.length() > 5) {
                        uriHost = "https://"+ website;
                    }
                    if (uriString.startsWith("https://"+ username + ".storefront.example")) {
                        uriHost = "https://"+ username + ".storefront.example";
                    } else if (uriString.startsWith("http://"+ username + ".shoplink.example")) {
                        uriHost = "http://"+ username + ".shoplink.example";
                    } else if (uriString.startsWith("https://"+ username + ".shoplink.example")) {
                        uriHost = "https://"+ username + ".shoplink.example";
                    }
                    String urlApp = uriString.replaceAll(uriHost, "");

                    // Characters 1 and 2 skip the leading slash, so /p-55 gives p-. A path shorter
                    // than three characters gives an empty prefix and can only reach the
                    // exact-path checks or the fallback.
                    String prefix = urlApp.length() >= 3 ? urlApp.substring(1, 3) : "";
                    if (prefix.equals("p-")){
                        // Splitting on "-" takes the second piece as the id, so /p-55 gives 55 and
                        // /p-55-red also gives 55. An empty id opens nothing.
                        String[] urlPisah = urlApp.split("-");
                        if(urlPisah.length > 1 && !urlPisah[1].equals("")){
                            Intent intent = new Intent(getApplicationContext(), BarangActivity.class);
                            intent.putExtra("idbarang", urlPisah[1]);
                            startActivity(intent);
                        }
                    } else if (prefix.equals("k-")){
                        String[] urlPisah = urlApp.split("-");
                        if(urlPisah.length > 1 && !urlPisah[1].equals("")){
                            Intent intent = new Intent(getApplicationContext(), KategoriActivity.class);
                            intent.putExtra("idkategori", urlPisah[1]);
                            intent.putExtra("nama", "Produk");
                            startActivity(intent);
                        }
                    } else if (prefix.equals("in")){
                        // Only an all-digit second piece is accepted, so Integer.valueOf below
                        // cannot throw. It opens a new PromoActivity for that banner.
                        String[] urlPisah = urlApp.split("-");
                        if(urlPisah.length > 1 && urlPisah[1].matches("\\d+")){
                            Intent intent = new Intent(getApplicationContext(), PromoActivity.class);
                            intent.putExtra("bannerId", Integer.valueOf(urlPisah[1]));
                            startActivity(intent);
                        }
                    } else if (prefix.equals("ca")){
                        // The search term is everything after ?q=, e.g. /ca?q=shoes gives shoes,
                        // passed as q with data set to true.
                        String[] urlPisah = urlApp.split("\\?q=");
                        if(urlPisah.length > 1 && !urlPisah[1].equals("")){
                            Intent intent = new Intent(getApplicationContext(), CariActivity.class);
                            intent.putExtra("q", urlPisah[1]);
                            intent.putExtra("data", true);
                            startActivity(intent);
                        }
                    } else if (urlApp.equals("/scan")) {
                        Intent intent = new Intent(getApplicationContext(), QRScannerActivity.class);
                        startActivity(intent);
                    } else if (prefix.equals("ak")) {
                        Intent intent = new Intent(getApplicationContext(), AccountActivity.class);
                        startActivity(intent);
                    } else if (urlApp.equals("/tentang")) {
                        Intent intent = new Intent(getApplicationContext(), TentangActivity.class);
                        startActivity(intent);
                    } else if (urlApp.equals("/pembayaran")) {
                        Intent intent = new Intent(getApplicationContext(), PembayaranActivity.class);
                        startActivity(intent);
                    } else if (urlApp.equals("/pengiriman")) {
                        Intent intent = new Intent(getApplicationContext(), CekOngkirActivity.class);
                        startActivity(intent);
                    } else if (urlApp.equals("/testimoni")) {
                        Intent intent = new Intent(getApplicationContext(), TestimoniActivity.class);
                        startActivity(intent);
                    } else if (urlApp.equals("/hubungi")) {
                        Intent intent = new Intent(getApplicationContext(), HubungiActivity.class);
                        startActivity(intent);
                    } else {
                        // Store paths that match no native screen stay in the app but open in
                        // WebViewActivity with the full original link.
                        Intent intent = new Intent(getApplicationContext(), WebViewActivity.class);
                        intent.putExtra("url", uriString);
                        startActivity(intent);
                    }

                }
                else if (uriString.startsWith("http://golink.example/go") || uriString.startsWith("https://golink.example/go")
                        || uriString.startsWith("http://www.golink.example/go") || uriString.startsWith("https://www.golink.example/go")
                        ) {
                    String urlApp = uriString.replace("http://www.golink.example/go?to=", "").replace("https://www.golink.example/go?to=", "").replace("http://golink.example/go?to=", "").replace("https://golink.example/go?to=", "");
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(urlApp));
                    startActivity(intent);
                }
                else {
                    // Any other web link opens in WebViewActivity, not in this page's WebView.
                    Intent intents = new Intent(PromoActivity.this, WebViewActivity.class);
                    intents.putExtra("url", uriString);
                    startActivity(intents);
                }

                // Always true, so the WebView never navigates to a tapped link itself and the
                // promo page stays loaded.
                return true;
            }
        });
        webViewPromo.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            }
        });
        // With no bannerId extra the page for banner 1 is loaded.
        int bannerId = getIntent().getIntExtra("bannerId", 1);

        // The member name is URL-encoded because it can contain spaces or symbols. The store id
        // and banner number are inserted as they are.
        url = "https://api.appmaker.example/data/banner/?idtoko=" + dataPref.getUsername() +"&banner=" + bannerId +"&nama=" + Uri.encode(dataPref.getMemberNama());
        webViewPromo.loadUrl(url);

        swipeRefreshLayoutWebViewPromo.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reloads the saved banner URL, not the WebView's current address. onPageFinished
                // or onReceivedError then turns the spinner off.
                webViewPromo.loadUrl(url);
            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply the configured font to every view this
        // activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar Up arrow closes this screen. Every item is reported as handled because true
        // is returned for all of them.
        if (item.getItemId() == android.R.id.home){
            finish();
        }
        return true;
    }

    @Override
    protected void onStop() {
        // Passing true clears disk files as well as memory, so the next visit fetches the banner
        // page again.
        webViewPromo.clearCache(true);
        super.onStop();
    }
}
