package net.rallania.samar;

import android.content.Intent;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;

/**
 * The emulated external storage, one fixed folder for every test, as StoriestActivity fixes its
 * root when it loads.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    static final File ROOT = new File("target/storage").getAbsoluteFile();
    static final String RECENT = "WhatsApp/Media/.Statuses/";
    static final String SAVED_IMAGES = "WhatsAppStories/Images/";
    static final String SAVED_VIDEOS = "WhatsAppStories/فيديو/";

    @Before
    public void emptyStorage() throws IOException {
        if (ROOT.exists()) {
            try (var paths = Files.walk(ROOT.toPath())) {
                paths.sorted(java.util.Comparator.reverseOrder()).map(java.nio.file.Path::toFile).forEach(File::delete);
            }
        }
        ROOT.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(ROOT.toPath());
    }

    /** Checks that a tap started StoryDetails for the given story. */
    static void assertOpens(Intent details, File file, String media, String story) {
        assertEquals(StoryDetails.class.getName(), details.getComponent().getClassName());
        assertEquals(file.getAbsolutePath(), details.getStringExtra("data"));
        assertEquals(media, details.getStringExtra("media"));
        assertEquals(story, details.getStringExtra("story"));
    }

    /** Places a story file under the storage root, its own path as its bytes. */
    static File story(String path) throws IOException {
        File file = new File(ROOT, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), path.getBytes());
        return file;
    }
}
