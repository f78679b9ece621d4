/*
 * Keeps the member's chat with the shop on screen. GetChat posts the member's username, email and
 * code from member() and redraws the whole list; SendChat posts one message and, once the server
 * accepts it, reloads through GetChat. Reloads also come from onCreate, onRestart and the "chat"
 * local broadcast, whose receiver is registered only between onResume and onPause, and these paths
 * clear the chat flag in NotificationPref. The attachment flag from the starting intent prefixes
 * the product name and sends its idbarang until one send succeeds.
 */
package com.obbedor.onlineshop.activity;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.obbedor.onlineshop.R;
import com.obbedor.onlineshop.app.DataPref;
import com.obbedor.onlineshop.app.NotificationPref;
import com.obbedor.onlineshop.helper.CustomActionBar;
import com.obbedor.onlineshop.helper.JSONParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * The member's chat with the shop. A chat push ("chat" broadcast) reloads the messages while the
 * screen is shown, and so does coming back to the front; opened from a product, the first message
 * names it.
 */
public class ChatActivity extends AppCompatActivity {
    DataPref dataPref;
    ListView listViewChat;
    EditText editTextPesan;
    /**
     * Both come from the starting intent and are null when it has none; they are used only while
     * attachment is true.
     */
    String idbarang, namabarang;
    /**
     * True only until the first successful send, which clears it in SendChat.
     */
    boolean attachment;

    /**
     * A field, so the same receiver instance is registered in onResume and unregistered in
     * onPause.
     */
    BroadcastReceiver chatReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The reply is read here: the chat mark and its notification go.
            new NotificationPref(ChatActivity.this).setPrefChat(false);
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(intent.getIntExtra("idpemberitahuan", 0));
            // A new task each time, since an AsyncTask runs only once.
            new GetChat().execute();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataPref = new DataPref(this);
        // A guest goes to the login and the return stops the rest of onCreate, so no layout or
        // request follows.
        if (!dataPref.isLoggedIn()) {
            startActivity(new Intent(ChatActivity.this, LoginActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_chat);
        // Opening the chat counts as reading it, so the chat flag is cleared before messages load.
        new NotificationPref(this).setPrefChat(false);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(new CustomActionBar(this).setActionBar("Chat"));

        idbarang = getIntent().getStringExtra("idbarang");
        namabarang = getIntent().getStringExtra("namabarang");
        attachment = getIntent().getBooleanExtra("chat_attachment", false);

        listViewChat = (ListView) findViewById(R.id.listViewChat);
        editTextPesan = (EditText) findViewById(R.id.editTextPesan);
        Button buttonKirim = (Button) findViewById(R.id.buttonKirim);
        buttonKirim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String pesan = editTextPesan.getText().toString().trim();
                // Blank or whitespace-only text sends nothing and shows no error.
                if (pesan.equals("")) return;
                if (attachment) {
                    // Example: namabarang "Kaos" and the text "ada ukuran L?" are sent as "Produk:
                    // Kaos\nada ukuran L?"; the typed text is trimmed first.
                    pesan = "Produk: " + namabarang + "\n" + pesan;
                }
                // The field is not cleared here; SendChat clears it only after the server accepts,
                // so a failed message stays for another try.
                new SendChat().execute(pesan);
            }
        });

        // onRestart is not called on a first start, so this load covers the first show.
        new GetChat().execute();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Back at the front (a chat push tapped, or back from another screen): replies may have come.
        new NotificationPref(this).setPrefChat(false);
        new GetChat().execute();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered in onResume and removed in onPause, so the pair stays balanced; a broadcast
        // sent while the screen is paused is not seen by this receiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(chatReceiver, new IntentFilter("chat"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(chatReceiver);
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
     * Builds a new map on each call, so SendChat can add its own keys without touching another
     * request's parameters; the same three values identify the member to both endpoints.
     */
    HashMap<String, String> member() {
        HashMap<String, String> data = new HashMap<>();
        data.put("username", dataPref.getUsername());
        data.put("email", dataPref.getMemberEmail());
        data.put("kode", dataPref.getMemberKode());
        return data;
    }

    class GetChat extends AsyncTask<String, String, JSONObject> {
        JSONParser jsonParser = new JSONParser();

        @Override
        protected JSONObject doInBackground(String... strings) {
            try {
                // member() runs here on the background thread and reads DataPref there.
                return jsonParser.makeHttpRequest("https://shop-api.example/api/client_api_v2/get_chat", "POST", member());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            if (json == null) {
                Toast.makeText(ChatActivity.this, "Tidak terhubung ke server. Coba lagi nanti.", Toast.LENGTH_LONG).show();
                return;
            }
            try {
                int success = json.getInt("success");
                String msg = json.getString("message");

                if (success == 1) {
                    ArrayList<String> rows = new ArrayList<String>();
                    JSONArray jsonArray = json.getJSONArray("chat");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject j = jsonArray.getJSONObject(i);
                        // Any sender other than "member" is labelled with the shop name from
                        // DataPref.
                        String dari = j.getString("pengirim").equals("member") ? "Anda" : dataPref.getNamaToko();
                        // Example: pengirim "member", waktu "10:05" and pesan "halo" give the row
                        // "Anda (10:05)\nhalo".
                        rows.add(dari + " (" + j.getString("waktu") + ")\n" + j.getString("pesan"));
                    }
                    // Each load replaces the adapter with a list built from the full reply.
                    listViewChat.setAdapter(new ArrayAdapter<String>(ChatActivity.this, android.R.layout.simple_list_item_1, rows));
                } else {
                    Toast.makeText(ChatActivity.this, msg, Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    class SendChat extends AsyncTask<String, String, JSONObject> {
        JSONParser jsonParser = new JSONParser();

        @Override
        protected JSONObject doInBackground(String... strings) {
            try {
                HashMap<String, String> data = member();
                data.put("pesan", strings[0]);
                // An empty idbarang is sent when no product is attached.
                data.put("idbarang", attachment ? idbarang : "");
                return jsonParser.makeHttpRequest("https://shop-api.example/api/client_api_v2/send_chat", "POST", data);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            if (json == null) {
                Toast.makeText(ChatActivity.this, "Pesan tidak terkirim. Coba lagi.", Toast.LENGTH_LONG).show();
                return;
            }
            try {
                int success = json.getInt("success");
                String msg = json.getString("message");

                if (success == 1) {
                    // The product is named once, in the first message.
                    attachment = false;
                    editTextPesan.setText("");
                    // Reloads so the sent message appears among the others with the server's time.
                    new GetChat().execute();
                } else {
                    Toast.makeText(ChatActivity.this, msg, Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
