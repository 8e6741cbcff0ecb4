/*
 * Drives the main screen through Robolectric as a user would. Before each test, the local content
 * server is started on two themes ("beach", "party") along with the cartoon server, and both are
 * stopped afterwards. Each test builds the main activity, waits until its progress dialog closes
 * and the one-second tap guard has passed, then clicks views, opens popups or feeds activity
 * results, and checks what the app started, showed or stored. Expected screens are taken from the
 * application shadow's started-activity queue through Flow and built from their intents. Static
 * fields that outlive one activity (the theme list, the database key) are reset by the tests that
 * read them.
 */
package com.galberio.livereface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.galberio.livereface.firebasepush.MBMyFirebaseMessagingService;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private static final String STORE = "play.google.com/store/apps/details?id=com.galberio.livereface";

    /**
     * A fresh folder for each test; Flow.startServers puts the content folder and database.json
     * under its root.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Before
    public void start() throws Exception {
        // With exactly these two videos, the fetched list must hold the beach.mp4 and party.mp4
        // URLs in this order. Flow also moves the clock past boot and clears the FileProvider root
        // cache here.
        Flow.startServers(dir.getRoot(), "beach", "party");
    }

    @After
    public void stop() {
        // Both servers must be closed so the next test's startServers can start its own and point
        // the system properties at them.
        Flow.stopServers();
    }

    /** The main screen as the user gets it: started, list fetched, past the 1 s click debounce. */
    private static YRD_MainActivity main() {
        // setup() takes the activity through create, start and resume, which starts the list fetch
        // on the app's own threads.
        YRD_MainActivity main = Robolectric.buildActivity(YRD_MainActivity.class).setup().get();
        // Flow.waitFor keeps idling the main looper until the dialog closes, which happens only
        // once the list fetch has answered.
        Flow.waitFor(() -> !main.pd.isShowing());
        // Without this pause, the first click in a test would fall inside the app's one-second tap
        // guard and be ignored.
        pause();
        return main;
    }

    private static void pause() {
        // 1100 ms of main-looper time is 100 ms beyond the one-second guard, so the next click
        // counts; any delayed messages due within that time run as well.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    /**
     * The open state shows only as a swapped image, so pixels are compared instead of a view flag.
     * Both drawables must be BitmapDrawables, or the casts throw.
     */
    private static boolean shows(Activity activity, int view, int drawable) {
        BitmapDrawable shown = (BitmapDrawable) ((ImageView) activity.findViewById(view)).getDrawable();
        return shown.getBitmap().sameAs(((BitmapDrawable) activity.getDrawable(drawable)).getBitmap());
    }

    /**
     * Open means the settings layer is VISIBLE and both the settings and home buttons show their
     * pressed images; closed means the layer is not VISIBLE and both show their plain images.
     */
    private static void assertSettings(Activity main, boolean open) {
        assertEquals(open, main.findViewById(R.id.setting_lytt).getVisibility() == View.VISIBLE);
        assertTrue(shows(main, R.id.setting, open ? R.drawable.setting_press_button : R.drawable.setting_button));
        assertTrue(shows(main, R.id.img_home, open ? R.drawable.home_press_button : R.drawable.home_button));
    }

    @Test
    public void settingsButtonTogglesLayerAndHomeOrBackHidesIt() {
        YRD_MainActivity main = main();
        assertSettings(main, false);
        main.findViewById(R.id.setting).performClick();
        assertSettings(main, true);
        main.findViewById(R.id.img_home).performClick();
        assertSettings(main, false);
        // Two quick clicks in a row: the second closes what the first opened.
        main.findViewById(R.id.setting).performClick();
        main.findViewById(R.id.setting).performClick();
        assertSettings(main, false);
        main.findViewById(R.id.setting).performClick();
        // With the layer open, back only closes the layer, and the activity must not finish.
        main.onBackPressed();
        assertSettings(main, false);
        assertFalse(main.isFinishing());
    }

    @Test
    public void shareAppOpensChooserWithStoreLink() {
        YRD_MainActivity main = main();
        main.findViewById(R.id.setting).performClick();
        main.findViewById(R.id.share_app).performClick();
        // The chooser carries the real ACTION_SEND intent in EXTRA_INTENT, and its text must be
        // the https store link.
        Intent chooser = Flow.nextIntent();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("https://" + STORE, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** Opens the rate popup the user's way; stars 1..5 are tapped on the bar, 0 taps none. */
    private static PopupWindow rate(YRD_MainActivity main, int stars) {
        // Waits past the tap guard, because the rate click often follows the settings click or a
        // popup button within a second.
        pause();
        main.findViewById(R.id.rate_app).performClick();
        PopupWindow popup = Flow.popup();
        assertTrue(popup.isShowing());
        // Star n is the bar's child at index n - 1, so stars = 4 clicks the fourth child; 0 leaves
        // the bar untouched.
        if (stars > 0) {
            ((ViewGroup) popup.getContentView().findViewById(R.id.rating_bar)).getChildAt(stars - 1).performClick();
        }
        // A second pause, so the yes or no button clicked next is not swallowed by the guard.
        pause();
        return popup;
    }

    @Test
    public void rateAppPopupAsksForStarsThenStoreOrMail() {
        YRD_MainActivity main = main();
        main.findViewById(R.id.setting).performClick();
        // No star chosen: yes is refused with a toast and the popup stays open, while no closes
        // it.
        PopupWindow popup = rate(main, 0);
        popup.getContentView().findViewById(R.id.btnYes).performClick();
        assertEquals("Please give star", ShadowToast.getTextOfLatestToast());
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.btnNo).performClick();
        assertFalse(popup.isShowing());

        popup = rate(main, 0);
        // The same uptime is used as both down time and event time, so the event matches
        // Robolectric's current clock.
        long now = SystemClock.uptimeMillis();
        // A touch-down at (5, 5) on the popup's main view must close the popup just as no does.
        popup.getContentView().findViewById(R.id.main)
                .dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertFalse(popup.isShowing());

        // Four stars and yes: the store link is started for a result, so it is read from the
        // activity's own queue, not the application's.
        popup = rate(main, 4);
        popup.getContentView().findViewById(R.id.btnYes).performClick();
        assertFalse(popup.isShowing());
        Intent store = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("http://" + STORE, store.getDataString());

        // Two stars and yes: a SENDTO intent with a bare mailto: address is sent to a single mail
        // package.
        popup = rate(main, 2);
        popup.getContentView().findViewById(R.id.btnYes).performClick();
        assertFalse(popup.isShowing());
        Intent mail = Flow.nextIntent();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
        assertEquals("com.google.android.gm", mail.getPackage());

        // No mail app takes it: the plain mailto view opens instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // checkActivities makes a start with no matching activity fail. The only handler
        // registered answers VIEW on mailto, so the package-bound SENDTO finds no handler.
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(new ComponentName("mail.app", "mail.app.Compose"));
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("mailto");
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(new ComponentName("mail.app", "mail.app.Compose"), filter);
        // Three stars also goes to mail, and with SENDTO failing the app must start the mailto
        // view carrying the feedback address.
        popup = rate(main, 3);
        popup.getContentView().findViewById(R.id.btnYes).performClick();
        Intent view = Flow.nextIntent();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("mailto:feedback@mail.example", view.getDataString());
    }

    @Test
    public void privacyPolicyShowsBundledPageAndBackReopensMain() throws Exception {
        YRD_MainActivity main = main();
        main.findViewById(R.id.setting).performClick();
        main.findViewById(R.id.privacy_policy).performClick();
        // Flow.next fails unless the started component is YRD_PrivacyPolicy, and otherwise builds
        // that screen from the intent.
        YRD_PrivacyPolicy privacy = Flow.next(YRD_PrivacyPolicy.class);
        // Main finishes itself when it leaves, so back from the policy has to start a new main
        // instead of returning to the old one.
        assertTrue(main.isFinishing());
        WebView web = privacy.findViewById(R.id.web);
        // The shadow WebView only records the URL and renders nothing, so the asset's presence is
        // checked below by reading its first byte.
        assertEquals("file:///android_asset/privacy.html", shadowOf(web).getLastLoadedUrl());
        try (InputStream page = privacy.getAssets().open("privacy.html")) {
            assertTrue(page.read() >= 0);
        }
        privacy.onBackPressed();
        assertTrue(privacy.isFinishing());
        // Back from the policy must start a fresh main screen; Flow.next fails if anything else is
        // started.
        Flow.next(YRD_MainActivity.class);
    }

    @Test
    public void creationsButtonOpensVideoPlayScreen() {
        YRD_MainActivity main = main();
        main.findViewById(R.id.open_creation_activity).performClick();
        assertNotNull(Flow.next(YRD_VideoPlayActivity.class));
    }

    @Test
    public void backOpensExitConfirmationWhereNoReturnsAndYesLeaves() {
        YRD_MainActivity main = main();
        main.onBackPressed();
        assertTrue(main.isFinishing());
        // A bare back press on main finishes it and opens the confirmation screen instead of
        // closing the app.
        Activity confirm = Flow.next(YRD_ConfirmationActivity.class);
        confirm.findViewById(R.id.no).performClick();
        assertTrue(confirm.isFinishing());
        // No on the confirmation screen finishes it and starts a new main, which fetches the list
        // again.
        YRD_MainActivity again = Flow.next(YRD_MainActivity.class);
        // The new main's fetch must finish before back is pressed, just as main() waits for the
        // first one.
        Flow.waitFor(() -> !again.pd.isShowing());
        again.onBackPressed();
        Activity confirmAgain = Flow.next(YRD_ConfirmationActivity.class);
        // Clears the queue so the null check below sees only what yes starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        confirmAgain.findViewById(R.id.yes).performClick();
        assertTrue(confirmAgain.isFinishing());
        // Yes finishes the confirmation screen and starts nothing, so the app is left.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void startFetchesThemeListFromContentServer() {
        // Cleared so the assertion sees the list from this fetch, not one left by an earlier
        // activity.
        YRD_Util_New.ads = null;
        YRD_MainActivity main = Robolectric.buildActivity(YRD_MainActivity.class).setup().get();
        Flow.waitFor(() -> !main.pd.isShowing());
        // The shadow dialog keeps its message after closing, so it can be read once the fetch is
        // done.
        assertEquals("Please wait...", shadowOf(main.pd).getMessage().toString());
        // listUrl ends in getvideostatusfortest.php, and each expected entry swaps that segment
        // for a video file, e.g. .../beach.mp4, in the order given to startServers.
        assertEquals(Arrays.asList(Flow.content.listUrl().replace("getvideostatusfortest.php", "beach.mp4"),
                Flow.content.listUrl().replace("getvideostatusfortest.php", "party.mp4")), YRD_Util_New.ads);
    }

    @Test
    public void themeListIsEmptyWhenServerIsDownAndEndsAtPostWithoutFileName() throws Exception {
        // Port 0 lets the system pick a free loopback port for this one-off list server.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // The second post has no file_name, and the expected list is just a.mp4. So parsing
            // ends at that post, and c.mp4 after it is dropped.
            byte[] body = ("{\"data\":{\"posts\":[{\"file_name\":\"a.mp4\",\"filesize\":\"1\"},"
                    + "{\"filesize\":\"2\"},{\"file_name\":\"c.mp4\",\"filesize\":\"3\"}]}}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/list.php";
        try {
            // The app takes the list address from this property, so setting it before building the
            // activity sends the fetch here. The next test's startServers sets it again.
            System.setProperty("videostatus.url", url);
            // A stale entry shows that the fetched list replaces the old one instead of being
            // appended to it.
            YRD_Util_New.ads = new ArrayList<>(Arrays.asList("stale.mp4"));
            YRD_MainActivity main = Robolectric.buildActivity(YRD_MainActivity.class).setup().get();
            Flow.waitFor(() -> !main.pd.isShowing());
            assertEquals(Arrays.asList("a.mp4"), YRD_Util_New.ads);
        } finally {
            // Stopped in finally so the port is closed even on a failed assertion; the second half
            // depends on nothing listening there.
            server.stop(0);
        }
        // The same address now refuses connections.
        YRD_Util_New.ads = new ArrayList<>(Arrays.asList("stale.mp4"));
        YRD_MainActivity down = Robolectric.buildActivity(YRD_MainActivity.class).setup().get();
        Flow.waitFor(() -> !down.pd.isShowing());
        // A refused connection must leave an empty list, not the stale entry and not null.
        assertEquals(new ArrayList<String>(), YRD_Util_New.ads);
    }

    @Test
    public void databaseKeyReachesMainScreen() {
        // Cleared so the assertion proves this run's database read set the static key.
        YRD_MainActivity.key = null;
        main();
        assertEquals(Flow.KEY, YRD_MainActivity.key);
        // a screen closed before the database answers is no longer listening
        YRD_MainActivity.key = null;
        // Created and destroyed before the main looper runs, so any database answer can arrive
        // only after destroy.
        Robolectric.buildActivity(YRD_MainActivity.class).create().destroy();
        // Lets any pending database callback run; the key must stay null.
        pause();
        assertNull(YRD_MainActivity.key);
    }

    @Test
    public void pickedPictureGoneBeforeItsCopyLeavesTheMainScreenAsItWas() {
        YRD_MainActivity main = main();
        // A file URI for a cache file that is never created, so any copy the app attempts fails.
        Intent gone = new Intent().setData(Uri.fromFile(new File(main.getCacheDir(), "gone.jpg")));
        // All three picture request codes must handle the missing file the same way.
        for (int request : new int[]{YRD_MainActivity.PICK_IMAGE, YRD_MainActivity.IMAGEPICFORTOONI,
                YRD_MainActivity.PICK_VIDEO_IMAGE}) {
            main.onActivityResult(request, Activity.RESULT_OK, gone);
            assertFalse(main.isFinishing());
            // peek leaves the queue as it is. An intent with no component passes the check, so
            // only a screen addressed by class fails it.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            assertNull(next == null ? null : next.getComponent());
        }
        // Flow reads these from the log tag Unity; a failed copy must send nothing there.
        assertTrue(Flow.unityMessages().isEmpty());
    }

    /**
     * Runs the messaging service once with the intent as the incoming message, then returns every
     * notification posted so far, which build up across calls within a test.
     */
    private static List<Notification> push(Intent message) {
        Robolectric.buildService(MBMyFirebaseMessagingService.class, message).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications();
    }

    @Test
    public void pushWithTitlePostsNotificationOpeningUnityElseNone() throws Exception {
        // The title From_Server must post nothing, and neither must a message with only data.
        List<Notification> none = push(new Intent().putExtra("from", "/topics/x")
                .putExtra("gcm.notification.title", "From_Server").putExtra("gcm.notification.body", "hidden"));
        assertEquals(0, none.size());
        none = push(new Intent().putExtra("from", "/topics/x").putExtra("offer", "data only"));
        assertEquals(0, none.size());

        List<Notification> posted = push(new Intent().putExtra("from", "/topics/x")
                .putExtra("gcm.notification.title", "New masks").putExtra("gcm.notification.body", "Try them"));
        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        assertEquals("New masks", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Try them", notification.extras.getString(Notification.EXTRA_TEXT));
        // Sending the content PendingIntent starts its activity, so the tap shows up in the
        // application's started queue.
        notification.contentIntent.send();
        Intent tap = Flow.nextIntent();
        assertEquals(UnityPlayerActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("notificationMessage", tap.getStringExtra("NotificationMessage"));
        assertEquals("New masks", tap.getStringExtra("msg"));

        // a later message: its own notification, whose tap carries that message
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        posted = push(new Intent().putExtra("from", "/topics/x")
                .putExtra("gcm.notification.title", "More masks").putExtra("gcm.notification.body", "Try these"));
        // Two notifications now, so the new message is added beside the first instead of replacing
        // it.
        assertEquals(2, posted.size());
        // Only the new notification is tapped, and its intent must carry the new title and not the
        // first one.
        for (Notification later : posted) {
            if ("More masks".equals(later.extras.getString(Notification.EXTRA_TITLE))) {
                later.contentIntent.send();
                assertEquals("More masks", Flow.nextIntent().getStringExtra("msg"));
            }
        }
    }
}
