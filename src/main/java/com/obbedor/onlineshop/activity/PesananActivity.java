/*
 * Lists the member's orders one page at a time: GetPesanan POSTs the username, member code, email
 * and page number, appends the returned rows to pesananItems and shows them through
 * PesananAdapter. Scrolling to the end asks for the next page, and a swipe drops the list and
 * adapter and starts again at page 1. Tapping a row opens CekStatusActivity for that order code.
 * The fields page, pages, loadingMore and retries are shared by the listeners and every task
 * instance. All of them are touched only on the main thread, never in doInBackground.
 */
package com.obbedor.onlineshop.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.obbedor.onlineshop.R;
import com.obbedor.onlineshop.adapter.PesananAdapter;
import com.obbedor.onlineshop.app.DataPref;
import com.obbedor.onlineshop.helper.CustomActionBar;
import com.obbedor.onlineshop.helper.JSONParser;
import com.obbedor.onlineshop.model.PesananItem;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class PesananActivity extends AppCompatActivity {
    boolean loadingMore = false;
    /**
     * page is the next page to request and advances only after a successful response. pages stays
     * 0 until the first response sets it, so 1 <= 0 keeps the scroll listener idle until then.
     */
    int page = 1, pages;
    // Requests in a row that got no response; a few are retried, then the user is told.
    int retries = 0;
    /**
     * New rows are appended to this list in place, and the adapter is handed this same list.
     */
    ArrayList<PesananItem> pesananItems = new ArrayList<PesananItem>();

    ListView listViewPesanan;

    PesananAdapter pesananAdapter;

    LinearLayout layoutLoading;

    SwipeRefreshLayout swipeRefreshLayoutListViewPesanan;
    DataPref dataPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath(getString(R.string.font_default))
                .setFontAttrId(R.attr.fontPath)
                .build()
        );

        setContentView(R.layout.activity_pesanan);

        dataPref = new DataPref(this);

        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(dataPref.getColor())));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setTitle("Pesanan");

        CustomActionBar cab = new CustomActionBar(this);
        getSupportActionBar().setTitle(cab.setActionBar("Pesanan"));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int initialColor = Color.parseColor(dataPref.getColor());
            int r = Color.red(initialColor);
            int g = Color.green(initialColor);
            int b = Color.blue(initialColor);

            // darken the action bar color to 70% for the status bar
            r = (int) (r * 0.7);
            g = (int) (g * 0.7);
            b = (int) (b * 0.7);

            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.rgb(r, g, b));
        }


        listViewPesanan = (ListView) findViewById(R.id.listViewPesanan);

        layoutLoading = (LinearLayout) findViewById(R.id.layoutLoading);

        swipeRefreshLayoutListViewPesanan = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayoutListViewPesanan);


        listViewPesanan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(PesananActivity.this, CekStatusActivity.class);

                // The row is read from the adapter that shows it, since a refresh replaces
                // pesananItems before its response arrives.
                PesananItem item = (PesananItem) adapterView.getItemAtPosition(i);
                intent.putExtra("kodepesanan", item.getKodepesanan());

                // Each flag extra is added only when the row's value is exactly "1"; otherwise it
                // is left out, not set to false.
                if (item.getKonfirmasi().equals("1")) {
                    intent.putExtra("konfirmasi", true);
                }

                if (item.getPrint().equals("1")) {
                    intent.putExtra("print", true);
                }

                startActivity(intent);
            }
        });

        listViewPesanan.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItems) {
                // The end counts as reached when the last visible row is the last row; an empty
                // list also counts, since 0 + 0 == 0. loadingMore blocks a second request while
                // one is running, because onScroll fires many times in one scroll. With pages = 3,
                // pages 1 to 3 are fetched, page becomes 4, and 4 <= 3 stops further requests.
                if (((firstVisibleItem + visibleItemCount) == totalItems) && (loadingMore == false) && (page <= pages)) {
                    new GetPesanan().execute(String.valueOf(page));
                }
            }
        });

        new GetPesanan().execute(String.valueOf(page));

        swipeRefreshLayoutListViewPesanan.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Setting the adapter to null makes the next successful response build a new
                // adapter on the new list, starting again from page 1.
                pesananItems = new ArrayList<PesananItem>();
                pesananAdapter = null;
                page = 1;
                new GetPesanan().execute(String.valueOf(page));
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

    class GetPesanan extends AsyncTask<String, String, JSONObject> {
        JSONParser jsonParser = new JSONParser();

        @Override
        protected void onPreExecute() {
            // execute() runs onPreExecute at once on the calling main thread, so loadingMore is
            // already true before the next onScroll can check it.
            loadingMore = true;

            if (!swipeRefreshLayoutListViewPesanan.isRefreshing()) {
                swipeRefreshLayoutListViewPesanan.setRefreshing(true);
            }
        }

        @Override
        protected JSONObject doInBackground(String... strings) {
            try {
                HashMap<String, String> data = new HashMap<>();
                data.put("username", dataPref.getUsername());
                data.put("kode", dataPref.getMemberKode());
                data.put("email", dataPref.getMemberEmail());
                // The page number arrives as the string passed to execute and is sent as parameter
                // p.
                data.put("p", strings[0]);

                return jsonParser.makeHttpRequest("https://os.appbuilder.example/api/client_api_v2/get_pesanan", "POST", data);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            // loadingMore and the spinner are reset before the result is checked. A failed or
            // malformed response leaves page unchanged, so the next scroll to the end asks for the
            // same page again.
            loadingMore = false;

            if (swipeRefreshLayoutListViewPesanan.isRefreshing()) {
                swipeRefreshLayoutListViewPesanan.setRefreshing(false);
            }

            if (json != null) {
                retries = 0;
                try {
                    int success = json.getInt("success");
                    String msg = json.getString("message");

                    if (success == 1) {
                        // pages is read again on every successful page, so the stop condition
                        // follows the server's latest total.
                        pages = json.getInt("pages");

                        PesananItem pesananItem = new PesananItem();
                        JSONArray jsonArray = json.getJSONArray("pesanan");

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject j = jsonArray.getJSONObject(i);

                            pesananItem = new PesananItem();
                            pesananItem.setIdpesanan(j.getString("idpesanan"));
                            pesananItem.setKodepesanan(j.getString("kodepesanan"));
                            pesananItem.setAlamat(j.getString("alamat"));
                            pesananItem.setWaktu(j.getString("waktu"));
                            pesananItem.setStatus(j.getString("status"));
                            pesananItem.setKonfirmasi(j.getString("konfirmasi"));
                            pesananItem.setNama(j.getString("nama"));
                            pesananItem.setPrint(j.getString("print"));

                            pesananItems.add(pesananItem);
                        }

                        // The first successful response after start or refresh creates the
                        // adapter; later pages hand it the same list and notify it so the new rows
                        // appear.
                        if (pesananAdapter == null) {
                            pesananAdapter = new PesananAdapter(PesananActivity.this, pesananItems);
                            listViewPesanan.setAdapter(pesananAdapter);
                        } else {
                            pesananAdapter.setPesanan(pesananItems);
                            pesananAdapter.notifyDataSetChanged();
                        }

                        page += 1;
                    } else {
                        Toast.makeText(PesananActivity.this, msg, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (++retries < 3) {
                // A null result, from a network or parse failure, retries the same page at once,
                // up to three attempts in all.
                new GetPesanan().execute(String.valueOf(page));
            } else {
                retries = 0;
                Toast.makeText(PesananActivity.this, "Tidak terhubung ke server. Coba lagi nanti.", Toast.LENGTH_LONG).show();
            }
        }
    }
}
