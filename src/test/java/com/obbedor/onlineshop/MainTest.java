package com.obbedor.onlineshop;

import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.obbedor.onlineshop.activity.MainFragmentActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class MainTest extends Shop {
    @Test
    public void showsSeedCategoriesAndProducts() throws Exception {
        MainFragmentActivity activity = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.gridViewKategori);
        ListView list = activity.findViewById(R.id.listViewBarang);
        waitForRows(list, 3);
        waitFor(() -> grid.getAdapter() != null);
        assertEquals("Toko Contoh", pref().getNamaToko());
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("Kaos Polos", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.textViewNama)).getText().toString());
    }
}
