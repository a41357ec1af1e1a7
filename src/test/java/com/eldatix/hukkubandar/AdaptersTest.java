/*
 * Gives TopMediaAdapter and TopProfileAdapter three rows but only two pictures. It checks each
 * row's text, that a row shows the very Bitmap at its own index, and that a row beyond the end of
 * the picture list gets no picture at all.
 */
package com.eldatix.hukkubandar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;

import com.eldatix.hukkubandar.Adapter.TopMediaAdapter;
import com.eldatix.hukkubandar.Adapter.TopProfileAdapter;
import com.eldatix.hukkubandar.Model.TopMedia;
import com.eldatix.hukkubandar.Model.TopProfile;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

public class AdaptersTest extends AppTestBase {

    @Test
    public void topMediaAndTopProfileRowsShowRankPictureByIndexAndCounts() {
        ArrayList<Bitmap> bitmaps = new ArrayList<>(Arrays.asList(
                Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
        ArrayList<TopMedia> medias = new ArrayList<>();
        ArrayList<TopProfile> profiles = new ArrayList<>();
        // The ids 7, 8 and 9 differ from the positions 0 to 2, so the expected "Number # 7" on row
        // 0 shows the label comes from the id. Likes and comments append 0 and 1 to the id, which
        // gives "70 likes" and "71 comments" for id 7.
        for (String id : new String[]{"7", "8", "9"}) {
            TopMedia media = new TopMedia();
            media.id = id;
            medias.add(media);
            TopProfile profile = new TopProfile();
            profile.id = id;
            profile.likes = id + "0";
            profile.comments = id + "1";
            profiles.add(profile);
        }
        ListView mediaList = new ListView(Host.application());
        mediaList.setAdapter(new TopMediaAdapter(Host.application(), medias, bitmaps));
        ListView profileList = new ListView(Host.application());
        profileList.setAdapter(new TopProfileAdapter(Host.application(), profiles, bitmaps));

        assertEquals(Arrays.asList(Arrays.asList("Number # 7"), Arrays.asList("Number # 8"), Arrays.asList("Number # 9")), rows(mediaList));
        assertEquals(Arrays.asList(Arrays.asList("Number # 7", "70 likes", "71 comments"), Arrays.asList("Number # 8", "80 likes", "81 comments"),
                Arrays.asList("Number # 9", "90 likes", "91 comments")), rows(profileList));
        // assertSame rather than assertEquals: row 1 must show bitmaps.get(1) itself, not an equal
        // copy.
        assertSame(bitmaps.get(1), ((BitmapDrawable) ((ImageView) mediaList.getAdapter().getView(1, null, mediaList).findViewById(R.id.top_media_image)).getDrawable()).getBitmap());
        assertSame(bitmaps.get(1), ((BitmapDrawable) ((ImageView) profileList.getAdapter().getView(1, null, profileList).findViewById(R.id.top_liked_image)).getDrawable()).getBitmap());
        // There is no bitmap at index 2, so this row's image view is left without a drawable and
        // the adapter does not throw.
        assertNull(((ImageView) mediaList.getAdapter().getView(2, null, mediaList).findViewById(R.id.top_media_image)).getDrawable());
        assertNull(((ImageView) profileList.getAdapter().getView(2, null, profileList).findViewById(R.id.top_liked_image)).getDrawable());
    }
}
