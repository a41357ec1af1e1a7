/*
 * Builds friend rows, taking names from the list and pictures from a shared map of bitmaps keyed
 * by each entry's images string. The constructor reverses the given list in place. getView then
 * chooses a layout from the module and position fields fixed at construction: either a
 * name-and-picture row or a ranked row. Every call inflates a fresh row and ignores convertView.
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

import com.eldatix.hukkubandar.Model.Friends;
import com.eldatix.hukkubandar.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class Friends_Adapter extends BaseAdapter {

    public Context context;
    public ArrayList<Friends> friendsArrayList;
    public HashMap<String,Bitmap> bitmaps;
    /**
     * position is a mode set by the caller, not a row index; getView's parameter of the same name
     * shadows it, so getView reads the mode as this.position.
     */
    public int position, module;

    public Friends_Adapter(Context context, ArrayList<Friends> friendsArrayList, HashMap<String,Bitmap> bitmaps, int position, int mod)
    {
        this.context = context;
        this.friendsArrayList = friendsArrayList;
        // Only the reference is stored, so the caller's own list is reversed, and a second adapter
        // built on the same list flips it back.
        Collections.reverse(this.friendsArrayList);
        this.bitmaps = bitmaps;
        this.position = position;
        this.module = mod;
    }
    @Override
    public int getCount() {
        return friendsArrayList.size();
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
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rowView = inflater.inflate(R.layout.best_friend, null);

        // With module 1 and mode 1 or 2, the best_friend row inflated above is discarded in favour
        // of the new_gained_lost layout.
        if(module == 1 && (this.position==1 || this.position==2))
        {
            rowView = inflater.inflate(R.layout.new_gained_lost, null);

            TextView name = rowView.findViewById(R.id.new_name);
            name.setText(friendsArrayList.get(position).name);

            ImageView image = rowView.findViewById(R.id.new_image);
            try{
                // HashMap.get returns null for an absent key instead of throwing, so a missing
                // picture gets the fallback here as well as in the catch.
                image.setImageBitmap(bitmaps.get(friendsArrayList.get(position).images));
                if (bitmaps.get(friendsArrayList.get(position).images) == null)
                    image.setImageResource(R.drawable.com_facebook_profile_picture_blank_square);
            }
            catch(Exception e)
            {
                image.setImageResource(R.drawable.com_facebook_profile_picture_blank_square);
                e.printStackTrace();
            }
        }
        else
        {
            TextView number = rowView.findViewById(R.id.best_friend_position);
            TextView name = rowView.findViewById(R.id.best_friend_name);
            name.setText(friendsArrayList.get(position).name);
            // Makes the row index one-based: with 5 friends, row 0 shows Friend # 5 and row 4
            // shows Friend # 1, and the picture lookup below subtracts the 1 again.
            position += 1;
            // the list was reversed, so ranks count down
            number.setText("Friend # "+ (friendsArrayList.size()-position+1));
            ImageView image = rowView.findViewById(R.id.best_friend_image);
            try{
                // Unlike the other branch, a missing key gets no blank-picture fallback.
                image.setImageBitmap(bitmaps.get(friendsArrayList.get(position-1).images));
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }

        }


        return rowView;
    }
}
