/*
 * Checks the web-backed screens: each must load its expected page URL into its WebView, and the
 * WebViewClient it installs must route tapped links. The routes helper taps URLs through
 * shouldOverrideUrlLoading and reads the next activity started on the application, so each tap
 * consumes at most one started intent. Product and category links on the shop's site open native
 * screens with their ids, a redirect host hands its to parameter to an outside view intent, other
 * site pages open in WebViewActivity, and unusable paths start nothing. Some screens also get
 * their load-error handling and the links of their served page checked.
 */
package com.obbedor.onlineshop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obbedor.onlineshop.activity.BarangActivity;
import com.obbedor.onlineshop.activity.CekOngkirActivity;
import com.obbedor.onlineshop.activity.CekStatusActivity;
import com.obbedor.onlineshop.activity.FinishActivity;
import com.obbedor.onlineshop.activity.HubungiActivity;
import com.obbedor.onlineshop.activity.KategoriActivity;
import com.obbedor.onlineshop.activity.PembayaranActivity;
import com.obbedor.onlineshop.activity.PemberitahuanActivity;
import com.obbedor.onlineshop.activity.PromoActivity;
import com.obbedor.onlineshop.activity.TentangActivity;
import com.obbedor.onlineshop.activity.TestimoniActivity;
import com.obbedor.onlineshop.activity.WebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The shop pages each screen loads, and the links tapped in them routed to native screens. */
public class RouterTest extends Shop {
    /**
     * Matches the website toko() stores, so product and category links built on it count as the
     * shop's own.
     */
    static final String SITE = "http://www.tokocontoh.example";

    /**
     * The return value of shouldOverrideUrlLoading is ignored; getNextStartedActivity takes the
     * started intent off the queue, so a later tap never sees this one.
     */
    static Intent tap(WebViewClient client, WebView view, String url) {
        client.shouldOverrideUrlLoading(view, url);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Checks the loaded page, then routes a product, a category, a redirect, another store link,
     * the shop's root, paths without a usable id, a link no app opens, and a product link on the
     * screen's store host.
     */
    static WebView routes(Activity a, int webView, String page, String redirect, String host) {
        WebView view = a.findViewById(webView);
        assertEquals(page, shadowOf(view).getLastLoadedUrl());
        WebViewClient client = shadowOf(view).getWebViewClient();

        Intent produk = tap(client, view, SITE + "/p-101");
        assertEquals(BarangActivity.class.getName(), produk.getComponent().getClassName());
        assertEquals("101", produk.getStringExtra("idbarang"));
        Intent kategori = tap(client, view, SITE + "/k-2");
        assertEquals(KategoriActivity.class.getName(), kategori.getComponent().getClassName());
        assertEquals("2", kategori.getStringExtra("idkategori"));
        Intent keluar = tap(client, view, "https://" + redirect + "/go?to=https://maps.example/toko");
        assertEquals(Intent.ACTION_VIEW, keluar.getAction());
        assertEquals("https://maps.example/toko", keluar.getDataString());
        // A site page that is neither product nor category opens in WebViewActivity with the full
        // URL as its url extra.
        Intent lain = tap(client, view, SITE + "/promo-akhir-tahun");
        assertEquals(WebViewActivity.class.getName(), lain.getComponent().getClassName());
        assertEquals(SITE + "/promo-akhir-tahun", lain.getStringExtra("url"));

        // The bare site, with or without the trailing slash, also opens WebViewActivity; the URL
        // names the failing case.
        for (String root : new String[]{SITE, SITE + "/"}) {
            assertEquals(root, WebViewActivity.class.getName(), tap(client, view, root).getComponent().getClassName());
        }
        // An empty id after p- or k-, a non-numeric id and these other paths must start nothing.
        for (String path : new String[]{"/p-", "/k-", "/info", "/in-abc", "/cart"}) assertNull(path, tap(client, view, SITE + path));
        // With activity checking on, Robolectric throws when an intent resolves to no activity, so
        // the geo tap must not throw although nothing handles it; checking is turned off again for
        // the later taps.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        tap(client, view, "geo:0,0?q=toko");
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

        // With no custom domain too, over http and https.
        pref().setWebsite("");
        // With the website cleared, product links on the username subdomain of the screen's store
        // host must still route, under both schemes.
        for (String scheme : new String[]{"http://", "https://"}) {
            assertEquals(scheme, "102", tap(client, view, scheme + "tokocontoh." + host + "/p-102").getStringExtra("idbarang"));
        }
        // Restores toko()'s website so later taps in the same test see the shop site again.
        pref().setWebsite("www.tokocontoh.example");
        return view;
    }

    /**
     * Requests the same image URL either way; only the main-frame flag differs, so onReceivedError
     * is tested on that flag alone.
     */
    static WebResourceRequest request(boolean mainFrame) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse("https://img.example/gambar/hilang.png"); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
        };
    }

    /** A failed image keeps the page shown; a failed page hides it. */
    static void onlyAFailedPageHidesIt(WebView view) {
        WebViewClient client = shadowOf(view).getWebViewClient();
        // A sub-resource failure, with a null error, must leave the WebView visible.
        client.onReceivedError(view, request(false), null);
        assertEquals(View.VISIBLE, view.getVisibility());
        client.onReceivedError(view, request(true), null);
        assertEquals(View.GONE, view.getVisibility());
    }

    /** Taps every link of the page the screen loaded, as the backend stand-in serves it. */
    static List<Intent> tapLinks(WebView view) throws Exception {
        // Escapes spaces so the loaded URL can be fetched.
        URL url = new URL(shadowOf(view).getLastLoadedUrl().replace(" ", "%20"));
        // The \A delimiter matches only at input start, so next() returns the whole page; each
        // double-quoted href is then found in page order.
        Matcher href = Pattern.compile("href=\"([^\"]+)\"").matcher(new Scanner(url.openStream(), "UTF-8").useDelimiter("\\A").next());
        List<Intent> opened = new ArrayList<>();
        while (href.find()) opened.add(tap(shadowOf(view).getWebViewClient(), view, href.group(1)));
        return opened;
    }

    /**
     * Builds a screen without extras through Robolectric's full setup.
     */
    static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    /**
     * A host that is neither the shop's nor a redirect host opens in WebViewActivity here; the
     * finish screen instead loads it in place.
     */
    static void foreignLinkOpensInWebViewActivity(WebView view) {
        Intent other = tap(shadowOf(view).getWebViewClient(), view, "https://berita.example/artikel");
        assertEquals(WebViewActivity.class.getName(), other.getComponent().getClassName());
    }

    @Test
    public void promo() {
        // Opened as the logged-in seeded member, whose name appears in the page URL as
        // Budi%20Santoso.
        budi();
        PromoActivity a = open(PromoActivity.class);
        // Each screen passes its own expected page, redirect host and store host, so its client is
        // checked against its own pair of hosts.
        WebView v = routes(a, R.id.webViewPromo, "https://api.appmaker.example/data/banner/?idtoko=tokocontoh&banner=1&nama=Budi%20Santoso", "golink.example",
                "storefront.example");
        foreignLinkOpensInWebViewActivity(v);
    }

    @Test
    public void pembayaran() {
        budi();
        PembayaranActivity a = open(PembayaranActivity.class);
        WebView v = routes(a, R.id.webViewPembayaran, "https://os.appmaker.example/data/pembayaran/?idtoko=tokocontoh&nama=Budi%20Santoso", "redirect.example",
                "shopsite.example");
        foreignLinkOpensInWebViewActivity(v);
    }

    @Test
    public void hubungi() {
        budi();
        HubungiActivity a = open(HubungiActivity.class);
        WebView v = routes(a, R.id.webViewHubungi, "https://os.appbuilder.example/data/hubungi/?idtoko=tokocontoh&nama=Budi%20Santoso", "golink.example",
                "shopsite.example");
        foreignLinkOpensInWebViewActivity(v);
    }

    @Test
    public void tentang() throws Exception {
        budi();
        TentangActivity a = open(TentangActivity.class);
        WebView v = routes(a, R.id.webViewTentang, "https://shop-api.example/data/tentang/?idtoko=tokocontoh&nama=Budi%20Santoso", "applink.example",
                "storefront.example");
        foreignLinkOpensInWebViewActivity(v);
        List<Intent> links = tapLinks(v);
        // The served page holds exactly three links, which must route in page order to
        // TestimoniActivity, PembayaranActivity and CekOngkirActivity.
        assertEquals(3, links.size());
        assertEquals(TestimoniActivity.class.getName(), links.get(0).getComponent().getClassName());
        assertEquals(PembayaranActivity.class.getName(), links.get(1).getComponent().getClassName());
        assertEquals(CekOngkirActivity.class.getName(), links.get(2).getComponent().getClassName());
    }

    @Test
    public void pemberitahuan() throws Exception {
        budi();
        PemberitahuanActivity a = open(PemberitahuanActivity.class);
        WebView v = routes(a, R.id.webViewPemberitahuan, "https://os.appbuilder.example/data/pemberitahuan/?idtoko=tokocontoh&nama=Budi%20Santoso", "redirect.example",
                "shopsite.example");
        foreignLinkOpensInWebViewActivity(v);
        List<Intent> links = tapLinks(v);
        assertEquals(1, links.size());
        assertEquals(PromoActivity.class.getName(), links.get(0).getComponent().getClassName());
        // getIntExtra reads 0 when the extra is missing, so the 1 must come from the link.
        assertEquals(1, links.get(0).getIntExtra("bannerId", 0));
    }

    @Test
    public void cekStatus() {
        budi();
        // The page URL must carry this order code along with the member's email, its at sign
        // escaped as %40, and the member code from budi().
        Intent i = new Intent(RuntimeEnvironment.getApplication(), CekStatusActivity.class).putExtra("kodepesanan", "INV0006");
        CekStatusActivity a = Robolectric.buildActivity(CekStatusActivity.class, i).setup().get();
        WebView v = routes(a, R.id.webViewStatus, "https://os.appmaker.example/api/client_api_v2/status2?kode=INV0006&e=budi%40contoh.example&k=M1-budi",
                "redirect.example", "shopsite.example");
        foreignLinkOpensInWebViewActivity(v);
        // Reuses the error check on the status view, which stays hidden until the reload below.
        onlyAFailedPageHidesIt(v);
        // Loading it again shows it again.
        shadowOf(v).getWebViewClient().onPageStarted(v, shadowOf(v).getLastLoadedUrl(), null);
        // Starting the page again must undo the hiding done by the failed load.
        assertEquals(View.VISIBLE, v.getVisibility());
    }

    @Test
    public void finish() {
        budi();
        // The finish screen has two WebViews: the payment page only has its URL checked, while the
        // contact page gets the full routing check; neither URL carries the member name.
        FinishActivity a = Robolectric.buildActivity(FinishActivity.class, ScreensTest.finish("JNE", "")).setup().get();
        assertEquals("https://data.storeplatform.example/data/pembayaran/?idtoko=tokocontoh",
                shadowOf((WebView) a.findViewById(R.id.webViewPembayaran)).getLastLoadedUrl());
        WebView v = routes(a, R.id.webViewHubungi, "https://data.storeplatform.example/data/hubungi/?idtoko=tokocontoh", "redirect.example",
                "shopsite.example");
        onlyAFailedPageHidesIt(v);
        onlyAFailedPageHidesIt(a.findViewById(R.id.webViewPembayaran));
        // Finish loads other links in place.
        assertFalse(shadowOf(v).getWebViewClient().shouldOverrideUrlLoading(v, "https://berita.example/artikel"));
        // Confirms the foreign tap started nothing.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void barang() throws Exception {
        toko();
        // Opened through BarangTest's helper; the description WebView must load the page for
        // product 101.
        BarangActivity a = BarangTest.open(0);
        WebView v = routes(a, R.id.webViewDeskripsi, "https://app.storefront.example/data/produk/?idtoko=tokocontoh&produk=101", "golink.example",
                "shopsite.example");
        foreignLinkOpensInWebViewActivity(v);
        onlyAFailedPageHidesIt(v);
    }
}
