/*
 * Covers the member screens: login with wrong and right passwords, the route to register, the
 * account page with orders and logout, payment confirmation, the printable receipt and the
 * notification screen. Login keeps its destination extra "to", which register receives as well.
 * Results are read from the preferences through pref, from started intents through next, and from
 * toasts and form errors. A Robolectric shadow of PrintManager records the print job name, because
 * the print service is not present on the host.
 */
package com.obbedor.onlineshop;

import android.content.Intent;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.obbedor.onlineshop.activity.AccountActivity;
import com.obbedor.onlineshop.activity.KonfirmasiActivity;
import com.obbedor.onlineshop.activity.LoginActivity;
import com.obbedor.onlineshop.activity.MainFragmentActivity;
import com.obbedor.onlineshop.activity.PemberitahuanActivity;
import com.obbedor.onlineshop.activity.PesananActivity;
import com.obbedor.onlineshop.activity.PrintActivity;
import com.obbedor.onlineshop.activity.RegisterActivity;
import com.obbedor.onlineshop.app.NotificationPref;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class MemberTest extends Shop {

    /**
     * Fills email and password and presses login; the reply arrives later, so callers wait for its
     * toast or started screen.
     */
    static void type(LoginActivity a, String email, String password) {
        ((EditText) a.findViewById(R.id.editTextEmail)).setText(email);
        ((EditText) a.findViewById(R.id.editTextPassword)).setText(password);
        click(a, R.id.buttonLogin);
    }

    @Test
    public void aWrongPasswordShowsTheServersMessageAndTheRightOneLogsIn() throws Exception {
        toko();
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(a, "budi@contoh.example", "salah");
        waitForToast();
        assertEquals("Email atau password salah", ShadowToast.getTextOfLatestToast());
        // A refused login starts no screen and leaves the member logged out.
        assertNull(next(a));
        assertFalse(pref().isLoggedIn());

        type(a, "budi@contoh.example", "rahasia");
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(MainFragmentActivity.class.getName(), next(a).getComponent().getClassName());
        // The right password starts the main screen and stores the member's name.
        assertEquals("Budi Santoso", pref().getMemberNama());
    }

    @Test
    public void registerIsReachedFromLoginWithTheSameDestination() {
        toko();
        Intent i = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("to", 2);
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class, i).setup().get();
        click(a, R.id.buttonDaftar);
        Intent register = next(a);
        assertEquals(RegisterActivity.class.getName(), register.getComponent().getClassName());
        // The destination passed to login is carried over unchanged to register.
        assertEquals(2, register.getIntExtra("to", 0));
    }

    @Test
    public void theAccountOpensTheOrdersAndLogsOut() {
        toko();
        AccountActivity guest = Robolectric.buildActivity(AccountActivity.class).setup().get();
        // A guest opening the account page is sent to login at once.
        assertEquals(LoginActivity.class.getName(), next(guest).getComponent().getClassName());

        budi();
        AccountActivity a = Robolectric.buildActivity(AccountActivity.class).setup().get();
        assertEquals("Budi Santoso", text(a, R.id.textViewNama));
        click(a, R.id.buttonPesanan);
        assertEquals(PesananActivity.class.getName(), next(a).getComponent().getClassName());
        click(a, R.id.buttonKeluar);
        assertFalse(pref().isLoggedIn());
        // Logout clears both the logged-in state and the member code.
        assertNull(pref().getMemberKode());
    }

    @Test
    public void aPaymentConfirmationIsStoredAndAnEmptyAmountIsRejected() throws Exception {
        budi();
        // The stored order code prefills the confirmation form.
        pref().setKode("INV0006");
        KonfirmasiActivity a = Robolectric.buildActivity(KonfirmasiActivity.class).setup().get();
        assertEquals("INV0006", ((EditText) a.findViewById(R.id.editTextKode)).getText().toString());
        ((EditText) a.findViewById(R.id.editTextBank)).setText("BCA");
        ((EditText) a.findViewById(R.id.editTextNamaRekening)).setText("Budi Santoso");
        click(a, R.id.buttonKirim);
        // An empty amount is refused with a field error before anything is sent.
        assertEquals("Tulis jumlah transfer", ((EditText) a.findViewById(R.id.editTextJumlah)).getError());

        ((EditText) a.findViewById(R.id.editTextJumlah)).setText("50000");
        click(a, R.id.buttonKirim);
        // A sent confirmation finishes the screen and toasts the order code.
        waitFor(a::isFinishing);
        assertEquals("Konfirmasi pembayaran INV0006 terkirim", ShadowToast.getTextOfLatestToast());

        PesananActivity p = Robolectric.buildActivity(PesananActivity.class).setup().get();
        ListView list = p.findViewById(R.id.listViewPesanan);
        waitForRows(list, 1);
        list.performItemClick(null, 0, 0);
        Intent status = next(p);
        assertEquals("INV0006", status.getStringExtra("kodepesanan"));
        // Once confirmed, the order opens its status without the "konfirmasi" extra that
        // PesananTest sees for the same unconfirmed order.
        assertFalse(status.hasExtra("konfirmasi"));
    }

    /** Records the jobs handed to the print service, which the host doesn't have. */
    @Implements(PrintManager.class)
    public static class PrintRecorder {
        /**
         * Name of the last job handed to print; static so the test can read it without reaching
         * the shadow instance.
         */
        static String job;

        @Implementation
        protected PrintJob print(String name, PrintDocumentAdapter documentAdapter, PrintAttributes attributes) {
            job = name;
            return null;
        }
    }

    @Test
    @Config(shadows = PrintRecorder.class)
    public void theReceiptLoadsTheOrdersPageAndPrintsIt() {
        budi();
        Intent i = new Intent(RuntimeEnvironment.getApplication(), PrintActivity.class).putExtra("kodepesanan", "INV0001");
        PrintActivity a = Robolectric.buildActivity(PrintActivity.class, i).setup().get();
        // The receipt page URL carries the order code, the member's email and the member code as
        // query parameters.
        assertEquals("https://os.appmaker.example/api/client_api_v2/status2?kode=INV0001&e=budi@contoh.example&k=M1-budi",
                shadowOf((WebView) a.findViewById(R.id.webViewPrint)).getLastLoadedUrl());
        click(a, R.id.buttonPrint);
        // The job is named "Pesanan" plus the order code.
        assertEquals("Pesanan INV0001", PrintRecorder.job);
    }

    @Test
    public void theNotificationScreenShowsTheLatestNotificationAndClearsTheFlag() throws Exception {
        toko();
        // The flag is set before the screen opens so its clearing can be seen.
        new NotificationPref(RuntimeEnvironment.getApplication()).setPrefNotification(true);
        PemberitahuanActivity a = Robolectric.buildActivity(PemberitahuanActivity.class).setup().get();
        waitFor(() -> text(a, R.id.textViewPemberitahuan).length() > 0);
        assertEquals("Diskon akhir tahun 10% dengan voucher HEMAT10.", text(a, R.id.textViewPemberitahuan));
        assertFalse(new NotificationPref(RuntimeEnvironment.getApplication()).getPrefNotification());
    }
}
