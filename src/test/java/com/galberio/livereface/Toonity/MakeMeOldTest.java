/*
 * Robolectric tests of the make-me-old feature, from the coin check on the main screen through
 * face detection and the warp to the result screen that saves the picture and takes the coins.
 * Each test runs Flow's servers in a fresh temporary folder and first clears static fields the
 * app's screens share, so one test's picture path or finished image cannot reach the next. The
 * helpers chain the screens in order: main() waits for the list fetch, makeMeOld() clicks through
 * the coin and gallery popups, shownBooth() waits for a found face, and start() captures the warp
 * task without running it.
 */
package com.galberio.livereface.Toonity;

import static com.galberio.livereface.Toonity.CameraTest.settled;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galberio.livereface.Flow;
import com.galberio.livereface.R;
import com.galberio.livereface.Toonity.Utils.AppSharedPref;
import com.galberio.livereface.Toonity.makemeold.FatBooth;
import com.galberio.livereface.YRD_Help;
import com.galberio.livereface.YRD_MainActivity;
import com.galberio.livereface.YRD_Util_New;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MakeMeOldTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Before
    public void start() throws Exception {
        // These fields are static, so a value left by an earlier test would still be there;
        // finalImage must be null for the check that the warp has not yet run.
        YRD_Help.toonityname = "";
        YRD_Help.path = null;
        FatBooth.finalImage = null;
        Flow.startServers(dir.getRoot());
    }

    @After
    public void stop() {
        // Runs after every test, failed ones included, pairing with startServers in start.
        Flow.stopServers();
    }

    @Test
    public void makeMeOldAsksForFiftyCoinsAndDoesNothingOffline() {
        // Four taps of add10coins give 40 coins, ten short of the cost, so the click only toasts
        // and the popup last shown stays the same object.
        Flow.addCoins(R.id.add10coins, R.id.add10coins, R.id.add10coins, R.id.add10coins);
        YRD_MainActivity main = main();
        PopupWindow before = Flow.popup();
        main.findViewById(R.id.makemeold).performClick();
        assertEquals("Insufficient Coins", Flow.toast());
        assertSame(before, Flow.popup());

        // A fifth tap makes 50, exactly the cost; the popup's coins field shows the balance, which
        // here equals the cost.
        Flow.addCoins(R.id.add10coins);
        main.findViewById(R.id.makemeold).performClick();
        View popup = Flow.popup().getContentView();
        assertEquals("50", ((TextView) popup.findViewById(R.id.coins)).getText().toString());
        assertEquals("This features may use 50 coin", ((TextView) popup.findViewById(R.id.line)).getText().toString());
        popup.findViewById(R.id.no).performClick();

        // Offline case: the last popup is remembered and the toast count reset, so the check
        // proves that a click with no active network opens nothing and says nothing.
        before = Flow.popup();
        ShadowToast.reset();
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        main.findViewById(R.id.makemeold).performClick();
        assertSame(before, Flow.popup());
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void faceIsWarpedAroundItAndSavedForFiftyCoins() throws Exception {
        // Fifty coins, the exact cost, so the balance read on the result screen must come to 0.
        Flow.addCoins(R.id.add10coins, R.id.add10coins, R.id.add10coins, R.id.add10coins, R.id.add10coins);
        YRD_MakeMeOld_Activity old = makeMeOld(main(), checkeredFace());
        FatBooth booth = shownBooth(old);
        assertEquals(View.INVISIBLE, old.findViewById(R.id.frontface).getVisibility());

        // the booth shows the picture, as scaled to the screen's width
        Bitmap source = BitmapFactory.decodeFile(YRD_Help.path);
        // The expected view is rebuilt the same way: a 400x500 picture on a 480-pixel-wide screen
        // gives scale 1.2 and a 480x600 input.
        int width = YRD_MainActivity.width;
        float scale = width / (float) source.getWidth();
        Bitmap input = Bitmap.createScaledBitmap(source, width, (int) (source.getHeight() * scale), true);
        Bitmap shown = Bitmap.createBitmap(input.getWidth(), input.getHeight(), Bitmap.Config.ARGB_8888);
        booth.draw(new Canvas(shown));
        // Before the warp the booth draws the input unchanged, checked at the face's centre (200,
        // 240) scaled and near the top-left corner.
        assertEquals(input.getPixel(width / 2, (int) (240 * scale)), shown.getPixel(width / 2, (int) (240 * scale)));
        assertEquals(input.getPixel(5, 5), shown.getPixel(5, 5));

        Runnable warp = start(old);
        // Clicking start shows the progress layout and hides the main one; the finished image is
        // still null because the captured warp has not run.
        assertEquals(View.VISIBLE, old.findViewById(R.id.processmainback).getVisibility());
        assertEquals(View.GONE, old.findViewById(R.id.main).getVisibility());
        assertNull(FatBooth.finalImage);
        // Run on a plain thread and joined, the warp is finished before the main looper is idled
        // again.
        Thread worker = new Thread(warp);
        worker.start();
        worker.join();
        assertNotNull(FatBooth.finalImage);
        // the result opens 5 s after the warp is done
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4800));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        Intent next = Flow.nextIntent();
        assertEquals("old", next.getStringExtra("key"));
        // The folder stays empty until the result screen is set up, so the saving belongs to that
        // screen and not to the warp.
        File folder = new File(MyUtils.create_folder("FaceMaskMakeMeOld"));
        assertEquals(0, folder.list().length);
        YRD_Result_Screen result = Robolectric.buildActivity(YRD_Result_Screen.class, next).setup().get();
        String[] saved = folder.list();
        assertEquals(1, saved.length);
        assertNotNull(BitmapFactory.decodeFile(new File(folder, saved[0]).getPath()));
        assertEquals(0, new AppSharedPref(result).getCOINS());

        // the warp changes the face (oval 160x220 around (200, 240) in the picture) and nothing far from it
        int height = input.getHeight();
        // Both arrays are read row by row with index y * width + x; finalImage must be at least
        // width by height or getPixels throws.
        int[] before = new int[width * height];
        int[] after = new int[width * height];
        input.getPixels(before, 0, width, 0, 0, width, height);
        FatBooth.finalImage.getPixels(after, 0, width, 0, 0, width, height);
        float cx = 200 * scale;
        float cy = 240 * scale;
        int near = 0;
        // Pixels further than 220 scaled from the face centre, the oval's larger size, must be
        // unchanged; changed pixels inside the oval's 160x220 bounding box, half-sizes 80 and 110,
        // are counted.
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                boolean same = before[y * width + x] == after[y * width + x];
                double distance = Math.hypot(x - cx, y - cy);
                if (distance > 220 * scale) {
                    assertTrue("changed at " + x + "," + y, same);
                } else if (!same && Math.abs(x - cx) < 80 * scale && Math.abs(y - cy) < 110 * scale) {
                    near++;
                }
            }
        }
        // At scale 1 that box holds 160 * 220 = 35200 pixels, so more than 1000 changed ones shows
        // the face itself was warped.
        assertTrue(near > 1000);
    }

    @Test
    public void backDuringTheWarpLeavesForMainAndOpensNoResult() throws Exception {
        Flow.addCoins(R.id.add10coins, R.id.add10coins, R.id.add10coins, R.id.add10coins, R.id.add10coins);
        YRD_MakeMeOld_Activity old = makeMeOld(main(), checkeredFace());
        shownBooth(old);
        Runnable warp = start(old);
        // Back is pressed after the warp has been handed over but before it runs; main must be
        // opened at once.
        old.onBackPressed();
        assertEquals(YRD_MainActivity.class.getName(), Flow.nextIntent().getComponent().getClassName());
        Thread worker = new Thread(warp);
        worker.start();
        worker.join();
        // Six seconds is past the result delay, so a result screen still scheduled by the finished
        // warp would have started by now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }

    @Test
    public void pictureWithNoFaceOrNoPictureReturnsToMain() throws Exception {
        // The 500-coin balance asserted at the end shows that neither failed attempt was charged.
        Flow.addCoins(R.id.pack2);
        // The picture made with false has no face that is found: a toast, then main opens and the
        // make-me-old screen finishes.
        YRD_MakeMeOld_Activity old = makeMeOld(main(), Flow.picture(dir.getRoot(), "sky.jpg", false));
        Flow.waitFor(() -> "No face Detected ,Please select another image".equals(Flow.toast()));
        YRD_MainActivity main = settled(Flow.next(YRD_MainActivity.class));
        assertTrue(old.isFinishing());

        // Text bytes in a .jpg file do not decode; the screen finishes at once and goes back to
        // main without a toast.
        File notPicture = new File(dir.getRoot(), "notes.jpg");
        Files.write(notPicture.toPath(), "not a picture".getBytes());
        ShadowToast.reset();
        old = makeMeOld(main, notPicture);
        assertTrue(old.isFinishing());
        Intent back = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(YRD_MainActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(0, ShadowToast.shownToastCount());
        assertEquals(500, new AppSharedPref(old).getCOINS());
    }

    /** The booth once it shows the picture, a face having been found in it. */
    private static FatBooth shownBooth(YRD_MakeMeOld_Activity old) {
        ViewGroup faces = old.findViewById(R.id.fatlayout);
        // The booth is the last child of fatlayout and turns visible only once a face is found, so
        // this wait also waits for detection.
        FatBooth booth = (FatBooth) faces.getChildAt(faces.getChildCount() - 1);
        Flow.waitFor(() -> booth.getVisibility() == View.VISIBLE);
        return booth;
    }

    /** Start: returns the warp that the click handed to AsyncTask's executor, not yet run. */
    private static Runnable start(YRD_MakeMeOld_Activity old) throws Exception {
        // animations off, as on a test device: the progress animation then does not carry the clock along
        ValueAnimator.class.getMethod("setDurationScale", float.class).invoke(null, 0f);
        // run on a thread of its own, the warp is done before the main looper runs again
        List<Runnable> handedOver = new ArrayList<>();
        // Tasks given to the executor are only collected, so the click returns with the warp
        // queued but unrun; reset restores the default so later tasks run as usual.
        ShadowPausedAsyncTask.overrideExecutor(handedOver::add);
        old.findViewById(R.id.start).performClick();
        ShadowPausedAsyncTask.reset();
        // The first task handed over is the warp; if the click started none, the empty list throws
        // here.
        return handedOver.get(0);
    }

    /** Flow.picture's face (oval 160x220 around (200, 240), two eyes) on a blue and white checkerboard. */
    private File checkeredFace() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(400, 500, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        for (int y = 0; y < 500; y += 20) {
            for (int x = 0; x < 400; x += 20) {
                // Squares of 20 pixels alternate by the parity of (x + y) / 20: the square at (0,
                // 0) is blue, the one at (20, 0) near-white.
                paint.setColor((x + y) / 20 % 2 == 0 ? Color.rgb(40, 80, 200) : Color.rgb(235, 235, 240));
                canvas.drawRect(x, y, x + 20, y + 20, paint);
            }
        }
        paint.setColor(Color.rgb(224, 172, 140));
        // Skin-coloured oval from (120, 130) to (280, 350), 160x220 centred on (200, 240), with
        // eyes of radius 12 at (165, 210) and (235, 210).
        canvas.drawOval(120, 130, 280, 350, paint);
        paint.setColor(Color.rgb(30, 20, 20));
        canvas.drawCircle(165, 210, 12, paint);
        canvas.drawCircle(235, 210, 12, paint);
        File file = new File(dir.getRoot(), "face.jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }

    private static YRD_MainActivity main() {
        // ads is set back to null so that its turning non-null shows this main screen's own list
        // fetch has ended.
        YRD_Util_New.ads = null;
        YRD_MainActivity main = Robolectric.buildActivity(YRD_MainActivity.class).setup().get();
        Flow.waitFor(() -> YRD_Util_New.ads != null);
        return settled(main);
    }

    /** Make me old, yes, gallery, the picture: the make-me-old screen. */
    private static YRD_MakeMeOld_Activity makeMeOld(YRD_MainActivity main, File picture) throws Exception {
        main.findViewById(R.id.makemeold).performClick();
        Flow.popup().getContentView().findViewById(R.id.yes).performClick();
        Flow.popup().getContentView().findViewById(R.id.close).performClick();
        // Takes off the gallery picker's intent before Flow.pick delivers the file to the main
        // screen.
        Flow.nextIntent();
        Flow.pick(main, picture);
        return Flow.next(YRD_MakeMeOld_Activity.class);
    }
}
