/*
 * Drives the registration screen by filling its fields and clicking the register button. Field
 * rules are checked through the EditText error messages, with no screen started. A valid form is
 * sent to the test server; the test then waits for the main screen to start and reads the stored
 * member from the app preferences. A later form with the seeded member's email must get a toast
 * and no new screen.
 */
package com.obbedor.onlineshop;

import android.widget.EditText;

import com.obbedor.onlineshop.activity.MainFragmentActivity;
import com.obbedor.onlineshop.activity.RegisterActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RegisterTest extends Shop {

    /**
     * Builds a fresh screen and fills all six fields; phone, address and the first password
     * rahasia are fixed, so each case can break one rule through name, email or the repeated
     * password while the rest stay valid.
     */
    static RegisterActivity form(String nama, String email, String password2) {
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.editTextNama)).setText(nama);
        ((EditText) a.findViewById(R.id.editTextEmail)).setText(email);
        ((EditText) a.findViewById(R.id.editTextTelepon)).setText("081211112222");
        ((EditText) a.findViewById(R.id.editTextAlamat)).setText("Jl. Asia Afrika 8, Bandung");
        ((EditText) a.findViewById(R.id.editTextPassword1)).setText("rahasia");
        ((EditText) a.findViewById(R.id.editTextPassword2)).setText(password2);
        return a;
    }

    /**
     * Returns the error set on that field, or null when validation left it unset.
     */
    static CharSequence error(RegisterActivity a, int id) {
        return ((EditText) a.findViewById(id)).getError();
    }

    @Test
    public void theFormRejectsAShortNameAndAMismatchedPassword() {
        toko();
        RegisterActivity a = form("Ani", "ani@contoh.example", "rahasia");
        click(a, R.id.buttonRegister);
        // The three-letter name Ani must get the name error even though email and passwords are
        // valid.
        assertEquals("Tulis nama lengkap", error(a, R.id.editTextNama));

        RegisterActivity b = form("Ani Lestari", "ani@contoh.example", "rahasia2");
        click(b, R.id.buttonRegister);
        // rahasia2 against the fixed first password rahasia must set the mismatch error on the
        // second password field.
        assertEquals("Password tidak sama", error(b, R.id.editTextPassword2));
        assertNull(next(b));
    }

    @Test
    public void aNewMemberIsRegisteredAndLoggedInAndATakenEmailIsRefused() throws Exception {
        toko();
        RegisterActivity a = form("Ani Lestari", "ani@contoh.example", "rahasia");
        click(a, R.id.buttonRegister);
        // Registration talks to the server off the main thread, so the test idles the main looper
        // until a started activity appears, for at most ten seconds.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(MainFragmentActivity.class.getName(), next(a).getComponent().getClassName());
        assertTrue(pref().isLoggedIn());
        assertEquals("Ani Lestari", pref().getMemberNama());
        // The server-assigned member code must start with M, like the seeded M1-budi.
        assertTrue(pref().getMemberKode().startsWith("M"));

        RegisterActivity b = form("Budi Lain", "budi@contoh.example", "rahasia");
        click(b, R.id.buttonRegister);
        // A refused registration shows a toast instead of starting a screen; the test waits for it
        // before reading its text.
        waitForToast();
        assertEquals("Email sudah terdaftar", ShadowToast.getTextOfLatestToast());
        assertNull(next(b));
    }
}
