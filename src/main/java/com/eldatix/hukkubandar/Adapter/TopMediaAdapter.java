/*
 * Builds one row per top-media entry, labelled with the entry's id and showing the bitmap at the
 * same index in a parallel list. Nothing is reversed or sorted, so rows follow the lists in the
 * order given.
 */
package com.eldatix.hukkubandar.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldatix.hukkubandar.Model.TopMedia;
import com.eldatix.hukkubandar.R;

import java.util.ArrayList;

public class TopMediaAdapter extends BaseAdapter {

    public Context context;
    public ArrayList<TopMedia> topMedias;
    /**
     * Must line up index for index with topMedias, since no key links a bitmap to its entry.
     */
    public ArrayList<Bitmap> bitmaps;

    public TopMediaAdapter(Context context, ArrayList<TopMedia> topMedias, ArrayList<Bitmap> bitmaps)
    {
        this.context = context;
        this.topMedias = topMedias;
        this.bitmaps = bitmaps;
    }

    @Override
    public int getCount() {
        return topMedias.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView;
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rowView = inflater.inflate(R.layout.top_media, null);

        TextView number = rowView.findViewById(R.id.top_media_position);
        number.setText("Number # "+topMedias.get(position).id);
        ImageView image = rowView.findViewById(R.id.top_media_image);

        try{
            // If bitmaps is shorter than topMedias, this throws IndexOutOfBoundsException, which
            // is caught and printed, so that row's image is never set.
            image.setImageBitmap(bitmaps.get(position));
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return rowView;
    }
}
