/*
 * Shows one coloured text row per string. getCount and getItem read the items list, the item id is
 * simply the row's position, and getView inflates main_screen_item as a TextView, sets its text
 * and paints its background from the colours list.
 */
package com.eldatix.hukkubandar.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldatix.hukkubandar.R;

import java.util.ArrayList;

/**
 * One row per item text, each row coloured by the colour at its own index.
 */
public class MainScreen_Adapter extends BaseAdapter {

    public Context context;
    public ArrayList<String> items;
    public ArrayList<String> colors;

    public MainScreen_Adapter(Context context, ArrayList<String> items, ArrayList<String> colors)
    {
        this.context = context;
        this.items = items;
        this.colors = colors;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        TextView rowView = (TextView) inflater.inflate(R.layout.main_screen_item, parent, false);
        rowView.setText(items.get(position));
        // Colours repeat when there are fewer colours than items: with three colours, row 4 takes
        // colours.get(4 % 3), the second. An empty colours list makes the modulo throw, and each
        // string must be a form Color.parseColor accepts, such as #RRGGBB.
        rowView.setBackgroundColor(Color.parseColor(colors.get(position % colors.size())));
        return rowView;
    }
}
