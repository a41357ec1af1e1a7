/*
 * Checks when ads appear, counting interstitials by the log lines under the InterstitialAd tag.
 * Both screens show a banner, the first SecondScreen shows one interstitial, and MainScreen shows
 * one after 15 seconds but only while it is in front.
 */
package com.eldatix.hukkubandar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

public class AdsTest extends AppTestBase {

    private static int interstitialsShown() {
        return ShadowLog.getLogsForTag("InterstitialAd").size();
    }

    @Test
    public void bannersOnBothScreensAndSecondScreenShowsTheInterstitialOnce() throws Exception {
        MainScreen main = signIn();
        assertEquals("Test Ad", ((TextView) main.findViewById(R.id.adView)).getText().toString());

        SecondScreen second = open("0", 0);
        assertEquals("Test Ad", ((TextView) second.findViewById(R.id.adView1)).getText().toString());
        assertEquals(1, interstitialsShown());
        assertEquals(1, Global.numberofAds);
        assertTrue(MainScreen.mInterstitialAd.isLoaded());

        // A second SecondScreen adds no interstitial, so the count stays at 1.
        open("0", 1);
        assertEquals(1, interstitialsShown());
    }

    @Test
    public void mainScreenShowsTheInterstitialFifteenSecondsAfterStartOnlyInFront() throws Exception {
        // This MainScreen is set up and then paused, so it sits behind the launched one. It is not
        // in the host's list, so it is destroyed by hand at the end.
        ActivityController<MainScreen> behind = Robolectric.buildActivity(MainScreen.class).setup().pause();
        long start = System.currentTimeMillis();
        launch(MainScreen.class);

        host.runUntil(() -> false, 12000);
        assertEquals(0, interstitialsShown());
        assertTrue(host.runUntil(() -> interstitialsShown() > 0, 6000));
        // Timed from before the launch, this proves the ad waited at least 15 seconds. The extra
        // 500 ms shows only one screen showed it, not the paused one too.
        assertTrue(System.currentTimeMillis() - start >= 15000);
        host.runUntil(() -> false, 500);
        assertEquals(1, interstitialsShown());
        behind.stop().destroy();
    }
}
