/*
 * Delivers push payloads to the app's OneSignal notification extender service and checks which
 * notifications it posts, with what icon, and what a tap opens. push builds the JSON payload from
 * key-value strings, and pushForBudi prefixes the shop username, Budi's email, the activity kind
 * and a title. A tap is simulated by sending the notification's saved intent back through the same
 * service and reading the activity the application starts. The chat tests combine these with the
 * server's queued replies and the NotificationPref chat flag.
 */
package com.obbedor.onlineshop;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.obbedor.onlineshop.activity.CekStatusActivity;
import com.obbedor.onlineshop.activity.ChatActivity;
import com.obbedor.onlineshop.activity.LoginActivity;
import com.obbedor.onlineshop.activity.PemberitahuanActivity;
import com.obbedor.onlineshop.app.NotificationPref;
import com.obbedor.onlineshop.notification.BaosNotificationExtenderService;
import com.onesignal.NotificationExtenderService;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PushTest extends Shop {

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Hands a push with this additional data to the app's extender service. */
    static void push(String... data) throws Exception {
        JSONObject json = new JSONObject();
        // Arguments come as key, value pairs; an odd count reads past the end of the array.
        for (int i = 0; i < data.length; i += 2) json.put(data[i], data[i + 1]);
        Intent intent = new Intent(app(), BaosNotificationExtenderService.class)
                .putExtra(NotificationExtenderService.EXTRA_DATA, json.toString());
        // Each delivery runs the service once with start id 1.
        Robolectric.buildService(BaosNotificationExtenderService.class, intent).create().startCommand(0, 1);
    }

    static void pushForBudi(String activity, String... more) throws Exception {
        // Eight base entries, four pairs, then the extras; pushForBudi("proses", "kodepesanan",
        // "INV0006") gives ten entries, five pairs.
        String[] data = new String[8 + more.length];
        String[] base = {"username", "tokocontoh", "email", "budi@contoh.example", "activity", activity, "title", "Judul " + activity};
        System.arraycopy(base, 0, data, 0, 8);
        System.arraycopy(more, 0, data, 8, more.length);
        push(data);
    }

    static List<Notification> posted() {
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** Taps the newest posted notification and gives the screen it opens. */
    static Intent tapNewest() {
        List<Notification> all = posted();
        // The content intent saved in the newest notification targets the extender service again,
        // which starts the screen it names.
        Intent back = shadowOf(all.get(all.size() - 1).contentIntent).getSavedIntent();
        Robolectric.buildService(BaosNotificationExtenderService.class, back).create().startCommand(0, 2);
        // The started screen is read from the application, since no activity is in front.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void aPushNamingNoMemberIsDroppedAndOneWithoutActivityIsPostedPlainly() throws Exception {
        budi();
        push("activity", "info", "title", "Tanpa nama");
        // A payload without username and email posts nothing.
        assertEquals(0, posted().size());
        push("username", "tokocontoh", "email", "budi@contoh.example", "title", "Tanpa jenis");
        // A payload without an activity kind is still posted with the default icon.
        assertEquals(1, posted().size());
        assertEquals(R.drawable.ic_notification, posted().get(0).getSmallIcon().getResId());
    }

    @Test
    public void aPushForTheMemberIsPostedAndOneForAnotherIsNot() throws Exception {
        budi();
        push("username", "tokocontoh", "email", "lain@contoh.example", "activity", "info", "title", "Bukan untukmu");
        // A push for another member's email is not posted.
        assertEquals(0, posted().size());

        pushForBudi("info", "body", "Diskon 10%");
        assertEquals(1, posted().size());
        Notification n = posted().get(0);
        assertEquals(R.drawable.ic_notification, n.getSmallIcon().getResId());
        assertEquals("Judul info", n.extras.getString(Notification.EXTRA_TITLE));
        // An info push sets the notification flag that marks the main menu.
        assertTrue(new NotificationPref(app()).getPrefNotification());

        pushForBudi("chat", "body", "Pesan baru");
        // A chat push uses the chat icon.
        assertEquals(R.drawable.ic_notif_chat, posted().get(1).getSmallIcon().getResId());
    }

    @Test
    public void aTappedPushOpensTheScreenItNames() throws Exception {
        budi();
        pushForBudi("info");
        assertEquals(PemberitahuanActivity.class.getName(), tapNewest().getComponent().getClassName());
        pushForBudi("proses", "kodepesanan", "INV0006");
        Intent status = tapNewest();
        assertEquals(CekStatusActivity.class.getName(), status.getComponent().getClassName());
        assertEquals("INV0006", status.getStringExtra("kodepesanan"));
        // A proses push opens the order status with its code and the "pemberitahuan" flag.
        assertTrue(status.getBooleanExtra("pemberitahuan", false));
        pushForBudi("chat");
        assertEquals(ChatActivity.class.getName(), tapNewest().getComponent().getClassName());
        pushForBudi("promo");
        // A promo push opens LoginActivity.
        assertEquals(LoginActivity.class.getName(), tapNewest().getComponent().getClassName());
    }

    @Test
    public void aChatReplyIsReadInTheOpenChatAndOnComingBack() throws Exception {
        budi();
        new NotificationPref(app()).setPrefChat(true);
        ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class).setup();
        ChatActivity a = chat.get();
        // Opening the chat clears the chat flag.
        assertFalse(new NotificationPref(app()).getPrefChat());
        ListView list = a.findViewById(R.id.listViewChat);
        waitFor(() -> list.getAdapter() != null);
        // Rows present before the reply, so the reply must add one more.
        int rows = list.getAdapter().getCount();

        // The reply is stored on the server before the push announces it, so the chat finds it
        // when it reloads.
        server.balasChat("tokocontoh", "budi@contoh.example", "Pesanan Anda sudah dikirim");
        pushForBudi("chat", "body", "Pesanan Anda sudah dikirim");
        waitForRows(list, rows + 1);
        String last = list.getAdapter().getItem(rows).toString();
        assertTrue(last.startsWith("Toko Contoh ("));
        assertTrue(last.endsWith("\nPesanan Anda sudah dikirim"));
        // Read in the open chat: neither the mark nor the notification stays.
        assertFalse(new NotificationPref(app()).getPrefChat());
        assertEquals(0, posted().size());

        // A reply while another screen is in front marks the chat; back at the front it shows and the mark goes.
        chat.pause().stop();
        server.balasChat("tokocontoh", "budi@contoh.example", "Nomor resi JNE0123");
        pushForBudi("chat", "body", "Nomor resi JNE0123");
        waitFor(() -> new NotificationPref(app()).getPrefChat());
        chat.restart().resume();
        waitForRows(list, rows + 2);
        // Back at the front the chat loads the second reply and clears the mark.
        assertFalse(new NotificationPref(app()).getPrefChat());
    }

    @Test
    public void aSentMessageComesBackNamingTheProductAndAGuestIsSentToLogin() throws Exception {
        toko();
        ChatActivity guest = Robolectric.buildActivity(ChatActivity.class).setup().get();
        // A guest opening the chat is sent to login.
        assertEquals(LoginActivity.class.getName(), next(guest).getComponent().getClassName());

        budi();
        Intent i = new Intent(app(), ChatActivity.class).putExtra("idbarang", "101").putExtra("namabarang", "Kaos Polos")
                .putExtra("chat_attachment", true);
        ChatActivity a = Robolectric.buildActivity(ChatActivity.class, i).setup().get();
        ((EditText) a.findViewById(R.id.editTextPesan)).setText("Ukuran L ada?");
        click(a, R.id.buttonKirim);
        ListView list = a.findViewById(R.id.listViewChat);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0 && list.getAdapter()
                .getItem(list.getAdapter().getCount() - 1).toString().endsWith("\nProduk: Kaos Polos\nUkuran L ada?"));
        // The member's own messages are labelled "Anda".
        assertTrue(list.getAdapter().getItem(list.getAdapter().getCount() - 1).toString().startsWith("Anda ("));
    }
}
