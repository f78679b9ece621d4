/*
 * Binds each product row in a list: name, price in rupiah, an optional struck-through old price, a
 * discount badge and an image loaded by Picasso. getCount, getItem and getView all read the same
 * data_barang reference, so swapping it through setProduct changes every one of them at once. The
 * price colour comes from the colour string stored in DataPref, read again for each row bound.
 */
package com.obbedor.onlineshop.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbedor.onlineshop.R;
import com.obbedor.onlineshop.app.DataPref;
import com.obbedor.onlineshop.helper.Rupiah;
import com.obbedor.onlineshop.model.BarangItem;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * List adapter for product rows. Rows are bound from data_barang, the list passed to the
 * constructor or to setProduct; the barangItems field plays no part in rendering.
 */
public class BarangAdapter extends BaseAdapter {
    private Activity activity;
    private ArrayList<BarangItem> data_barang = new ArrayList<BarangItem>();
    private LayoutInflater inflater = null;
    ArrayList<BarangItem> barangItems;

    /**
     * The caller's list is kept by reference, not copied, so the caller's later edits show after
     * notifyDataSetChanged. A null list makes getCount throw.
     */
    public BarangAdapter(Activity activity, ArrayList<BarangItem> barangItems) {
        this.activity = activity;
        data_barang = barangItems;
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
        // The id is just the position, so an id does not follow its item when the list is
        // reordered or replaced.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // A recycled row is reused as is. Every field below is set again on each bind, so nothing
        // from the previous item stays visible.
        if (view == null) view = inflater.inflate(R.layout.list_barang, null);

        // LIBRARY
        Rupiah rupiah = new Rupiah();
        // A fresh DataPref is built per row. Color.parseColor throws IllegalArgumentException if
        // the stored colour string is not a valid colour.
        DataPref dp = new DataPref(activity.getApplicationContext());

        // TEXT
        TextView textViewNama = view.findViewById(R.id.textViewNama);
        TextView textViewHarga = view.findViewById(R.id.textViewHarga);

        // WARNA
        textViewHarga.setTextColor(Color.parseColor(dp.getColor()));
        TextView textViewHargaLama = view.findViewById(R.id.textViewHargaLama);
        // OR-ing keeps the row's other paint flags. Setting the strike-through flag again on a
        // recycled row changes nothing.
        textViewHargaLama.setPaintFlags(textViewHargaLama.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        // GAMBAR
        ImageView imageViewGambar = view.findViewById(R.id.imageViewGambar);

        // DATA
        BarangItem item = data_barang.get(position);
        textViewNama.setText(item.getNama());
        textViewHarga.setText(rupiah.toRupiah(item.getHarga()));
        // Only the exact text "0" counts as no old price, so "00" or an empty string would still
        // be shown. INVISIBLE keeps the view's space in the layout; GONE would not. A null old
        // price throws here.
        if(!item.getHarga_lama().equals("0")){
            textViewHargaLama.setText(rupiah.toRupiah(item.getHarga_lama()));
            textViewHargaLama.setVisibility(View.VISIBLE);
        } else {
            textViewHargaLama.setText("");
            textViewHargaLama.setVisibility(View.INVISIBLE);
        }
        // The image file name is appended to a fixed base URL. no_image shows until the load ends,
        // and the image is resized to 300x300 and centre-cropped.
        Picasso.with(activity)
                .load("https://img.example/gambar/"+item.getGambar())
                .placeholder(R.drawable.no_image)
                .resize(300,300)
                .centerCrop()
                .into(imageViewGambar);

        // DISKON
        TextView textViewDiskon = view.findViewById(R.id.textViewDiskon);
        // A discount of "15" is shown as "15%". A discount of "0" hides the badge with GONE.
        if(!item.getDiskon().equals("0")){
            textViewDiskon.setText(item.getDiskon()+"%");
            textViewDiskon.setVisibility(View.VISIBLE);
        } else {
            textViewDiskon.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Replaces the rows shown; they change after notifyDataSetChanged() is called.
     */
    public void setProduct(ArrayList<BarangItem> items) {
        // Only the reference is replaced; the new list must not be null.
        data_barang = items;
    }
}
