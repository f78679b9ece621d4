/*
 * Looks up shipping costs. The button clears the list and starts a GetOngkir with the destination
 * and weight text as typed, and its anonymous subclass's onOngkir puts the finished rows into
 * listViewOngkir. GetOngkir posts to get_ongkir off the main thread, turns each returned service
 * into a row priced through Rupiah and passes the rows to onOngkir; no reply or a refusal ends in
 * a toast instead.
 */
package com.obbedor.onlineshop.activity;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.obbedor.onlineshop.R;
import com.obbedor.onlineshop.app.DataPref;
import com.obbedor.onlineshop.helper.CustomActionBar;
import com.obbedor.onlineshop.helper.JSONParser;
import com.obbedor.onlineshop.helper.Rupiah;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Shipping costs: the couriers' services and prices for a destination and a weight.
 */
public class CekOngkirActivity extends AppCompatActivity {
    DataPref dataPref;
    EditText editTextTujuan, editTextBerat;
    ListView listViewOngkir;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cek_ongkir);
        dataPref = new DataPref(this);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(new CustomActionBar(this).setActionBar("Cek Ongkos Kirim"));

        editTextTujuan = (EditText) findViewById(R.id.editTextTujuan);
        editTextBerat = (EditText) findViewById(R.id.editTextBerat);
        listViewOngkir = (ListView) findViewById(R.id.listViewOngkir);

        Button buttonCek = (Button) findViewById(R.id.buttonCek);
        buttonCek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The old rows go before the request, so a failed lookup leaves the list empty
                // instead of showing the previous destination's prices.
                listViewOngkir.setAdapter(null);
                // onOngkir is overridden here because GetOngkir is static and holds only an
                // Activity, not this screen's list.
                new GetOngkir(CekOngkirActivity.this) {
                    @Override
                    void onOngkir(ArrayList<String> rows) {
                        listViewOngkir.setAdapter(new ArrayAdapter<String>(CekOngkirActivity.this, android.R.layout.simple_list_item_1, rows));
                    }
                }.execute(editTextTujuan.getText().toString(), editTextBerat.getText().toString());
            }
        });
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

    /**
     * Asks get_ongkir for strings[0] (destination) and strings[1] (weight in grams). The services
     * are kept in ongkirItems and handed on as "KURIR LAYANAN - Rp harga" rows; a refusal is
     * shown as the server's message.
     */
    static class GetOngkir extends AsyncTask<String, String, JSONObject> {
        /**
         * One parser per task; an AsyncTask can run only once, so each lookup builds a new
         * GetOngkir.
         */
        JSONParser jsonParser = new JSONParser();
        Activity activity;
        /**
         * Filled in onPostExecute in server order, so index i here matches row i handed to
         * onOngkir.
         */
        ArrayList<JSONObject> ongkirItems = new ArrayList<JSONObject>();

        GetOngkir(Activity activity) {
            this.activity = activity;
        }

        /**
         * Empty hook that receives the rows on success; a subclass overrides it to display them.
         */
        void onOngkir(ArrayList<String> rows) {
        }

        @Override
        protected JSONObject doInBackground(String... strings) {
            try {
                HashMap<String, String> data = new HashMap<>();
                // DataPref is built from the activity on the background thread; every request
                // carries the stored username.
                data.put("username", new DataPref(activity).getUsername());
                data.put("destination", strings[0]);
                data.put("berat", strings[1]);
                return jsonParser.makeHttpRequest("https://os.storefront.example/api/client_api_v2/get_ongkir", "POST", data);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // null stands for any failure, including a missing strings element, since the catch
            // takes every Exception; onPostExecute turns it into the "not connected" toast.
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            if (json == null) {
                Toast.makeText(activity, "Tidak terhubung ke server. Coba lagi nanti.", Toast.LENGTH_LONG).show();
                return;
            }
            try {
                // getInt and getString throw JSONException on a missing key, which is only
                // printed; a reply without "message" therefore shows nothing even when success is
                // 1.
                int success = json.getInt("success");
                String msg = json.getString("message");

                if (success == 1) {
                    Rupiah rupiah = new Rupiah();
                    ArrayList<String> rows = new ArrayList<String>();
                    JSONArray jsonArray = json.getJSONArray("ongkir");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject j = jsonArray.getJSONObject(i);
                        ongkirItems.add(j);
                        // Example: kurir "X", layanan "REG" and harga "15000" give "X REG - "
                        // followed by whatever Rupiah.toRupiah makes of "15000".
                        rows.add(j.getString("kurir") + " " + j.getString("layanan") + " - " + rupiah.toRupiah(j.getString("harga")));
                    }
                    onOngkir(rows);
                } else {
                    Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
