/*
 * Fetches a JSON record from the get_notification endpoint and shows its body in a TextView, while
 * a WebView loads a page built from the username and member name in DataPref. Every link tapped in
 * that page goes through setAction, so the embedded page itself never navigates away. setAction
 * matches the URL against the shop's own hosts and opens a matching native screen, an external app
 * or a separate WebViewActivity. Swipe-to-refresh reloads the saved URL, and the WebView callbacks
 * turn the refresh spinner on and off. The API task starts itself again through the activity's
 * retries counter.
 */
package com.obbedor.onlineshop.activity;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.obbedor.onlineshop.R;
import com.obbedor.onlineshop.app.DataPref;
import com.obbedor.onlineshop.app.NotificationPref;
import com.obbedor.onlineshop.helper.CustomActionBar;
import com.obbedor.onlineshop.helper.JSONParser;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class PemberitahuanActivity extends AppCompatActivity {
    TextView textViewPemberitahuan;
    DataPref dataPref;
    NotificationPref notificationPref;

    SwipeRefreshLayout swipeRefreshLayoutWebViewPemberitahuan;
    WebView webViewPemberitahuan;
    /**
     * Holds the page address built near the end of onCreate; the refresh listener reloads this
     * same value.
     */
    String url;
    // Requests in a row that got no response; a few are retried, then the user is told.
    int retries = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Sets Calligraphy's default font path and font attribute before setContentView inflates
        // the layout below.
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath(getString(R.string.font_default))
                .setFontAttrId(R.attr.fontPath)
                .build()
        );

        setContentView(R.layout.activity_pemberitahuan);

        dataPref = new DataPref(this);

        notificationPref = new NotificationPref(this);
        // Stores false in the NotificationPref flag every time this screen is created.
        notificationPref.setPrefNotification(false);

        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(dataPref.getColor())));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setTitle("Pemberitahuan");

        CustomActionBar cab = new CustomActionBar(this);
        // This title replaces the one set just above with whatever CustomActionBar.setActionBar
        // returns for the given text.
        getSupportActionBar().setTitle(cab.setActionBar("Notifikasi"));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int initialColor = Color.parseColor(dataPref.getColor());
            int r = Color.red(initialColor);
            int g = Color.green(initialColor);
            int b = Color.blue(initialColor);

            // darken the action bar color to 70% for the status bar
            r = (int) (r * 0.7);
            g = (int) (g * 0.7);
            b = (int) (b * 0.7);

            // Example: a color of #FF8040 gives 255*0.7 = 178.5, 128*0.7 = 89.6 and 64*0.7 = 44.8,
            // which the int casts truncate to 178, 89 and 44.
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.rgb(r, g, b));
        }


        textViewPemberitahuan = (TextView) findViewById(R.id.textViewPemberitahuan);
        // The API task starts before the WebView is set up; its result only touches
        // textViewPemberitahuan, which is already found by this point.
        new GetPemberitahuan().execute();

        swipeRefreshLayoutWebViewPemberitahuan = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayoutWebViewPemberitahuan);

        webViewPemberitahuan = (WebView) findViewById(R.id.webViewPemberitahuan);
        webViewPemberitahuan.getSettings().setJavaScriptEnabled(true);
        webViewPemberitahuan.getSettings().setGeolocationEnabled(true);
        webViewPemberitahuan.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        webViewPemberitahuan.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                // setCancelable(false) leaves the two buttons as the only way to close the dialog,
                // so the page's script always gets confirm or cancel. Returning true tells the
                // WebView that this handler owns the JsResult.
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

                return true;
            }
        });

        webViewPemberitahuan.setHorizontalScrollBarEnabled(false);
        webViewPemberitahuan.setVerticalScrollBarEnabled(false);

        webViewPemberitahuan.getSettings().setBuiltInZoomControls(true);
        webViewPemberitahuan.getSettings().setDisplayZoomControls(false);

        webViewPemberitahuan.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String disposition, String mimetype, long length) {
                // Downloads are not saved by the WebView; the URL is handed to an app that handles
                // ACTION_VIEW for it.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            }
        });

        webViewPemberitahuan.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // These three callbacks keep the swipe spinner in step with page loads, so it also
                // shows for the first loadUrl, not only after a swipe.
                if (!swipeRefreshLayoutWebViewPemberitahuan.isRefreshing()) {
                    swipeRefreshLayoutWebViewPemberitahuan.setRefreshing(true);
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                if (swipeRefreshLayoutWebViewPemberitahuan.isRefreshing()) {
                    swipeRefreshLayoutWebViewPemberitahuan.setRefreshing(false);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (swipeRefreshLayoutWebViewPemberitahuan.isRefreshing()) {
                    swipeRefreshLayoutWebViewPemberitahuan.setRefreshing(false);
                }
            }

            // Both overloads send the URL to setAction, so older and newer WebView versions route
            // links the same way.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return setAction(Uri.parse(url));
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return setAction(request.getUrl());
            }

            // Sorts a tapped URL four ways. Shop hosts map paths to native screens: the username's
            // shopsite or shoplink subdomain, or the saved domain when it is longer than five
            // characters. redirect.example/go links are unwrapped and sent to an external app.
            // Other http(s) URLs open in WebViewActivity. Non-http schemes go to ACTION_VIEW.
            public boolean setAction(Uri uri) {
                String url = uri.toString();

                String domain = dataPref.getWebsite();
                String username = dataPref.getUsername();

                if (url.startsWith("http://") || url.startsWith("https://")) {
                    if (url.startsWith("http://" + username + ".shopsite.example") || url.startsWith("http://" + username + ".shoplink.example") || (url.startsWith("http://" + domain) && domain.length() > 5) || url.startsWith("https://" + username + ".shopsite.example") || url.startsWith("https://" + username + ".shoplink.example") || (url.startsWith("https://" + domain) && domain.length() > 5)) {
                        // The plain-http subdomain is the fallback origin; every other matching
                        // host is its own origin.
                        String origin = "http://" + username + ".shopsite.example";

                        if (url.startsWith("http://" + domain) && domain.length() > 5)
                            origin = "http://" + domain;

                        if (url.startsWith("https://" + domain) && domain.length() > 5)
                            origin = "https://" + domain;

                        if (url.startsWith("https://" + username + ".shopsite.example"))
                            origin = "https://" + username + ".shopsite.example";

                        if (url.startsWith("http://" + username + ".shoplink.example"))
                            origin = "http://" + username + ".shoplink.example";

                        if (url.startsWith("https://" + username + ".shoplink.example"))
                            origin = "https://" + username + ".shoplink.example";

                        String path = url.replaceAll(origin, "");

                        // The prefix is the second and third characters, after the leading slash:
                        // /p-123-kaos gives p-. A path shorter than three characters, such as the
                        // empty path of a bare host, gives an empty prefix and falls through to
                        // WebViewActivity.
                        String prefix = path.length() >= 3 ? path.substring(1, 3) : "";

                        if (prefix.equals("p-")) {
                            // Splitting /p-123-kaos on "-" gives [/p, 123, kaos], so pi[1] = 123
                            // is the id sent on; /p- alone splits to [/p] and opens nothing.
                            String[] pi = path.split("-");
                            if (pi.length > 1 && !pi[1].equals("")) {
                                Intent i = new Intent(getApplicationContext(), BarangActivity.class);
                                i.putExtra("idbarang", pi[1]);
                                startActivity(i);
                            }
                        } else if (prefix.equals("k-")) {
                            // Category ids come from the same kind of split; the fixed name extra
                            // "Produk" goes with every category opened this way.
                            String[] cat = path.split("-");
                            if (cat.length > 1 && !cat[1].equals("")) {
                                Intent i = new Intent(getApplicationContext(), KategoriActivity.class);
                                i.putExtra("idkategori", cat[1]);
                                i.putExtra("nama", "Produk");
                                startActivity(i);
                            }
                        } else if (prefix.equals("in")) {
                            String[] banner = path.split("-");
                            // Only a numeric banner id opens a promo, because Integer.valueOf
                            // throws NumberFormatException on any other text.
                            if (banner.length > 1 && banner[1].matches("\\d+")) {
                                Intent i = new Intent(getApplicationContext(), PromoActivity.class);
                                i.putExtra("bannerId", Integer.valueOf(banner[1]));
                                startActivity(i);
                            }
                        } else if (prefix.equals("ca")) {
                            // Everything after ?q= is passed on without URL decoding, so
                            // /ca?q=baju+merah sends baju+merah; /ca?q= with nothing after it
                            // splits to one element and opens nothing.
                            String[] q = path.split("\\?q=");
                            if (q.length > 1 && !q[1].equals("")) {
                                Intent i = new Intent(getApplicationContext(), CariActivity.class);
                                i.putExtra("q", q[1]);
                                i.putExtra("data", true);
                                startActivity(i);
                            }
                        } else if (path.equals("/scan")) {
                            Intent i = new Intent(getApplicationContext(), QRScannerActivity.class);
                            startActivity(i);
                        } else if (prefix.equals("ak")) {
                            Intent i = new Intent(getApplicationContext(), AccountActivity.class);
                            startActivity(i);
                        } else if (path.equals("/tentang")) {
                            Intent i = new Intent(getApplicationContext(), TentangActivity.class);
                            startActivity(i);
                        } else if (path.equals("/pembayaran")) {
                            Intent i = new Intent(getApplicationContext(), PembayaranActivity.class);
                            startActivity(i);
                        } else if (path.equals("/pengiriman")) {
                            Intent i = new Intent(getApplicationContext(), CekOngkirActivity.class);
                            startActivity(i);
                        } else if (path.equals("/testimoni")) {
                            Intent i = new Intent(getApplicationContext(), TestimoniActivity.class);
                            startActivity(i);
                        } else if (path.equals("/hubungi")) {
                            Intent i = new Intent(getApplicationContext(), HubungiActivity.class);
                            startActivity(i);
                        } else {
                            // Unmatched paths on the shop's hosts send the full URL, not the path,
                            // to WebViewActivity.
                            Intent i = new Intent(getApplicationContext(), WebViewActivity.class);
                            i.putExtra("url", url);
                            startActivity(i);
                        }
                    } else if (url.startsWith("http://redirect.example/go") || url.startsWith("https://redirect.example/go") || url.startsWith("http://www.redirect.example/go") || url.startsWith("https://www.redirect.example/go")) {
                        // The four replaces strip the redirect prefix for whichever scheme and www
                        // form was used, leaving the target after to=; a go URL without ?to=
                        // reaches ACTION_VIEW unchanged.
                        url = url.replace("http://www.redirect.example/go?to=", "");
                        url = url.replace("https://www.redirect.example/go?to=", "");
                        url = url.replace("http://redirect.example/go?to=", "");
                        url = url.replace("https://redirect.example/go?to=", "");

                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    } else {
                        // Hosts outside the shop also open in WebViewActivity instead of loading
                        // here.
                        Intent intent = new Intent(PemberitahuanActivity.this, WebViewActivity.class);
                        intent.putExtra("url", url);
                        startActivity(intent);
                    }
                } else {
                    // A URL that is not http or https, whatever its scheme, is handed to the
                    // system as ACTION_VIEW.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // No installed app opens this kind of link, so the tap does nothing.
                    }
                }

                // Returning true for every URL means the WebView never follows a tapped link
                // itself; only loadUrl changes its page.
                return true;
            }
        });

        // setDownloadListener keeps a single listener, so this one takes the place of the
        // identical listener set above.
        webViewPemberitahuan.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String disposition, String mimetype, long length) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            }
        });

        // The member name is encoded with Uri.encode, so special characters in it cannot break the
        // query string.
        url = "https://os.appbuilder.example/data/pemberitahuan/?idtoko=" + dataPref.getUsername() + "&nama=" + Uri.encode(dataPref.getMemberNama());
        // loadUrl does not pass through shouldOverrideUrlLoading, so this page loads inside the
        // WebView.
        webViewPemberitahuan.loadUrl(url);

        swipeRefreshLayoutWebViewPemberitahuan.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reloads the address saved in url; onPageFinished or onReceivedError turns the
                // spinner off again.
                webViewPemberitahuan.loadUrl(url);
            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so Calligraphy can apply its configured fonts to the views this
        // activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, so all menu selections count as handled; only Up finishes
        // the screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    @Override
    protected void onStop() {
        // clearCache(true) also deletes the disk cache, so the next visit fetches the page again.
        // The WebView cache is shared by the app, so other WebViews lose their cached files as
        // well.
        webViewPemberitahuan.clearCache(true);
        super.onStop();
    }

    /**
     * Loads a single notification as JSON and shows its body in the TextView; onCreate starts
     * this task.
     */
    class GetPemberitahuan extends AsyncTask<String, String, JSONObject> {
        ProgressDialog progressDialog;

        JSONParser jsonParser = new JSONParser();

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected JSONObject doInBackground(String... strings) {
            try {
                // Only the username is sent. Any exception is logged and turned into null, which
                // onPostExecute counts as a failed attempt.
                HashMap<String, String> data = new HashMap<>();
                data.put("username", dataPref.getUsername());

                return jsonParser.makeHttpRequest("https://os.appbuilder.example/api/client_api_v2/get_notification", "POST", data);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            // retries is a field of the activity, so it counts across the new task instance each
            // retry creates; any non-null response resets it.
            if (json != null) {
                retries = 0;
                try {
                    // Both success and message are read before branching, so a response missing
                    // either one throws JSONException and is only logged. A success value other
                    // than 0 or 1 is ignored.
                    int success = json.getInt("success");
                    String msg = json.getString("message");

                    if (success == 1) {
                        JSONObject j = json.getJSONObject("pemberitahuan");
                        String body = j.getString("body");

                        // The body goes through two HTML passes. "Hi\nthere" becomes
                        // "Hi&lt;br/&gt;there"; fromHtml().toString() turns the entities into the
                        // text "Hi<br/>there", and the second fromHtml renders that tag as a line
                        // break. Tags already in the body are dropped by the first pass.
                        body = body.replace("\n", "&lt;br/&gt;");
                        body = Html.fromHtml(body).toString();

                        textViewPemberitahuan.setText(Html.fromHtml(body));
                    } else if (success == 0) {
                        Toast.makeText(PemberitahuanActivity.this, msg, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (++retries < 3) {
                // A null result, from a network or parse failure, starts the request again
                // at once, up to three attempts in all.
                new GetPemberitahuan().execute();
            } else {
                // Resetting after giving up lets a later run of failures start counting from zero.
                retries = 0;
                Toast.makeText(PemberitahuanActivity.this, "Tidak terhubung ke server. Coba lagi nanti.", Toast.LENGTH_LONG).show();
            }
        }
    }
}
