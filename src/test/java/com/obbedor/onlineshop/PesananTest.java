/*
 * Checks the member's order list: the first page, the next page loaded on scrolling to the end,
 * and the status screen opened from a row. A row tap is also checked while a refresh is pending,
 * and offline the list gives up with a no-connection notice.
 */
package com.obbedor.onlineshop;

import android.content.Intent;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.obbedor.onlineshop.activity.CekStatusActivity;
import com.obbedor.onlineshop.activity.PesananActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PesananTest extends Shop {
    @Test
    public void listsTheMembersOrdersAndLoadsTheNextPageOnScroll() throws Exception {
        budi();
        PesananActivity a = Robolectric.buildActivity(PesananActivity.class).setup().get();
        ListView list = a.findViewById(R.id.listViewPesanan);
        // The first page holds five orders.
        waitForRows(list, 5);
        assertEquals(5, list.getAdapter().getCount());

        // Reports a scroll where five of five rows are visible from position 0, which is the end
        // of the list and asks for the next page.
        shadowOf(list).getOnScrollListener().onScroll(list, 0, 5, 5);
        waitForRows(list, 6);
        assertEquals(6, list.getAdapter().getCount());

        list.performItemClick(null, 0, 0);
        Intent status = next(a);
        assertEquals(CekStatusActivity.class.getName(), status.getComponent().getClassName());
        // Row 0 is INV0006, opened unconfirmed and not for printing.
        assertEquals("INV0006", status.getStringExtra("kodepesanan"));
        assertTrue(status.getBooleanExtra("konfirmasi", false));
        assertFalse(status.getBooleanExtra("print", false));

        // A tap while a pull-to-refresh is on its way opens the row shown.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(a.findViewById(R.id.swipeRefreshLayoutListViewPesanan))).onRefresh();
        list.performItemClick(null, 0, 0);
        // The tapped row still opens the order it shows while the reload is pending.
        assertEquals("INV0006", next(a).getStringExtra("kodepesanan"));
    }

    @Test
    public void offlineTheListStopsAskingAndSaysSo() throws Exception {
        budi();
        offline(() -> {
            Robolectric.buildActivity(PesananActivity.class).setup();
            waitForNoConnection();
        });
    }
}
