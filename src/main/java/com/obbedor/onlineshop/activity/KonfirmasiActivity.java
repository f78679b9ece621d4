/*
 * Sends a payment confirmation for an order. The button checks four fields, fills the shared data
 * map with the member's username, email and code and the typed order code, bank, account holder
 * and amount, then starts Konfirmasi. That task shows a progress dialog that cannot be cancelled,
 * posts the map off the main thread and toasts the server's message; the screen closes only when
 * the server reports success.
 */
package com.obbedor.onlineshop.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.obbedor.onlineshop.R;
import com.obbedor.onlineshop.app.DataPref;
import com.obbedor.onlineshop.helper.CustomActionBar;
import com.obbedor.onlineshop.helper.JSONParser;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Payment confirmation of an order: which bank, whose account and how much was transferred.
 */
public class KonfirmasiActivity extends AppCompatActivity {
    DataPref dataPref;
    EditText editTextKode, editTextBank, editTextNamaRekening, editTextJumlah;
    /**
     * Shared by the click handler and Konfirmasi: filled on the main thread before execute and
     * read in doInBackground. Each put replaces its key, so a second try sends the latest values.
     */
    HashMap<String, String> data = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_konfirmasi);
        dataPref = new DataPref(this);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(new CustomActionBar(this).setActionBar("Konfirmasi Pembayaran"));

        editTextKode = (EditText) findViewById(R.id.editTextKode);
        editTextBank = (EditText) findViewById(R.id.editTextBank);
        editTextNamaRekening = (EditText) findViewById(R.id.editTextNamaRekening);
        editTextJumlah = (EditText) findViewById(R.id.editTextJumlah);

        // From the status screen the order comes along; from the finish screen it is the order
        // just placed, which OrderActivity stored.
        String kodepesanan = getIntent().getStringExtra("kodepesanan");
        editTextKode.setText(kodepesanan != null ? kodepesanan : dataPref.getKode());

        LinearLayout layoutButtonKirim = (LinearLayout) findViewById(R.id.layoutButtonKirim);
        ((GradientDrawable) layoutButtonKirim.getBackground()).setColor(Color.parseColor(dataPref.getColor()));

        Button buttonKirim = (Button) findViewById(R.id.buttonKirim);
        buttonKirim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The || chain stops at the first empty field, so only that field is marked.
                // Example: with the bank empty, the order code's error is cleared, the bank is
                // marked, and holder and amount are left as they were.
                if (isEmpty(editTextKode, "Tulis kode pesanan") || isEmpty(editTextBank, "Tulis nama bank")
                        || isEmpty(editTextNamaRekening, "Tulis nama pemilik rekening")
                        || isEmpty(editTextJumlah, "Tulis jumlah transfer")) {
                    return;
                }
                data.put("username", dataPref.getUsername());
                data.put("email", dataPref.getMemberEmail());
                data.put("kode", dataPref.getMemberKode());
                data.put("kodepesanan", editTextKode.getText().toString());
                data.put("bank", editTextBank.getText().toString());
                data.put("nama_rekening", editTextNamaRekening.getText().toString());
                // The amount goes as typed text; it is not checked as a number here.
                data.put("jumlah", editTextJumlah.getText().toString());
                new Konfirmasi().execute();
            }
        });
    }

    /**
     * Checks the trimmed text but leaves the field as it is, so values are sent untrimmed. An
     * empty field is marked with the error and returns true; otherwise any old error is cleared
     * and it returns false.
     */
    boolean isEmpty(EditText editText, String error) {
        if (editText.getText().toString().trim().equals("")) {
            editText.setError(error);
            return true;
        }
        editText.setError(null);
        return false;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    class Konfirmasi extends AsyncTask<String, String, JSONObject> {
        ProgressDialog progressDialog;
        JSONParser jsonParser = new JSONParser();

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(KonfirmasiActivity.this);
            progressDialog.setMessage("Mengirim konfirmasi");
            // Back and outside taps cannot close the dialog, so the form stays covered until
            // onPostExecute dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected JSONObject doInBackground(String... strings) {
            try {
                return jsonParser.makeHttpRequest("https://shop-api.example/api/client_api_v2/konfirmasi", "POST", data);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            // Dismissed before the result is examined, so the no-reply and parse-error paths also
            // clear it.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (json == null) {
                Toast.makeText(KonfirmasiActivity.this, "Tidak terhubung ke server. Coba lagi nanti.", Toast.LENGTH_LONG).show();
                return;
            }
            try {
                int success = json.getInt("success");
                String msg = json.getString("message");
                // The server's message shows whether it accepted or not; only success closes the
                // screen.
                Toast.makeText(KonfirmasiActivity.this, msg, Toast.LENGTH_LONG).show();
                if (success == 1) {
                    finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
