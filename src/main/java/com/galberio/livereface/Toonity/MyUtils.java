package com.galberio.livereface.Toonity;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Environment;

import com.galberio.livereface.coin_management.MyHelp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class MyUtils {

    /**
     * Makes the public folder DCIM/name and returns its path ending in "/".
     */
    public static String create_folder(String name) {
        // The path ends in "/", so callers can append a bare file name.
        return MyHelp.createDirs(null, Environment.DIRECTORY_DCIM + "/" + name) + "/";
    }

    /**
     * Saves the bitmap as a JPEG in the folder, has the media scanner list it, and returns its
     * path; null when the file cannot be written.
     */
    public static String saveimagejpg(Context context, Bitmap bitmap, String folder, String fileName) {
        File file = new File(folder, fileName);
        try {
            OutputStream out = new FileOutputStream(file);
            // Saved as JPEG at quality 95, so any transparency in the bitmap is lost.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            // On a write failure the scan is skipped and null tells the caller nothing was saved.
            return null;
        }
        // The scan lets gallery apps list the new picture.
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
        return file.getAbsolutePath();
    }
}
