/*
 * Binds category tiles, each showing the category name and a Picasso-loaded image cropped to 300
 * by 170. The adapter reads from the list it was given, by position.
 */
package com.obbedor.onlineshop.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbedor.onlineshop.R;
import com.obbedor.onlineshop.model.KategoriItem;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class MainKategoriAdapter extends BaseAdapter {
    private Activity activity;
    private ArrayList<KategoriItem> data_kategori = new ArrayList<KategoriItem>();
    private LayoutInflater inflater = null;

    /**
     * The list is kept by reference, so changes show after notifyDataSetChanged.
     */
    public MainKategoriAdapter(Activity activity, ArrayList<KategoriItem> data_kategori) {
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
        // This adapter inflates layout_kategori, not the list_kategori layout used for the plain
        // category list.
        if(vi == null) vi = inflater.inflate(R.layout.layout_kategori, null);

        TextView textViewNama = (TextView)vi.findViewById(R.id.textViewNama);
        ImageView imageViewKategori = (ImageView)vi.findViewById(R.id.imageViewGambar);

        KategoriItem item = data_kategori.get(position);
        textViewNama.setText(item.getNama());
        // The blank placeholder replaces a recycled tile's old image while the new one loads. The
        // file name is appended to the fixed base URL.
        Picasso.with(activity)
                .load("https://img.example/gambar/"+item.getGambar())
                .placeholder(R.drawable.blank)
                .resize(300, 170)
                .centerCrop()
                .into(imageViewKategori);

        return vi;
    }
}
