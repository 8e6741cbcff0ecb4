package com.galberio.livereface;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.galberio.livereface.coin_management.MyHelp;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Folders, the picked picture and the interstitial shown before Unity saves a video.
 */
public class YRD_Help {
    /**
     * Public folder that holds every output folder; MediaStore lists what is saved under it.
     */
    public static final String ROOT_DIR = Environment.DIRECTORY_DCIM + "/FaceMask";
    /**
     * Path of the picture the current flow works on.
     */
    public static String path;
    /**
     * Name of the paid feature chosen on the main screen; "" when none.
     */
    public static String toonityname = "";
    /**
     * Null until loadInterstitial runs; each call to it replaces the earlier ad.
     */
    public static InterstitialAd interstitialAd;

    /**
     * Makes root/name in public storage and returns its path ending in "/", so callers append a
     * bare file name.
     */
    public static String createDirs(Context context, String root, String name) {
        return MyHelp.createDirs(context, root + "/" + name) + "/";
    }

    /**
     * Same folder and result as createDirs.
     */
    public static String createDirs2(Context context, String root, String name) {
        return createDirs(context, root, name);
    }

    /**
     * Same folder and result as createDirs.
     */
    public static String createDirsAudio(Context context, String root, String name) {
        return createDirs(context, root, name);
    }

    /**
     * Copies the picked content into a file of the app's cache and returns it.
     */
    public static File from(Context context, Uri uri) throws IOException {
        // The timestamped name gives each pick its own file. Files in the cache dir may be deleted
        // by the system.
        File file = new File(context.getCacheDir(), "picked_" + System.currentTimeMillis() + ".jpg");
        InputStream in = context.getContentResolver().openInputStream(uri);
        OutputStream out = new FileOutputStream(file);
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        in.close();
        out.close();
        return file;
    }

    /**
     * Replaces any earlier interstitial with a new one that starts loading.
     */
    public static void loadInterstitial(Context context) {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(YRD_SplashActivity2.unityfinalresult_interstitial);
        interstitialAd.loadAd(ConsentSDK.getAdRequest(context));
    }
}
