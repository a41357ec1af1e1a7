/*
 * Drives MainScreen's three tabs and their item lists. It checks what each tab lists and
 * highlights, the header filled in by sign-in, the order in which items unlock as SecondScreen is
 * opened, the extras each tap starts SecondScreen with, the offline alert and logout.
 */
package com.eldatix.hukkubandar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;

import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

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

        // Visiting tab 1, then 2, then 0 moves the highlight away from the starting tab and back
        // again. A tab that never clears its colour would fail here.
        for (int chosen : new int[]{1, 2, 0}) {
            screen.findViewById(clickable[chosen]).performClick();
            // A zero timeout idles the main looper exactly once, which runs the work the click
            // posted.
            host.runUntil(() -> true, 0);

            assertEquals(chosen, screen.module);
            assertEquals(items.get(chosen), rows(list));
            for (int tab = 0; tab < tabs.length; tab++) {
                int colour = ((ColorDrawable) screen.findViewById(tabs[tab]).getBackground()).getColor();
                // The selected tab is 0xff00aaee and every other tab is opaque white.
                assertEquals(tab == chosen ? 0xff00aaee : 0xffffffff, colour);
            }
        }
    }

    @Test
    public void headerShowsNameTotalFriendsAndBothPictures() throws Exception {
        MainScreen screen = signIn();

        assertEquals("Asha Rao", screen.username.getText().toString());
        // The data's user has 4 friends.
        assertEquals("Total Friends 4", screen.total_friends.getText().toString());
        assertSame(Global.dp, ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.view2)).getDrawable()).getBitmap());
        assertSame(Global.cover, ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.cover_image)).getDrawable()).getBitmap());
    }

    @Test
    public void tapsOpenSecondScreenAndLockedItemsToastWhatIsMissing() throws Exception {
        MainScreen screen = signIn();

        // The unlock chain: Top Supporters needs Top Likers opened first. Best Friends also needs
        // Top Commenters opened. Most Popular Media needs both Most Liked and Most Commented Media
        // opened. Each opened screen sets its Global flag, so the next tap in the chain gets
        // through.
        assertLocked(screen, R.id.engagement_layout, 2, "Unlock Top Likers to unlock this feature");
        open(screen, R.id.engagement_layout, 0, "0");
        assertLocked(screen, R.id.bestfriend_layout, 0, "Unlock Top Commentors to unlock this feature");
        open(screen, R.id.engagement_layout, 1, "0");
        open(screen, R.id.engagement_layout, 2, "0");
        open(screen, R.id.bestfriend_layout, 0, "1");

        assertLocked(screen, R.id.insight_layout, 2, "Unlock Top Liked Media to unlock this feature");
        open(screen, R.id.insight_layout, 0, "2");
        assertLocked(screen, R.id.insight_layout, 2, "Unlock Top Commented Media to unlock this feature");
        open(screen, R.id.insight_layout, 1, "2");
        open(screen, R.id.insight_layout, 2, "2");

        // Offline, a tap shows the alert and starts nothing.
        goOffline();
        tap(screen, R.id.engagement_layout, 0);
        noConnectivity();
        assertNull(shadowOf(Host.application()).getNextStartedActivity());
    }

    @Test
    public void logoutSignsOutClearsPreferencesAndOpensSplash() throws Exception {
        MainScreen screen = signIn();

        shadowOf(screen).clickMenuItem(R.id.logout);

        assertTrue(preferences().getAll().isEmpty());
        assertEquals(Splash.class, host.follow(1000).getClass());
        assertTrue(screen.isFinishing());
    }

    private void tap(MainScreen screen, int tab, int position) throws Exception {
        screen.findViewById(tab).performClick();
        ListView list = screen.findViewById(R.id.mainscreen_listview);
        // The item id passed is the position itself; no row view is given.
        list.performItemClick(null, position, position);
        host.runUntil(() -> true, 0);
    }

    private void assertLocked(MainScreen screen, int tab, int position, String toast) throws Exception {
        tap(screen, tab, position);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        // A locked item must start no activity. getNextStartedActivity also empties the queue for
        // the next check.
        assertNull(shadowOf(Host.application()).getNextStartedActivity());
    }

    /** Taps the item, checks the extras SecondScreen is started with and opens it, as the system does. */
    private void open(MainScreen screen, int tab, int position, String module) throws Exception {
        tap(screen, tab, position);
        // Taking the intent from the queue gives the one this tap started; a null here would fail
        // on getComponent.
        Intent intent = shadowOf(Host.application()).getNextStartedActivity();
        assertEquals(SecondScreen.class.getName(), intent.getComponent().getClassName());
        assertEquals(module, intent.getStringExtra("module"));
        // module is the tab's index as text and position is the row's index as text: Top Likers
        // sends "0" and "0", Most Popular Media sends "2" and "2".
        assertEquals("" + position, intent.getStringExtra("position"));
        // Launching the screen is what sets its unlock flag, which lets later taps in the chain
        // through.
        host.launch(intent);
    }
}
