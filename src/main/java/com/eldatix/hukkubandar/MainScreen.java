/*
 * Home screen after sign-in: it shows the user's name, friend count and the profile and cover
 * bitmaps, runs a banner and an interstitial ad, and lists report options under three tabs. A tab
 * click swaps the list adapter and sets module to 0, 1 or 2. An item click sends module and
 * position to SecondScreen, and some items are gated behind unlock flags in Global. isInFront,
 * kept by onResume and onPause, stops the delayed interstitial from appearing over another screen.
 * The logout item signs out, clears the "data" preferences and returns to Splash.
 */
package com.eldatix.hukkubandar;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.pkmmte.view.CircularImageView;
import com.eldatix.hukkubandar.Adapter.MainScreen_Adapter;

import java.util.ArrayList;

public class MainScreen extends AppCompatActivity {

    public TextView username, total_friends;
    public ImageLoader imageLoader;
    /**
     * Index of the active tab (0 engagement, 1 friends, 2 insights); together with the item
     * position it picks the SecondScreen report and the unlock rule.
     */
    public int module;

    /**
     * True between onResume and onPause; the delayed interstitial reads it on the UI thread.
     */
    private boolean isInFront;

    @Override
    public void onResume() {
        super.onResume();
        isInFront = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        isInFront = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_screen);

        MobileAds.initialize(getApplicationContext(), getResources().getString(R.string.banner_ad_unit_id));
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        // Set here as well, because the ad timer starts in onCreate before onResume runs.
        isInFront = true;
        mAdView.loadAd(adRequest);

        mInterstitialAd = new InterstitialAd(this);
        // set the ad unit ID
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

        // Each close loads a fresh interstitial, so an ad is ready for any later show.
        AdListener adListener = new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
            }
        };

        mInterstitialAd.setAdListener(adListener);

        // Show the interstitial once, 15 seconds after start, if the screen is still in front
        new Thread(new Runnable() {
            @Override
            public void run() {
                // wait needs this Runnable's monitor; nothing calls notify, so the wait just times
                // out after 15 seconds unless the thread is interrupted.
                synchronized (this) {
                    try {
                        wait(15000);
                        // The ad display and the isInFront read both run on the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // If the ad has not loaded yet or the user has left the screen,
                                // this chance is skipped and nothing retries it.
                                if (mInterstitialAd.isLoaded() && isInFront) {
                                    mInterstitialAd.show();
                                }
                            }
                        });
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();

        // Starts the first load, which has the 15-second delay to finish before the check above.
        requestNewInterstitial();

        CircularImageView profile_image = findViewById(R.id.view2);
        ImageView cover_image = findViewById(R.id.cover_image);

        // Item labels for the three tabs; the list position indexes them, e.g. module 2 position 2
        // is Most Popular Media.
        final ArrayList<String> engagement = new ArrayList<>();
        final ArrayList<String> friends = new ArrayList<>();
        final ArrayList<String> insights = new ArrayList<>();
        final ArrayList<String> colors = new ArrayList<>();


        final RelativeLayout engagement_layout = findViewById(R.id.engagement_layout);
        final RelativeLayout bestfriend_layout = findViewById(R.id.bestfriend_layout);
        final RelativeLayout insight_layout = findViewById(R.id.insight_layout);
        final ListView listView = findViewById(R.id.mainscreen_listview);

        username = findViewById(R.id.username);
        total_friends = findViewById(R.id.total_friends);

        imageLoader = ImageLoader.getInstance();

        imageLoader.init(ImageLoaderConfiguration.createDefault(getApplicationContext()));

        module = 0;

        final RelativeLayout tab1 = findViewById(R.id.tab1);
        final RelativeLayout tab2 = findViewById(R.id.tab2);
        final RelativeLayout tab3 = findViewById(R.id.tab3);

        tab1.setBackgroundColor(Color.parseColor("#00aaee"));
        tab2.setBackgroundColor(Color.parseColor("#ffffff"));
        tab3.setBackgroundColor(Color.parseColor("#ffffff"));


        engagement.add("Top Likers");
        engagement.add("Top Commenters");
        engagement.add("Top Supporters");


        friends.add("Best Friends");
        friends.add("Lost Friends");
        friends.add("Gained Friends");


        insights.add("Most Liked Media");
        insights.add("Most Commented Media");
        insights.add("Most Popular Media");
        insights.add("Top Profile Pictures");


        // Seven colour strings, passed with the labels to every adapter.
        colors.add("#7E57C2");
        colors.add("#1976D2");
        colors.add("#FBC02D");
        colors.add("#D32F2F");
        colors.add("#334483");
        colors.add("#00aaee");
        colors.add("#554488");

        // Warns when offline but still builds the screen from stored data.
        if (!Global.isConnected(getApplicationContext())) {
            Global.alertBoxShow(MainScreen.this);
        }

        SharedPreferences sharedPreferences = getSharedPreferences("data", MODE_PRIVATE);

        // personal is written by Login after a successful profile fetch and removed by the clear
        // on logout.
        if (sharedPreferences.getBoolean("personal", false)) {


            Global.profile_image = sharedPreferences.getString("profile_image", "");
            Global.name = sharedPreferences.getString("name", "");
            Global.cover_image = sharedPreferences.getString("cover_image", "");
            Global.total_friends = sharedPreferences.getString("total_friends", "");

            // The bitmaps are not kept in preferences; they come from Global as Login filled it in
            // this process, and a null leaves the view without an image.
            profile_image.setImageBitmap(Global.dp);
            cover_image.setImageBitmap(Global.cover);

            total_friends.setText("Total Friends " + Global.total_friends);
            username.setText(Global.name);


        }

        // Each tab handler turns all three tabs white, highlights its own, installs a new adapter
        // over its list and records module.
        engagement_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                tab1.setBackgroundColor(Color.parseColor("#ffffff"));
                tab2.setBackgroundColor(Color.parseColor("#ffffff"));
                tab3.setBackgroundColor(Color.parseColor("#ffffff"));
                tab1.setBackgroundColor(Color.parseColor("#00aaee"));

                MainScreen_Adapter mainScreen_adapter = new MainScreen_Adapter(getApplicationContext(), engagement, colors);
                listView.setAdapter(mainScreen_adapter);

                module = 0;
            }

        });

        bestfriend_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                tab1.setBackgroundColor(Color.parseColor("#ffffff"));
                tab2.setBackgroundColor(Color.parseColor("#ffffff"));
                tab3.setBackgroundColor(Color.parseColor("#ffffff"));
                tab2.setBackgroundColor(Color.parseColor("#00aaee"));

                MainScreen_Adapter mainScreen_adapter = new MainScreen_Adapter(getApplicationContext(), friends, colors);
                listView.setAdapter(mainScreen_adapter);

                module = 1;
            }
        });
        insight_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                tab1.setBackgroundColor(Color.parseColor("#ffffff"));
                tab2.setBackgroundColor(Color.parseColor("#ffffff"));
                tab3.setBackgroundColor(Color.parseColor("#ffffff"));
                tab3.setBackgroundColor(Color.parseColor("#00aaee"));

                MainScreen_Adapter mainScreen_adapter = new MainScreen_Adapter(getApplicationContext(), insights, colors);
                listView.setAdapter(mainScreen_adapter);

                module = 2;
            }
        });

        // The starting state matches tab1's highlight and module 0.
        MainScreen_Adapter mainScreen_adapter = new MainScreen_Adapter(getApplicationContext(), engagement, colors);
        listView.setAdapter(mainScreen_adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Nothing opens while offline.
                if (!Global.isConnected(getApplicationContext())) {
                    Global.alertBoxShow(MainScreen.this);
                } else {

                    // Most Popular Media needs both likedUnlocked and commentsUnlocked; the toast
                    // names the first missing one.
                    if (module == 2 && position == 2) {
                        if (Global.likedUnlocked) {
                            if (Global.commentsUnlocked) {
                                Intent intent = new Intent(MainScreen.this, SecondScreen.class);
                                intent.putExtra("position", "" + position);
                                intent.putExtra("module", "" + module);
                                startActivity(intent);
                            } else {
                                Toast.makeText(getApplicationContext(), "Unlock Top Commented Media to unlock this feature", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), "Unlock Top Liked Media to unlock this feature", Toast.LENGTH_LONG).show();
                        }
                    } else if (module == 0 && position == 2 || module == 1 && position == 0) {
                        if (Global.toplikersUnlocked) {
                            if (Global.topcommentorsUnlocked) {
                                Intent intent = new Intent(MainScreen.this, SecondScreen.class);
                                intent.putExtra("position", "" + position);
                                intent.putExtra("module", "" + module);
                                startActivity(intent);
                            } else {
                                Toast.makeText(getApplicationContext(), "Unlock Top Commentors to unlock this feature", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), "Unlock Top Likers to unlock this feature", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        // Every other item opens directly; SecondScreen gets both values as
                        // strings, e.g. Gained Friends sends position "2" and module "1".
                        Intent intent = new Intent(MainScreen.this, SecondScreen.class);
                        intent.putExtra("position", "" + position);
                        intent.putExtra("module", "" + module);
                        startActivity(intent);
                    }

                }
            }
        });


    }

    /**
     * Uses the static mInterstitialAd, so onCreate must assign it before this runs.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();

        mInterstitialAd.loadAd(adRequest);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.logout) {
            // Signs out of Facebook, then clear removes every key in data, including personal and
            // the saved token, so MainScreen no longer restores the profile text from it.
            Login.Logoutfb(getApplicationContext());

            SharedPreferences sharedPreferences = getSharedPreferences("data", MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.clear();
            editor.apply();

            startActivity(new Intent(MainScreen.this, Splash.class));
            // finish drops MainScreen, so Back from Splash does not return to the signed-out
            // screen.
            finish();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Same scaling as Login's helper: the longer side becomes maxSize. Example: 800x800 with
     * maxSize 500 has a ratio of 1, takes the else branch and becomes 500x500; 1000x400 has a
     * ratio of 2.5 and becomes 500x200.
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


    /**
     * Static and shared by all MainScreen instances; each onCreate replaces it with one built for
     * that activity.
     */
    public static InterstitialAd mInterstitialAd;

}
