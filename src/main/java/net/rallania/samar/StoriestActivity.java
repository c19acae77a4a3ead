/*
 * Lists the .jpg or .mp4 files of one folder in a three-column grid, with the folder and file type
 * chosen by the "status" and "media" intent extras. onCreate scans the folder, picks the image or
 * video adapter, shows an error layout for a null or empty result and saves the file count through
 * Helper. onResume scans again and rebuilds the adapter so files added meanwhile appear. A banner
 * ad loads on start, retries 5000 ms after each failure, and is paused, resumed and destroyed with
 * the activity.
 */
package net.rallania.samar;

import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class StoriestActivity extends AppCompatActivity {
    /**
     * Static defaults replaced from the intent in onCreate; because they are static, every
     * instance of this screen shares them.
     */
    private static String status="downloded";
    private static String media="images";
    private static String title="title";
    private static final String root = Environment.getExternalStorageDirectory().toString();
    /**
     * Recent statuses are read from this hidden folder whatever the media type; the media type
     * then only picks the file extension.
     */
    private static final String recent_stories = root +"/WhatsApp/Media/.Statuses";

    private static final String downloded_image_stories = root +"/WhatsAppStories/Images";
    private static final String downloded_video_stories = root +"/WhatsAppStories/فيديو";
    /**
     * Holds the size of the last non-null scan made in onCreate, and onResume compares it with the
     * count saved through Helper.
     */
    private static  int storyCount=0;

    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private ArrayList<String> arrayList = new ArrayList<>();

    private ProgressBar mProgressView;
    private RelativeLayout layout_error;
    private TextView text_error;

    // admob
    private AdView mAdView;
    /**
     * Created on the main thread during construction, so retry runnables posted to it run there.
     */
    private final Handler handler = new Handler();



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_storiest);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Later code calls equals on status and media, so both extras must be present.
        status = getIntent().getStringExtra("status");
        media = getIntent().getStringExtra("media");
        title = getIntent().getStringExtra("title");

        getSupportActionBar().setTitle(title);



         clear();

        //initialize the ui
        mProgressView = findViewById(R.id.progress);
        mRecyclerView = findViewById(R.id.rec_list);

        layout_error = findViewById(R.id.layout_error);
        text_error = findViewById(R.id.text_error);

        // getStories returns null when the folder cannot be listed and an empty list when it has
        // no matching files; both cases show the error layout.
        arrayList = getStories();
        try {
            if(arrayList==null){
                layout_error.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
                // The message text is replaced only for the downloaded folders; for "recent" the
                // layout keeps its default text.
                if(!status.equals("recent")){
                    text_error.setText("يرجى تنزيل بعض صور");
                }

            }else if(arrayList.size()==0){
                layout_error.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);

                if(!status.equals("recent")){
                    text_error.setText("يرجى تنزيل بعض من صور");
                }
            }else{
                layout_error.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
            }
        }catch (Exception e ){

        }


        mLayoutManager = new GridLayoutManager(this, 3);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        // Any media value other than "images" selects the video adapter.
        if(media.equals("images")){
            mAdapter = new ImageStoryAdapter(getApplicationContext(), arrayList,status);
        }else{
            mAdapter = new VideoStoryAdapter(getApplicationContext(), arrayList,status);
        }


        // A null scan leaves storyCount at its previous value; for example, a scan finding 4 files
        // sets it to 4, and "4" is then saved under IMG_MEDIA or VIDEO_MEDIA below.
        if(arrayList!=null){storyCount=arrayList.size();}

        Helper helper =new Helper(this);

        if(media.equals("images")){
            helper.EditIMGMedia(String.valueOf(storyCount));
        }else{
            helper.EditVideoMedia(String.valueOf(storyCount));
        }



        //Set this as the adapter for RecyclerView.
        mRecyclerView.setAdapter(mAdapter);


        //admob

        LoadBannerAds();
    }


    // Get Stories from media folder
    private ArrayList<String> getStories() {
        ArrayList<String> list = new ArrayList<>();
        String directory;

        // Folder choice: status "recent" gives the statuses folder; otherwise media "images" gives
        // the downloaded images folder, and any other value gives the downloaded videos folder.
        if(status.equals("recent")){
            directory= recent_stories;
        }else{
            if(media.equals("images")){
                directory= downloded_image_stories;
            }else{
                directory= downloded_video_stories;
            }

        }
        try {
            File file = new File(directory);
            // mkdir creates only the last path element and returns false if that already exists or
            // the parent is missing; the result is ignored, and listFiles below returns null when
            // the folder still does not exist.
            file.mkdir(); // in case the directory doesn't exist yet
            File[] files=file.listFiles();
            if(files==null){

                return null;

            }else {

                for (File f : files) {
                    try {

                        if (f.isDirectory()){

                            f.listFiles();

                        }

                        if(media.equals("images")){

                            // Matching uses contains, not endsWith, and only two letter cases:
                            // "a.jpg" and "b.JPG.bak" are added, but "c.Jpg" is not.
                            if (f.getName().contains(".jpg") || f.getName().contains(".JPG")) {
                                list.add(f.getAbsolutePath());}

                        }else{
                            if (f.getName().contains(".mp4") || f.getName().contains(".MP4")) {
                                list.add(f.getAbsolutePath());}
                        }
                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                }

            }
        } catch (Exception e) {

            e.printStackTrace();
        }
        if(list==null){
            list= new ArrayList<String>();
        }
        return list;
    }


    /**
     * Empties arrayList: on the first pass remove(0) drops one entry and clear() drops the rest,
     * so the size becomes 0 and the loop stops. For a list of 3, i=0 removes one entry and clears
     * the other 2, then 1 < 0 fails.
     */
    private void clear(){
        try {
            if (arrayList != null) {
                for (int i = 0; i < arrayList.size(); i++) {
                    arrayList.remove(i);
                    arrayList.clear();
                }
            }
        }catch (Exception e){

        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up arrow behaves like the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }


    /**
     * Requests a banner into the layout's adView; the listener shows it when a load succeeds and
     * hides it on failure.
     */
    private void LoadBannerAds() {
        mAdView = findViewById(R.id.adView);
        final AdRequest adRequest = new AdRequest.Builder().build();

        mAdView.loadAd(adRequest);

        // Only logs whether this device is registered as an ad test device.
        if (adRequest.isTestDevice(this)) {
            Log.e("AdTest", "TEST DEVICE");
        } else {
            Log.e("AdTest", "NOT A TEST DEVICE");
        }

        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                mAdView.setVisibility(View.VISIBLE);
                Log.i("Ads", "onAdLoaded");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                mAdView.setVisibility(View.GONE);

                // Code to be executed when an ad request fails.

                int delayMillis=5000;
                try {
                    // Retries the same request 5000 ms after each failure; the retry runs on the
                    // main thread and repeats for as long as loads keep failing, until the screen
                    // is destroyed.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mAdView.loadAd(adRequest);
                        }
                    }, delayMillis);
                } catch (Exception e) {

                    e.printStackTrace();
                }

                Log.i("Ads", "onAdFailedToLoad");
            }

            @Override
            public void onAdOpened() {
                // Code to be executed when an ad opens an overlay that
                // covers the screen.
                Log.i("Ads", "onAdOpened");
            }

            @Override
            public void onAdLeftApplication() {
                // Code to be executed when the user has left the app.
                Log.i("Ads", "onAdLeftApplication");
            }

            @Override
            public void onAdClosed() {
                // Code to be executed when the user is about to return
                // to the app after tapping on an ad.
                Log.i("Ads", "onAdClosed");
            }
        });
    }




    @Override
    protected void onResume() {
        super.onResume();

        //admob
        mAdView.resume();

        Helper helper =new Helper(this);
        HashMap<String, String> getImageMedia = helper.getImageMedia();
        HashMap<String, String> getVideoMedia = helper.getVideoMedia();

        // On each return to the screen, compares the saved count with storyCount and empties the
        // list when the saved value is smaller; a missing saved value makes parseInt throw, which
        // is logged and skipped.
        try {
            if(media.equals("images")){
                // For example, a saved "4" with storyCount 4 keeps the list, while a saved "3"
                // with storyCount 4 clears it before the rescan.
                int image = Integer.parseInt(getImageMedia.get(Helper.IMG_MEDIA));
                if (image < storyCount){
                    clear();
                }

            }else{
                int video=   Integer.parseInt(getVideoMedia.get(Helper.VIDEO_MEDIA));
                if (video < storyCount){
                    clear();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }



        // Rescans the folder so files added while the screen was paused are shown.
        arrayList=   getStories();

        try {
            // On a null scan the previous adapter is set again, and the error layout below is
            // shown.
            if(arrayList!=null){
                if(media.equals("images")){
                    mAdapter = new ImageStoryAdapter(getApplicationContext(), arrayList,status);
                }else{
                    mAdapter = new VideoStoryAdapter(getApplicationContext(), arrayList,status);
                }}


            mRecyclerView.setAdapter(mAdapter);



            if(arrayList==null){
                layout_error.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
            }else if(arrayList.size()==0){
                layout_error.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
            }else{
                layout_error.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);}
        } catch (Exception e) {

        }
    }


    @Override
    protected void onPause() {
        // Pauses the ad view before the activity itself is paused.
        mAdView.pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Drops any pending ad retry so that no runnable touches the ad view after it is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
        mAdView.destroy();
        super.onDestroy();
    }
}
