/*
 * Covers the screens that lead to a product: a category list, a name search and the testimony
 * list, all run through Robolectric against the test shop's data. Each test waits for the rows to
 * arrive and then reads them through the ListView's adapter. It checks the counts and names of the
 * rows, the extras a tapped product row hands on to BarangActivity, and the rating icon each
 * testimony shows.
 */
package com.obbedor.onlineshop;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obbedor.onlineshop.activity.BarangActivity;
import com.obbedor.onlineshop.activity.CariActivity;
import com.obbedor.onlineshop.activity.KategoriActivity;
import com.obbedor.onlineshop.activity.TestimoniActivity;
import com.obbedor.onlineshop.adapter.BarangAdapter;
import com.obbedor.onlineshop.model.BarangItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class BrowseTest extends Shop {

    /**
     * Builds a fresh row with no recycled view, so its text comes only from that position's item.
     */
    static String nama(ListView list, int row) {
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.textViewNama)).getText().toString();
    }

    @Test
    public void aCategoryShowsItsProductsAndATapOpensOne() throws Exception {
        toko();
        Intent i = new Intent(RuntimeEnvironment.getApplication(), KategoriActivity.class).putExtra("idkategori", "1").putExtra("nama", "Produk");
        KategoriActivity a = Robolectric.buildActivity(KategoriActivity.class, i).setup().get();
        ListView list = a.findViewById(R.id.listViewBarang);
        // Category 1 holds two products, Kaos Polos and Kemeja Flanel.
        waitForRows(list, 2);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Kemeja Flanel", nama(list, 1));
        list.performItemClick(null, 1, 1);
        Intent barang = next(a);
        assertEquals(BarangActivity.class.getName(), barang.getComponent().getClassName());
        // Row 1 is the second product, id 102.
        assertEquals("102", barang.getStringExtra("idbarang"));
        // The row hands on its whole product, so BarangActivity shows it without asking again.
        assertEquals("Kemeja Flanel", barang.getStringExtra("nama"));
        // Variation stock is handed on along with the name, so nothing needs to be fetched again.
        assertEquals("20", barang.getStringExtra("variasi1_jumlah"));

        // A new list handed to the adapter is the one it shows.
        BarangAdapter adapter = (BarangAdapter) list.getAdapter();
        ArrayList<BarangItem> one = new ArrayList<>();
        one.add((BarangItem) adapter.getItem(1));
        // The adapter drops its two rows and shows only the one it was handed.
        adapter.setProduct(one);
        adapter.notifyDataSetChanged();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Kemeja Flanel", nama(list, 0));
    }

    @Test
    public void aSearchFindsAProductByPartOfItsName() throws Exception {
        toko();
        // The query arrives percent-encoded and is shown decoded in the search field.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), CariActivity.class).putExtra("q", "topi%20base").putExtra("data", true);
        CariActivity a = Robolectric.buildActivity(CariActivity.class, i).setup().get();
        assertEquals("topi base", ((EditText) a.findViewById(R.id.editTextCari)).getText().toString());
        ListView list = a.findViewById(R.id.listViewBarang);
        waitForRows(list, 1);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Topi Baseball", nama(list, 0));

        // Started with no extras, so the search field is empty when the button is pressed.
        CariActivity b = Robolectric.buildActivity(CariActivity.class).setup().get();
        click(b, R.id.buttonCari);
        assertEquals("Tulis nama produk yang dicari", ShadowToast.getTextOfLatestToast());
        // An empty search never sets an adapter on the list.
        assertNull(((ListView) b.findViewById(R.id.listViewBarang)).getAdapter());
    }

    @Test
    public void testimoniesShowWithTheirRatingIcon() throws Exception {
        toko();
        TestimoniActivity a = Robolectric.buildActivity(TestimoniActivity.class).setup().get();
        ListView list = a.findViewById(R.id.listViewTestimoni);
        waitForRows(list, 2);
        assertEquals("Budi", nama(list, 0));
        ImageView like = list.getAdapter().getView(0, null, list).findViewById(R.id.imageViewRating);
        // The first testimony shows the like icon and the second the dislike icon.
        ImageView dislike = list.getAdapter().getView(1, null, list).findViewById(R.id.imageViewRating);
        assertEquals(R.drawable.like, shadowOf(like.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.dislike, shadowOf(dislike.getDrawable()).getCreatedFromResId());
    }
}
