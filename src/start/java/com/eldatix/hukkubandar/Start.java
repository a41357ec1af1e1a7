/*
 * Runs the whole app once from its launcher intent against a local ProfileServer and prints each
 * screen as the app moves from one activity to the next.
 */
package com.eldatix.hukkubandar;

import android.app.Activity;

import com.eldatix.hukkubandar.server.ProfileServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in its host, Robolectric, as a launcher does: the server replacement on a free
 * loopback port, the address setting pointed at it, the sign-in stand-in's account set, then Splash
 * from the launcher intent and each activity the app starts after it, printing what each shows.
 * Run: mvn -B -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        ProfileServer server = new ProfileServer(ProfileServer.DEFAULT_DATA, 0);
        // This must come before anything touches Global, because baseUrl reads the property only
        // when the class first loads; the println below is that first use.
        System.setProperty("hukkubandar.baseUrl", server.baseUrl());
        // A value given on the command line is kept; otherwise account 1001 and its token are
        // used.
        System.setProperty("facebook.user_id", System.getProperty("facebook.user_id", "1001"));
        System.setProperty("facebook.access_token", System.getProperty("facebook.access_token", "token-1001"));
        System.out.println("server replacement at " + Global.baseUrl);
        Host host = new Host();
        try {
            Activity activity = host.launch(Host.application().getPackageManager().getLaunchIntentForPackage(Host.application().getPackageName()));
            while (activity != null) {
                System.out.print(Host.describe(activity));
                // The loop ends once no new activity starts within 5 seconds of the last one.
                activity = host.follow(5000);
            }
        } finally {
            host.close();
            server.stop();
        }
    }
}
