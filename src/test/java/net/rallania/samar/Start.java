/*
 * Manual run of the launcher under Robolectric, printing its screen as text. It points external
 * storage at the -Dstorage folder and starts MainActivity. If a permission request was made, it
 * grants storage access and resumes so the rescan sees the files. It then prints the title, the
 * number of recent stories, the media type and path each thumbnail opens, and the label of every
 * button beside the list.
 */
package net.rallania.samar;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.nio.file.Paths;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric, the Android host here: the launcher, with the device's
 * external storage at the folder given as -Dstorage, then prints what its screen shows.
 * Not a test: run it with mvn -q test -Dtest=Start -Dstorage=FOLDER
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1200dp")
public class Start {

    @Test
    public void start() {
        // Without -Dstorage, the current working folder is used as the device's external storage.
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(System.getProperty("storage", ".")).toAbsolutePath());
        ActivityController<MainActivity> launcher = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = launcher.get();
        // A request exists only when storage access was missing at launch, which is the
        // Robolectric default.
        if (shadowOf(main).getLastRequestedPermission() != null) {
            System.out.println("Asks for storage access: allowed");
            shadowOf(main.getApplication()).grantPermissions(
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // The resume reruns the scan now that access is granted. Idling lets the list lay out
            // its new children.
            launcher.pause().resume();
            shadowOf(Looper.getMainLooper()).idle();
        }

        System.out.println("== " + main.getSupportActionBar().getTitle());
        RecyclerView recent = main.findViewById(R.id.recent_list);
        System.out.println("Recent stories: " + recent.getAdapter().getItemCount());
        // Only children that have been laid out are clicked, which can be fewer than the item
        // count printed above.
        for (int i = 0; i < recent.getChildCount(); i++) {
            recent.getChildAt(i).performClick();
            // Thumbnails start StoryDetails from the application context, so the application's
            // shadow records it.
            Intent story = shadowOf(main.getApplication()).getNextStartedActivity();
            System.out.println("  " + story.getStringExtra("media") + "  " + story.getStringExtra("data"));
        }
        // The list buttons are found as Button siblings of the recent list within its parent view.
        ViewGroup screen = (ViewGroup) recent.getParent();
        for (int i = 0; i < screen.getChildCount(); i++) {
            if (screen.getChildAt(i) instanceof Button) {
                System.out.println("[ " + ((Button) screen.getChildAt(i)).getText() + " ]");
            }
        }
    }
}
