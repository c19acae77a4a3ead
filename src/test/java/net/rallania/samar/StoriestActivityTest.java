/*
 * Tests the story list screen, built from "status", "media" and "title" extras. The stories helper
 * runs the whole create-to-resume setup, and tap clicks a grid cell and returns the activity it
 * started. Coverage: the recent-pictures grid (only direct .jpg entries of the statuses folder),
 * the saved-videos grid, the empty-state messages and deleting a saved story from its details
 * screen, after which the restarted list shows one fewer. The last test checks that the banner is
 * hidden when no ad fills and that Up closes the screen.
 */
package net.rallania.samar;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StoriestActivityTest extends AppTest {

    static ActivityController<StoriestActivity> stories(String status, String media) {
        Intent intent = new Intent().putExtra("status", status).putExtra("media", media).putExtra("title", "Stories");
        return Robolectric.buildActivity(StoriestActivity.class, intent).setup();
    }

    /**
     * `position` indexes laid-out children, not adapter items. The started activity is read from
     * the application's shadow because cells start StoryDetails from the application context.
     */
    static Intent tap(StoriestActivity activity, int position) {
        RecyclerView grid = activity.findViewById(R.id.rec_list);
        grid.getChildAt(position).performClick();
        return shadowOf(activity.getApplication()).getNextStartedActivity();
    }

    @Test
    public void recentPicturesGrid() throws Exception {
        File picture = story(RECENT + "a.jpg");
        story(RECENT + "b.mp4");
        // This picture sits in a subfolder, so it isn't listed; with b.mp4 also excluded, the grid
        // holds one item.
        story(RECENT + "old/c.jpg");
        StoriestActivity activity = stories("recent", "images").get();

        assertEquals("Stories", activity.getSupportActionBar().getTitle());
        RecyclerView grid = activity.findViewById(R.id.rec_list);
        // The grid has three columns.
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(1, grid.getAdapter().getItemCount());
        assertOpens(tap(activity, 0), picture, "images", "recent");
    }

    @Test
    public void savedVideosGrid() throws Exception {
        File video = story(SAVED_VIDEOS + "VIDEO-STORY-001.mp4");
        // A saved picture must not show up in the saved-videos list.
        story(SAVED_IMAGES + "IMG-STORY-01.jpg");
        StoriestActivity activity = stories("downloded", "videos").get();

        RecyclerView grid = activity.findViewById(R.id.rec_list);
        assertEquals(1, grid.getAdapter().getItemCount());
        // For a saved video, the opened details screen receives media "data", not "videos".
        assertOpens(tap(activity, 0), video, "data", "downloded");
    }

    @Test
    public void nothingToShow() throws Exception {
        StoriestActivity saved = stories("downloded", "images").get();
        assertEquals(View.VISIBLE, saved.findViewById(R.id.layout_error).getVisibility());
        assertEquals(View.GONE, saved.findViewById(R.id.rec_list).getVisibility());
        // With no saved pictures, the error layout replaces the grid and shows this fixed Arabic
        // text.
        assertEquals("يرجى تنزيل بعض صور", ((TextView) saved.findViewById(R.id.text_error)).getText().toString());

        // A recent video alone leaves the recent-pictures list empty, which gives the no_stories
        // text instead.
        story(RECENT + "b.mp4");
        StoriestActivity recent = stories("recent", "images").get();
        assertEquals(View.VISIBLE, recent.findViewById(R.id.layout_error).getVisibility());
        assertEquals(recent.getString(R.string.no_stories), ((TextView) recent.findViewById(R.id.text_error)).getText().toString());
    }

    @Test
    public void deleteSavedStory() throws Exception {
        story(SAVED_IMAGES + "IMG-STORY-01.jpg");
        story(SAVED_IMAGES + "IMG-STORY-02.jpg");
        ActivityController<StoriestActivity> list = stories("downloded", "images");
        // Opens the first of the two saved pictures. The details screen is then built from exactly
        // the intent that the tap produced.
        Intent intent = tap(list.get(), 0);
        File file = new File(intent.getStringExtra("data"));
        StoryDetails details = Robolectric.buildActivity(StoryDetails.class, intent).setup().get();
        // The list is paused and stopped so that its restart can later show the effect of the
        // deletion.
        list.pause().stop();

        shadowOf(details).clickMenuItem(R.id.action_delete);
        assertFalse(file.exists());
        // After the delete, the value stored under Helper.IMG_MEDIA reads "1".
        assertEquals("1", new Helper(details).getImageMedia().get(Helper.IMG_MEDIA));
        assertEquals("Story Deleted", ShadowToast.getTextOfLatestToast());
        assertTrue(details.isFinishing());

        // Restarting and resuming the list reloads it: one of the two pictures remains.
        list.restart().resume();
        RecyclerView grid = list.get().findViewById(R.id.rec_list);
        assertEquals(1, grid.getAdapter().getItemCount());
    }

    @Test
    public void bannerHidesWithoutAdsAndUpCloses() throws Exception {
        StoriestActivity activity = stories("recent", "images").get();
        // Idling delivers the no-fill callback that the ad stub posts to the main thread; the
        // banner must be gone after it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());

        // Up finishes the screen.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }
}
