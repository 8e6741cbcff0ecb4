/*
 * Drives the video and image viewers through Robolectric, always starting from a
 * UnityPlayerActivity that start() builds after resetting shared static state. Each test reaches a
 * viewer either through the CreationsTest helpers acting for Unity or by tapping an item in the
 * creations gallery. It then clicks the viewer's buttons and checks the player state, the files on
 * disk, the popups and the next activity through the Flow helpers. prepare and drag stand in for
 * the device's media player and the user's finger on the seek bar.
 */
package com.galberio.livereface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;

/**
 * The video viewer (YRD_VideoActivity) and the image viewer (YRD_ImageActivity), opened by Unity's
 * entry points or from the creations gallery.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewersTest {
    /**
     * Host activity that Unity's entry points are called with; each viewer under test is launched
     * from it.
     */
    Activity unity;

    @Before
    public void start() throws Exception {
        // Static fields outlive a single test in the same JVM, so each one the viewers read is set
        // to a known value before the host activity is built.
        Flow.device();
        YRD_SplashActivity2.adlods = 1;
        YRD_Util_New.currentitem = 0;
        YRD_Util_New.openscene = 0;
        unity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
    }

    @Test
    public void videoFromUnityPlaysPausesSeeksAndShares() throws Exception {
        YRD_VideoActivity viewer = CreationsTest.unitySavesVideo(unity, "FaceVideo", false);
        File video = new File(YRD_Util_New.finalvideopath);
        VideoView vv = viewer.findViewById(R.id.vv);
        ShadowVideoView player = shadowOf(vv);
        // The viewer hands the saved file's path straight to its VideoView.
        assertEquals(video.getPath(), player.getVideoPath());
        // A 5000 ms video, so the seek bar's max is 5000 and the end label reads 5000 / 1000 = 5
        // s, shown as "00:05".
        prepare(vv, video, 5000);
        SeekBar seek = viewer.findViewById(R.id.sbVideo);
        ImageView play = viewer.findViewById(R.id.play_btn2);
        assertEquals(5000, seek.getMax());
        assertEquals("00:05", ((TextView) viewer.findViewById(R.id.tvEndVideo)).getText().toString());
        // Once prepared, the video starts on its own and the button shows the pause icon.
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
        assertEquals(R.drawable.pause, shadowOf(play.getDrawable()).getCreatedFromResId());

        play.performClick();
        assertEquals(ShadowVideoView.PAUSE, player.getCurrentVideoState());
        assertEquals(R.drawable.sc7_play_button, shadowOf(play.getDrawable()).getCreatedFromResId());
        // At 0.6 of a 5000 ms bar the expected progress is near 3000; the wider 2000 to 4000 range
        // leaves room for the seek bar's padding.
        drag(seek, 0.6f);
        int at = seek.getProgress();
        assertTrue("seek to " + at, at > 2000 && at < 4000);
        // The viewer seeks the video as the progress changes.
        assertEquals(at, vv.getCurrentPosition());
        // For example, at = 2999 gives (2999 + 1) / 1000 = 3, shown as "00:03", and at = 3500 also
        // gives 3.
        assertEquals(String.format("00:%02d", (at + 1) / 1000), ((TextView) viewer.findViewById(R.id.tvStartVideo)).getText().toString());
        // Seeking while paused must not resume playback.
        assertEquals(ShadowVideoView.PAUSE, player.getCurrentVideoState());
        play.performClick();
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
        // Resuming continues from the position that was sought.
        assertEquals(at, vv.getCurrentPosition());

        viewer.findViewById(R.id.btnShareVideo).performClick();
        // Sharing pauses the video before handing the file over.
        assertEquals(ShadowVideoView.PAUSE, player.getCurrentVideoState());
        Flow.assertShared(video);
    }

    @Test
    public void videoBackFromUnityRunsTheRatingCycle() throws Exception {
        // A video opened from Unity asks for a rating when the user goes back.
        Activity viewer = CreationsTest.unitySavesVideo(unity, "LiveFace", true);
        viewer.findViewById(R.id.btnBack).performClick();
        PopupWindow rating = Flow.popup();
        assertTrue(rating.isShowing());
        // the user takes a moment (yes ignores taps within 1 s of a clock that starts at 0 here)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // With no star chosen, yes only shows a toast and leaves the popup open.
        rating.getContentView().findViewById(R.id.btnYes).performClick();
        assertEquals("Please give star", Flow.toast());
        assertTrue(rating.isShowing());
        ((ViewGroup) rating.getContentView().findViewById(R.id.rating_bar)).getChildAt(4).performClick();
        rating.getContentView().findViewById(R.id.btnYes).performClick();
        Intent store = Flow.nextIntent();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("http://play.google.com/store/apps/details?id=com.galberio.livereface", store.getDataString());
        assertFalse(rating.isShowing());

        // After a rating, backs 1 to 6 go straight to YRD_MainActivity and finish the viewer, and
        // the seventh back shows the rating popup again.
        for (int back = 1; back <= 7; back++) {
            YRD_VideoActivity.PlayVideo(unity, YRD_Util_New.finalvideopath);
            viewer = Flow.next(YRD_VideoActivity.class);
            viewer.findViewById(R.id.btnBack).performClick();
            if (back < 7) {
                assertEquals("back " + back, YRD_MainActivity.class.getName(), Flow.nextIntent().getComponent().getClassName());
                assertTrue(viewer.isFinishing());
            }
        }
        rating = Flow.popup();
        assertTrue(rating.isShowing());
        // While the rating popup is up, the viewer stays open; only no then moves on to
        // YRD_MainActivity.
        assertFalse(viewer.isFinishing());
        rating.getContentView().findViewById(R.id.btnNo).performClick();
        assertEquals(YRD_MainActivity.class.getName(), Flow.nextIntent().getComponent().getClassName());
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void deletingAVideoFromUnityClosesItsPopupBeforeTheRatingPopup() throws Exception {
        YRD_VideoActivity viewer = CreationsTest.unitySavesVideo(unity, "FaceVideo", false);
        File video = new File(YRD_Util_New.finalvideopath);
        viewer.findViewById(R.id.btnDeleteVideo).performClick();
        PopupWindow delete = Flow.popup();
        delete.getContentView().findViewById(R.id.ok).performClick();
        // Ok deletes the file and dismisses the delete popup, and a different popup, the rating
        // one, is then the one showing.
        assertFalse(video.exists());
        assertFalse(delete.isShowing());
        assertNotSame(delete, Flow.popup());
        assertTrue(Flow.popup().isShowing());
    }

    @Test
    public void videoFromGalleryGoesBackToItAndDeletesOnlyAfterOk() throws Exception {
        CreationsTest.unitySavesVideo(unity, "FaceVideo", false);
        File video = new File(YRD_Util_New.finalvideopath);
        YRD_VideoPlayActivity gallery = Robolectric.buildActivity(YRD_VideoPlayActivity.class).setup().get();
        CreationsTest.tap(CreationsTest.list(gallery, 0), 0);
        YRD_VideoActivity viewer = Flow.next(YRD_VideoActivity.class);
        assertEquals(video.getPath(), shadowOf((VideoView) viewer.findViewById(R.id.vv)).getVideoPath());
        // A viewer opened from the gallery shows no rating popup: back finishes it and reopens the
        // gallery.
        viewer.findViewById(R.id.btnBack).performClick();
        assertTrue(viewer.isFinishing());
        gallery = Flow.next(YRD_VideoPlayActivity.class);

        CreationsTest.tap(CreationsTest.list(gallery, 0), 0);
        viewer = Flow.next(YRD_VideoActivity.class);
        viewer.findViewById(R.id.btnDeleteVideo).performClick();
        // Close leaves both the file and the viewer in place.
        Flow.popup().getContentView().findViewById(R.id.close).performClick();
        assertTrue(video.exists());
        assertFalse(viewer.isFinishing());
        viewer.findViewById(R.id.btnDeleteVideo).performClick();
        Flow.popup().getContentView().findViewById(R.id.ok).performClick();
        assertFalse(video.exists());
        // After ok the viewer closes and the reopened gallery's list no longer holds the video.
        assertTrue(viewer.isFinishing());
        gallery = Flow.next(YRD_VideoPlayActivity.class);
        assertEquals(0, CreationsTest.list(gallery, 0).getAdapter().getItemCount());
    }

    @Test
    public void imageFromUnityIsCopiedToScreenShotsShownSharedAndBackAsksForRating() throws Exception {
        YRD_ImageActivity viewer = CreationsTest.unityShowsScreenshot(unity);
        // The screenshot is copied into the ScreenShots folder, so exactly one file is expected
        // there.
        File[] copies = new File(YRD_Help.createDirs(unity, YRD_Help.ROOT_DIR, "ScreenShots")).listFiles();
        assertEquals(1, copies.length);
        // The name is sc_ followed by eight digits and three two-digit groups, then .png.
        assertTrue(copies[0].getName(), copies[0].getName().matches("sc_\\d{8}_\\d\\d_\\d\\d_\\d\\d\\.png"));
        assertShows(viewer);

        viewer.findViewById(R.id.btnShareVideo).performClick();
        Flow.assertShared(copies[0]);
        viewer.findViewById(R.id.btnBack).performClick();
        PopupWindow rating = Flow.popup();
        assertTrue(rating.isShowing());
        rating.getContentView().findViewById(R.id.btnNo).performClick();
        assertEquals(YRD_MainActivity.class.getName(), Flow.nextIntent().getComponent().getClassName());
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void imageFromGalleryIsShownGoesBackAndIsDeleted() throws Exception {
        CreationsTest.unityShowsScreenshot(unity);
        // Set to 1 before the gallery is built, to go with list index 1 tapped below.
        YRD_Util_New.currentitem = 1;
        YRD_VideoPlayActivity gallery = Robolectric.buildActivity(YRD_VideoPlayActivity.class).setup().get();
        CreationsTest.tap(CreationsTest.list(gallery, 1), 0);
        YRD_ImageActivity viewer = Flow.next(YRD_ImageActivity.class);
        // Opening an item from the gallery leaves the path of the copy in finalvideopath.
        File copy = new File(YRD_Util_New.finalvideopath);
        assertTrue(copy.getName().startsWith("sc_"));
        assertShows(viewer);
        viewer.findViewById(R.id.btnBack).performClick();
        assertTrue(viewer.isFinishing());
        gallery = Flow.next(YRD_VideoPlayActivity.class);

        CreationsTest.tap(CreationsTest.list(gallery, 1), 0);
        viewer = Flow.next(YRD_ImageActivity.class);
        viewer.findViewById(R.id.btnDeleteVideo).performClick();
        Flow.popup().getContentView().findViewById(R.id.ok).performClick();
        assertFalse(copy.exists());
        assertTrue(viewer.isFinishing());
        gallery = Flow.next(YRD_VideoPlayActivity.class);
        assertEquals(0, CreationsTest.list(gallery, 1).getAdapter().getItemCount());
    }

    /**
     * Checks that the viewer's ImageView holds a bitmap 320 pixels wide whose pixel at (160, 240)
     * has the expected colour.
     */
    private static void assertShows(Activity viewer) {
        Bitmap shown = ((BitmapDrawable) ((ImageView) viewer.findViewById(R.id.im)).getDrawable()).getBitmap();
        assertEquals(320, shown.getWidth());
        assertEquals(Color.rgb(200, 30, 90), shown.getPixel(160, 240));
    }

    /** The device's player: prepares the file with the given length and tells the viewer. */
    private static void prepare(VideoView vv, File video, int ms) throws Exception {
        // Robolectric's media player needs info registered for a path before setDataSource; this
        // gives it a duration of ms and a preparation delay of 0.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new ShadowMediaPlayer.MediaInfo(ms, 0));
        MediaPlayer mp = new MediaPlayer();
        mp.setDataSource(video.getPath());
        mp.prepare();
        // ShadowVideoView does not prepare the video itself, so the viewer's own listener is
        // called with the prepared player.
        shadowOf(vv).getOnPreparedListener().onPrepared(mp);
    }

    /** A finger put on the seek bar at the given share of its width and lifted. */
    private static void drag(View seek, float share) {
        float x = seek.getWidth() * share;
        float y = seek.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Presses 20 px to the left of the target, moves onto it and lifts 100 ms later, so the
        // progress ends up set from x.
        seek.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x - 20, y, 0));
        seek.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y, 0));
        seek.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y, 0));
    }
}
