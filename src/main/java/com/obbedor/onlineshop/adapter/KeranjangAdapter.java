/*
 * Binds shopping cart rows. Each row shows name, unit price times quantity, a subtotal worked out
 * from those two strings, and an image. Edit and delete buttons are shown only for items that
 * report themselves editable. Price and quantity are normalised to "0" before being formatted or
 * parsed, so a missing value gives a zero subtotal rather than an exception.
 */
package com.obbedor.onlineshop.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbedor.onlineshop.R;
import com.obbedor.onlineshop.helper.Rupiah;
import com.obbedor.onlineshop.model.BarangItem;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class KeranjangAdapter extends BaseAdapter {
    private Activity activity;
    private ArrayList<BarangItem> data_barang = new ArrayList<BarangItem>();
    private LayoutInflater inflater = null;

    /**
     * The cart list is kept by reference, not copied.
     */
    public KeranjangAdapter(Activity activity, ArrayList<BarangItem> data_barang) {
        this.activity = activity;
        this.data_barang = data_barang;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        return data_barang.size();
    }

    @Override
    public Object getItem(int position) {
        return data_barang.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        View vi = v;
        // A recycled row is reused. Visibility and every text are set again below, so no state
        // from an earlier item remains.
        if(vi==null) vi = inflater.inflate(R.layout.list_keranjang, null);
        Rupiah rupiah = new Rupiah();
        TextView textViewNama = (TextView)vi.findViewById(R.id.textViewNama);
        TextView textViewHarga = (TextView)vi.findViewById(R.id.textViewHarga);
        TextView textViewSubtotal = (TextView)vi.findViewById(R.id.textViewSubtotal);
        ImageView imageViewGambar = (ImageView)vi.findViewById(R.id.imageViewGambar);
        LinearLayout linearLayoutButton = (LinearLayout)vi.findViewById(R.id.layoutButton);
        ImageButton imageButtonEdit = (ImageButton)vi.findViewById(R.id.imageButtonEdit);
        ImageButton imageButtonDelete = (ImageButton)vi.findViewById(R.id.imageButtonDelete);

        BarangItem item = data_barang.get(position);
        textViewNama.setText(item.getNama());
        String harga = item.getHarga();
        String qty = item.getQty();

        // A null or empty price or quantity becomes "0" before display. Both are parsed later, and
        // parsing an empty string would throw.
        if(harga==null||harga.equals("")) {
            harga = "0";
        }
        if(qty==null||qty.equals("")){
            qty = "0";
        }
        textViewHarga.setText(rupiah.toRupiah(harga) + " x " + qty);

        // GONE removes the button bar's space, so read-only rows are shorter.
        if(item.isEditable()) {
            linearLayoutButton.setVisibility(View.VISIBLE);
        } else {
            linearLayoutButton.setVisibility(View.GONE);
        }

        imageButtonEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        imageButtonDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Both strings must be plain integers: "15000.5" or "1.000" throws NumberFormatException.
        // For example "15000" times "2" gives 30000, which is then formatted by Rupiah. A product
        // above Integer.MAX_VALUE wraps around to a wrong value.
        int nharga = Integer.parseInt(harga);
        int nqty = Integer.parseInt(qty);
        int subtotal = nharga * nqty;
        String ssubtotal = String.valueOf(subtotal);

        textViewSubtotal.setText(rupiah.toRupiah(ssubtotal));
        // There is no placeholder here, so a recycled row can show the previous item's image until
        // the new one loads. The image is cropped to 100x100.
        Picasso.with(activity)
                .load("https://img.example/gambar/"+item.getGambar())
                .resize(100, 100)
                .centerCrop()
                .into(imageViewGambar);

        return vi;
    }
}
