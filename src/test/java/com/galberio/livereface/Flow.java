package com.galberio.livereface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;

import androidx.core.content.FileProvider;

import com.galberio.livereface.Toonity.YRD_AddCoins_Activity;

import org.robolectric.RuntimeEnvironment;

import com.galberio.livereface.host.ContentServer;
import com.galberio.livereface.host.ToonifyServer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Plays the OS's part on a Robolectric run: starts the stand-in servers, builds each activity the
 * app starts, lets the main looper and the app's background threads run, and draws screens to PNG.
 */
public class Flow {
    /**
     * The API key the cartoon server is started with and the database file hands out;
     * databaseKeyReachesMainScreen expects the main screen to end up with exactly this value.
     */
    public static final String KEY = "run-key";
    public static ContentServer content;
    public static ToonifyServer toonify;

    /**
     * Starts the content server on a folder of the given .mp4 names (with their _song.mp4, .mp3
     * and .webp siblings), the cartoon server, and writes the database file with the API key.
     */
    public static void startServers(File dir, String... videos) throws Exception {
        device();
        File folder = new File(dir, "content");
        folder.mkdirs();
        for (String name : videos) {
            // Each video name gives four files: the clip, its song clip, the audio and the
            // thumbnail. Each holds its own name plus " bytes", so no file is empty and no two are
            // alike.
            for (String file : new String[]{name + ".mp4", name + "_song.mp4", name + ".mp3", name + ".webp"}) {
                Files.write(new File(folder, file).toPath(), (file + " bytes").getBytes(StandardCharsets.UTF_8));
            }
        }
        content = new ContentServer(folder);
        content.start();
        // Set only after start(), so the URL is the running server's.
        System.setProperty("videostatus.url", content.listUrl());
        toonify = new ToonifyServer(KEY);
        System.setProperty("toonify.url", toonify.start());
        File database = new File(dir, "database.json");
        // The database file holds nothing but the key.
        Files.write(database.toPath(), ("{\"key\": \"" + KEY + "\"}").getBytes(StandardCharsets.UTF_8));
        System.setProperty("firebase.database", database.getAbsolutePath());
    }

    /**
     * The device as a user has it: the clock well past boot (the app's one-second tap guards
     * start from 0); the public folders inside the external storage root (Robolectric keeps them
     * apart) and the FileProvider's roots read from this run's storage, not from an earlier test
     * that shared first (androidx caches them in a static map); and a first decode on the main
     * thread, not on a Glide thread together with it (that can hang or abort the JVM).
     */
    public static void device() throws Exception {
        // One minute is far past the one-second guards, so the first tap of a test is never
        // swallowed.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
        // picture() with face off writes a plain JPEG to the temp folder; decoding it here puts
        // the first decode on this thread.
        try (FileInputStream in = new FileInputStream(picture(new File(System.getProperty("java.io.tmpdir")), "warm.jpg", false))) {
            BitmapFactory.decodeFileDescriptor(in.getFD());
        }
        // getExternalStoragePublicDirectory("") is the public folders' common parent; making it
        // the storage root puts them inside it.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory("").toPath());
        // sCache is a private static of FileProvider; if the field is renamed,
        // NoSuchFieldException ends device() and so startServers().
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /**
     * startServers must have run in the same test first; otherwise content is null, or is a server
     * left over from an earlier test.
     */
    public static void stopServers() {
        content.stop();
        toonify.stop();
    }

    /**
     * Runs the main looper, letting delayed work fire, until the condition holds; the app's
     * network and AsyncTask threads run meanwhile.
     */
    public static void waitFor(BooleanSupplier condition) {
        // The deadline is wall-clock time, because idleFor moves Robolectric's clock and not the
        // real one.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                // The sleep gives the background threads real time. idleFor then runs main-looper
                // work due within 100 ms of shadow time, so a full 20 s wait (about 1000 rounds)
                // moves the app's clock up to about 100 s.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /**
     * The activity the app started last, built and shown as the OS would.
     */
    public static Intent nextIntent() {
        // getNextStartedActivity removes the intent it returns, so the lambda keeps it in this
        // one-slot array.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Class<T> expected) {
        Intent intent = nextIntent();
        // Intents without a component, such as choosers and VIEW intents, would throw a
        // NullPointerException here; use nextIntent for those.
        if (!expected.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("started " + intent.getComponent().getClassName() + ", expected " + expected.getName());
        }
        // The activity is built from the started intent so it sees the extras the app put there.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /**
     * Draws the activity's window into target/screens/name.png.
     */
    public static File screenshot(Activity activity, String name) throws IOException {
        View decor = activity.getWindow().getDecorView();
        // The window must already be laid out: a width or height of 0 makes createBitmap throw
        // IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative to the test run's working directory.
        File file = new File("target/screens", name + ".png");
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * The gallery's part: answers the picker the activity started last with the picture.
     */
    public static void pick(Activity activity, File picture) throws IOException {
        // This removes the pick request; if none was started it is null and the next call throws.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        // This URI resolves only through the shadow resolver, where the picture's stream is
        // registered for it.
        Uri uri = Uri.parse("content://media/picked/" + picture.getName());
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new FileInputStream(picture));
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(uri));
    }

    /** The gallery's part with a picture that is gone by the time the app copies it. */
    public static void pickGone(Activity activity) {
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        // A file URI to a file that is never written, so reading it fails.
        Uri uri = Uri.fromFile(new File(activity.getCacheDir(), "gone.jpg"));
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(uri));
    }

    /**
     * A server on this machine whose every answer is cut off: it sends the headers of a long file
     * and its first part, then the connection breaks. Returns its base URL; it stops by itself.
     */
    public static String cutOffServer() throws IOException {
        // Port 0 means any free port; the backlog is 8, and the server listens on loopback only.
        ServerSocket server = new ServerSocket(0, 8, InetAddress.getLoopbackAddress());
        // With no connection for 20 s, accept throws SocketTimeoutException, an IOException, which
        // ends the thread and closes the socket.
        server.setSoTimeout(20000);
        Thread thread = new Thread(() -> {
            try (ServerSocket listening = server) {
                // It serves at most 20 connections and then closes.
                for (int i = 0; i < 20; i++) {
                    try (Socket socket = listening.accept()) {
                        // One read of up to 8 KiB takes the request off the socket; the request is
                        // never parsed.
                        socket.getInputStream().read(new byte[8192]);
                        OutputStream out = socket.getOutputStream();
                        // The headers announce 100000 bytes, but only 5000 follow.
                        out.write("HTTP/1.1 200 OK\r\nContent-Length: 100000\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                        out.write(new byte[5000]);
                        out.flush();
                        Thread.sleep(300);
                        // The 300 ms sleep lets the 5000 bytes go out first. Linger with timeout 0
                        // then makes close send a reset, so the client sees a broken connection,
                        // not a clean end.
                        socket.setSoLinger(true, 0);
                    }
                }
            } catch (IOException | InterruptedException e) {
                // no more connections: stopped
            }
        });
        // As a daemon, a thread still blocked in accept does not keep the JVM running.
        thread.setDaemon(true);
        thread.start();
        return "http://127.0.0.1:" + server.getLocalPort() + "/";
    }

    /**
     * A JPEG of a blue background with, if face is set, a skin-coloured oval with two dark eyes.
     */
    public static File picture(File dir, String name, boolean face) throws IOException {
        // The picture is 400 by 500. The oval spans x 120–280 and y 130–350; the two eyes have
        // radius 12 and are centred at x 165 and 235 on y 210.
        Bitmap bitmap = Bitmap.createBitmap(400, 500, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(40, 80, 200));
        if (face) {
            Paint paint = new Paint();
            paint.setColor(Color.rgb(224, 172, 140));
            canvas.drawOval(120, 130, 280, 350, paint);
            paint.setColor(Color.rgb(30, 20, 20));
            canvas.drawCircle(165, 210, 12, paint);
            canvas.drawCircle(235, 210, 12, paint);
        }
        File file = new File(dir, name);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }

    /**
     * Coins the app's own way: opens Add coins and clicks the given packs (R.id.add10coins,
     * R.id.pack2, R.id.pack3).
     */
    public static void addCoins(int... packs) {
        // Every call opens a fresh Add coins screen and finishes it after the clicks.
        Activity addCoins = Robolectric.buildActivity(YRD_AddCoins_Activity.class).setup().get();
        for (int pack : packs) {
            addCoins.findViewById(pack).performClick();
        }
        addCoins.finish();
    }

    public static PopupWindow popup() {
        // This is the application's latest popup, which may belong to an earlier screen.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * What the Java side sent to Unity, as "object.method(arg)".
     */
    public static List<String> unityMessages() {
        List<String> messages = new ArrayList<>();
        // Only log lines tagged "Unity" count, in the order they were logged.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** The share chooser was opened for the file, through the app's FileProvider. */
    public static void assertShared(File file) {
        Intent chooser = nextIntent();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.galberio.livereface.provider", stream.getAuthority());
        // Only the path's last segment is compared; on failure the message shows the whole path.
        assertTrue(stream.getPath(), stream.getPath().endsWith("/" + file.getName()));
    }
}
