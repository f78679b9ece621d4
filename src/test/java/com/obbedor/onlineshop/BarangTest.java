/*
 * Drives the product screen through Robolectric against the test shop's data. Most tests reach
 * BarangActivity the way a member does, by tapping a row of category 1 and starting the intent
 * that tap produced. They check the tier prices and the quantity limits, what a purchase writes to
 * the Cart, the favourite toggle, the copy, share and chat texts, and opening an image from the
 * slider. The last tests start the screen with only a product id: once with a live server, and
 * once offline, to check that nothing can be bought before the product has loaded.
 */
package com.obbedor.onlineshop;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.daimajia.slider.library.SliderAdapter;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.obbedor.onlineshop.activity.BarangActivity;
import com.obbedor.onlineshop.activity.GambarActivity;
import com.obbedor.onlineshop.activity.KategoriActivity;
import com.obbedor.onlineshop.helper.Cart;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class BarangTest extends Shop {

    /** Opens the product in that row of category 1 (0: Kaos Polos, 1: Kemeja Flanel) by tapping it. */
    static Intent produk(int row) throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), KategoriActivity.class).putExtra("idkategori", "1").putExtra("nama", "Pakaian");
        KategoriActivity k = Robolectric.buildActivity(KategoriActivity.class, i).setup().get();
        ListView list = k.findViewById(R.id.listViewBarang);
        // Waits until the wanted row exists, so the tap cannot land on an empty list.
        waitForRows(list, row + 1);
        list.performItemClick(null, row, row);
        // Hands back the intent the tap started, so open can build BarangActivity from it.
        return next(k);
    }

    static BarangActivity open(int row) throws Exception {
        return Robolectric.buildActivity(BarangActivity.class, produk(row)).setup().get();
    }

    @Test
    public void tierPricesAndQuantityStopAtTheVariationStock() throws Exception {
        toko();
        // Gives product 101's variation slot 1 a stock of 60, which caps the quantity below.
        server.setStok("tokocontoh", "101", 1, 60);
        BarangActivity a = open(0);
        assertEquals("Kaos Polos", text(a, R.id.textViewNama));
        // Ten to forty-nine items cost 45.000 each; the second tier starts at fifty.
        assertEquals("Rp 45.000", text(a, R.id.textViewHargaGrosir1));
        assertEquals("10 - 49 barang", text(a, R.id.textViewHargaGrosir1Minimal));
        assertEquals("≥ 50 barang", text(a, R.id.textViewHargaGrosir2Minimal));

        EditText qty = a.findViewById(R.id.editTextQty);
        qty.setText("48");
        // 48 plus fifteen taps would be 63, but the quantity stops at the stock of 60.
        for (int i = 0; i < 15; i++) click(a, R.id.imageButtonPlus);
        assertEquals("60", qty.getText().toString());
        // Sixty items reach the second tier: 60 x 40.000.
        assertEquals("Rp 2.400.000", text(a, R.id.textViewHargaAkhir));
        qty.setText("2");
        // 2 minus five taps stops at 1, the smallest quantity allowed.
        for (int i = 0; i < 5; i++) click(a, R.id.imageButtonMin);
        assertEquals("1", qty.getText().toString());
    }

    @Test
    public void buyingStoresTheCartEntryAndTheFavouriteToggles() throws Exception {
        toko();
        // A stock of 3 makes the later quantity of 4 too large.
        server.setStok("tokocontoh", "101", 1, 3);
        BarangActivity a = open(0);
        assertFalse(a.findViewById(R.id.textViewDibeli).isShown());
        ((EditText) a.findViewById(R.id.editTextQty)).setText("2");
        ((EditText) a.findViewById(R.id.editTextKeterangan)).setText("kado");
        click(a, R.id.buttonBeli);
        // The entry key is product 101, "v", slot 1.
        JSONObject entry = new JSONObject(new Cart(a).getCartJson()).getJSONObject("101v1");
        // The name joins the product, the variation name and the note in brackets.
        assertEquals("Kaos Polos S (kado)", entry.getString("nama"));
        // The price is stored as bare digits, not in the display form.
        assertEquals("50000", entry.getString("harga"));
        assertEquals("2", entry.getString("qty"));
        assertEquals("2", entry.getString("variasi1_jumlah"));

        ((EditText) a.findViewById(R.id.editTextQty)).setText("4");
        // Asking for 4 against a stock of 3 leaves the stored entry at quantity 2.
        click(a, R.id.buttonBeli);
        assertEquals("2", new JSONObject(new Cart(a).getCartJson()).getJSONObject("101v1").getString("qty"));

        click(a, R.id.imageButtonFavorit);
        // Favourites hold the id in quotes, so this check cannot match a longer id such as 1010.
        assertTrue(pref().getFavorit().contains("\"101\""));
        click(a, R.id.imageButtonFavorit);
        assertEquals(-1, pref().getFavorit().indexOf("\"101\""));

        // A fresh screen reads the cart and flags that the product is already in it.
        BarangActivity again = open(0);
        assertTrue(again.findViewById(R.id.textViewDibeli).isShown());
        assertEquals("Sudah ada di keranjang belanja", text(again, R.id.textViewDibeli));
    }

    @Test
    public void copyShareAndWhatsAppHandOnTheProductText() throws Exception {
        toko();
        BarangActivity a = open(0);
        click(a, R.id.buttonCopy);
        ClipboardManager clip = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        // Name, price, weight, a blank line and then the description.
        assertEquals("Kaos Polos\nRp 50.000\n250 gram\n\nKaos katun 30s, nyaman dipakai sehari-hari.",
                clip.getPrimaryClip().getItemAt(0).getText().toString());

        click(a, R.id.buttonShare);
        // Sharing goes through a chooser, whose EXTRA_INTENT carries the text.
        Intent share = next(a).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Kaos Polos - Toko Contoh https://shopsite.example/produk/101", share.getStringExtra(Intent.EXTRA_TEXT));

        click(a, R.id.imageButtonWa);
        // The text parameter is form-encoded: spaces become plus signs and each line break becomes
        // %0A.
        assertEquals("https://api.whatsapp.com/send?phone=6281234567890&text=Kaos+Polos%0Ahttps%3A%2F%2Fshopsite.example%2Fproduk%2F101%0A---%0A%0A",
                next(a).getDataString());
    }

    @Test
    public void aTappedSlideOpensThatImageCountingTheFifth() throws Exception {
        toko();
        BarangActivity a = open(1);
        // Two images, the second being gambar5: the page indicator shows.
        assertEquals(View.VISIBLE, a.findViewById(R.id.custom_indicator).getVisibility());
        SliderLayout slider = a.findViewById(R.id.sliderGambar);
        // Reflection reads the slider's private adapter and the slide's private listener, so the
        // second slide's tap can be fired directly.
        Field f = SliderLayout.class.getDeclaredField("mSliderAdapter");
        f.setAccessible(true);
        BaseSliderView fifth = ((SliderAdapter) f.get(slider)).getSliderView(1);
        Field listener = BaseSliderView.class.getDeclaredField("mOnSliderClickListener");
        listener.setAccessible(true);
        ((BaseSliderView.OnSliderClickListener) listener.get(fifth)).onSliderClick(fifth);
        Intent intent = next(a);
        assertEquals(GambarActivity.class.getName(), intent.getComponent().getClassName());
        // The index sent on is the slide position, 1, not the image slot.
        assertEquals(1, intent.getIntExtra("idgambar", -1));

        GambarActivity g = Robolectric.buildActivity(GambarActivity.class, intent).setup().get();
        // GambarActivity turns position 1 into the fifth image's file, because slots two to four
        // are empty for this product.
        assertEquals("kemeja5.png", g.findViewById(R.id.imageViewGambar).getContentDescription());
    }

    @Test
    public void anIdAloneLoadsTheProductFromTheServer() throws Exception {
        toko();
        // Only the id is given, so the product must come from the server.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), BarangActivity.class).putExtra("idbarang", "101");
        BarangActivity a = Robolectric.buildActivity(BarangActivity.class, i).setup().get();
        // Polls until the reply has filled in the name.
        waitFor(() -> text(a, R.id.textViewNama).equals("Kaos Polos"));
        assertEquals("Rp 50.000", text(a, R.id.textViewHarga));
        assertEquals("Rp 45.000", text(a, R.id.textViewHargaGrosir1));
        assertEquals("10 - 49 barang", text(a, R.id.textViewHargaGrosir1Minimal));

        // The spinner offers the variations in stock, S and M; the second is M (slot 2).
        ((android.widget.Spinner) a.findViewById(R.id.spinnerStok)).setSelection(1);
        ((EditText) a.findViewById(R.id.editTextQty)).setText("2");
        click(a, R.id.buttonBeli);
        JSONObject entry = new JSONObject(new Cart(a).getCartJson()).getJSONObject("101v2");
        // The trailing space is left by the empty note.
        assertEquals("Kaos Polos M ", entry.getString("nama"));
        // The slot is stored as a number, unlike the quantity, which is a string.
        assertEquals(2, entry.getInt("variasi_id"));

        Intent gone = new Intent(RuntimeEnvironment.getApplication(), BarangActivity.class).putExtra("idbarang", "999");
        BarangActivity b = Robolectric.buildActivity(BarangActivity.class, gone).setup().get();
        // An unknown id, 999, closes the screen once the reply arrives.
        waitFor(b::isFinishing);
        assertEquals("Produk tidak ditemukan", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offlineTheProductRequestStopsAndTheBuyButtonsWait() throws Exception {
        toko();
        offline(() -> {
            Intent i = new Intent(RuntimeEnvironment.getApplication(), BarangActivity.class).putExtra("idbarang", "101");
            BarangActivity a = Robolectric.buildActivity(BarangActivity.class, i).setup().get();
            ((EditText) a.findViewById(R.id.editTextQty)).setText("2");
            click(a, R.id.imageButtonPlus);
            click(a, R.id.imageButtonMin);
            click(a, R.id.buttonBeli);
            // Plus, minus and buy did nothing, because no product had loaded, so no cart was ever
            // written.
            assertNull(new Cart(a).getCartJson());
            waitForNoConnection();
        });
    }
}
