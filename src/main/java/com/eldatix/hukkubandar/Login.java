/*
 * Runs Facebook sign-in, then loads the signed-in user's basic profile before opening MainScreen.
 * A successful login stores the token and user id in Global. FetchPersonalDetails then posts them
 * to the server's basicDetails endpoint, parses the name, image URLs and friend count into Global
 * and the "data" preferences, and starts two image loads. The profile and cover bitmaps land in
 * Global.dp and Global.cover, and the callback that finds both set saves the session keys and
 * opens MainScreen. A parse or image failure shows a non-cancelable alert that signs out and
 * returns to Splash.
 */
package com.eldatix.hukkubandar;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RelativeLayout;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Login extends AppCompatActivity {

    /**
     * Shown from login success until an image callback or an error path dismisses it; the failure
     * listeners test isShowing to decide whether to raise their alert.
     */
    public ProgressDialog progressDialog;
    /**
     * Receives the login result through onActivityResult and dispatches it to the callback
     * registered on loginButton.
     */
    private CallbackManager callbackManager;
    private LoginButton loginButton;
    /**
     * Root layout; its width becomes the target size of the cover bitmap in the cover load
     * callback.
     */
    public RelativeLayout relativeLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Initialised before setContentView, because the layout inflates the SDK's LoginButton.
        FacebookSdk.sdkInitialize(getApplicationContext());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        callbackManager = CallbackManager.Factory.create();

        relativeLayout = findViewById(R.id.activity_login_rl);

        loginButton = findViewById(R.id.login_button);
        // Read permissions the button asks the user to grant when login starts.
        List<String> permissions = Arrays.asList("public_profile", "user_friends", "user_photos", "email");
        loginButton.setReadPermissions(permissions);


        loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {

                // Hidden so the user cannot start a second login while the profile is being
                // fetched.
                loginButton.setVisibility(View.GONE);
                progressDialog = ProgressDialog.show(Login.this, "Please Wait", "We are fetching your data");
                // Token and user id go into shared static state; FetchPersonalDetails reads them
                // and the image callbacks later persist them.
                Global.access_token = loginResult.getAccessToken().getToken();
                Global.user_id = loginResult.getAccessToken().getUserId();

                // The network call runs in doInBackground off the UI thread; parsing and all UI
                // work follow in onPostExecute on the UI thread.
                new FetchPersonalDetails().execute();


            }

            @Override
            public void onCancel() {

                // Cancel and error react only when offline; when online nothing happens and the
                // login button stays visible for another try.
                if (!Global.isConnected(getApplicationContext())) {
                    Global.alertBoxShow(Login.this);
                }
            }

            @Override
            public void onError(FacebookException exception) {

                if (!Global.isConnected(getApplicationContext())) {
                    Global.alertBoxShow(Login.this);
                }
            }
        });


    }

    /**
     * One-shot task: doInBackground fetches the raw reply, and onPostExecute parses it and drives
     * the image loads and navigation.
     */
    class FetchPersonalDetails extends AsyncTask<Void, Void, Void> {

        /**
         * Raw JSON reply text; it is still null in onPostExecute if getJSON threw a JSONException.
         */
        String personal_details;

        @Override
        protected Void doInBackground(Void... params) {

            // Request body, e.g. {"access_token":"abc","user_id":"42"}, built by joining the two
            // Global values into a string.
            String jsonParam = "{\"access_token\":" + "\"" + Global.access_token + "\", \"user_id\":\"" + Global.user_id + "\"}";
            try {
                personal_details = Global.getJSON(Global.baseUrl + "basicDetails", jsonParam);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            try {

                // getString throws JSONException when any of the four keys is missing, which sends
                // control to the catch at the end.
                JSONObject jsonObject = new JSONObject(personal_details);
                Global.name = jsonObject.getString("name");
                Global.profile_image = jsonObject.getString("profile_image");
                Global.cover_image = jsonObject.getString("cover_image");
                Global.total_friends = jsonObject.getString("total_friends");

                // MainScreen reads these keys back when personal is true; this same editor later
                // adds the session keys once both images have loaded.
                SharedPreferences sharedPreferences = getSharedPreferences("data", MODE_PRIVATE);
                final SharedPreferences.Editor editor = sharedPreferences.edit();

                editor.putBoolean("personal", true);
                editor.putString("name", Global.name);
                editor.putString("profile_image", Global.profile_image);
                editor.putString("cover_image", Global.cover_image);
                editor.putString("total_friends", Global.total_friends);
                // apply writes in the background; the editor stays usable and is committed again
                // by the image callbacks with the extra keys.
                editor.apply();

                ImageLoader imageLoader = ImageLoader.getInstance();

                // Default configuration for the shared singleton loader; MainScreen calls init the
                // same way.
                imageLoader.init(ImageLoaderConfiguration.createDefault(getApplicationContext()));

                // Both loads run at the same time; each completion stores its own bitmap and then
                // checks the other one, so the gate passes once both are set.
                imageLoader.loadImage(Global.profile_image, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                        Global.dp = loadedImage;

                        // Same gate and save steps as the cover listener, since either load may be
                        // the last to finish.
                        if (Global.dp != null && Global.cover != null) {
                            progressDialog.dismiss();

                            // commit writes before the activity switch; the token, user id, data
                            // and the two message flags are saved only at this point.
                            editor.putString("access_token", Global.access_token);
                            editor.putString("user_id", Global.user_id);
                            editor.putBoolean("data", true);
                            editor.putBoolean("gained_msg",false);
                            editor.putBoolean("lost_msg",false);
                            editor.commit();

                            // finish takes Login off the back stack, so Back from MainScreen does
                            // not return here.
                            startActivity(new Intent(Login.this, MainScreen.class));
                            finish();
                        }

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {


                        // A failed load, online or offline, ends a sign-in that is still waiting
                        // with the alert.
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Login.this);

                            // set title
                            alertDialogBuilder.setTitle("No connectivity");

                            alertDialogBuilder.setCancelable(false);

                            // set dialog message
                            alertDialogBuilder
                                    .setMessage("Please connect to internet and continue")
                                    .setNeutralButton("OK", new DialogInterface.OnClickListener() {
                                        // Sends the user back to Splash and signs out of Facebook,
                                        // so the next attempt starts from a fresh login.
                                        public void onClick(DialogInterface dialog, int id) {
                                            startActivity(new Intent(Login.this, Splash.class));
                                            finish();

                                            Logoutfb(Login.this);
                                        }
                                    });

                            // create alert dialog
                            AlertDialog alertDialog = alertDialogBuilder.create();
                            // show it
                            alertDialog.show();
                        }

                    }


                });

                // Mirrors the profile load, but resizes the bitmap before the gate.
                imageLoader.loadImage(Global.cover_image, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                        Global.cover = loadedImage;
                        // Scaled so its longer side matches the layout width, e.g. a 1200x600
                        // cover on a 1080-wide layout becomes 1080x540.
                        Global.cover = getResizedBitmap(Global.cover, relativeLayout.getWidth());

                        if (Global.dp != null && Global.cover != null) {
                            progressDialog.dismiss();

                            editor.putString("access_token", Global.access_token);
                            editor.putString("user_id", Global.user_id);
                            editor.putBoolean("data", true);
                            editor.putBoolean("gained_msg",false);
                            editor.putBoolean("lost_msg",false);
                            editor.commit();

                            startActivity(new Intent(Login.this, MainScreen.class));
                            finish();
                        }
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                        // The alert appears only while the dialog is still up; once one failure
                        // has dismissed it, a later failure skips this block.
                        if (progressDialog.isShowing()) {

                            progressDialog.dismiss();
                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Login.this);

                            // set title
                            alertDialogBuilder.setTitle("No connectivity");

                            alertDialogBuilder.setCancelable(false);

                            // set dialog message
                            alertDialogBuilder
                                    .setMessage("Please connect to internet and continue")
                                    .setNeutralButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {

                                            // Signs out of Facebook before returning the user to
                                            // Splash to retry.
                                            Logoutfb(Login.this);
                                            startActivity(new Intent(Login.this, Splash.class));
                                            finish();
                                        }
                                    });

                            // create alert dialog
                            AlertDialog alertDialog = alertDialogBuilder.create();
                            // show it
                            alertDialog.show();
                        }

                    }
                });

            } catch (Exception e) {
                // Reached for any exception thrown by the parse, the preference writes or the
                // start of the image loads; the user is signed out and sent back to Splash.
                progressDialog.dismiss();
                e.printStackTrace();

                progressDialog.dismiss();
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Login.this);

                // set title
                alertDialogBuilder.setTitle("No connectivity");

                alertDialogBuilder.setCancelable(false);

                // set dialog message
                alertDialogBuilder
                        .setMessage("Please connect to internet and continue")
                        .setNeutralButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Logoutfb(Login.this);
                                startActivity(new Intent(Login.this, Splash.class));
                                finish();
                            }
                        });

                // create alert dialog
                AlertDialog alertDialog = alertDialogBuilder.create();
                // show it
                alertDialog.show();
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards the login screen's result to callbackManager; without this the FacebookCallback
        // methods above are not invoked.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Static so other screens can call it; initialises the SDK with the given context before
     * logging out.
     */
    public static void Logoutfb(Context con) {
        FacebookSdk.sdkInitialize(con);
        LoginManager.getInstance().logOut();
    }


    /**
     * Scales image so its longer side becomes maxSize and keeps the aspect ratio; the int cast
     * truncates the shorter side. Example: 600x1200 with maxSize 1080 gives a ratio of 0.5, so the
     * height becomes 1080 and the width 540. A square image takes the else branch and becomes
     * maxSize by maxSize. maxSize must be positive, because createScaledBitmap rejects a zero
     * width or height.
     */
    public Bitmap getResizedBitmap(Bitmap image, int maxSize) {
        int width = image.getWidth();
        int height = image.getHeight();

        float bitmapRatio = (float) width / height;
        if (bitmapRatio > 1) {
            width = maxSize;
            height = (int) (width / bitmapRatio);
        } else {
            height = maxSize;
            width = (int) (height * bitmapRatio);
        }

        return Bitmap.createScaledBitmap(image, width, height, true);
    }

}
