/*
 * Shows one product image large. The starting intent carries up to five image names under "gambar"
 * through "gambar5"; the usable ones are kept in order and "idgambar" picks one, which Picasso
 * loads with no_image as placeholder.
 */
package com.obbedor.onlineshop.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.obbedor.onlineshop.R;
import com.obbedor.onlineshop.helper.CustomActionBar;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * The product image tapped in the slider, shown large.
 */
public class GambarActivity extends AppCompatActivity {
    ImageView imageViewGambar;
    /**
     * The image names that have a slide, in slide order; idgambar indexes this list.
     */
    ArrayList<String> gambarItems = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gambar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(new CustomActionBar(this).setActionBar("Gambar"));

        imageViewGambar = (ImageView) findViewById(R.id.imageViewGambar);

        for (String key : new String[]{"gambar", "gambar2", "gambar3", "gambar4", "gambar5"}) {
            String gambar = getIntent().getStringExtra(key);
            // The text "null" is skipped as well, since a missing image may arrive as that string.
            if (gambar != null && !gambar.equals("") && !gambar.equals("null")) {
                gambarItems.add(gambar);
            }
        }
        // Example: with gambar and gambar3 set and gambar2 empty, the list is [gambar, gambar3],
        // so idgambar 1 shows gambar3's file; the index counts kept images, not extra keys.
        int idgambar = getIntent().getIntExtra("idgambar", 0);
        // An index at or past the end of the list leaves the view empty.
        if (idgambar < gambarItems.size()) {
            imageViewGambar.setContentDescription(gambarItems.get(idgambar));
            // The content description is set to the file name.
            Picasso.with(this)
                    .load("https://app.storefront.example/gambar/" + gambarItems.get(idgambar))
                    .placeholder(R.drawable.no_image)
                    .into(imageViewGambar);
        }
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
