/*
 * Holds app-wide static state that every screen reads and writes, plus the helpers they share: a
 * connectivity check, a blocking "No connectivity" alert and a JSON POST that returns the reply
 * body as text. The fields live as long as the process, so a value set by one screen stays visible
 * to the next until something overwrites it. baseUrl reads the hukkubandar.baseUrl property only
 * when the class first loads, so a later change has to assign the field itself.
 */
package com.eldatix.hukkubandar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * State shared by the screens: the signed-in user, the loaded pictures, the unlock flags and the
 * ad counter, with the server requests and the no-connectivity dialog.
 */
public class Global {

    public static String access_token, user_id, name, profile_image, cover_image, total_friends;
    /**
     * The server's address, each request's name appended. The system property hukkubandar.baseUrl
     * points the app at another server.
     */
    public static String baseUrl = System.getProperty("hukkubandar.baseUrl", "https://www.photo-insights.example/facebook_gallery2/profiles/");
    public static Bitmap dp, cover;
    public static int numberofAds;
    public static boolean toplikersUnlocked, topcommentorsUnlocked, likedUnlocked, commentsUnlocked;

    public static boolean isConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo gives null when no network is active, so that case counts as
        // offline instead of throwing.
        return networkInfo != null && networkInfo.isConnected();
    }

    public static void alertBoxShow(Activity activity) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        alertDialogBuilder.setTitle("No connectivity");
        // Back or an outside tap cannot dismiss it; the OK button has no listener and only closes
        // the dialog.
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setMessage("Please connect to internet and continue");
        alertDialogBuilder.setNeutralButton("OK", null);
        alertDialogBuilder.create().show();
    }

    /**
     * Posts jsonParam as a JSON body to url and returns the reply's text, an error reply's too, or
     * null when the server can't be reached.
     */
    public static String getJSON(String url, String jsonParam) throws JSONException {
        // Parsing jsonParam first means malformed input throws JSONException before any connection
        // is opened; the parsed object is then serialised again as the body.
        byte[] body = new JSONObject(jsonParam).toString().getBytes();
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            OutputStream outputStream = connection.getOutputStream();
            outputStream.write(body);
            outputStream.close();

            // Codes of 400 and up keep their body in the error stream, so a 404 or 500 still
            // returns its text rather than null.
            InputStream inputStream = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Collects every chunk until read returns -1 and decodes only once at the end, so a
            // multi-byte UTF-8 character split across two reads stays whole.
            for (int n; (n = inputStream.read(buffer)) != -1; ) {
                reply.write(buffer, 0, n);
            }
            inputStream.close();
            connection.disconnect();
            return reply.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
