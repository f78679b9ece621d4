/*
 * Binds testimonial rows from order items: reviewer name, review text, review time, order status
 * and a like or dislike icon chosen from the rating string. setTestimoni swaps the backing list
 * reference, and the change shows after notifyDataSetChanged.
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
import com.obbedor.onlineshop.model.PesananItem;

import java.util.ArrayList;

public class TestimoniAdapter extends BaseAdapter {
    private Activity activity;
    private  ArrayList<PesananItem> data_pesanan = new ArrayList<PesananItem>();
    private LayoutInflater inflater = null;

    /**
     * The list is kept by reference; a null list makes getCount throw.
     */
    public TestimoniAdapter(Activity activity, ArrayList<PesananItem> data_pesanan) {
        this.activity = activity;
        this.data_pesanan = data_pesanan;

        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
        // The id is the position, not an id taken from the order item.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        View vi = convertView;
        // A recycled row is reused. All four texts and the rating icon are set again below, so
        // nothing stale remains.
        if(vi==null) vi = inflater.inflate(R.layout.list_testimoni, null);

        TextView textViewNama = (TextView)vi.findViewById(R.id.textViewNama);
        TextView textViewReview = (TextView)vi.findViewById(R.id.textViewReview);
        TextView textViewWaktu = (TextView)vi.findViewById(R.id.textViewWaktu);
        TextView textViewStatus = (TextView)vi.findViewById(R.id.textViewStatus);
        ImageView imageViewRating = (ImageView)vi.findViewById(R.id.imageViewRating);

        PesananItem item = data_pesanan.get(i);
        textViewNama.setText(item.getNama());
        textViewReview.setText(item.getReview());
        // The review time is shown exactly as stored, with no parsing or formatting.
        textViewWaktu.setText(item.getReview_waktu());
        textViewStatus.setText(item.getStatus());
        String rate = item.getRating();

        // "1" maps to like and "2" to dislike. Any other value, or none, shows no icon, so a
        // recycled row does not keep the previous item's icon.
        if("1".equals(rate)){
            imageViewRating.setImageResource(R.drawable.like);
        } else if("2".equals(rate)){
            imageViewRating.setImageResource(R.drawable.dislike);
        } else {
            imageViewRating.setImageDrawable(null);
        }

        return vi;
    }

    /**
     * Only the reference is replaced; call notifyDataSetChanged afterwards so the rows are drawn
     * again.
     */
    public void setTestimoni(ArrayList<PesananItem> data_pesanan) {
        this.data_pesanan = data_pesanan;

    }
}
