/*
 * Shows the shop's about page in a WebView and turns each link tapped inside it into an app action
 * instead of in-page navigation. onCreate styles the bars from the shop colour, builds the page
 * URL from the shop username and the member name, and loads it. The same url field is reloaded on
 * swipe-to-refresh. The WebViewClient drives the refresh spinner from page events and sends each
 * link through setAction. setAction opens native screens for known shop paths, hands other schemes
 * and redirect links to outside apps, and opens remaining web links in WebViewActivity. The cache
 * is cleared whenever the screen stops.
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
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.obbedor.onlineshop.R;
import com.obbedor.onlineshop.app.DataPref;
import com.obbedor.onlineshop.helper.CustomActionBar;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class TentangActivity extends AppCompatActivity {

    WebView webViewTentang;
    SwipeRefreshLayout swipeRefreshLayoutWebViewTentang;

    DataPref dataPref;

    LinearLayout layoutLoading, layoutUpgrade;
    Button buttonUpgrade;

    /**
     * Page URL built in onCreate and kept so the refresh listener reloads the same page.
     */
    String url = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath(getString(R.string.font_default))
                .setFontAttrId(R.attr.fontPath)
                .build()
        );
        setContentView(R.layout.activity_tentang);

        dataPref = new DataPref(TentangActivity.this);

        // Color.parseColor throws IllegalArgumentException if the stored shop colour cannot be
        // parsed, which would stop onCreate here.
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(dataPref.getColor())));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Tentang Kami");
        CustomActionBar customActionBar = new CustomActionBar(TentangActivity.this);
        // This title replaces the one set on the previous line.
        getSupportActionBar().setTitle(customActionBar.setActionBar("Tentang"));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            String warna = dataPref.getColor();
            int color = Color.parseColor(warna);
            int red = Color.red(color);
            int blue = Color.blue(color);
            int green = Color.green(color);
            // Each channel is multiplied by 0.7 and truncated for a darker status bar, e.g. 200
            // becomes 140 and 255 becomes 178.
            red = (int) (red * 0.7);
            green = (int) (green * 0.7);
            blue = (int) (blue * 0.7);
            int statusBarColor = Color.rgb(red, green, blue);
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(statusBarColor);
        }

        layoutLoading = (LinearLayout) findViewById(R.id.layoutLoading);
        layoutUpgrade = (LinearLayout) findViewById(R.id.layoutUpgrade);
        buttonUpgrade = (Button) findViewById(R.id.buttonUpgrade);
        swipeRefreshLayoutWebViewTentang = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayoutWebViewTentang);

        layoutUpgrade.setBackgroundColor(Color.parseColor(dataPref.getColor()));
        buttonUpgrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        webViewTentang = (WebView) findViewById(R.id.webViewTentang);
        // JavaScript must be on for the page's confirm() calls to reach onJsConfirm below;
        // built-in zoom with hidden controls leaves pinch zoom only.
        webViewTentang.getSettings().setJavaScriptEnabled(true);
        webViewTentang.getSettings().setGeolocationEnabled(true);
        webViewTentang.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webViewTentang.getSettings().setBuiltInZoomControls(true);
        webViewTentang.getSettings().setDisplayZoomControls(false);
        webViewTentang.setWebChromeClient(new WebChromeClient() {
            // Replaces the page's confirm() with a native dialog. Returning true tells the WebView
            // that the app will resolve the result. The dialog cannot be dismissed without a
            // button, so confirm or cancel is always called and the page's script is never left
            // waiting.
            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                new AlertDialog.Builder(view.getContext())
                        .setMessage(message)
                        .setCancelable(false)
                        .setPositiveButton(android.R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        result.confirm();
                                    }
                                })
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {
                                result.cancel();
                            }
                        })
                        .show();
                return true;
            }
        });
        webViewTentang.setHorizontalScrollBarEnabled(false);
        webViewTentang.setVerticalScrollBarEnabled(false);
        // Any download is handed to another app through ACTION_VIEW instead of being saved by the
        // WebView.
        webViewTentang.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String urlLocation, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(urlLocation));
                startActivity(intent);
            }
        });
        webViewTentang.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Turning the spinner on here makes it show for the first load and for reloads,
                // not only after a pull.
                if (!swipeRefreshLayoutWebViewTentang.isRefreshing()) {
                    swipeRefreshLayoutWebViewTentang.setRefreshing(true);
                }
            }

            // This overload is delivered only from API 23; when a load fails it stops the spinner
            // so it does not keep spinning.
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                if (swipeRefreshLayoutWebViewTentang.isRefreshing()) {
                    swipeRefreshLayoutWebViewTentang.setRefreshing(false);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (swipeRefreshLayoutWebViewTentang.isRefreshing()) {
                    swipeRefreshLayoutWebViewTentang.setRefreshing(false);
                }
            }

            // This String overload is the one used before API 24; both overloads send the link
            // through setAction.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return setAction(Uri.parse(url));
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return setAction(request.getUrl());
            }

            // Decides what a tapped link does and always returns true, so the WebView itself never
            // follows a link. Each link opens another screen or app, or does nothing when a shop
            // link's id or query is empty.
            public boolean setAction(Uri uri) {
                String url = uri.toString();
                // Both values are read again on each tap, so the current stored website and
                // username are always the ones compared.
                String domain = dataPref.getWebsite();
                String username = dataPref.getUsername();
                // Links that are not http or https are handed to whichever installed app claims
                // their scheme.
                if (!url.startsWith("http://") && !url.startsWith("https://")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // No installed app opens this kind of link, so the tap does nothing.
                    }
                } else {
                    // prefix stripped from shop links to get the in-app path
                    String baseUrl = "http://" + username + ".storefront.example";
                    // baseUrl is overwritten by each later match, so a link on a username host
                    // wins over the custom domain when both prefixes match. A stored domain of
                    // five characters or fewer is never used as a base.
                    if (url.startsWith("http://" + domain)) {
                        if (domain.length() > 5) {
                            baseUrl = "http://" + domain;
                        }
                    }
                    if (url.startsWith("https://" + domain)) {
                        if (domain.length() > 5) {
                            baseUrl = "https://" + domain;
                        }
                    }
                    if (url.startsWith("https://" + username + ".storefront.example")) {
                        baseUrl = "https://" + username + ".storefront.example";
                    } else if (url.startsWith("http://" + username + ".shopmirror.example")) {
                        baseUrl = "http://" + username + ".shopmirror.example";
                    } else if (url.startsWith("https://" + username + ".shopmirror.example")) {
                        baseUrl = "https://" + username + ".shopmirror.example";
                    }
                    // True only for links on the shop's own hosts, with the same five-character
                    // rule for the custom domain; any other http or https link skips the routing
                    // below.
                    if (url.startsWith("http://" + username + ".storefront.example") || url.startsWith("http://" + username + ".shopmirror.example") || (url.startsWith("http://" + domain) && domain.length() > 5) || url.startsWith("https://" + username + ".storefront.example") || url.startsWith("https://" + username + ".shopmirror.example") || (url.startsWith("https://" + domain) && domain.length() > 5)) {
                        // Removing the matched base leaves the path with its leading slash, e.g. a
                        // shop link ending in "/k-7" gives finalUrl "/k-7" and menu "k-".
                        String finalUrl = url.replaceAll(baseUrl, "");
                        // The two characters after the leading slash pick the route, e.g. "/p-123"
                        // gives "p-". A path shorter than 3 characters, such as the shop's root,
                        // has no route.
                        String menu = finalUrl.length() >= 3 ? finalUrl.substring(1, 3) : "";
                        if (menu.equals("p-")) {
                            // Splitting on "-" makes linkData[1] the id, e.g. "/p-123-shoe" gives
                            // "123". With no text after the dash the array has one element and
                            // the id is empty.
                            String[] linkData = finalUrl.split("-");
                            String barangId = linkData.length > 1 ? linkData[1] : "";
                            if (!barangId.equals("")) {
                                Intent i = new Intent(getApplicationContext(), BarangActivity.class);
                                i.putExtra("idbarang", barangId);
                                startActivity(i);
                            }
                        } else if (menu.equals("k-")) {
                            String[] linkData = finalUrl.split("-");
                            String kategoriId = linkData.length > 1 ? linkData[1] : "";
                            if (!kategoriId.equals("")) {
                                Intent i = new Intent(getApplicationContext(), KategoriActivity.class);
                                i.putExtra("idkategori", kategoriId);
                                i.putExtra("nama", "Produk");
                                startActivity(i);
                            }
                        } else if (menu.equals("in")) {
                            String[] linkData = finalUrl.split("-");
                            String promoId = linkData.length > 1 ? linkData[1] : "";
                            // Only a numeric banner id opens a promo; Integer.valueOf throws
                            // NumberFormatException on any other text.
                            if (promoId.matches("\\d+")) {
                                Intent i = new Intent(getApplicationContext(),PromoActivity.class);
                                i.putExtra("bannerId",Integer.valueOf(promoId));
                                startActivity(i);
                            }
                        } else if (menu.equals("ca")) {
                            // Search links must carry "?q="; without it linkData has a single
                            // element and the query is empty.
                            String[] linkData = finalUrl.split("\\?q=");
                            // Everything between the first and second "?q=" is passed on, e.g. a
                            // path ending "?q=tas" gives q "tas", and CariActivity is also told
                            // data is true.
                            String q = linkData.length > 1 ? linkData[1] : "";
                            if (!q.equals("")) {
                                Intent i = new Intent(getApplicationContext(), CariActivity.class);
                                i.putExtra("q",q);
                                i.putExtra("data",true);
                                startActivity(i);
                            }
                        } else if (finalUrl.equals("/scan")) {
                            Intent i = new Intent(getApplicationContext(), QRScannerActivity.class);
                            startActivity(i);
                        } else if (menu.equals("ak")) {
                            Intent i = new Intent(getApplicationContext(), AccountActivity.class);
                            startActivity(i);
                        } else if (finalUrl.equals("/tentang")) {
                            // A link to this page opens a new TentangActivity on top of the
                            // current one.
                            Intent i = new Intent(getApplicationContext(), TentangActivity.class);
                            startActivity(i);
                        } else if (finalUrl.equals("/pembayaran")) {
                            Intent i = new Intent(getApplicationContext(), PembayaranActivity.class);
                            startActivity(i);
                        } else if (finalUrl.equals("/pengiriman")) {
                            Intent i = new Intent(getApplicationContext(), CekOngkirActivity.class);
                            startActivity(i);
                        } else if (finalUrl.equals("/testimoni")) {
                            Intent i = new Intent(getApplicationContext(), TestimoniActivity.class);
                            startActivity(i);
                        } else if (finalUrl.equals("/hubungi")) {
                            Intent i = new Intent(getApplicationContext(), HubungiActivity.class);
                            startActivity(i);
                        } else {
                            // Shop links with no matching route open in WebViewActivity with the
                            // full original URL.
                            Intent i = new Intent(getApplicationContext(), WebViewActivity.class);
                            i.putExtra("url",url);
                            startActivity(i);
                        }
                    } else {
                        // For redirect links, the fixed prefix up to "to=" is removed and the rest
                        // is opened as a URI by another app; a link whose prefix differs from the
                        // four replaced forms is passed on unchanged.
                        if (url.startsWith("http://applink.example/go") || url.startsWith("https://applink.example/go") || url.startsWith("http://www.applink.example/go") || url.startsWith("https://www.applink.example/go")) {
                            String finalUrl = url.replace("http://www.applink.example/go?to=", "");
                            finalUrl = finalUrl.replace("https://www.applink.example/go?to=", "");
                            finalUrl = finalUrl.replace("http://applink.example/go?to=", "");
                            finalUrl = finalUrl.replace("https://applink.example/go?to=", "");
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(finalUrl));
                            startActivity(intent);
                        } else {
                            // Every other web link opens in WebViewActivity with its full URL.
                            Intent i = new Intent(TentangActivity.this,WebViewActivity.class);
                            i.putExtra("url",url);
                            startActivity(i);
                        }
                    }
                }
                return true;
            }
        });
        webViewTentang.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String urlLocation, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(urlLocation));
                startActivity(intent);
            }
        });

        // The member name is encoded with Uri.encode, so spaces or '&' in it cannot change the
        // query.
        url = "https://shop-api.example/data/tentang/?idtoko="+dataPref.getUsername()+"&nama="+Uri.encode(dataPref.getMemberNama());
        webViewTentang.loadUrl(url);


        // A pull reloads the stored url, and onPageStarted and onPageFinished then turn the
        // spinner on and off.
        swipeRefreshLayoutWebViewTentang.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                webViewTentang.loadUrl(url);
            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Home finishes the activity, and every item, Home or not, is reported as handled by returning
     * true.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Respond to the action bar's Up/Home button
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
        }
        return true;
    }

    @Override
    protected void onStop() {
        // clearCache(true) also deletes the disk cache, so after each stop the page is fetched
        // again on the next load.
        webViewTentang.clearCache(true);
        super.onStop();
    }
}
