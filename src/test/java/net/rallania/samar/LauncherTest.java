/*
 * Tests the launcher against the emulated storage that AppTest empties before each test. The first
 * test fills the statuses folder and checks the recent thumbnails, the story opened by a tap, the
 * extras of the four list buttons and the rescan after a pause and resume. The second checks that
 * storage access is requested only while some of it is missing.
 */
package net.rallania.samar;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LauncherTest extends AppTest {

    @Test
    public void listsRecentStoriesAndOpensTheLists() throws Exception {
        // notes.txt has neither suffix, so only two of these three files become thumbnails.
        story(RECENT + "a.jpg");
        File videoFile = story(RECENT + "b.mp4");
        story(RECENT + "notes.txt");
        ActivityController<MainActivity> launcher = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = launcher.get();

        RecyclerView recent = main.findViewById(R.id.recent_list);
        assertEquals(2, recent.getAdapter().getItemCount());
        View picture = recent.getChildAt(0), video = recent.getChildAt(1);
        // The order in which the folder lists its files isn't fixed. The video is therefore told
        // apart by its visible play mark, and the two views are swapped when the first child
        // carries it.
        if (picture.findViewById(R.id.play).getVisibility() == View.VISIBLE) {
            picture = recent.getChildAt(1);
            video = recent.getChildAt(0);
        }
        assertEquals(View.GONE, picture.findViewById(R.id.play).getVisibility());
        video.performClick();
        // The tap is read from the application's shadow rather than the activity's, since the
        // thumbnail starts StoryDetails from the application context.
        assertOpens(shadowOf(main.getApplication()).getNextStartedActivity(), videoFile, "videos", "recent");

        int[] buttons = {R.id.recent_images, R.id.recent_videos, R.id.saved_images, R.id.saved_videos};
        String[][] extras = {{"recent", "images"}, {"recent", "videos"}, {"downloded", "images"}, {"downloded", "videos"}};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            // The buttons start activities from MainActivity itself, so the activity's shadow
            // records them.
            Intent list = shadowOf(main).getNextStartedActivity();
            assertEquals(StoriestActivity.class.getName(), list.getComponent().getClassName());
            assertArrayEquals(extras[i], new String[]{list.getStringExtra("status"), list.getStringExtra("media")});
            // The "title" extra must equal the text shown on the clicked button.
            assertEquals(((android.widget.Button) main.findViewById(buttons[i])).getText(), list.getStringExtra("title"));
        }

        // Rescanned on return: the holder that showed the video now shows a picture, without the mark.
        videoFile.delete();
        // After this swap, the folder again holds two files, both pictures (a.jpg and c.jpg).
        story(RECENT + "c.jpg");
        // The pause and resume run onResume's rescan. Idling the main looper lets the list lay its
        // children out again before they are inspected.
        launcher.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, recent.getChildCount());
        // A reused holder that last showed the video must hide its play mark again for a picture.
        assertEquals(View.GONE, recent.getChildAt(0).findViewById(R.id.play).getVisibility());
        assertEquals(View.GONE, recent.getChildAt(1).findViewById(R.id.play).getVisibility());
    }

    @Test
    public void asksForStorageOnlyWithoutIt() {
        // Robolectric grants no permission by default, so the first launch must request exactly
        // these two, in this order.
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        assertFalse(Helper.hasPermissions(first.get(), storage));
        assertArrayEquals(storage, shadowOf(first.get()).getLastRequestedPermission().requestedPermissions);

        ShadowApplication app = shadowOf(first.get().getApplication());
        // Read access alone is not enough: hasPermissions stays false until every listed
        // permission is granted.
        app.grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        assertFalse(Helper.hasPermissions(first.get(), storage));
        app.grantPermissions(storage);
        assertTrue(Helper.hasPermissions(first.get(), storage));
        // With both granted, a fresh launcher records no permission request at all.
        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(shadowOf(second).getLastRequestedPermission());
    }
}
