/*
 * Shows the cart that Cart stores as a JSON string, lets the user delete or re-edit entries, and
 * starts checkout. onCreate calls getBarang, which parses the JSON into BarangItem rows and
 * recomputes the shared subtotal and weight fields. GetStock then posts the cart to the server and
 * calls removeBarang for every item the server returns; each removal rewrites the stored JSON and
 * calls getBarang again. The checkout button either opens PengirimanActivity or OrderActivity
 * straight away, or first validates a typed voucher code through GetVoucher and passes the voucher
 * fields on. VoucherActivity can fill the code field through onActivityResult with request code
 * 105.
 */
package com.obbedor.onlineshop.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.obbedor.onlineshop.R;
import com.obbedor.onlineshop.adapter.KeranjangAdapter;
import com.obbedor.onlineshop.app.DataPref;
import com.obbedor.onlineshop.helper.Cart;
import com.obbedor.onlineshop.helper.CustomActionBar;
import com.obbedor.onlineshop.helper.JSONParser;
import com.obbedor.onlineshop.helper.Rupiah;
import com.obbedor.onlineshop.model.BarangItem;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class KeranjangActivity extends AppCompatActivity{
    Cart cart;
    DataPref dataPref;
    ListView listViewKeranjang;
    KeranjangAdapter keranjangAdapter;
    /**
     * Last parsed copy of the stored cart, replaced by getBarang and removeBarang. Each value is
     * an object holding idbarang, variasi_id, nama, harga, gambar, berat and qty, all read as
     * strings.
     */
    JSONObject cartJson;
    /**
     * Rows handed to KeranjangAdapter, in the key order of cartJson. The item click handler
     * indexes this list directly with the clicked position.
     */
    ArrayList<BarangItem> barangItems = new ArrayList<>();
    Button buttonBelanja, buttonSelesai, buttonSelectVoucher;
    /**
     * Both totals are reset to zero and summed again on every getBarang call, so checkout always
     * sends the values from the latest rebuild. weight is shown to the user in grams.
     */
    int weight = 0, subtotal = 0;
    LinearLayout layoutNavigasi, layoutVoucher, layoutInputVoucher, layoutSelectVoucher;
    View viewTotal;
    EditText editTextVoucher;
    CheckBox checkBoxVoucher;
    /**
     * Holds the code read at checkout so a retried GetVoucher can send the same code again.
     */
    String kodevoucher;
    // Voucher checks in a row that got no response; a few are retried, then the user is told.
    int retries = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The default font is configured before setContentView so the views inflated below pick it
        // up; attachBaseContext wraps the context that applies it.
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath(getString(R.string.font_default))
                .setFontAttrId(R.attr.fontPath)
                .build()
        );
        setContentView(R.layout.activity_keranjang);
        dataPref = new DataPref(this);
        // The action bar colour comes from the stored colour string; Color.parseColor throws
        // IllegalArgumentException if that string is not a valid colour.
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(dataPref.getColor())));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Keranjang Belanja");
        CustomActionBar actionBar = new CustomActionBar(this);
        // The plain title set just above is replaced by whatever CustomActionBar.setActionBar
        // returns for the same text.
        getSupportActionBar().setTitle(actionBar.setActionBar("Keranjang Belanja"));

        // setStatusBarColor exists only from API 21, so older devices keep the default status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int color = Color.parseColor(dataPref.getColor());
            int red = Color.red(color);
            int blue = Color.blue(color);
            int green = Color.green(color);

            // Each channel is scaled to 70% and truncated to darken the bar colour, e.g. #3366CC
            // gives 51→35, 102→71, 204→142, which is Color.rgb(35, 71, 142).
            red=(int) (red * 0.70);
            green=(int) (green* 0.70);
            blue=(int) (blue * 0.70);
            color = Color.rgb(red, green, blue);
            Window window = getWindow();
            // The window must draw its own system bar backgrounds, or the status bar colour set
            // next has no effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
        cart = new Cart(this);
        listViewKeranjang = (ListView)findViewById(R.id.listViewKeranjang);
        layoutNavigasi = (LinearLayout)findViewById(R.id.layoutNavigasi);
        layoutVoucher = (LinearLayout)findViewById(R.id.layoutVoucher);
        // The cast assumes the navigation layout's background is a GradientDrawable shape; any
        // other drawable type throws ClassCastException here.
        GradientDrawable drawable = (GradientDrawable) layoutNavigasi.getBackground();
        drawable.setColor(Color.parseColor(dataPref.getColor()));
        // The total footer is inflated once with no parent and reused. getBarang removes it and
        // adds it back on each rebuild, so it is never attached twice.
        viewTotal = getLayoutInflater().inflate(R.layout.layout_total, null);

        //INISIALISASI SELECT VOUCHER
        editTextVoucher = (EditText)findViewById(R.id.editTextVoucher);
        checkBoxVoucher = (CheckBox) findViewById(R.id.checkBoxVoucher);
        layoutInputVoucher = (LinearLayout) findViewById(R.id.layoutInputVoucher);
        layoutSelectVoucher = (LinearLayout) findViewById(R.id.layoutSelectVoucher);
        buttonSelectVoucher = (Button) findViewById(R.id.buttonSelectVoucher);
        // Opens VoucherActivity with the voucher_select flag. Request code 105 is the one
        // onActivityResult checks before copying the returned code into the field.
        buttonSelectVoucher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(KeranjangActivity.this, VoucherActivity.class);
                intent.putExtra("voucher_select", true);
                startActivityForResult(intent, 105);
            }
        });
        // Checkout reads editTextVoucher whether or not the box is ticked. Unticking clears the
        // text so a hidden code is not sent, and hides the keyboard along with the input.
        checkBoxVoucher.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    editTextVoucher.setVisibility(View.VISIBLE);
                    layoutInputVoucher.setVisibility(View.VISIBLE);
                    // The field has to be focusable in touch mode before requestFocus, so that
                    // showSoftInput has a focused view to attach the keyboard to.
                    editTextVoucher.setFocusableInTouchMode(true);
                    editTextVoucher.requestFocus();
                    InputMethodManager imgr = (InputMethodManager) getSystemService(KeranjangActivity.this.INPUT_METHOD_SERVICE);
                    imgr.showSoftInput(editTextVoucher, 0);
                }else{
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(buttonView.getWindowToken(), 0);
                    editTextVoucher.setVisibility(View.GONE);
                    layoutInputVoucher.setVisibility(View.GONE);
                    editTextVoucher.setText("");
                }
            }
        });

        // Builds the list and totals first. When the cart is null or "{}", getBarang has already
        // launched the main screen and the rest of this method only wires up listeners.
        getBarang();
        if(cart.getCartJson()!= null){
            new GetStock().execute();
        }
        // The footer is added as non-selectable, so clicks only come from item rows and position
        // is always a valid barangItems index.
        listViewKeranjang.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                showPopUp(barangItems.get(position).getIdbarang(), barangItems.get(position).getIdvariasi(),
                        barangItems.get(position).getNama(), barangItems.get(position).getHarga(), barangItems.get(position).getGambar());
            }
        });

        buttonBelanja = (Button)findViewById(R.id.buttonBelanja);
        buttonSelesai = (Button)findViewById(R.id.buttonSelesai);
        buttonSelesai.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                ((InputMethodManager)getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);
                // A guest is sent to LoginActivity with "to" set to 2 instead of going on to
                // checkout.
                if(dataPref.isLoggedIn()){
                    kodevoucher = editTextVoucher.getText().toString();
                    // An empty field or a single space counts as no voucher. Any other text goes
                    // to the server for validation.
                    if(kodevoucher.equals("") || kodevoucher.equals(" ") || kodevoucher.equals(null)){
                        // jenis 0 with positive weight goes to the shipping screen with weight,
                        // subtotal and zeroed voucher fields. Because && binds tighter than ||,
                        // the else branch runs for (jenis 0 and weight 0) or jenis 1, and opens
                        // OrderActivity directly with "e" and empty filler values and a shipping
                        // cost of "0".
                        if(dataPref.getJenis()==0 && weight >0){
                            Intent intent = new Intent(KeranjangActivity.this, PengirimanActivity.class);
                            intent.putExtra("berat", weight);
                            intent.putExtra("harga", subtotal);
                            intent.putExtra("idvoucher", "");
                            intent.putExtra("jenisvoucher", "0");
                            intent.putExtra("besarvoucher", "0");
                            intent.putExtra("minimal", "0");
                            startActivity(intent);
                        }else if(dataPref.getJenis()==0 && weight == 0 || dataPref.getJenis()==1){
                            Intent intent = new Intent(KeranjangActivity.this, OrderActivity.class);
                            intent.putExtra("ongkir_name", "e");
                            intent.putExtra("ongkir_price", "0");
                            intent.putExtra("nama", dataPref.getMemberNama());
                            intent.putExtra("telepon", dataPref.getMemberTelepon());
                            intent.putExtra("alamat", "e");
                            intent.putExtra("kodepos", "e");
                            intent.putExtra("keterangan", "");
                            intent.putExtra("kecamatan", "e");
                            intent.putExtra("kota", "e");
                            intent.putExtra("provinsi", "e");
                            intent.putExtra("destination", "e");
                            intent.putExtra("weight", String.valueOf(weight));
                            intent.putExtra("kurir", "e");
                            intent.putExtra("ongkir", "0");
                            intent.putExtra("latitude", "");
                            intent.putExtra("longitude", "");
                            intent.putExtra("jarak", "");
                            intent.putExtra("lokasi", "");
                            intent.putExtra("idvoucher", "");
                            intent.putExtra("jenisvoucher", "0");
                            intent.putExtra("besarvoucher", "0");
                            intent.putExtra("minimal", "0");
                            intent.putExtra("dropship", "0");
                            intent.putExtra("dropship_nama", "");
                            intent.putExtra("dropship_keterangan", "");
                            startActivity(intent);
                        }
                    }else{
                        // Navigation for a voucher checkout happens only after the server accepts
                        // the code and the user confirms in GetVoucher's dialog.
                        new GetVoucher().execute(dataPref.getUsername(), kodevoucher);
                    }

                }else{
                    Intent intent = new Intent(KeranjangActivity.this, LoginActivity.class);
                    intent.putExtra("to", 2);
                    startActivity(intent);
                }
            }

        });
        // Returns to MainFragmentActivity and clears the task, so Back does not lead to the cart
        // again.
        buttonBelanja.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(KeranjangActivity.this, MainFragmentActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Rebuilds the list, the footer totals and the subtotal and weight fields from the stored
     * JSON. removeBarang and onCreate both call it after the stored cart may have changed.
     */
    public void getBarang(){
        // Detaching the footer and adapter first lets repeated calls start from an empty list
        // instead of stacking footers.
        listViewKeranjang.removeFooterView(viewTotal);
        listViewKeranjang.setAdapter(null);
        subtotal = 0;
        weight = 0;
        try {
            // "{}" is what removeBarang stores once the last entry is gone, so removing the final
            // item sends the user to the main screen through the else branch.
            if(cart.getCartJson() != null && !cart.getCartJson().equals("{}")){
                cartJson = new JSONObject(cart.getCartJson());
                // A new list replaces the old one, so the adapter and the click handler only see
                // entries still in the cart.
                barangItems = new ArrayList<BarangItem>();
                Iterator<String> iterator = cartJson.keys();
                while (iterator.hasNext()){
                    String currentKey = iterator.next();
                    // Every value must carry all seven keys. A missing key throws JSONException,
                    // which is caught below and leaves the list without an adapter or footer.
                    JSONObject jsonObject = cartJson.getJSONObject(currentKey);
                    BarangItem barangItem = new BarangItem();
                    barangItem.setIdbarang(jsonObject.getString("idbarang"));
                    barangItem.setIdvariasi(jsonObject.getString("variasi_id"));
                    barangItem.setNama(jsonObject.getString("nama"));
                    barangItem.setHarga(jsonObject.getString("harga"));
                    barangItem.setGambar(jsonObject.getString("gambar"));
                    barangItem.setBerat(jsonObject.getString("berat"));
                    barangItem.setQty(jsonObject.getString("qty"));
                    barangItem.setEditable(false);
                    barangItems.add(barangItem);
                    // Example: harga "15000", qty "2", berat "250" adds 30000 to subtotal and 500
                    // to weight. Integer.parseInt throws NumberFormatException on non-integer
                    // text, and the JSONException catch below does not handle it.
                    subtotal += Integer.parseInt(jsonObject.getString("harga")) * Integer.parseInt(jsonObject.getString("qty"));
                    weight += Integer.parseInt(jsonObject.getString("qty")) * Integer.parseInt(jsonObject.getString("berat"));
                }
                Rupiah rupiah = new Rupiah();
                LinearLayout layoutShipment = (LinearLayout)viewTotal.findViewById(R.id.layoutShipment);
                TextView textViewTotal = (TextView)viewTotal.findViewById(R.id.textViewTotal);
                TextView textViewBerat = (TextView) viewTotal.findViewById(R.id.textViewBerat);
                TextView textViewShipment = (TextView)viewTotal.findViewById(R.id.textViewShipment);

                // The shipping rows are never shown in the cart. The weight line shows only when
                // jenis is 0 and the total weight is not zero.
                textViewShipment.setVisibility(View.GONE);
                layoutShipment.setVisibility(View.GONE);
                textViewBerat.setText("Berat "+weight+" gram");
                if(dataPref.getJenis()==0){
                    textViewBerat.setVisibility(View.VISIBLE);
                }else{
                    textViewBerat.setVisibility(View.GONE);
                }
                if(weight == 0){
                    textViewBerat.setVisibility(View.GONE);
                }
                // The subtotal is formatted by Rupiah.toRupiah from its decimal string form.
                textViewTotal.setText(rupiah.toRupiah(String.valueOf(subtotal)));
                // Passing false makes the footer unclickable, which keeps click positions aligned
                // with barangItems.
                listViewKeranjang.addFooterView(viewTotal, null, false);
                keranjangAdapter = new KeranjangAdapter(this, barangItems);
                listViewKeranjang.setAdapter(keranjangAdapter);
            }else{
                // An empty cart shows a toast and clears the task back to MainFragmentActivity.
                Toast.makeText(KeranjangActivity.this, "Keranjang Belanja Kosong", Toast.LENGTH_LONG).show();
                Intent intent = new Intent(KeranjangActivity.this, MainFragmentActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a dialog for one cart entry with delete and edit buttons. The id pair it captures is
     * what removeBarang and BarangActivity use to find the entry.
     */
    public void showPopUp(final String idbarang, final String idvariasi, final String nama, final String harga, final String gambar){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = (LayoutInflater)getSystemService(this.LAYOUT_INFLATER_SERVICE);
        View popupLayout = inflater.inflate(R.layout.layout_edit_keranjang, null);
        builder.setView(popupLayout);
        final AlertDialog dialog = builder.create();
        TextView textViewNama = (TextView)popupLayout.findViewById(R.id.textViewNama);
        TextView textViewHarga = (TextView)popupLayout.findViewById(R.id.textViewHarga);
        Button buttonHapus = (Button)popupLayout.findViewById(R.id.buttonHapus);
        Button buttonEdit = (Button)popupLayout.findViewById(R.id.buttonEdit);
        ImageView imageViewGambar = (ImageView)popupLayout.findViewById(R.id.imageViewGambar);
        buttonHapus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removal rewrites the stored cart and rebuilds the list before the dialog closes.
                removeBarang(idbarang, idvariasi);
                dialog.dismiss();
            }
        });

        buttonEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the product screen for this idbarang and variasi_id and finishes the cart.
                // Reopening the cart creates a new instance, whose onCreate reads the stored JSON
                // again.
                dialog.dismiss();
                Intent intent = new Intent(KeranjangActivity.this, BarangActivity.class);
                intent.putExtra("idbarang", idbarang);
                intent.putExtra("variasi_id", idvariasi);
                startActivity(intent);
                finish();
            }
        });

        Rupiah rupiah = new Rupiah();
        textViewNama.setText(nama);
        textViewHarga.setText(rupiah.toRupiah(harga));
        Picasso.with(this)
                .load("https://img.example/gambar/"+gambar)
                .resize(100, 100)
                .centerCrop()
                .into(imageViewGambar);
        dialog.show();
    }

    /**
     * Copies every entry except those matching both idbarang and variasi_id into a new object,
     * stores it and rebuilds the view. All matching entries are dropped, not just the first.
     */
    public void removeBarang(String idbarang, String idvariasi){
        try {
            if(cart.getCartJson() != null){
                cartJson = new JSONObject(cart.getCartJson());
                JSONObject jsonNew = new JSONObject();
                Iterator<String> iterator = cartJson.keys();
                while (iterator.hasNext()) {
                    String currentKey = iterator.next();
                    JSONObject jsonObject = cartJson.getJSONObject(currentKey);
                    if (jsonObject.getString("idbarang").equals(idbarang) && jsonObject.getString("variasi_id").equals(idvariasi)) {
                        // the removed item is left out of the new cart
                    } else {
                        // Keys are rewritten as idbarang + "v" + variasi_id, e.g. "12v3". Entries
                        // that produce the same key collapse into the last one copied.
                        jsonNew.put(jsonObject.getString("idbarang") + "v" + jsonObject.getString("variasi_id"), jsonObject);
                    }
                }
                cart.setCartJson(jsonNew.toString());
                getBarang();
                // RESULT_OK tells whoever started this activity for a result that the cart
                // changed.
                setResult(Activity.RESULT_OK);
            }else{
                Toast.makeText(KeranjangActivity.this, "KOSONG", Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the server's stock-change text in a cancelable dialog whose only button closes it.
     */
    public void showDialogStock(String updated_message){
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setCancelable(true);
        alertDialog.setTitle("Perubahan Stok");
        alertDialog.setMessage(updated_message);
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Mengerti", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Posts the username and the raw cart JSON to the stock check endpoint. It expects success,
     * message, a barang array of entries to drop, and an updated flag with updated_message.
     */
    class GetStock extends AsyncTask<String, String, JSONObject> {
        JSONParser jsonParser = new JSONParser();
        ProgressDialog progressDialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(KeranjangActivity.this);
            // The non-cancelable progress dialog blocks the cart until the response arrives and
            // onPostExecute dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Memuat keranjang");
            progressDialog.setIndeterminate(true);
            progressDialog.show();
        }
        @Override
        protected JSONObject doInBackground(String... args) {
            JSONObject json = null;
            try {
                HashMap<String, String> params = new HashMap<>();
                params.put("username", dataPref.getUsername());
                params.put("data", cart.getCartJson());
                json = jsonParser.makeHttpRequest("https://os.storefront.example/api/client_api_v2/check_stock", "POST", params);
                if(json != null){
                    return json;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return json;
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            // The progress dialog is closed before any result handling, so every branch below runs
            // with it already gone.
            if(progressDialog.isShowing()){
                progressDialog.dismiss();
            }
            if(json != null){
                try{
                    int success = json.getInt("success");
                    String message = json.getString("message");
                    if(success == 1){
                        // Each removeBarang call re-reads the stored cart, so removals build on
                        // one another, and the list is rebuilt after every returned entry.
                        JSONArray pesanan = json.getJSONArray("barang");
                        for (int i = 0; i < pesanan.length(); i++) {
                            JSONObject obj = pesanan.getJSONObject(i);
                            removeBarang(obj.getString("idbarang"), obj.getString("variasi_id"));
                        }
                        // updated is compared as the string "1". Only then is the stock-change
                        // dialog shown after the removals.
                        if(json.getString("updated").equals("1")){
                            showDialogStock(json.getString("updated_message"));
                        }
                    }else{
                        // On success other than 1, the server's message is shown as a toast and
                        // the cart stays unchanged.
                        Toast.makeText(KeranjangActivity.this, message, Toast.LENGTH_LONG).show();
                    }
                }catch(JSONException e){
                    e.printStackTrace();
                }
            }else{
                Toast.makeText(KeranjangActivity.this, "Tidak terhubung ke server. Coba lagi nanti.", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The Up arrow closes the cart. Every other menu item is still reported as handled.
        if(id == android.R.id.home) {
            finish();
        }
        return true;
    }

    /**
     * Validates a voucher code. args[0] is the username and args[1] the code, posted to the
     * voucher endpoint. On success it asks the user to confirm before checkout goes on.
     */
    class GetVoucher extends AsyncTask<String, String, JSONObject> {
        JSONParser jsonParser = new JSONParser();
        ProgressDialog progressDialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(KeranjangActivity.this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Validasi voucher.");
            progressDialog.setIndeterminate(true);
            progressDialog.show();
        }
        @Override
        protected JSONObject doInBackground(String... args) {
            JSONObject json = null;
            try {
                HashMap<String, String> params = new HashMap<>();
                params.put("username", args[0]);
                params.put("kodevoucher", args[1]);
                json = jsonParser.makeHttpRequest("https://os.storefront.example/api/client_api_v2/get_voucher", "POST", params);
                if(json != null){
                    return json;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return json;
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            if(progressDialog.isShowing()){
                progressDialog.dismiss();
            }
            if(json != null){
                retries = 0;
                try{
                    int success = json.getInt("success");
                    String message = json.getString("message");
                    if(success == 1){
                        // All six voucher fields are read before the dialog is built. A missing
                        // key throws JSONException, so no dialog appears and nothing is launched.
                        final String keterangan = json.getString("keterangan");
                        final String idvoucher = json.getString("idvoucher");
                        final String jenisvoucher = json.getString("jenisvoucher");
                        final String besarvoucher = json.getString("besarvoucher");
                        final String minimalvoucher = json.getString("minimal");
                        final String maksimalvoucher = json.getString("maksimal");
                        final AlertDialog alertDialog = new AlertDialog.Builder(KeranjangActivity.this).create();
                        // The dialog is not cancelable, so it closes only through Oke or Batal.
                        alertDialog.setCancelable(false);
                        alertDialog.setTitle("Voucher");
                        alertDialog.setMessage("Anda akan menggunakan voucher : \n"+keterangan);
                        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Oke", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                alertDialog.dismiss();
                                // Uses the same branching as the plain checkout, but passes the
                                // server's voucher values and also maksimal to both screens.
                                if(dataPref.getJenis()==0 && weight >0){
                                    Intent intent = new Intent(KeranjangActivity.this, PengirimanActivity.class);
                                    intent.putExtra("berat", weight);
                                    intent.putExtra("harga", subtotal);
                                    intent.putExtra("idvoucher", idvoucher);
                                    intent.putExtra("jenisvoucher", jenisvoucher);
                                    intent.putExtra("besarvoucher", besarvoucher);
                                    intent.putExtra("minimal", minimalvoucher);
                                    intent.putExtra("maksimal", maksimalvoucher);
                                    startActivity(intent);
                                }else if(dataPref.getJenis()==0 && weight == 0 || dataPref.getJenis()==1){
                                    Intent intent = new Intent(KeranjangActivity.this, OrderActivity.class);
                                    intent.putExtra("ongkir_name", "e");
                                    intent.putExtra("ongkir_price", "0");
                                    intent.putExtra("nama", dataPref.getMemberNama());
                                    intent.putExtra("telepon", dataPref.getMemberTelepon());
                                    intent.putExtra("alamat", "e");
                                    intent.putExtra("kodepos", "e");
                                    intent.putExtra("keterangan", "");
                                    intent.putExtra("kecamatan", "e");
                                    intent.putExtra("kota", "e");
                                    intent.putExtra("provinsi", "e");
                                    intent.putExtra("destination", "e");
                                    intent.putExtra("weight", String.valueOf(weight));
                                    intent.putExtra("kurir", "e");
                                    intent.putExtra("ongkir", "0");
                                    intent.putExtra("latitude", "");
                                    intent.putExtra("longitude", "");
                                    intent.putExtra("jarak", "");
                                    intent.putExtra("lokasi", "");
                                    intent.putExtra("idvoucher", idvoucher);
                                    intent.putExtra("jenisvoucher", jenisvoucher);
                                    intent.putExtra("besarvoucher", besarvoucher);
                                    intent.putExtra("minimal", minimalvoucher);
                                    intent.putExtra("maksimal", maksimalvoucher);
                                    intent.putExtra("dropship", "0");
                                    intent.putExtra("dropship_nama", "");
                                    intent.putExtra("dropship_keterangan", "");
                                    startActivity(intent);
                                }
                            }
                        });
                        // Batal only closes the dialog. The typed code stays in the field for
                        // another attempt.
                        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Batal", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                alertDialog.dismiss();
                            }
                        });
                        alertDialog.show();
                    }else{
                        Toast.makeText(KeranjangActivity.this, message, Toast.LENGTH_LONG).show();
                    }
                }catch(JSONException e){
                    e.printStackTrace();
                }
            }else if(++retries < 3){
                // A null response starts the same validation again with the saved kodevoucher,
                // each time with a new progress dialog, up to three attempts in all.
                new GetVoucher().execute(dataPref.getUsername(), kodevoucher);
            }else{
                retries = 0;
                Toast.makeText(KeranjangActivity.this, "Tidak terhubung ke server. Coba lagi nanti.", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from buttonSelectVoucher's request are handled. On RESULT_OK the returned
        // kodevoucher fills the field and the cursor moves to its end.
        if(requestCode == 105){
            if(resultCode == Activity.RESULT_OK){
                editTextVoucher.setText(data.getStringExtra("kodevoucher"));
                editTextVoucher.setSelection(editTextVoucher.getText().length());
            }
        }
    }
}
