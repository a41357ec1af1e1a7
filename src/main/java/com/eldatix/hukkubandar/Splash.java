/*
 * Launch screen that routes by the saved login state. When the "data" flag is set, it restores the
 * saved token, user id and image addresses into Global, loads the profile and cover pictures, and
 * opens MainScreen once both are ready. Otherwise it waits three seconds and opens Login. The
 * decision runs on a plain background thread, and the two image listeners coordinate through
 * Global.dp, Global.cover and the Splash.class lock. A failed load shows one no-connectivity
 * alert, and its OK button restarts this screen.
 */
package com.eldatix.hukkubandar;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class Splash extends AppCompatActivity {
    public RelativeLayout relativeLayout;
    /**
     * Static so that both failure listeners see it: whichever fails first sets it and raises the
     * alert, and the other then stays silent.
     */
    public static boolean already_displayed;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);



        relativeLayout=findViewById(R.id.splash_rl);
        already_displayed=false;
        getSupportActionBar().hide();
        // The SharedPreferences read and the three-second wait run here rather than on the main
        // thread, so the splash layout can draw meanwhile.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try
                {
                    SharedPreferences sharedPreferences=getSharedPreferences("data", MODE_PRIVATE);

                    // The boolean stored under "data" marks a completed login. Any saved string
                    // that is missing falls back to empty.
                    if(sharedPreferences.getBoolean("data",false))
                    {
                        //IF already loged in
                        Global.access_token=sharedPreferences.getString("access_token","");
                        Global.user_id=sharedPreferences.getString("user_id","");
                        Global.profile_image=sharedPreferences.getString("profile_image","");
                        Global.cover_image=sharedPreferences.getString("cover_image","");

                        ImageLoader imageLoader=ImageLoader.getInstance();
                        // The loader must be initialised before loadImage is called, because both
                        // loads below go through this shared instance.
                        imageLoader.init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
                        // Whichever of the two loads finishes second starts MainScreen, by
                        // checking whether the other one's Global bitmap is already set. The
                        // listeners run on the loader's threads, so each sets and checks under
                        // one lock.
                        imageLoader.loadImage(Global.profile_image, new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                synchronized (Splash.class) {
                                    Global.dp=loadedImage;
                                    // This relies on Global.cover still being null until the cover
                                    // listener sets it. Only the second listener to take the lock
                                    // sees the other picture and starts MainScreen, so MainScreen
                                    // opens once.
                                    if(Global.cover!=null)
                                    {
                                        startActivity(new Intent(Splash.this,MainScreen.class));
                                        finish();
                                    }
                                }
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                                // The dialog appears for a failure online or offline, once per
                                // onCreate.
                                if(!already_displayed) {
                                    already_displayed = true;
                                    // The alert is built on the main thread, since dialogs must be
                                    // created there and this listener may run elsewhere.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Splash.this);
                                            alertDialogBuilder.setTitle("No connectivity");
                                            alertDialogBuilder.setCancelable(false);
                                            alertDialogBuilder.setMessage("Please connect to internet and continue");
                                            alertDialogBuilder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i) {

                                                    // OK relaunches Splash and finishes this instance,
                                                    // so the login check and both loads run again from a
                                                    // new onCreate.
                                                    startActivity(new Intent(getBaseContext(),Splash.class));
                                                    finish();
                                                }
                                            });
                                            AlertDialog alertDialog = alertDialogBuilder.create();

                                            alertDialog.show();
                                        }
                                    });
                                }
                            }
                        });
                        imageLoader.loadImage(Global.cover_image, new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                // The cover is scaled to the splash layout's width, or to the
                                // screen's while the layout is not measured yet.
                                Bitmap bitmap= getResizedBitmap(loadedImage,relativeLayout.getWidth() > 0 ? relativeLayout.getWidth() : getResources().getDisplayMetrics().widthPixels);
                                synchronized (Splash.class) {
                                    // The scaled cover, not the original, is what MainScreen later
                                    // reads from Global.cover.
                                    Global.cover=bitmap;

                                    if(Global.dp!=null)
                                    {
                                        startActivity(new Intent(Splash.this,MainScreen.class));
                                        finish();
                                    }
                                }

                            }
                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                // This shares the flag with the profile listener, so a failure of
                                // both pictures still yields a single alert.
                                if(!already_displayed) {
                                already_displayed = true;
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Splash.this);
                                        alertDialogBuilder.setTitle("No connectivity");
                                        alertDialogBuilder.setCancelable(false);
                                        alertDialogBuilder.setMessage("Please connect to internet and continue");
                                        alertDialogBuilder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {

                                                startActivity(new Intent(getBaseContext(),Splash.class));
                                                finish();
                                            }
                                        });
                                        AlertDialog alertDialog = alertDialogBuilder.create();
                                        alertDialog.show();
                                    }
                                });

                                }
                            }
                        });


                    }
                    else
                    {
                        // Waits three seconds while holding only this Runnable's own monitor, then
                        // Login opens.
                        synchronized(this) {
                            Thread.sleep(3000L);
                        }
                        //GO to Login Activity
                        startActivity(new Intent(Splash.this,Login.class));
                        finish();
                    }

                }
                catch(Exception e)
                {
                    // A failure is only printed, and the splash then stays up without moving on.
                    e.printStackTrace();
                }



            }
        }).start();
    }
    /**
     * Scales so that the longer side equals maxSize and keeps the aspect ratio, which can also
     * enlarge small images.
     */
    public Bitmap getResizedBitmap(Bitmap image, int maxSize) {
        int width = image.getWidth();
        int height = image.getHeight();

        float bitmapRatio = (float)width / height;
        // For a landscape image the width is fixed. For example, 1200x800 with maxSize 1080 gives
        // a ratio of 1.5 and a result of 1080x720.
        if (bitmapRatio > 1) {
            width = maxSize;
            height = (int) (width / bitmapRatio);
        } else {
            // Portrait and square images fix the height instead. For example, 600x900 with maxSize
            // 1080 gives a ratio of about 0.667 and a result of 720x1080, and a square image
            // becomes maxSize on both sides.
            height = maxSize;
            width = (int) (height * bitmapRatio);
        }
        // Filtering is turned on so the scaled cover is smoothed rather than pixelated.
        return Bitmap.createScaledBitmap(image, width, height, true);
    }
}
