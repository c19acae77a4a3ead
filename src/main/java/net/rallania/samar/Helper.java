/*
 * Stores string values in one private SharedPreferences file. Each Edit method writes one key and
 * commits it synchronously before returning. Each get method reads that key back into a new
 * one-entry map keyed by the same constant, with a null value if nothing was stored. The pref and
 * editor are created once per instance and reused by all writes, and a static check reports
 * whether runtime permissions are granted.
 */
package net.rallania.samar;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

import java.util.HashMap;

public class Helper {

    Context _context;

    int PRIVATE_MODE = Context.MODE_PRIVATE;
    private static final String PREF_NAME = "WhatsAppStoryShare";

    /**
     * Keys under which the counts are saved; callers read map values back with these same
     * constants.
     */
    public static final String VIDEO_NO = "video_number";
    public static final String IMG_NO = "image_number";
    public static final String IMG_MEDIA = "image_media";
    public static final String VIDEO_MEDIA = "video_media";


    public static final String adsloads = "adsloads";

    SharedPreferences pref;
    SharedPreferences.Editor editor;


    // Constructor
    public Helper(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);

        // One editor is kept for the instance's lifetime; each commit applies only what was put
        // since the previous commit.
        editor = pref.edit();

    }


    public void EditVideoNumber(String value) {
        editor.putString(VIDEO_NO, value);
        // commit() writes to disk on the calling thread, and its success result is ignored.
        editor.commit();
    }


    public void EditIMGNumber(String value) {
        editor.putString(IMG_NO, value);
        editor.commit();
    }

    public void EditIMGMedia(String value) {
        editor.putString(IMG_MEDIA, value);
        editor.commit();
    }


    public void EditVideoMedia(String value) {
        editor.putString(VIDEO_MEDIA, value);
        editor.commit();
    }


    public HashMap<String, String> getVideoMedia() {
        HashMap<String, String> resultSetvideo = new HashMap<>();
        resultSetvideo.put(VIDEO_MEDIA, pref.getString(VIDEO_MEDIA, null));
        return resultSetvideo;
    }

    public HashMap<String, String> getImageMedia() {
        HashMap<String, String> resultSetimg = new HashMap<>();
        resultSetimg.put(IMG_MEDIA, pref.getString(IMG_MEDIA, null));
        return resultSetimg;
    }

    public HashMap<String, String> getVideoNumber() {
        HashMap<String, String> resultvideo = new HashMap<>();
        resultvideo.put(VIDEO_NO, pref.getString(VIDEO_NO, null));
        return resultvideo;
    }

    public HashMap<String, String> getIMGNumber() {
        HashMap<String, String> resultimg = new HashMap<>();
        resultimg.put(IMG_NO, pref.getString(IMG_NO, null));
        return resultimg;
    }


    // AdsLoads
    public void EditAdsLoads(String adsloadsValue) {
        editor.putString(adsloads, adsloadsValue);
        editor.commit();
    }

    public HashMap<String, String> getAdsLoads() {
        HashMap<String, String> resultAds = new HashMap<>();
        resultAds.put(adsloads, pref.getString(adsloads, null));
        return resultAds;
    }




    // PERMISSIONS
    public static boolean hasPermissions(Context context, String... permissions) {
        // Returns true without checking below Android 6.0, where permissions are granted at
        // install, and also when context or the permission list is null; an empty list also yields
        // true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M  && context != null && permissions != null) {
            for (String permission : permissions) {
                // Stops at the first permission that is not granted.
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }


}
