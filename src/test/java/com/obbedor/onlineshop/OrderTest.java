/*
 * Checks the order screen's discount and total, placing the order, and paying from the member's
 * balance. Tests build OrderActivity from order, passing voucher and shipping extras as key-value
 * pairs, and read the diskon and total lines from the footer row. A placed order goes to
 * FinishActivity, or to CekStatusActivity when paid from the balance. The balance is loaded from
 * the server, so each test waits for its text before ticking the balance box.
 */
package com.obbedor.onlineshop;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.obbedor.onlineshop.activity.CekStatusActivity;
import com.obbedor.onlineshop.activity.FinishActivity;
import com.obbedor.onlineshop.activity.OrderActivity;
import com.obbedor.onlineshop.helper.Cart;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OrderTest extends Shop {

    /**
     * The footer is the last adapter row, below the cart entries, and holds the discount and total
     * lines.
     */
    static View footer(OrderActivity a) {
        ListView list = a.findViewById(R.id.listViewKeranjang);
        return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
    }

    static String footerText(OrderActivity a, int id) {
        return ((TextView) footer(a).findViewById(id)).getText().toString();
    }

    @Test
    public void aPercentVoucherIsCappedAndFreeShippingCoversTheShipping() throws Exception {
        budi();
        cart(item("101", 2, "Kaos Polos M ", 50000, 250, 2));
        // A percent voucher, type 1, of 10 on 100000 gives 10000, cut to the cap of 5000.
        OrderActivity a = Robolectric.buildActivity(OrderActivity.class, order("idvoucher", "1", "jenisvoucher", "1",
                "besarvoucher", "10", "minimal", "0", "maksimal", "5000")).setup().get();
        assertEquals("Rp -5.000", footerText(a, R.id.textViewDiskon));
        // 100000 − 5000 = 95000, with no shipping added.
        assertEquals("Rp 95.000", footerText(a, R.id.textViewTotal));

        // A free-shipping voucher, type 3, on 18000 shipping is cut to its cap of 10000.
        OrderActivity b = Robolectric.buildActivity(OrderActivity.class, order("ongkir_price", "18000", "ongkir", "18000",
                "idvoucher", "3", "jenisvoucher", "3", "minimal", "0", "maksimal", "10000")).setup().get();
        assertEquals("Rp -10.000", footerText(b, R.id.textViewDiskon));
        // 100000 + 18000 − 10000 = 108000.
        assertEquals("Rp 108.000", footerText(b, R.id.textViewTotal));
    }

    @Test
    public void theServerComputesTheVoucherOrderAndFinishShowsIt() throws Exception {
        budi();
        cart(item("101", 2, "Kaos Polos M ", 50000, 250, 2));
        // The 100000 subtotal meets the minimum of 50000, and 10% = 10000 stays under the 20000
        // cap.
        OrderActivity a = Robolectric.buildActivity(OrderActivity.class, order("idvoucher", "1", "jenisvoucher", "1",
                "besarvoucher", "10", "minimal", "50000", "maksimal", "20000")).setup().get();
        assertEquals("Rp 90.000", footerText(a, R.id.textViewTotal));
        click(a, R.id.buttonProcess);
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent finish = next(a);
        assertEquals(FinishActivity.class.getName(), finish.getComponent().getClassName());
        assertEquals("90000", finish.getStringExtra("totalbayar"));
        String kode = finish.getStringExtra("kodepesanan");
        // The server returns a code of INV plus four digits.
        assertTrue(kode.matches("INV\\d{4}"));
        // After a placed order the stored cart is cleared to null.
        assertNull(new Cart(a).getCartJson());

        FinishActivity f = Robolectric.buildActivity(FinishActivity.class, finish).setup().get();
        assertEquals(kode, text(f, R.id.textViewKode));
        assertEquals("Rp 90.000", text(f, R.id.textViewTotalBayar));
    }

    @Test
    public void theBalancePaysWhenItIsEnoughAndIsRefusedWhenShort() throws Exception {
        budi();
        // Five pieces at 50000 make 250000, more than the 200000 balance.
        cart(item("101", 2, "Kaos Polos M ", 50000, 250, 5));
        OrderActivity a = Robolectric.buildActivity(OrderActivity.class, order()).setup().get();
        waitFor(() -> text(a, R.id.textViewSaldo).equals("Rp 200.000"));
        ((CheckBox) a.findViewById(R.id.checkBoxSaldo)).setChecked(true);
        click(a, R.id.buttonProcess);
        waitFor(() -> a.findViewById(com.google.android.material.R.id.snackbar_text) != null);
        assertEquals("Saldo tidak mencukupi", text(a, com.google.android.material.R.id.snackbar_text));
        // The refusal shows in a Snackbar and no screen is started.
        assertNull(next(a));

        // Two pieces at 35000 make 70000, which the balance covers.
        cart(item("201", 1, "Topi Hitam ", 35000, 150, 2));
        OrderActivity b = Robolectric.buildActivity(OrderActivity.class, order()).setup().get();
        waitFor(() -> text(b, R.id.textViewSaldo).equals("Rp 200.000"));
        ((CheckBox) b.findViewById(R.id.checkBoxSaldo)).setChecked(true);
        click(b, R.id.buttonProcess);
        waitFor(() -> shadowOf(b).peekNextStartedActivity() != null);
        Intent status = next(b);
        assertEquals(CekStatusActivity.class.getName(), status.getComponent().getClassName());
        OrderActivity c = Robolectric.buildActivity(OrderActivity.class, order()).setup().get();
        // A fresh order screen shows the balance after payment: 200000 − 70000 = 130000.
        waitFor(() -> text(c, R.id.textViewSaldo).equals("Rp 130.000"));
    }

    @Test
    public void theBalanceIsRefusedWhileItIsUnknown() throws Exception {
        budi();
        cart(item("201", 1, "Topi Hitam ", 35000, 150, 1));
        // Offline the balance never loads, and ticking it is refused with the same message as a
        // short balance.
        offline(() -> {
            OrderActivity a = Robolectric.buildActivity(OrderActivity.class, order()).setup().get();
            ((CheckBox) a.findViewById(R.id.checkBoxSaldo)).setChecked(true);
            click(a, R.id.buttonProcess);
            waitFor(() -> a.findViewById(com.google.android.material.R.id.snackbar_text) != null);
            assertEquals("Saldo tidak mencukupi", text(a, com.google.android.material.R.id.snackbar_text));
        });
    }
}
