/*
 * Shows the shop's payment page in a WebView themed with the stored shop color, and sends every
 * link tapped inside it to a native screen, an external app or a separate web screen instead of
 * navigating in place. onCreate styles the action bar and status bar, then configures the WebView.
 * It attaches a chrome client that turns JavaScript confirm() into a native dialog and a
 * WebViewClient that drives the pull-to-refresh spinner and intercepts navigation. Finally it
 * loads a page URL built from DataPref. The url field is shared by the first load and the refresh
 * listener. onStop clears the WebView cache each time the screen stops.
 */
package com.obbedor.onlineshop.activity;

import android.annotation.TargetApi;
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

public class PembayaranActivity extends AppCompatActivity {

    /**
     * Source of the shop color, shop username, website and member name used for theming, link
     * matching and the page URL.
     */
    DataPref dataPref;
    WebView webViewPembayaran;
    SwipeRefreshLayout swipeRefreshLayoutWebViewPembayaran;
    LinearLayout layoutLoading;
    /**
     * Assigned once in onCreate and reused by pull-to-refresh, so a refresh always reloads the
     * same payment page.
     */
    String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The default font is configured before setContentView so the layout is inflated with it;
        // attachBaseContext applies the wrapper that makes it take effect.
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath(getString(R.string.font_default))
                .setFontAttrId(R.attr.fontPath)
                .build()
        );

        setContentView(R.layout.activity_pembayaran);

        dataPref = new DataPref(this);

        // The stored color must be a string Color.parseColor accepts, such as "#RRGGBB". The same
        // value is darkened below for the status bar.
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(dataPref.getColor())));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Pembayaran");

        CustomActionBar customActionBar = new CustomActionBar(this);
        // Replaces the plain title set just above with the styled text returned by
        // CustomActionBar.
        getSupportActionBar().setTitle(customActionBar.setActionBar("Pembayaran"));

        // setStatusBarColor only exists from API 21, so older devices keep the default status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int color = Color.parseColor(dataPref.getColor());
            int r = Color.red(color);
            int b = Color.blue(color);
            int g = Color.green(color);
            // Each channel is scaled to 70% and truncated by the int cast. For example, #FF8040
            // gives r=178, g=89, b=44, so the status bar becomes #B2592C.
            double factor = 0.7;
            r = (int) (r * factor);
            g = (int) (g * factor);
            b = (int) (b * factor);
            int dkClr = Color.rgb(r, g, b);

            Window window = getWindow();
            // Without this flag the window does not draw the status bar background, and the color
            // set next would not show.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(dkClr);
        }

        layoutLoading = findViewById(R.id.layoutLoading);
        swipeRefreshLayoutWebViewPembayaran = findViewById(R.id.swipeRefreshLayoutWebViewPembayaran);
        webViewPembayaran = findViewById(R.id.webViewPembayaran);
        // The payment page needs JavaScript, and confirm() calls only reach onJsConfirm when it is
        // on.
        webViewPembayaran.getSettings().setJavaScriptEnabled(true);
        webViewPembayaran.getSettings().setGeolocationEnabled(true);
        webViewPembayaran.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webViewPembayaran.getSettings().setBuiltInZoomControls(true);
        // Pinch zoom works, but the on-screen zoom buttons stay hidden.
        webViewPembayaran.getSettings().setDisplayZoomControls(false);
        webViewPembayaran.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                // Returning true tells the WebView the app shows the dialog itself. The page's
                // script waits until result.confirm() or result.cancel() is called.
                // setCancelable(false) makes sure one of the two buttons always resolves it.
                AlertDialog.Builder b = new AlertDialog.Builder(view.getContext());
                b.setMessage(message)
                        .setCancelable(false)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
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
        webViewPembayaran.setHorizontalScrollBarEnabled(false);
        webViewPembayaran.setVerticalScrollBarEnabled(false);
        webViewPembayaran.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Downloads are not saved by the WebView; the URL is handed to whatever app
                // handles ACTION_VIEW for it.
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });
        webViewPembayaran.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Shows the spinner for every page start, including the first load that was not
                // triggered by a pull, without re-setting it if already shown.
                if (!swipeRefreshLayoutWebViewPembayaran.isRefreshing()) {
                    swipeRefreshLayoutWebViewPembayaran.setRefreshing(true);
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Any resource error stops the spinner, as does onPageFinished below, so it never
                // stays on after a failed load.
                if (swipeRefreshLayoutWebViewPembayaran.isRefreshing()) {
                    swipeRefreshLayoutWebViewPembayaran.setRefreshing(false);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (swipeRefreshLayoutWebViewPembayaran.isRefreshing()) {
                    swipeRefreshLayoutWebViewPembayaran.setRefreshing(false);
                }
            }

            // The String overload is called on devices below API 24 and the request overload on
            // newer ones. Both delegate to setAction, so link handling is identical.
            @SuppressWarnings("deprecation")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                return setAction(uri);
            }

            @TargetApi(Build.VERSION_CODES.N)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Uri uri = request.getUrl();
                return setAction(uri);
            }

            // Always returns true, so the WebView never follows a link itself and the payment page
            // stays loaded underneath whatever is opened.
            public boolean setAction(Uri uri) {
                String link = uri.toString();
                String validWebsite = dataPref.getWebsite();
                String namaToko = dataPref.getUsername();
                String URLToko1 = "http://" + namaToko + ".shopsite.example";
                String URLToko2 = "http://" + namaToko + ".shopalt.example";
                String URLToko3 = "http://" + validWebsite;
                String URLToko4 = "https://" + namaToko + ".shopsite.example";
                String URLToko5 = "https://" + namaToko + ".shopalt.example";
                String URLToko6 = "https://" + validWebsite;
                // Links with any other scheme skip all matching and go straight to ACTION_VIEW in
                // the final else branch.
                if (link.startsWith("http://") || link.startsWith("https://")) {
                    if (link.startsWith("http://" + namaToko + ".shopsite.example") ||
                            link.startsWith("http://" + namaToko + ".shopalt.example") ||
                            link.startsWith("http://" + validWebsite) && validWebsite.length() > 5 ||
                            link.startsWith("https://" + namaToko + ".shopsite.example") ||
                            link.startsWith("https://" + namaToko + ".shopalt.example") ||
                            link.startsWith("https://" + validWebsite) && validWebsite.length() > 5
                    ) { //Apakah link URL sama dengan URL toko
                        String path = link.replaceAll((link.startsWith(URLToko4)) ? URLToko4 : (link.startsWith(URLToko5)) ? URLToko5 : (link.startsWith(URLToko2)) ? URLToko2 : (link.startsWith(URLToko6) && validWebsite.length() > 5) ? URLToko6 : (link.startsWith(URLToko3) && validWebsite.length() > 5) ? URLToko3 : URLToko1, "");
                        // paths shorter than a prefix fall through to the generic web view
                        String type = path.length() >= 3 ? path.substring(1, 3) : "";
                        // type holds the two characters after the leading slash. For "/p-123" it
                        // is "p-", and this picks the native screen.
                        if (type.equals("p-")) { //barang
                            // For "/p-123-kaos", splitting on "-" gives ["/p", "123", "kaos"], so
                            // the product id passed on is "123".
                            String[] barang = path.split("-");
                            if (barang.length > 1 && !barang[1].equals("")) {
                                Intent i = new Intent(getApplicationContext(), BarangActivity.class);
                                i.putExtra("idbarang", barang[1]);
                                startActivity(i);
                            }
                        } else if (type.equals("k-")) { //kategori
                            String[] kategori = path.split("-");
                            if (kategori.length > 1 && !kategori[1].equals("")) {
                                Intent i = new Intent(getApplicationContext(), KategoriActivity.class);
                                i.putExtra("idkategori", kategori[1]);
                                i.putExtra("nama", "Produk");
                                startActivity(i);
                            }
                        } else if (type.equals("in")) { //promo
                            // The part after the first hyphen is parsed with Integer.valueOf for
                            // bannerId, so only digits open a promo.
                            String[] PromoID = path.split("-");
                            if (PromoID.length > 1 && PromoID[1].matches("\\d+")) {
                                Intent i = new Intent(getApplicationContext(), PromoActivity.class);
                                i.putExtra("bannerId", Integer.valueOf(PromoID[1]));
                                startActivity(i);
                            }
                        } else if (type.equals("ca")) { //cari
                            // The "?" is escaped because split takes a regex. "/cari?q=sepatu"
                            // yields "sepatu", which is passed on exactly as it appears in the
                            // link, without decoding.
                            String[] cari = path.split("\\?q=");
                            if (cari.length > 1 && !cari[1].equals("")) {
                                Intent i = new Intent(getApplicationContext(), CariActivity.class);
                                i.putExtra("q", cari[1]);
                                i.putExtra("data", true);
                                startActivity(i);
                            }
                        } else if (path.equals("/scan")) { //scan
                            Intent i = new Intent(getApplicationContext(), QRScannerActivity.class);
                            startActivity(i);
                        } else if (type.equals("ak")) { //akun
                            Intent i = new Intent(getApplicationContext(), AccountActivity.class);
                            startActivity(i);
                        } else if (path.equals("/tentang")) { //tentang
                            Intent i = new Intent(getApplicationContext(), TentangActivity.class);
                            startActivity(i);
                        } else if (path.equals("/pembayaran")) { //pembayaran
                            // Opens a new instance of this same screen on top of the current one.
                            Intent i = new Intent(getApplicationContext(), PembayaranActivity.class);
                            startActivity(i);
                        } else if (path.equals("/pengiriman")) { //pengiriman
                            Intent i = new Intent(getApplicationContext(), CekOngkirActivity.class);
                            startActivity(i);
                        } else if (path.equals("/testimoni")) { //testimoni
                            Intent i = new Intent(getApplicationContext(), TestimoniActivity.class);
                            startActivity(i);
                        } else if (path.equals("/hubungi")) { //hubungi
                            Intent i = new Intent(getApplicationContext(), HubungiActivity.class);
                            startActivity(i);
                        } else { //lainnya
                            // Any other shop path opens in the in-app web screen with the full
                            // original link, not the stripped path.
                            Intent i = new Intent(getApplicationContext(), WebViewActivity.class);
                            i.putExtra("url", link);
                            startActivity(i);
                        }
                    }
                    else if (link.startsWith("http://redirect.example/go") ||
                            link.startsWith("https://redirect.example/go") ||
                            link.startsWith("http://www.redirect.example/go") ||
                            link.startsWith("https://www.redirect.example/go")
                    ) { //Apakah link URL sama dengan link refferal
                        // Strips whichever redirect prefix is present to leave the value of the
                        // "to" parameter. That value is opened externally as given, without
                        // decoding.
                        String URLRefferal = link.replace("http://www.redirect.example/go?to=", "").replace("https://www.redirect.example/go?to=", "").replace("http://redirect.example/go?to=", "").replace("https://redirect.example/go?to=", "");
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(URLRefferal));
                        startActivity(i);
                    }
                    else { //Bukan link URL toko
                        // Links outside the shop and redirect domains still open inside the app,
                        // in the web screen, rather than in an external browser.
                        Intent i = new Intent(PembayaranActivity.this, WebViewActivity.class);
                        i.putExtra("url", link);
                        startActivity(i);
                    }
                }
                else {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(link));
                    try {
                        startActivity(i);
                    } catch (ActivityNotFoundException e) {
                        // No installed app opens this kind of link, so the tap does nothing.
                    }
                }
                return true;
            }

        });

        webViewPembayaran.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });

        // The shop username is inserted as is, while the member name is encoded with Uri.encode,
        // so spaces or "&" in a name cannot break the query string.
        url = "https://os.appmaker.example/data/pembayaran/?idtoko=" + dataPref.getUsername() + "&nama=" + Uri.encode(dataPref.getMemberNama());
        webViewPembayaran.loadUrl(url);

        swipeRefreshLayoutWebViewPembayaran.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reloads the original payment URL rather than calling reload(). Since setAction
                // never lets the WebView navigate, that URL is also the page on screen.
                webViewPembayaran.loadUrl(url);
            }
        });

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets the font set in onCreate be applied to inflated views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }
        // Returns true for every item, so menu items other than home are consumed here and never
        // reach the superclass.
        return true;
    }

    @Override
    protected void onStop() {
        // Passing true also deletes cached files on disk. This runs on every stop, so returning to
        // the screen refetches the page's resources.
        webViewPembayaran.clearCache(true);
        super.onStop();
    }

}
