/*
 * Loads the shop's vouchers for the logged-in member and lets the member pick one, handing its
 * code back to the screen that started this one. onCreate wires the list tap and then starts
 * GetVoucherList, which posts the username from DataPref in the background and, on the main
 * thread, fills the list with one row per voucher. The codes are kept in kodeVouchers in the same
 * order as the rows, which is what lets a tapped position be turned back into a code. A pick ends
 * the screen with RESULT_OK and the code in the "kodevoucher" extra.
 */
package com.obbedor.onlineshop.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.obbedor.onlineshop.R;
import com.obbedor.onlineshop.app.DataPref;
import com.obbedor.onlineshop.helper.CustomActionBar;
import com.obbedor.onlineshop.helper.JSONParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * The shop's vouchers; a tap hands the chosen code back to the cart.
 */
public class VoucherActivity extends AppCompatActivity {
    /**
     * Supplies the username that the voucher request is made for.
     */
    DataPref dataPref;
    ListView listViewVoucher;
    /**
     * Codes in the same order as the list rows, filled by onPostExecute, so a row position is also
     * an index here.
     */
    ArrayList<String> kodeVouchers = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voucher);
        dataPref = new DataPref(this);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(new CustomActionBar(this).setActionBar("Pilih Voucher"));

        listViewVoucher = (ListView) findViewById(R.id.listViewVoucher);
        listViewVoucher.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent();
                // Position i is valid here because each voucher adds its code and its row in the
                // same loop pass.
                intent.putExtra("kodevoucher", kodeVouchers.get(i));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        // Started only after the tap listener is set; the list stays empty until the reply
        // arrives.
        new GetVoucherList().execute();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context is what lets the Calligraphy default font apply to this
        // screen's views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the screen without a result; every item is reported as handled
        // because true is returned whatever was tapped.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    /**
     * Runs the request off the main thread; onPostExecute then runs on the main thread, where it
     * may touch the list and show toasts.
     */
    class GetVoucherList extends AsyncTask<String, String, JSONObject> {
        JSONParser jsonParser = new JSONParser();

        @Override
        protected JSONObject doInBackground(String... strings) {
            try {
                HashMap<String, String> data = new HashMap<>();
                data.put("username", dataPref.getUsername());
                // makeHttpRequest already turns network, status and parse failures into null,
                // which reaches onPostExecute as a failed connection.
                return jsonParser.makeHttpRequest("https://os.storefront.example/api/client_api_v2/get_voucher_list", "POST", data);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            // A null reply means no usable answer from the server, so only the connection toast is
            // shown and the list stays empty.
            if (json == null) {
                Toast.makeText(VoucherActivity.this, "Tidak terhubung ke server. Coba lagi nanti.", Toast.LENGTH_LONG).show();
                return;
            }
            try {
                // A missing "success" or "message" key throws JSONException, caught below, so a
                // malformed reply leaves the list empty with no toast.
                int success = json.getInt("success");
                String msg = json.getString("message");

                // Only success 1 fills the list; any other value shows the server's message
                // instead.
                if (success == 1) {
                    ArrayList<String> rows = new ArrayList<String>();
                    JSONArray jsonArray = json.getJSONArray("voucher");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject j = jsonArray.getJSONObject(i);
                        kodeVouchers.add(j.getString("kodevoucher"));
                        // Each row shows the code on its first line and the description on its
                        // second, in the one-text list item used below.
                        rows.add(j.getString("kodevoucher") + "\n" + j.getString("keterangan"));
                    }
                    // The adapter is set once, after every voucher has been read, so the rows and
                    // kodeVouchers line up.
                    listViewVoucher.setAdapter(new ArrayAdapter<String>(VoucherActivity.this, android.R.layout.simple_list_item_1, rows));
                } else {
                    Toast.makeText(VoucherActivity.this, msg, Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
