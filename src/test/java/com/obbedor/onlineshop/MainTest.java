/*
 * Checks the main screen: building it loads the shop's settings into the preferences and fills the
 * category grid and product list. Its options menu puts a bullet after Chat or Notifikasi while
 * that NotificationPref flag is set, and hides Chat while the shop's menu-chat setting is 0. Each
 * menu check inflates a fresh menu through onCreateOptionsMenu, so titles and visibility reflect
 * the flags at that moment.
 */
package com.obbedor.onlineshop;

import android.view.Menu;
import android.widget.GridView;
import android.widget.PopupMenu;
import android.widget.ListView;
import android.widget.TextView;

import com.obbedor.onlineshop.activity.KategoriActivity;
import com.obbedor.onlineshop.activity.MainFragmentActivity;
import com.obbedor.onlineshop.app.NotificationPref;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MainTest extends Shop {
    @Test
    public void showsTheShopsSettingsCategoriesAndProducts() throws Exception {
        MainFragmentActivity a = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        GridView grid = a.findViewById(R.id.gridViewKategori);
        ListView list = a.findViewById(R.id.listViewBarang);
        // The list and grid both fill from server replies, so each is waited on separately.
        waitForRows(list, 3);
        waitFor(() -> grid.getAdapter() != null);
        // The shop's username, name and WhatsApp number land in the preferences once loaded.
        assertEquals("tokocontoh", pref().getUsername());
        assertEquals("Toko Contoh", pref().getNamaToko());
        assertEquals("6281234567890", pref().getWa());
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("Kaos Polos", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.textViewNama)).getText().toString());

        // Tapping a category opens KategoriActivity.
        grid.performItemClick(null, 1, 1);
        assertEquals(KategoriActivity.class.getName(), next(a).getComponent().getClassName());
    }

    @Test
    public void theNotificationAndChatItemsAreMarkedWhileTheirFlagIsSet() {
        NotificationPref flags = new NotificationPref(RuntimeEnvironment.getApplication());
        flags.setPrefChat(true);
        MainFragmentActivity a = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        // A PopupMenu supplies an empty Menu to hand to onCreateOptionsMenu, since the activity's
        // own menu is not read here.
        Menu menu = new PopupMenu(a, a.findViewById(R.id.listViewBarang)).getMenu();
        a.onCreateOptionsMenu(menu);
        assertEquals("Chat •", menu.findItem(R.id.action_chat).getTitle().toString());
        assertEquals("Notifikasi", menu.findItem(R.id.action_notifikasi).getTitle().toString());

        // Flipping both flags moves the bullet from Chat to Notifikasi.
        flags.setPrefChat(false);
        flags.setPrefNotification(true);
        // The menu is built again because the titles are set when it is created.
        menu = new PopupMenu(a, a.findViewById(R.id.listViewBarang)).getMenu();
        a.onCreateOptionsMenu(menu);
        assertEquals("Chat", menu.findItem(R.id.action_chat).getTitle().toString());
        assertEquals("Notifikasi •", menu.findItem(R.id.action_notifikasi).getTitle().toString());

        // Chat is offered only while the shop has it on.
        pref().setMenuChat(0);
        menu = new PopupMenu(a, a.findViewById(R.id.listViewBarang)).getMenu();
        a.onCreateOptionsMenu(menu);
        assertFalse(menu.findItem(R.id.action_chat).isVisible());
        pref().setMenuChat(1);
        menu = new PopupMenu(a, a.findViewById(R.id.listViewBarang)).getMenu();
        a.onCreateOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.action_chat).isVisible());
    }
}
