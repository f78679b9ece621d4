/*
 * Searches products by name. The typed text, trimmed, goes with the stored username as "q" to
 * KategoriActivity.GetBarang, which fills listViewBarang and opens a tapped product. A caller can
 * prefill the query with the "q" extra and, by also setting the boolean "data" extra, run the
 * search at once.
 */
package com.obbedor.onlineshop.activity;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.obbedor.onlineshop.R;
import com.obbedor.onlineshop.app.DataPref;
import com.obbedor.onlineshop.helper.CustomActionBar;

import java.util.HashMap;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Product search: the products whose name holds the typed text; a tap opens the product.
 */
public class CariActivity extends AppCompatActivity {
    DataPref dataPref;
    EditText editTextCari;
    ListView listViewBarang;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cari);
        dataPref = new DataPref(this);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(new CustomActionBar(this).setActionBar("Cari"));

        editTextCari = (EditText) findViewById(R.id.editTextCari);
        listViewBarang = (ListView) findViewById(R.id.listViewBarang);
        Button buttonCari = (Button) findViewById(R.id.buttonCari);
        buttonCari.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cari();
            }
        });

        // A store link hands the query over still URL-encoded.
        String q = getIntent().getStringExtra("q");
        // Example: "kaos+merah%20L" becomes "kaos merah%20L" after the replace, then "kaos merah
        // L" after decoding. Replacing '+' first keeps a plus written as %2B as a literal plus.
        if (q != null) {
            editTextCari.setText(Uri.decode(q.replace("+", " ")));
        }
        // Without "data" the prefilled text waits for the button.
        if (getIntent().getBooleanExtra("data", false)) {
            cari();
        }
    }

    void cari() {
        String q = editTextCari.getText().toString().trim();
        // Empty or whitespace-only text stops here with a toast, and no request is sent.
        if (q.equals("")) {
            Toast.makeText(CariActivity.this, "Tulis nama produk yang dicari", Toast.LENGTH_SHORT).show();
            return;
        }
        HashMap<String, String> data = new HashMap<>();
        data.put("username", dataPref.getUsername());
        data.put("q", q);
        // Each search starts a new task, and each task replaces the list's adapter when it
        // returns, so the reply that arrives last decides what is shown.
        new KategoriActivity.GetBarang(this, listViewBarang).execute(data);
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
}
