/*
 * Shows an order confirmation screen for a logged-in member and submits the order. onCreate copies
 * shipping, voucher, dropship and location values from the launching Intent into fields. getBarang
 * then turns the stored cart JSON into list rows, computes subtotal, shipping, voucher discount
 * and final total, and attaches an address header and a total footer to the list. GetData fetches
 * the member's balance into saldo, which the process button compares with totalbayar when the
 * balance checkbox is ticked. SendOrder posts the cart with those fields, clears the cart on
 * success and opens the next screen with the server's reply; users who are not logged in are sent
 * to LoginActivity instead.
 */
package com.obbedor.onlineshop.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.obbedor.onlineshop.R;
import com.obbedor.onlineshop.adapter.KeranjangAdapter;
import com.obbedor.onlineshop.app.DataPref;
import com.obbedor.onlineshop.helper.Cart;
import com.obbedor.onlineshop.helper.CustomActionBar;
import com.obbedor.onlineshop.helper.JSONParser;
import com.obbedor.onlineshop.helper.Rupiah;
import com.obbedor.onlineshop.model.BarangItem;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Fields are filled once in onCreate's logged-in branch and read later by getBarang, the button
 * listener and both background tasks.
 */
public class OrderActivity extends AppCompatActivity {
    ListView listViewKeranjang;
    View viewTotal, viewAlamat;
    Cart cart;
    JSONObject cartJson;
    Rupiah rupiah;
    DataPref dataPref;
    /**
     * Replaced with a fresh list each time getBarang parses the cart.
     */
    ArrayList<BarangItem> barangItems = new ArrayList<>();
    KeranjangAdapter keranjangAdapter;

    /**
     * Each value comes from the Intent extra of the same name and is null when that extra is
     * absent; ongkir_price is parsed as an int and weight is compared with "0" in getBarang.
     */
    String weight,destination,latitude,longitude,kurir,ongkir,ongkir_name,ongkir_price,nama,telepon,alamat,kecamatan,kota,kodepos,provinsi,keterangan,lokasi,jarak;

    //voucher
    String idvoucher,jenisvoucher,besarvoucher,minimalvoucher,maksimalvoucher;
    /**
     * diskon is the voucher reduction in the same units as item prices; totalbayar is subtotal
     * plus shipping minus diskon and is the threshold for paying from the balance.
     */
    int diskon = 0,totalbayar = 0;
    /**
     * Label shown beside the discount; stays empty when no voucher applies.
     */
    String jenisdiskon ="";

    /**
     * data holds the cart JSON captured when the button is tapped; saldo is the balance string
     * from GetData and stays null until a reply with success 1 arrives.
     */
    String data,saldo;
    Button buttonProcess;

    LinearLayout layoutButton,layoutSaldo;
    CheckBox checkBoxSaldo;
    TextView textViewSaldo;

    String dropship,dropship_nama,dropship_keterangan;

    /**
     * 1 when the order is paid from the balance, 0 otherwise; it is sent as the "saldo" parameter
     * and chooses the screen opened after a successful order.
     */
    int useSaldo=0;

    /**
     * Set to true only when a voucher's minimum subtotal is met; it controls whether the discount
     * row is shown.
     */
    boolean isDiskon = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Sets the default font for the Calligraphy wrapper installed in attachBaseContext; it
        // runs before setContentView inflates the views that use it.
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath(getString(R.string.font_default))
                .setFontAttrId(R.attr.fontPath)
                .build()
        );

        setContentView(R.layout.activity_order);
        dataPref = new DataPref(this);

        // The stored theme colour is a string that Color.parseColor must accept, for example in
        // "#RRGGBB" form.
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(dataPref.getColor())));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Pesanan");

        //Font Header Custom Title
        CustomActionBar customActionBar = new CustomActionBar(OrderActivity.this);
        // The title returned by CustomActionBar replaces the plain one set just above.
        String title = customActionBar.setActionBar("Pesanan");
        getSupportActionBar().setTitle(title);


        // setStatusBarColor exists only from Lollipop onward, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            // Membuat warna lebihs gelap
            double dR =  Color.red(Color.parseColor(dataPref.getColor())) * 0.7;
            double dB =  Color.blue(Color.parseColor(dataPref.getColor())) * 0.7;
            double dG =  Color.green(Color.parseColor(dataPref.getColor())) * 0.7;
            // Each channel is scaled to 70% and truncated by the int cast, e.g. a channel of 255
            // becomes 178 (178.5 cut down) and 100 becomes 70.
            int colorDark = Color.rgb((int) dR, (int) dG, (int) dB);

            Window window = getWindow();
            // The window must draw the system bar backgrounds for the status bar colour set next
            // to take effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(colorDark);
        }

        layoutButton = (LinearLayout) findViewById(R.id.layoutButton);
        // The cast requires the layout to give layoutButton a GradientDrawable background;
        // recolouring it keeps the drawable's shape.
        GradientDrawable drawable = (GradientDrawable) layoutButton.getBackground();
        drawable.setColor(Color.parseColor(dataPref.getColor()));

        layoutSaldo = (LinearLayout) findViewById(R.id.layoutSaldo);
        textViewSaldo = (TextView) findViewById(R.id.textViewSaldo);
        checkBoxSaldo = (CheckBox) findViewById(R.id.checkBoxSaldo);

        // Guests get none of the order setup: they are sent to login and this activity closes.
        if(dataPref.isLoggedIn()) {
            Intent i = getIntent();
            ongkir_name = i.getStringExtra("ongkir_name");
            ongkir_price = i.getStringExtra("ongkir_price");
            nama = i.getStringExtra("nama");
            telepon = i.getStringExtra("telepon");
            alamat = i.getStringExtra("alamat");
            kodepos = i.getStringExtra("kodepos");
            kecamatan = i.getStringExtra("kecamatan");
            kota = i.getStringExtra("kota");
            provinsi = i.getStringExtra("provinsi");
            destination = i.getStringExtra("destination");
            kurir = i.getStringExtra("kurir");
            ongkir = i.getStringExtra("ongkir");
            weight = i.getStringExtra("weight");
            keterangan = i.getStringExtra("keterangan");

            // The "minimal" and "maksimal" extras fill minimalvoucher and maksimalvoucher; all
            // voucher values stay strings until getBarang parses them.
            idvoucher = i.getStringExtra("idvoucher");
            jenisvoucher = i.getStringExtra("jenisvoucher");
            besarvoucher = i.getStringExtra("besarvoucher");
            minimalvoucher = i.getStringExtra("minimal");
            maksimalvoucher = i.getStringExtra("maksimal");

            dropship = i.getStringExtra("dropship");
            dropship_nama = i.getStringExtra("dropship_nama");
            dropship_keterangan = i.getStringExtra("dropship_keterangan");

            latitude = i.getStringExtra("latitude");
            longitude = i.getStringExtra("longitude");
            lokasi = i.getStringExtra("lokasi");
            jarak = i.getStringExtra("jarak");
            
            rupiah = new Rupiah();

            cart = new Cart(this);

            listViewKeranjang = (ListView) findViewById(R.id.listViewKeranjang);
            // getBarang uses rupiah, cart and listViewKeranjang, so all three are set above before
            // it runs.
            getBarang();

            // Balance payment is offered only when the stored saldo setting is 1; otherwise the
            // row is hidden and the checkbox cleared, so the button always takes the non-balance
            // path.
            if(dataPref.getSaldo() == 1){
                // onResume also starts GetData, so with the balance enabled two requests run on
                // first display and each one writes saldo.
                new GetData().execute();
                layoutSaldo.setVisibility(View.VISIBLE);
            } else {
                layoutSaldo.setVisibility(View.GONE);
                checkBoxSaldo.setChecked(false);
            }

            buttonProcess = (Button) findViewById(R.id.buttonProcess);
            buttonProcess.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // For example, saldo "50000" against a totalbayar of 45000 submits the order,
                    // while against 60000 it shows the insufficient-balance snackbar.
                    if(checkBoxSaldo.isChecked()){
                        //pake saldo

                        // Until GetData has returned the balance is unknown, and counts as too low.
                        if(saldo != null && Integer.valueOf(saldo) >= totalbayar){
                            useSaldo = 1;
                            // The cart JSON is read at tap time, so the order carries the cart as
                            // it is at that moment.
                            data = cart.getCartJson();
                            new SendOrder().execute();
                        } else {
                            Snackbar.make(layoutButton, "Saldo tidak mencukupi", Snackbar.LENGTH_LONG)
                                    .setAction("Action", null).show();
                        }

                    } else {
                        useSaldo = 0;
                        data = cart.getCartJson();
                        new SendOrder().execute();
                    }

                }
            });
        } else {
            // LoginActivity receives "to" with the value 2; its meaning is defined in that
            // activity.
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("to", 2);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply fonts when this activity's views are
        // inflated.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Rebuilds the list from the stored cart: each entry becomes a read-only BarangItem, the
     * subtotal sums price times quantity, and the header, footer, voucher discount and adapter are
     * then set. Each call adds the footer, and possibly the header, to the ListView again.
     */
    public void getBarang() {

        try {

            // With no stored cart only a toast appears and the list stays empty.
            if (cart.getCartJson() != null) {

                cartJson = new JSONObject(cart.getCartJson());

                barangItems = new ArrayList<>();

                // Each top-level key holds one cart item; only the value's fields are used, not
                // the key.
                Iterator<?> iterator = cartJson.keys();
                int subtotal = 0;

                while (iterator.hasNext()) {

                    String key = (String) iterator.next();

                    JSONObject object = cartJson.getJSONObject(key);
                    BarangItem barangItem = new BarangItem();

                    barangItem.setIdbarang(object.getString("idbarang"));
                    barangItem.setNama(object.getString("nama"));
                    barangItem.setHarga(object.getString("harga"));
                    barangItem.setBerat(object.getString("berat"));
                    barangItem.setGambar(object.getString("gambar"));
                    barangItem.setQty(object.getString("qty"));
                    barangItem.setEditable(false);

                    // harga and qty are numeric strings, e.g. harga "15000" with qty "2" adds
                    // 30000 to the subtotal.
                    subtotal += Integer.parseInt(object.getString("harga")) * Integer.parseInt(object.getString("qty"));
                    barangItems.add(barangItem);

                }

                // Inflated without a parent because they are attached below as list footer and
                // header views.
                viewTotal = getLayoutInflater().inflate(R.layout.layout_total, null);
                viewAlamat = getLayoutInflater().inflate(R.layout.layout_alamat_pengiriman, null);

                LinearLayout layoutShipment = viewTotal.findViewById(R.id.layoutShipment);
                LinearLayout layoutDiskon = viewTotal.findViewById(R.id.layoutDiskon);
                LinearLayout layoutPengiriman = viewTotal.findViewById(R.id.layoutPengiriman);

                TextView textViewNoShipment = viewTotal.findViewById(R.id.textViewNoShipment);
                TextView textViewTotal = viewTotal.findViewById(R.id.textViewTotal);
                TextView textViewBerat = viewTotal.findViewById(R.id.textViewBerat);
                TextView textViewDiskon = viewTotal.findViewById(R.id.textViewDiskon);
                TextView textViewNamaDiskon = viewTotal.findViewById(R.id.textViewNamaDiskon);

                TextView textViewNama = viewAlamat.findViewById(R.id.textViewNama);
                TextView textViewAlamat = viewAlamat.findViewById(R.id.textViewAlamat);
                TextView textViewKeterangan = viewAlamat.findViewById(R.id.textViewKeterangan);

                LinearLayout layoutDropship = viewAlamat.findViewById(R.id.layoutDropship);
                TextView textViewDropshipNama = viewAlamat.findViewById(R.id.textViewDropshipNama);
                TextView textViewDropshipKeterangan = viewAlamat.findViewById(R.id.textViewDropshipKeterangan);

                String AlamatUser = "";
                // Delivery orders show the map location text, other couriers the full postal
                // address; kurir is lowercased first, so "Delivery" also matches.
                if (kurir.toLowerCase().equals("delivery")) {
                    AlamatUser =  telepon + "\n" + lokasi;
                } else {
                    AlamatUser =  telepon + "\n" + alamat + "\n" + kecamatan + ", " + kota + ", " + provinsi + "\n" + kodepos;
                }

                textViewNama.setText(nama);
                textViewAlamat.setText(AlamatUser);
                textViewKeterangan.setText(keterangan);

                // Dropship details appear only when the dropship extra is exactly "1".
                if(dropship.equals("1")){
                    layoutDropship.setVisibility(View.VISIBLE);
                    textViewDropshipNama.setText(dropship_nama);
                    textViewDropshipKeterangan.setText(dropship_keterangan);
                }

                textViewBerat.setText("Berat " + weight + " gram");

                TextView textViewShipment = viewTotal.findViewById(R.id.textViewShipment);
                textViewShipment.setText(rupiah.toRupiah(ongkir_price));

                TextView textViewShipmentName = viewTotal.findViewById(R.id.textViewShipmentName);

                TextView textViewKodePembayaran = viewTotal.findViewById(R.id.textViewKodePembayaran);
                // The payment-code notice is shown only when the stored setting is 1.
                if(dataPref.getKodePembayaran() == 1){
                    textViewKodePembayaran.setVisibility(View.VISIBLE);
                } else {
                    textViewKodePembayaran.setVisibility(View.GONE);
                }

                textViewShipmentName.setText(ongkir_name);

                // Total before discount, e.g. a subtotal of 30000 plus shipping of 9000 gives
                // 39000.
                totalbayar = subtotal + Integer.parseInt(ongkir_price);

                // A voucher id that is empty or a single space means no voucher, so diskon stays
                // 0.
                if(idvoucher.equals("") || idvoucher.equals(" ") || idvoucher.equals(null)) {

                } else {
                    // Type 1 is a percentage of the subtotal, capped by maksimalvoucher unless it
                    // is "0"; e.g. 10% of 80000 is 8000, cut to 5000 when the cap is 5000. Integer
                    // division drops fractions.
                    if (jenisvoucher.equals("1")) {

                        if (subtotal >= Integer.parseInt(minimalvoucher)) {
                            jenisdiskon = "Diskon " + besarvoucher + "%";
                            diskon = (subtotal * Integer.parseInt(besarvoucher)) / 100;
                            if (maksimalvoucher.equals("0")) {

                            } else {
                                jenisdiskon = jenisdiskon + " maksimal " + rupiah.toRupiah(maksimalvoucher);
                                if (diskon > Integer.parseInt(maksimalvoucher)) {
                                    diskon = Integer.parseInt(maksimalvoucher);
                                }
                            }

                            isDiskon = true;
                        } else {
                            // A subtotal below the minimum leaves the discount row hidden, and
                            // diskon keeps its value, 0 on the first call.
                            isDiskon = false;
                        }

                    } else if (jenisvoucher.equals("2")) {
                        // Type 2 is a fixed amount: once the minimum is met, besarvoucher is
                        // subtracted whatever the subtotal's size, e.g. 10000 off.
                        if (subtotal >= Integer.parseInt(minimalvoucher)) {
                            jenisdiskon = "Diskon " + rupiah.toRupiah(String.valueOf(Integer.parseInt(besarvoucher)));
                            diskon = Integer.parseInt(besarvoucher);
                            isDiskon = true;
                        } else {
                            isDiskon = false;
                        }

                    } else if (jenisvoucher.equals("3")) {

                        // Type 3 covers shipping: the discount equals ongkir_price, capped unless
                        // maksimal is "0"; e.g. shipping 18000 with a cap of 10000 leaves 8000 to
                        // pay.
                        if (subtotal >= Integer.parseInt(minimalvoucher)) {
                            jenisdiskon = "Diskon gratis ongkir";
                            diskon = Integer.parseInt(ongkir_price);

                            if (maksimalvoucher.equals("0")) {

                            } else {
                                jenisdiskon = jenisdiskon + " (maksimal " + rupiah.toRupiah(maksimalvoucher) + ")";
                                if (diskon > Integer.parseInt(maksimalvoucher)) {
                                    diskon = Integer.parseInt(maksimalvoucher);
                                }
                            }

                            isDiskon = true;
                        } else {
                            isDiskon = false;
                        }
                    }
                }

                if(isDiskon){
                    layoutDiskon.setVisibility(View.VISIBLE);
                    textViewNamaDiskon.setText(jenisdiskon);
                    // The amount is shown with a minus sign and formatted by toRibuan instead of
                    // toRupiah.
                    textViewDiskon.setText("Rp -" + rupiah.toRibuan(String.valueOf(diskon)));
                }

                // diskon is subtracted without checking isDiskon; it is nonzero only after a
                // voucher branch met its minimum, e.g. 39000 - 3000 = 36000.
                totalbayar = totalbayar - diskon;

                textViewTotal.setText(rupiah.toRupiah(String.valueOf(totalbayar)));

                listViewKeranjang.addFooterView(viewTotal);

                // The address header and the weight and shipping rows appear only when getJenis is
                // 0 and weight is not "0"; otherwise these rows are hidden and no header is added.
                if (dataPref.getJenis() == 0){
                    if(!weight.equals("0")){
                        textViewBerat.setVisibility(View.VISIBLE);
                        layoutShipment.setVisibility(View.VISIBLE);
                        listViewKeranjang.addHeaderView(viewAlamat);
                    } else {
                        textViewBerat.setVisibility(View.GONE);
                        layoutShipment.setVisibility(View.GONE);
                    }
                } else {
                    textViewBerat.setVisibility(View.GONE);
                    layoutShipment.setVisibility(View.GONE);
                }

                // The header and footer are added before setAdapter, which ListView required
                // before Android 4.4.
                keranjangAdapter = new KeranjangAdapter(this, barangItems);
                listViewKeranjang.setAdapter(keranjangAdapter);

            } else {
                Toast.makeText(this, "KOSONG", Toast.LENGTH_LONG).show();

            }

        } catch (JSONException e) {
            // A missing field or malformed entry stops parsing here; views set up earlier remain
            // and no adapter is set.
            e.printStackTrace();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the action bar Up button is handled, by closing the screen; true is returned for
        // every item.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the balance each time the screen comes back to the foreground.
        new GetData().execute();
    }

    /**
     * Posts the member's username, email and kode; on success 1 it stores saldo and shows it
     * formatted. Any other outcome leaves saldo and its text unchanged.
     */
    class GetData extends AsyncTask<String, String, JSONObject> {
        
        /**
         * An AsyncTask instance runs only once, so each refresh creates a new GetData and with it
         * a new parser.
         */
        JSONParser jsonParser = new JSONParser();
        
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(String... args) {
            try {
                HashMap<String, String> params = new HashMap<>();
                
                params.put("username", dataPref.getUsername());
                params.put("email", dataPref.getMemberEmail());
                params.put("kode", dataPref.getMemberKode());

                JSONObject json = jsonParser.makeHttpRequest("https://shop-api.example/api/client_api_v2/member_get_data", "POST",
                        params);

                if (json != null) {
                    return json;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            // A null result, from an exception or no response, makes onPostExecute do nothing.
            return null;

        }

        @Override
        protected void onPostExecute(JSONObject json) {

            if(json != null){

                try {

                    int success = json.getInt("success");
                    String message = json.getString("message");

                    // Only success 1 updates the balance; other codes are passed over.
                    if(success == 1 ) {
                        saldo = json.getString("saldo");
                        Rupiah rupiah = new Rupiah();
                        textViewSaldo.setText(rupiah.toRupiah(saldo));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


        }
        
    }

    /**
     * Submits the order and opens the result screen. The progress dialog cannot be cancelled, so
     * the screen stays blocked until the request returns.
     */
    class SendOrder extends AsyncTask<String, String, JSONObject> {

        ProgressDialog progressDialog;
        JSONParser jsonParser = new JSONParser();

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(OrderActivity.this);
            progressDialog.setMessage("Memproses pesanan.");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected JSONObject doInBackground(String... args) {
            try {

                HashMap<String, String> params = new HashMap<>();
                params.put("username", dataPref.getUsername());
                // data is the cart JSON captured when the button was tapped.
                params.put("data", data);
                params.put("nama", nama);
                params.put("telepon", telepon);
                params.put("alamat", alamat);
                params.put("provinsi", provinsi);
                params.put("kota", kota);
                params.put("kecamatan", kecamatan);
                params.put("kodepos", kodepos);
                params.put("destination", destination);
                params.put("keterangan", keterangan);
                params.put("weight", weight);
                params.put("kurir", kurir);
                params.put("ongkir", ongkir);
                params.put("latitude", latitude);
                params.put("longitude", longitude);
                params.put("lokasi", lokasi);
                params.put("jarak", jarak);
                params.put("idvoucher", idvoucher);
                params.put("email", dataPref.getMemberEmail());
                params.put("kode", dataPref.getMemberKode());

                params.put("dropship", dropship);
                params.put("dropship_nama", dropship_nama);
                params.put("dropship_keterangan", dropship_keterangan);

                // useSaldo is sent as the string "1" or "0" to mark payment from the balance.
                params.put("saldo", String.valueOf(useSaldo));

                JSONObject json = jsonParser.makeHttpRequest("https://shop-api.example/api/client_api_v2/submit_order", "POST", params);
                if (json != null) {
                    return json;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            // The dialog is dismissed before the result is handled, so it closes on success,
            // server error and no response alike.
            if (progressDialog.isShowing())
                progressDialog.dismiss();

            if (json != null) {
                try {
                    int success = json.getInt("success");
                    String message = json.getString("message");

                    if (success == 1) {

                        // The cart is cleared only on success, so a failed submit keeps it for
                        // another try.
                        cart.setCartJson(null);

                        String MessagePesanan = "";
                        // The reply's messagepesanan is passed on under the same extra name.
                        String has_in_cart = json.getString("messagepesanan");
                        String kodePesanan = json.getString("kodepesanan");
                        String totalbayar = json.getString("totalbayar");
                        String pembayaran = json.getString("pembayaran");
                        String kurir_val = "";
                        String sms="";
                        String wa="";
                        String bbm="";
                        String line="";

                        Class<?> finishActivity = FinishActivity.class;
                        // The kurir field is replaced by the courier value from the server's
                        // reply.
                        kurir = json.getString("kurir");
                        kurir_val = kurir;

                        JSONArray ArrayContact = json.getJSONArray("contact");
                        // With several contact entries each overwrites the previous, so the last
                        // one's values are used; an empty array leaves all five strings empty.
                        for (int i = 0; i < ArrayContact.length(); i++) {
                            JSONObject data = ArrayContact.getJSONObject(i);
                            MessagePesanan = data.getString("message");
                            sms = data.getString("sms");
                            wa = data.getString("wa");
                            bbm = data.getString("bbm");
                            line = data.getString("line");
                        }

                        // The new order code is stored in DataPref.
                        dataPref.setKode(kodePesanan);

                        Intent intent;

                        // Orders paid from the balance open CekStatusActivity with pesanan set to
                        // true; others open FinishActivity; both get the same extras below.
                        if(useSaldo == 1){
                            intent = new Intent(OrderActivity.this, CekStatusActivity.class);
                            intent.putExtra("pesanan", true);
                        } else {
                            intent = new Intent(OrderActivity.this, finishActivity);
                        }

                        intent.putExtra("messagepesanan", has_in_cart);
                        intent.putExtra("kodepesanan", kodePesanan);
                        intent.putExtra("message", MessagePesanan);
                        intent.putExtra("pembayaran", pembayaran);
                        intent.putExtra("totalbayar", totalbayar);
                        intent.putExtra("kurir", kurir_val);

                        intent.putExtra("sms", sms);
                        intent.putExtra("wa", wa);
                        intent.putExtra("bbm", bbm);
                        intent.putExtra("line", line);

                        // These flags start the target in a new task and clear the old one, so
                        // Back does not return to this order screen.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);

                    } else {
                        // On a success code other than 1 the server's message is shown and the
                        // cart is kept.
                        Toast.makeText(OrderActivity.this, message, Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            } else {
                // A null reply means the request failed or threw; the cart is kept and the user is
                // asked to tap the process button again.
                Toast.makeText(OrderActivity.this,
                        "Tap pada tombol PROSES PESANAN kembali",
                        Toast.LENGTH_LONG).show();
            }

        }

    }



}
