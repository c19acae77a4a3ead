/*
 * Launcher screen. onCreate asks for both storage permissions when either is missing and attaches
 * a horizontal list of recent stories, backed by the `recents` field. It also wires four buttons
 * that open StoriestActivity with "status", "media" and "title" extras. Each onResume rescans the
 * WhatsApp statuses folder, refills `recents` in place and notifies the list. Android runs
 * onCreate before onResume, so `mRecyclerView` is set before the rescan uses it.
 */
package net.rallania.samar;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.io.File;
import java.util.ArrayList;

/**
 * Launcher: asks for storage access, shows the recent stories as round thumbnails and opens the
 * four story lists.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Both permissions are checked together and requested together, with request code 1.
     */
    private static final String[] PERMISSIONS = {
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private RecyclerView mRecyclerView;
    /**
     * onResume clears and refills this same list object rather than assigning a new one, then
     * notifies the adapter that was handed it in onCreate.
     */
    private ArrayList<Values> recents = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        if (!Helper.hasPermissions(this, PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, 1);
        }

        mRecyclerView = findViewById(R.id.recent_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mRecyclerView.setAdapter(new CommonStoryAdapter(getApplicationContext(), recents, "recent"));

        openStories(R.id.recent_images, "recent", "images", R.string.recent_images);
        openStories(R.id.recent_videos, "recent", "videos", R.string.recent_videos);
        openStories(R.id.saved_images, "downloded", "images", R.string.saved_images);
        openStories(R.id.saved_videos, "downloded", "videos", R.string.saved_videos);
    }

    /**
     * Binds one button to open the story list. `status` ("recent" or "downloded", spelled as
     * passed) and `media` ("images" or "videos") go through unchanged. The title resource is
     * turned into text when the button is clicked.
     */
    private void openStories(int button, final String status, final String media, final int title) {
        findViewById(button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MainActivity.this, StoriestActivity.class);
                i.putExtra("status", status);
                i.putExtra("media", media);
                i.putExtra("title", getString(title));
                startActivity(i);
            }
        });
    }

    // Scanned on every resume, so the list fills once the permission is given.
    @Override
    protected void onResume() {
        super.onResume();
        recents.clear();
        // listFiles gives null when the folder is missing or can't be read, for instance before
        // storage access is granted, so the list then stays empty. Only the folder's direct
        // entries are examined. For a.jpg, b.mp4 and notes.txt, the list gets one "images" and one
        // "videos" entry. Names such as x.Jpg fit neither suffix pair and are skipped.
        File[] files = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses").listFiles();
        if (files != null) {
            for (File f : files) {
                String name = f.getName();
                if (name.endsWith(".jpg") || name.endsWith(".JPG")) {
                    recents.add(new Values(f.getAbsolutePath(), "images"));
                } else if (name.endsWith(".mp4") || name.endsWith(".MP4")) {
                    recents.add(new Values(f.getAbsolutePath(), "videos"));
                }
            }
        }
        // Without this notify, the list would keep showing the entries from before the rescan.
        mRecyclerView.getAdapter().notifyDataSetChanged();
    }
}
