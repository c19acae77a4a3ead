/*
 * Tests the story details screen, opened with "data" (the file path), "media" and "story" extras
 * through the details helper. The tests cover video playback controls and their icon changes, and
 * saving numbered copies into the saved folders with one MediaStore insert per save. They also
 * cover sharing through a chooser whose MIME type follows the media extra, and which menu items
 * appear for recent and saved stories. The last test checks that the banner hides when no ad fills
 * and that Up finishes the screen.
 */
package net.rallania.samar;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class StoryDetailsTest extends AppTest {

    static StoryDetails details(File file, String media, String story) {
        Intent intent = new Intent().putExtra("data", file.getAbsolutePath()).putExtra("media", media).putExtra("story", story);
        return Robolectric.buildActivity(StoryDetails.class, intent).setup().get();
    }

    /**
     * Returns the resource id the button's current drawable was made from, so the play and pause
     * icons can be compared by id.
     */
    static int shown(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void playsAndPausesVideo() throws Exception {
        // Media "data" opens the video player, and the image view stays hidden.
        StoryDetails activity = details(story(RECENT + "b.mp4"), "data", "recent");
        VideoView video = activity.findViewById(R.id.videoView);
        ImageView play = activity.findViewById(R.id.play);
        assertEquals(View.GONE, activity.findViewById(R.id.imageView).getVisibility());
        assertEquals(new File(ROOT, RECENT + "b.mp4").getAbsolutePath(), shadowOf(video).getVideoPath());

        // The first click starts playback and switches the icon to pause. The second click pauses
        // playback and restores the play icon.
        play.performClick();
        assertEquals(true, video.isPlaying());
        assertEquals(R.drawable.pause, shown(play));
        play.performClick();
        assertEquals(false, video.isPlaying());
        assertEquals(R.drawable.play_button, shown(play));

        // A single ACTION_DOWN at (1, 1) on the video, used as a tap on the playing video. It must
        // hide the play button.
        MotionEvent touch = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0);
        video.dispatchTouchEvent(touch);
        assertEquals(View.GONE, play.getVisibility());
        play.performClick();
        // Completion of playback shows the button again with the play icon.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        assertEquals(View.VISIBLE, play.getVisibility());
        assertEquals(R.drawable.play_button, shown(play));
        // With playback finished, two touches in a row still end with the button shown.
        video.dispatchTouchEvent(touch);
        video.dispatchTouchEvent(touch);
        assertEquals(View.VISIBLE, play.getVisibility());
    }

    @Test
    public void savesNumberedCopies() throws Exception {
        File picture = story(RECENT + "a.jpg");
        // This file already holds number 01, so new copies must continue at 02 and keep its
        // contents: story() wrote its own path as its bytes.
        File earlier = story(SAVED_IMAGES + "IMG-STORY-01.jpg"); // left by an earlier install
        StoryDetails activity = details(picture, "images", "recent");
        // Two saves of the same picture produce IMG-STORY-02 and IMG-STORY-03, each a byte copy of
        // a.jpg.
        shadowOf(activity).clickMenuItem(R.id.action_sae);
        shadowOf(activity).clickMenuItem(R.id.action_sae);

        byte[] bytes = Files.readAllBytes(picture.toPath());
        assertArrayEquals((SAVED_IMAGES + "IMG-STORY-01.jpg").getBytes(), Files.readAllBytes(earlier.toPath()));
        assertArrayEquals(bytes, Files.readAllBytes(new File(ROOT, SAVED_IMAGES + "IMG-STORY-02.jpg").toPath()));
        assertArrayEquals(bytes, Files.readAllBytes(new File(ROOT, SAVED_IMAGES + "IMG-STORY-03.jpg").toPath()));
        assertEquals("Image Saved Successfully", ShadowToast.getTextOfLatestToast());
        List<ShadowContentResolver.InsertStatement> rows = shadowOf(activity.getContentResolver()).getInsertStatements();
        // One insert per save. The latest insert names the copy without its extension and records
        // its absolute path.
        assertEquals(2, rows.size());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, rows.get(1).getUri());
        ContentValues row = rows.get(1).getContentValues();
        assertEquals("IMG-STORY-03", row.getAsString(MediaStore.Images.Media.DISPLAY_NAME));
        assertEquals(new File(ROOT, SAVED_IMAGES + "IMG-STORY-03.jpg").getAbsolutePath(), row.getAsString(MediaStore.Images.Media.DATA));

        // Videos are numbered with three digits in their own folder, so the first saved video is
        // VIDEO-STORY-001.mp4.
        File video = story(RECENT + "b.mp4");
        StoryDetails videoDetails = details(video, "videos", "recent");
        shadowOf(videoDetails).clickMenuItem(R.id.action_sae);
        assertArrayEquals(Files.readAllBytes(video.toPath()),
                Files.readAllBytes(new File(ROOT, SAVED_VIDEOS + "VIDEO-STORY-001.mp4").toPath()));
        // Insert statements from both details screens are read from the same content resolver. The
        // video save is therefore the third row, and it targets the video URI.
        rows = shadowOf(activity.getContentResolver()).getInsertStatements();
        assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, rows.get(2).getUri());
    }

    @Test
    public void sharesTheFile() throws Exception {
        String[] media = {"images", "data"};
        String[] types = {"image/*", "video/*"};
        for (int i = 0; i < media.length; i++) {
            File file = story(SAVED_IMAGES + "IMG-STORY-0" + i + ".jpg");
            StoryDetails activity = details(file, media[i], "downloded");
            shadowOf(activity).clickMenuItem(R.id.action_share);
            Intent chooser = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals(types[i], send.getType());
            assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));
        }
    }

    @Test
    public void menusFollowTheStory() throws Exception {
        File file = story(RECENT + "a.jpg");
        StoryDetails activity = details(file, "images", "recent");
        Menu recent = new RoboMenu(activity);
        // onCreateOptionsMenu is called directly on a fresh menu, so only the items it adds are
        // present.
        activity.onCreateOptionsMenu(recent);
        assertNotNull(recent.findItem(R.id.action_share));
        assertNotNull(recent.findItem(R.id.action_sae));
        // A recent story offers share and save but not delete.
        assertNull(recent.findItem(R.id.action_delete));

        Menu saved = new RoboMenu(activity);
        // The same file opened as a saved story offers share and delete but not save.
        details(file, "images", "downloded").onCreateOptionsMenu(saved);
        assertNotNull(saved.findItem(R.id.action_share));
        assertNotNull(saved.findItem(R.id.action_delete));
        assertNull(saved.findItem(R.id.action_sae));
    }

    @Test
    public void bannerHidesWithoutAdsAndUpCloses() throws Exception {
        StoryDetails activity = details(story(RECENT + "a.jpg"), "images", "recent");
        // Idling runs the no-fill callback from the ad stub, after which the banner must be gone.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());

        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertEquals(true, activity.isFinishing());
    }
}
