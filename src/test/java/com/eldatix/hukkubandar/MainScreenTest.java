package com.eldatix.hukkubandar;

import static org.junit.Assert.assertEquals;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

public class MainScreenTest extends AppTestBase {

    @Test
    public void eachTabShowsItsItemsAndIsTheOnlyOneHighlighted() throws Exception {
        MainScreen screen = (MainScreen) launch(MainScreen.class);
        ListView list = screen.findViewById(R.id.mainscreen_listview);
        int[] tabs = {R.id.tab1, R.id.tab2, R.id.tab3};
        int[] clickable = {R.id.engagement_layout, R.id.bestfriend_layout, R.id.insight_layout};
        List<List<List<String>>> items = Arrays.asList(
                Arrays.asList(Arrays.asList("Top Likers"), Arrays.asList("Top Commenters"), Arrays.asList("Top Supporters")),
                Arrays.asList(Arrays.asList("Best Friends"), Arrays.asList("Lost Friends"), Arrays.asList("Gained Friends")),
                Arrays.asList(Arrays.asList("Most Liked Media"), Arrays.asList("Most Commented Media"),
                        Arrays.asList("Most Popular Media"), Arrays.asList("Top Profile Pictures")));

        for (int chosen : new int[]{1, 2, 0}) {
            screen.findViewById(clickable[chosen]).performClick();
            host.runUntil(() -> true, 0);

            assertEquals(chosen, screen.module);
            assertEquals(items.get(chosen), rows(list));
            for (int tab = 0; tab < tabs.length; tab++) {
                int colour = ((ColorDrawable) screen.findViewById(tabs[tab]).getBackground()).getColor();
                assertEquals(tab == chosen ? 0xff00aaee : 0xffffffff, colour);
            }
        }
    }
}
