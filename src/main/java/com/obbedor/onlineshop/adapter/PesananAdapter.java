/*
 * Feeds a ListView one row per order, filling the code, name, time and status text views of the
 * list_pesanan layout from a PesananItem. The list the adapter reads is the one passed to the
 * constructor, or later to setPesanan, held by reference.
 */
package com.obbedor.onlineshop.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obbedor.onlineshop.R;
import com.obbedor.onlineshop.model.PesananItem;

import java.util.ArrayList;

/**
 * List adapter for the member's orders: code, name, time and status of each.
 */
public class PesananAdapter extends BaseAdapter {
    private Activity activity;
    /**
     * The caller's list itself, not a copy, so changes to it show after the list is told to
     * redraw.
     */
    private ArrayList<PesananItem> data_pesanan = new ArrayList<PesananItem>();
    private LayoutInflater inflater = null;

    public PesananAdapter(Activity activity, ArrayList<PesananItem> data_pesanan) {
        this.activity = activity;
        this.data_pesanan = data_pesanan;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return data_pesanan.size();
    }

    @Override
    public Object getItem(int i) {
        return data_pesanan.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Row ids are just positions, so they do not follow an order if the list is reordered.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        View vi = convertView;
        // A recycled row is reused as is, and every text view is set again below so no old order's
        // text stays behind.
        if (vi == null) vi = inflater.inflate(R.layout.list_pesanan, null);

        PesananItem item = data_pesanan.get(i);
        ((TextView) vi.findViewById(R.id.textViewKode)).setText(item.getKodepesanan());
        ((TextView) vi.findViewById(R.id.textViewNama)).setText(item.getNama());
        ((TextView) vi.findViewById(R.id.textViewWaktu)).setText(item.getWaktu());
        ((TextView) vi.findViewById(R.id.textViewStatus)).setText(item.getStatus());

        return vi;
    }

    /**
     * Only swaps the list; the ListView shows the new one after notifyDataSetChanged is called.
     */
    public void setPesanan(ArrayList<PesananItem> data_pesanan) {
        this.data_pesanan = data_pesanan;
    }
}
