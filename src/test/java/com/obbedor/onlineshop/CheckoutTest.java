/*
 * Drives the checkout screens in Robolectric from the cart through shipping, order and finish, and
 * checks the shipping-cost lookup against the rates the test server is seeded with. Each step
 * builds one activity, takes the intent it started through next, and builds the following screen
 * from that intent. The extras carried between screens are therefore the only link the test relies
 * on. Server replies arrive asynchronously, so every read of loaded data waits first through
 * waitFor, waitForRows or waitForToast.
 */
package com.obbedor.onlineshop;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.obbedor.onlineshop.activity.CekOngkirActivity;
import com.obbedor.onlineshop.activity.FinishActivity;
import com.obbedor.onlineshop.activity.KeranjangActivity;
import com.obbedor.onlineshop.activity.OrderActivity;
import com.obbedor.onlineshop.activity.PengirimanActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class CheckoutTest extends Shop {

    /**
     * Fills one EditText of the shipping form by view id, standing in for typing before Lanjut is
     * pressed.
     */
    static void isi(PengirimanActivity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    @Test
    public void physicalGoodsGoThroughShippingToTheOrderTheServerStores() throws Exception {
        budi();
        // One entry of two at Rp 50.000 and 250 g each, so later values follow from 2 × 50000 =
        // 100000 and 2 × 250 = 500 grams.
        cart(item("101", 2, "Kaos Polos M ", 50000, 250, 2));
        KeranjangActivity k = Robolectric.buildActivity(KeranjangActivity.class).setup().get();
        click(k, R.id.buttonSelesai);
        PengirimanActivity a = Robolectric.buildActivity(PengirimanActivity.class, next(k)).setup().get();
        // After budi the form opens with the member's name already filled in.
        assertEquals("Budi Santoso", ((EditText) a.findViewById(R.id.editTextNama)).getText().toString());

        isi(a, R.id.editTextKota, "Bandung");
        click(a, R.id.buttonCekOngkir);
        Spinner kurir = a.findViewById(R.id.spinnerKurir);
        // The courier list arrives from the server after Cek Ongkir, so the spinner has no adapter
        // until the reply lands.
        waitFor(() -> kurir.getAdapter() != null);
        // Position 1 is the second offered option, chosen below so the order carries POS at 8000.
        assertEquals("POS Kilat - Rp 8.000", kurir.getAdapter().getItem(1));
        kurir.setSelection(1);
        click(a, R.id.buttonLanjut);
        // An empty address blocks Lanjut: the field gets the error and no next screen is started.
        assertEquals("Wajib diisi", ((EditText) a.findViewById(R.id.editTextAlamat)).getError());
        assertNull(next(a));

        isi(a, R.id.editTextAlamat, "Jl. Braga 10");
        isi(a, R.id.editTextKecamatan, "Sumur Bandung");
        isi(a, R.id.editTextProvinsi, "Jawa Barat");
        isi(a, R.id.editTextKodepos, "40111");
        click(a, R.id.buttonLanjut);
        Intent order = next(a);
        assertEquals(OrderActivity.class.getName(), order.getComponent().getClassName());
        // The count pins the whole set of extras handed to the order screen, so adding or dropping
        // one fails here.
        assertEquals(26, order.getExtras().size());
        assertEquals("POS", order.getStringExtra("kurir"));
        assertEquals("8000", order.getStringExtra("ongkir_price"));
        assertEquals("500", order.getStringExtra("weight"));
        // Without a voucher the cap extra is "0".
        assertEquals("0", order.getStringExtra("maksimal"));

        OrderActivity o = Robolectric.buildActivity(OrderActivity.class, order).setup().get();
        ListView list = o.findViewById(R.id.listViewKeranjang);
        // The total sits on the last adapter row, the footer below the entries: 100000 goods plus
        // 8000 shipping gives Rp 108.000.
        TextView total = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).findViewById(R.id.textViewTotal);
        assertEquals("Rp 108.000", total.getText().toString());
        click(o, R.id.buttonProcess);
        // Processing waits on the server, so the started FinishActivity appears only after its
        // reply.
        waitFor(() -> shadowOf(o).peekNextStartedActivity() != null);
        Intent finish = next(o);
        assertEquals(FinishActivity.class.getName(), finish.getComponent().getClassName());
        assertEquals("108000", finish.getStringExtra("totalbayar"));
        assertEquals("POS", finish.getStringExtra("kurir"));
    }

    @Test
    public void shippingCostsFollowTheSeedRatesAndTheServerRefusesBadInput() throws Exception {
        toko();
        CekOngkirActivity a = Robolectric.buildActivity(CekOngkirActivity.class).setup().get();
        EditText tujuan = a.findViewById(R.id.editTextTujuan);
        EditText berat = a.findViewById(R.id.editTextBerat);
        tujuan.setText("bandung");
        // The weight is given in grams.
        berat.setText("1500");
        click(a, R.id.buttonCek);
        ListView list = a.findViewById(R.id.listViewOngkir);
        // Both seeded couriers answer for this destination; the lowercase "bandung" matches as
        // "Bandung" does in the other test.
        waitForRows(list, 2);
        assertEquals("JNE REG - Rp 20.000", list.getAdapter().getItem(0));
        assertEquals("POS Kilat - Rp 16.000", list.getAdapter().getItem(1));

        berat.setText("0");
        click(a, R.id.buttonCek);
        waitForToast();
        assertEquals("Berat harus lebih dari 0 gram", ShadowToast.getTextOfLatestToast());
        // A refused request also empties the list: the adapter left from the earlier lookup is
        // gone.
        assertNull(list.getAdapter());

        tujuan.setText("Atlantis");
        berat.setText("1000");
        click(a, R.id.buttonCek);
        // The first refusal's toast is still counted, so the wait is for the second one rather
        // than any toast.
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("Tujuan pengiriman tidak ditemukan", ShadowToast.getTextOfLatestToast());
    }
}
