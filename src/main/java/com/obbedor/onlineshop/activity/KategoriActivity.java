/*
 * Lists the products of one category. onCreate sends the stored username and the "idkategori"
 * extra to GetBarang and titles the bar with the "nama" extra. GetBarang is static so other
 * screens can hand it their own list and parameters. It posts the map off the main thread, builds
 * one BarangItem per product for BarangAdapter, and on a tap copies that product's JSON fields as
 * string extras into an intent for BarangActivity. No reply, or a refusal, ends in a toast.
 */
package com.obbedor.onlineshop.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.obbedor.onlineshop.R;
import com.obbedor.onlineshop.adapter.BarangAdapter;
import com.obbedor.onlineshop.app.DataPref;
import com.obbedor.onlineshop.helper.CustomActionBar;
import com.obbedor.onlineshop.helper.JSONParser;
import com.obbedor.onlineshop.model.BarangItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * The products of one category; a tap opens the product.
 */
public class KategoriActivity extends AppCompatActivity {
    DataPref dataPref;
    ListView listViewBarang;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kategori);
        dataPref = new DataPref(this);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(new CustomActionBar(this).setActionBar(getIntent().getStringExtra("nama")));

        listViewBarang = (ListView) findViewById(R.id.listViewBarang);

        HashMap<String, String> data = new HashMap<>();
        data.put("username", dataPref.getUsername());
        data.put("idkategori", getIntent().getStringExtra("idkategori"));
        // A new task per load, since an AsyncTask runs only once.
        new GetBarang(this, listViewBarang).execute(data);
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
     * Asks get_product with the given params and shows the products in the list through
     * BarangAdapter; a tap on a row opens that product. The main screen and the search use it too.
     */
    static class GetBarang extends AsyncTask<HashMap<String, String>, String, JSONObject> {
        JSONParser jsonParser = new JSONParser();
        Activity activity;
        ListView listView;

        GetBarang(Activity activity, ListView listView) {
            this.activity = activity;
            this.listView = listView;
        }

        @Override
        protected JSONObject doInBackground(HashMap<String, String>... params) {
            try {
                // Only the first map is sent; the caller decides whether it filters by category
                // ("idkategori") or by name ("q").
                return jsonParser.makeHttpRequest("https://app.storefront.example/api/client_api_v2/get_product", "POST", params[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // null stands for any failure and becomes the "not connected" toast.
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            if (json == null) {
                Toast.makeText(activity, "Tidak terhubung ke server. Coba lagi nanti.", Toast.LENGTH_LONG).show();
                return;
            }
            try {
                int success = json.getInt("success");
                String msg = json.getString("message");

                if (success == 1) {
                    // Final so the click listener can reach the array after onPostExecute returns.
                    final ArrayList<BarangItem> barangItems = new ArrayList<BarangItem>();
                    final JSONArray jsonArray = json.getJSONArray("barang");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject j = jsonArray.getJSONObject(i);
                        BarangItem barangItem = new BarangItem();
                        barangItem.setIdbarang(j.getString("idbarang"));
                        barangItem.setNama(j.getString("nama"));
                        barangItem.setHarga(j.getString("harga"));
                        // Every field is read with getString, so a product lacking any of these
                        // six keys throws; the list is then never set and only the stack trace is
                        // printed.
                        barangItem.setHarga_lama(j.getString("harga_lama"));
                        barangItem.setDiskon(j.getString("diskon"));
                        barangItem.setGambar(j.getString("gambar"));
                        barangItems.add(barangItem);
                    }
                    // Adapter positions match jsonArray indexes because items are added in array
                    // order with none skipped; the click listener relies on this to find a row's
                    // JSON.
                    listView.setAdapter(new BarangAdapter(activity, barangItems));
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            // Every field of the row goes on, so BarangActivity shows the product at once.
                            Intent intent = new Intent(activity, BarangActivity.class);
                            try {
                                JSONObject j = jsonArray.getJSONObject(i);
                                // Example: a row {"idbarang":7,"nama":"Kaos"} gives extras
                                // idbarang "7" and nama "Kaos"; numbers and JSON null arrive as
                                // their text forms, such as "null".
                                for (Iterator<String> keys = j.keys(); keys.hasNext(); ) {
                                    String key = keys.next();
                                    intent.putExtra(key, j.getString(key));
                                }
                            } catch (JSONException e) {
                                // A failed read still starts BarangActivity with the extras copied
                                // before it.
                                e.printStackTrace();
                            }
                            activity.startActivity(intent);
                        }
                    });
                } else {
                    // The server's own message is shown when it refuses.
                    Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
