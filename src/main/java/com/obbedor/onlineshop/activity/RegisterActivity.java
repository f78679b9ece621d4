/*
 * Shows a sign-up form tinted with the colour from dataPref.getColor(), checks its six fields in a
 * fixed order when the button is tapped, and then runs the Register task. The click handler copies
 * the field texts into the activity's text fields. The task reads those fields on its background
 * thread to build the POST parameters. On a reply with success 1, the member is saved through
 * dataPref.setMember. The user is then sent to the cart screen when the launching intent carried
 * to=2, and to the main screen otherwise, with the back stack cleared.
 */
package com.obbedor.onlineshop.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.obbedor.onlineshop.R;
import com.obbedor.onlineshop.app.DataPref;
import com.obbedor.onlineshop.helper.CustomActionBar;
import com.obbedor.onlineshop.helper.Design;
import com.obbedor.onlineshop.helper.JSONParser;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class RegisterActivity extends AppCompatActivity {

    LinearLayout layoutBackgroundCover;
    EditText editTextNama, editTextEmail, editTextTelepon, editTextAlamat, editTextPassword1, editTextPassword2;
    Button buttonRegister;

    LinearLayout layoutButtonDaftar;

    /**
     * Destination code read from the launching intent's "to" extra, 0 when absent; only the value
     * 2 changes where a successful sign-up leads.
     */
    int to = 0;
    /**
     * Snapshots of the form taken on each tap; Register reads these rather than the views, so they
     * must be filled before execute() is called.
     */
    String textNama = "";
    String textEmail = "";
    String textTelepon = "";
    String textAlamat = "";
    String textPassword1 = "";
    String textPassword2 = "";

    Design design;

    DataPref dataPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The font config is set before setContentView, so views inflated from the layout already
        // get the default font through the context wrapped in attachBaseContext.
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath(getString(R.string.font_default))
                .setFontAttrId(R.attr.fontPath)
                .build()
        );
        setContentView(R.layout.activity_register);

        dataPref = new DataPref(RegisterActivity.this);
        design = new Design();

        layoutButtonDaftar = (LinearLayout) findViewById(R.id.layoutButtonDaftar);

        // The layout's background must be a GradientDrawable (a shape), or this cast throws
        // ClassCastException. Color.parseColor throws IllegalArgumentException if the stored
        // colour string cannot be parsed.
        GradientDrawable shape = (GradientDrawable) layoutButtonDaftar.getBackground();
        shape.setColor(Color.parseColor(dataPref.getColor()));

        // The action bar is coloured and titled, then hidden at the end of this block; the second
        // setTitle replaces the first.
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(dataPref.getColor())));
        getSupportActionBar().setElevation(0);
        getSupportActionBar().setTitle("Pendaftaran");
        CustomActionBar customActionBar = new CustomActionBar(RegisterActivity.this);
        getSupportActionBar().setTitle(customActionBar.setActionBar("Pendaftaran"));
        getSupportActionBar().hide();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            String warna = dataPref.getColor();
            int color = Color.parseColor(warna);
            int red = Color.red(color);
            int blue = Color.blue(color);
            int green = Color.green(color);
            // Each channel is scaled to 70% and truncated by the cast to give a darker status bar,
            // e.g. 255 becomes 178 (178.5 truncated) and 100 becomes 70; setStatusBarColor exists
            // only from Lollipop, hence the version check.
            red = (int) (red * 0.7);
            green = (int) (green * 0.7);
            blue = (int) (blue * 0.7);
            int statusBarColor = Color.rgb(red, green, blue);
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(statusBarColor);
        }

        to = getIntent().getIntExtra("to", 0);

        layoutBackgroundCover = (LinearLayout) findViewById(R.id.layoutBackgroundCover);

        // Diagonal gradient from the shop colour at the top-left to the colour returned by
        // design.lightenColor at the bottom-right.
        GradientDrawable gradientDrawable = new GradientDrawable(
                GradientDrawable.Orientation.TL_BR,
                new int[] {Color.parseColor(dataPref.getColor()), design.lightenColor(Color.parseColor(dataPref.getColor()))});

        // setBackground was added in Jelly Bean, so older versions need the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            layoutBackgroundCover.setBackgroundDrawable(gradientDrawable);
        } else {
            layoutBackgroundCover.setBackground(gradientDrawable);
        }

        editTextNama = (EditText) findViewById(R.id.editTextNama);
        editTextEmail = (EditText) findViewById(R.id.editTextEmail);
        editTextTelepon = (EditText) findViewById(R.id.editTextTelepon);
        editTextAlamat = (EditText) findViewById(R.id.editTextAlamat);
        editTextPassword1 = (EditText) findViewById(R.id.editTextPassword1);
        editTextPassword2 = (EditText) findViewById(R.id.editTextPassword2);

        buttonRegister = (Button) findViewById(R.id.buttonRegister);
        buttonRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                textNama = editTextNama.getText().toString();
                textEmail = editTextEmail.getText().toString();
                textAlamat = editTextAlamat.getText().toString();
                textTelepon = editTextTelepon.getText().toString();
                textPassword1 = editTextPassword1.getText().toString();
                textPassword2 = editTextPassword2.getText().toString();
                // Checks run in this order and stop at the first failure, which gets an error
                // message; fields further down keep whatever error they showed before. The limits
                // are strict, so a name needs at least 4 characters, an address 10, a phone number
                // 9 and a password 4.
                if (textNama.length() > 3) {
                    editTextNama.setError(null);
                    if (textAlamat.length() > 9) {
                        editTextAlamat.setError(null);
                        if (isValidEmail(textEmail)) {
                            editTextEmail.setError(null);
                            if (textTelepon.length() > 8) {
                                editTextTelepon.setError(null);
                                if (textPassword1.length() > 3) {
                                    editTextPassword1.setError(null);
                                    // Both password errors are cleared here, so a mismatch error
                                    // from an earlier tap disappears before the match is checked
                                    // again.
                                    editTextPassword2.setError(null);
                                    if (textPassword1.equals(textPassword2)) {
                                        editTextPassword2.setError(null);
                                        // hide keyboard
                                        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                        inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                                        // register
                                        new Register().execute();
                                    } else {
                                        editTextPassword2.setError("Password tidak sama");
                                    }
                                } else {
                                    editTextPassword1.setError("Password terlalu singkat");
                                }
                            } else {
                                editTextTelepon.setError("Nomor telepon tidak valid");
                            }
                        } else {
                            editTextEmail.setError("Email tidak valid");
                        }
                    } else {
                        editTextAlamat.setError("Masukkan alamat yang valid");
                    }
                } else {
                    editTextNama.setError("Tulis nama lengkap");
                }
            }
        });

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Returns false for null or empty input; otherwise it returns true only when the whole text
     * matches the platform's EMAIL_ADDRESS pattern, not just part of it.
     */
    public final static boolean isValidEmail(CharSequence target) {
        if (TextUtils.isEmpty(target)) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    /**
     * Posts the form snapshot to the registration endpoint behind a blocking progress dialog. The
     * result is the parsed JSON reply, or null when the request throws or the parser returns null.
     */
    class Register extends AsyncTask<String, String, JSONObject> {

        ProgressDialog progressDialog;
        JSONParser jsonParser = new JSONParser();

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(RegisterActivity.this);
            progressDialog.setMessage("Proses pendaftaran");
            // Not cancelable, so the user cannot tap again while the request runs; onPostExecute
            // is the only place it is dismissed.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected JSONObject doInBackground(String... strings) {


            try {
                HashMap<String, String> hashMap = new HashMap<>();
                // The shop id comes from dataPref.getUsername(), not from the form; the member's
                // own details come from the text fields copied in onClick.
                hashMap.put("username", dataPref.getUsername());
                hashMap.put("email", textEmail);
                hashMap.put("password", textPassword1);
                hashMap.put("telepon", textTelepon);
                hashMap.put("alamat", textAlamat);
                hashMap.put("nama", textNama);
                hashMap.put("versi", "20191121");
                JSONObject jsonObject = jsonParser.makeHttpRequest("https://shop-api.example/api/client_api_v2/member_register", "POST", hashMap);

                if (jsonObject != null) {
                    return jsonObject;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // A null result (network or parse failure) closes the dialog and tells the user.
            if (jsonObject != null) {

                try {
                    // getInt and getString throw JSONException for a missing key, which is caught
                    // below and only printed, so a reply without success or message shows nothing
                    // to the user.
                    int success = jsonObject.getInt("success");
                    String msg = jsonObject.getString("message");

                    if (success == 1) {

                        Toast.makeText(RegisterActivity.this, msg, Toast.LENGTH_LONG).show();

                        // If any of these four keys is missing, the success toast has already
                        // shown, but the member is not saved and no screen is opened.
                        String nama = jsonObject.getString("nama");
                        String kode = jsonObject.getString("kode");
                        String email = jsonObject.getString("email");
                        String telepon = jsonObject.getString("telepon");

                        dataPref.setMember(email, nama, kode, telepon, true);

                        // The default destination is the main screen; to == 2 switches it to the
                        // cart.
                        Intent intent = new Intent(RegisterActivity.this, MainFragmentActivity.class);
                        if (to == 2) {
                            intent = new Intent(RegisterActivity.this,KeranjangActivity.class);
                        }
                        // NEW_TASK with CLEAR_TASK starts the destination as the root of a fresh
                        // task, removing this form and earlier screens, so Back does not return to
                        // registration.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);

                    } else {

                        Toast.makeText(RegisterActivity.this, msg, Toast.LENGTH_LONG).show();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(RegisterActivity.this, "Tidak terhubung ke server. Coba lagi nanti.", Toast.LENGTH_LONG).show();
            }

        }
    }

}
