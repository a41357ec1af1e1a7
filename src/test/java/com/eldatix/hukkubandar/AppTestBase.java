package com.eldatix.hukkubandar;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Runs the app's screens in Robolectric through the start's Host, with the shared state of
 * Global cleared before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected final Host host = new Host();

    protected AppTestBase() {
        Global.access_token = Global.user_id = Global.name = null;
        Global.profile_image = Global.cover_image = Global.total_friends = null;
        Global.dp = Global.cover = null;
        Global.numberofAds = 0;
        Global.toplikersUnlocked = Global.topcommentorsUnlocked = Global.likedUnlocked = Global.commentsUnlocked = false;
    }

    @After
    public void closeHost() {
        host.close();
    }

    protected Activity launch(Class<? extends Activity> screen) throws Exception {
        return host.launch(new Intent(Host.application(), screen));
    }

    /** The visible texts of each row the list's adapter makes. */
    protected static List<List<String>> rows(ListView list) {
        List<List<String>> rows = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            rows.add(Host.texts(list.getAdapter().getView(i, null, list)));
        }
        return rows;
    }

    protected void waitFor(Callable<Boolean> condition) throws Exception {
        assertTrue("timed out", host.runUntil(condition, 10000));
    }
}
