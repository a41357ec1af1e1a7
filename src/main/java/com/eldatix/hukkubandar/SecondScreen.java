/*
 * Shows one of several ranked lists for the signed-in user: it picks a server endpoint and a title
 * from the module and position extras, fetches that endpoint on a background task, and fills a
 * ListView once every row's picture is ready. onCreate sets up the ads and the image loader, maps
 * the pair to an endpoint name and starts BackgroundProcess with Global.baseUrl plus that name.
 * onPostExecute parses the JSON array into Insights rows for module 2 or Friends rows for modules
 * 0 and 1, and starts one image load per distinct address. Whichever load lands last builds the
 * adapter, shows the list and closes the progress dialog. Empty, unparseable and offline results
 * close the dialog by their own paths.
 */
package com.eldatix.hukkubandar;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.eldatix.hukkubandar.Adapter.Friends_Adapter;
import com.eldatix.hukkubandar.Adapter.Insigts_Adapter;
import com.eldatix.hukkubandar.Model.Friends;
import com.eldatix.hukkubandar.Model.Insights;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONObject;

public class SecondScreen extends AppCompatActivity {
    /**
     * Index of the chosen entry within its module. Together with module it picks the endpoint and
     * the title, and in module 2 position 3 it also picks the likes-and-comments label.
     */
    public int position;
    /**
     * Group selector: 0 is likers and commenters, 1 is friend changes, 2 is media. It also decides
     * whether rows are parsed as Insights or as Friends.
     */
    public int module;
    public ImageLoader imageLoader;
    public ListView listView;
    /**
     * The single fetch started in onCreate. onBackPressed cancels it and drops the reference.
     */
    public BackgroundProcess backgroundProcess;
    /**
     * Media rows in response order, filled only when module is 2 and handed whole to
     * Insigts_Adapter.
     */
    public ArrayList<Insights> insightsArrayList;
    /**
     * Friend rows in response order, filled for modules 0 and 1 and handed whole to
     * Friends_Adapter.
     */
    public ArrayList<Friends> friendsArrayList;
    /**
     * Decoded pictures keyed by image address and shared with the adapter. Its size, compared with
     * the set of requested addresses, tells when loading is done.
     */
    public HashMap<String,Bitmap> bitmaps;
    /**
     * Created in onPreExecute and dismissed by whichever result path ends the fetch.
     */
    public ProgressDialog progressDialog;
    /**
     * The same interstitial object MainScreen keeps in its static field, so both screens show and
     * reload one ad.
     */
    public InterstitialAd mInterstitialAd;


    /**
     * Queues a fresh ad request on the shared interstitial so it can be shown again after it has
     * been closed.
     */
    private void requestNewInterstitial() {

        AdRequest adRequest = new AdRequest.Builder()

                .build();

        mInterstitialAd.loadAd(adRequest);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_second_screen);
        // Takes the interstitial from MainScreen's static field, so that field must be set before
        // this screen starts. The listener set next replaces any listener it already had.
        mInterstitialAd=MainScreen.mInterstitialAd;

        mInterstitialAd.setAdListener(new AdListener() {


            @Override

            public void onAdClosed() {

                requestNewInterstitial();

            }

        });
        //Google ads
        AdView mAdView = findViewById(R.id.adView1);
        // Banner ad for this screen, requested with default targeting.
        AdRequest adRequest = new AdRequest.Builder()
                .build();


        mAdView.loadAd(adRequest);

        // The interstitial is shown only if it has already loaded and Global.numberofAds is below
        // 1. Raising the count right after the show keeps later screens from showing it again
        // while the count stays at 1 or more.
        if (mInterstitialAd.isLoaded()&& Global.numberofAds <1) {
            mInterstitialAd.show();
            Global.numberofAds++;
        }

        //initialize stuff
        imageLoader=ImageLoader.getInstance();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        imageLoader.init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
        // Both extras arrive as strings and are parsed here. A missing or non-numeric value makes
        // parseInt throw before any fetch starts.
        position=Integer.parseInt(getIntent().getStringExtra("position"));
        module=Integer.parseInt(getIntent().getStringExtra("module"));
        listView=findViewById(R.id.second_screen_listview);
        backgroundProcess=new BackgroundProcess();

        insightsArrayList=new ArrayList<>();
        friendsArrayList=new ArrayList<>();
        bitmaps= new HashMap<>();
        // topProfiles is the default, so a pair that matches no branch below, such as module 1
        // position 3, fetches top profiles and keeps the activity's default title.
        String api_method="topProfiles";
        TextView tv= findViewById(R.id.error_tv);
        tv.setVisibility(View.GONE);
        if(module==0) {
            if (position == 0) {
                api_method = "topLikers";
                setTitle("Top Likers");
                // Opening this list sets its unlock flag in Global before the fetch, whether or
                // not any data arrives.
                Global.toplikersUnlocked=true;
            }
            else if (position == 1) {
                api_method = "topCommenters";
                setTitle("Top Commenters");
                Global.topcommentorsUnlocked=true;
            }
            else if(position==2)
            {
                // Top Supporters reuses the bestFriends endpoint, the same one that module 1
                // position 0 requests.
                api_method="bestFriends";
                setTitle("Top Supporters");
            }
        }
        else if(module==1){
            if (position == 0) {
                api_method = "bestFriends";
                setTitle("Best Friends");
            }
            else if (position == 1) {
                api_method = "lostFriends";
                setTitle("Lost Friends");
            }else if (position == 2) {
                api_method = "gainFriends";
                setTitle("Gained Friends");
            }

        }else if(module==2){

            if (position == 0) {
                api_method = "mostLikedMedia";
                setTitle("Most Liked Media");
                Global.likedUnlocked=true;
            }
            else if (position == 1) {
                api_method = "mostCommentedMedia";
                setTitle("Most Commented Media");
                Global.commentsUnlocked=true;
            }else if (position == 2) {
                api_method = "mostEngagingMedia";
                setTitle("Most Popular Media");
            }else if (position == 3) {
                api_method = "topProfiles";
                setTitle("Top Profile Pictures");
            }

        }
        // The request URL is the shared base followed by the endpoint name. For example, module 1
        // position 1 gives Global.baseUrl plus lostFriends.
        backgroundProcess.execute(Global.baseUrl+api_method);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // Cancelling with interruption stops a fetch that is still running. AsyncTask then calls
        // onCancelled instead of onPostExecute, so no rows are parsed after leaving.
        backgroundProcess.cancel(true);
        backgroundProcess=null;
        super.onBackPressed();
    }

    /**
     * Runs one fetch. onPreExecute hides the list and blocks the screen with a progress dialog,
     * doInBackground stores the raw response text in jsonString, and onPostExecute turns that text
     * into list rows on the main thread.
     */
    class BackgroundProcess extends AsyncTask<String,Void,Void>{
        /**
         * Raw response body. It stays null when the fetch throws.
         */
        String jsonString;

        @Override
        protected void onPreExecute() {
            listView.smoothScrollByOffset(1);
            listView.setVisibility(View.GONE);
            // The dialog stays up until a branch in onPostExecute dismisses it, because the list
            // and the dialog are both driven from the image callbacks.
            progressDialog=ProgressDialog.show(SecondScreen.this,"Please Wait","We are fetching your data");

        }

        @Override
        protected Void doInBackground(String... strings) {

            try{
                // The request body is a small JSON object built by string concatenation from the
                // token and user id that Global holds, so both must be set before this screen
                // runs.
                String jsonParam = "{\"access_token\":\""+Global.access_token+"\", \"user_id\":\""+Global.user_id+"\"}";
                // Any exception here is printed and swallowed, which leaves jsonString null for
                // onPostExecute.
                jsonString=Global.getJSON(strings[0],jsonParam);
                System.out.println("JSON: " + jsonString);
            }catch(Exception e){e.printStackTrace();}
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            try {


                // Connectivity is checked after the fetch, not before. When offline, the response
                // is ignored and only an alert is shown.
                if(Global.isConnected(getApplicationContext())) {

                    // The titles are set again here with the same module and position mapping that
                    // onCreate used.
                    if (module == 2) {
                        if (position == 0) {
                            setTitle("Most Liked Media");
                        } else if (position == 1) {
                            setTitle("Most Commented Media");
                        } else if (position == 2) {
                            setTitle("Most Popular Media");
                        } else if (position == 3) {
                            setTitle("Top Profile Pictures");
                        }
                        try {
                            // A response that is not a JSON array throws here, and the catch below
                            // closes the dialog and leaves the screen.
                            final JSONArray jsonArray = new JSONArray(jsonString);
                            // Rows may share a picture, so each address is loaded once, and the
                            // list is complete when every address asked for is in the map.
                            final HashSet<String> urls = new HashSet<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                Insights insights = new Insights();
                                JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                                // number is the zero-based index of the row in the response.
                                insights.number = i;
                                insights.user_id = jsonObject.getString("user_id");
                                insights.images = jsonObject.getString("images");
                                // Top Profile Pictures builds its own label from two fields. For
                                // example, likes "12" and comments "3" give "12 LIKES & 3
                                // COMMENTS". The other media lists take the server's
                                // comments_likes text as is.
                                if (position == 3)
                                    insights.comments_likes = jsonObject.getString("likes") + " LIKES & " + jsonObject.getString("comments") + " COMMENTS";
                                else
                                    insights.comments_likes = jsonObject.getString("comments_likes");

                                insightsArrayList.add(insights);
                                // Each distinct image is fetched separately, and every callback
                                // checks whether it was the last one outstanding.
                                if (!urls.add(insights.images))
                                    continue;
                                imageLoader.loadImage(insights.images, new SimpleImageLoadingListener() {
                                    @Override
                                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                        bitmaps.put(imageUri, loadedImage);
                                        // The check compares stored pictures with distinct
                                        // addresses, not with rows. For example, 5 rows that share
                                        // 3 pictures build the adapter on the third callback.
                                        if (bitmaps.size() >= urls.size()) {
                                            Insigts_Adapter insigts_adapter = new Insigts_Adapter(getApplicationContext(), insightsArrayList, bitmaps,position);

                                            listView.setAdapter(insigts_adapter);
                                            listView.setVisibility(View.VISIBLE);
                                            progressDialog.dismiss();
                                        }
                                    }

                                    @Override
                                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                        // A failed picture is replaced by the bundled blank
                                        // profile image, so it still counts toward completion and
                                        // the list does not wait on it.
                                        bitmaps.put(imageUri, BitmapFactory.decodeResource(getResources(), R.drawable.com_facebook_profile_picture_blank_square));
                                        if (bitmaps.size() >= urls.size()) {
                                            Insigts_Adapter insigts_adapter = new Insigts_Adapter(getApplicationContext(), insightsArrayList, bitmaps,position);

                                            listView.setAdapter(insigts_adapter);
                                            listView.setVisibility(View.VISIBLE);
                                            progressDialog.dismiss();
                                        }
                                    }
                                });
                            }
                            // With no rows there are no loads to close the dialog, so it is closed
                            // here and the list stays hidden.
                            if (jsonArray.length() == 0)
                                progressDialog.dismiss();
                        } catch (Exception e) {
                            System.out.print(e.getMessage());
                            System.out.print(e.getMessage());
                            progressDialog.dismiss();
                            // A parse error or a missing field closes the dialog and leaves the
                            // screen through the same path as the back button.
                            onBackPressed();
                        }
                    } else if (module == 1) {
                        if (position == 0) {
                            setTitle("Best Friends");
                        } else if (position == 1) {
                            setTitle("Lost Friends");
                        } else if (position == 2) {
                            setTitle("Gained Friends");
                        }

                        // For Lost and Gained Friends the server sends a plain message instead of
                        // an array when nothing changed, so those texts are matched before any
                        // parsing.
                        if (jsonString.contains("No Friend is Lost") || jsonString.contains("No Friend is gained")) {
                            SharedPreferences sharedPreferences = getSharedPreferences("data", MODE_PRIVATE);
                            TextView error = findViewById(R.id.error_tv);
                            error.setVisibility(View.VISIBLE);
                            String msg;
                            // msg only fills the explanatory alert text, for example "...when you
                            // loose a friend" for Lost Friends.
                            if (position == 1)
                                msg = "loose";
                            else
                                msg = "gain";
                            // Each list has its own flag: the first empty Gained Friends result
                            // sets gained_msg and the first empty Lost Friends result sets
                            // lost_msg. Later ones only show the server text.
                            if (position != 1 && !sharedPreferences.getBoolean("gained_msg", false)) {
                                progressDialog.dismiss();
                                error.setVisibility(View.VISIBLE);
                                error.setText(jsonString);
                                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(SecondScreen.this);
                                alertDialogBuilder.setTitle("Alert");
                                alertDialogBuilder.setCancelable(false);
                                alertDialogBuilder.setMessage("We have saved your friendlist and from now onwards we will notify you when you " + msg + " a friend");
                                // The OK button does nothing beyond the dialog's own dismissal, so
                                // the screen stays on the server message.
                                alertDialogBuilder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {

                                    }
                                });
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                // apply writes the flag in the background. The flag only controls
                                // whether this one-time alert appears, and the server text is
                                // shown either way.
                                editor.putBoolean("gained_msg", true);
                                editor.apply();
                                alertDialogBuilder.create().show();
                            } else if (position == 1 && !sharedPreferences.getBoolean("lost_msg", false)) {
                                progressDialog.dismiss();
                                error.setVisibility(View.VISIBLE);
                                error.setText(jsonString);
                                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(SecondScreen.this);
                                alertDialogBuilder.setTitle("Alert");
                                alertDialogBuilder.setCancelable(false);
                                alertDialogBuilder.setMessage("We have saved your friendlist and from now onwards we will notify you when you " + msg + " a friend");
                                alertDialogBuilder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {

                                    }
                                });
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.putBoolean("lost_msg", true);
                                editor.apply();
                                alertDialogBuilder.create().show();
                            } else {
                                // Once the one-time alert has been shown for this list, only the
                                // server's message text remains visible.
                                progressDialog.dismiss();
                                error.setVisibility(View.VISIBLE);
                                error.setText(jsonString);

                            }
                        } else {
                            try {
                                // Friend-change rows parse like the module 0 rows below: user_id,
                                // images and name, with the array index kept in number.
                                final JSONArray jsonArray = new JSONArray(jsonString);
                                // The map is cleared so it holds only this response's pictures.
                                bitmaps.clear();
                                // Rows may share a picture, so each address is loaded once, and
                                // the list is complete when every address asked for is in the map.
                                final HashSet<String> urls = new HashSet<>();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    Friends friends = new Friends();
                                    JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                                    friends.number = i;
                                    friends.user_id = jsonObject.getString("user_id");
                                    friends.images = jsonObject.getString("images");
                                    friends.name = jsonObject.getString("name");
                                    friendsArrayList.add(friends);
                                    if (!urls.add(friends.images))
                                        continue;
                                    imageLoader.loadImage(friends.images, new SimpleImageLoadingListener() {
                                        @Override

                                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                            bitmaps.put(imageUri, loadedImage);
                                            if (bitmaps.size() >= urls.size()) {
                                                // The adapter also receives module and position, so
                                                // one adapter class serves every friend list.
                                                Friends_Adapter friends_adapter = new Friends_Adapter(getApplicationContext(), friendsArrayList, bitmaps, position, module);

                                                listView.setAdapter(friends_adapter);
                                                listView.setVisibility(View.VISIBLE);
                                                progressDialog.dismiss();
                                            }
                                        }

                                        @Override
                                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                            bitmaps.put(imageUri, BitmapFactory.decodeResource(getResources(), R.drawable.com_facebook_profile_picture_blank_square));
                                            if (bitmaps.size() >= urls.size()) {
                                                Friends_Adapter friends_adapter = new Friends_Adapter(getApplicationContext(), friendsArrayList, bitmaps, position, module);

                                                listView.setAdapter(friends_adapter);
                                                listView.setVisibility(View.VISIBLE);
                                                progressDialog.dismiss();
                                            }
                                        }

                                        // A cancelled load adds no entry to bitmaps, so it does
                                        // not count toward the completion check.
                                        @Override
                                        public void onLoadingCancelled(String imageUri, View view) {
                                            super.onLoadingCancelled(imageUri, view);
                                        }
                                    });
                                }
                                if (jsonArray.length() == 0)
                                    progressDialog.dismiss();
                            } catch (Exception e) {
                                System.out.print(e.getMessage());
                                System.out.print(e.getMessage());
                                progressDialog.dismiss();
                                onBackPressed();
                            }

                        }

                    } else if (module == 0) {
                        // Likers, commenters and supporters use the same Friends row shape and
                        // image flow as the friend-change lists.
                        if (position == 0) {
                            setTitle("Top Likers");
                        } else if (position == 1) {
                            setTitle("Top Commenters");
                        } else if (position == 2) {
                            setTitle("Top Supporters");
                        }

                        try {
                            final JSONArray jsonArray = new JSONArray(jsonString);
                            // The map is cleared so it holds only this response's pictures.
                            bitmaps.clear();
                            // Each address is loaded once, as in the friends lists above.
                            final HashSet<String> urls = new HashSet<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                Friends friends = new Friends();
                                JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                                friends.number = i;
                                friends.user_id = jsonObject.getString("user_id");
                                friends.images = jsonObject.getString("images");
                                friends.name = jsonObject.getString("name");
                                friendsArrayList.add(friends);
                                if (!urls.add(friends.images))
                                    continue;
                                imageLoader.loadImage(friends.images, new SimpleImageLoadingListener() {

                                    @Override
                                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                        bitmaps.put(imageUri, loadedImage);
                                        if (bitmaps.size() >= urls.size()) {
                                            Friends_Adapter friends_adapter = new Friends_Adapter(getApplicationContext(), friendsArrayList, bitmaps, position, module);

                                            listView.setAdapter(friends_adapter);
                                            listView.setVisibility(View.VISIBLE);
                                            progressDialog.dismiss();
                                        }
                                    }

                                    @Override
                                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                        bitmaps.put(imageUri, BitmapFactory.decodeResource(getResources(), R.drawable.com_facebook_profile_picture_blank_square));
                                        if (bitmaps.size() >= urls.size()) {
                                            Friends_Adapter friends_adapter = new Friends_Adapter(getApplicationContext(), friendsArrayList, bitmaps, position, module);

                                            listView.setAdapter(friends_adapter);
                                            listView.setVisibility(View.VISIBLE);
                                            progressDialog.dismiss();
                                        }
                                    }
                                });
                            }
                            if (jsonArray.length() == 0)
                                progressDialog.dismiss();
                        } catch (Exception e) {
                            System.out.print(e.getMessage());
                            System.out.print(e.getMessage());
                            progressDialog.dismiss();
                            onBackPressed();

                        }
                    }
                }
                else
                {
                    // Offline result: the dialog is closed and an alert is shown. Its OK button
                    // leaves the screen as it is, with the list still hidden.
                    progressDialog.dismiss();
                    AlertDialog.Builder alertDialogBuilder =new AlertDialog.Builder(SecondScreen.this);
                    alertDialogBuilder.setTitle("No connectivity");
                    alertDialogBuilder.setCancelable(false);
                    alertDialogBuilder.setMessage("Please connect to internet and continue");
                    alertDialogBuilder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    });
                    AlertDialog alertDialog=alertDialogBuilder.create();

                    alertDialog.show();
                }
            }
            catch (Exception e){
                // Anything thrown outside the inner try blocks ends here. The message is logged
                // and the dialog closed, while the list stays hidden.
                Log.v("TAG",e.getMessage());
                progressDialog.dismiss();


            }
        }
    }
}
