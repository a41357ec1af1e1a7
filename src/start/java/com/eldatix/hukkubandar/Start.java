package com.eldatix.hukkubandar;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in its host, Robolectric, as a launcher does: Splash from the launcher intent and
 * each activity the app starts after it, printing what each shows.
 * Run: mvn -B -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Host host = new Host();
        try {
            Activity activity = host.launch(Host.application().getPackageManager().getLaunchIntentForPackage(Host.application().getPackageName()));
            while (activity != null) {
                System.out.print(Host.describe(activity));
                activity = host.follow(5000);
            }
        } finally {
            host.close();
        }
    }
}
