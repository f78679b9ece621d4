/*
 * Shows one product, lets the user put a chosen variation and quantity into a cart kept as a JSON
 * string, and handles favourites, sharing, copying and links tapped inside an embedded description
 * page. Product fields come either from intent extras, when a "nama" extra is present, or from a
 * background POST run by GetBarang. Both paths fill the same string fields and then run the same
 * view-building steps for variations, slider images, tiered prices and external link buttons.
 * setHargaAkhir reads those fields and the quantity box to pick the unit price and total, so it
 * can only run once harga and all five harga_grosirN_minimal fields hold numeric strings. The buy
 * button stores one cart entry per product and variation under the key idbarang + "v" + variation
 * id, and cekDibeli reads those entries back to prefill the form.
 */
package com.obbedor.onlineshop.activity;

import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;

import com.obbedor.onlineshop.R;
import com.obbedor.onlineshop.app.DataPref;
import com.obbedor.onlineshop.helper.Cart;
import com.obbedor.onlineshop.helper.CustomActionBar;
import com.obbedor.onlineshop.helper.Design;
import com.obbedor.onlineshop.helper.JSONParser;
import com.obbedor.onlineshop.helper.Rupiah;
import com.obbedor.onlineshop.model.VariasiItem;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Product data is kept as strings in instance fields and parsed with Integer.parseInt each time it
 * is used, so every numeric field must hold decimal digits by the time a view-building step,
 * setHargaAkhir or a click handler reads it. The activity fills these fields once, in onCreate or
 * in GetBarang.onPostExecute, and the listeners set up in onCreate read them later through the
 * enclosing instance.
 */
public class BarangActivity extends AppCompatActivity {

    /**
     * Source of per-store settings used throughout: theme colour, username, custom domain,
     * WhatsApp number, layout flags and the favourites JSON string.
     */
    DataPref dataPref;

    /**
     * Cart persists the cart as one JSON object string; getCartJson may return null, and every
     * reader here checks for null before parsing.
     */
    Cart cart;
    Button buttonBeli, buttonSave, buttonCopy, buttonShare, buttonBeliBukalapak, buttonBeliTokopedia, buttonBeliShopee, buttonDialogBeli;
    ImageButton imageButtonMin, imageButtonPlus, imageButtonFavorit, imageButtonMenuDeskripsi, imageButtonChat, imageButtonWa;
    Design design;
    WebView webViewDeskripsi;
    /**
     * Working copy of the cart JSON, reparsed from cart.getCartJson() by both cekDibeli and the
     * buy handler, so its contents only reflect the cart as of the latest of those calls.
     */
    JSONObject cartJson;
    /**
     * hargaAkhir is the unit price after tier selection, hargaAkhirTotal is that price times the
     * quantity, and both are strings rewritten by setHargaAkhir. keterangan and namaKeterangan are
     * set on each buy click from the note field, and selectedVariasi holds the upper-cased name of
     * the chosen variation.
     */
    String hargaAkhir, hargaAkhirTotal = "", keterangan = null, namaKeterangan, selectedVariasi = "";
    /**
     * Counts the slider images added so far, and so gives the slide index each image's click
     * listener passes on as "idgambar".
     */
    int position;
    // Product requests in a row that got no response; a few are retried, then the user is told.
    int retries = 0;
    LinearLayout layoutLoading, layoutBerat, layoutButtonBeli, layoutHargaGrosir, layoutStok, layoutVarian, layoutVarianStock, layoutJumlah, layoutBeli, layoutDialogBeliButton;
    GradientDrawable gradientDrawable;
    RelativeLayout layoutHargaGrosir1, layoutHargaGrosir2, layoutHargaGrosir3, layoutHargaGrosir4, layoutHargaGrosir5;
    BottomSheetBehavior bottomSheetBehavior;
    TextView textViewNama, textViewHarga, textViewHargaLama, textViewHargaAkhir, textViewDiskon, textViewJumlah, textViewBerat, textViewDeskripsi, textViewDibeli, textViewVarian1, textViewVarian2, textViewVarian3, textViewVarian4, textViewVarian5, textViewVarian6, textViewVarian7, textViewVarian8, textViewVarian9, textViewVarian10, textViewHargaGrosir1, textViewHargaGrosir1Minimal, textViewHargaGrosir2, textViewHargaGrosir2Minimal, textViewHargaGrosir3, textViewHargaGrosir3Minimal, textViewHargaGrosir4, textViewHargaGrosir4Minimal, textViewHargaGrosir5, textViewHargaGrosir5Minimal;
    EditText editTextQty, editTextKeterangan;
    Spinner spinnerStok;
    Rupiah rupiah;
    /**
     * The harga_grosirN_minimal fields use "0" to mean that tier N is switched off. The
     * variasiN_jumlah fields hold the stock of variation N, and a stock of 1000 or more is
     * displayed without its number. gambar to gambar5 are image file names appended to the image
     * base URL.
     */
    String idbarang, idvariasi, nama, harga, jumlah, berat, deskripsi, gambar, gambar2, gambar3, gambar4, gambar5, url, urlDeskripsi,
            harga_lama, harga_grosir1, harga_grosir1_minimal, harga_grosir2, harga_grosir2_minimal, harga_grosir3, harga_grosir3_minimal, harga_grosir4, harga_grosir4_minimal, harga_grosir5, harga_grosir5_minimal,
            link_bukalapak, link_tokopedia, link_shopee, diskon, attachment,
            variasi1_jumlah, variasi1_nama, variasi2_jumlah, variasi2_nama, variasi3_jumlah, variasi3_nama, variasi4_jumlah, variasi4_nama, variasi5_jumlah, variasi5_nama, variasi6_jumlah, variasi6_nama, variasi7_jumlah, variasi7_nama,
            variasi8_jumlah, variasi8_nama, variasi9_jumlah, variasi9_nama, variasi10_jumlah, variasi10_nama;
    PagerIndicator custom_indicator;
    /**
     * Holds only the variations whose stock is above zero, in id order, and the spinner shows one
     * label per entry in the same order. A spinner index is therefore an index into this list, not
     * a variation id: if variation 1 has stock 0 and variation 2 has stock 5, spinner position 0
     * is variation id 2.
     */
    ArrayList<VariasiItem> variasiItems = new ArrayList<>();
    SliderLayout sliderLayout;

    /**
     * Per-variation quantities for the cart entry. Each buy click sets all ten back to "0" and
     * then writes the entered quantity into only the slot matching the selected variation id, so
     * an entry always carries exactly one non-zero slot.
     */
    String qty1 = "0";
    String qty2 = "0";
    String qty3 = "0";
    String qty4 = "0";
    String qty5 = "0";
    String qty6 = "0";
    String qty7 = "0";
    String qty8 = "0";
    String qty9 = "0";
    String qty10 = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Sets up the theme, binds views and their listeners, configures the description WebView,
        // then either builds the product views from intent extras or starts GetBarang. Listener
        // setup for favourites, chat, WhatsApp and the buy and quantity buttons happens after that
        // branch on both paths.
        super.onCreate(savedInstanceState);

        // The default font is configured before setContentView, so the views inflated there pick
        // it up through the context wrapped in attachBaseContext.
        CalligraphyConfig.initDefault(
                new CalligraphyConfig.Builder().setDefaultFontPath(getString(R.string.font_default)).setFontAttrId(R.attr.fontPath)
                        .build());

        setContentView(R.layout.activity_barang);
        dataPref = new DataPref(this);

        // The action bar takes its colour straight from the stored hex string; Color.parseColor
        // throws IllegalArgumentException if the string is not a colour it can parse, and the same
        // string is parsed again for the price text, buttons and popup.
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(dataPref.getColor())));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        CustomActionBar bar = new CustomActionBar(this);
        getSupportActionBar().setTitle(bar.setActionBar("Detail Produk "));

        // set the color of status bar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The status bar shade is the theme colour with each RGB channel multiplied by 0.7 and
            // truncated. For example, red 51, green 102, blue 204 become 35, 71 and 142. Color.rgb
            // builds the result with full alpha whatever the alpha of the source colour.
            int count = Color.parseColor(dataPref.getColor());
            int red = Color.red(count);
            int blue = Color.blue(count);
            int green = Color.green(count);
            double coefStatusBar = 0.7;
            int colorTwo = Color.rgb((int) (coefStatusBar * red), (int) (coefStatusBar * green), (int) (coefStatusBar * blue));

            Window window = BarangActivity.this.getWindow();
            // The window must draw the system bar backgrounds for setStatusBarColor to take
            // effect, so the flag is added first.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(colorTwo);
        }

        // Helpers shared by the rest of the activity: rupiah formats every price shown, and cart
        // is read and written by the buy flow, cekDibeli and the options menu.
        rupiah = new Rupiah();
        cart = new Cart(BarangActivity.this);
        design = new Design();

        textViewNama = (TextView) findViewById(R.id.textViewNama);
        textViewHarga = (TextView) findViewById(R.id.textViewHarga);
        // The current price is drawn in the store's theme colour.
        textViewHarga.setTextColor(Color.parseColor(dataPref.getColor()));
        textViewHargaLama = (TextView) findViewById(R.id.textViewHargaLama);
        // The old price is struck through by OR-ing the flag into the existing paint flags, which
        // keeps whatever flags the layout already set.
        textViewHargaLama.setPaintFlags(textViewHargaLama.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        textViewHargaAkhir = (TextView) findViewById(R.id.textViewHargaAkhir);
        textViewDiskon = (TextView) findViewById(R.id.textViewDiskon);
        textViewJumlah = (TextView) findViewById(R.id.textViewJumlah);
        textViewBerat = (TextView) findViewById(R.id.textViewBerat);
        textViewDeskripsi = (TextView) findViewById(R.id.textViewDeskripsi);
        textViewDibeli = (TextView) findViewById(R.id.textViewDibeli);

        layoutBerat = (LinearLayout) findViewById(R.id.layoutBerat);
        layoutVarian = (LinearLayout) findViewById(R.id.layoutVarian);
        layoutJumlah = (LinearLayout) findViewById(R.id.layoutJumlah);
        textViewVarian1 = (TextView) findViewById(R.id.textViewVarian1);
        textViewVarian2 = (TextView) findViewById(R.id.textViewVarian2);
        textViewVarian3 = (TextView) findViewById(R.id.textViewVarian3);
        textViewVarian4 = (TextView) findViewById(R.id.textViewVarian4);
        textViewVarian5 = (TextView) findViewById(R.id.textViewVarian5);
        textViewVarian6 = (TextView) findViewById(R.id.textViewVarian6);
        textViewVarian7 = (TextView) findViewById(R.id.textViewVarian7);
        textViewVarian8 = (TextView) findViewById(R.id.textViewVarian8);
        textViewVarian9 = (TextView) findViewById(R.id.textViewVarian9);
        textViewVarian10 = (TextView) findViewById(R.id.textViewVarian10);
        layoutStok = (LinearLayout) findViewById(R.id.layoutStok);
        // The stock row is forced visible here. Only the variation list and the variation stock
        // row are hidden later, when variation 1 has no name.
        layoutStok.setVisibility(View.VISIBLE);
        layoutVarianStock = (LinearLayout) findViewById(R.id.layoutVarianStock);

        // A getJenis() of 0 keeps the weight row, and any other value hides it; the quantity and
        // variation rows are shown in both cases. The weight row can still be hidden later when
        // berat is "0" or empty, and the variation row when variation 1 has no name.
        if (dataPref.getJenis() == 0) {
            layoutBerat.setVisibility(View.VISIBLE);
            layoutJumlah.setVisibility(View.VISIBLE);
            layoutVarian.setVisibility(View.VISIBLE);
        } else {
            layoutBerat.setVisibility(View.GONE);
            layoutJumlah.setVisibility(View.VISIBLE);
            layoutVarian.setVisibility(View.VISIBLE);
        }

        layoutHargaGrosir = (LinearLayout) findViewById(R.id.layoutGrosir);
        layoutHargaGrosir1 = (RelativeLayout) findViewById(R.id.layoutHargaGrosir1);
        layoutHargaGrosir2 = (RelativeLayout) findViewById(R.id.layoutHargaGrosir2);
        layoutHargaGrosir3 = (RelativeLayout) findViewById(R.id.layoutHargaGrosir3);
        layoutHargaGrosir4 = (RelativeLayout) findViewById(R.id.layoutHargaGrosir4);
        layoutHargaGrosir5 = (RelativeLayout) findViewById(R.id.layoutHargaGrosir5);
        textViewHargaGrosir1 = (TextView) findViewById(R.id.textViewHargaGrosir1);
        textViewHargaGrosir1Minimal = (TextView) findViewById(R.id.textViewHargaGrosir1Minimal);
        textViewHargaGrosir2 = (TextView) findViewById(R.id.textViewHargaGrosir2);
        textViewHargaGrosir2Minimal = (TextView) findViewById(R.id.textViewHargaGrosir2Minimal);
        textViewHargaGrosir3 = (TextView) findViewById(R.id.textViewHargaGrosir3);
        textViewHargaGrosir3Minimal = (TextView) findViewById(R.id.textViewHargaGrosir3Minimal);
        textViewHargaGrosir4 = (TextView) findViewById(R.id.textViewHargaGrosir4);
        textViewHargaGrosir4Minimal = (TextView) findViewById(R.id.textViewHargaGrosir4Minimal);
        textViewHargaGrosir5 = (TextView) findViewById(R.id.textViewHargaGrosir5);
        textViewHargaGrosir5Minimal = (TextView) findViewById(R.id.textViewHargaGrosir5Minimal);
        buttonBeli = (Button) findViewById(R.id.buttonBeli);
        buttonSave = (Button) findViewById(R.id.buttonSave);
        buttonCopy = (Button) findViewById(R.id.buttonCopy);
        buttonShare = (Button) findViewById(R.id.buttonShare);
        buttonDialogBeli = (Button) findViewById(R.id.buttonDialogBeli);

        imageButtonFavorit = (ImageButton) findViewById(R.id.imageButtonFavorit);
        // Each tap toggles the favourite state. setFavorit also refreshes the icon from the stored
        // state, so the icon follows what was saved rather than the tap.
        imageButtonFavorit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setFavorit();
            }
        });

        imageButtonMenuDeskripsi = (ImageButton) findViewById(R.id.imageButtonMenuDeskripsi);
        imageButtonMenuDeskripsi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup is anchored to the tapped button and built fresh on every tap, so the
                // share item's visibility is re-read from dataPref each time.
                PopupMenu popupMenu = new PopupMenu(BarangActivity.this, view);
                popupMenu.getMenuInflater().inflate(R.menu.menu_product_description, popupMenu.getMenu());

                    // When getInfo() is true, sharing is hidden both here and on buttonShare
                    // below, and the WhatsApp message uses a product link built from idbarang and
                    // the username instead of the url field.
                    if (dataPref.getInfo()){
                        popupMenu.getMenu().findItem(R.id.action_share).setVisible(false);
                    }else{
                        popupMenu.getMenu().findItem(R.id.action_share).setVisible(true);
                    }

                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        // The listener returns true for every item, ids not in the switch
                        // included, so no menu click is passed on to other handlers.
                        switch (item.getItemId()) {
                            case R.id.action_copy:
                                copyData();
                                break;
                            case R.id.action_show_qr:
                                showQR();
                                break;
                            case R.id.action_share:
                                shareProduk();
                                break;
                        }
                        return true;

                    }
                });
                popupMenu.show();
            }
        });

        // This applies the same getInfo() rule as the popup menu to the standalone share button.
        if (dataPref.getInfo()){
            buttonShare.setVisibility(View.GONE);
        }else{
            buttonShare.setVisibility(View.VISIBLE);
        }

        buttonBeliBukalapak = (Button) findViewById(R.id.buttonBeliBukalapak);
        buttonBeliTokopedia = (Button) findViewById(R.id.buttonBeliTokopedia);
        buttonBeliShopee = (Button) findViewById(R.id.buttonBeliShopee);
        editTextQty = (EditText) findViewById(R.id.editTextQty);
        editTextKeterangan = (EditText) findViewById(R.id.editTextKeterangan);
        layoutBeli = (LinearLayout) findViewById(R.id.layoutBeli);

        // layoutBeli becomes a bottom sheet that starts collapsed; BottomSheetBehavior.from throws
        // IllegalArgumentException unless the view's layout params carry a BottomSheetBehavior.
        bottomSheetBehavior = BottomSheetBehavior.from(layoutBeli);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);

        // the sheet can only be collapsed, never hidden
        bottomSheetBehavior.setHideable(false);

        // Keeps the label of buttonDialogBeli matched to the sheet: "X" when expanded and "BELI"
        // when collapsed. Dragging and settling states fall through the switch and leave the label
        // unchanged.
        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View view, int i) {
                switch (i) {
                    case BottomSheetBehavior.STATE_EXPANDED:
                        buttonDialogBeli.setText("X");
                        break;
                    case BottomSheetBehavior.STATE_COLLAPSED:
                        buttonDialogBeli.setText("BELI");
                        break;
                }
            }

            @Override
            public void onSlide(@NonNull View view, float v) {
            }

        });

        // The button only switches between the two settled states. A tap while the sheet is
        // dragging or settling matches neither branch and does nothing.
        buttonDialogBeli.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);

                } else if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            }
        });

        spinnerStok = (Spinner) findViewById(R.id.spinnerStok);
        imageButtonMin = (ImageButton) findViewById(R.id.imageButtonMin);
        imageButtonPlus = (ImageButton) findViewById(R.id.imageButtonPlus);
        // The WebView shows the product description page built further down, and every link tapped
        // in it is routed through setAction instead of loading inside it.
        webViewDeskripsi = (WebView) findViewById(R.id.webViewDeskripsi);
        layoutLoading = (LinearLayout) findViewById(R.id.layoutLoading);
        sliderLayout = (SliderLayout) findViewById(R.id.sliderGambar);
        custom_indicator = (PagerIndicator) findViewById(R.id.custom_indicator);
        // The slider uses the layout's own indicator view, which stays hidden until more than one
        // image has been added. Auto cycling is stopped, so the slides only change when the user
        // swipes.
        sliderLayout.setCustomIndicator(custom_indicator);
        custom_indicator.setVisibility(View.GONE);
        sliderLayout.stopAutoCycle();

        // The slider is made square: its height is set to the screen width in pixels, so a
        // 1080-pixel-wide screen gives a 1080-pixel-tall slider.
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        float ratio = displayMetrics.widthPixels;
        int width = Math.round(ratio);
        int height = width;
        ViewGroup.LayoutParams params = sliderLayout.getLayoutParams();
        params.height = height;


        //CHAT ADMIN
        imageButtonChat = (ImageButton) findViewById(R.id.imageButtonChat);
        imageButtonWa = (ImageButton) findViewById(R.id.imageButtonWa);

        // Both buy button backgrounds are cast to GradientDrawable and recoloured with the theme
        // colour, so each layout must have a shape drawable as its background or the cast throws
        // ClassCastException. The field first holds one background and is then reassigned to the
        // other.
        layoutButtonBeli = (LinearLayout) findViewById(R.id.layoutButtonBeli);
        gradientDrawable = (GradientDrawable) layoutButtonBeli.getBackground();

        int intGradientBuyButton = Color.parseColor(dataPref.getColor());
        gradientDrawable.setColor(intGradientBuyButton);


        layoutDialogBeliButton = (LinearLayout) findViewById(R.id.layoutDialogBeliButton);
        gradientDrawable = (GradientDrawable) layoutDialogBeliButton.getBackground();
        gradientDrawable.setColor(intGradientBuyButton);

        // JavaScript, geolocation and automatic window opening are enabled so the description
        // page's scripts can run.
        webViewDeskripsi.getSettings().setJavaScriptEnabled(true);
        webViewDeskripsi.getSettings().setGeolocationEnabled(true);
        webViewDeskripsi.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // Handles confirm() from the page's JavaScript with a native dialog and returns true,
        // which tells the WebView the app has taken the prompt. The dialog cannot be cancelled, so
        // the only way out is one of its two buttons, and each of them settles the JsResult the
        // page script is waiting on.
        webViewDeskripsi.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsConfirm(WebView view, String url, final String message, final JsResult result) {
                new androidx.appcompat.app.AlertDialog.Builder(view.getContext())
                        .setMessage(message)
                        .setCancelable(false)
                        .setPositiveButton(android.R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        result.confirm();
                                    }
                                })
                        .setNegativeButton(android.R.string.cancel,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        result.cancel();
                                    }
                                })
                        .show();
                return true;
            }

        }); //agar bisa berinteraksi dengan halaman web (dialog konfirmasi)

        // Scroll bars are hidden; the WebView sits inside the screen's own scrolling layout.
        webViewDeskripsi.setHorizontalScrollBarEnabled(false);
        webViewDeskripsi.setVerticalScrollBarEnabled(false);

        // A download started from the page is handed to whatever app handles ACTION_VIEW for that
        // URL; startActivity throws ActivityNotFoundException if no app does. The listener set
        // again further down replaces this one with the same behaviour.
        webViewDeskripsi.setDownloadListener(new DownloadListener() {
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);


            }
        });

        webViewDeskripsi.setWebViewClient(new WebViewClient() {

            // The loading overlay is shown at the start of every page load, and onPageFinished or
            // onReceivedError hides it.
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
                webViewDeskripsi.setVisibility(View.GONE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                layoutLoading.setVisibility(View.GONE);
            }


            // The String overload serves older platform versions and the WebResourceRequest
            // overload serves API 24 and later; both pass the Uri to setAction. Because setAction
            // always returns true, the WebView never follows a link itself.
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

            // Sorts a tapped URL into one of three kinds, checked in this order. URLs ending in an
            // image or archive extension are downloaded through saveImage. URLs on one of the
            // store's own hosts are routed by path to screens of the app. The redirect form has
            // its prefix stripped and is opened externally, and anything else opens in
            // WebViewActivity.
            public boolean setAction(Uri uri) {
                String url = uri.toString();
                String appDomain = dataPref.getWebsite();
                String appUsername = dataPref.getUsername();

                // The extension test is case-sensitive and only lower-case and all-caps forms are
                // listed, so a URL ending in a mixed-case extension such as "Jpg" is not treated
                // as a download.
                if (url.endsWith("jpg") || url.endsWith("JPG") || url.endsWith("png") || url.endsWith("PNG") || url.endsWith("gif") || url.endsWith("GIF")
                        || url.endsWith("zip") || url.endsWith("rar")) {
                    saveImage(url);

                } else {
                    if ((url.startsWith("http://" + appUsername + ".shopsite.example")) ||
                            (url.startsWith("http://" + appUsername + ".altshop.example")) ||
                            (url.startsWith("http://" + appDomain) && appDomain.length() > 5) ||
                            (url.startsWith("https://" + appUsername + ".shopsite.example")) ||
                            (url.startsWith("https://" + appUsername + ".altshop.example")) ||
                            (url.startsWith("https://" + appDomain) && appDomain.length() > 5)) {

                        // appUrl is the prefix removed to leave the path. It defaults to the http
                        // subdomain form and becomes the custom domain or the altshop host when
                        // the URL starts with it. replaceAll treats the prefix as a regular
                        // expression, where each dot matches any character, so the literal host
                        // still matches.
                        String appUrl = "http://" + appUsername + ".shopsite.example";
                        //jika appDomain terdaftar, ganti appUrl menjadi appDomain
                        if (url.startsWith("http://" + appDomain) && appDomain.length() > 5) {
                            appUrl = "http://" + appDomain;
                        }
                        if (url.startsWith("https://" + appDomain) && appDomain.length() > 5) {
                            appUrl = "https://" + appDomain;
                        }
                        if (url.startsWith("http://" + appUsername + ".altshop.example")) {
                            appUrl = "http://" + appUsername + ".altshop.example";
                        }
                        if (url.startsWith("https://" + appUsername + ".altshop.example")) {
                            appUrl = "https://" + appUsername + ".altshop.example";
                        }

                        String path = url.replaceAll(appUrl, "");
                        // A link on the https subdomain form is stripped with its own prefix,
                        // since the default http prefix does not occur in it.
                        if (url.startsWith("https://" + appUsername + ".shopsite.example")) {
                            path = url.replaceAll("https://" + appUsername + ".shopsite.example", "");
                        }
                        // pathType is the two characters after the leading slash, and the prefix
                        // branches below test it. For "/p-123" it is "p-". A path shorter than
                        // three characters gives an empty pathType, which matches no branch, so
                        // the link ends up in WebViewActivity.
                        String pathType = path.length() >= 3 ? path.substring(1, 3) : "";
                        if (pathType.equals("p-")) {
                            // Splitting "/p-123" on "-" gives ["/p", "123"], so "123" opens a new
                            // product screen. Extra hyphenated segments after the id are ignored.
                            // Java's split drops trailing empty strings, so without an id after
                            // the hyphen there is no index 1 and nothing opens.
                            String[] pathNumber = path.split("-");
                            if (pathNumber.length > 1 && !pathNumber[1].equals("")) {
                                Intent intent = new Intent(getApplicationContext(), BarangActivity.class);
                                intent.putExtra("idbarang", pathNumber[1]);
                                startActivity(intent);
                            }
                        } else if (pathType.equals("k-")) {
                            // A category link such as "/k-7" passes id "7" to KategoriActivity
                            // under a fixed display name.
                            String[] pathNumber = path.split("-");
                            if (pathNumber.length > 1 && !pathNumber[1].equals("")) {
                                Intent intent = new Intent(getApplicationContext(), KategoriActivity.class);
                                intent.putExtra("idkategori", pathNumber[1]);
                                intent.putExtra("nama", "Produk");
                                startActivity(intent);
                            }

                        } else if (pathType.equals("in")) {
                            // Any path starting with "/in" is read as a banner link. The part
                            // after the first hyphen goes through Integer.valueOf, so only a
                            // numeric one opens a promo.
                            String[] pathNumber = path.split("-");
                            if (pathNumber.length > 1 && pathNumber[1].matches("\\d+")) {
                                Intent intent = new Intent(getApplicationContext(), PromoActivity.class);
                                intent.putExtra("bannerId", Integer.valueOf(pathNumber[1]));
                                startActivity(intent);
                            }
                        } else if (pathType.equals("ca")) {
                            // The search term is everything after the literal "?q=" (the question
                            // mark is escaped because split takes a regular expression). It is
                            // passed to CariActivity as it appears in the link, along with a data
                            // flag set to true.
                            String[] pathNumber = path.split("\\?q=");
                            if (pathNumber.length > 1 && !pathNumber[1].equals("")) {
                                Intent intent = new Intent(getApplicationContext(), CariActivity.class);
                                intent.putExtra("q", pathNumber[1]);
                                intent.putExtra("data", true);
                                startActivity(intent);
                            }

                        } else if (path.equals("/scan")) {
                            Intent intent = new Intent(getApplicationContext(), QRScannerActivity.class);
                            startActivity(intent);

                        } else if (pathType.equals("ak")) {
                            Intent intent = new Intent(getApplicationContext(), AccountActivity.class);
                            startActivity(intent);

                        } else if (path.equals("/tentang")) {
                            Intent intent = new Intent(getApplicationContext(), TentangActivity.class);
                            startActivity(intent);
                        } else if (path.equals("/pembayaran")) {
                            Intent intent = new Intent(getApplicationContext(), PembayaranActivity.class);
                            startActivity(intent);
                        } else if (path.equals("/pengiriman")) {
                            Intent intent = new Intent(getApplicationContext(), CekOngkirActivity.class);
                            startActivity(intent);
                        } else if (path.equals("/testimoni")) {
                            Intent intent = new Intent(getApplicationContext(), TestimoniActivity.class);
                            startActivity(intent);
                        } else {
                            // Any other path on the store's host is shown in WebViewActivity with
                            // the full original URL.
                            Intent intent = new Intent(getApplicationContext(), WebViewActivity.class);
                            intent.putExtra("url", url);
                            startActivity(intent);

                        }


                    } else if (url.startsWith("http://golink.example/go") || url.startsWith("https://golink.example/go") || url.startsWith("http://www.golink.example/go") || url.startsWith("https://www.golink.example/go")) {
                        // The four replace calls strip the redirect prefix in each host and scheme
                        // form, leaving only the target after "to=", which is then opened by an
                        // external app. A link on that path without the "?to=" query is passed
                        // through unchanged.
                        url = url.replace("http://www.golink.example/go?to=", "");
                        url = url.replace("https://www.golink.example/go?to=", "");
                        url = url.replace("http://golink.example/go?to=", "");
                        url = url.replace("https://golink.example/go?to=", "");
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(url));
                        startActivity(i);

                    } else {
                        //membuka link eksternal
                        Intent intent = new Intent(BarangActivity.this, WebViewActivity.class);
                        intent.putExtra("url", url);
                        startActivity(intent);
                    }
                }
                // Always true, so the description WebView only ever displays the URL loaded into
                // it in onCreate.
                return true;
            }
        });
        // Second download listener with the same behaviour as the first; this is the one in effect
        // after onCreate.
        webViewDeskripsi.setDownloadListener(new DownloadListener() {
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);

            }
        });


        // Which path runs depends only on whether a "nama" extra is present. When it is, every
        // other extra read below must be present too: getStringExtra returns null for a missing
        // key, and the later equals and parseInt calls then throw.
        Intent intent = getIntent();
        if (intent.hasExtra("nama")) {
            //data produk dikirim lewat intent
            idbarang = intent.getStringExtra("idbarang");
            nama = intent.getStringExtra("nama");
            harga = intent.getStringExtra("harga");
            // hargaAkhir starts at the list price so it already holds a value before setHargaAkhir
            // first runs further down.
            hargaAkhir = harga;
            jumlah = intent.getStringExtra("jumlah");
            berat = intent.getStringExtra("berat");
            deskripsi = intent.getStringExtra("deskripsi");
            gambar = intent.getStringExtra("gambar");
            gambar2 = intent.getStringExtra("gambar2");
            gambar3 = intent.getStringExtra("gambar3");
            gambar4 = intent.getStringExtra("gambar4");
            gambar5 = intent.getStringExtra("gambar5");
            harga_lama = intent.getStringExtra("harga_lama");
            harga_grosir1 = intent.getStringExtra("harga_grosir1");
            harga_grosir1_minimal = intent.getStringExtra("harga_grosir1_minimal");
            harga_grosir2 = intent.getStringExtra("harga_grosir2");
            harga_grosir2_minimal = intent.getStringExtra("harga_grosir2_minimal");
            harga_grosir3 = intent.getStringExtra("harga_grosir3");
            harga_grosir3_minimal = intent.getStringExtra("harga_grosir3_minimal");
            harga_grosir4 = intent.getStringExtra("harga_grosir4");
            harga_grosir4_minimal = intent.getStringExtra("harga_grosir4_minimal");
            harga_grosir5 = intent.getStringExtra("harga_grosir5");
            harga_grosir5_minimal = intent.getStringExtra("harga_grosir5_minimal");

            // Every change to the quantity text, including setText calls from cekDibeli and the
            // minus and plus buttons, recalculates the price through setHargaAkhir. The watcher is
            // registered after all harga and tier fields are assigned, because setHargaAkhir
            // parses them.
            editTextQty.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    setHargaAkhir();
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });

            link_bukalapak = intent.getStringExtra("link_bukalapak");
            link_tokopedia = intent.getStringExtra("link_tokopedia");
            link_shopee = intent.getStringExtra("link_shopee");
            url = intent.getStringExtra("url");
            diskon = intent.getStringExtra("diskon");

            variasi1_jumlah = intent.getStringExtra("variasi1_jumlah");
            variasi1_nama = intent.getStringExtra("variasi1_nama");
            variasi2_jumlah = intent.getStringExtra("variasi2_jumlah");
            variasi2_nama = intent.getStringExtra("variasi2_nama");
            variasi3_jumlah = intent.getStringExtra("variasi3_jumlah");
            variasi3_nama = intent.getStringExtra("variasi3_nama");
            variasi4_jumlah = intent.getStringExtra("variasi4_jumlah");
            variasi4_nama = intent.getStringExtra("variasi4_nama");
            variasi5_jumlah = intent.getStringExtra("variasi5_jumlah");
            variasi5_nama = intent.getStringExtra("variasi5_nama");
            variasi6_jumlah = intent.getStringExtra("variasi6_jumlah");
            variasi6_nama = intent.getStringExtra("variasi6_nama");
            variasi7_jumlah = intent.getStringExtra("variasi7_jumlah");
            variasi7_nama = intent.getStringExtra("variasi7_nama");
            variasi8_jumlah = intent.getStringExtra("variasi8_jumlah");
            variasi8_nama = intent.getStringExtra("variasi8_nama");
            variasi9_jumlah = intent.getStringExtra("variasi9_jumlah");
            variasi9_nama = intent.getStringExtra("variasi9_nama");
            variasi10_jumlah = intent.getStringExtra("variasi10_jumlah");
            variasi10_nama = intent.getStringExtra("variasi10_nama");

            // Each of the ten slots with stock above zero becomes a VariasiItem whose id is the
            // slot number. Its bullet label shows the stock in brackets below 1000 and the name
            // alone from 1000 up: stock 12 gives "• L (12)" and stock 1500 gives "• L". A blank or
            // single-space name keeps the item in the list, so it can still be bought, but leaves
            // its label hidden.
            variasiItems = new ArrayList<>();
            if (Integer.parseInt(variasi1_jumlah) > 0) {
                VariasiItem variasiItem = new VariasiItem();
                variasiItem.setVariasi_id(1);
                variasiItem.setVariasi_nama(variasi1_nama);
                variasiItem.setVariasi_jumlah(variasi1_jumlah);
                variasiItems.add(variasiItem);

                if (!(variasi1_nama.equals("")) && !(variasi1_nama.equals(" "))) {
                    if (Integer.parseInt(variasi1_jumlah) >= 1000) {
                        textViewVarian1.setText("• " + variasi1_nama);
                    } else {

                        textViewVarian1.setText("• " + variasi1_nama + " (" + variasi1_jumlah + ")");
                    }
                    textViewVarian1.setVisibility(View.VISIBLE);
                }

            }
            // Same rule for slot 2; the ids written here (1 to 10) are the ones the buy handler
            // maps to qty1 to qty10 and the cart key.
            if (Integer.parseInt(variasi2_jumlah) > 0) {
                VariasiItem variasiItem = new VariasiItem();
                variasiItem.setVariasi_id(2);
                variasiItem.setVariasi_nama(variasi2_nama);
                variasiItem.setVariasi_jumlah(variasi2_jumlah);
                variasiItems.add(variasiItem);

                if (!(variasi2_nama.equals("")) && !(variasi2_nama.equals(" "))) {
                    if (Integer.parseInt(variasi2_jumlah) >= 1000) {
                        textViewVarian2.setText("• " + variasi2_nama);
                    } else {

                        textViewVarian2.setText("• " + variasi2_nama + " (" + variasi2_jumlah + ")");
                    }
                    textViewVarian2.setVisibility(View.VISIBLE);
                }
            }
            if (Integer.parseInt(variasi3_jumlah) > 0) {
                VariasiItem variasiItem = new VariasiItem();
                variasiItem.setVariasi_id(3);
                variasiItem.setVariasi_nama(variasi3_nama);
                variasiItem.setVariasi_jumlah(variasi3_jumlah);
                variasiItems.add(variasiItem);

                if (!(variasi3_nama.equals("")) && !(variasi3_nama.equals(" "))) {
                    if (Integer.parseInt(variasi3_jumlah) >= 1000) {
                        textViewVarian3.setText("• " + variasi3_nama);
                    } else {
                        textViewVarian3.setText("• " + variasi3_nama + " (" + variasi3_jumlah + ")");
                    }

                    textViewVarian3.setVisibility(View.VISIBLE);
                }
            }
            if (Integer.parseInt(variasi4_jumlah) > 0) {
                VariasiItem variasiItem = new VariasiItem();
                variasiItem.setVariasi_id(4);
                variasiItem.setVariasi_nama(variasi4_nama);
                variasiItem.setVariasi_jumlah(variasi4_jumlah);
                variasiItems.add(variasiItem);

                if (!(variasi4_nama.equals("")) && !(variasi4_nama.equals(" "))) {
                    if (Integer.parseInt(variasi4_jumlah) >= 1000) {
                        textViewVarian4.setText("• " + variasi4_nama);
                    } else {

                        textViewVarian4.setText("• " + variasi4_nama + " (" + variasi4_jumlah + ")");
                    }
                    textViewVarian4.setVisibility(View.VISIBLE);
                }
            }
            if (Integer.parseInt(variasi5_jumlah) > 0) {
                VariasiItem variasiItem = new VariasiItem();
                variasiItem.setVariasi_id(5);
                variasiItem.setVariasi_nama(variasi5_nama);
                variasiItem.setVariasi_jumlah(variasi5_jumlah);
                variasiItems.add(variasiItem);

                if (!(variasi5_nama.equals("")) && !(variasi5_nama.equals(" "))) {
                    if (Integer.parseInt(variasi5_jumlah) >= 1000) {
                        textViewVarian5.setText("• " + variasi5_nama);
                    } else {

                        textViewVarian5.setText("• " + variasi5_nama + " (" + variasi5_jumlah + ")");
                    }
                    textViewVarian5.setVisibility(View.VISIBLE);
                }
            }
            if (Integer.parseInt(variasi6_jumlah) > 0) {
                VariasiItem variasiItem = new VariasiItem();
                variasiItem.setVariasi_id(6);
                variasiItem.setVariasi_nama(variasi6_nama);
                variasiItem.setVariasi_jumlah(variasi6_jumlah);
                variasiItems.add(variasiItem);

                if (!(variasi6_nama.equals("")) && !(variasi6_nama.equals(" "))) {
                    if (Integer.parseInt(variasi6_jumlah) >= 1000) {
                        textViewVarian6.setText("• " + variasi6_nama);

                    } else {
                        textViewVarian6.setText("• " + variasi6_nama + " (" + variasi6_jumlah + ")");
                    }
                    textViewVarian6.setVisibility(View.VISIBLE);
                }
            }
            if (Integer.parseInt(variasi7_jumlah) > 0) {
                VariasiItem variasiItem = new VariasiItem();
                variasiItem.setVariasi_id(7);
                variasiItem.setVariasi_nama(variasi7_nama);
                variasiItem.setVariasi_jumlah(variasi7_jumlah);
                variasiItems.add(variasiItem);

                if (!(variasi7_nama.equals("")) && !(variasi7_nama.equals(" "))) {
                    if (Integer.parseInt(variasi7_jumlah) >= 1000) {
                        textViewVarian7.setText("• " + variasi7_nama);
                    } else {
                        textViewVarian7.setText("• " + variasi7_nama + " (" + variasi7_jumlah + ")");
                    }

                    textViewVarian7.setVisibility(View.VISIBLE);
                }
            }
            if (Integer.parseInt(variasi8_jumlah) > 0) {
                VariasiItem variasiItem = new VariasiItem();
                variasiItem.setVariasi_id(8);
                variasiItem.setVariasi_nama(variasi8_nama);
                variasiItem.setVariasi_jumlah(variasi8_jumlah);
                variasiItems.add(variasiItem);

                if (!(variasi8_nama.equals("")) && !(variasi8_nama.equals(" "))) {

                    if (Integer.parseInt(variasi8_jumlah) >= 1000) {
                        textViewVarian8.setText("• " + variasi8_nama);
                    } else {

                        textViewVarian8.setText("• " + variasi8_nama + " (" + variasi8_jumlah + ")");
                    }
                    textViewVarian8.setVisibility(View.VISIBLE);
                }
            }
            if (Integer.parseInt(variasi9_jumlah) > 0) {
                VariasiItem variasiItem = new VariasiItem();
                variasiItem.setVariasi_id(9);
                variasiItem.setVariasi_nama(variasi9_nama);
                variasiItem.setVariasi_jumlah(variasi9_jumlah);
                variasiItems.add(variasiItem);

                if (!(variasi9_nama.equals("")) && !(variasi9_nama.equals(" "))) {
                    if (Integer.parseInt(variasi9_jumlah) >= 1000) {
                        textViewVarian9.setText("• " + variasi9_nama);
                    } else {

                        textViewVarian9.setText("• " + variasi9_nama + " (" + variasi9_jumlah + ")");
                    }
                    textViewVarian9.setVisibility(View.VISIBLE);
                }
            }
            // Slot 10 is the last one; no more than ten variations are read.
            if (Integer.parseInt(variasi10_jumlah) > 0) {
                VariasiItem variasiItem = new VariasiItem();
                variasiItem.setVariasi_id(10);
                variasiItem.setVariasi_nama(variasi10_nama);
                variasiItem.setVariasi_jumlah(variasi10_jumlah);
                variasiItems.add(variasiItem);

                if (!(variasi10_nama.equals("")) && !(variasi10_nama.equals(" "))) {
                    if (Integer.parseInt(variasi10_jumlah) >= 1000) {
                        textViewVarian10.setText("• " + variasi10_nama);
                    } else {

                        textViewVarian10.setText("• " + variasi10_nama + " (" + variasi10_jumlah + ")");
                    }
                    textViewVarian10.setVisibility(View.VISIBLE);
                }
            }

            //sembunyikan navigasi variasi jika kosong
            if (variasi1_nama.equals(" ") || variasi1_nama.equals("")) {
                // Only variation 1's name decides whether the variation list and the stock
                // selector row are hidden. When it is blank both rows go, even if later variations
                // have names.
                layoutVarian.setVisibility(View.GONE);
                layoutVarianStock.setVisibility(View.GONE);
            }

            // Spinner labels follow variasiItems one for one, so selection index i always refers
            // to variasiItems.get(i). A blank name shows as "-" and the stock follows in brackets
            // below 1000, as in "- (4)", while a named variation shows as "M (4)", or just "M"
            // from 1000 up.
            List<String> spinnerArray = new ArrayList<>();
            for (int i = 0; i < variasiItems.size(); i++ ){

                if (variasiItems.get(i).getVariasi_nama().equals("") || variasiItems.get(i).getVariasi_nama().equals(" ") || variasiItems.get(i).getVariasi_nama().equals(null)) {
                    //jika kosong
                    if ((Integer.parseInt(variasiItems.get(i).getVariasi_jumlah())) >= 1000) {
                        spinnerArray.add("-");

                    } else {
                        spinnerArray.add("- ("+variasiItems.get(i).getVariasi_jumlah()+")");
                    }
                } else {
                    //jika tidak kosong
                    if ((Integer.parseInt(variasiItems.get(i).getVariasi_jumlah())) >= 1000) {
                        spinnerArray.add(variasiItems.get(i).getVariasi_nama());

                    } else {
                        spinnerArray.add(variasiItems.get(i).getVariasi_nama() + " (" + variasiItems.get(i).getVariasi_jumlah() + ")");
                    }
                }

            }

            // With no variation in stock there is nothing to put in the cart, so the whole bottom
            // sheet is hidden.
            if (variasiItems.size() == 0) {
                layoutBeli.setVisibility(View.GONE);
            }


            // The adapter uses a compact layout for the closed spinner and the platform's standard
            // item for the drop-down list.
            ArrayAdapter adapter = new ArrayAdapter(BarangActivity.this, R.layout.spinner_small, spinnerArray);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerStok.setAdapter(adapter);


            SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
            String dateTime = format.format(new Date());

            // Each non-empty image gets a slide, and its click listener captures the current count
            // in gambar_position so GambarActivity opens on that image. Skipped images take no
            // index: if gambar is empty and gambar2 is set, gambar2's slide is index 0. The
            // literal "null" is skipped too, since org.json's getString returns that text for a
            // JSON null.
            position = 0;
            if (!(gambar.equals("")) && !(gambar.equals("null"))) {
                final int gambar_position = position;

                DefaultSliderView sliderView = new DefaultSliderView(this);
                sliderView.image("https://app.storefront.example/gambar/" + gambar)
                        .setScaleType(BaseSliderView.ScaleType.CenterInside);
                sliderLayout.addSlider(sliderView);
                sliderView.setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                    @Override
                    public void onSliderClick(BaseSliderView slider) {
                        Intent intent = new Intent(BarangActivity.this, GambarActivity.class);
                        // All five image names are passed every time, so the viewer gets the full
                        // set whichever slide was tapped.
                        intent.putExtra("idgambar", gambar_position);
                        intent.putExtra("gambar", gambar);
                        intent.putExtra("gambar2", gambar2);
                        intent.putExtra("gambar3", gambar3);
                        intent.putExtra("gambar4", gambar4);
                        intent.putExtra("gambar5", gambar5);
                        startActivity(intent);
                    }
                });
                position++;
            }
            if (!(gambar2.equals("")) && !(gambar2.equals("null"))) {
                final int gambar_position = position;

                DefaultSliderView sliderView = new DefaultSliderView(this);
                sliderView.image("https://app.storefront.example/gambar/" + gambar2)
                        .setScaleType(BaseSliderView.ScaleType.CenterInside);
                sliderLayout.addSlider(sliderView);
                sliderView.setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                    @Override
                    public void onSliderClick(BaseSliderView slider) {
                        Intent intent = new Intent(BarangActivity.this, GambarActivity.class);
                        intent.putExtra("idgambar", gambar_position);
                        intent.putExtra("gambar", gambar);
                        intent.putExtra("gambar2", gambar2);
                        intent.putExtra("gambar3", gambar3);
                        intent.putExtra("gambar4", gambar4);
                        intent.putExtra("gambar5", gambar5);
                        startActivity(intent);

                    }
                });
                position++;
            }
            if (!(gambar3.equals("")) && !(gambar3.equals("null"))) {
                final int gambar_position = position;

                DefaultSliderView sliderView = new DefaultSliderView(this);
                sliderView.image("https://app.storefront.example/gambar/" + gambar3)
                        .setScaleType(BaseSliderView.ScaleType.CenterInside);
                sliderLayout.addSlider(sliderView);
                sliderView.setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                    @Override
                    public void onSliderClick(BaseSliderView slider) {
                        Intent intent = new Intent(BarangActivity.this, GambarActivity.class);
                        intent.putExtra("idgambar", gambar_position);
                        intent.putExtra("gambar", gambar);
                        intent.putExtra("gambar2", gambar2);
                        intent.putExtra("gambar3", gambar3);
                        intent.putExtra("gambar4", gambar4);
                        intent.putExtra("gambar5", gambar5);
                        startActivity(intent);

                    }
                });
                position++;
            }
            if (!(gambar4.equals("")) && !(gambar4.equals("null"))) {
                final int gambar_position = position;

                DefaultSliderView sliderView = new DefaultSliderView(this);
                sliderView.image("https://app.storefront.example/gambar/" + gambar4)
                        .setScaleType(BaseSliderView.ScaleType.CenterInside);
                sliderLayout.addSlider(sliderView);
                sliderView.setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                    @Override
                    public void onSliderClick(BaseSliderView slider) {
                        Intent intent = new Intent(BarangActivity.this, GambarActivity.class);
                        intent.putExtra("idgambar", gambar_position);
                        intent.putExtra("gambar", gambar);
                        intent.putExtra("gambar2", gambar2);
                        intent.putExtra("gambar3", gambar3);
                        intent.putExtra("gambar4", gambar4);
                        intent.putExtra("gambar5", gambar5);
                        startActivity(intent);
                    }
                });
                position++;
            }
            if (!(gambar5.equals("")) && !(gambar5.equals("null"))) {
                final int gambar_position = position;

                DefaultSliderView sliderView = new DefaultSliderView(this);
                sliderView.image("https://app.storefront.example/gambar/" + gambar5)
                        .setScaleType(BaseSliderView.ScaleType.CenterInside);
                sliderLayout.addSlider(sliderView);
                sliderView.setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                    @Override
                    public void onSliderClick(BaseSliderView slider) {
                        Intent intent = new Intent(BarangActivity.this, GambarActivity.class);
                        intent.putExtra("idgambar", gambar_position);
                        intent.putExtra("gambar", gambar);
                        intent.putExtra("gambar2", gambar2);
                        intent.putExtra("gambar3", gambar3);
                        intent.putExtra("gambar4", gambar4);
                        intent.putExtra("gambar5", gambar5);
                        startActivity(intent);
                    }
                });
                position++;
            }
            // The slider is moved to its first slide once a slide has been counted, and the page
            // indicator appears only when the count is above one.
            if (position >= 1) {
                sliderLayout.setCurrentPosition(0);
            }
            if (position > 1) {
                custom_indicator.setVisibility(View.VISIBLE);
            }


            textViewNama.setText(nama);
            // The list price is formatted by rupiah.toRupiah, which takes the raw numeric string.
            textViewHarga.setText(rupiah.toRupiah(harga));

            // An old price of "0", empty or a single space is treated as absent. INVISIBLE hides
            // the text but keeps its space, so the surrounding layout does not shift.
            if ((harga_lama.equals("0")) || (harga_lama.equals("")) || (harga_lama.equals(" "))) {
                textViewHargaLama.setVisibility(View.INVISIBLE);
            } else {
                textViewHargaLama.setText(rupiah.toRupiah(harga_lama));
            }


            // Any discount other than "0" is shown as the raw value followed by a percent sign.
            if (!(diskon.equals("0"))) {
                textViewDiskon.setText(diskon + "%");
                textViewDiskon.setVisibility(View.VISIBLE);
            } else {
                textViewDiskon.setVisibility(View.GONE);
            }


            // The tier labels are built from tier 5 down to tier 1. minimalGrosirAtas carries the
            // minimum of the nearest higher active tier, so each lower tier shows a range ending
            // one below it. For example, minimums of 50, 20 and 10 for tiers 5, 4 and 3 give "≥ 50
            // barang", "20 - 49 barang" and "10 - 19 barang". A switched-off tier leaves the
            // carried minimum unchanged.
            String minimalGrosirAtas = "0";
            if (!(harga_grosir5_minimal.equals("0"))) {
                textViewHargaGrosir5Minimal.setText("≥ " + harga_grosir5_minimal + " barang");
                textViewHargaGrosir5.setText(rupiah.toRupiah(harga_grosir5));
                layoutHargaGrosir5.setVisibility(View.VISIBLE);
                minimalGrosirAtas = harga_grosir5_minimal;
            } else {
                layoutHargaGrosir5.setVisibility(View.GONE);
            }
            if (!(harga_grosir4_minimal.equals("0"))) {
                if (minimalGrosirAtas.equals("0")) {
                    textViewHargaGrosir4Minimal.setText("≥ " + harga_grosir4_minimal + " barang");
                } else {
                    // The upper bound is one less than the next higher tier's minimum, so adjacent
                    // ranges never overlap.
                    int minimal = (Integer.parseInt(minimalGrosirAtas) - 1);
                    String hargaMinimal = String.valueOf(minimal);
                    textViewHargaGrosir4Minimal.setText(harga_grosir4_minimal + " - " + hargaMinimal + " barang");
                }
                textViewHargaGrosir4.setText(rupiah.toRupiah(harga_grosir4));
                layoutHargaGrosir4.setVisibility(View.VISIBLE);
                minimalGrosirAtas = harga_grosir4_minimal;
            } else {
                layoutHargaGrosir4.setVisibility(View.GONE);
            }
            if (!(harga_grosir3_minimal.equals("0"))) {
                if (minimalGrosirAtas.equals("0")) {
                    textViewHargaGrosir3Minimal.setText("≥ " + harga_grosir3_minimal + " barang");
                } else {
                    int minimal = (Integer.parseInt(minimalGrosirAtas) - 1);
                    String hargaMinimal = String.valueOf(minimal);
                    textViewHargaGrosir3Minimal.setText(harga_grosir3_minimal + " - " + hargaMinimal + " barang");
                }
                textViewHargaGrosir3.setText(rupiah.toRupiah(harga_grosir3));
                layoutHargaGrosir3.setVisibility(View.VISIBLE);
                minimalGrosirAtas = harga_grosir3_minimal;
            } else {
                layoutHargaGrosir3.setVisibility(View.GONE);
            }
            if (!(harga_grosir2_minimal.equals("0"))) {
                if (minimalGrosirAtas.equals("0")) {
                    textViewHargaGrosir2Minimal.setText("≥ " + harga_grosir2_minimal + " barang");
                } else {
                    int minimal = (Integer.parseInt(minimalGrosirAtas) - 1);
                    String hargaMinimal = String.valueOf(minimal);
                    textViewHargaGrosir2Minimal.setText(harga_grosir2_minimal + " - " + hargaMinimal + " barang");
                }
                textViewHargaGrosir2.setText(rupiah.toRupiah(harga_grosir2));
                layoutHargaGrosir2.setVisibility(View.VISIBLE);
                minimalGrosirAtas = harga_grosir2_minimal;
            } else {
                layoutHargaGrosir2.setVisibility(View.GONE);
            }
            if (!(harga_grosir1_minimal.equals("0"))) {
                if (minimalGrosirAtas.equals("0")) {
                    textViewHargaGrosir1Minimal.setText("≥ " + harga_grosir1_minimal + " barang");
                } else {
                    int minimal = (Integer.parseInt(minimalGrosirAtas) - 1);
                    String hargaMinimal = String.valueOf(minimal);
                    textViewHargaGrosir1Minimal.setText(harga_grosir1_minimal + " - " + hargaMinimal + " barang");
                }
                textViewHargaGrosir1.setText(rupiah.toRupiah(harga_grosir1));
                layoutHargaGrosir1.setVisibility(View.VISIBLE);
                // The outer tier container depends only on tier 1: it is shown when tier 1 is
                // active and hidden when it is not, whatever the state of tiers 2 to 5.
                layoutHargaGrosir.setVisibility(View.VISIBLE);

            } else {
                layoutHargaGrosir1.setVisibility(View.GONE);
                layoutHargaGrosir.setVisibility(View.GONE);
            }
            // Run once all tier fields and labels are in place, so the total is shown for whatever
            // quantity the field holds before the user edits it.
            setHargaAkhir();


            textViewJumlah.setText(jumlah);
            // Weight is shown in grams. A weight of "0" or empty hides the row, overriding the
            // getJenis() choice made earlier.
            textViewBerat.setText(berat + " gram");
            if ((berat.equals("0") || berat.equals(""))) {
                layoutBerat.setVisibility(View.GONE);
            }
            textViewDeskripsi.setText(deskripsi);

            // Each external link button only becomes visible when its link is neither empty nor a
            // single space; otherwise it keeps whatever visibility the layout gives it. A tap
            // opens the link in an external app through ACTION_VIEW.
            if (!(link_bukalapak.equals("")) && !(link_bukalapak.equals(" "))) {
                buttonBeliBukalapak.setVisibility(View.VISIBLE);
                buttonBeliBukalapak.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(link_bukalapak));
                        startActivity(i);

                    }
                });
            }
            if (!(link_tokopedia.equals("")) && !(link_tokopedia.equals(" "))) {
                buttonBeliTokopedia.setVisibility(View.VISIBLE);
                buttonBeliTokopedia.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(link_tokopedia));
                        startActivity(i);

                    }
                });
            }
            if (!(link_shopee.equals("")) && !(link_shopee.equals(" "))) {
                buttonBeliShopee.setVisibility(View.VISIBLE);
                buttonBeliShopee.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(link_shopee));
                        startActivity(i);

                    }
                });
            }

            // The description page URL is built from the store username and product id. Links
            // tapped in it go through setAction above.
            urlDeskripsi = "https://app.storefront.example/data/produk/?idtoko=" + dataPref.getUsername() + "&produk=" + idbarang;
            webViewDeskripsi.loadUrl(urlDeskripsi);


        } else {

            //mengambil data produk dari server berdasarkan id
            idbarang = intent.getStringExtra("idbarang");
            idvariasi = intent.getStringExtra("variasi_id");

            // The request runs on a background thread and the views are filled in onPostExecute.
            // Until then the product fields read by the click listeners below are still null. The
            // description page loads at the same time as the request.
            new GetBarang().execute(dataPref.getUsername(), idbarang);
            urlDeskripsi = "https://app.storefront.example/data/produk/?idtoko=" + dataPref.getUsername() + "&produk=" + idbarang;
            webViewDeskripsi.loadUrl(urlDeskripsi);
        }


        // The chat button needs a logged-in user and getMenuChat() equal to 1. Its listener is
        // attached whenever the user is logged in, and the menu setting then decides visibility.
        // The listener reads idbarang and nama at tap time, so on the GetBarang path it sends
        // whatever values the response has filled in by then.
        if (dataPref.isLoggedIn()) {
            imageButtonChat.setVisibility(View.VISIBLE);
            imageButtonChat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(BarangActivity.this, ChatActivity.class);
                    intent.putExtra("idbarang", idbarang);
                    intent.putExtra("namabarang", nama);
                    intent.putExtra("chat_attachment", true);

                    startActivity(intent);

                }
            });
            if (dataPref.getMenuChat() == 1) {
                imageButtonChat.setVisibility(View.VISIBLE);
            }else{
                imageButtonChat.setVisibility(View.GONE);
            }
        } else {
            imageButtonChat.setVisibility(View.GONE);
        }

        // The favourite icon is set from the stored favourites using idbarang. On the GetBarang
        // path this uses the id from the intent, before the server response arrives.
        if (cekFavorit()) {
            imageButtonFavorit.setImageResource(R.drawable.ic_favorite);
        } else {
            imageButtonFavorit.setImageResource(R.drawable.ic_favorite_border);
        }

        if (!dataPref.getWa().equals("")){
            imageButtonWa.setVisibility(View.VISIBLE);

            imageButtonWa.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The link in the message is the url field, or a product link built from
                    // idbarang and the username when getInfo() is true. The text is form-encoded
                    // with URLEncoder, so spaces become "+" and each newline becomes "%0A" before
                    // it is added as the text parameter of a WhatsApp send link. If encoding
                    // throws, the unencoded text is used.
                    String waUrl = url;
                    if (dataPref.getInfo()){
                        waUrl = "https://shopsite.example/produk/"+idbarang+"."+dataPref.getUsername();
                    }
                    String messageBeforeEncoding = nama+"\n"+waUrl+"\n---\n\n";

                    String encodedMessage = messageBeforeEncoding;
                    try {
                        encodedMessage = URLEncoder.encode(messageBeforeEncoding, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://api.whatsapp.com/send?phone="+dataPref.getWa()+"&text="+encodedMessage));
                    startActivity(intent);
                }
            });
        }else {
            imageButtonWa.setVisibility(View.GONE);
        }

        // On the intent path this restores a previous cart selection straight away. The GetBarang
        // path calls cekDibeli again once the spinner has its items.
        cekDibeli();

        buttonBeli.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The quantity is read as raw text; the range checks further down decide whether
                // anything is added.
                String qty = editTextQty.getText().toString();
                InputMethodManager imm = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

                // The selected spinner index is used directly as an index into variasiItems, which
                // works because the spinner labels were built from that list in the same order. The
                // list is still empty while the product is being fetched, and then nothing is bought.
                if (variasiItems.isEmpty()) return;
                int variasi_id = variasiItems.get(spinnerStok.getSelectedItemPosition()).getVariasi_id();
                String variasi_jumlah = variasiItems.get(spinnerStok.getSelectedItemPosition()).getVariasi_jumlah();
                String variasi_nama = variasiItems.get(spinnerStok.getSelectedItemPosition()).getVariasi_nama();

                // The variation name is upper-cased for the cart line name only; variasi_nama
                // keeps the original case for the cart's variasi_nama field.
                selectedVariasi = variasiItems.get(spinnerStok.getSelectedItemPosition()).getVariasi_nama();
                selectedVariasi = selectedVariasi.toUpperCase();

                keterangan = editTextKeterangan.getText().toString();
                // An empty note is stored as a single space in both keterangan and namaKeterangan,
                // and cekDibeli turns that space back into an empty field. A non-empty note is
                // added to the cart name in brackets: name "Shirt", variation "xl" and note "gift"
                // give "Shirt XL (gift)", and without a note the name is "Shirt XL " with a
                // trailing space.
                if (keterangan.equals(null) || keterangan.equals("")){
                    namaKeterangan = " ";
                    keterangan = " ";
                }else{
                    namaKeterangan = " ("+keterangan+")";
                }
                // All slots are cleared before the selected one is set, so a value left from an
                // earlier click for another variation cannot be written into this entry.
                qty1 = "0";
                qty2 = "0";
                qty3 = "0";
                qty4 = "0";
                qty5 = "0";
                qty6 = "0";
                qty7 = "0";
                qty8 = "0";
                qty9 = "0";
                qty10 = "0";

                if (variasi_id == 1) {
                    qty1 = qty;
                } else if (variasi_id == 2) {
                    qty2 = qty;
                } else if (variasi_id == 3) {
                    qty3 = qty;
                } else if (variasi_id == 4) {
                    qty4 = qty;
                } else if (variasi_id == 5) {
                    qty5 = qty;
                } else if (variasi_id == 6) {
                    qty6 = qty;
                } else if (variasi_id == 7) {
                    qty7 = qty;
                } else if (variasi_id == 8) {
                    qty8 = qty;
                } else if (variasi_id == 9) {
                    qty9 = qty;
                } else if (variasi_id == 10) {
                    qty10 = qty;
                }

                // An entry is written only when the quantity is at least 1 and no more than the
                // selected variation's stock. An empty or zero quantity does nothing, and only a
                // quantity above stock shows a toast. The empty check comes first, so parseInt
                // never sees an empty string, while non-numeric text makes it throw
                // NumberFormatException.
                if (!(qty.equals("")) && Integer.parseInt(qty) >= 1) {
                    if (Integer.parseInt(qty) <= Integer.parseInt(variasi_jumlah)) {
                        JSONObject cartDetailJson = new JSONObject();
                        try {
                            cartDetailJson.put("idbarang", idbarang);
                            cartDetailJson.put("nama", nama + " " + selectedVariasi + namaKeterangan);
                            // harga holds the tiered unit price computed by setHargaAkhir for this
                            // quantity, not the line total.
                            cartDetailJson.put("harga", hargaAkhir);
                            cartDetailJson.put("berat", berat);
                            cartDetailJson.put("gambar", gambar);
                            cartDetailJson.put("qty", qty);

                            cartDetailJson.put("variasi1_jumlah", qty1);
                            cartDetailJson.put("variasi2_jumlah", qty2);
                            cartDetailJson.put("variasi3_jumlah", qty3);
                            cartDetailJson.put("variasi4_jumlah", qty4);
                            cartDetailJson.put("variasi5_jumlah", qty5);
                            cartDetailJson.put("variasi6_jumlah", qty6);
                            cartDetailJson.put("variasi7_jumlah", qty7);
                            cartDetailJson.put("variasi8_jumlah", qty8);
                            cartDetailJson.put("variasi9_jumlah", qty9);
                            cartDetailJson.put("variasi10_jumlah", qty10);

                            cartDetailJson.put("variasi_id", variasi_id);
                            cartDetailJson.put("variasi_nama", variasi_nama);
                            // Saving the spinner index lets cekDibeli restore the selection. It
                            // points at the same variation only while the same set of variations
                            // is in stock.
                            cartDetailJson.put("variasi_position", spinnerStok.getSelectedItemPosition());

                            cartDetailJson.put("keterangan", keterangan);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // One cart entry per product and variation, keyed by their ids: product
                        // 123 with variation 2 gives "123v2". Adding the same pair again replaces
                        // the earlier entry with the new quantity and note instead of adding to
                        // it.
                        String key = idbarang + "v" + variasi_id;
                        try {
                            // The whole stored cart is parsed, the entry is put in, and the object
                            // is written back as one string, so entries for other products are
                            // kept.
                            if (cart.getCartJson() != null) {
                                cartJson = new JSONObject(cart.getCartJson());
                            } else {
                                cartJson = new JSONObject();
                            }

                            cartJson.put(key, cartDetailJson);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        cart.setCartJson(cartJson.toString());
                        // RESULT_OK reports a change to the activity that started this one.
                        // supportInvalidateOptionsMenu makes onCreateOptionsMenu run again so the
                        // cart icon switches to its non-empty variant.
                        setResult(RESULT_OK);
                        supportInvalidateOptionsMenu();
                        // The confirmation shows the same name stored in the cart entry, together
                        // with the total from the latest setHargaAkhir call.
                        showPopUp(nama + " " + selectedVariasi + namaKeterangan);
                    } else {
                        Toast.makeText(BarangActivity.this, "Jumlah tidak boleh melebihi stok tersedia.", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
        buttonCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                copyData();
            }
        });
        buttonShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareProduk();
            }
        });
        buttonSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the main image is saved, using the same base URL the slider uses.
                saveImage("https://app.storefront.example/gambar/" + gambar);
            }
        });
        // Minus keeps 1 as the lowest value above zero, sets values below 1 to "0", brings a value
        // above the selected variation's stock down to that stock, and otherwise subtracts one.
        // For example, 5 with stock 3 becomes 3, and 4 with stock 10 becomes 3. An empty field is
        // ignored, and non-numeric text makes Integer.valueOf throw NumberFormatException.
        imageButtonMin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String qty = editTextQty.getText().toString();
                String newQty = qty;
                if (!qty.equals("") && !variasiItems.isEmpty()) {
                    String variasi_jumlah = variasiItems.get(spinnerStok.getSelectedItemPosition()).getVariasi_jumlah();
                    if (Integer.valueOf(qty) == 1) {
                        newQty = qty;
                    } else if (Integer.valueOf(qty) < 1) {
                        newQty = "0";
                    } else if (Integer.valueOf(qty) > (Integer.valueOf(variasi_jumlah))) {
                        newQty = variasi_jumlah;
                    } else {
                        newQty = String.valueOf(Integer.parseInt(qty) - 1);
                    }
                    // setText already triggers the TextWatcher, so the explicit setHargaAkhir call
                    // that follows recalculates a second time with the same text.
                    editTextQty.setText(newQty);
                    setHargaAkhir();
                }
            }
        });
        // Plus adds one while the quantity is below the selected variation's stock and brings a
        // value above that stock back down to it. An empty field is left alone.
        imageButtonPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String qty = editTextQty.getText().toString();
                String newQty = qty;
                if (!qty.equals("") && !variasiItems.isEmpty()) {
                    String variasi_jumlah = variasiItems.get(spinnerStok.getSelectedItemPosition()).getVariasi_jumlah();
                    if (Integer.valueOf(qty) == (Integer.valueOf(variasi_jumlah))) {
                        newQty = qty;
                    } else if (Integer.valueOf(qty) < (Integer.valueOf(variasi_jumlah))) {
                        newQty = String.valueOf(Integer.parseInt(qty) + 1);
                    } else if (Integer.valueOf(qty) > (Integer.valueOf(variasi_jumlah))) {
                        newQty = variasi_jumlah;
                    }
                    editTextQty.setText(newQty);
                    setHargaAkhir();
                }
            }
        });
    }

    /**
     * Wrapping the base context is what lets Calligraphy apply the font configured in onCreate to
     * inflated views.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));

    }

    /**
     * Walks every cart entry. Any entry for this product makes the "already in cart" label
     * visible, and only the one whose variasi_id, as a string, equals idvariasi refills the
     * quantity, spinner position and note. On the intent path idvariasi is never assigned, so only
     * the label can appear. Setting the quantity text fires the TextWatcher, which updates the
     * price. A JSONException stops the scan at the entry that caused it.
     */
    public void cekDibeli() {
        try {
            if (cart.getCartJson() != null) {
                cartJson = new JSONObject(cart.getCartJson());

                for (Iterator<String> iter = cartJson.keys(); iter.hasNext(); ) {

                    String key = iter.next();
                    JSONObject jsonObject = cartJson.getJSONObject(key);
                    if (jsonObject.getString("idbarang").equals(idbarang)) {
                        textViewDibeli.setVisibility(View.VISIBLE);
                        if (String.valueOf(jsonObject.getInt("variasi_id")).equals(idvariasi)) {
                            editTextQty.setText(jsonObject.getString("qty"));
                            spinnerStok.setSelection(Integer.valueOf(jsonObject.getString("variasi_position")));

                            String keteranganTersimpan = jsonObject.getString("keterangan");
                            // The single space the buy handler stores for an empty note is turned
                            // back into an empty field here.
                            if (keteranganTersimpan.equals(" ")){
                                keteranganTersimpan = "";
                            }
                            editTextKeterangan.setText(keteranganTersimpan);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Favourites are a JSON object whose values each carry an "idbarang" field. The method scans
     * the values rather than looking up a key and returns true if any of them match. A stored "{}"
     * skips parsing, and any JSONException is swallowed, which makes the result false.
     */
    public boolean cekFavorit() {
        boolean cek = false;
        try {
            if (!(dataPref.getFavorit().equals("{}"))) {
                JSONObject jsonObjectFavorit = new JSONObject(dataPref.getFavorit());

                for (Iterator<String> iter = jsonObjectFavorit.keys(); iter.hasNext(); ) {

                    String key = iter.next();
                    JSONObject jsonObject = jsonObjectFavorit.getJSONObject(key);
                    if (jsonObject.getString("idbarang").equals(idbarang)) {
                        cek = true;
                    }
                }
            }
        } catch (JSONException e) {
        }
        return cek;
    }

    /**
     * Adds this product when it is missing, with a "waktu" timestamp in dd/MM/yyyy HH:mm form,
     * under its idbarang as key. Removal rebuilds the object from every entry that does not match,
     * re-keying the survivors by their own idbarang field. Only removal sets RESULT_OK. The icon
     * is then set from a fresh cekFavorit call, so it shows what was actually saved.
     */
    public void setFavorit() {
        if (!cekFavorit()) {
            SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm");
            String dateTime = format.format(new Date());

            JSONObject jsonData = new JSONObject();
            try {
                jsonData.put("idbarang", idbarang);
                jsonData.put("waktu", dateTime);

                JSONObject jsonObjectFavorit;
                if (dataPref.getFavorit().equals("{}")) {
                    jsonObjectFavorit = new JSONObject();
                } else {
                    jsonObjectFavorit = new JSONObject(dataPref.getFavorit());
                }
                jsonObjectFavorit.put(idbarang, jsonData);
                dataPref.setFavorit(jsonObjectFavorit.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            try {
                JSONObject jsonObjectFavorit = new JSONObject(dataPref.getFavorit());
                JSONObject newJsonObjectFavorit = new JSONObject();
                for (Iterator<String> iter = jsonObjectFavorit.keys(); iter.hasNext(); ) {

                    String key = iter.next();
                    JSONObject jsonObject = jsonObjectFavorit.getJSONObject(key);
                    if (!jsonObject.getString("idbarang").equals(idbarang)) {
                        newJsonObjectFavorit.put(jsonObject.getString("idbarang"), jsonObject);
                    }
                }
                dataPref.setFavorit(newJsonObjectFavorit.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            setResult(RESULT_OK);
        }
        if (cekFavorit()) {
            imageButtonFavorit.setImageResource(R.drawable.ic_favorite);
        } else {
            imageButtonFavorit.setImageResource(R.drawable.ic_favorite_border);

        }
    }

    public void copyData() {
        // The copied text is the name, the formatted price, the weight in grams, a blank line and
        // the plain description, each on its own line.
        String copyText = nama + "\n" + rupiah.toRupiah(harga) + "\n" + berat + " gram" + "\n\n" + deskripsi;

        // On API 11 and later the clip is set through ClipData, labelled with the product name.
        // Older platforms only have the text-based android.text.ClipboardManager.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText(nama, copyText);
            clipboard.setPrimaryClip(clip);
        } else {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(copyText);
        }
        Toast.makeText(getApplicationContext(), "Informasi produk disalin.", Toast.LENGTH_SHORT).show();
    }

    public void shareProduk() {
        String sub = nama;
        // The shared text is the product name, the store name from getNamaToko() and the url
        // field. Unlike the WhatsApp button, this always uses the url field, but it is only
        // reachable when getInfo() is false.
        String main = nama + " - " + dataPref.getNamaToko() + " " + url;
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, sub);
        intent.putExtra(Intent.EXTRA_TEXT, main);
        startActivity(Intent.createChooser(intent, "Bagikan melalui"));
    }

    public void showQR(){
        // Only the product id is passed; ShowQRActivity receives nothing else from this screen.
        Intent intent = new Intent(BarangActivity.this, ShowQRActivity.class);
        intent.putExtra("idbarang", idbarang);
        startActivity(intent);
    }

    public void saveImage(String url) {
        // The target folder is created directly under the external storage root. mkdir creates
        // just that one level, and its result is not checked.
        String pathName = Environment.getExternalStorageDirectory() + "/Gambar";
        File folder = new File(pathName);
        if (!folder.exists()) {
            folder.mkdir();
        }
        Uri uri = Uri.parse(url);

        DownloadManager mgr = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        // The download is saved under the URL's last path segment, so downloads with the same file
        // name point at the same file. The request is queued and the toast appears straight away,
        // before the download has finished or even started.
        request.setDestinationUri(Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/Gambar/" + uri.getLastPathSegment())));
        mgr.enqueue(request);

        Toast.makeText(this, "Menyimpan gambar. Gambar disimpan di folder Gambar.", Toast.LENGTH_LONG).show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_cart, menu);
        MenuItem item = menu.findItem(R.id.action_cart);
        // The filled cart icon is used when a cart string exists and is not the empty object "{}".
        if (cart.getCartJson() != null && !(cart.getCartJson().equals("{}"))) {
            item.setIcon(R.drawable.outlined_shopping_cart_white_contained);
        } else {
            item.setIcon(R.drawable.outlined_shopping_cart_white);
        }
        // Whatever item comes first in menu_cart is hidden, by position rather than by id.
        MenuItem itemInfo = menu.getItem(0);
        itemInfo.setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow closes this screen instead of going to a parent activity.
            case android.R.id.home:
                finish();
                break;
            case R.id.action_cart:
                // An empty or missing cart gives a toast instead of opening KeranjangActivity,
                // using the same "{}" test as the icon.
                if (cart.getCartJson() == null || cart.getCartJson().equals("{}")) {
                    Toast.makeText(this, "Keranjang belanja kosong", Toast.LENGTH_LONG).show();
                } else {
                    Intent intent = new Intent(this, KeranjangActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.action_info:
                Intent intentInfo = new Intent(this, PromoActivity.class);
                startActivity(intentInfo);
                break;
        }
        return true;
    }

    public void showPopUp(String namaBarang) {

        // The dialog is built from a custom layout. Its finish button row is painted in the theme
        // colour, with no GradientDrawable cast like the ones used for the buy buttons.
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(this.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.layout_popup_beli, null);
        alert.setView(view);

        final AlertDialog dialog = alert.create();
        TextView textViewNama = (TextView) view.findViewById(R.id.textViewNama);
        Button buttonLanjut = (Button) view.findViewById(R.id.buttonLanjut);
        Button buttonSelesai = (Button) view.findViewById(R.id.buttonSelesai);
        LinearLayout layoutButtonSelesai = (LinearLayout) view.findViewById(R.id.layoutButtonSelesai);

        layoutButtonSelesai.setBackgroundColor(Color.parseColor(dataPref.getColor()));

        // The product name is put into HTML markup and rendered with Html.fromHtml, so name and
        // total appear in bold with the rest of the sentence plain.
        textViewNama.setText(Html.fromHtml("<b>" + namaBarang + " - " + rupiah.toRupiah(hargaAkhirTotal) + "</b> berhasil ditambahkan ke dalam keranjang belanja."));

        // buttonLanjut dismisses the dialog and closes this screen, returning to the caller, which
        // got RESULT_OK from the buy handler.
        buttonLanjut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });

        // buttonSelesai opens the cart and leaves this screen on the back stack.
        buttonSelesai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(BarangActivity.this, KeranjangActivity.class);
                startActivity(intent);
            }
        });

        dialog.show();

    }

    /**
     * Starts from the list price and tests tiers 1 to 5 in order, each tier whose minimum the
     * quantity reaches overwriting the one before, so with rising minimums the highest tier
     * reached wins. With harga 10000, tier 1 at 10 for 9000 and tier 2 at 20 for 8000, a quantity
     * of 25 gives 8000 and a total of 200000, while 12 gives 9000 and 108000. An empty field
     * counts as 0, giving a total of 0.
     */
    public void setHargaAkhir() {
        String qty = editTextQty.getText().toString();
        hargaAkhir = harga;
        if (qty.equals("")) {
            qty = "0";
        }

        //syarat harga grosir
        if (!(harga_grosir1_minimal.equals("0"))) {
            if (Integer.parseInt(qty) >= Integer.parseInt(harga_grosir1_minimal)) {
                hargaAkhir = harga_grosir1;
            }
        }
        if (!(harga_grosir2_minimal.equals("0"))) {
            if (Integer.parseInt(qty) >= Integer.parseInt(harga_grosir2_minimal)) {
                hargaAkhir = harga_grosir2;
            }
        }
        if (!(harga_grosir3_minimal.equals("0"))) {
            if (Integer.parseInt(qty) >= Integer.parseInt(harga_grosir3_minimal)) {
                hargaAkhir = harga_grosir3;
            }
        }

        if (!(harga_grosir4_minimal.equals("0"))) {
            if (Integer.parseInt(qty) >= Integer.parseInt(harga_grosir4_minimal)) {
                hargaAkhir = harga_grosir4;
            }
        }
        if (!(harga_grosir5_minimal.equals("0"))) {
            if (Integer.parseInt(qty) >= Integer.parseInt(harga_grosir5_minimal)) {
                hargaAkhir = harga_grosir5;
            }
        }
        // The total is an int product, so a result above 2147483647 wraps around. Non-numeric
        // price or quantity text makes parseInt throw NumberFormatException.
        hargaAkhirTotal = String.valueOf((Integer.parseInt(hargaAkhir) * (Integer.parseInt(qty))));
        textViewHargaAkhir.setText(rupiah.toRupiah(hargaAkhirTotal));
    }

    /**
     * Fetches one product by store username and id, then fills the fields and views in the same
     * way as the intent path in onCreate. Each instance runs once, as AsyncTask requires, so a
     * retry creates a new GetBarang.
     */
    class GetBarang extends AsyncTask<String, String, JSONObject> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Each task instance gets its own parser, created when the instance is.
         */
        JSONParser jsonParser = new JSONParser();


        @Override
        protected JSONObject doInBackground(String... strings) {
            // Arguments are passed positionally: index 0 is the username and index 1 the product
            // id. Any exception during the request is printed and turned into a null result, which
            // onPostExecute treats as a failure.
            try {
                HashMap<String, String> params = new HashMap<>();
                params.put("username", strings[0]);
                params.put("idbarang", strings[1]);

                JSONObject json = jsonParser.makeHttpRequest("https://app.storefront.example/api/client_api_v2/get_product", "POST", params);
                if (json == null) {
                    return null;
                } else {
                    return json;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            // Runs on the UI thread. A success value of 1 means the product is the first element
            // of the "barang" array. Any key missing from the response makes getString throw
            // JSONException, which stops the steps below partway, leaving the fields and views set
            // before it.
            if (json != null) {
                retries = 0;
                try {
                    int success = json.getInt("success");
                    String message = json.getString("message");

                    if (success == 1) {
                        JSONArray barang = json.getJSONArray("barang");

                        JSONObject data = barang.getJSONObject(0);

                        idbarang = data.getString("idbarang");
                        nama = data.getString("nama");
                        harga = data.getString("harga");
                        jumlah = data.getString("jumlah");
                        berat = data.getString("berat");
                        deskripsi = data.getString("deskripsi");
                        gambar = data.getString("gambar");
                        gambar2 = data.getString("gambar2");
                        gambar3 = data.getString("gambar3");
                        gambar4 = data.getString("gambar4");
                        gambar5 = data.getString("gambar5");
                        harga_lama = data.getString("harga_lama");


                        harga_grosir1 = data.getString("harga_grosir1");
                        harga_grosir1_minimal = data.getString("harga_grosir1_minimal");
                        harga_grosir2 = data.getString("harga_grosir2");
                        harga_grosir2_minimal = data.getString("harga_grosir2_minimal");
                        harga_grosir3 = data.getString("harga_grosir3");
                        harga_grosir3_minimal = data.getString("harga_grosir3_minimal");
                        harga_grosir4 = data.getString("harga_grosir4");
                        harga_grosir4_minimal = data.getString("harga_grosir4_minimal");
                        harga_grosir5 = data.getString("harga_grosir5");
                        harga_grosir5_minimal = data.getString("harga_grosir5_minimal");

                        link_bukalapak = data.getString("link_bukalapak");
                        link_tokopedia = data.getString("link_tokopedia");
                        link_shopee = data.getString("link_shopee");

                        url = data.getString("url");
                        diskon = data.getString("diskon");

                        // Added only after the price and tier fields are assigned from the
                        // response, because the watcher calls setHargaAkhir, which parses them.
                        editTextQty.addTextChangedListener(new TextWatcher() {

                            @Override
                            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                            }

                            @Override
                            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                                setHargaAkhir();

                            }

                            @Override
                            public void afterTextChanged(Editable editable) {

                            }

                        });

                        variasi1_jumlah = data.getString("variasi1_jumlah");
                        variasi1_nama = data.getString("variasi1_nama");
                        variasi2_jumlah = data.getString("variasi2_jumlah");
                        variasi2_nama = data.getString("variasi2_nama");
                        variasi3_jumlah = data.getString("variasi3_jumlah");
                        variasi3_nama = data.getString("variasi3_nama");
                        variasi4_jumlah = data.getString("variasi4_jumlah");
                        variasi4_nama = data.getString("variasi4_nama");
                        variasi5_jumlah = data.getString("variasi5_jumlah");
                        variasi5_nama = data.getString("variasi5_nama");
                        variasi6_jumlah = data.getString("variasi6_jumlah");
                        variasi6_nama = data.getString("variasi6_nama");
                        variasi7_jumlah = data.getString("variasi7_jumlah");
                        variasi7_nama = data.getString("variasi7_nama");
                        variasi8_jumlah = data.getString("variasi8_jumlah");
                        variasi8_nama = data.getString("variasi8_nama");
                        variasi9_jumlah = data.getString("variasi9_jumlah");
                        variasi9_nama = data.getString("variasi9_nama");
                        variasi10_jumlah = data.getString("variasi10_jumlah");
                        variasi10_nama = data.getString("variasi10_nama");


                        // The list is rebuilt from the response with the same rules as the intent
                        // path: slots with stock above zero are kept, in id order, with the stock
                        // shown in labels below 1000.
                        variasiItems = new ArrayList<>();
                        if (Integer.parseInt(variasi1_jumlah) > 0) {
                            VariasiItem variasiItem = new VariasiItem();
                            variasiItem.setVariasi_id(1);
                            variasiItem.setVariasi_nama(variasi1_nama);
                            variasiItem.setVariasi_jumlah(variasi1_jumlah);
                            variasiItems.add(variasiItem);

                            if (!(variasi1_nama.equals("")) && !(variasi1_nama.equals(" "))) {
                                if (Integer.parseInt(variasi1_jumlah) >= 1000) {
                                    textViewVarian1.setText("• " + variasi1_nama);
                                } else {

                                    textViewVarian1.setText("• " + variasi1_nama + " (" + variasi1_jumlah + ")");
                                }
                                textViewVarian1.setVisibility(View.VISIBLE);
                            }

                        }
                        if (Integer.parseInt(variasi2_jumlah) > 0) {
                            VariasiItem variasiItem = new VariasiItem();
                            variasiItem.setVariasi_id(2);
                            variasiItem.setVariasi_nama(variasi2_nama);
                            variasiItem.setVariasi_jumlah(variasi2_jumlah);
                            variasiItems.add(variasiItem);

                            if (!(variasi2_nama.equals("")) && !(variasi2_nama.equals(" "))) {
                                if (Integer.parseInt(variasi2_jumlah) >= 1000) {
                                    textViewVarian2.setText("• " + variasi2_nama);
                                } else {

                                    textViewVarian2.setText("• " + variasi2_nama + " (" + variasi2_jumlah + ")");
                                }
                                textViewVarian2.setVisibility(View.VISIBLE);
                            }
                        }
                        if (Integer.parseInt(variasi3_jumlah) > 0) {
                            VariasiItem variasiItem = new VariasiItem();
                            variasiItem.setVariasi_id(3);
                            variasiItem.setVariasi_nama(variasi3_nama);
                            variasiItem.setVariasi_jumlah(variasi3_jumlah);
                            variasiItems.add(variasiItem);

                            if (!(variasi3_nama.equals("")) && !(variasi3_nama.equals(" "))) {
                                if (Integer.parseInt(variasi3_jumlah) >= 1000) {
                                    textViewVarian3.setText("• " + variasi3_nama);
                                } else {
                                    textViewVarian3.setText("• " + variasi3_nama + " (" + variasi3_jumlah + ")");
                                }

                                textViewVarian3.setVisibility(View.VISIBLE);
                            }
                        }
                        if (Integer.parseInt(variasi4_jumlah) > 0) {
                            VariasiItem variasiItem = new VariasiItem();
                            variasiItem.setVariasi_id(4);
                            variasiItem.setVariasi_nama(variasi4_nama);
                            variasiItem.setVariasi_jumlah(variasi4_jumlah);
                            variasiItems.add(variasiItem);

                            if (!(variasi4_nama.equals("")) && !(variasi4_nama.equals(" "))) {
                                if (Integer.parseInt(variasi4_jumlah) >= 1000) {
                                    textViewVarian4.setText("• " + variasi4_nama);
                                } else {

                                    textViewVarian4.setText("• " + variasi4_nama + " (" + variasi4_jumlah + ")");
                                }
                                textViewVarian4.setVisibility(View.VISIBLE);
                            }
                        }
                        if (Integer.parseInt(variasi5_jumlah) > 0) {
                            VariasiItem variasiItem = new VariasiItem();
                            variasiItem.setVariasi_id(5);
                            variasiItem.setVariasi_nama(variasi5_nama);
                            variasiItem.setVariasi_jumlah(variasi5_jumlah);
                            variasiItems.add(variasiItem);

                            if (!(variasi5_nama.equals("")) && !(variasi5_nama.equals(" "))) {
                                if (Integer.parseInt(variasi5_jumlah) >= 1000) {
                                    textViewVarian5.setText("• " + variasi5_nama);
                                } else {

                                    textViewVarian5.setText("• " + variasi5_nama + " (" + variasi5_jumlah + ")");
                                }
                                textViewVarian5.setVisibility(View.VISIBLE);
                            }
                        }
                        if (Integer.parseInt(variasi6_jumlah) > 0) {
                            VariasiItem variasiItem = new VariasiItem();
                            variasiItem.setVariasi_id(6);
                            variasiItem.setVariasi_nama(variasi6_nama);
                            variasiItem.setVariasi_jumlah(variasi6_jumlah);
                            variasiItems.add(variasiItem);

                            if (!(variasi6_nama.equals("")) && !(variasi6_nama.equals(" "))) {
                                if (Integer.parseInt(variasi6_jumlah) >= 1000) {
                                    textViewVarian6.setText("• " + variasi6_nama);

                                } else {
                                    textViewVarian6.setText("• " + variasi6_nama + " (" + variasi6_jumlah + ")");
                                }
                                textViewVarian6.setVisibility(View.VISIBLE);
                            }
                        }
                        if (Integer.parseInt(variasi7_jumlah) > 0) {
                            VariasiItem variasiItem = new VariasiItem();
                            variasiItem.setVariasi_id(7);
                            variasiItem.setVariasi_nama(variasi7_nama);
                            variasiItem.setVariasi_jumlah(variasi7_jumlah);
                            variasiItems.add(variasiItem);

                            if (!(variasi7_nama.equals("")) && !(variasi7_nama.equals(" "))) {
                                if (Integer.parseInt(variasi7_jumlah) >= 1000) {
                                    textViewVarian7.setText("• " + variasi7_nama);
                                } else {
                                    textViewVarian7.setText("• " + variasi7_nama + " (" + variasi7_jumlah + ")");
                                }

                                textViewVarian7.setVisibility(View.VISIBLE);
                            }
                        }
                        if (Integer.parseInt(variasi8_jumlah) > 0) {
                            VariasiItem variasiItem = new VariasiItem();
                            variasiItem.setVariasi_id(8);
                            variasiItem.setVariasi_nama(variasi8_nama);
                            variasiItem.setVariasi_jumlah(variasi8_jumlah);
                            variasiItems.add(variasiItem);

                            if (!(variasi8_nama.equals("")) && !(variasi8_nama.equals(" "))) {

                                if (Integer.parseInt(variasi8_jumlah) >= 1000) {
                                    textViewVarian8.setText("• " + variasi8_nama);
                                } else {

                                    textViewVarian8.setText("• " + variasi8_nama + " (" + variasi8_jumlah + ")");
                                }
                                textViewVarian8.setVisibility(View.VISIBLE);
                            }
                        }
                        if (Integer.parseInt(variasi9_jumlah) > 0) {
                            VariasiItem variasiItem = new VariasiItem();
                            variasiItem.setVariasi_id(9);
                            variasiItem.setVariasi_nama(variasi9_nama);
                            variasiItem.setVariasi_jumlah(variasi9_jumlah);
                            variasiItems.add(variasiItem);

                            if (!(variasi9_nama.equals("")) && !(variasi9_nama.equals(" "))) {
                                if (Integer.parseInt(variasi9_jumlah) >= 1000) {
                                    textViewVarian9.setText("• " + variasi9_nama);
                                } else {

                                    textViewVarian9.setText("• " + variasi9_nama + " (" + variasi9_jumlah + ")");
                                }
                                textViewVarian9.setVisibility(View.VISIBLE);
                            }
                        }
                        if (Integer.parseInt(variasi10_jumlah) > 0) {
                            VariasiItem variasiItem = new VariasiItem();
                            variasiItem.setVariasi_id(10);
                            variasiItem.setVariasi_nama(variasi10_nama);
                            variasiItem.setVariasi_jumlah(variasi10_jumlah);
                            variasiItems.add(variasiItem);

                            if (!(variasi10_nama.equals("")) && !(variasi10_nama.equals(" "))) {
                                if (Integer.parseInt(variasi10_jumlah) >= 1000) {
                                    textViewVarian10.setText("• " + variasi10_nama);
                                } else {

                                    textViewVarian10.setText("• " + variasi10_nama + " (" + variasi10_jumlah + ")");
                                }
                                textViewVarian10.setVisibility(View.VISIBLE);
                            }
                        }


                        //sembunyikan navigasi variasi jika kosong
                        if (variasi1_nama.equals(" ") || variasi1_nama.equals("")) {
                            layoutVarian.setVisibility(View.GONE);
                            layoutVarianStock.setVisibility(View.GONE);
                        }

                        List<String> spinnerArray = new ArrayList<>();
                        for (int i = 0; i < variasiItems.size(); i++) {
                            if (variasiItems.get(i).getVariasi_nama().equals("") || variasiItems.get(i).getVariasi_nama().equals(" ") || variasiItems.get(i).getVariasi_nama().equals(null)) {
                                //jika kosong
                                if ((Integer.parseInt(variasiItems.get(i).getVariasi_jumlah())) >= 1000) {
                                    spinnerArray.add("-");

                                } else {
                                    spinnerArray.add("- ("+variasiItems.get(i).getVariasi_jumlah()+")");
                                }
                            } else {
                                //jika tidak kosong
                                if ((Integer.parseInt(variasiItems.get(i).getVariasi_jumlah())) >= 1000) {
                                    spinnerArray.add(variasiItems.get(i).getVariasi_nama());

                                } else {
                                    spinnerArray.add(variasiItems.get(i).getVariasi_nama() + " (" + variasiItems.get(i).getVariasi_jumlah() + ")");
                                }
                            }
                        }

                        // With no variation in stock the bottom sheet is hidden here as well.
                        if (variasiItems.size() == 0){
                            layoutBeli.setVisibility(View.GONE);
                        }


                        ArrayAdapter adapter = new ArrayAdapter(BarangActivity.this, R.layout.spinner_small, spinnerArray);
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spinnerStok.setAdapter(adapter);


                        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmm");
                        String dateTime = format.format(new Date());

                        // Slides are numbered the same way as on the intent path. Slides are added
                        // to the slider without removing any first, so running this more than once
                        // on the same screen adds them again.
                        position = 0;
                        if (!(gambar.equals("")) && !(gambar.equals("null"))) {
                            final int gambar_position = position;

                            DefaultSliderView sliderView = new DefaultSliderView(BarangActivity.this);
                            sliderView.image("https://app.storefront.example/gambar/" + gambar)
                                    .setScaleType(BaseSliderView.ScaleType.CenterInside);
                            sliderLayout.addSlider(sliderView);
                            sliderView.setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                                @Override
                                public void onSliderClick(BaseSliderView slider) {
                                    Intent intent = new Intent(BarangActivity.this, GambarActivity.class);
                                    intent.putExtra("idgambar", gambar_position);
                                    intent.putExtra("gambar", gambar);
                                    intent.putExtra("gambar2", gambar2);
                                    intent.putExtra("gambar3", gambar3);
                                    intent.putExtra("gambar4", gambar4);
                                    intent.putExtra("gambar5", gambar5);
                                    startActivity(intent);
                                }
                            });
                            position++;
                        }
                        if (!(gambar2.equals("")) && !(gambar2.equals("null"))) {
                            final int gambar_position = position;

                            DefaultSliderView sliderView = new DefaultSliderView(BarangActivity.this);
                            sliderView.image("https://app.storefront.example/gambar/" + gambar2)
                                    .setScaleType(BaseSliderView.ScaleType.CenterInside);
                            sliderLayout.addSlider(sliderView);
                            sliderView.setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                                @Override
                                public void onSliderClick(BaseSliderView slider) {
                                    Intent intent = new Intent(BarangActivity.this, GambarActivity.class);
                                    intent.putExtra("idgambar", gambar_position);
                                    intent.putExtra("gambar", gambar);
                                    intent.putExtra("gambar2", gambar2);
                                    intent.putExtra("gambar3", gambar3);
                                    intent.putExtra("gambar4", gambar4);
                                    intent.putExtra("gambar5", gambar5);
                                    startActivity(intent);

                                }
                            });
                            position++;
                        }
                        if (!(gambar3.equals("")) && !(gambar3.equals("null"))) {
                            final int gambar_position = position;

                            DefaultSliderView sliderView = new DefaultSliderView(BarangActivity.this);
                            sliderView.image("https://app.storefront.example/gambar/" + gambar3)
                                    .setScaleType(BaseSliderView.ScaleType.CenterInside);
                            sliderLayout.addSlider(sliderView);
                            sliderView.setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                                @Override
                                public void onSliderClick(BaseSliderView slider) {
                                    Intent intent = new Intent(BarangActivity.this, GambarActivity.class);
                                    intent.putExtra("idgambar", gambar_position);
                                    intent.putExtra("gambar", gambar);
                                    intent.putExtra("gambar2", gambar2);
                                    intent.putExtra("gambar3", gambar3);
                                    intent.putExtra("gambar4", gambar4);
                                    intent.putExtra("gambar5", gambar5);
                                    startActivity(intent);

                                }
                            });
                            position++;
                        }
                        if (!(gambar4.equals("")) && !(gambar4.equals("null"))) {
                            final int gambar_position = position;

                            DefaultSliderView sliderView = new DefaultSliderView(BarangActivity.this);
                            sliderView.image("https://app.storefront.example/gambar/" + gambar4)
                                    .setScaleType(BaseSliderView.ScaleType.CenterInside);
                            sliderLayout.addSlider(sliderView);
                            sliderView.setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                                @Override
                                public void onSliderClick(BaseSliderView slider) {
                                    Intent intent = new Intent(BarangActivity.this, GambarActivity.class);
                                    intent.putExtra("idgambar", gambar_position);
                                    intent.putExtra("gambar", gambar);
                                    intent.putExtra("gambar2", gambar2);
                                    intent.putExtra("gambar3", gambar3);
                                    intent.putExtra("gambar4", gambar4);
                                    intent.putExtra("gambar5", gambar5);
                                    startActivity(intent);
                                }
                            });
                            position++;
                        }
                        if (!(gambar5.equals("")) && !(gambar5.equals("null"))) {
                            final int gambar_position = position;

                            DefaultSliderView sliderView = new DefaultSliderView(BarangActivity.this);
                            sliderView.image("https://app.storefront.example/gambar/" + gambar5)
                                    .setScaleType(BaseSliderView.ScaleType.CenterInside);
                            sliderLayout.addSlider(sliderView);
                            sliderView.setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                                @Override
                                public void onSliderClick(BaseSliderView slider) {
                                    Intent intent = new Intent(BarangActivity.this, GambarActivity.class);
                                    intent.putExtra("idgambar", gambar_position);
                                    intent.putExtra("gambar", gambar);
                                    intent.putExtra("gambar2", gambar2);
                                    intent.putExtra("gambar3", gambar3);
                                    intent.putExtra("gambar4", gambar4);
                                    intent.putExtra("gambar5", gambar5);
                                    startActivity(intent);
                                }
                            });
                            position++;
                        }
                        if (position >= 1){
                            sliderLayout.setCurrentPosition(0);
                        }
                        if (position > 1) {
                            custom_indicator.setVisibility(View.VISIBLE);
                        }


                        textViewNama.setText(nama);
                        textViewHarga.setText(rupiah.toRupiah(harga));

                        // An old price of "0", empty or a single space hides the old price text here.
                        if ((harga_lama.equals("0")) || (harga_lama.equals("")) || (harga_lama.equals(" "))) {
                            textViewHargaLama.setVisibility(View.INVISIBLE);
                        } else {
                            textViewHargaLama.setText(rupiah.toRupiah(harga_lama));
                        }


                        if (!(diskon.equals("0"))) {
                            textViewDiskon.setText(diskon + "%");
                            textViewDiskon.setVisibility(View.VISIBLE);
                        } else {
                            textViewDiskon.setVisibility(View.GONE);
                        }


                        // Tier labels are built the same way as on the intent path, from tier 5
                        // down, each range ending one below the next higher tier's minimum.
                        String minimalGrosirAtas = "0";
                        if (!(harga_grosir5_minimal.equals("0"))) {
                            textViewHargaGrosir5Minimal.setText("≥ " + harga_grosir5_minimal + " barang");
                            textViewHargaGrosir5.setText(rupiah.toRupiah(harga_grosir5));
                            layoutHargaGrosir5.setVisibility(View.VISIBLE);
                            minimalGrosirAtas = harga_grosir5_minimal;
                        } else {
                            layoutHargaGrosir5.setVisibility(View.GONE);
                        }
                        if (!(harga_grosir4_minimal.equals("0"))) {
                            if (minimalGrosirAtas.equals("0")) {
                                textViewHargaGrosir4Minimal.setText("≥ " + harga_grosir4_minimal + " barang");
                            } else {
                                int minimal = (Integer.parseInt(minimalGrosirAtas) - 1);
                                String hargaMinimal = String.valueOf(minimal);
                                textViewHargaGrosir4Minimal.setText(harga_grosir4_minimal + " - " + hargaMinimal + " barang");
                            }
                            textViewHargaGrosir4.setText(rupiah.toRupiah(harga_grosir4));
                            layoutHargaGrosir4.setVisibility(View.VISIBLE);
                            minimalGrosirAtas = harga_grosir4_minimal;
                        } else {
                            layoutHargaGrosir4.setVisibility(View.GONE);
                        }
                        if (!(harga_grosir3_minimal.equals("0"))) {
                            if (minimalGrosirAtas.equals("0")) {
                                textViewHargaGrosir3Minimal.setText("≥ " + harga_grosir3_minimal + " barang");
                            } else {
                                int minimal = (Integer.parseInt(minimalGrosirAtas) - 1);
                                String hargaMinimal = String.valueOf(minimal);
                                textViewHargaGrosir3Minimal.setText(harga_grosir3_minimal + " - " + hargaMinimal + " barang");
                            }
                            textViewHargaGrosir3.setText(rupiah.toRupiah(harga_grosir3));
                            layoutHargaGrosir3.setVisibility(View.VISIBLE);
                            minimalGrosirAtas = harga_grosir3_minimal;
                        } else {
                            layoutHargaGrosir3.setVisibility(View.GONE);
                        }
                        if (!(harga_grosir2_minimal.equals("0"))) {
                            if (minimalGrosirAtas.equals("0")) {
                                textViewHargaGrosir2Minimal.setText("≥ " + harga_grosir2_minimal + " barang");
                            } else {
                                int minimal = (Integer.parseInt(minimalGrosirAtas) - 1);
                                String hargaMinimal = String.valueOf(minimal);
                                textViewHargaGrosir2Minimal.setText(harga_grosir2_minimal + " - " + hargaMinimal + " barang");
                            }
                            textViewHargaGrosir2.setText(rupiah.toRupiah(harga_grosir2));
                            layoutHargaGrosir2.setVisibility(View.VISIBLE);
                            minimalGrosirAtas = harga_grosir2_minimal;
                        } else {
                            layoutHargaGrosir2.setVisibility(View.GONE);
                        }
                        if (!(harga_grosir1_minimal.equals("0"))) {
                            if (minimalGrosirAtas.equals("0")) {
                                textViewHargaGrosir1Minimal.setText("≥ " + harga_grosir1_minimal + " barang");
                            } else {
                                int minimal = (Integer.parseInt(minimalGrosirAtas) - 1);
                                String hargaMinimal = String.valueOf(minimal);
                                textViewHargaGrosir1Minimal.setText(harga_grosir1_minimal + " - " + hargaMinimal + " barang");
                            }
                            textViewHargaGrosir1.setText(rupiah.toRupiah(harga_grosir1));
                            layoutHargaGrosir1.setVisibility(View.VISIBLE);
                            layoutHargaGrosir.setVisibility(View.VISIBLE);

                        } else {
                            layoutHargaGrosir1.setVisibility(View.GONE);
                            layoutHargaGrosir.setVisibility(View.GONE);
                        }
                        // Called only once every tier field is set, because setHargaAkhir parses
                        // all of them.
                        setHargaAkhir();


                        textViewJumlah.setText(jumlah);
                        textViewBerat.setText(berat + " gram");
                        if ((berat.equals("0") || berat.equals(""))) {
                            layoutBerat.setVisibility(View.GONE);
                        }
                        textViewDeskripsi.setText(deskripsi);

                        if (!(link_bukalapak.equals("")) && !(link_bukalapak.equals(" "))) {
                            buttonBeliBukalapak.setVisibility(View.VISIBLE);
                            buttonBeliBukalapak.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent i = new Intent(Intent.ACTION_VIEW);
                                    i.setData(Uri.parse(link_bukalapak));
                                    startActivity(i);

                                }
                            });
                        }
                        if (!(link_tokopedia.equals("")) && !(link_tokopedia.equals(" "))) {
                            buttonBeliTokopedia.setVisibility(View.VISIBLE);
                            buttonBeliTokopedia.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent i = new Intent(Intent.ACTION_VIEW);
                                    i.setData(Uri.parse(link_tokopedia));
                                    startActivity(i);

                                }
                            });
                        }
                        if (!(link_shopee.equals("")) && !(link_shopee.equals(" "))) {
                            buttonBeliShopee.setVisibility(View.VISIBLE);
                            buttonBeliShopee.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent i = new Intent(Intent.ACTION_VIEW);
                                    i.setData(Uri.parse(link_shopee));
                                    startActivity(i);

                                }
                            });
                        }

                        // Runs after the spinner adapter is set, so the saved spinner position
                        // from the cart has items to select.
                        cekDibeli();

                    } else {
                        // A response whose success is not 1 means there is no product to show; the
                        // screen shows a toast and closes.
                        Toast.makeText(BarangActivity.this, "Produk tidak ditemukan", Toast.LENGTH_LONG).show();
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (++retries < 3) {
                // A null result, from a failed request or a null reply, starts the same request
                // again straight away, up to three attempts in all.
                new GetBarang().execute(dataPref.getUsername(), idbarang);

            } else {
                retries = 0;
                Toast.makeText(BarangActivity.this, "Tidak terhubung ke server. Coba lagi nanti.", Toast.LENGTH_LONG).show();
            }

        }
    }

    @Override
    public void onBackPressed() {
        if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);

        } else {
            super.onBackPressed();
            // The finish call comes after super.onBackPressed, so the activity is closed by the
            // explicit call.
            finish();
        }
    }
}
