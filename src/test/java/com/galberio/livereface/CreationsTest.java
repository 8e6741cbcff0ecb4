/*
 * Robolectric tests of the creations gallery. The eight pager tabs are chosen by buttons or swipes
 * and must stay in step with YRD_Util_New.currentitem and with which button shows its pressed
 * image. Other tests check pages after the system recreates the gallery, lists filled from the
 * files the app saved, and where a tap leads. start resets the static fields the screens share, so
 * no test inherits another's tab, scene or cartoon name. The Unity helpers write a file, call the
 * app's static entry points, then wait for the progress dialog to close.
 */
package com.galberio.livereface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.galberio.livereface.Toonity.YRD_Apply_Toonify_Activity;
import com.galberio.livereface.Toonity.YRD_Result_Screen;
import com.galberio.livereface.Toonity.makemeold.FatBooth;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

/**
 * The creations gallery (YRD_VideoPlayActivity): its eight tabs, what they list of what the app
 * saved (through the media-scanner stand-in), and where a tap leads.
 */
@RunWith(RobolectricTestRunner.class)
public class CreationsTest {
    /**
     * Parallel arrays indexed by tab number: the tab's button, its normal image and its pressed
     * image.
     */
    static final int[] BUTTONS = {R.id.reface, R.id.swap, R.id.liveface, R.id.imageswap,
            R.id.creation, R.id.makemeold, R.id.zombie, R.id.halloween};
    static final int[] NORMAL = {R.drawable.s18_reface_video_button, R.drawable.s18_swap_image_button,
            R.drawable.s18_live_face_button, R.drawable.s18_face_swap_button, R.drawable.toonify_button,
            R.drawable.make_old_button, R.drawable.zombie_button, R.drawable.halloween_button};
    static final int[] PRESSED = {R.drawable.s18_reface_video_press_button,
            R.drawable.s18_swap_image_press_button, R.drawable.s18_live_face_press_button,
            R.drawable.s18_face_swap_press_button, R.drawable.toonify_press_button,
            R.drawable.make_old_press_button, R.drawable.zombie_press_button, R.drawable.halloween_press_button};

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Before
    public void start() throws Exception {
        Flow.startServers(dir.getRoot());
        // Static fields keep their values from one test to the next, so each test sets them back
        // to a known start.
        YRD_SplashActivity2.adlods = 1;
        YRD_Util_New.currentitem = 0;
        YRD_Util_New.openscene = 0;
        YRD_Help.toonityname = "";
    }

    @After
    public void stop() {
        Flow.stopServers();
    }

    @Test
    public void tabButtonsAndSwipesKeepButtonPageAndItemInStepAndPageIsRestored() {
        YRD_MainActivity home = Robolectric.buildActivity(YRD_MainActivity.class).setup().get();
        Flow.waitFor(() -> !home.pd.isShowing());
        YRD_VideoPlayActivity gallery = openGallery(home);
        assertTab(gallery, 0);
        // The mixed order makes clicks jump across several tabs in both directions.
        for (int tab : new int[]{5, 2, 7, 1, 4, 0, 6, 3}) {
            gallery.findViewById(BUTTONS[tab]).performClick();
            settle(gallery);
            assertTab(gallery, tab);
        }
        // The loop ends on tab 3. A leftward drag of 70% of the width moves to tab 4, and a
        // rightward one moves back to 3.
        swipe(gallery, -0.7f);
        assertTab(gallery, 4);
        swipe(gallery, 0.7f);
        assertTab(gallery, 3);

        gallery.findViewById(R.id.imageViewBack).performClick();
        assertTrue(gallery.isFinishing());
        // The reopened gallery must show tab 3 again, the tab it was on when closed.
        gallery = openGallery(Flow.next(YRD_MainActivity.class));
        assertTab(gallery, 3);
    }

    @Test
    public void galleryRecreatedByTheSystemRestoresItsPages() {
        ActivityController<YRD_VideoPlayActivity> controller = Robolectric.buildActivity(YRD_VideoPlayActivity.class).setup();
        controller.get().findViewById(BUTTONS[2]).performClick();
        settle(controller.get());
        // Destroys and rebuilds the activity the way the system does. Tab 2 stays current, and
        // tabs 1 to 3 list nothing because nothing was saved.
        controller.recreate();
        YRD_VideoPlayActivity gallery = controller.get();
        settle(gallery);
        assertTab(gallery, 2);
        for (int tab = 1; tab < 4; tab++) {
            assertEquals("tab " + tab, 0, list(gallery, tab).getAdapter().getItemCount());
        }
    }

    @Test
    public void swapTabsListWhatTheAppSavedAndATapOpensTheViewerForTheFileType() throws Exception {
        Activity unity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        String[] videos = new String[2];
        String[] folders = {"FaceVideo", "LiveFace"};
        for (int i = 0; i < 2; i++) {
            // Index 1 is the LiveFace run, which goes through PlayLiveVideo. finalvideopath after
            // each run is the path the gallery should report later.
            unitySavesVideo(unity, folders[i], i == 1);
            videos[i] = YRD_Util_New.finalvideopath;
        }
        unityShowsScreenshot(unity);
        // The shown screenshot is copied into the ScreenShots folder, and the tab lists exactly
        // one file there.
        File[] copies = new File(YRD_Help.createDirs(unity, YRD_Help.ROOT_DIR, "ScreenShots")).listFiles();
        assertEquals(1, copies.length);
        YRD_Util_New.openscene = 4;
        File swapped = new File(YRD_Help.createDirs(unity, YRD_Help.ROOT_DIR, "ImageSwap") + "swap_result.png");
        unityShowsPicture(unity, swapped);

        // Expected paths for tabs 0 to 3: the reface video, the screenshot copy, the live video
        // and the swapped picture. Videos open YRD_VideoActivity and pictures open
        // YRD_ImageActivity.
        String[] expected = {videos[0], copies[0].getPath(), videos[1], swapped.getPath()};
        Class<?>[] viewer = {YRD_VideoActivity.class, YRD_ImageActivity.class, YRD_VideoActivity.class, YRD_ImageActivity.class};
        YRD_VideoPlayActivity gallery = Robolectric.buildActivity(YRD_VideoPlayActivity.class).setup().get();
        for (int tab = 0; tab < 4; tab++) {
            gallery.findViewById(BUTTONS[tab]).performClick();
            settle(gallery);
            RecyclerView list = list(gallery, tab);
            assertEquals("tab " + tab, 1, list.getAdapter().getItemCount());
            tap(list, 0);
            Intent opened = Flow.nextIntent();
            assertEquals(viewer[tab].getName(), opened.getComponent().getClassName());
            assertEquals(expected[tab], YRD_Util_New.finalvideopath);
        }
    }

    @Test
    public void cartoonTabsListTheSavedResultsAndOpenTheResultScreenToShareDeleteAndGoBack() throws Exception {
        // An empty name is plain toonify. Index 1 is sent with key "old" and the rest with
        // "toonify". Both result statics hold the picture, so the screen finds it whichever one it
        // reads.
        String[] names = {"", "makemeold", "zombie", "halloween"};
        String[] folders = {"FaceMaskToonify", "FaceMaskMakeMeOld", "FaceMaskZombie", "FaceMaskHalloween"};
        for (int i = 0; i < 4; i++) {
            YRD_Help.toonityname = names[i];
            Bitmap cartoon = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
            // A different red level on each run gives four different pictures.
            new Canvas(cartoon).drawColor(Color.rgb(40 * i, 90, 160));
            YRD_Apply_Toonify_Activity.result = cartoon;
            FatBooth.finalImage = cartoon;
            Intent saved = new Intent(RuntimeEnvironment.getApplication(), YRD_Result_Screen.class)
                    .putExtra("key", i == 1 ? "old" : "toonify").putExtra("name", "result");
            // Opening the result screen saves the picture into the folder for the current
            // toonityname. Finishing it straight away leaves just the saved file.
            Robolectric.buildActivity(YRD_Result_Screen.class, saved).setup().get().finish();
        }

        YRD_VideoPlayActivity gallery = Robolectric.buildActivity(YRD_VideoPlayActivity.class).setup().get();
        for (int tab = 4; tab < 8; tab++) {
            gallery.findViewById(BUTTONS[tab]).performClick();
            settle(gallery);
            RecyclerView list = list(gallery, tab);
            assertEquals("tab " + tab, 1, list.getAdapter().getItemCount());
            tap(list, 0);
            // A tap closes the gallery and opens the result screen, with "creation" as name and
            // the file's path as key.
            assertTrue(gallery.isFinishing());
            YRD_Result_Screen result = Flow.next(YRD_Result_Screen.class);
            assertEquals("creation", result.getIntent().getStringExtra("name"));
            File picture = new File(result.getIntent().getStringExtra("key"));
            assertEquals(folders[tab - 4], picture.getParentFile().getName());
            assertTrue(picture.exists());
            // Only tab 4 exercises share and delete. Delete needs the popup's OK before the file
            // goes, after which the tab lists nothing.
            if (tab == 4) {
                result.findViewById(R.id.share).performClick();
                Flow.assertShared(picture);
                result.findViewById(R.id.delete).performClick();
                Flow.popup().getContentView().findViewById(R.id.ok).performClick();
                assertFalse(picture.exists());
            } else {
                result.findViewById(R.id.back).performClick();
                assertTrue(picture.exists());
            }
            assertTrue(result.isFinishing());
            // Leaving the result screen reopens the gallery on the same tab.
            gallery = Flow.next(YRD_VideoPlayActivity.class);
            assertEquals(tab, ((ViewPager) gallery.findViewById(R.id.pager)).getCurrentItem());
            assertEquals(tab == 4 ? 0 : 1, list(gallery, tab).getAdapter().getItemCount());
        }
    }

    /**
     * Unity's part after a video scene: saves the video in the flow's folder, hands its path over
     * and opens the viewer, which has the media scanner list it.
     */
    static YRD_VideoActivity unitySavesVideo(Activity unity, String folder, boolean live) throws Exception {
        // The folder path from createDirs is used as a string prefix, with the file name appended
        // directly.
        File video = new File(YRD_Help.createDirs(unity, YRD_Help.ROOT_DIR, folder) + folder + "_result.mp4");
        Files.write(video.toPath(), (folder + " video").getBytes(StandardCharsets.UTF_8));
        YRD_MainActivity.setPath(unity, video.getPath());
        if (live) {
            YRD_VideoActivity.PlayLiveVideo(unity, video.getPath());
        } else {
            YRD_VideoActivity.PlayVideo(unity, video.getPath());
        }
        YRD_VideoActivity viewer = Flow.next(YRD_VideoActivity.class);
        // Returns once the viewer's latest dialog has closed.
        waitForProgress();
        return viewer;
    }

    /** Unity's part after a screenshot: saves it in FaceMask/Screenshots and calls PlayImage. */
    static YRD_ImageActivity unityShowsScreenshot(Activity unity) throws Exception {
        return unityShowsPicture(unity, new File(unity.getExternalFilesDir("FaceMask"), "Screenshots/shot1.png"));
    }

    /** Unity's part after a picture scene: saves the picture at shot and calls PlayImage. */
    static YRD_ImageActivity unityShowsPicture(Activity unity, File shot) throws Exception {
        shot.getParentFile().mkdirs();
        Bitmap picture = Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(200, 30, 90));
        try (OutputStream out = new FileOutputStream(shot)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        YRD_ImageActivity.PlayImage(unity, shot.getPath());
        YRD_ImageActivity viewer = Flow.next(YRD_ImageActivity.class);
        waitForProgress();
        // Runs any main-looper work still queued, so the viewer's follow-up steps are done before
        // the caller checks files.
        shadowOf(Looper.getMainLooper()).idle();
        return viewer;
    }

    static void waitForProgress() {
        // Checks only the most recent dialog, so a dialog opened after the progress one would be
        // checked in its place.
        Flow.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    static YRD_VideoPlayActivity openGallery(Activity main) {
        main.findViewById(R.id.open_creation_activity).performClick();
        return Flow.next(YRD_VideoPlayActivity.class);
    }

    /** Lets the pager's scroll run to its end, and draws a frame as the screen would. */
    static void settle(Activity activity) {
        // One second of looper time lets the pager's scroll animation finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View decor = activity.getWindow().getDecorView();
        decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
        // Runs anything the draw pass posted to the looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger drag across the pager by the given share of its width (negative: to the left). */
    static void swipe(Activity gallery, float share) {
        ViewPager pager = gallery.findViewById(R.id.pager);
        // beginFakeDrag returns false if the pager cannot start a drag, for example while one is
        // already going.
        assertTrue(pager.beginFakeDrag());
        // Seven moves 16 ms apart spread the distance over time, so the pager sees a drag with
        // both speed and distance.
        for (int step = 0; step < 7; step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            pager.fakeDragBy(pager.getWidth() * share / 7);
        }
        pager.endFakeDrag();
        settle(gallery);
    }

    static RecyclerView list(YRD_VideoPlayActivity gallery, int tab) {
        // FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>". Only pages
        // the pager has created can be found this way.
        Fragment page = gallery.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + tab);
        return page.getView().findViewById(R.id.recycler_view);
    }

    static void tap(RecyclerView list, int row) {
        // The row must be laid out, because findViewHolderForAdapterPosition returns null for rows
        // that are not bound.
        list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.img_thumbnail).performClick();
    }

    static void assertTab(YRD_VideoPlayActivity gallery, int tab) {
        assertEquals(tab, ((ViewPager) gallery.findViewById(R.id.pager)).getCurrentItem());
        // The pager and the shared static must agree, and only the current tab's button may show
        // its pressed image.
        assertEquals(tab, YRD_Util_New.currentitem);
        for (int i = 0; i < BUTTONS.length; i++) {
            ImageView button = gallery.findViewById(BUTTONS[i]);
            assertEquals("button " + i + " on tab " + tab, i == tab ? PRESSED[i] : NORMAL[i],
                    shadowOf(button.getDrawable()).getCreatedFromResId());
        }
    }
}
