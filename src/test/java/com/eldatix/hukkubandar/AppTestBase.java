/*
 * Base for the app's Robolectric tests. Before each test it clears Global's statics, starts a
 * ProfileServer on a private copy of the data file and points Global at it. After each test it
 * closes every launched activity, stops the server and removes the copy. The helpers sign in, open
 * SecondScreen, edit data, go offline and read rows, pictures, preferences and dialogs; each wait
 * gives up after 10 seconds.
 */
package com.eldatix.hukkubandar;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.widget.ImageView;
import android.widget.ListView;

import com.eldatix.hukkubandar.server.ProfileServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;

/**
 * Runs the app's screens in Robolectric through the start's Host, against a server replacement of
 * its own on a copy of the data, signed in as the data's user, with Global's shared state cleared.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected final Host host = new Host();
    protected Path data;
    protected ProfileServer server;

    /**
     * Global's fields are static and outlive a single test. JUnit makes a new instance for each
     * test method, so this constructor clears them before every test.
     */
    protected AppTestBase() {
        Global.access_token = Global.user_id = Global.name = null;
        Global.profile_image = Global.cover_image = Global.total_friends = null;
        Global.dp = Global.cover = null;
        Global.numberofAds = 0;
        Global.toplikersUnlocked = Global.topcommentorsUnlocked = Global.likedUnlocked = Global.commentsUnlocked = false;
    }

    @Before
    public void startServer() throws IOException {
        Path copy = Files.createTempDirectory("profiles");
        data = Files.copy(ProfileServer.DEFAULT_DATA, copy.resolve("profiles.properties"));
        // The images directory is linked, not copied: each test can edit its own data file while
        // the pictures stay shared.
        Files.createSymbolicLink(copy.resolve("images"), ProfileServer.DEFAULT_DATA.resolveSibling("images").toAbsolutePath());
        server = new ProfileServer(data, 0);
        // Assigned directly, because Global read its system property only when the class first
        // loaded, which an earlier test may already have done.
        Global.baseUrl = server.baseUrl();
        System.setProperty("facebook.user_id", "1001");
        System.setProperty("facebook.access_token", "token-1001");
    }

    @After
    public void closeHost() throws IOException {
        host.close();
        server.stop();
        // Order matters here: the file and the link go first because a directory must be empty to
        // be deleted. Deleting the link leaves the shared images in place.
        Files.delete(data);
        Files.delete(data.resolveSibling("images"));
        Files.delete(data.getParent());
    }

    /** Sets key to value in the server's data file. */
    protected void editData(String key, String value) throws IOException {
        Properties properties = new Properties();
        try (Reader reader = Files.newBufferedReader(data)) {
            properties.load(reader);
        }
        // Loading the whole file and storing it back keeps every other key; store rewrites the
        // file in Properties format with a date comment line.
        properties.setProperty(key, value);
        try (Writer writer = Files.newBufferedWriter(data)) {
            properties.store(writer, null);
        }
    }

    /** Signs in on Login with the stand-in's account and returns the MainScreen it opens. */
    protected MainScreen signIn() throws Exception {
        launch(Login.class).findViewById(R.id.login_button).performClick();
        // follow waits up to 10 seconds for the activity Login starts; anything other than
        // MainScreen makes the cast fail.
        return (MainScreen) host.follow(10000);
    }

    /** Opens SecondScreen with MainScreen's extras and waits for its list or its message. */
    protected SecondScreen open(String module, int position) throws Exception {
        // position travels as a string, the way MainScreen sends it, so 0 becomes "0".
        final SecondScreen screen = (SecondScreen) host.launch(new Intent(Host.application(), SecondScreen.class)
                .putExtra("module", module).putExtra("position", "" + position));
        // Any outcome ends the wait: the list is shown, the error text is shown, the screen is
        // finishing, or the progress dialog has gone.
        waitFor(() -> screen.listView.isShown() || screen.findViewById(R.id.error_tv).isShown()
                || screen.isFinishing() || !screen.progressDialog.isShowing());
        return screen;
    }

    /** The colour of the first pixel of the picture an image view shows. */
    protected static int colour(ImageView image) {
        return ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(0, 0);
    }

    protected static void goOffline() {
        // With no active network, Global.isConnected returns false.
        shadowOf((ConnectivityManager) Host.application().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    protected static SharedPreferences preferences() {
        return Host.application().getSharedPreferences("data", Context.MODE_PRIVATE);
    }

    /** Waits for the "No connectivity" dialog and returns it. */
    protected AlertDialog noConnectivity() throws Exception {
        // Matching the title keeps another alert, such as the saved-friend-list notice, from
        // ending the wait.
        waitFor(() -> Host.alert() != null && "No connectivity".equals(shadowOf(Host.alert()).getTitle().toString()));
        return Host.alert();
    }

    protected Activity launch(Class<? extends Activity> screen) throws Exception {
        return host.launch(new Intent(Host.application(), screen));
    }

    /** The visible texts of each row the list's adapter makes. */
    protected static List<List<String>> rows(ListView list) {
        List<List<String>> rows = new ArrayList<>();
        // A list with no adapter gives no rows. Each row is made anew with a null convertView.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            rows.add(Host.texts(list.getAdapter().getView(i, null, list)));
        }
        return rows;
    }

    protected void waitFor(Callable<Boolean> condition) throws Exception {
        assertTrue("timed out", host.runUntil(condition, 10000));
    }
}
