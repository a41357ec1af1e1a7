/*
 * Checks the three ways the splash screen can end. With no saved sign-in, it opens Login after at
 * least three seconds. With a saved sign-in, it fills Global's two pictures and opens MainScreen.
 * When a picture fails to load, online or offline, a no-connectivity dialog appears whose OK
 * button starts Splash again.
 */
package com.eldatix.hukkubandar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;

import org.junit.Test;

public class SplashTest extends AppTestBase {

    @Test
    public void withoutSavedLoginOpensLoginAfterThreeSeconds() throws Exception {
        long start = System.currentTimeMillis();
        Activity splash = launch(Splash.class);

        Activity next = host.follow(10000);

        assertTrue(System.currentTimeMillis() - start >= 3000);
        assertEquals(Login.class, next.getClass());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void withSavedLoginLoadsBothPicturesAndOpensMainScreen() throws Exception {
        signIn();
        host.close();
        // Clearing what sign-in left in Global means the width checks below can only pass if
        // Splash loaded both pictures itself.
        Global.dp = Global.cover = null;
        Splash splash = (Splash) launch(Splash.class);

        assertEquals(MainScreen.class, host.follow(10000).getClass());
        assertEquals(16, Global.dp.getWidth());
        assertEquals(splash.relativeLayout.getWidth(), Global.cover.getWidth());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void loadFailureOnlineOrOfflineShowsNoConnectivityAndOkRestartsSplash() throws Exception {
        signIn();
        host.close();
        Global.dp = Global.cover = null;
        // Pointing the saved cover at an image the server lacks makes loading fail while still
        // online.
        preferences().edit().putString("cover_image", Global.cover_image.replace("asha-cover", "missing")).commit();
        launch(Splash.class);
        noConnectivity().dismiss();

        // The same failure is then forced again with the server stopped and the device offline.
        server.stop();
        goOffline();
        Activity splash = launch(Splash.class);

        noConnectivity().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();

        assertEquals(Splash.class, host.follow(1000).getClass());
        assertTrue(splash.isFinishing());
    }
}
