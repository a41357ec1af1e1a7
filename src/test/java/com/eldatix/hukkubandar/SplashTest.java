package com.eldatix.hukkubandar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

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
}
