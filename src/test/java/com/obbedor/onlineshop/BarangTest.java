package com.obbedor.onlineshop;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.daimajia.slider.library.SliderAdapter;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.obbedor.onlineshop.activity.BarangActivity;
import com.obbedor.onlineshop.activity.GambarActivity;
import com.obbedor.onlineshop.helper.Cart;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class BarangTest extends Shop {

    /** A product as a list screen hands it over (path A): stock 3 in variation M. */
    static Intent produk() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), BarangActivity.class);
        String[][] extras = {{"idbarang", "7"}, {"nama", "Kaos"}, {"harga", "50000"}, {"jumlah", "3"}, {"berat", "250"},
                {"deskripsi", "Katun"}, {"gambar", "a.png"}, {"gambar2", ""}, {"gambar3", ""}, {"gambar4", ""}, {"gambar5", "e.png"},
                {"harga_lama", "60000"}, {"harga_grosir1", "45000"}, {"harga_grosir1_minimal", "2"},
                {"harga_grosir2", "40000"}, {"harga_grosir2_minimal", "3"}, {"link_bukalapak", ""}, {"link_tokopedia", ""},
                {"link_shopee", ""}, {"url", "https://shopsite.example/produk/7"}, {"diskon", "17"},
                {"variasi1_jumlah", "0"}, {"variasi1_nama", "S"}, {"variasi2_jumlah", "3"}, {"variasi2_nama", "M"}};
        for (String[] e : extras) i.putExtra(e[0], e[1]);
        for (int n = 3; n <= 10; n++) {
            i.putExtra("variasi" + n + "_jumlah", "0");
            i.putExtra("variasi" + n + "_nama", "");
        }
        for (int n = 3; n <= 5; n++) {
            i.putExtra("harga_grosir" + n, "0");
            i.putExtra("harga_grosir" + n + "_minimal", "0");
        }
        return i;
    }

    @Test
    public void tierPricesAndQuantityStopAtTheVariationStock() {
        toko();
        BarangActivity a = Robolectric.buildActivity(BarangActivity.class, produk()).setup().get();
        assertEquals("Kaos", text(a, R.id.textViewNama));
        assertEquals("Rp 45.000", text(a, R.id.textViewHargaGrosir1));
        assertEquals("2 - 2 barang", text(a, R.id.textViewHargaGrosir1Minimal));
        assertEquals("≥ 3 barang", text(a, R.id.textViewHargaGrosir2Minimal));

        EditText qty = a.findViewById(R.id.editTextQty);
        qty.setText("1");
        for (int i = 0; i < 5; i++) click(a, R.id.imageButtonPlus);
        assertEquals("3", qty.getText().toString());
        // Three items reach the second tier: 3 x 40.000.
        assertEquals("Rp 120.000", text(a, R.id.textViewHargaAkhir));
        for (int i = 0; i < 5; i++) click(a, R.id.imageButtonMin);
        assertEquals("1", qty.getText().toString());
    }

    @Test
    public void buyingStoresTheCartEntryAndTheFavouriteToggles() throws Exception {
        toko();
        BarangActivity a = Robolectric.buildActivity(BarangActivity.class, produk()).setup().get();
        ((EditText) a.findViewById(R.id.editTextQty)).setText("2");
        ((EditText) a.findViewById(R.id.editTextKeterangan)).setText("kado");
        click(a, R.id.buttonBeli);
        JSONObject entry = new JSONObject(new Cart(a).getCartJson()).getJSONObject("7v2");
        assertEquals("Kaos M (kado)", entry.getString("nama"));
        assertEquals("45000", entry.getString("harga"));
        assertEquals("2", entry.getString("qty"));
        assertEquals("2", entry.getString("variasi2_jumlah"));

        ((EditText) a.findViewById(R.id.editTextQty)).setText("4");
        click(a, R.id.buttonBeli);
        assertEquals("2", new JSONObject(new Cart(a).getCartJson()).getJSONObject("7v2").getString("qty"));

        click(a, R.id.imageButtonFavorit);
        assertTrue(pref().getFavorit().contains("\"7\""));
        click(a, R.id.imageButtonFavorit);
        assertEquals(-1, pref().getFavorit().indexOf("\"7\""));
    }

    @Test
    public void copyShareAndWhatsAppHandOnTheProductText() {
        toko();
        BarangActivity a = Robolectric.buildActivity(BarangActivity.class, produk()).setup().get();
        click(a, R.id.buttonCopy);
        ClipboardManager clip = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Kaos\nRp 50.000\n250 gram\n\nKatun", clip.getPrimaryClip().getItemAt(0).getText().toString());

        click(a, R.id.buttonShare);
        Intent share = next(a).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Kaos - Toko Contoh https://shopsite.example/produk/7", share.getStringExtra(Intent.EXTRA_TEXT));

        click(a, R.id.imageButtonWa);
        assertEquals("https://api.whatsapp.com/send?phone=6281234567890&text=Kaos%0Ahttps%3A%2F%2Fshopsite.example%2Fproduk%2F7%0A---%0A%0A",
                next(a).getDataString());
    }

    @Test
    public void aTappedSlideOpensThatImageCountingTheFifth() throws Exception {
        toko();
        BarangActivity a = Robolectric.buildActivity(BarangActivity.class, produk()).setup().get();
        // Two images, the second being gambar5: the page indicator shows.
        assertEquals(View.VISIBLE, a.findViewById(R.id.custom_indicator).getVisibility());
        SliderLayout slider = a.findViewById(R.id.sliderGambar);
        Field f = SliderLayout.class.getDeclaredField("mSliderAdapter");
        f.setAccessible(true);
        BaseSliderView fifth = ((SliderAdapter) f.get(slider)).getSliderView(1);
        Field listener = BaseSliderView.class.getDeclaredField("mOnSliderClickListener");
        listener.setAccessible(true);
        ((BaseSliderView.OnSliderClickListener) listener.get(fifth)).onSliderClick(fifth);
        Intent intent = next(a);
        assertEquals(GambarActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("idgambar", -1));

        GambarActivity g = Robolectric.buildActivity(GambarActivity.class, intent).setup().get();
        assertEquals("e.png", g.findViewById(R.id.imageViewGambar).getContentDescription());
    }

    @Test
    public void anIdAloneLoadsTheProductFromTheServer() throws Exception {
        toko();
        Intent i = new Intent(RuntimeEnvironment.getApplication(), BarangActivity.class).putExtra("idbarang", "101");
        BarangActivity a = Robolectric.buildActivity(BarangActivity.class, i).setup().get();
        waitFor(() -> text(a, R.id.textViewNama).equals("Kaos Polos"));
        assertEquals("Rp 50.000", text(a, R.id.textViewHarga));
        assertEquals("Rp 45.000", text(a, R.id.textViewHargaGrosir1));
        assertEquals("10 - 49 barang", text(a, R.id.textViewHargaGrosir1Minimal));

        // The spinner offers the variations in stock, S and M; the second is M (slot 2).
        ((android.widget.Spinner) a.findViewById(R.id.spinnerStok)).setSelection(1);
        ((EditText) a.findViewById(R.id.editTextQty)).setText("2");
        click(a, R.id.buttonBeli);
        JSONObject entry = new JSONObject(new Cart(a).getCartJson()).getJSONObject("101v2");
        assertEquals("Kaos Polos M ", entry.getString("nama"));
        assertEquals(2, entry.getInt("variasi_id"));

        Intent gone = new Intent(RuntimeEnvironment.getApplication(), BarangActivity.class).putExtra("idbarang", "999");
        BarangActivity b = Robolectric.buildActivity(BarangActivity.class, gone).setup().get();
        waitFor(b::isFinishing);
        assertEquals("Produk tidak ditemukan", ShadowToast.getTextOfLatestToast());
    }
}
