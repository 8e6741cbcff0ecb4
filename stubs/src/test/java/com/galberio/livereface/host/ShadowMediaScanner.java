/*
 * Stand-in for the device's media scanner (android.media.MediaScannerConnection.scanFile) on
 * Robolectric runs, registered through robolectric.properties "shadows=".
 * For each path: an existing file under external storage is inserted into Robolectric's MediaStore
 * (FakeMediaProvider) in the collection its MIME type names (image/ -> Images, video/ -> Video,
 * audio/ -> Audio, anything else -> Files), with relative_path and _display_name taken from where
 * the file lies; then, as the real scanner does, the row's _data is set to the file's own path
 * (the fake provider would otherwise invent "<root>/<relative_path><title>-<random>.<ext>").
 * A file already in the store is not inserted twice (its size and date are refreshed); a path whose
 * file is gone has its rows removed; directories and paths outside external storage are skipped.
 * The callback, if any, gets onScanCompleted(path, uri) for every path, posted on the main looper
 * (uri is null when nothing was stored).
 */
package com.galberio.livereface.host;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;
import android.webkit.MimeTypeMap;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@Implements(MediaScannerConnection.class)
public class ShadowMediaScanner {

    private static final String TAG = "ShadowMediaScanner";

    @Implementation
    protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                                   MediaScannerConnection.OnScanCompletedListener callback) {
        if (paths == null) {
            return;
        }
        if (context == null) {
            context = RuntimeEnvironment.getApplication();
        }
        ContentResolver resolver = context.getContentResolver();
        Handler main = new Handler(Looper.getMainLooper());
        for (int i = 0; i < paths.length; i++) {
            final String path = paths[i];
            String mime = (mimeTypes != null && i < mimeTypes.length) ? mimeTypes[i] : null;
            Uri uri = null;
            try {
                // The store changes on the calling thread before scanFile returns, and only the
                // callback is deferred. The real scanner works asynchronously, so nothing is
                // stored yet when scanFile returns.
                uri = scanOne(resolver, path, mime);
            } catch (RuntimeException e) {
                Log.w(TAG, "scan failed for " + path, e);
            }
            if (callback != null) {
                final Uri result = uri;
                // The callback is posted on the main looper. The real scanner calls back on a
                // background thread.
                main.post(() -> callback.onScanCompleted(path, result));
            }
        }
    }

    /** Brings the store in line with one path; returns the row's uri, or null. */
    static Uri scanOne(ContentResolver resolver, String path, String mime) {
        if (path == null || path.isEmpty()) {
            return null;
        }
        File file = normalise(new File(path));
        String relative = relativeToExternalStorage(file);
        if (relative == null) {
            Log.i(TAG, "not under external storage, skipped: " + path);
            return null;
        }
        if (file.isDirectory()) {
            Log.i(TAG, "directory, skipped: " + path);
            return null;
        }
        String data = file.getPath();
        if (mime == null || mime.isEmpty()) {
            mime = mimeFromName(file.getName());
        }
        Uri collection = collectionFor(mime);
        Uri files = MediaStore.Files.getContentUri("external");

        long existing = findId(resolver, files, data);
        if (!file.exists()) {
            // one row per path (_data is unique); removed by its own uri, as the fake provider
            // cannot delete by a selection over the whole files collection
            if (existing >= 0) {
                resolver.delete(Uri.withAppendedPath(files, String.valueOf(existing)), null, null);
                Log.i(TAG, "removed the row of missing " + data);
            }
            return null;
        }

        // Only size, dates and, for video, duration are filled. DATE_TAKEN is the file's
        // last-modified time here, while the real scanner reads it, and dimensions, from the
        // file's metadata.
        ContentValues facts = new ContentValues();
        facts.put(MediaStore.MediaColumns.SIZE, file.length());
        facts.put(MediaStore.MediaColumns.DATE_MODIFIED, file.lastModified() / 1000);
        if (mime != null && (mime.startsWith("image/") || mime.startsWith("video/"))) {
            facts.put(MediaStore.MediaColumns.DATE_TAKEN, file.lastModified());
        }
        if (mime != null && mime.startsWith("video/")) {
            long ms = mp4DurationMs(file);
            if (ms >= 0) {
                facts.put(MediaStore.MediaColumns.DURATION, ms);
            }
        }

        if (existing >= 0) {
            Uri item = Uri.withAppendedPath(collection, String.valueOf(existing));
            resolver.update(item, facts, null, null);
            return item;
        }

        ContentValues values = new ContentValues(facts);
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        if (mime != null) {
            values.put(MediaStore.MediaColumns.MIME_TYPE, mime);
        }
        if (!relative.isEmpty()) {
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, relative);
        }
        Uri item;
        try {
            item = resolver.insert(collection, values);
        } catch (IllegalArgumentException e) {
            // The fake provider takes videos only under DCIM/, Movies/ or Pictures/; the real
            // scanner indexes any folder, so store it under the default folder and fix the path below.
            Log.i(TAG, "provider refused " + relative + ": " + e.getMessage());
            values.remove(MediaStore.MediaColumns.RELATIVE_PATH);
            item = resolver.insert(collection, values);
        }
        if (item == null) {
            return null;
        }
        ContentValues real = new ContentValues();
        real.put(MediaStore.MediaColumns.DATA, data);
        real.put(MediaStore.MediaColumns.RELATIVE_PATH, relative);
        String[] folders = relative.split("/");
        if (folders.length > 0 && !folders[folders.length - 1].isEmpty()) {
            real.put(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, folders[folders.length - 1]);
        }
        resolver.update(item, real, null, null);
        Log.i(TAG, "stored " + data + " as " + item);
        return item;
    }

    /** Absolute, with "//", "." and ".." folded (the app builds paths like ".../ScreenShots//x.png"). */
    static File normalise(File file) {
        try {
            return file.getCanonicalFile();
        } catch (IOException e) {
            return file.getAbsoluteFile().toPath().normalize().toFile();
        }
    }

    /**
     * The folder part ("DCIM/FaceMask/FaceVideo/") of a file under external storage, "" for a file
     * directly in the root, null when the file is outside it. Robolectric keeps two roots:
     * getExternalStorageDirectory() and the one getExternalStoragePublicDirectory(...) lives in.
     */
    static String relativeToExternalStorage(File file) {
        List<File> roots = new ArrayList<>();
        roots.add(Environment.getExternalStorageDirectory());
        roots.add(Environment.getExternalStoragePublicDirectory(null));
        for (File root : roots) {
            if (root == null) {
                continue;
            }
            String rootPath = normalise(root).getPath();
            String filePath = file.getPath();
            if (filePath.startsWith(rootPath + File.separator)) {
                String rest = filePath.substring(rootPath.length() + 1);
                int slash = rest.lastIndexOf(File.separatorChar);
                return slash < 0 ? "" : rest.substring(0, slash + 1);
            }
        }
        return null;
    }

    static String mimeFromName(String name) {
        int dot = name.lastIndexOf('.');
        if (dot < 0) {
            return null;
        }
        String ext = name.substring(dot + 1).toLowerCase(Locale.ROOT);
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
    }

    static Uri collectionFor(String mime) {
        if (mime != null && mime.startsWith("image/")) {
            return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        }
        if (mime != null && mime.startsWith("video/")) {
            return MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        }
        if (mime != null && mime.startsWith("audio/")) {
            return MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        }
        return MediaStore.Files.getContentUri("external");
    }

    private static long findId(ContentResolver resolver, Uri files, String data) {
        Cursor c = resolver.query(files, new String[]{"_id"}, "_data = ?", new String[]{data}, null);
        if (c == null) {
            return -1;
        }
        try {
            return c.moveToFirst() ? c.getLong(0) : -1;
        } finally {
            c.close();
        }
    }

    /** Duration from an MP4's movie header box (moov/mvhd), -1 when the file has none. */
    static long mp4DurationMs(File file) {
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            long end = in.length();
            long pos = 0;
            while (pos + 8 <= end) {
                in.seek(pos);
                long size = in.readInt() & 0xffffffffL;
                String type = readType(in);
                long header = 8;
                if (size == 1) {
                    size = in.readLong();
                    header = 16;
                } else if (size == 0) {
                    size = end - pos;
                }
                if (size < header) {
                    return -1;
                }
                if (type.equals("moov")) {
                    pos += header;      // step into the movie box
                    end = Math.min(end, pos - header + size);
                    continue;
                }
                if (type.equals("mvhd")) {
                    int version = in.readUnsignedByte();
                    in.skipBytes(3);
                    long timescale;
                    long duration;
                    if (version == 1) {
                        in.skipBytes(16);
                        timescale = in.readInt() & 0xffffffffL;
                        duration = in.readLong();
                    } else {
                        in.skipBytes(8);
                        timescale = in.readInt() & 0xffffffffL;
                        duration = in.readInt() & 0xffffffffL;
                    }
                    return timescale == 0 ? -1 : duration * 1000 / timescale;
                }
                pos += size;
            }
        } catch (IOException e) {
            return -1;
        }
        return -1;
    }

    private static String readType(RandomAccessFile in) throws IOException {
        byte[] b = new byte[4];
        in.readFully(b);
        return new String(b, java.nio.charset.StandardCharsets.ISO_8859_1);
    }
}
