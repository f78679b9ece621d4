/*
 * Binds category rows that show only the category name, read by position from the list given to
 * the constructor.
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
import com.obbedor.onlineshop.model.KategoriItem;

import java.util.ArrayList;

public class KategoriAdapter extends BaseAdapter {
    private Activity activity;
    private ArrayList<KategoriItem> data_kategori = new ArrayList<KategoriItem>();
    private LayoutInflater inflater = null;

    /**
     * The list is kept by reference, so changes to it show after notifyDataSetChanged.
     */
    public KategoriAdapter(Activity activity, ArrayList<KategoriItem> data_kategori) {
        this.activity = activity;
        this.data_kategori = data_kategori;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        return data_kategori.size();
    }

    @Override
    public Object getItem(int position) {
        return data_kategori.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it is not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        View vi = v;
        // Inflating with a null parent means the layout params of the row layout's root are not
        // applied by the inflater.
        if(vi == null) vi = inflater.inflate(R.layout.list_kategori, null);

        TextView textViewNama = (TextView)vi.findViewById(R.id.textViewNama);
        textViewNama.setText(data_kategori.get(position).getNama());

        return vi;
    }
}
