/*
 * Fetches the shop's settings when the screen is created and stores them in DataPref. Only when
 * that succeeds does it start the two loads that fill the screen: GetKategori for the category
 * grid and KategoriActivity.GetBarang for the product list. kategoriItems is shared state:
 * GetKategori refills it, and both the grid and the category dialog turn a tapped position back
 * into an item through it. The options menu is rebuilt from the NotificationPref flags and the
 * stored chat setting each time the screen resumes and again after the settings arrive.
 */
package com.obbedor.onlineshop.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.obbedor.onlineshop.R;
import com.obbedor.onlineshop.adapter.KategoriAdapter;
import com.obbedor.onlineshop.adapter.MainKategoriAdapter;
import com.obbedor.onlineshop.app.DataPref;
import com.obbedor.onlineshop.app.NotificationPref;
import com.obbedor.onlineshop.helper.CustomActionBar;
import com.obbedor.onlineshop.helper.JSONParser;
import com.obbedor.onlineshop.model.KategoriItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * The start screen: loads the shop's settings, then shows its categories and products, with the
 * options menu leading to the other screens.
 */
public class MainFragmentActivity extends AppCompatActivity {
    /**
     * Holds the username and the settings that GetSetting stores; the menu and every background
     * load read them back from here.
     */
    DataPref dataPref;
    NotificationPref notificationPref;
    GridView gridViewKategori;
    ListView listViewBarang;
    /**
     * Filled in place by GetKategori and handed to both category adapters, so a tapped position i
     * indexes straight into it; until the first load finishes it is empty.
     */
    ArrayList<KategoriItem> kategoriItems = new ArrayList<KategoriItem>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        dataPref = new DataPref(this);
        notificationPref = new NotificationPref(this);
        // The shop this app is built for; every request and page names it.
        dataPref.setUsername(getString(R.string.username));

        // Shows the app name until GetSetting replaces it with the shop name from the server.
        getSupportActionBar().setTitle(new CustomActionBar(this).setActionBar(getString(R.string.app_name)));

        gridViewKategori = (GridView) findViewById(R.id.gridViewKategori);
        listViewBarang = (ListView) findViewById(R.id.listViewBarang);

        gridViewKategori.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                openKategori(kategoriItems.get(i));
            }
        });

        // Must run after the username is stored above, because its request body reads the username
        // back from DataPref.
        new GetSetting().execute();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the context for the Calligraphy font library so this screen's text uses its
        // configured fonts.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The notification marks follow flags that pushes set while the screen was away.
        supportInvalidateOptionsMenu();
    }

    /**
     * The opened screen gets the category's id and name under the extra keys "idkategori" and
     * "nama".
     */
    void openKategori(KategoriItem item) {
        Intent intent = new Intent(MainFragmentActivity.this, KategoriActivity.class);
        intent.putExtra("idkategori", item.getIdkategori());
        intent.putExtra("nama", item.getNama());
        startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // A dot marks the items whose pushes have not been read yet.
        menu.findItem(R.id.action_notifikasi).setTitle(notificationPref.getPrefNotification() ? "Notifikasi •" : "Notifikasi");
        menu.findItem(R.id.action_chat).setTitle(notificationPref.getPrefChat() ? "Chat •" : "Chat");
        // The chat entry is hidden while the stored menuchat value is 0. Before the first settings
        // load, it follows whatever value DataPref already holds.
        menu.findItem(R.id.action_chat).setVisible(dataPref.getMenuChat() != 0);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Stays null for the category item, which opens a dialog instead, and for any id not
        // listed, so no screen is started for those.
        Class<?> screen = null;
        switch (item.getItemId()) {
            case R.id.action_cart:
                screen = KeranjangActivity.class;
                break;
            case R.id.action_cari:
                screen = CariActivity.class;
                break;
            case R.id.action_scan:
                screen = QRScannerActivity.class;
                break;
            case R.id.action_kategori:
                showKategori();
                break;
            case R.id.action_notifikasi:
                screen = PemberitahuanActivity.class;
                break;
            case R.id.action_chat:
                screen = ChatActivity.class;
                break;
            case R.id.action_akun:
                screen = AccountActivity.class;
                break;
            case R.id.action_hubungi:
                screen = HubungiActivity.class;
                break;
            case R.id.action_tentang:
                screen = TentangActivity.class;
                break;
        }
        if (screen != null) {
            startActivity(new Intent(MainFragmentActivity.this, screen));
        }
        // Reports every item as handled, whether or not it matched a case.
        return true;
    }

    /**
     * Lists the same kategoriItems as the grid; if the categories have not loaded yet, the dialog
     * opens with no entries.
     */
    void showKategori() {
        new AlertDialog.Builder(MainFragmentActivity.this)
                .setTitle("Kategori")
                .setAdapter(new KategoriAdapter(MainFragmentActivity.this, kategoriItems), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        openKategori(kategoriItems.get(i));
                    }
                })
                .show();
    }

    class GetSetting extends AsyncTask<String, String, JSONObject> {
        JSONParser jsonParser = new JSONParser();

        @Override
        protected JSONObject doInBackground(String... strings) {
            try {
                HashMap<String, String> data = new HashMap<>();
                data.put("username", dataPref.getUsername());
                // Sends the stored username as the only POST field. Any exception, from the
                // network or from parsing, is printed and becomes a null result.
                return jsonParser.makeHttpRequest("https://app.storefront.example/api/client_api_v2/get_setting", "POST", data);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            // A null result means the request failed, so only the connection toast appears and
            // nothing else loads.
            if (json == null) {
                Toast.makeText(MainFragmentActivity.this, "Tidak terhubung ke server. Coba lagi nanti.", Toast.LENGTH_LONG).show();
                return;
            }
            try {
                int success = json.getInt("success");
                // message is read before success is checked, so a reply without it goes to the
                // JSONException handler even when success is 1.
                String msg = json.getString("message");

                if (success == 1) {
                    // Each setting is read with a strict getter. A missing key or a wrong type
                    // jumps to the catch, which leaves the earlier settings stored and skips the
                    // menu refresh, the title and both loads below.
                    JSONObject s = json.getJSONObject("setting");
                    dataPref.setNamaToko(s.getString("namatoko"));
                    dataPref.setColor(s.getString("color"));
                    dataPref.setWebsite(s.getString("website"));
                    dataPref.setWa(s.getString("wa"));
                    dataPref.setSms(s.getString("sms"));
                    dataPref.setBbm(s.getString("bbm"));
                    dataPref.setLine(s.getString("line"));
                    dataPref.setJenis(s.getInt("jenis"));
                    // Stored as a flag: true only for 1, false for any other number.
                    dataPref.setInfo(s.getInt("info") == 1);
                    dataPref.setMenuChat(s.getInt("menuchat"));
                    dataPref.setSaldo(s.getInt("saldo"));
                    dataPref.setKodePembayaran(s.getInt("kode_pembayaran"));
                    // Rebuilds the menu so the chat entry's visibility follows the menuchat value
                    // just stored.
                    supportInvalidateOptionsMenu();

                    getSupportActionBar().setTitle(new CustomActionBar(MainFragmentActivity.this).setActionBar(dataPref.getNamaToko()));

                    // Both loads start only after the settings succeed. The product list reuses
                    // KategoriActivity's loader, with just the username in its request data.
                    new GetKategori().execute();
                    HashMap<String, String> data = new HashMap<>();
                    data.put("username", dataPref.getUsername());
                    new KategoriActivity.GetBarang(MainFragmentActivity.this, listViewBarang).execute(data);
                } else {
                    Toast.makeText(MainFragmentActivity.this, msg, Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    class GetKategori extends AsyncTask<String, String, JSONObject> {
        JSONParser jsonParser = new JSONParser();

        @Override
        protected JSONObject doInBackground(String... strings) {
            try {
                HashMap<String, String> data = new HashMap<>();
                data.put("username", dataPref.getUsername());
                return jsonParser.makeHttpRequest("https://app.storefront.example/api/client_api_v2/get_kategori", "POST", data);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            // Unlike GetSetting, a failed request here shows nothing, and the grid keeps whatever
            // it showed before.
            if (json == null) return;
            try {
                int success = json.getInt("success");
                String msg = json.getString("message");

                if (success == 1) {
                    // Cleared before refilling, so a repeated load does not append duplicates to
                    // the list that the dialog and the grid index into.
                    kategoriItems.clear();
                    JSONArray jsonArray = json.getJSONArray("kategori");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject j = jsonArray.getJSONObject(i);
                        KategoriItem kategoriItem = new KategoriItem();
                        kategoriItem.setIdkategori(j.getString("idkategori"));
                        kategoriItem.setNama(j.getString("nama"));
                        kategoriItem.setGambar(j.getString("gambar"));
                        kategoriItems.add(kategoriItem);
                    }
                    // A new adapter over the refilled list, so the positions it reports match
                    // indices in kategoriItems.
                    gridViewKategori.setAdapter(new MainKategoriAdapter(MainFragmentActivity.this, kategoriItems));
                } else {
                    Toast.makeText(MainFragmentActivity.this, msg, Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
