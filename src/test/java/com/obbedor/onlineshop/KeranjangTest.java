/*
 * Exercises the cart screen: its rows and totals, the per-item dialog and delete, the stock check
 * made on opening, the guest detour through login, and voucher entry, both typed and picked from
 * the voucher list. Each test seeds the shop and a cart, opens KeranjangActivity through open,
 * then inspects the stored cart through Cart, the started intents through next, and toasts and
 * dialogs through the Robolectric shadows. The voucher checks run only with the checkbox ticked
 * and end in a confirmation dialog before the shipping screen is started.
 */
package com.obbedor.onlineshop;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obbedor.onlineshop.activity.KeranjangActivity;
import com.obbedor.onlineshop.activity.LoginActivity;
import com.obbedor.onlineshop.activity.PengirimanActivity;
import com.obbedor.onlineshop.activity.VoucherActivity;
import com.obbedor.onlineshop.helper.Cart;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class KeranjangTest extends Shop {

    /**
     * Runs the full setup lifecycle so the list is bound and any server check started on opening
     * is already on its way.
     */
    static KeranjangActivity open() {
        return Robolectric.buildActivity(KeranjangActivity.class).setup().get();
    }

    @Test
    public void listsTheEntryWithSubtotalAndWeightAndDeletingEmptiesTheCart() throws Exception {
        toko();
        cart(item("101", 2, "Kaos Polos M ", 50000, 250, 2));
        KeranjangActivity a = open();
        ListView list = a.findViewById(R.id.listViewKeranjang);
        // Row 0 is the single entry and row 1 the total footer; with one entry both read 2 × 50000
        // = Rp 100.000.
        TextView subtotal = list.getAdapter().getView(0, null, list).findViewById(R.id.textViewSubtotal);
        assertEquals("Rp 100.000", subtotal.getText().toString());
        TextView total = list.getAdapter().getView(1, null, list).findViewById(R.id.textViewTotal);
        assertEquals("Rp 100.000", total.getText().toString());
        TextView berat = a.findViewById(R.id.textViewBerat);
        // The weight line is 2 × 250 = 500 grams and is visible when the cart has entries.
        assertEquals("Berat 500 gram", berat.getText().toString());
        assertTrue(berat.isShown());

        // Tapping the entry opens the item dialog, whose Hapus button removes it.
        list.performItemClick(null, 0, 0);
        dialog().findViewById(R.id.buttonHapus).performClick();
        // Deleting the last entry leaves an empty JSON object, not null as after an order is
        // placed.
        assertEquals("{}", new Cart(a).getCartJson());
        assertEquals("Keranjang Belanja Kosong", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theItemDialogShowsThePrice() throws Exception {
        toko();
        cart(item("101", 2, "Kaos Polos M ", 50000, 250, 2));
        ListView list = open().findViewById(R.id.listViewKeranjang);
        list.performItemClick(null, 0, 0);
        assertEquals("Rp 50.000", ((TextView) dialog().findViewById(R.id.textViewHarga)).getText().toString());
    }

    @Test
    public void theStockCheckDropsAnEntryWhoseStockWasLowered() throws Exception {
        toko();
        // Lowers the stock of 101 variant 2 to 1 while the cart asks for 2, so the check on
        // opening has to drop that entry.
        server.setStok("tokocontoh", "101", 2, 1);
        cart(item("101", 2, "Kaos Polos M ", 50000, 250, 2), item("201", 1, "Topi Hitam ", 35000, 150, 1));
        KeranjangActivity a = open();
        // The entry is keyed by item id and variant, as in "101v2".
        waitFor(() -> !new Cart(a).getCartJson().contains("101v2"));
        waitFor(() -> dialog() != null && dialog().isShowing());
        assertEquals("Perubahan Stok", shadowOf(dialog()).getTitle().toString());
        // The name's trailing space gives the single space before "stoknya".
        assertEquals("Kaos Polos M stoknya tidak mencukupi dan dihapus dari keranjang.",
                ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
        // Only the short entry goes; the Topi Hitam entry with enough stock stays.
        assertTrue(new Cart(a).getCartJson().contains("201v1"));
        // Puts the stock back at 5 so a two-piece cart of this variant is not cut again.
        server.setStok("tokocontoh", "101", 2, 5);
    }

    @Test
    public void aGuestLogsInAtCheckoutAndComesBackToTheCart() throws Exception {
        toko();
        cart(item("101", 2, "Kaos Polos M ", 50000, 250, 2));
        KeranjangActivity a = open();
        click(a, R.id.buttonSelesai);
        Intent login = next(a);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // A guest pressing Selesai is sent to login with destination 2, which brings them back to
        // the cart once logged in.
        assertEquals(2, login.getIntExtra("to", 0));

        LoginActivity l = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        ((EditText) l.findViewById(R.id.editTextEmail)).setText("budi@contoh.example");
        ((EditText) l.findViewById(R.id.editTextPassword)).setText("rahasia");
        click(l, R.id.buttonLogin);
        waitFor(() -> shadowOf(l).peekNextStartedActivity() != null);
        assertEquals(KeranjangActivity.class.getName(), next(l).getComponent().getClassName());
        // Logging in stores the member code in the preferences.
        assertEquals("M1-budi", pref().getMemberKode());
    }

    @Test
    public void aTypedVoucherIsCheckedByTheServerBeforeShipping() throws Exception {
        budi();
        cart(item("101", 2, "Kaos Polos M ", 50000, 250, 2));
        KeranjangActivity a = open();
        ((CheckBox) a.findViewById(R.id.checkBoxVoucher)).setChecked(true);
        EditText voucher = a.findViewById(R.id.editTextVoucher);
        voucher.setText("TIDAKADA");
        click(a, R.id.buttonSelesai);
        waitForToast();
        // An unknown code stops at a toast and no screen is started.
        assertEquals("Voucher tidak ditemukan", ShadowToast.getTextOfLatestToast());

        // The lowercase code is accepted by the server check.
        voucher.setText("hemat10");
        click(a, R.id.buttonSelesai);
        waitFor(() -> dialog() != null && dialog().isShowing());
        press(DialogInterface.BUTTON_POSITIVE);
        Intent pengiriman = next(a);
        assertEquals(PengirimanActivity.class.getName(), pengiriman.getComponent().getClassName());
        // The server's reply sets the voucher id and its cap as string extras; the weight travels
        // as an int, 2 × 250 = 500.
        assertEquals("1", pengiriman.getStringExtra("idvoucher"));
        assertEquals("20000", pengiriman.getStringExtra("maksimal"));
        assertEquals(500, pengiriman.getIntExtra("berat", 0));
    }

    @Test
    public void offlineTheVoucherCheckStopsAndSaysSo() throws Exception {
        budi();
        cart(item("101", 2, "Kaos Polos M ", 50000, 250, 2));
        offline(() -> {
            KeranjangActivity a = open();
            // Opening the cart already reports the lost connection, so the toasts are cleared
            // before the voucher is tried.
            waitForNoConnection();
            ShadowToast.reset();
            ((CheckBox) a.findViewById(R.id.checkBoxVoucher)).setChecked(true);
            ((EditText) a.findViewById(R.id.editTextVoucher)).setText("hemat10");
            click(a, R.id.buttonSelesai);
            // With the earlier notice cleared, this wait needs a new one raised by the voucher
            // check.
            waitForNoConnection();
        });
    }

    @Test
    public void aVoucherPickedFromTheListLandsInTheField() throws Exception {
        budi();
        cart(item("101", 2, "Kaos Polos M ", 50000, 250, 2));
        KeranjangActivity a = open();
        click(a, R.id.buttonSelectVoucher);
        // The voucher list is started for a result, which the cart receives back.
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(VoucherActivity.class.getName(), pick.getComponent().getClassName());

        VoucherActivity v = Robolectric.buildActivity(VoucherActivity.class, pick).setup().get();
        ListView list = v.findViewById(R.id.listViewVoucher);
        waitForRows(list, 3);
        // Position 2 is the third listed voucher, GRATISONGKIR.
        list.performItemClick(null, 2, 2);
        assertEquals(Activity.RESULT_OK, shadowOf(v).getResultCode());
        // Activities built separately are not linked, so the list's result is handed to the cart
        // by hand.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, shadowOf(v).getResultIntent());
        assertEquals("GRATISONGKIR", ((EditText) a.findViewById(R.id.editTextVoucher)).getText().toString());

        // At checkout the picked code is checked like a typed one.
        click(a, R.id.buttonSelesai);
        waitFor(() -> dialog() != null && dialog().isShowing());
        press(DialogInterface.BUTTON_POSITIVE);
        // The picked code resolves to voucher id 3.
        assertEquals("3", next(a).getStringExtra("idvoucher"));
    }
}
