/*
 * Collects the recipient's address, optional dropship details and a courier service for an order
 * whose weight arrives as the "berat" extra, then forwards all of it to OrderActivity. The courier
 * services come from CekOngkirActivity.GetOngkir for the typed city. The screen remembers that
 * city in destination and keeps the returned service objects in ongkirItems, row for row with the
 * spinner. "Lanjut" validates the fields and refuses to go on unless the current city still equals
 * the quoted one; lanjut then copies the chosen service and the incoming voucher extras into the
 * next intent.
 */
package com.obbedor.onlineshop.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.obbedor.onlineshop.R;
import com.obbedor.onlineshop.app.DataPref;
import com.obbedor.onlineshop.helper.CustomActionBar;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * The shipping address and the courier service of an order of physical goods; "Lanjut" hands
 * them, with the cart's voucher, on to OrderActivity.
 */
public class PengirimanActivity extends AppCompatActivity {
    DataPref dataPref;
    EditText editTextNama, editTextTelepon, editTextAlamat, editTextKecamatan, editTextKota, editTextProvinsi,
            editTextKodepos, editTextKeterangan, editTextDropshipNama, editTextDropshipKeterangan;
    CheckBox checkBoxDropship;
    Spinner spinnerKurir;
    /**
     * One JSON service object per spinner row. lanjut picks the entry at the spinner's selected
     * position, so the list and the rows must keep the same order and length.
     */
    ArrayList<JSONObject> ongkirItems = new ArrayList<JSONObject>();
    /**
     * Weight passed in from the previous screen, 0 if the extra is absent; it is sent with every
     * quote and forwarded as "weight".
     */
    int berat;
    /**
     * The city text at the time of the last returned quote; it stays null until a quote comes
     * back.
     */
    String destination;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pengiriman);
        dataPref = new DataPref(this);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(new CustomActionBar(this).setActionBar("Pengiriman"));

        berat = getIntent().getIntExtra("berat", 0);

        editTextNama = (EditText) findViewById(R.id.editTextNama);
        editTextTelepon = (EditText) findViewById(R.id.editTextTelepon);
        editTextAlamat = (EditText) findViewById(R.id.editTextAlamat);
        editTextKecamatan = (EditText) findViewById(R.id.editTextKecamatan);
        editTextKota = (EditText) findViewById(R.id.editTextKota);
        editTextProvinsi = (EditText) findViewById(R.id.editTextProvinsi);
        editTextKodepos = (EditText) findViewById(R.id.editTextKodepos);
        editTextKeterangan = (EditText) findViewById(R.id.editTextKeterangan);
        editTextDropshipNama = (EditText) findViewById(R.id.editTextDropshipNama);
        editTextDropshipKeterangan = (EditText) findViewById(R.id.editTextDropshipKeterangan);
        checkBoxDropship = (CheckBox) findViewById(R.id.checkBoxDropship);
        spinnerKurir = (Spinner) findViewById(R.id.spinnerKurir);

        // Prefilled from the member's stored profile; both fields stay editable.
        editTextNama.setText(dataPref.getMemberNama());
        editTextTelepon.setText(dataPref.getMemberTelepon());

        final LinearLayout layoutDropship = (LinearLayout) findViewById(R.id.layoutDropship);
        checkBoxDropship.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Only hides the dropship fields. Their text is kept, and lanjut still forwards it
                // whether or not the box is checked.
                layoutDropship.setVisibility(b ? View.VISIBLE : View.GONE);
            }
        });

        Button buttonCekOngkir = (Button) findViewById(R.id.buttonCekOngkir);
        buttonCekOngkir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Captured at click time, so destination records the city that was actually quoted
                // even if the field changes while the request runs.
                final String tujuan = editTextKota.getText().toString();
                // The task's two parameters are the city and the weight, both as text.
                new CekOngkirActivity.GetOngkir(PengirimanActivity.this) {
                    @Override
                    void onOngkir(ArrayList<String> rows) {
                        // The services belong to this destination; changing the city asks again.
                        destination = tujuan;
                        PengirimanActivity.this.ongkirItems = ongkirItems;
                        spinnerKurir.setAdapter(new ArrayAdapter<String>(PengirimanActivity.this, R.layout.spinner_small, rows));
                    }
                }.execute(tujuan, String.valueOf(berat));
            }
        });

        // Tints the button's rounded background with the shop color that the main screen stored
        // from the settings. The cast relies on the layout giving this view a GradientDrawable
        // background.
        LinearLayout layoutButtonLanjut = (LinearLayout) findViewById(R.id.layoutButtonLanjut);
        ((GradientDrawable) layoutButtonLanjut.getBackground()).setColor(Color.parseColor(dataPref.getColor()));

        Button buttonLanjut = (Button) findViewById(R.id.buttonLanjut);
        buttonLanjut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checked in this order. The first blank field, where spaces alone count as blank,
                // gets the error and the focus, and the click stops there.
                for (EditText editText : new EditText[]{editTextNama, editTextTelepon, editTextAlamat, editTextKecamatan,
                        editTextKota, editTextProvinsi, editTextKodepos}) {
                    if (editText.getText().toString().trim().equals("")) {
                        editText.setError("Wajib diisi");
                        editText.requestFocus();
                        return;
                    }
                }
                // The dropship name is required only while the box is checked; the dropship note
                // is always optional.
                if (checkBoxDropship.isChecked() && editTextDropshipNama.getText().toString().trim().equals("")) {
                    editTextDropshipNama.setError("Wajib diisi");
                    return;
                }
                // The comparison is exact and untrimmed. A quote for "Bandung" stops matching once
                // the field reads "Bandung " or "bandung", and the cost has to be checked again.
                if (ongkirItems.isEmpty() || !editTextKota.getText().toString().equals(destination)) {
                    Toast.makeText(PengirimanActivity.this, "Pilih layanan pengiriman", Toast.LENGTH_LONG).show();
                    return;
                }
                try {
                    // A JSONException from a missing key in the service object is only printed, so
                    // no screen opens.
                    lanjut(ongkirItems.get(spinnerKurir.getSelectedItemPosition()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    void lanjut(JSONObject ongkir) throws JSONException {
        Intent i = getIntent();
        Intent intent = new Intent(PengirimanActivity.this, OrderActivity.class);
        // Joins courier and service with a space; for example, "abc" and "REG" give "abc REG".
        intent.putExtra("ongkir_name", ongkir.getString("kurir") + " " + ongkir.getString("layanan"));
        intent.putExtra("ongkir_price", ongkir.getString("harga"));
        intent.putExtra("nama", editTextNama.getText().toString());
        intent.putExtra("telepon", editTextTelepon.getText().toString());
        intent.putExtra("alamat", editTextAlamat.getText().toString());
        intent.putExtra("kodepos", editTextKodepos.getText().toString());
        intent.putExtra("kecamatan", editTextKecamatan.getText().toString());
        intent.putExtra("kota", editTextKota.getText().toString());
        intent.putExtra("provinsi", editTextProvinsi.getText().toString());
        intent.putExtra("destination", destination);
        intent.putExtra("kurir", ongkir.getString("kurir"));
        // The same price goes out under both "ongkir_price" and "ongkir".
        intent.putExtra("ongkir", ongkir.getString("harga"));
        intent.putExtra("weight", String.valueOf(berat));
        intent.putExtra("keterangan", editTextKeterangan.getText().toString());
        // The voucher extras are copied as they arrived; any that the previous screen did not send
        // arrive here as null.
        intent.putExtra("idvoucher", i.getStringExtra("idvoucher"));
        intent.putExtra("jenisvoucher", i.getStringExtra("jenisvoucher"));
        intent.putExtra("besarvoucher", i.getStringExtra("besarvoucher"));
        intent.putExtra("minimal", i.getStringExtra("minimal"));
        // Only the voucher path of the cart sends maksimal; "0" means no cap.
        intent.putExtra("maksimal", i.hasExtra("maksimal") ? i.getStringExtra("maksimal") : "0");
        intent.putExtra("dropship", checkBoxDropship.isChecked() ? "1" : "0");
        intent.putExtra("dropship_nama", editTextDropshipNama.getText().toString());
        intent.putExtra("dropship_keterangan", editTextDropshipKeterangan.getText().toString());
        // The four location fields are always sent as empty strings from this screen.
        intent.putExtra("latitude", "");
        intent.putExtra("longitude", "");
        intent.putExtra("lokasi", "");
        intent.putExtra("jarak", "");
        startActivity(intent);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow closes the screen. Every item, matched or not, is reported as handled.
            finish();
        }
        return true;
    }
}
