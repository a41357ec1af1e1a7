/*
 * Builds one row per top profile entry, showing its id as the rank, its likes and comments as
 * text, and the bitmap at the same index of a parallel list. Rows follow list order, and nothing
 * is reversed.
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

import com.eldatix.hukkubandar.Model.TopProfile;
import com.eldatix.hukkubandar.R;

import java.util.ArrayList;

public class TopProfileAdapter extends BaseAdapter {

    public Context context;
    public ArrayList<TopProfile> topProfiles;
    /**
     * Indexed in step with topProfiles, one bitmap per entry position.
     */
    public ArrayList<Bitmap> bitmaps;

    public TopProfileAdapter(Context context, ArrayList<TopProfile> topProfiles, ArrayList<Bitmap> bitmaps)
    {
        this.context = context;
        this.topProfiles = topProfiles;
        this.bitmaps = bitmaps;
    }
    @Override
    public int getCount() {
        return topProfiles.size();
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
        rowView = inflater.inflate(R.layout.top_liked_photos, null);

        TextView number = rowView.findViewById(R.id.top_liked_position);
        TextView like = rowView.findViewById(R.id.like_tv);
        TextView comments= rowView.findViewById(R.id.comments_tv);
        // These are plain string concatenations, so a null likes or comments field shows as the
        // word null instead of failing.
        like.setText(topProfiles.get(position).likes+" likes");
        comments.setText(topProfiles.get(position).comments+ " comments");
        number.setText("Number # "+ topProfiles.get(position).id);
        ImageView image = rowView.findViewById(R.id.top_liked_image);

        try{
                // An index past the end of bitmaps is caught and printed, so the row is still
                // returned without its image instead of breaking the list.
                image.setImageBitmap(bitmaps.get(position));
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        return rowView;
    }
}
