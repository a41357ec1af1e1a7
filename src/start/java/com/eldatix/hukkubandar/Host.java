/*
 * Plays the launcher's and the system's part for activities inside Robolectric. launch builds an
 * activity from an explicit intent, sets it up fully and remembers its controller. runUntil pumps
 * the main looper in real time so that worker threads can finish and post back. follow turns the
 * next intent the app started into a launched activity, and close tears down every activity that
 * was remembered. describe, texts and alert read what the screen shows.
 */
package com.eldatix.hukkubandar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The host's part, as a launcher and the system do it, inside Robolectric: starts activities from
 * their intents, runs the main looper while the app's background work goes on, and reads what a
 * screen shows.
 */
public class Host {
    /**
     * Every activity this host launched, in launch order, kept so close can take each one through
     * the rest of its lifecycle.
     */
    private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();

    public static Application application() {
        return RuntimeEnvironment.getApplication();
    }

    /** Creates, starts, resumes and shows the activity the intent names. */
    public Activity launch(Intent intent) throws ClassNotFoundException {
        // The intent must name a component. Class.forName fails for a class the app does not have,
        // and asSubclass rejects one that is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs create, start, post-create and resume and then makes the window visible, so
        // the returned activity is already in front.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    /** Runs the main looper until the condition holds; false when it still does not after timeoutMillis. */
    public boolean runUntil(Callable<Boolean> condition, long timeoutMillis) throws Exception {
        long end = System.currentTimeMillis() + timeoutMillis;
        // The condition is checked after each idle and before the deadline test, so even a timeout
        // of 0 idles once and checks once; runUntil(() -> true, 0) is a single idle.
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            // Sleeping in real time lets worker threads and network replies progress between
            // idles; the deadline can be overrun by one check plus these 20 ms.
            Thread.sleep(20);
        }
    }

    /** Waits for the next activity the app starts and launches it; null when none comes in time. */
    public Activity follow(long timeoutMillis) throws Exception {
        final Intent[] next = new Intent[1];
        runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // getNextStartedActivity removes the intent it returns, so each started activity
                // is followed at most once.
                next[0] = shadowOf(application()).getNextStartedActivity();
                return next[0] != null;
            }
        }, timeoutMillis);
        return next[0] == null ? null : launch(next[0]);
    }

    /** The activity's title, the texts it shows and the dialog in front of it, if any. */
    public static String describe(Activity activity) {
        StringBuilder text = new StringBuilder("[" + activity.getClass().getSimpleName() + "] " + activity.getTitle() + "\n");
        for (String shown : texts(activity.getWindow().getDecorView())) {
            text.append("  ").append(shown).append('\n');
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            text.append("  dialog:");
            for (String shown : texts(dialog.getWindow().getDecorView())) {
                text.append(" | ").append(shown);
            }
            text.append('\n');
        }
        return text.toString();
    }

    /** The texts of the visible text views under view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // An invisible or gone view hides its whole subtree, so its children are never visited.
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        // Empty texts are skipped. A view's own text is listed before its children's, which gives
        // a depth-first, pre-order listing.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** The dialog in front, if one is showing. */
    public static AlertDialog alert() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only an AlertDialog that is still showing counts; a dismissed dialog or one of another
        // kind gives null.
        return dialog instanceof AlertDialog && dialog.isShowing() ? (AlertDialog) dialog : null;
    }

    /** Pauses, stops and destroys every activity launched, as the system does when the task ends. */
    public void close() {
        for (ActivityController<? extends Activity> controller : controllers) {
            try {
                // An activity the app already finished can throw when taken through these steps
                // again; that throw is ignored so the remaining activities are still closed.
                controller.pause().stop().destroy();
            } catch (RuntimeException e) {
                // already destroyed by the app
            }
        }
        // Clearing the list makes a second close do nothing.
        controllers.clear();
    }
}
