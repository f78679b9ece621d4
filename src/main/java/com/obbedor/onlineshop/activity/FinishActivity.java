/*
 * Shows the order-complete screen. It reads the order code, total, payment text, courier and
 * contact details from the launching intent, fills the labels and contact buttons, and loads two
 * shop pages, one for payment and one for contact details, into embedded web views. Both web views
 * send every link tap through setAction, which opens shop URLs in native screens, hands non-web
 * schemes and redirect links to other apps, and lets any other web link load in place. All colours
 * come from the theme colour stored in DataPref. Tapping the code or the total copies it through
 * copyData, and back or up opens the main screen and closes this one.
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
import android.text.Html;
import android.text.Spanned;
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.obbedor.onlineshop.R;
import com.obbedor.onlineshop.app.DataPref;
import com.obbedor.onlineshop.helper.CustomActionBar;
import com.obbedor.onlineshop.helper.Rupiah;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class FinishActivity extends AppCompatActivity {

    TextView textViewTotalBayar, textViewKode, textViewMessage, textViewPembayaran, textViewContactMessage;
    LinearLayout layoutButtonSms, layoutButtonWa, layoutButtonLine, layoutButtonEmail, layoutButtonFb, layoutButtonIg, layoutButtonTelegram, layoutButtonKonfirmasi;
    LinearLayout layoutKonfirmasi, layoutPembayaran;
    Button buttonSMS, buttonLINE, buttonFb, buttonEmail, buttonIg, buttonTelegram, buttonKonfirmasi;
    Button buttonWA;
    /**
     * Intent extras are kept as fields so that the click listeners created in onCreate can still
     * read them after onCreate returns.
     */
    String message, kode, totalbayar, pembayaran, wa, bbm, line, sms, contactMessage, kurir;
    DataPref dataPref;
    /**
     * Scratch reference reused for each button row's rounded background in turn; it holds no
     * lasting state.
     */
    GradientDrawable gradientDrawable;
    /**
     * One loading overlay is shared by both web views. A page start in either view shows it, and a
     * finish or main-frame error in either view hides it, so it reflects whichever view fired
     * last.
     */
    LinearLayout layoutLoading;
    WebView webViewPembayaran, webViewHubungi;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so that views inflated by this activity go through Calligraphy's
        // font handling.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers the default font from resources and the fontPath attribute, which layouts can
        // use to choose another font for a single view.
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath(getString(R.string.font_default))
                .setFontAttrId(R.attr.fontPath)
                .build());
        setContentView(R.layout.activity_finish);
        dataPref = new DataPref(this);
        // dataPref.getColor() must hold a string that Color.parseColor accepts, such as #RRGGBB,
        // or parseColor throws. The same string colours the action bar, the status bar and every
        // button row.
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(dataPref.getColor())));
        CustomActionBar customActionBar = new CustomActionBar(this);
        getSupportActionBar().setTitle(customActionBar.setActionBar("Pemesanan Berhasil"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int stringColor = Color.parseColor(dataPref.getColor());
            int red = Color.red(stringColor);
            int blue = Color.blue(stringColor);
            int green = Color.green(stringColor);
            // Each channel is scaled to 70% and truncated, giving a darker status bar. For
            // example, #3366CC is (51, 102, 204) and becomes (35, 71, 142).
            int darkColor = Color.rgb((int) (0.7 * red), (int) (0.7 * green), (int) (0.7 * blue));
            Window window = this.getWindow();
            // setStatusBarColor only takes effect while the window draws its own system bar
            // backgrounds, so this flag is set first.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(darkColor);
        }

        layoutKonfirmasi = (LinearLayout) findViewById(R.id.layoutKonfirmasi);
        layoutPembayaran = (LinearLayout) findViewById(R.id.layoutPembayaran);
        layoutButtonKonfirmasi = (LinearLayout) findViewById(R.id.layoutButtonKonfirmasi);
        // The row background must be a GradientDrawable, or this cast throws. setColor then
        // replaces its fill with the theme colour and keeps its shape.
        gradientDrawable = (GradientDrawable) layoutButtonKonfirmasi.getBackground();
        gradientDrawable.setColor(Color.parseColor(dataPref.getColor()));

        layoutButtonSms = (LinearLayout) findViewById(R.id.layoutButtonSms);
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

        // All contact rows start hidden. The SMS, chat and LINE rows are shown again further down
        // only when their extras are non-empty.
        layoutButtonSms.setVisibility(View.GONE);
        layoutButtonWa.setVisibility(View.GONE);
        layoutButtonLine.setVisibility(View.GONE);
        layoutButtonEmail.setVisibility(View.GONE);
        layoutButtonTelegram.setVisibility(View.GONE);
        layoutButtonFb.setVisibility(View.GONE);
        layoutButtonIg.setVisibility(View.GONE);

        // The sms, wa, line, kurir and pembayaran extras must all be present. A missing extra
        // comes back null, and the calls made on it below throw.
        Intent intent = getIntent();
        message = intent.getStringExtra("messagepesanan");
        contactMessage = intent.getStringExtra("message");
        kode = intent.getStringExtra("kodepesanan");
        sms = intent.getStringExtra("sms");
        bbm = intent.getStringExtra("bbm");
        wa = intent.getStringExtra("wa");
        line = intent.getStringExtra("line");
        totalbayar = intent.getStringExtra("totalbayar");
        pembayaran = intent.getStringExtra("pembayaran");
        kurir = intent.getStringExtra("kurir");
        buttonSMS = (Button) findViewById(R.id.buttonSMS);
        buttonWA = (Button) findViewById(R.id.buttonWA);
        buttonLINE = (Button) findViewById(R.id.buttonLINE);
        buttonKonfirmasi = (Button) findViewById(R.id.buttonKonfirmasi);
        textViewPembayaran = (TextView) findViewById(R.id.textViewPembayaran);
        textViewTotalBayar = (TextView) findViewById(R.id.textViewTotalBayar);
        textViewKode = (TextView) findViewById(R.id.textViewKode);
        textViewMessage = (TextView) findViewById(R.id.textViewMessage);
        textViewContactMessage = (TextView) findViewById(R.id.textViewContactMessage);
        layoutLoading = (LinearLayout) findViewById(R.id.layoutLoading);
        webViewPembayaran = (WebView) findViewById(R.id.webViewPembayaran);
        webViewPembayaran.getSettings().setJavaScriptEnabled(true);
        webViewPembayaran.getSettings().setGeolocationEnabled(true);
        webViewPembayaran.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webViewPembayaran.setWebChromeClient(new WebChromeClient() {
            // The dialog cannot be cancelled, so the page's waiting confirm() always gets an
            // answer from OK or Cancel. Returning true tells the web view that the app is showing
            // the prompt itself.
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
        webViewPembayaran.setHorizontalScrollBarEnabled(false);
        webViewPembayaran.setVerticalScrollBarEnabled(false);
        webViewPembayaran.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimeType,
                                        long contentLength) {
                // Downloads are not saved inside the app. The URL is handed to whatever app
                // handles ACTION_VIEW for it.
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });
        webViewPembayaran.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The overlay stays visible until onPageFinished or a main-frame error hides it.
                layoutLoading.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Only a failed page hides the view; a failed image or other part of it does not.
                if (!request.isForMainFrame()) return;
                Toast.makeText(getApplicationContext(), "Tidak dapat terhubung ke server. Coba lagi nanti.", Toast.LENGTH_LONG).show();
                layoutLoading.setVisibility(View.GONE);
                webViewPembayaran.setVisibility(View.GONE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                layoutLoading.setVisibility(View.GONE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri ref = Uri.parse(url);
                return setAction(ref);
            }

            @TargetApi(Build.VERSION_CODES.N)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Uri ref = request.getUrl();
                return setAction(ref);
            }
        });
        // The shop is picked by the stored username, sent as the idtoko query value.
        String urlPembayaran = "https://data.storeplatform.example/data/pembayaran/?idtoko=" + dataPref.getUsername();
        webViewPembayaran.loadUrl(urlPembayaran);

        // This view is set up the same way as the payment view. Its error handler hides only this
        // view, while both views share the loading overlay.
        webViewHubungi = (WebView) findViewById(R.id.webViewHubungi);
        webViewHubungi.getSettings().setJavaScriptEnabled(true);
        webViewHubungi.getSettings().setGeolocationEnabled(true);
        webViewHubungi.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webViewHubungi.setWebChromeClient(new WebChromeClient() {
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
        webViewHubungi.setHorizontalScrollBarEnabled(false);
        webViewHubungi.setVerticalScrollBarEnabled(false);
        webViewHubungi.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimeType,
                                        long contentLength) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });
        webViewHubungi.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                layoutLoading.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Only a failed page hides the view; a failed image or other part of it does not.
                if (!request.isForMainFrame()) return;
                Toast.makeText(getApplicationContext(), "Tidak dapat terhubung ke server. Coba lagi nanti.", Toast.LENGTH_LONG).show();
                layoutLoading.setVisibility(View.GONE);
                webViewHubungi.setVisibility(View.GONE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                layoutLoading.setVisibility(View.GONE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri ref = Uri.parse(url);
                return setAction(ref);
            }

            @TargetApi(Build.VERSION_CODES.N)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Uri ref = request.getUrl();
                return setAction(ref);
            }
        });
        String urlHubungi = "https://data.storeplatform.example/data/hubungi/?idtoko=" + dataPref.getUsername();
        webViewHubungi.loadUrl(urlHubungi);

        // When the courier extra is COD in any letter case, the confirmation and payment sections
        // are hidden. The contact page and buttons stay visible.
        if (kurir.toUpperCase().equals("COD")) {
            layoutKonfirmasi.setVisibility(View.GONE);
            layoutPembayaran.setVisibility(View.GONE);
        }

        Rupiah rupiah = new Rupiah();
        pembayaran = pembayaran.replace("\n", "&lt;br/&gt;");
        Spanned p = Html.fromHtml(pembayaran);
        textViewPembayaran.setText(Html.fromHtml(p.toString()));
        textViewTotalBayar.setText(rupiah.toRupiah(totalbayar));
        textViewTotalBayar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Copies the raw totalbayar extra, not the formatted text shown in the view.
                copyData("Total pembayaran", totalbayar);
            }
        });
        textViewKode.setText(kode);
        textViewKode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                copyData("Kode Pesanan", kode);
            }
        });
        textViewContactMessage.setText(contactMessage);
        textViewMessage.setText(message);

        buttonKonfirmasi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the confirmation screen on top of this one without closing it.
                startActivity(new Intent(FinishActivity.this, KonfirmasiActivity.class));
            }
        });

        // An empty string keeps the row hidden. Only non-empty values get a visible button and a
        // listener.
        if (sms.equals("")) {
            layoutButtonSms.setVisibility(View.GONE);
        } else {
            layoutButtonSms.setVisibility(View.VISIBLE);
            buttonSMS.setText(sms);
            buttonSMS.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Spaces are removed before the number is used in an sms: URI, so "0812 345
                    // 678" is sent as "0812345678".
                    String uri = sms.replace(" ", "");
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", uri, null)));
                }
            });
        }

        if (wa.equals("")) {
            layoutButtonWa.setVisibility(View.GONE);
        } else {
            layoutButtonWa.setVisibility(View.VISIBLE);
            buttonWA.setText(wa);
            buttonWA.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The button is labelled with the wa extra, but the link carries the number
                    // returned by dataPref.getWa(). The link is opened by whichever app or browser
                    // handles it.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://api.whatsapp.com/send?phone=" + dataPref.getWa()));
                    startActivity(intent);
                }
            });
        }

        if (line.equals("")) {
            layoutButtonLine.setVisibility(View.GONE);
        } else {
            layoutButtonLine.setVisibility(View.VISIBLE);
            buttonLINE.setText(line);
            buttonLINE.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The LINE ID is copied to the clipboard rather than opened.
                    copyData("ID LINE", line);
                }
            });
        }
    }

    /**
     * From Honeycomb on, the clip is stored with title as its label. Older platforms use the text
     * clipboard, which stores only the data. In both cases a short toast then shows the title
     * followed by " disalin.".
     */
    public void copyData(String title, String data) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            android.content.ClipData clip = android.content.ClipData.newPlainText(title, data);
            clipboard.setPrimaryClip(clip);
        } else {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            clipboard.setText(data);
        }
        Toast.makeText(getApplicationContext(), title + " disalin.", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, MainFragmentActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Only the home (up) item is handled, the same way as back. The method returns true for
        // every item, whether it is home or not.
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                Intent intent = new Intent(this, MainFragmentActivity.class);
                startActivity(intent);
                finish();
        }

        return true;
    }

    // Opens shop links in native screens and external links outside the app; returns true when the URL was handled here.
    public boolean setAction(Uri ref) {
        // check stays false unless one of the three branches below handles the URL. A false result
        // lets the web view load the link itself.
        Intent intent;
        boolean check = false;
        String url = ref.toString();
        String website = dataPref.getWebsite();
        String username = dataPref.getUsername();
        // Any URL that is not http or https, such as a tel: or mailto: link, is handed to the
        // system.
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            check = true;
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // No installed app opens this kind of link, so the tap does nothing.
            }
        } else if (url.startsWith("http://" + username + ".shopsite.example") || url.startsWith("http://" + username + ".webstore.example") || (url.startsWith("http://" + website) && website.length() > 5) || url.startsWith("https://" + username + ".shopsite.example") || url.startsWith("https://" + username + ".webstore.example") || (url.startsWith("https://" + website) && website.length() > 5)) {
            String urlparsing = "http://" + username + ".shopsite.example";
            urlparsing = url.startsWith("http://" + website) && website.length() > 5 ? "http://" + website : urlparsing;
            urlparsing = url.startsWith("https://" + website) && website.length() > 5 ? "https://" + website : urlparsing;
            urlparsing = url.startsWith("https://" + username + ".shopsite.example") ? "https://" + username + ".shopsite.example" : urlparsing;
            urlparsing = url.startsWith("http://" + username + ".webstore.example") ? "http://" + username + ".webstore.example" : urlparsing;
            urlparsing = url.startsWith("https://" + username + ".webstore.example") ? "https://" + username + ".webstore.example" : urlparsing;
            // Removes the shop prefix and leaves the path. Continuing the example, the path is
            // "/p-12-sepatu".
            String finalurl = url.replaceAll(urlparsing, "");
            // The two characters after the leading slash pick the route; a shorter path, such as
            // the shop's root, has none.
            String code = finalurl.length() >= 3 ? finalurl.substring(1, 3) : "";
            Intent intent1;
            check = true;
            // Splitting "/p-12-sepatu" on "-" gives ["/p", "12", "sepatu"], so item "12" opens in
            // BarangActivity. A path like "/p-" with no id opens nothing, but it still counts as
            // handled.
            if (code.equals("p-")) {
                final String[] temp = finalurl.split("-");
                if (temp.length > 1 && !temp[1].equals("")) {
                    intent1 = new Intent(getApplicationContext(), BarangActivity.class);
                    intent1.putExtra("idbarang", temp[1]);
                    startActivity(intent1);
                }
            } else if (code.equals("k-")) {
                final String[] temp = finalurl.split("-");
                if (temp.length > 1 && !temp[1].equals("")) {
                    intent1 = new Intent(getApplicationContext(), KategoriActivity.class);
                    intent1.putExtra("idkategori", temp[1]);
                    intent1.putExtra("nama", "Produk");
                    startActivity(intent1);
                }
            } else if (code.equals("in")) {
                final String[] temp = finalurl.split("-");
                // The digit-only check keeps Integer.valueOf from throwing on an id with letters.
                // For example, "/in-7" opens promo 7, while "/in-x" is ignored.
                if (temp.length > 1 && temp[1].matches("\\d+")) {
                    intent1 = new Intent(getApplicationContext(), PromoActivity.class);
                    intent1.putExtra("bannerId", Integer.valueOf(temp[1]));
                    startActivity(intent1);
                }
            } else if (code.equals("ca")) {
                // The search term is everything after "?q=". For example, a path starting with
                // "/ca" that ends in "?q=baju" searches for "baju".
                final String[] temp = finalurl.split("\\?q=");
                if (temp.length > 1 && !temp[1].equals("")) {
                    intent1 = new Intent(getApplicationContext(), CariActivity.class);
                    intent1.putExtra("q", temp[1]);
                    intent1.putExtra("data", true);
                    startActivity(intent1);
                }
            } else if (finalurl.equals("/scan")) {
                intent1 = new Intent(getApplicationContext(), QRScannerActivity.class);
                startActivity(intent1);
            } else if (code.equals("ak")) {
                intent1 = new Intent(getApplicationContext(), AccountActivity.class);
                startActivity(intent1);
            } else if (finalurl.equals("/tentang")) {
                intent1 = new Intent(getApplicationContext(), TentangActivity.class);
                startActivity(intent1);
            } else if (finalurl.equals("/pembayaran")) {
                intent1 = new Intent(getApplicationContext(), PembayaranActivity.class);
                startActivity(intent1);
            } else if (finalurl.equals("/pengiriman")) {
                intent1 = new Intent(getApplicationContext(), CekOngkirActivity.class);
                startActivity(intent1);
            } else if (finalurl.equals("/testimoni")) {
                intent1 = new Intent(getApplicationContext(), TestimoniActivity.class);
                startActivity(intent1);
            } else if (finalurl.equals("/hubungi")) {
                intent1 = new Intent(getApplicationContext(), HubungiActivity.class);
                startActivity(intent1);
            } else {
                // A shop link with no native screen opens in WebViewActivity with its full
                // original URL. check is still true, so the embedded view does not load it too.
                intent1 = new Intent(getApplicationContext(), WebViewActivity.class);
                intent1.putExtra("url", url);
                startActivity(intent1);
            }
        } else if (url.startsWith("http://redirect.example/go") || url.startsWith("https://redirect.example/go") || url.startsWith("http://www.redirect.example/go") || url.startsWith("https://www.redirect.example/go")) {
            check = true;
            String link = url.replace("http://www.redirect.example/go?to=", "");
            link = link.replace("https://www.redirect.example/go?to=", "");
            link = link.replace("http://redirect.example/go?to=", "");
            link = link.replace("https://redirect.example/go?to=", "");
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(link));
            startActivity(intent);
        }

        // True means the link was handled here and the web view must not load it. False means it
        // is an outside web link that the web view loads in place.
        return check;
    }

}
