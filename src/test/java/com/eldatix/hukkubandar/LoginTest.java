/*
 * Covers Login's sign-in. On success it fetches the profile, loads both pictures, saves the login
 * in the "data" preferences and opens MainScreen. A reply for an unknown user, or a picture that
 * fails to load, ends in the "No connectivity" alert and nothing is saved.
 */
package com.eldatix.hukkubandar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;

import org.junit.Test;

public class LoginTest extends AppTestBase {

    @Test
    public void signInFetchesDetailsLoadsPicturesSavesLoginAndOpensMainScreen() throws Exception {
        MainScreen screen = signIn();

        assertTrue(preferences().getBoolean("data", false));
        assertEquals("token-1001", preferences().getString("access_token", ""));
        assertEquals("1001", preferences().getString("user_id", ""));
        assertEquals("Asha Rao", preferences().getString("name", ""));
        assertEquals(server.baseUrl().replace("facebook_gallery2/profiles/", "images/asha-cover.png"), preferences().getString("cover_image", ""));
        assertFalse(preferences().getBoolean("gained_msg", true));
        // The profile picture in the data is 16 pixels wide; the cover is only checked to have
        // loaded.
        assertEquals(16, Global.dp.getWidth());
        assertTrue(Global.cover.getWidth() > 0);
        assertNull(Host.alert());
    }

    @Test
    public void replyForAnUnknownUserShowsNoConnectivityAndOkReturnsToSplash() throws Exception {
        // Account 9999 is not in the server's data.
        System.setProperty("facebook.user_id", "9999");
        Activity login = launch(Login.class);
        login.findViewById(R.id.login_button).performClick();

        noConnectivity().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();

        assertEquals(Splash.class, host.follow(1000).getClass());
        assertTrue(login.isFinishing());
        assertFalse(preferences().getBoolean("data", false));
    }

    @Test
    public void pictureThatFailsOnlineShowsNoConnectivity() throws Exception {
        editData("user.1001.cover", "missing.png");
        launch(Login.class).findViewById(R.id.login_button).performClick();

        noConnectivity();
        assertFalse(preferences().getBoolean("data", false));
    }

    @Test
    public void cancelShowsTheAlertOnlyOffline() throws Exception {
        // With no user id set, pressing the button counts as a cancelled sign-in. Online, no alert
        // appears within 300 ms; offline, the alert appears and Login stays open.
        System.clearProperty("facebook.user_id");
        Activity login = launch(Login.class);
        login.findViewById(R.id.login_button).performClick();
        host.runUntil(() -> false, 300);
        assertNull(Host.alert());

        goOffline();
        login.findViewById(R.id.login_button).performClick();
        noConnectivity();
        assertFalse(login.isFinishing());
    }
}
