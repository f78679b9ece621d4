/*
 * Shows one order's status page in a WebView and decides where each link tapped inside it leads.
 * onCreate colors the action bar and status bar from the stored theme color and wires the contact,
 * chat and print buttons. It then reads the intent extras to pick the order code and which buttons
 * appear, configures the WebView, and loads the page through getStatus. For each tapped link,
 * setAction in the WebViewClient opens a native shop screen, an external app or a separate web
 * view, or closes this screen. The order code in kodepesanan is shared by pull-to-refresh, payment
 * confirmation and both print options.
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
import android.view.LayoutInflater;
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
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.obbedor.onlineshop.R;
import com.obbedor.onlineshop.app.DataPref;
import com.obbedor.onlineshop.helper.CustomActionBar;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class CekStatusActivity extends AppCompatActivity {

    AlertDialog alertDialog;
    Button buttonKonfirmasiPembayaran;
    /**
     * Holds the stored theme color, username, website, member email and code, and chat flag. The
     * color is read again each time it is needed rather than kept in a field.
     */
    DataPref dataPref;
    ImageButton imageButtonChat, imageButtonHubungi, imageButtonPrint;
    String kode;
    /**
     * Order code from the "kodepesanan" extra. getStatus, the refresh listener, the confirmation
     * button and both print options all read it from here.
     */
    String kodepesanan;
    LinearLayout layoutButton, layoutLoading;
    SwipeRefreshLayout swipeRefreshLayoutWebViewStatus;
    TextView textViewResi;
    TextView textViewStatus;
    /**
     * username and website build the host prefixes that setAction compares a tapped link against
     * to decide whether it belongs to this shop.
     */
    String username;
    WebView webViewStatus;
    String website;
    /**
     * Set from the "pesanan" extra. onBackPressed reads it to decide whether to open the main
     * screen before closing.
     */
    boolean fromPesanan = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath(getString(R.string.font_default))
                .setFontAttrId(R.attr.fontPath)
                .build());
        setContentView(R.layout.activity_cek_status);
        this.dataPref = new DataPref(this);
        // The stored color must be a string Color.parseColor accepts, such as "#RRGGBB". Otherwise
        // it throws IllegalArgumentException and onCreate stops here.
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(this.dataPref.getColor())));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        CustomActionBar customActionBar = new CustomActionBar(this);
        getSupportActionBar().setTitle(customActionBar.setActionBar("Detail Pesanan"));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Status bar uses the theme color darkened to 70%
            int color = Color.parseColor(this.dataPref.getColor());
            int red = Color.red(color);
            int blue = Color.blue(color);
            int green = Color.green(color);
            // The cast to int truncates. For "#FF8040", red 255 × 0.7 = 178.5 becomes 178, green
            // 128 × 0.7 = 89.6 becomes 89, and blue 64 × 0.7 = 44.8 becomes 44.
            int rgb = Color.rgb((int) (red * 0.7d), (int) (green * 0.7d), (int) (blue * 0.7d));
            Window window = getWindow();
            // Without the draws-system-bar-backgrounds flag, setStatusBarColor has no visible
            // effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(rgb);
        }
        this.username = this.dataPref.getUsername();
        this.website = this.dataPref.getWebsite();
        this.buttonKonfirmasiPembayaran = (Button) findViewById(R.id.buttonKonfirmasiPembayaran);
        this.layoutLoading = (LinearLayout) findViewById(R.id.layoutLoading);
        // The loading layout stays hidden. Progress is shown by the swipe-refresh spinner that the
        // WebViewClient turns on and off.
        this.layoutLoading.setVisibility(View.GONE);
        this.layoutButton = (LinearLayout) findViewById(R.id.layoutButton);
        this.layoutButton.setBackgroundColor(Color.parseColor(this.dataPref.getColor()));
        this.webViewStatus = (WebView) findViewById(R.id.webViewStatus);
        this.swipeRefreshLayoutWebViewStatus = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayoutWebViewStatus);
        this.imageButtonHubungi = (ImageButton) findViewById(R.id.imageButtonHubungi);
        this.imageButtonChat = (ImageButton) findViewById(R.id.imageButtonChat);
        this.imageButtonPrint = (ImageButton) findViewById(R.id.imageButtonPrint);
        // The chat button appears only when the stored chat flag is nonzero, so any value other
        // than 0 shows it.
        if (this.dataPref.getMenuChat() == 0) {
            this.imageButtonChat.setVisibility(View.GONE);
        } else {
            this.imageButtonChat.setVisibility(View.VISIBLE);
        }
        this.imageButtonHubungi.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                CekStatusActivity.this.startActivity(new Intent(CekStatusActivity.this, HubungiActivity.class));
            }
        });
        this.imageButtonChat.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                CekStatusActivity.this.startActivity(new Intent(CekStatusActivity.this, ChatActivity.class));
            }
        });
        this.imageButtonPrint.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                CekStatusActivity.this.showPrintPopUp();
            }
        });
        Intent intent = getIntent();
        // When opened with "pemberitahuan" true, an empty order code loads nothing, and the
        // WebView stays blank until a refresh.
        if (intent.getBooleanExtra("pemberitahuan", false)) {
            this.kodepesanan = intent.getStringExtra("kodepesanan");
            if (!this.kodepesanan.equals("")) {
                getStatus(this.kodepesanan);
            }
        } else {
            // Without that flag, the code is passed to getStatus as given, with no emptiness
            // check.
            this.kodepesanan = intent.getStringExtra("kodepesanan");
            getStatus(this.kodepesanan);
        }
        // "konfirmasi" and "print" both default to false, so each button stays hidden unless the
        // caller asks for it.
        if (!intent.getBooleanExtra("konfirmasi", false)) {
            this.buttonKonfirmasiPembayaran.setVisibility(View.GONE);
        } else {
            this.buttonKonfirmasiPembayaran.setVisibility(View.VISIBLE);
        }
        if (!intent.getBooleanExtra("print", false)) {
            this.imageButtonPrint.setVisibility(View.GONE);
        } else {
            this.imageButtonPrint.setVisibility(View.VISIBLE);
        }
        this.fromPesanan = intent.getBooleanExtra("pesanan", false);
        // KonfirmasiActivity gets the current order code together with "fromStatus" true, which
        // tells it where it was opened from.
        this.buttonKonfirmasiPembayaran.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(CekStatusActivity.this, KonfirmasiActivity.class);
                intent.putExtra("fromStatus", true);
                intent.putExtra("kodepesanan", CekStatusActivity.this.kodepesanan);
                CekStatusActivity.this.startActivity(intent);
            }
        });
        // The status page's scripts run, and scripts may open windows without a user tap. Such
        // requests still pass through the WebViewClient below.
        this.webViewStatus.getSettings().setJavaScriptEnabled(true);
        this.webViewStatus.getSettings().setGeolocationEnabled(true);
        this.webViewStatus.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        this.webViewStatus.setWebChromeClient(new WebChromeClient() {
            // Returning true tells the WebView that the app shows the confirm dialog itself. The
            // dialog cannot be dismissed by tapping outside it, so the page's JsResult always gets
            // exactly one of confirm or cancel.
            public boolean onJsConfirm(WebView webView, String url, String message, final JsResult jsResult) {
                new AlertDialog.Builder(webView.getContext()).setMessage(message).setCancelable(false).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int which) {
                        jsResult.confirm();
                    }
                }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int which) {
                        jsResult.cancel();
                    }
                }).show();
                return true;
            }
        });
        this.webViewStatus.setHorizontalScrollBarEnabled(false);
        this.webViewStatus.setVerticalScrollBarEnabled(false);
        // Every download is handed to whatever app handles ACTION_VIEW for the file's URL. Nothing
        // is saved by the WebView itself.
        this.webViewStatus.setDownloadListener(new DownloadListener() {
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                CekStatusActivity.this.startActivity(intent);
            }
        });
        this.webViewStatus.setWebViewClient(new WebViewClient() {
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                // The spinner shows for every page load, including the first load and reloads
                // started by the page, not only for a pull-to-refresh.
                if (!CekStatusActivity.this.swipeRefreshLayoutWebViewStatus.isRefreshing()) {
                    CekStatusActivity.this.swipeRefreshLayoutWebViewStatus.setRefreshing(true);
                }
                // A page hidden by an earlier failed load shows again when it is loaded anew.
                CekStatusActivity.this.webViewStatus.setVisibility(View.VISIBLE);
            }

            public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                // When the page itself fails to load, the page view is hidden and only a toast is
                // shown. A failed image or other part of the page changes nothing.
                if (!webResourceRequest.isForMainFrame()) return;
                CekStatusActivity.this.webViewStatus.setVisibility(View.GONE);
                Toast.makeText(CekStatusActivity.this, "Tidak dapat terhubung ke server.", Toast.LENGTH_LONG).show();
                if (CekStatusActivity.this.swipeRefreshLayoutWebViewStatus.isRefreshing()) {
                    CekStatusActivity.this.swipeRefreshLayoutWebViewStatus.setRefreshing(false);
                }
            }

            // Stops the spinner started in onPageStarted or by the pull gesture.
            public void onPageFinished(WebView webView, String url) {
                if (CekStatusActivity.this.swipeRefreshLayoutWebViewStatus.isRefreshing()) {
                    CekStatusActivity.this.swipeRefreshLayoutWebViewStatus.setRefreshing(false);
                }
            }

            // Older WebView versions call this string overload and newer ones call the request
            // overload below. Both delegate to setAction, so every navigation takes the same
            // routing.
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                return setAction(Uri.parse(url));
            }

            public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
                return setAction(webResourceRequest.getUrl());
            }

            // Routes links: shop pages open native screens, others go to external apps or a web view
            public boolean setAction(Uri uri) {
                String url = uri.toString();
                // Links whose scheme is not http or https skip all host checks and go to the last
                // branch.
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    // A link ending in "selesai", "selesai/" or "/selesai/index.php" is not opened
                    // at all and instead closes this screen.
                    if (!url.endsWith("selesai") && !url.endsWith("selesai/") && !url.endsWith("/selesai/index.php")) {
                        // Tracking, map and "resi" links leave the app through ACTION_VIEW. This
                        // check comes before the shop-host check, so a shop link ending in "resi"
                        // also opens externally.
                        if (url.startsWith("http://goto") || url.startsWith("http://maps") || url.startsWith("http://cekresi") || url.endsWith("cek=resi") || url.endsWith("resi")) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                            CekStatusActivity.this.startActivity(intent);
                        } else if (url.startsWith("http://" + CekStatusActivity.this.username + ".shopsite.example") || url.startsWith("http://" + CekStatusActivity.this.username + ".storefront.example") || (url.startsWith("http://" + CekStatusActivity.this.website) && CekStatusActivity.this.website.length() > 5) || url.startsWith("https://" + CekStatusActivity.this.username + ".shopsite.example") || url.startsWith("https://" + CekStatusActivity.this.username + ".storefront.example") || (url.startsWith("https://" + CekStatusActivity.this.website) && CekStatusActivity.this.website.length() > 5)) {
                            // Default base is the http username shop-site host. The lines below
                            // replace it when the link starts with the website or another shop
                            // host.
                            String baseUrl = "http://" + CekStatusActivity.this.username + ".shopsite.example";
                            if (url.startsWith("http://" + CekStatusActivity.this.website) && CekStatusActivity.this.website.length() > 5) {
                                baseUrl = "http://" + CekStatusActivity.this.website;
                            }
                            // The order matters. The https shop-site and the storefront checks below
                            // override this result, and the plain http shop-site base is the
                            // fallback for every other matching host.
                            String base = url.startsWith("https://" + CekStatusActivity.this.website) && CekStatusActivity.this.website.length() > 5 ? "https://" + CekStatusActivity.this.website : baseUrl;
                            if (url.startsWith("https://" + CekStatusActivity.this.username + ".shopsite.example")) {
                                base = "https://" + CekStatusActivity.this.username + ".shopsite.example";
                            } else if (url.startsWith("http://" + CekStatusActivity.this.username + ".storefront.example")) {
                                base = "http://" + CekStatusActivity.this.username + ".storefront.example";
                            } else if (url.startsWith("https://" + CekStatusActivity.this.username + ".storefront.example")) {
                                base = "https://" + CekStatusActivity.this.username + ".storefront.example";
                            }
                            String path = url.replaceAll(base, "");
                            // The path keeps its leading slash, so characters 1 and 2 form the
                            // route prefix. For "/p-123-nama" the prefix is "p-", and splitting on
                            // "-" gives ["/p", "123", "nama"], so the id is "123". A shorter path,
                            // such as the shop's root, has no prefix.
                            String prefix = path.length() >= 3 ? path.substring(1, 3) : "";
                            if (prefix.equals("p-")) {
                                String[] parts = path.split("-");
                                if (parts.length > 1 && !parts[1].equals("")) {
                                    Intent intent = new Intent(CekStatusActivity.this.getApplicationContext(), BarangActivity.class);
                                    intent.putExtra("idbarang", parts[1]);
                                    CekStatusActivity.this.startActivity(intent);
                                }
                            } else if (prefix.equals("k-")) {
                                // The category route works like the product route. "/k-7-baju"
                                // splits into ["/k", "7", "baju"], so idkategori is "7", and the
                                // screen title is always "Produk".
                                String[] parts = path.split("-");
                                if (parts.length > 1 && !parts[1].equals("")) {
                                    Intent intent = new Intent(CekStatusActivity.this.getApplicationContext(), KategoriActivity.class);
                                    intent.putExtra("idkategori", parts[1]);
                                    intent.putExtra("nama", "Produk");
                                    CekStatusActivity.this.startActivity(intent);
                                }
                            } else if (prefix.equals("in")) {
                                // For "/in-42", the split gives ["/in", "42"], so bannerId 42 is
                                // passed. "/in-abc" matches the prefix but opens nothing.
                                String[] parts = path.split("-");
                                // Only a numeric banner id opens a promo, because it is parsed to
                                // an int before being passed along.
                                if (parts.length > 1 && parts[1].matches("\\d+")) {
                                    Intent intent = new Intent(CekStatusActivity.this.getApplicationContext(), PromoActivity.class);
                                    intent.putExtra("bannerId", Integer.valueOf(parts[1]));
                                    CekStatusActivity.this.startActivity(intent);
                                }
                            } else if (prefix.equals("ca")) {
                                // The search route splits on "?q=" rather than "-". For
                                // "/cari?q=tas", q is "tas", passed exactly as it appears in the
                                // link, with "data" set to true.
                                String[] parts = path.split("\\?q=");
                                if (parts.length > 1 && !parts[1].equals("")) {
                                    Intent intent = new Intent(CekStatusActivity.this.getApplicationContext(), CariActivity.class);
                                    intent.putExtra("q", parts[1]);
                                    intent.putExtra("data", true);
                                    CekStatusActivity.this.startActivity(intent);
                                }
                            } else if (path.equals("/scan")) {
                                CekStatusActivity.this.startActivity(new Intent(CekStatusActivity.this.getApplicationContext(), QRScannerActivity.class));
                            } else if (prefix.equals("ak")) {
                                CekStatusActivity.this.startActivity(new Intent(CekStatusActivity.this.getApplicationContext(), AccountActivity.class));
                            } else if (path.equals("/tentang")) {
                                CekStatusActivity.this.startActivity(new Intent(CekStatusActivity.this.getApplicationContext(), TentangActivity.class));
                            } else if (path.equals("/pembayaran")) {
                                CekStatusActivity.this.startActivity(new Intent(CekStatusActivity.this.getApplicationContext(), PembayaranActivity.class));
                            } else if (path.equals("/pengiriman")) {
                                CekStatusActivity.this.startActivity(new Intent(CekStatusActivity.this.getApplicationContext(), CekOngkirActivity.class));
                            } else if (path.equals("/testimoni")) {
                                CekStatusActivity.this.startActivity(new Intent(CekStatusActivity.this.getApplicationContext(), TestimoniActivity.class));
                            } else if (path.equals("/hubungi")) {
                                CekStatusActivity.this.startActivity(new Intent(CekStatusActivity.this.getApplicationContext(), HubungiActivity.class));
                            } else {
                                // A shop link that matches no route opens its full URL, not just
                                // the path, in WebViewActivity.
                                Intent intent = new Intent(CekStatusActivity.this.getApplicationContext(), WebViewActivity.class);
                                intent.putExtra("url", url);
                                CekStatusActivity.this.startActivity(intent);
                            }
                        } else if (url.startsWith("http://redirect.example/go") || url.startsWith("https://redirect.example/go") || url.startsWith("http://www.redirect.example/go") || url.startsWith("https://www.redirect.example/go")) {
                            String target = url.replace("http://www.redirect.example/go?to=", "").replace("https://www.redirect.example/go?to=", "").replace("http://redirect.example/go?to=", "").replace("https://redirect.example/go?to=", "");
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(target));
                            CekStatusActivity.this.startActivity(intent);
                        } else {
                            // Any other web link opens inside the app in WebViewActivity rather
                            // than in this status view.
                            Intent intent = new Intent(CekStatusActivity.this, WebViewActivity.class);
                            intent.putExtra("url", url);
                            CekStatusActivity.this.startActivity(intent);
                        }
                    } else {
                        CekStatusActivity.this.finish();
                    }
                } else {
                    // Schemes such as tel: or mailto: go to whichever installed app handles them.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    try {
                        CekStatusActivity.this.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // No installed app opens this kind of link, so the tap does nothing.
                    }
                }
                // setAction returns true on every branch, so the status WebView never navigates
                // away from the status page itself. Each tap is handled only by this method.
                return true;
            }
        });
        // A pull reloads the same order through getStatus. onPageStarted leaves the spinner as it
        // is, because the pull gesture has already turned it on.
        this.swipeRefreshLayoutWebViewStatus.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            public void onRefresh() {
                CekStatusActivity.this.getStatus(CekStatusActivity.this.kodepesanan);
            }
        });
    }

    /**
     * Offers two print options in a dialog built from layout_print_option. The PDF option opens an
     * export link in an external viewer, with the order code and the encoded member email and
     * code. The receipt option opens PrintActivity with the order code. Each option starts its
     * screen before dismissing the dialog.
     */
    public void showPrintPopUp() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View layout = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_print_option, null);
        builder.setView(layout);
        // The dialog is created before the listeners are set, so each listener can dismiss it
        // through this final reference.
        final AlertDialog dialog = builder.create();
        ((Button) layout.findViewById(R.id.buttonPrintPDF)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://shopsite.example/ekspor/pesanan?kode=" + CekStatusActivity.this.kodepesanan + "&e=" + Uri.encode(CekStatusActivity.this.dataPref.getMemberEmail()) + "&k=" + Uri.encode(CekStatusActivity.this.dataPref.getMemberKode())));
                CekStatusActivity.this.startActivity(intent);
                dialog.dismiss();
            }
        });
        ((Button) layout.findViewById(R.id.buttonPrintStruk)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(CekStatusActivity.this, PrintActivity.class);
                intent.putExtra("kodepesanan", CekStatusActivity.this.kodepesanan);
                CekStatusActivity.this.startActivity(intent);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Wraps the base context with Calligraphy's wrapper so that views inflated in this activity
     * use the font settings from onCreate.
     */
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(context));
    }

    /**
     * Loads the order status page for the given code, using the stored member email and code,
     * encoded with Uri.encode.
     */
    public void getStatus(String kodePesanan) {
        // Each call replaces whatever page the WebView is showing. It runs once from onCreate and
        // again on every pull-to-refresh.
        this.webViewStatus.loadUrl("https://os.appmaker.example/api/client_api_v2/status2?kode=" + kodePesanan + "&e=" + Uri.encode(this.dataPref.getMemberEmail()) + "&k=" + Uri.encode(this.dataPref.getMemberKode()));
    }

    /**
     * Every menu item is reported as handled by returning true, but only the home arrow closes the
     * screen.
     */
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    /**
     * When opened with "pesanan" true, the main screen starts before this one finishes, so back
     * lands there rather than on the screen beneath.
     */
    public void onBackPressed() {
        if (this.fromPesanan) {
            startActivity(new Intent(this, MainFragmentActivity.class));
        }
        finish();
    }

    /**
     * clearCache(true) also removes disk files each time the screen leaves view, so the next load
     * fetches the status page from the network.
     */
    protected void onStop() {
        this.webViewStatus.clearCache(true);
        super.onStop();
    }
}
