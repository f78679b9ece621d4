/*
 * Loads the shop's reviews once when the screen is created and lists them. GetTestimoni posts the
 * stored username, turns each entry of the "testimoni" array into a PesananItem and hands the new
 * list to TestimoniAdapter. A failed request, or a reply whose success is not 1, ends in a toast
 * instead.
 */
package com.obbedor.onlineshop.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.obbedor.onlineshop.R;
import com.obbedor.onlineshop.adapter.TestimoniAdapter;
import com.obbedor.onlineshop.app.DataPref;
import com.obbedor.onlineshop.helper.CustomActionBar;
import com.obbedor.onlineshop.helper.JSONParser;
import com.obbedor.onlineshop.model.PesananItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * The reviews that members left on their orders.
 */
public class TestimoniActivity extends AppCompatActivity {
    /**
     * Supplies the username that the request sends.
     */
    DataPref dataPref;
    ListView listViewTestimoni;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_testimoni);
        dataPref = new DataPref(this);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(new CustomActionBar(this).setActionBar("Testimoni"));

        listViewTestimoni = (ListView) findViewById(R.id.listViewTestimoni);
        // Started once per creation; resuming the screen does not reload the list.
        new GetTestimoni().execute();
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

    class GetTestimoni extends AsyncTask<String, String, JSONObject> {
        JSONParser jsonParser = new JSONParser();

        @Override
        protected JSONObject doInBackground(String... strings) {
            try {
                HashMap<String, String> data = new HashMap<>();
                data.put("username", dataPref.getUsername());
                // Any exception during the request is printed and becomes a null result, which
                // onPostExecute reports as no connection.
                return jsonParser.makeHttpRequest("https://app.storefront.example/api/client_api_v2/get_testimoni", "POST", data);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            if (json == null) {
                Toast.makeText(TestimoniActivity.this, "Tidak terhubung ke server. Coba lagi nanti.", Toast.LENGTH_LONG).show();
                return;
            }
            try {
                int success = json.getInt("success");
                // Read before success is checked, so a reply without message lands in the
                // JSONException handler.
                String msg = json.getString("message");

                if (success == 1) {
                    // A fresh list on every load. Reviews are held in the order model PesananItem,
                    // with only the five fields below set.
                    ArrayList<PesananItem> testimoniItems = new ArrayList<PesananItem>();
                    JSONArray jsonArray = json.getJSONArray("testimoni");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject j = jsonArray.getJSONObject(i);
                        PesananItem item = new PesananItem();
                        item.setNama(j.getString("nama"));
                        item.setReview(j.getString("review"));
                        item.setReview_waktu(j.getString("review_waktu"));
                        item.setStatus(j.getString("status"));
                        // Every field, rating included, is read as a string. A missing key ends
                        // the loop in the catch, and no list is shown.
                        item.setRating(j.getString("rating"));
                        testimoniItems.add(item);
                    }
                    // With an empty array, the adapter gets an empty list and the view shows no
                    // rows.
                    listViewTestimoni.setAdapter(new TestimoniAdapter(TestimoniActivity.this, testimoniItems));
                } else {
                    Toast.makeText(TestimoniActivity.this, msg, Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
