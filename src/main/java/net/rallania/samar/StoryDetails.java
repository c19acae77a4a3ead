/*
 * Shows one story file, either as an image or as a video with a play/pause button, and offers
 * share, delete and save actions from the options menu. onCreate reads the media, data and story
 * extras into static fields that the later methods read. A media value of "images" picks image
 * mode and any other value picks video mode, while a story value of "recent" picks the menu.
 * Saving copies the file into a WhatsAppStories folder under a name built from a counter kept by
 * Helper, registers it in MediaStore and asks the media scanner to index it. LoadBannerAds must
 * run in onCreate because the menu handler, onResume, onPause and onDestroy use the ad objects it
 * creates.
 */
package net.rallania.samar;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

public class StoryDetails extends AppCompatActivity
{
    private static final String TAG = StoryDetails.class.getSimpleName();
    VideoView videoView;
    RelativeLayout videoLayout;
    ImageView imageView;
    ImageView play;
    File file;
    Uri fileUri;
    private AdView mAdView;
    private InterstitialAd mInterstitialAd;
    /**
     * Main-thread handler that carries the delayed banner retries; onDestroy clears it.
     */
    private final Handler handler = new Handler();
    /**
     * Static, so the values are shared by every instance of this screen; each onCreate overwrites
     * them with its own intent's extras.
     */
    private static String media,data,story;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_story_details);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // getStringExtra returns null for a missing extra, and media, data and story are later
        // used with equals or new File, so callers must supply all three.
        media=getIntent().getStringExtra("media");
        data=getIntent().getStringExtra("data");
        story=getIntent().getStringExtra("story");
        imageView=findViewById(R.id.imageView);
        play=findViewById(R.id.play);
        videoView=findViewById(R.id.videoView);
        videoLayout= findViewById(R.id.videoLayout);

        // Only the exact value "images" selects image mode; the adapter sends "data", which lands
        // in the video branch.
        if (media.equals("images"))
        {
        videoLayout.setVisibility(View.GONE);
        imageView.setVisibility(View.VISIBLE);
        file = new File(data);
        fileUri = Uri.fromFile(file);
        // Glide loads the local file asynchronously and shows the picture drawable until it is
        // ready.
        Glide.with(this).load(fileUri).placeholder(R.drawable.picture).into(imageView);
        }

        else
        {
        file = new File(data);
        fileUri = Uri.fromFile(file);
        videoLayout.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.GONE);
            Log.e(TAG, "data:"+data);
        // In video mode the view is prepared from the raw path but not started; playback waits for
        // the play button.
        videoView.setVideoPath(data); // set the path of the video file
        // When playback ends, the icon switches back to play and the button is shown again in case
        // a touch had hidden it.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
        {
        @Override
        public void onCompletion(MediaPlayer mp)
        {
            play.setImageDrawable(getResources().getDrawable(R.drawable.play_button));
            if (play.getVisibility() == View.GONE)
            {
                play.setVisibility(View.VISIBLE);
            }
        }
        });
        }

        // Toggles playback based on the view's current state and swaps the icon to match, so the
        // icon always shows the action the next tap will take.
        play.setOnClickListener(new View.OnClickListener()
        {
        @Override
        public void onClick(View v)
        {
            if (videoView.isPlaying())
            {
                videoView.pause();
                play.setImageDrawable(getResources().getDrawable(R.drawable.play_button));
            }
            else
            {
                videoView.start();
                play.setImageDrawable(getResources().getDrawable(R.drawable.pause));
            }
            }
        });
        // Each touch on the video toggles the play button's visibility; returning false leaves the
        // event unconsumed for the video view.
        videoView.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                HideIcon();
                return false;
            }
        });


        // Must stay in onCreate: it assigns mInterstitialAd and mAdView, which the menu handler
        // and the lifecycle methods below dereference.
        LoadBannerAds();
    }

    /**
     * Builds an ACTION_SEND intent whose type follows the media mode and whose stream is fileUri,
     * then launches it through a chooser itself; the caller does not use the returned intent.
     */
    private Intent getDefaultShareIntent()
    {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        if (media.equals("images"))
        {
            sharingIntent.setType("image/*");
        }
        else
        {
            sharingIntent.setType("video/*");
        }
        sharingIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
        startActivity(Intent.createChooser(sharingIntent, "Share using"));
        return sharingIntent;
    }

    /**
     * Copies the shown story into the WhatsAppStories folder under a numbered name, records it in
     * MediaStore, then copies the bytes. It returns false when an exception was logged.
     */
    public boolean copyFileFromUri()
    {
        InputStream in = null;
        OutputStream out = null;
        File saved = null;
        // Only its parent, the external storage root, is used, for the MediaStore bucket columns.
        File dir = new File(Environment.getExternalStorageDirectory() + File.separator + "WhatsAppStories" + File.separator);
        try
        {
            ContentResolver resolver = getContentResolver();
            // Source stream for the byte copy at the end; it is opened first so the finally block
            // closes it on each exit.
            in=resolver.openInputStream(fileUri);
            File file = Environment.getExternalStorageDirectory();

            // A missing root is only logged; the method carries on.
            if(file == null)
                Log.d(TAG, "Failed to get root");

            if (media.equals("images"))
            {
                Helper helper = new Helper(StoryDetails.this);
                HashMap<String, String> imgNumb = helper.getIMGNumber();

                String imgName;
                // The first save stores "01"; later saves parse the stored value and add one. For
                // example, a stored "01" gives 2 and the name IMG-STORY-02, and a stored "9" gives
                // IMG-STORY-010. The counter is written before the file is created.
                if ((imgNumb.get("image_number") == null))
                {
                    imgName = "IMG-STORY-01";
                    helper.EditIMGNumber("01");
                } else
                {
                    int num = Integer.parseInt(imgNumb.get("image_number")) + 1;
                    imgName = "IMG-STORY-0" + num;
                    helper.EditIMGNumber(String.valueOf(num));
                }
                File Imgdir = new File(Environment.getExternalStorageDirectory() + File.separator + "WhatsAppStories" + File.separator + "Images" + File.separator);
                //create directory if not exist
                Imgdir.mkdirs();
                //file path
                File imgFile = new File(Imgdir.getAbsolutePath() + File.separator + imgName + ".jpg");

                // The counter has already been advanced, so the recursive call tries the next
                // number; this call's input stream is closed by its finally block as it returns.
                if (imgFile.exists())
                {
                    return copyFileFromUri();
                } else
                {
                    out = new FileOutputStream(imgFile);
                    saved = imgFile;
                }

                if (out != null)
                {
                    Toast.makeText(StoryDetails.this, "Image Saved Successfully", Toast.LENGTH_SHORT).show();
                    Log.e(TAG, "Output Stream Opened successfully");
                }


                // The MediaStore row is inserted before the bytes are written, so SIZE records the
                // length of the story that is copied.
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.TITLE, "WhatsAppStories");
                values.put(MediaStore.Images.Media.DISPLAY_NAME, imgName);
                values.put(MediaStore.Images.Media.DESCRIPTION, "App Image");
                values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis());
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpg");
                values.put(MediaStore.Images.ImageColumns.ORIENTATION, 0);
                File parent = dir.getParentFile();
                // Bucket values come from the external storage root, not from the Images folder:
                // the hashCode of its lowercased path and its lowercased name.
                values.put(MediaStore.Images.ImageColumns.BUCKET_ID, parent.toString().toLowerCase().hashCode());
                values.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, parent.getName().toLowerCase());
                values.put(MediaStore.Images.Media.SIZE, new File(data).length());
                values.put(MediaStore.Images.Media.DATA, imgFile.getAbsolutePath());
                // DATA points MediaStore at the absolute path of the new file.
                getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);


            } else
            {
                Helper helper = new Helper(StoryDetails.this);
                HashMap<String, String> vidNumb = helper.getVideoNumber();
                String vidName;
                // Same scheme as images, except the first name is VIDEO-STORY-001 with "01"
                // stored; after that, a stored "01" gives VIDEO-STORY-02.
                if ((vidNumb.get("video_number") == null))
                {
                    vidName = "VIDEO-STORY-001";
                    helper.EditVideoNumber("01");
                } else
                {
                    int num = Integer.parseInt(vidNumb.get("video_number")) + 1;
                    vidName = "VIDEO-STORY-0" + num;
                    helper.EditVideoNumber(String.valueOf(num));
                }

                // The video folder name is written as Unicode escapes; mkdirs creates it, along
                // with WhatsAppStories, when missing.
                File Viddir = new File(Environment.getExternalStorageDirectory() + File.separator + "WhatsAppStories" + File.separator + "\u0641\u064a\u062f\u064a\u0648" + File.separator);
                Viddir.mkdirs();
                File vidFile = new File(Viddir.getAbsolutePath() + File.separator + vidName + ".mp4");

                // As in the image branch, an existing name makes the method recurse with the next
                // counter value.
                if (vidFile.exists())
                {
                    return copyFileFromUri();
                } else
                {
                    out = new FileOutputStream(vidFile);
                    saved = vidFile;
                }

                if (out != null)
                {
                    Toast.makeText(StoryDetails.this, "Video Saved Successfully", Toast.LENGTH_SHORT).show();
                }


                ContentValues values = new ContentValues();
                values.put(MediaStore.Video.Media.TITLE, "WhatsAppStories");
                values.put(MediaStore.Video.Media.DISPLAY_NAME, vidName);
                values.put(MediaStore.Video.Media.DESCRIPTION, "WhatsApp Video");
                values.put(MediaStore.Video.Media.DATE_ADDED, System.currentTimeMillis());
                values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
                File parent = dir.getParentFile();
                values.put(MediaStore.Video.Media.BUCKET_ID, parent.toString().toLowerCase().hashCode());
                values.put(MediaStore.Video.Media.BUCKET_DISPLAY_NAME, parent.getName().toLowerCase());
                values.put(MediaStore.Video.Media.SIZE, new File(data).length());
                values.put(MediaStore.Video.Media.DATA, vidFile.getAbsolutePath());
                getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
            }


            // Copies in 1000-byte chunks until read returns -1; a read of 0 bytes writes nothing
            // and loops again.
            byte[] buffer = new byte[1000];
            int read;
            while ((read = in.read(buffer, 0, buffer.length)) >= 0)
            {
                out.write(buffer, 0, read);
            }
        }
        catch(Exception eg)
        {
            // Any failure ends here, such as an unopenable source or an output file that cannot be
            // created. The scan below is then skipped, and the counter advanced above is not
            // rolled back.
            Log.e(TAG, "Exception occurred " + eg.getMessage());
            return false;
        }
        finally
        {
            try
            {
                // Closes whichever streams were opened, whether the copy finished, threw or
                // recursed.
                if (in != null) in.close();
                if (out != null) out.close();
            }
            catch (IOException e)
            {
                Log.e(TAG, "Exception occurred " + e.getMessage());
            }
        }
        // Reached only after a successful copy, when saved holds the new file; scanning lets the
        // media scanner index it, and the completion callback does nothing.
        MediaScannerConnection.scanFile(getApplicationContext(), new String[]{saved.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener()
        {
            public void onScanCompleted(String path, Uri uri)
            {
            }
        });
        return true;
    }


    /**
     * Acts only when the shown file exists. It decrements the stored image or video media count by
     * one, deletes the file, scans the old path so the media scanner sees the change, and closes
     * the screen. If the file is missing, nothing happens.
     */
    private void deleteStory()
    {
        File fileDelete = new File(data);
        if (fileDelete.exists())
        {
            Helper helper = new Helper(StoryDetails.this);
            // Both counts are read, even though only the one matching the media mode is changed.
            HashMap<String, String> IMGMEDIA = helper.getImageMedia();
            HashMap<String, String> VIDMEDIA = helper.getVideoMedia();
            if (media.equals("images"))
            {
                int count = Integer.parseInt(IMGMEDIA.get("image_media"));
                Log.e("COUNT BEFORE", ":" + count);
                count--;
                Log.e("COUNT AFTER", ":" + count);
                helper.EditIMGMedia(String.valueOf(count));
                Log.e("IMG MEDIA", ":" + IMGMEDIA.get("image_media"));
            } else
            {

                int count = Integer.parseInt(VIDMEDIA.get("video_media"));
                helper.EditVideoMedia(String.valueOf(count - 1));
            }
            fileDelete.delete();

            Toast.makeText(StoryDetails.this, "Story Deleted", Toast.LENGTH_SHORT).show();

            MediaScannerConnection.scanFile(getApplicationContext(), new String[]{fileDelete.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener()
            {
                public void onScanCompleted(String path, Uri uri)
                {
                }
            });

            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Only "recent" selects the recent-story menu; any other story value gets the saved-story
        // menu.
        if(story.equals("recent"))
            getMenuInflater().inflate(R.menu.recent_story_menu,menu);
        else
            getMenuInflater().inflate(R.menu.saved_story_menu,menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {

            // The up arrow enabled in onCreate goes back like the system back button.
            case android.R.id.home:
                super.onBackPressed();
                break;

            case R.id.action_share:
                getDefaultShareIntent();
                break;

            case R.id.action_delete:
                deleteStory();
                break;

            // Save shows the interstitial when one has loaded, then copies the file either way.
            // The copy does not wait for the ad to close, and its boolean result is ignored.
            case R.id.action_sae:
                if (mInterstitialAd.isLoaded())
                {
                    mInterstitialAd.show();
                } else
                {
                    Log.d("TAG", "The interstitial wasn't loaded yet.");
                }

                copyFileFromUri();
                break;

            default:
                break;

        }
        return super.onOptionsItemSelected(item);
    }



    private void LoadBannerAds()
    {
        // The interstitial is created and loaded once here; onAdClosed loads the next one so a
        // later save can show a fresh ad.
        mInterstitialAd= new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ad_unit_id));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mInterstitialAd.setAdListener(new AdListener()
        {
            @Override
            public void onAdLoaded()
            {
                // Resets the play icon whenever an interstitial loads, unless the video is
                // playing.
                if(!videoView.isPlaying())
                    play.setImageDrawable(getResources().getDrawable(R.drawable.play_button));

                super.onAdLoaded();
            }

            @Override
            public void onAdClosed()
            {
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });

        mAdView = findViewById(R.id.adView);
        // Kept final so the retry runnable below can resend the same request.
        final AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // Logs only; the banner loads the same way on test and real devices.
        if (adRequest.isTestDevice(this)) {
            Log.e("AdTest", "TEST DEVICE");
        } else {
            Log.e("AdTest", "NOT A TEST DEVICE");
        }

        mAdView.setAdListener(new AdListener()
        {
            @Override
            public void onAdLoaded() {
                mAdView.setVisibility(View.VISIBLE);
                Log.i("Ads", "onAdLoaded");
            }

            // Hides the banner and retries the same request after 5000 ms. Each failure schedules
            // another retry, so retries continue every 5 seconds until one loads or the screen is
            // destroyed.
            @Override
            public void onAdFailedToLoad(int errorCode) {
                mAdView.setVisibility(View.GONE);
                int delayMillis = 5000;
                try{
                    handler.postDelayed(new Runnable(){
                        @Override
                        public void run() {
                            mAdView.loadAd(adRequest);
                        }
                    }, delayMillis);

                }catch (Exception e){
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
                // Code to be executed when when the user is about to return
                // to the app after tapping on an ad.
                Log.i("Ads", "onAdClosed");
            }
        });


    }

    @Override
    protected void onResume()
    {
        // Shows the play icon on return unless playback is running, matching the video paused in
        // onPause.
        if(!videoView.isPlaying())
            play.setImageDrawable(getResources().getDrawable(R.drawable.play_button));

        mAdView.resume();
        super.onResume();
    }

    @Override
    protected void onPause()
    {
        // Pauses playback when the screen leaves the foreground, so onResume then shows the play
        // icon.
        if (videoView.isPlaying())
            videoView.pause();

        mAdView.pause();
        super.onPause();
    }

    @Override
    protected void onDestroy()
    {
        // Drops any pending banner retry first, so no posted runnable calls loadAd on the
        // destroyed view.
        handler.removeCallbacksAndMessages(null);
        mAdView.destroy();
        super.onDestroy();
    }

    /**
     * Public because the touch listener in onCreate calls it; it flips the play button between
     * visible and gone.
     */
    public void HideIcon()
    {
        if(play.getVisibility()==View.VISIBLE)
        {
            play.setVisibility(View.GONE);
        }
        else
        {
            play.setVisibility(View.VISIBLE);
        }
    }
}
