/*
 * Builds ranked insight rows, each showing a rank, a count text and a picture looked up in a
 * bitmap map by the entry's images string. The constructor reverses the given list in place. The
 * position field, fixed at construction, decides how getView labels the count.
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

import com.eldatix.hukkubandar.Model.Insights;
import com.eldatix.hukkubandar.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class Insigts_Adapter extends BaseAdapter {

    public Context context;
    public ArrayList<Insights> insightsArrayList;
    public HashMap<String,Bitmap> bitmaps;
    public int position;

    public Insigts_Adapter(Context context, ArrayList<Insights> insightsArrayList, HashMap<String,Bitmap> bitmaps, int position)
    {
        this.context = context;
        this.insightsArrayList = insightsArrayList;
        // The stored reference is the caller's list, so the caller sees it reversed too.
        Collections.reverse(this.insightsArrayList);
        this.bitmaps = bitmaps;
        this.position = position;

    }
    @Override
    public int getCount() {
        return insightsArrayList.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        View rowView;
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rowView = inflater.inflate(R.layout.insights_layout, null);

        TextView data = rowView.findViewById(R.id.insights_tv);
        TextView number = rowView.findViewById(R.id.insights_rank);
        // This reduces to size minus i: with 3 entries, row 0 reads Number # 3 and row 2 reads
        // Number # 1.
        number.setText("Number # "+ (insightsArrayList.size()-(i+1)+1));

        data.setVisibility(View.VISIBLE);

        // Mode 0 appends LIKES and mode 1 appends COMMENTS; mode 2 sets a combined text and then
        // hides it.
        if(position==0)
            data.setText(insightsArrayList.get(i).comments_likes+" LIKES");
        else if(position==1)
            data.setText(insightsArrayList.get(i).comments_likes+" COMMENTS");
        else if(position==2)
        {
            data.setText(insightsArrayList.get(i).comments_likes+" LIKES & COMMENTS");
            // INVISIBLE hides the text but, unlike GONE, keeps its space in the layout.
            data.setVisibility(View.INVISIBLE);
        }
        else
            data.setText(insightsArrayList.get(i).comments_likes);


        ImageView image = rowView.findViewById(R.id.insights_image);
        try{
                image.setImageBitmap(bitmaps.get(insightsArrayList.get(i).images));
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }


        return rowView;
    }
}
