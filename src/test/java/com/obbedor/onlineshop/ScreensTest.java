/*
 * Checks screens that show what they are given: the finish screen from its intent extras, the
 * status screen's optional buttons from boolean extras, and the contact screen's buttons from the
 * stored shop settings. Each test builds the screen through Robolectric setup, then reads text
 * views, visibilities or the intent a button starts.
 */
package com.obbedor.onlineshop;

import android.content.Intent;
import android.view.View;

import com.obbedor.onlineshop.activity.CekStatusActivity;
import com.obbedor.onlineshop.activity.FinishActivity;
import com.obbedor.onlineshop.activity.HubungiActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** The screens that show what they are handed: the order's finish, its status and the contact page. */
public class ScreensTest extends Shop {

    /**
     * Builds the finish screen's intent; only the courier and the wa extra vary, while line stays
     * empty, so its button must stay hidden. RouterTest reuses it for the finish screen's
     * WebViews.
     */
    static Intent finish(String kurir, String wa) {
        return new Intent(RuntimeEnvironment.getApplication(), FinishActivity.class).putExtra("messagepesanan", "Terima kasih")
                .putExtra("message", "Hubungi kami").putExtra("kodepesanan", "INV0100").putExtra("sms", "0811")
                .putExtra("wa", wa).putExtra("bbm", "").putExtra("line", "").putExtra("totalbayar", "125000")
                .putExtra("pembayaran", "Transfer BCA").putExtra("kurir", kurir);
    }

    @Test
    public void finishShowsTheOrderAndItsContactButtonsAndHidesPaymentForCod() {
        toko();
        FinishActivity a = Robolectric.buildActivity(FinishActivity.class, finish("JNE", "")).setup().get();
        assertEquals("INV0100", text(a, R.id.textViewKode));
        // The totalbayar extra 125000 must show with an Rp prefix and a dot as the thousands
        // separator.
        assertEquals("Rp 125.000", text(a, R.id.textViewTotalBayar));
        assertEquals(View.VISIBLE, a.findViewById(R.id.layoutButtonSms).getVisibility());
        // An empty wa extra hides its button, while sms 0811 keeps the SMS button shown.
        assertEquals(View.GONE, a.findViewById(R.id.layoutButtonWa).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.layoutButtonLine).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.layoutPembayaran).getVisibility());
        click(a, R.id.buttonSMS);
        // The SMS button's intent data is the sms: scheme followed by the sms extra.
        assertEquals("sms:0811", next(a).getDataString());

        // Courier cod hides both the payment and confirmation sections, and a non-empty wa extra
        // shows its button.
        FinishActivity cod = Robolectric.buildActivity(FinishActivity.class, finish("cod", "62811")).setup().get();
        assertEquals(View.GONE, cod.findViewById(R.id.layoutPembayaran).getVisibility());
        assertEquals(View.GONE, cod.findViewById(R.id.layoutKonfirmasi).getVisibility());
        assertEquals(View.VISIBLE, cod.findViewById(R.id.layoutButtonWa).getVisibility());
    }

    @Test
    public void statusShowsConfirmationAndPrintOnlyWhenAsked() {
        budi();
        Intent plain = new Intent(RuntimeEnvironment.getApplication(), CekStatusActivity.class).putExtra("kodepesanan", "INV0006");
        CekStatusActivity a = Robolectric.buildActivity(CekStatusActivity.class, plain).setup().get();
        // Without the konfirmasi and print extras both buttons stay hidden, so the flags must
        // default to false.
        assertEquals(View.GONE, a.findViewById(R.id.buttonKonfirmasiPembayaran).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.imageButtonPrint).getVisibility());

        // Copies the plain intent, keeping its order code, and adds both flags.
        Intent both = new Intent(plain).putExtra("konfirmasi", true).putExtra("print", true);
        CekStatusActivity b = Robolectric.buildActivity(CekStatusActivity.class, both).setup().get();
        assertEquals(View.VISIBLE, b.findViewById(R.id.buttonKonfirmasiPembayaran).getVisibility());
        assertEquals(View.VISIBLE, b.findViewById(R.id.imageButtonPrint).getVisibility());
    }

    @Test
    public void contactButtonsOpenTheStoredNumbers() {
        toko();
        HubungiActivity a = Robolectric.buildActivity(HubungiActivity.class).setup().get();
        click(a, R.id.buttonSMS);
        // The numbers come from toko()'s stored settings, not from extras: sms is used as is.
        assertEquals("sms:081234567890", next(a).getDataString());
        click(a, R.id.buttonWA);
        // The stored wa number goes into the phone parameter of a web link.
        assertEquals("https://api.whatsapp.com/send?phone=6281234567890", next(a).getDataString());
    }
}
