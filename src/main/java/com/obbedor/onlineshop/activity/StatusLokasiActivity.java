/*
 * Shows a static layout with no behaviour of its own; onCreate only inflates
 * activity_status_lokasi and adds no listeners.
 */
package com.obbedor.onlineshop.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.obbedor.onlineshop.R;

public class StatusLokasiActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_status_lokasi);
    }
}
