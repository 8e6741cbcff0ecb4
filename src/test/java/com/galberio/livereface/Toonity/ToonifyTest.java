/*
 * Robolectric tests of the eight cartoon filters, from the coin popup on the main screen through
 * the filter screen and the upload to Flow's toonify server, to the result screen that saves the
 * cartoon, takes the cost, shares, deletes and leads to the rating popup. FILTERS drives them row
 * by row: a row's button is clicked, its cost checked against balance and popup text, its endpoint
 * compared with the type the server last received, and its folder searched for the saved JPEG.
 * main(withKey) waits for the server key, which start clears, unless a test withholds it.
 */
package com.galberio.livereface.Toonity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galberio.livereface.Flow;
import com.galberio.livereface.R;
import com.galberio.livereface.Toonity.Utils.AppSharedPref;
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class ToonifyTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /** The eight filter buttons with their cost, endpoint and result folder. */
    private static final Object[][] FILTERS = {
            {R.id.toonifyhd, 100, "toonifyhd?proceed_without_face=false&return_aligned=false", "FaceMaskToonify"},
            {R.id.toonifyplus, 50, "toonifyplus", "FaceMaskToonify"},
            {R.id.toonify, 50, "toonify", "FaceMaskToonify"},
            {R.id.emoji, 30, "emojify", "FaceMaskToonify"},
            {R.id.zombie, 30, "zombify?proceed_without_face=false&return_aligned=false", "FaceMaskZombie"},
            {R.id.halloween, 30, "halloweenify", "FaceMaskHalloween"},
            {R.id.comic, 30, "comic?proceed_without_face=false&return_aligned=false", "FaceMaskToonify"},
            {R.id.caricature, 30, "caricature", "FaceMaskToonify"},
    };

    @Before
    public void start() throws Exception {
        YRD_Help.toonityname = "";
        YRD_Help.path = null;
        // Cleared so main() only sees the key again once this test's main screen has received it.
        YRD_MainActivity.key = null;
        Flow.startServers(dir.getRoot());
    }

    @After
    public void stop() {
        Flow.stopServers();
    }

    @Test
    public void filterButtonsAskForTheirCostAndDoNothingOffline() {
        YRD_MainActivity main = main();
        // Eleven rounds, 0 to 100 coins in tens; at 30 coins the four 30-coin filters open their
        // popup while toonifyhd, toonifyplus and toonify only toast.
        for (int coins = 0; coins <= 100; coins += 10) {
            for (Object[] filter : FILTERS) {
                ShadowToast.reset();
                // The last popup is kept so a refused click can be shown to open no new one.
                PopupWindow before = Flow.popup();
                main.findViewById((int) filter[0]).performClick();
                int cost = (int) filter[1];
                if (coins < cost) {
                    assertEquals("Purchase more coin", Flow.toast());
                    assertSame(before, Flow.popup());
                } else {
                    PopupWindow popup = Flow.popup();
                    assertTrue(popup.isShowing());
                    // The coins field shows the current balance, not the cost; the cost appears
                    // only in the line text.
                    assertEquals(coins + "", text(popup.getContentView(), R.id.coins));
                    assertEquals("This features may use " + cost + " coin", text(popup.getContentView(), R.id.line));
                    popup.getContentView().findViewById(R.id.no).performClick();
                    assertFalse(popup.isShowing());
                }
            }
            // Coins are added after each round, so the first round checks an empty balance.
            Flow.addCoins(R.id.add10coins);
        }
        ConnectivityManager network = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(null);
        PopupWindow before = Flow.popup();
        ShadowToast.reset();
        // By now the balance is 110, enough for any filter; offline, none of the eight may open a
        // popup or toast.
        for (Object[] filter : FILTERS) {
            main.findViewById((int) filter[0]).performClick();
        }
        assertSame(before, Flow.popup());
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void galleryPictureIsUploadedWithKeyAndProgressAndTheCartoonOpensTheResult() throws Exception {
        Flow.addCoins(R.id.pack2);
        File picture = Flow.picture(dir.getRoot(), "face.jpg", true);
        YRD_MainActivity main = main();
        main.findViewById(R.id.zombie).performClick();
        PopupWindow coinPopup = Flow.popup();
        coinPopup.getContentView().findViewById(R.id.yes).performClick();
        // Yes closes the coin popup and opens the camera/gallery popup in its place.
        assertFalse(coinPopup.isShowing());
        PopupWindow choose = Flow.popup();
        assertTrue(choose.isShowing());
        gallery(main, picture);

        YRD_Apply_Toonify_Activity apply = Flow.next(YRD_Apply_Toonify_Activity.class);
        // The filter screen works on a copy: a different path holding the same bytes.
        assertNotEquals(picture.getAbsolutePath(), YRD_Help.path);
        assertArrayEquals(Files.readAllBytes(picture.toPath()), Files.readAllBytes(new File(YRD_Help.path).toPath()));
        apply.findViewById(R.id.applyfilter).performClick();
        // Back while the upload runs only toasts, and the screen stays open.
        apply.onBackPressed();
        assertTrue(Flow.toast().startsWith("Please Wait..."));
        assertFalse(apply.isFinishing());

        YRD_Result_Screen result = Flow.next(YRD_Result_Screen.class);
        assertEquals("zombify?proceed_without_face=false&return_aligned=false", Flow.toonify.getLastType());
        assertTrue(((ProgressBar) apply.findViewById(R.id.progressbar)).getProgress() > 0);
        Bitmap upload = BitmapFactory.decodeFile(picture.getPath());
        Bitmap cartoon = YRD_Apply_Toonify_Activity.result;
        // The cartoon keeps the upload's size but differs from it at (10, 10) and is not one plain
        // colour.
        assertEquals(upload.getWidth(), cartoon.getWidth());
        assertEquals(upload.getHeight(), cartoon.getHeight());
        assertNotEquals(upload.getPixel(10, 10), cartoon.getPixel(10, 10));
        assertNotEquals(cartoon.getPixel(10, 10), cartoon.getPixel(200, 300));
        ImageView shown = result.findViewById(R.id.result);
        Flow.waitFor(() -> shown.getDrawable() != null);
    }

    @Test
    public void refusedUploadOffersAnotherPictureAndUnreachableServerSaysSo() throws Exception {
        Flow.addCoins(R.id.pack2);
        File picture = Flow.picture(dir.getRoot(), "face.jpg", true);
        File notPicture = new File(dir.getRoot(), "notes.jpg");
        Files.write(notPicture.toPath(), "not a picture".getBytes());
        // Kept so the real database can be put back once the no-key case is done.
        String database = System.getProperty("firebase.database");

        // no key: the database has none to give
        System.setProperty("firebase.database", new File(dir.getRoot(), "none.json").getPath());
        YRD_Apply_Toonify_Activity apply = filterScreen(main(false), R.id.toonify, picture);
        apply.findViewById(R.id.applyfilter).performClick();
        assertFaceNotFound(apply);
        // Without a key the request still reached the server, yet the screen reports no face.
        assertNotNull(Flow.toonify.getLastType());

        // not a picture: refused, and choose another takes a new one
        System.setProperty("firebase.database", database);
        // With the database restored, a text file named .jpg is picked, and it too ends in face
        // not found.
        apply = filterScreen(main(), R.id.toonify, notPicture);
        apply.findViewById(R.id.applyfilter).performClick();
        assertFaceNotFound(apply);
        // a picture gone before it is copied: the screen stays as it was
        apply.findViewById(R.id.chooseanother).performClick();
        Flow.popup().getContentView().findViewById(R.id.close).performClick();
        Flow.nextIntent();
        String shown = YRD_Help.path;
        // pickGone picks a file that is already gone; the path and the screen must stay as they
        // were.
        Flow.pickGone(apply);
        assertEquals(shown, YRD_Help.path);
        assertFalse(apply.isFinishing());
        apply.findViewById(R.id.chooseanother).performClick();
        PopupWindow choose = Flow.popup();
        assertTrue(choose.isShowing());
        gallery(apply, picture);
        assertArrayEquals(Files.readAllBytes(picture.toPath()), Files.readAllBytes(new File(YRD_Help.path).toPath()));
        // After a real picture the filter layout is visible again.
        assertEquals(View.VISIBLE, apply.findViewById(R.id.filtermainlay).getVisibility());

        // unreachable server
        Flow.toonify.stop();
        ShadowToast.reset();
        apply.findViewById(R.id.applyfilter).performClick();
        Flow.waitFor(() -> "Something went wrong".equals(Flow.toast()));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        assertEquals(500, new AppSharedPref(apply).getCOINS());
    }

    @Test
    public void eachFilterSavesInItsFolderTakesItsCostAndBackRunsTheRatingCycle() throws Exception {
        // pack3 gives 1000 coins; the eight costs total 350, so the balance ends at 650.
        Flow.addCoins(R.id.pack3);
        File picture = Flow.picture(dir.getRoot(), "face.jpg", true);
        YRD_MainActivity main = main();
        int coins = 1000;
        for (int round = 1; round <= FILTERS.length; round++) {
            Object[] filter = FILTERS[round - 1];
            File folder = new File(MyUtils.create_folder((String) filter[3]));
            // Toonify filters share one folder, so names already there are removed and only this
            // round's file counts.
            Set<String> before = jpegs(folder);
            YRD_Result_Screen result = cartoon(main, (int) filter[0], picture);
            assertEquals(filter[2], Flow.toonify.getLastType());
            Set<String> saved = jpegs(folder);
            saved.removeAll(before);
            assertEquals(1, saved.size());
            assertNotNull(BitmapFactory.decodeFile(new File(folder, saved.iterator().next()).getPath()));
            coins -= (int) filter[1];
            assertEquals(coins, new AppSharedPref(result).getCOINS());

            // In round 1 the back click shows the rating popup instead of leaving, so after rating
            // back is clicked again; rounds other than 1 and 7 go straight to main.
            result.findViewById(R.id.back).performClick();
            // the rating popup shows until the user rates, then on every seventh result
            if (round == 1) {
                PopupWindow rate = ratingPopup();
                // Yes without a star only toasts; after the fifth child of the rating bar is
                // clicked, yes opens the store page and hides the popup.
                rate.getContentView().findViewById(R.id.btnYes).performClick();
                assertEquals("Please give star", Flow.toast());
                ViewGroup stars = rate.getContentView().findViewById(R.id.rating_bar);
                stars.getChildAt(4).performClick();
                rate.getContentView().findViewById(R.id.btnYes).performClick();
                Intent store = Flow.nextIntent();
                assertEquals(Intent.ACTION_VIEW, store.getAction());
                assertTrue(store.getDataString().contains("play.google.com"));
                assertFalse(rate.isShowing());
                result.findViewById(R.id.back).performClick();
            } else if (round == 7) {
                ratingPopup().getContentView().findViewById(R.id.btnNo).performClick();
            }
            main = CameraTest.settled(Flow.next(YRD_MainActivity.class));
        }
    }

    @Test
    public void resultSharesThroughFileProviderAndDeleteAsksThenRemovesAndLeaves() throws Exception {
        Flow.addCoins(R.id.pack2);
        YRD_Result_Screen result = cartoon(main(), R.id.halloween, Flow.picture(dir.getRoot(), "face.jpg", true));
        File folder = new File(MyUtils.create_folder("FaceMaskHalloween"));
        Set<String> names = jpegs(folder);
        assertEquals(1, names.size());
        File saved = new File(folder, names.iterator().next());

        result.findViewById(R.id.share).performClick();
        Flow.assertShared(saved);

        // Close on the delete popup keeps the file; only ok removes it, after which the rating
        // popup shows and no leads back to main.
        result.findViewById(R.id.delete).performClick();
        PopupWindow ask = Flow.popup();
        ask.getContentView().findViewById(R.id.close).performClick();
        assertFalse(ask.isShowing());
        assertTrue(saved.exists());
        result.findViewById(R.id.delete).performClick();
        Flow.popup().getContentView().findViewById(R.id.ok).performClick();
        assertFalse(saved.exists());
        ratingPopup().getContentView().findViewById(R.id.btnNo).performClick();
        Flow.next(YRD_MainActivity.class);
    }

    private YRD_MainActivity main() {
        return main(true);
    }

    /** The main screen once its list and, if it is served, the key have arrived. */
    private YRD_MainActivity main(boolean withKey) {
        YRD_Util_New.ads = null;
        YRD_MainActivity main = Robolectric.buildActivity(YRD_MainActivity.class).setup().get();
        Flow.waitFor(() -> YRD_Util_New.ads != null && (!withKey || Flow.KEY.equals(YRD_MainActivity.key)));
        return CameraTest.settled(main);
    }

    /** Main screen to the filter screen: the filter's button, yes, gallery, the picture. */
    private static YRD_Apply_Toonify_Activity filterScreen(YRD_MainActivity main, int button, File picture) throws Exception {
        main.findViewById(button).performClick();
        Flow.popup().getContentView().findViewById(R.id.yes).performClick();
        gallery(main, picture);
        return Flow.next(YRD_Apply_Toonify_Activity.class);
    }

    /** The whole filter flow from the main screen to its result screen. */
    private static YRD_Result_Screen cartoon(YRD_MainActivity main, int button, File picture) throws Exception {
        filterScreen(main, button, picture).findViewById(R.id.applyfilter).performClick();
        return Flow.next(YRD_Result_Screen.class);
    }

    /** Gallery button of the camera/gallery popup, then the gallery's part with the picture. */
    private static void gallery(Activity activity, File picture) throws Exception {
        // Close is the gallery button; the picker is a chooser whose EXTRA_INTENT carries
        // ACTION_GET_CONTENT.
        Flow.popup().getContentView().findViewById(R.id.close).performClick();
        Intent picker = Flow.nextIntent();
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) picker.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        Flow.pick(activity, picture);
    }

    /**
     * The choose-another button appears when an upload is refused, so waiting on it waits for the
     * refusal; no screen may have opened.
     */
    private static void assertFaceNotFound(YRD_Apply_Toonify_Activity apply) {
        View another = apply.findViewById(R.id.chooseanother);
        Flow.waitFor(() -> another.getVisibility() == View.VISIBLE);
        assertEquals("Face Not Found. Please Try With Another Photo", text(apply.getWindow().getDecorView(), R.id.progressfinaltxt));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }

    /**
     * The rating popup is told apart from other popups by its rating_bar.
     */
    private static PopupWindow ratingPopup() {
        PopupWindow popup = Flow.popup();
        assertTrue(popup.isShowing());
        assertNotNull(popup.getContentView().findViewById(R.id.rating_bar));
        return popup;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * list returns null when the folder is missing or unreadable, which gives an empty set; only
     * .jpg names count.
     */
    private static Set<String> jpegs(File folder) {
        String[] names = folder.list((d, name) -> name.endsWith(".jpg"));
        return new HashSet<>(Arrays.asList(names == null ? new String[0] : names));
    }
}
