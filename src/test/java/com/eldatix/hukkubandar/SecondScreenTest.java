/*
 * Opens SecondScreen for each module against the server's data. It checks the ranked rows, which
 * picture each row got by its first pixel, the unlock flags, and the alerts and messages for
 * unchanged friend lists. It also checks the ways the screen can end: an unparsable reply closes
 * it, Up cancels loading, and offline shows the alert with the list hidden.
 */
package com.eldatix.hukkubandar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;

import java.util.Arrays;

public class SecondScreenTest extends AppTestBase {

    @Test
    public void topLikersShowsRankedPeopleWithPicturesAndUnlocks() throws Exception {
        signIn();
        SecondScreen screen = open("0", 0);

        assertEquals("Top Likers", screen.getTitle().toString());
        // Ranks count down: with four people the first row reads "Friend # 4" and the last reads
        // "Friend # 1".
        assertEquals(Arrays.asList(Arrays.asList("Friend # 4", "Emil Berg"), Arrays.asList("Friend # 3", "Dana Weiss"),
                Arrays.asList("Friend # 2", "Chen Li"), Arrays.asList("Friend # 1", "Ben Okafor")), rows(screen.listView));
        // The first pixel's colour identifies which picture the last row got.
        assertEquals(0xff1e88e5, colour((ImageView) screen.listView.getAdapter().getView(3, null, screen.listView).findViewById(R.id.best_friend_image)));
        assertTrue(Global.toplikersUnlocked);
        assertFalse(screen.progressDialog.isShowing());
    }

    @Test
    public void friendListsShowBestFriendsRankedAndTheLostAndGainedFriends() throws Exception {
        signIn();
        assertEquals(Arrays.asList(Arrays.asList("Friend # 4", "Chen Li"), Arrays.asList("Friend # 3", "Dana Weiss"),
                Arrays.asList("Friend # 2", "Ben Okafor"), Arrays.asList("Friend # 1", "Emil Berg")), rows(open("1", 0).listView));
        // Opening Lost Friends first makes the app save the current friend list, so the edit below
        // has a list to be compared against.
        open("1", 1);

        // After this edit, Lost Friends lists exactly one person and Gained Friends exactly one,
        // the newly added 1006.
        editData("user.1001.friends", "1002,1003,1004,1006");

        assertEquals(Arrays.asList(Arrays.asList("Emil Berg")), rows(open("1", 1).listView));
        SecondScreen gained = open("1", 2);
        assertEquals("Gained Friends", gained.getTitle().toString());
        assertEquals(Arrays.asList(Arrays.asList("Farah Haddad")), rows(gained.listView));
        assertEquals(0xff00897b, colour((ImageView) gained.listView.getAdapter().getView(0, null, gained.listView).findViewById(R.id.new_image)));
    }

    @Test
    public void unchangedFriendListShowsTheServerTextAndTheSavedAlertTheFirstTwoTimes() throws Exception {
        signIn();

        SecondScreen gained = open("1", 2);
        // With nothing gained, the server's message fills error_tv and the list is hidden; this
        // first visit also brings the saved-list alert.
        assertEquals("No Friend is gained", ((TextView) gained.findViewById(R.id.error_tv)).getText().toString());
        assertEquals("We have saved your friendlist and from now onwards we will notify you when you gain a friend",
                shadowOf(Host.alert()).getMessage().toString());
        assertEquals(View.GONE, gained.listView.getVisibility());

        SecondScreen lost = open("1", 1);
        assertEquals("No Friend is Lost", ((TextView) lost.findViewById(R.id.error_tv)).getText().toString());
        assertEquals("We have saved your friendlist and from now onwards we will notify you when you loose a friend",
                shadowOf(Host.alert()).getMessage().toString());

        // A third opening shows the same message but no alert, because the alert only comes on the
        // first two visits.
        SecondScreen again = open("1", 1);
        assertEquals("No Friend is Lost", ((TextView) again.findViewById(R.id.error_tv)).getText().toString());
        assertNull(Host.alert());
    }

    @Test
    public void insightListsShowCountsAndPicturesWithThePlaceholderForAFailedOne() throws Exception {
        signIn();
        // p1's picture now fails to load. Its row, the last, gets the placeholder colour
        // 0xffbdc3c7, while row 1 keeps its own picture.
        editData("photo.p1.image", "missing.png");

        SecondScreen liked = open("2", 0);
        // Likes rise from 0 to 4 down the list while the rank label counts down from 5.
        assertEquals(Arrays.asList(Arrays.asList("Number # 5", "0 LIKES"), Arrays.asList("Number # 4", "1 LIKES"),
                Arrays.asList("Number # 3", "2 LIKES"), Arrays.asList("Number # 2", "3 LIKES"), Arrays.asList("Number # 1", "4 LIKES")),
                rows(liked.listView));
        assertEquals(0xff9ccc65, colour((ImageView) liked.listView.getAdapter().getView(1, null, liked.listView).findViewById(R.id.insights_image)));
        assertEquals(0xffbdc3c7, colour((ImageView) liked.listView.getAdapter().getView(4, null, liked.listView).findViewById(R.id.insights_image)));
        assertTrue(Global.likedUnlocked);

        assertEquals(Arrays.asList(Arrays.asList("Number # 5"), Arrays.asList("Number # 4"), Arrays.asList("Number # 3"),
                Arrays.asList("Number # 2"), Arrays.asList("Number # 1")), rows(open("2", 2).listView));
        // Top Profile Pictures lists only three of the five photos, each with its likes and
        // comments.
        assertEquals(Arrays.asList(Arrays.asList("Number # 3", "2 LIKES & 0 COMMENTS"), Arrays.asList("Number # 2", "3 LIKES & 0 COMMENTS"),
                Arrays.asList("Number # 1", "4 LIKES & 3 COMMENTS")), rows(open("2", 3).listView));
    }

    @Test
    public void rowsSharingAPictureAndEmptyListsEndTheWait() throws Exception {
        signIn();
        // Two people now share one picture file and two photos share another. Every list must
        // still reach its full row count, so a repeated picture must not stall loading.
        editData("person.1003.picture", "ben.png");
        editData("photo.p2.image", "photo1.png");
        assertEquals(4, rows(open("0", 0).listView).size());
        assertEquals(4, rows(open("1", 0).listView).size());
        assertEquals(5, rows(open("2", 0).listView).size());

        // With no photos at all, every module must still close its progress dialog.
        editData("user.1001.photos", "");
        for (String module : new String[] {"0", "1", "2"}) {
            assertFalse(open(module, 0).progressDialog.isShowing());
        }
    }

    @Test
    public void offlineAlertsUnparsableReplyClosesAndUpCancelsAndCloses() throws Exception {
        signIn();

        // An expired token gets a reply the screen cannot parse, and the screen finishes; open's
        // wait also ends on finishing.
        Global.access_token = "expired";
        assertTrue(open("1", 1).isFinishing());
        assertTrue(open("2", 0).isFinishing());

        Global.access_token = "token-1001";
        SecondScreen up = (SecondScreen) host.launch(new Intent(Host.application(), SecondScreen.class)
                .putExtra("module", "0").putExtra("position", "1"));
        // Pressing Up while loading finishes the screen and clears backgroundProcess.
        shadowOf(up).clickMenuItem(android.R.id.home);
        assertTrue(up.isFinishing());
        assertNull(up.backgroundProcess);

        goOffline();
        SecondScreen offline = open("0", 0);
        noConnectivity();
        assertEquals(View.GONE, offline.listView.getVisibility());
    }
}
