/*
 * Robolectric tests of the entry points the Unity player calls and of the flows that end in a
 * message to a Unity scene object, which Flow records and last() reads back. Before each test a
 * UnityPlayerActivity is built and passed as the context to static entry points such as Call,
 * Call2, CallLive, setPath and initFulScreenAd, and Flow's servers are started with the entries
 * alpha and beta. The static YRD_Util_New.openscene picks the scene object a message goes to, so
 * tests set it before a click. Other tests cover cropping, downloads of videos, sounds and masks,
 * and the shared mask selection.
 */
package com.galberio.livereface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galberio.livereface.croper.YRD_CropActivity;
import com.galberio.livereface.croper.YRD_CropView;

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
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UnityFlowsTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();
    /**
     * Built in start; every test uses it as the caller's context.
     */
    private Activity unity;

    @Before
    public void start() throws Exception {
        // The two names show up as list titles alpha.mp4 and beta.mp4 and in the contents of
        // downloaded files.
        Flow.startServers(dir.getRoot(), "alpha", "beta");
        unity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
    }

    @After
    public void stop() {
        Flow.stopServers();
    }

    @Test
    public void swapAfterCallCopiesThePickAndOpensCrop() throws Exception {
        // Call opens the main screen; a swap from there copies the pick, opens crop and finishes
        // main.
        YRD_MainActivity.Call(unity);
        YRD_MainActivity main = ready(Flow.next(YRD_MainActivity.class));
        File picture = Flow.picture(dir.getRoot(), "me.jpg", true);
        main.findViewById(R.id.swapface).performClick();
        // The app directory follows the feature last chosen: ScreenShots for swap, LiveFace,
        // ImageSwap and FaceVideo below.
        assertTrue(YRD_MainActivity.getAppDerectory(unity).endsWith("/ScreenShots/"));
        Flow.pick(main, picture);
        Flow.next(YRD_CropActivity.class);
        assertTrue(main.isFinishing());
        // YRD_Help.path points at a copy: a different path with the same bytes.
        assertNotEquals(picture.getAbsolutePath(), YRD_Help.path);
        assertEquals(read(picture), read(new File(YRD_Help.path)));
    }

    @Test
    public void swapSendsPickToOpensceneObjectAndCallLiveMakesItQuad() throws Exception {
        File picture = Flow.picture(dir.getRoot(), "me.jpg", true);
        // Each pick sends one message and opens no screen, so three rounds leave three messages.
        String[] expected = {"Main Camera.fromandroid()", "Quad.fromandroid()", "Quad.fromandroid()"};
        for (int i = 0; i < expected.length; i++) {
            // scenes 0 and 2; then 4, which would crop unless CallLive makes it the live scene 3
            YRD_Util_New.openscene = 2 * i;
            if (i == 2) {
                YRD_MainActivity.CallLive(unity);
            }
            // In the last round CallLive has already opened the main screen, so it is taken from
            // Flow.next rather than built.
            YRD_MainActivity main = i == 2 ? ready(Flow.next(YRD_MainActivity.class)) : main();
            main.findViewById(R.id.swapface).performClick();
            Flow.pick(main, picture);
            assertEquals(expected[i], last());
            assertTrue(main.isFinishing());
            assertNoScreenOpened();
        }
        assertEquals(3, Flow.unityMessages().size());
    }

    @Test
    public void call2ShowsNoFacePopupOnceAndSwapStillCrops() throws Exception {
        // Call2 opens main with the no-face popup showing noface_icon; ok hides it.
        YRD_MainActivity.Call2(unity);
        YRD_MainActivity main = ready(Flow.next(YRD_MainActivity.class));
        PopupWindow noFace = Flow.popup();
        assertTrue(noFace.isShowing());
        ImageView star = noFace.getContentView().findViewById(R.id.star);
        assertEquals(R.drawable.noface_icon, shadowOf(star.getDrawable()).getCreatedFromResId());
        noFace.getContentView().findViewById(R.id.ok).performClick();
        assertFalse(noFace.isShowing());
        main.findViewById(R.id.swapface).performClick();
        // A picture without a face still goes on to crop.
        Flow.pick(main, Flow.picture(dir.getRoot(), "me.jpg", false));
        Flow.next(YRD_CropActivity.class);

        // A later Call shows no new popup: the last one is still the hidden no-face popup.
        YRD_MainActivity.Call(unity);
        ready(Flow.next(YRD_MainActivity.class));
        assertSame(noFace, Flow.popup());
        assertFalse(noFace.isShowing());
    }

    @Test
    public void cropFrameMovesAndResizesAndDoneHandsCropToQuad() throws Exception {
        File picture = Flow.picture(dir.getRoot(), "me.jpg", true);
        YRD_Help.path = picture.getAbsolutePath();
        YRD_CropActivity crop = Robolectric.buildActivity(YRD_CropActivity.class).setup().get();
        YRD_CropView view = crop.findViewById(R.id.crop_view);
        // Read after setup, when the view has been laid out and has its size.
        float w = view.getWidth(), h = view.getHeight();
        // the 400x500 picture is fitted in the view; the frame starts as a centred square
        float scale = Math.min(w / 400, h / 500);
        float left = (w - 400 * scale) / 2, top = (h - 500 * scale) / 2, side = 0.8f * 400 * scale;
        // dragged far up-left from inside, the frame stops at the picture's corner
        drag(view, w / 2, h / 2, w / 2 - 3000, h / 2 - 3000);
        // its bottom-right corner dragged right by an eighth and up by half
        drag(view, left + side, top + side, left + side * 1.125f, top + side * 0.5f);
        crop.findViewById(R.id.done).performClick();

        Bitmap cropped = BitmapFactory.decodeFile(YRD_Help.path);
        // In picture pixels side is 0.8 * 400 = 320; widened by an eighth it is 360 and halved in
        // height 160, anchored at (0, 0) by the first drag.
        Bitmap expected = Bitmap.createBitmap(BitmapFactory.decodeFile(picture.getAbsolutePath()), 0, 0, 360, 160);
        assertTrue(expected.sameAs(cropped));
        assertEquals("Quad.fromandroid()", last());
        assertTrue(crop.isFinishing());
    }

    @Test
    public void liveFaceMessagesOpensceneObjectAndMakesLiveCurrent() {
        // From scene 0 live face messages Main Camera and makes openscene 3, the live scene, so
        // the second click reaches Quad.
        YRD_Util_New.openscene = 0;
        YRD_MainActivity main = main();
        main.findViewById(R.id.liveface).performClick();
        assertEquals("Main Camera.fromandroid2()", last());
        assertTrue(main.isFinishing());
        assertEquals(3, YRD_Util_New.openscene);
        assertTrue(YRD_MainActivity.getAppDerectory(unity).endsWith("/LiveFace/"));

        main = main();
        main.findViewById(R.id.liveface).performClick();
        assertEquals(Arrays.asList("Main Camera.fromandroid2()", "Quad.fromandroid2()"), Flow.unityMessages());
        assertTrue(main.isFinishing());
    }

    @Test
    public void imageSwapListsServerEntriesAndListsNeedConnection() {
        YRD_MainActivity main = main();
        main.findViewById(R.id.imageswap).performClick();
        AI_FACE_ThemeCategoryActivity list = Flow.next(AI_FACE_ThemeCategoryActivity.class);
        assertTrue(YRD_MainActivity.getAppDerectory(unity).endsWith("/ImageSwap/"));
        // One title per server entry.
        assertEquals(Arrays.asList("alpha.mp4", "beta.mp4"), titles(list.findViewById(R.id.recycler_view)));

        main = main();
        // With no active network, reface and image swap each only toast and open no screen.
        shadowOf(main.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        main.findViewById(R.id.reface).performClick();
        assertEquals("Please check your connection", Flow.toast());
        // Idles past the one-second click guard so the next click is not ignored.
        ready(main);
        ShadowToast.reset();
        main.findViewById(R.id.imageswap).performClick();
        assertEquals("Please check your connection", Flow.toast());
        assertNoScreenOpened();
    }

    @Test
    public void refaceRowDownloadsThenPreviewSwapsPerOpensceneAndBackReturns() throws Exception {
        YRD_MainActivity main = main();
        main.findViewById(R.id.reface).performClick();
        YRD_Theme_List2 list = Flow.next(YRD_Theme_List2.class);
        assertTrue(YRD_MainActivity.getAppDerectory(unity).endsWith("/FaceVideo/"));
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        assertEquals(Arrays.asList("alpha.mp4", "beta.mp4"), titles(rows));

        // the first task (the video's download) runs; the sound's waits until released
        List<Runnable> tasks = new ArrayList<>();
        // Only the first task starts on a thread at once; the second is held and started by hand
        // below, so rows can be clicked while a download runs.
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            tasks.add(task);
            if (tasks.size() == 1) {
                new Thread(task).start();
            }
        });
        row(rows, 0).findViewById(R.id.thumbnail).performClick();
        assertEquals("Please Wait", text(row(rows, 0), R.id.tv));
        // 99% shows once the video has arrived while the sound task is still held.
        Flow.waitFor(() -> "99%".equals(text(row(rows, 0), R.id.tv)));
        row(rows, 1).findViewById(R.id.thumbnail).performClick();
        // A second row cannot download while one is running.
        assertEquals("Please wait ,another downloading in progress", Flow.toast());
        // Reset before the held task is released, so later tasks run as usual.
        ShadowPausedAsyncTask.reset();
        new Thread(tasks.get(1)).start();
        Flow.waitFor(() -> "File downloaded".equals(Flow.toast()));
        String folder = YRD_Help.createDirs(list, YRD_Help.ROOT_DIR, "opencvforunity");
        // The video saved as alpha.mp4 holds the alpha_song.mp4 bytes and the sound alpha.mp3 its
        // own; beta was never fetched.
        assertEquals("alpha_song.mp4 bytes", read(new File(folder, "alpha.mp4")));
        assertEquals("alpha.mp3 bytes", read(new File(folder, "alpha.mp3")));
        assertFalse(new File(folder, "beta.mp4").exists());

        // Pairs of openscene and the message the preview's swap must send.
        String[][] swaps = {{"1", "Quad.fromandroid1()"}, {"0", "Main Camera.fromandroid1()"},
                {"2", "Quad.OnVideoCaptureFaceMaskExampleButtonClick()"}};
        for (String[] swap : swaps) {
            YRD_Util_New.openscene = Integer.parseInt(swap[0]);
            // A downloaded row's thumbnail opens the preview at once with slidevideopath set to
            // the local file.
            row(rows, 0).findViewById(R.id.thumbnail).performClick();
            YRD_PreviewActivity preview = Flow.next(YRD_PreviewActivity.class);
            assertEquals(new File(folder, "alpha.mp4").getAbsolutePath(), YRD_Util_New.slidevideopath);
            preview.findViewById(R.id.swap).performClick();
            assertEquals(swap[1], last());
        }
        // The download button opens the preview too, and cancel goes back to the list.
        row(rows, 0).findViewById(R.id.download).performClick();
        YRD_PreviewActivity preview = Flow.next(YRD_PreviewActivity.class);
        preview.findViewById(R.id.cancel).performClick();
        Flow.next(YRD_Theme_List2.class);
    }

    @Test
    public void maskListsDownloadAndHandMaskToLiveScene() throws Exception {
        // Opens main first so the shared entry list is loaded before the list screens are built.
        main();
        YRD_LiveFaceMaskList live = startedByUnity(YRD_LiveFaceMaskList.class);
        RecyclerView rows = live.findViewById(R.id.recycler_view);
        row(rows, 0).findViewById(R.id.thumbnail).performClick();
        Flow.waitFor(() -> "File downloaded".equals(Flow.toast()));
        // A live mask is saved under the entry's bare name and holds the video bytes.
        File mask = new File(YRD_Help.createDirs(live, YRD_Help.ROOT_DIR, "LiveMask"), "alpha");
        assertEquals("alpha.mp4 bytes", read(mask));
        // Clicking a downloaded mask hands it over at once and finishes the list.
        row(rows, 0).findViewById(R.id.thumbnail).performClick();
        assertEquals(mask.getAbsolutePath(), YRD_Util_New.slidevideopath);
        assertEquals("Quad.fromandroid1()", last());
        assertTrue(live.isFinishing());

        // Cleared so the grid's click must set it again.
        YRD_Util_New.slidevideopath = null;
        YRD_FaceMaskList masks = startedByUnity(YRD_FaceMaskList.class);
        RecyclerView grid = masks.findViewById(R.id.recycler_view);
        // The grid lists the one mask file on disk.
        assertEquals(1, grid.getAdapter().getItemCount());
        row(grid, 0).performClick();
        assertEquals(mask.getAbsolutePath(), YRD_Util_New.slidevideopath);
        assertEquals(2, Flow.unityMessages().size());
        assertEquals("Quad.fromandroid1()", last());
        assertTrue(masks.isFinishing());
    }

    @Test
    public void liveMaskDownloadButtonFetchesVideoAndSoundThenHandsTheVideoOver() throws Exception {
        main();
        YRD_LiveFaceMaskList live = startedByUnity(YRD_LiveFaceMaskList.class);
        RecyclerView rows = live.findViewById(R.id.recycler_view);
        ShadowToast.reset();
        // The download button fetches video and sound, one toast each, the last "File downloaded";
        // a second press hands the video over.
        row(rows, 1).findViewById(R.id.download).performClick();
        Flow.waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("File downloaded", Flow.toast());
        String folder = YRD_Help.createDirs(live, YRD_Help.ROOT_DIR, "opencvforunity");
        assertEquals("beta_song.mp4 bytes", read(new File(folder, "beta.mp4")));
        assertEquals("beta.mp3 bytes", read(new File(folder, "beta.mp3")));
        row(rows, 1).findViewById(R.id.download).performClick();
        assertEquals(new File(folder, "beta.mp4").getAbsolutePath(), YRD_Util_New.slidevideopath);
        assertEquals("Quad.fromandroid1()", last());
        assertTrue(live.isFinishing());
    }

    @Test
    public void listsKeepAdSlotsEmptyAndLeaveNoFileOfADownloadCutOff() throws Exception {
        main();
        // The first entry points at a server that cuts downloads off; the second entry's row shows
        // no title view.
        YRD_Util_New.ads = new ArrayList<>(Arrays.asList(Flow.cutOffServer() + "gamma.mp4", "ss"));
        ShadowToast.reset();
        YRD_Theme_List2 list = startedByUnity(YRD_Theme_List2.class);
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        assertNull(row(rows, 1).findViewById(R.id.title));
        row(rows, 0).findViewById(R.id.thumbnail).performClick();
        // the video's download, then the sound's
        Flow.waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertTrue(Flow.toast().startsWith("Download error: "));
        String folder = YRD_Help.createDirs(list, YRD_Help.ROOT_DIR, "opencvforunity");
        // Neither partly written file is left behind.
        assertFalse(new File(folder, "gamma.mp4").exists());
        assertFalse(new File(folder, "gamma.mp3").exists());

        YRD_LiveFaceMaskList live = startedByUnity(YRD_LiveFaceMaskList.class);
        rows = live.findViewById(R.id.recycler_view);
        assertNull(row(rows, 1).findViewById(R.id.title));
        row(rows, 0).findViewById(R.id.thumbnail).performClick();
        // The toast count goes on from the earlier two, so the mask's failure is the third.
        Flow.waitFor(() -> ShadowToast.shownToastCount() == 3);
        assertTrue(Flow.toast().startsWith("Download error: "));
        assertFalse(new File(YRD_Help.createDirs(live, YRD_Help.ROOT_DIR, "LiveMask"), "gamma").exists());
    }

    @Test
    public void maskSelectionFollowsItsFileAndUncheckClearsItWhollyFromTheSharedList() throws Exception {
        // Two mask files are written directly; mSelection is static, shared by every adapter
        // instance, so it is cleared first.
        File folder = new File(YRD_Help.createDirs(unity, YRD_Help.ROOT_DIR, "LiveMask"));
        for (String name : new String[]{"alpha", "beta"}) {
            Files.write(new File(folder, name).toPath(), name.getBytes(StandardCharsets.UTF_8));
        }
        YRD_SelectionWallpapersRecyclerAdapter.mSelection.clear();
        RecyclerView grid = startedByUnity(YRD_FaceMaskList.class).findViewById(R.id.recycler_view);
        ((CheckBox) row(grid, 0).findViewById(R.id.item_checkbox)).performClick();
        // opened again, the list shows what is selected
        grid = startedByUnity(YRD_FaceMaskList.class).findViewById(R.id.recycler_view);
        CheckBox box = row(grid, 0).findViewById(R.id.item_checkbox);
        assertTrue(box.isChecked());
        assertFalse(((CheckBox) row(grid, 1).findViewById(R.id.item_checkbox)).isChecked());
        // a row recycled for the other file shows that file's state, and back again its own
        RecyclerView.ViewHolder holder = grid.findViewHolderForAdapterPosition(0);
        // Bound to position 1, the same holder reuses the same checkbox, whose state must follow
        // the file shown.
        grid.getAdapter().bindViewHolder(holder, 1);
        assertFalse(box.isChecked());
        grid.getAdapter().bindViewHolder(holder, 0);
        assertTrue(box.isChecked());
        box.performClick();
        // Compared with an empty list, so no entry may remain after unchecking.
        assertEquals(new ArrayList<String>(), YRD_SelectionWallpapersRecyclerAdapter.mSelection);
    }

    @Test
    public void unityEntryPointsKeepPathSaveViaSceneObjectAndNameApp() {
        // setPath stores the path in finalvideopath; initFulScreenAd sends SaveVideo to ReplayCam
        // in scene 2 and to Quad in scene 3.
        YRD_MainActivity.setPath(unity, "/videos/final.mp4");
        assertEquals("/videos/final.mp4", YRD_Util_New.finalvideopath);
        YRD_Util_New.openscene = 2;
        YRD_MainActivity.initFulScreenAd(unity);
        YRD_Util_New.openscene = 3;
        YRD_MainActivity.initFulScreenAd(unity);
        assertEquals(Arrays.asList("ReplayCam.SaveVideo()", "Quad.SaveVideo()"), Flow.unityMessages());
        assertEquals("facemask", YRD_MainActivity.getAppName(unity));
    }

    private <T extends Activity> T startedByUnity(Class<T> screen) {
        // The intent is made from the Unity activity, as when Unity opens these screens.
        return Robolectric.buildActivity(screen, new Intent(unity, screen)).setup().get();
    }

    /** The main screen once its list fetch has ended and its one-second click guard has passed. */
    private static YRD_MainActivity main() {
        return ready(Robolectric.buildActivity(YRD_MainActivity.class).setup().get());
    }

    private static YRD_MainActivity ready(YRD_MainActivity main) {
        // A hidden progress dialog marks the end of the list fetch; one second of idling then
        // passes the click guard.
        Flow.waitFor(() -> !main.pd.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return main;
    }

    /** The app opened none of its own screens last (pickers and permission requests aside). */
    private static void assertNoScreenOpened() {
        // Intents without a component, as for pickers and permission requests, pass, and so does
        // nothing at all.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        assertNull(next == null ? null : next.getComponent());
    }

    private static void drag(View view, float fromX, float fromY, float toX, float toY) {
        // One move straight to the target, so the view sees a jump rather than a path.
        touch(view, MotionEvent.ACTION_DOWN, fromX, fromY);
        touch(view, MotionEvent.ACTION_MOVE, toX, toY);
        touch(view, MotionEvent.ACTION_UP, toX, toY);
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time, event time and meta state are 0; the event goes back to the pool after
        // dispatch.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static View row(RecyclerView rows, int position) {
        // The holder is null for a position not laid out, which throws here, so only laid-out rows
        // can be used.
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static List<String> titles(RecyclerView rows) {
        List<String> titles = new ArrayList<>();
        // One title per adapter item, so every item must be laid out.
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            titles.add(text(row(rows, i), R.id.title));
        }
        return titles;
    }

    private static String last() {
        List<String> messages = Flow.unityMessages();
        // null when no message has been sent.
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    private static String read(File file) throws Exception {
        // ISO-8859-1 maps each byte to one char, so any bytes compare exactly as a string.
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
    }
}
