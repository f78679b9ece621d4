/*
 * Shows the logged-in member's name, email and phone from DataPref and offers the order list and
 * logging out. onCreate checks the login before anything else: a guest is sent to LoginActivity
 * and this screen finishes before any layout is set. Logging out passes nulls and false to
 * DataPref.setMember, the same call LoginActivity makes with the server's values and true, then
 * closes the screen.
 */
package com.obbedor.onlineshop.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.obbedor.onlineshop.R;
import com.obbedor.onlineshop.app.DataPref;
import com.obbedor.onlineshop.helper.CustomActionBar;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * The member's account: name, email and phone, the order list and logging out. A guest is sent to
 * the login.
 */
public class AccountActivity extends AppCompatActivity {
    DataPref dataPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataPref = new DataPref(this);
        // The return keeps the rest of onCreate from running for a guest, so no layout is set and
        // no fields are read.
        if (!dataPref.isLoggedIn()) {
            startActivity(new Intent(AccountActivity.this, LoginActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_account);

        // The up arrow lands in onOptionsItemSelected, which finishes the screen.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(new CustomActionBar(this).setActionBar("Akun"));

        ((TextView) findViewById(R.id.textViewNama)).setText(dataPref.getMemberNama());
        ((TextView) findViewById(R.id.textViewEmail)).setText(dataPref.getMemberEmail());
        ((TextView) findViewById(R.id.textViewTelepon)).setText(dataPref.getMemberTelepon());

        Button buttonPesanan = (Button) findViewById(R.id.buttonPesanan);
        buttonPesanan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(AccountActivity.this, PesananActivity.class));
            }
        });

        Button buttonKeluar = (Button) findViewById(R.id.buttonKeluar);
        buttonKeluar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logging out hands setMember nulls and false, in the same argument order
                // LoginActivity fills with email, name, code, phone and true; the screen closes
                // instead of showing the cleared fields.
                dataPref.setMember(null, null, null, null, false);
                finish();
            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so the views get its custom fonts.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // Returns true for every item, so any menu item counts as handled; only home does
        // something.
        return true;
    }
}
