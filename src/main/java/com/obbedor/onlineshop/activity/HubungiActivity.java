/*
 * Shows a "contact us" screen that themes its bars and buttons from the color in DataPref, loads a
 * remote contact page into a WebView, and shows SMS, WA and LINE buttons only when their stored
 * values are non-empty. Links tapped inside the page go through setAction, which opens native
 * activities for the shop's own product, category, banner, search, account and info paths. Other
 * web links open in WebViewActivity, redirect links go to an outside app, and non-web schemes go
 * to whatever app handles them. Calligraphy font setup in onCreate and the wrapped context in
 * attachBaseContext together give the inflated views the default font.
 */
package com.obbedor.onlineshop.activity;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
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
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.obbedor.onlineshop.R;
import com.obbedor.onlineshop.app.DataPref;
import com.obbedor.onlineshop.helper.CustomActionBar;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Every field is filled in onCreate, so the other methods depend on onCreate having run first.
 */
public class HubungiActivity extends AppCompatActivity {
    Button buttonSMS, buttonWA, buttonLINE, buttonEmail, buttonTelegram, buttonFb, buttonIg;
    LinearLayout layoutButtonSms, layoutButtonWa, layoutButtonLine, layoutButtonEmail, layoutButtonTelegram, layoutButtonFb, layoutButtonIg;
    WebView webViewHubungi;
    DataPref dataPref;
    /**
     * Shared scratch reference reused for each button background; after onCreate it holds only the
     * last one, the Ig layout's.
     */
    GradientDrawable gradientDrawable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The default font path must be set before setContentView inflates the layout, so that the
        // wrapped context from attachBaseContext can apply it to the views.
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath(getString(R.string.font_default))
                .setFontAttrId(R.attr.fontPath)
                .build());
        setContentView(R.layout.activity_hubungi);
        dataPref = new DataPref(this);
        // Color.parseColor throws IllegalArgumentException if the stored color string is not a
        // color it recognises, so a bad DataPref value stops the activity here.
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(dataPref.getColor())));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Hubungi Kami");
        CustomActionBar customActionBar = new CustomActionBar(this);
        // This replaces the plain title set just above with whatever CustomActionBar builds.
        getSupportActionBar().setTitle(customActionBar.setActionBar("Hubungi"));

        // Status bar coloring needs API 21. On older devices the bar keeps its default color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int paramColor = Color.parseColor(
                            dataPref.getColor());
                    int red = Color.red(paramColor);
                    int blue = Color.blue(paramColor);
                    int green = Color.green(paramColor);
                    // Each channel is scaled to 70% and truncated to give a darker status bar. For
                    // example, a stored #FF8040 gives 178, 89 and 44.
                    int finalRed = (int) (red * 0.7);
                    int finalGreen = (int) (green * 0.7);
                    int finalBlue = (int) (blue * 0.7);
                    final int statusBarColor = Color.rgb(finalRed, finalGreen, finalBlue);
                    Window window = getWindow();
                    // This flag must be set for setStatusBarColor to take effect.
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(statusBarColor);
            }

        buttonSMS = (Button) findViewById(R.id.buttonSMS);
        buttonWA = (Button) findViewById(R.id.buttonWA);
        buttonLINE = (Button) findViewById(R.id.buttonLINE);
        buttonEmail = (Button) findViewById(R.id.buttonEmail);
        buttonTelegram = (Button) findViewById(R.id.buttonTelegram);
        buttonFb = (Button) findViewById(R.id.buttonFb);
        buttonIg = (Button) findViewById(R.id.buttonIg);

        layoutButtonSms = (LinearLayout) findViewById(R.id.layoutButtonSms);
        // The cast requires each button layout's background to be a shape drawable; any other
        // drawable type throws ClassCastException here.
        gradientDrawable = (GradientDrawable) layoutButtonSms.getBackground();
        gradientDrawable.setColor(Color.parseColor(dataPref.getColor()));
        layoutButtonWa = (LinearLayout) findViewById(R.id.layoutButtonWa);
        gradientDrawable = (GradientDrawable) layoutButtonWa.getBackground();
        gradientDrawable.setColor(Color.parseColor(dataPref.getColor()));
        layoutButtonLine = (LinearLayout) findViewById(R.id.layoutButtonLine);
        gradientDrawable = (GradientDrawable) layoutButtonLine.getBackground();
        gradientDrawable.setColor(Color.parseColor(dataPref.getColor()));
        layoutButtonEmail = (LinearLayout) findViewById(R.id.layoutButtonEmail);
        gradientDrawable = (GradientDrawable) layoutButtonEmail.getBackground();
        gradientDrawable.setColor(Color.parseColor(dataPref.getColor()));
        layoutButtonTelegram = (LinearLayout) findViewById(R.id.layoutButtonTelegram);
        gradientDrawable = (GradientDrawable) layoutButtonTelegram.getBackground();
        gradientDrawable.setColor(Color.parseColor(dataPref.getColor()));
        layoutButtonFb = (LinearLayout) findViewById(R.id.layoutButtonFb);
        gradientDrawable = (GradientDrawable) layoutButtonFb.getBackground();
        gradientDrawable.setColor(Color.parseColor(dataPref.getColor()));
        layoutButtonIg = (LinearLayout) findViewById(R.id.layoutButtonIg);
        gradientDrawable = (GradientDrawable) layoutButtonIg.getBackground();
        gradientDrawable.setColor(Color.parseColor(dataPref.getColor()));

        // All seven rows start hidden. Later checks can show only the SMS, WA and LINE rows, so
        // the email, Telegram, Fb and Ig rows stay gone in this activity.
        layoutButtonSms.setVisibility(View.GONE);
        layoutButtonWa.setVisibility(View.GONE);
        layoutButtonLine.setVisibility(View.GONE);
        layoutButtonEmail.setVisibility(View.GONE);
        layoutButtonTelegram.setVisibility(View.GONE);
        layoutButtonFb.setVisibility(View.GONE);
        layoutButtonIg.setVisibility(View.GONE);

        webViewHubungi = (WebView) findViewById(R.id.webViewHubungi);
        // JavaScript, geolocation and script-opened windows are enabled because the remote contact
        // page is interactive.
        webViewHubungi.getSettings().setJavaScriptEnabled(true);
        webViewHubungi.getSettings().setGeolocationEnabled(true);
        webViewHubungi.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webViewHubungi.getSettings().setBuiltInZoomControls(true);
        // Pinch zoom works, but the on-screen zoom buttons are hidden.
        webViewHubungi.getSettings().setDisplayZoomControls(false);
        webViewHubungi.setWebChromeClient(new WebChromeClient() {
           @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                    new AlertDialog.Builder(view.getContext()).setMessage(message).setCancelable(false)
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    result.confirm();
                                }
                            })
                            .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    result.cancel();
                                }
                            }).show();
                    return true;
                }
        });
        webViewHubungi.setHorizontalScrollBarEnabled(false);
        webViewHubungi.setVerticalScrollBarEnabled(false);
        // Downloads are handed to an outside app by URL. The same kind of listener is set again
        // further down, and that later one is the one in force.
        webViewHubungi.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });

        webViewHubungi.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Older-API overload; it routes through the same setAction as the request-based
                // overload below.
                return setAction(Uri.parse(url));
            }

            @TargetApi(Build.VERSION_CODES.N)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return setAction(request.getUrl());
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

            }

            @Override
            public void onPageFinished(WebView view, String url) {
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {

            }

            // Always returns true, so the WebView never navigates itself; each requested link is
            // handed to an activity or an outside app.
            public boolean setAction(Uri url) {
                String urlx = url.toString();
                String shop = dataPref.getWebsite();
                String myshop = dataPref.getUsername();
                if (urlx.startsWith("http://") || urlx.startsWith("https://")) {
                    if (urlx.startsWith("http://" + myshop + ".shopsite.example") || urlx.startsWith("http://" + myshop + ".storefront.example") ||
                            (urlx.startsWith("http://" + shop) && shop.length() > 5) || urlx.startsWith("https://" + myshop + ".shopsite.example")
                            || urlx.startsWith("https://" + myshop + ".storefront.example") || (urlx.startsWith("https://" + shop) && shop.length() > 5)) { // Link ke toko sendiri
                        String host = "http://" + myshop + ".shopsite.example";
                        if (urlx.startsWith("http://" + shop) && shop.length() > 5) {
                            // Kalau custom domain
                            host = "http://" + shop;
                        }

                        if (urlx.startsWith("https://" + shop) && shop.length() > 5) {
                            // Kalau custom domain
                            host = "https://" + shop;
                        }

                        if (urlx.startsWith("https://" + myshop + ".shopsite.example")) {
                            // Kalau bukan custom domain
                            host = "https://" + myshop + ".shopsite.example";
                        } else if (urlx.startsWith("http://" + myshop + ".storefront.example")) {
                            host = "http://" + myshop + ".storefront.example";
                        } else if (urlx.startsWith("https://" + myshop + ".storefront.example")) {
                            host = "https://" + myshop + ".storefront.example";
                        }

                        String str = urlx.replaceAll(host, "");

                        // Cek pertama kode prefixnya; a shorter path, such as the shop's root, has none
                        String code = str.length() >= 3 ? str.substring(1, 3) : "";
                        if (code.equals("p-")) {
                            // Dapatkan id barangnya
                            String[] idx = str.split("-");
                            if (idx.length > 1 && !idx[1].equals("")) {
                                // Mulai proses webview barang
                                Intent i = new Intent(getApplicationContext(), BarangActivity.class);
                                i.putExtra("idbarang", idx[1]);
                                startActivity(i);
                            }
                        } else if (code.equals("k-")) {
                            // Dapatkan id kategorinya
                            String[] idx = str.split("-");
                            if (idx.length > 1 && !idx[1].equals("")) {
                                Intent i = new Intent(getApplicationContext(), KategoriActivity.class);
                                i.putExtra("idkategori", idx[1]);
                                // The category screen is always titled "Produk" here, whatever
                                // category is opened.
                                i.putExtra("nama", "Produk");
                                startActivity(i);
                            }
                        } else if (code.equals("in")) {
                            // Dapatkan id bannernya
                            String[] idx = str.split("-");
                            // The banner id must be all digits before Integer.valueOf is called,
                            // so the parse cannot throw a format error. Very long digit strings
                            // can still overflow int and throw.
                            if (idx.length > 1 && idx[1].matches("\\d+")) {
                                Intent i = new Intent(getApplicationContext(), PromoActivity.class);
                                i.putExtra("bannerId", Integer.valueOf(idx[1]));
                                startActivity(i);
                            }
                        } else if (code.equals("ca")) {
                            // Dapatkan kata kuncinya
                            String[] idx = str.split("\\?q=");
                            if (idx.length > 1 && !idx[1].equals("")) {
                                Intent i = new Intent(getApplicationContext(), CariActivity.class);
                                i.putExtra("q", idx[1]);
                                i.putExtra("data", true);
                                startActivity(i);
                            }
                        } else {
                            // "/scan" is compared exactly, so any query string or trailing slash
                            // makes it fall through to the later branches.
                            if (str.equals("/scan")) {
                                Intent i = new Intent(getApplicationContext(), QRScannerActivity.class);
                                startActivity(i);
                            } else if (code.equals("ak")) {
                                Intent i = new Intent(getApplicationContext(), AccountActivity.class);
                                startActivity(i);
                            } else {
                                if (str.equals("/tentang")) {
                                    Intent i = new Intent(getApplicationContext(), TentangActivity.class);
                                    startActivity(i);
                                } else if (str.equals("/pembayaran")) {
                                    Intent i = new Intent(getApplicationContext(), PembayaranActivity.class);
                                    startActivity(i);
                                } else if (str.equals("/pengiriman")) {
                                    Intent i = new Intent(getApplicationContext(), CekOngkirActivity.class);
                                    startActivity(i);
                                } else if (str.equals("/testimoni")) {
                                    Intent i = new Intent(getApplicationContext(), TestimoniActivity.class);
                                    startActivity(i);
                                } else if (str.equals("/hubungi")) {
                                    // The "/hubungi" path starts a fresh copy of this same
                                    // activity on top of the current one.
                                    Intent i = new Intent(getApplicationContext(), HubungiActivity.class);
                                    startActivity(i);
                                } else {
                                    // Any other path on the shop's own host opens the full URL in
                                    // WebViewActivity.
                                    Intent i = new Intent(getApplicationContext(), WebViewActivity.class);
                                    i.putExtra("url", urlx);
                                    startActivity(i);
                                }
                            }
                        }

                    } else {
                        if (urlx.startsWith("http://golink.example/go") || urlx.startsWith("https://golink.example/go") ||
                                urlx.startsWith("http://www.golink.example/go") || urlx.startsWith("https://www.golink.example/go")) {
                            // The "?to=" prefix is stripped for each of the four host forms, and
                            // the remainder is opened by an outside app. If a link lacks "?to=",
                            // nothing is stripped and the whole redirect URL is opened as is.
                            String str = urlx.replace("http://www.golink.example/go?to=", "");
                            str = str.replace("https://www.golink.example/go?to=", "");
                            str = str.replace("http://golink.example/go?to=", "");
                            str = str.replace("https://golink.example/go?to=", "");

                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setData(Uri.parse(str));
                            startActivity(i);
                        } else {
                            // Web links outside the shop open inside the app's WebViewActivity,
                            // not in an outside browser.
                            Intent i = new Intent(HubungiActivity.this, WebViewActivity.class);
                            i.putExtra("url", urlx);
                            startActivity(i);
                        }
                    }
                } else {
                    // Non-web schemes such as tel: or mailto: go to whichever app handles them.
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(urlx));
                    try {
                        startActivity(i);
                    } catch (ActivityNotFoundException e) {
                        // No installed app opens this kind of link, so the tap does nothing.
                    }
                }
                return true;
            }
        });

        webViewHubungi.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });

        // The member name is encoded so that spaces or "&" cannot break the query string. The shop
        // username is appended raw.
        String url = "https://os.appbuilder.example/data/hubungi/?idtoko="+ dataPref.getUsername() +"&nama="+Uri.encode(dataPref.getMemberNama());
        webViewHubungi.loadUrl(url);

        // Each row stays hidden when its stored value is empty. The click listener reads DataPref
        // again at tap time, so a value changed after onCreate is used.
        if (dataPref.getSms().equals("")) {
            layoutButtonSms.setVisibility(View.GONE);
        } else {
            layoutButtonSms.setVisibility(View.VISIBLE);
            buttonSMS.setText(dataPref.getSms());
            buttonSMS.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Spaces are removed before building the sms: URI, so "0812 3456" becomes
                    // "08123456".
                    String smsNumber = dataPref.getSms().replace(" ", "");
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", smsNumber, null)));
                }
            });
        }
        if (dataPref.getWa().equals("")) {
            layoutButtonWa.setVisibility(View.GONE);
        } else {
            layoutButtonWa.setVisibility(View.VISIBLE);
            buttonWA.setText(dataPref.getWa());
            buttonWA.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    // The stored number is put into the query exactly as it is stored. It has no
                    // space stripping, unlike the SMS branch.
                    i.setData(Uri.parse("https://api.whatsapp.com/send?phone=" + dataPref.getWa()));
                    startActivity(i);
                }
            });
        }

        if (dataPref.getLine().equals("")) {
            layoutButtonLine.setVisibility(View.GONE);
        } else {
            layoutButtonLine.setVisibility(View.VISIBLE);
            buttonLINE.setText(dataPref.getLine());
            buttonLINE.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // LINE has no link action; the ID is only copied to the clipboard.
                    copyData("ID LINE", dataPref.getLine());
                }
            });
        }
    }

    /**
     * Puts data on the system clipboard with the given label, then shows a toast naming that
     * label.
     */
    public void copyData(String label, String data) {
        // Below API 11 only the older text clipboard exists, and it takes plain text without a
        // label.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB) {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText(label, data);
            clipboard.setPrimaryClip(clip);
        }
        else
        {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(data);
        }

        Toast.makeText(getApplicationContext(), label + " telah disalin.",
                Toast.LENGTH_SHORT).show();
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context is what lets Calligraphy apply fonts to views inflated by this
        // activity.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        // The up arrow closes this activity and returns to the one beneath it. Every item, handled
        // or not, is reported as consumed.
        switch (item.getItemId()){
            case android.R.id.home:
                finish();
                break;

            default:
                break;
        }
        return true;
    }

    @Override
    protected void onStop() {
        // Passing true also deletes the WebView's disk cache, so each return to this screen
        // reloads the contact page from the network.
        webViewHubungi.clearCache(true);
        super.onStop();
    }
}
