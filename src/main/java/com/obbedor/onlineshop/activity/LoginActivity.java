/*
 * Logs a member in. The button checks the email with RegisterActivity.isValidEmail and a non-empty
 * password, copying both into fields that the Login task reads on its background thread. Login
 * posts them with the stored username and toasts the server's message. On success it stores email,
 * name, code and phone in DataPref with the logged-in flag true, then starts a fresh task at the
 * main screen, or at the cart when "to" is 2; the same "to" value is also handed to
 * RegisterActivity.
 */
package com.obbedor.onlineshop.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.obbedor.onlineshop.R;
import com.obbedor.onlineshop.app.DataPref;
import com.obbedor.onlineshop.helper.CustomActionBar;
import com.obbedor.onlineshop.helper.JSONParser;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Member login by email and password. "to" set to 2 leads back to the cart afterwards, as after
 * registering.
 */
public class LoginActivity extends AppCompatActivity {
    DataPref dataPref;
    EditText editTextEmail, editTextPassword;
    /**
     * Set on the main thread just before execute and read in doInBackground, so they must be
     * filled before the task starts.
     */
    String textEmail, textPassword;
    /**
     * 0 when the caller gives none; only 2 changes where a login leads.
     */
    int to;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        dataPref = new DataPref(this);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(new CustomActionBar(this).setActionBar("Masuk"));

        to = getIntent().getIntExtra("to", 0);

        editTextEmail = (EditText) findViewById(R.id.editTextEmail);
        editTextPassword = (EditText) findViewById(R.id.editTextPassword);
        LinearLayout layoutButtonLogin = (LinearLayout) findViewById(R.id.layoutButtonLogin);
        ((GradientDrawable) layoutButtonLogin.getBackground()).setColor(Color.parseColor(dataPref.getColor()));

        Button buttonLogin = (Button) findViewById(R.id.buttonLogin);
        buttonLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The email is not trimmed; any trailing space goes to isValidEmail as typed.
                textEmail = editTextEmail.getText().toString();
                textPassword = editTextPassword.getText().toString();
                if (!RegisterActivity.isValidEmail(textEmail)) {
                    editTextEmail.setError("Email tidak valid");
                } else if (textPassword.equals("")) {
                    editTextPassword.setError("Tulis password");
                } else {
                    new Login().execute();
                }
            }
        });

        Button buttonDaftar = (Button) findViewById(R.id.buttonDaftar);
        buttonDaftar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
                // Passed on unchanged to the registration screen.
                intent.putExtra("to", to);
                startActivity(intent);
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

    class Login extends AsyncTask<String, String, JSONObject> {
        ProgressDialog progressDialog;
        JSONParser jsonParser = new JSONParser();

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(LoginActivity.this);
            progressDialog.setMessage("Proses masuk");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected JSONObject doInBackground(String... strings) {
            try {
                HashMap<String, String> data = new HashMap<>();
                data.put("username", dataPref.getUsername());
                data.put("email", textEmail);
                data.put("password", textPassword);
                // The password travels as a plain value in the POST map.
                return jsonParser.makeHttpRequest("https://shop-api.example/api/client_api_v2/member_login", "POST", data);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            // Dismissed before the result is examined, so every path, including no reply, clears
            // it.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (json == null) {
                Toast.makeText(LoginActivity.this, "Tidak terhubung ke server. Coba lagi nanti.", Toast.LENGTH_LONG).show();
                return;
            }
            try {
                int success = json.getInt("success");
                String msg = json.getString("message");
                Toast.makeText(LoginActivity.this, msg, Toast.LENGTH_LONG).show();

                if (success == 1) {
                    // Each key is read before setMember runs, so a success reply missing any of
                    // the four throws; the toast has already shown, nothing is stored and only the
                    // stack trace is printed.
                    dataPref.setMember(json.getString("email"), json.getString("nama"), json.getString("kode"),
                            json.getString("telepon"), true);

                    Intent intent = new Intent(LoginActivity.this, MainFragmentActivity.class);
                    // The default is the main screen, and only "to" 2 replaces it with the cart.
                    if (to == 2) {
                        intent = new Intent(LoginActivity.this, KeranjangActivity.class);
                    }
                    // NEW_TASK with CLEAR_TASK empties the back stack, taking this login screen
                    // and the screen that sent the guest here with it, so back does not return to
                    // the login.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
