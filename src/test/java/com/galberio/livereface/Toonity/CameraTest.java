/*
 * Tests the camera path behind the toonify and make-me-old buttons. A feature button opens a coin
 * popup; yes opens a second popup, whose ok button either asks for CAMERA or, once it is granted,
 * opens CameraActivity, which starts an image capture. Permission requests show up as the
 * platform's REQUEST_PERMISSIONS intents on the started-activity queue, and answer() replies with
 * names and result codes. Before each test, static fields of YRD_Help and YRD_Util_New are reset,
 * the servers start and a coin pack is bought; settled() drains the queue after each new main
 * screen so that the next start is the flow's own.
 */
package com.galberio.livereface.Toonity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;


import com.galberio.livereface.Flow;
import com.galberio.livereface.R;
import com.galberio.livereface.YRD_Help;
import com.galberio.livereface.YRD_MainActivity;
import com.galberio.livereface.YRD_Util_New;
import com.galberio.livereface.camera.CameraActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CameraTest {
    /**
     * The action and extra name of the intent that Activity.requestPermissions starts for a
     * result; Robolectric records it like any other started activity.
     */
    static final String ASK = "android.content.pm.action.REQUEST_PERMISSIONS";
    static final String ASKED = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void start() throws Exception {
        YRD_Help.toonityname = "";
        YRD_Help.path = null;
        YRD_Util_New.actfrom = 0;
        Flow.startServers(dir.getRoot());
        Flow.addCoins(R.id.pack2);
    }

    @After
    public void stop() {
        Flow.stopServers();
    }

    @Test
    public void cameraButtonAsksForThePermissionAndOpensTheCameraWhenGranted() throws Exception {
        // main screen, not granted: asks; a refusal starts nothing, a grant opens the camera
        YRD_MainActivity main = main();
        // Toonify route on a fresh main screen: refused first, then granted.
        CameraActivity camera = askThenOpen(main, () -> coinYes(main, R.id.toonify));
        // The toonify route must leave actfrom at 5; start() resets it to 0.
        assertEquals(5, YRD_Util_New.actfrom);

        // main screen, granted: opens the camera at once
        cancel(camera);
        // CAMERA is granted now, so camera() reaches CameraActivity without a request.
        camera = camera(settled(Flow.next(YRD_MainActivity.class)), R.id.toonify);

        // filter screen (reached with a refused picture), permission taken back: asks again
        cancel(camera);
        YRD_MainActivity main3 = settled(Flow.next(YRD_MainActivity.class));
        File notPicture = new File(dir.getRoot(), "notes.jpg");
        // A text file named .jpg, so the filter step fails and the choose-another button comes up.
        Files.write(notPicture.toPath(), "not a picture".getBytes());
        coinYes(main3, R.id.toonify);
        // Closing the second popup starts the gallery picker. nextIntent takes it off the
        // application queue, and Flow.pick answers it from the activity's own result queue.
        Flow.popup().getContentView().findViewById(R.id.close).performClick();
        Flow.nextIntent();
        Flow.pick(main3, notPicture);
        YRD_Apply_Toonify_Activity apply = Flow.next(YRD_Apply_Toonify_Activity.class);
        apply.findViewById(R.id.applyfilter).performClick();
        View another = apply.findViewById(R.id.chooseanother);
        Flow.waitFor(() -> another.getVisibility() == View.VISIBLE);
        // The grant from the first part is taken back, so the apply screen must ask again.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        askThenOpen(apply, another::performClick);
    }

    @Test
    public void photoOpensTheFeatureScreenAndCancelReturnsToMain() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        File face = Flow.picture(dir.getRoot(), "face.jpg", true);

        // Cancelling the first capture must lead to a new main screen.
        cancel(camera(main(), R.id.toonify));
        YRD_MainActivity main = settled(Flow.next(YRD_MainActivity.class));

        // The face picture goes through the make-me-old route, and back from that screen starts
        // main again.
        shoot(camera(main, R.id.makemeold), face);
        YRD_MakeMeOld_Activity old = Flow.next(YRD_MakeMeOld_Activity.class);
        old.onBackPressed();
        main = settled(Flow.next(YRD_MainActivity.class));

        shoot(camera(main, R.id.toonify), face);
        Flow.next(YRD_Apply_Toonify_Activity.class);
    }

    private YRD_MainActivity main() {
        // Set to null so the wait ends only once this activity's fetch has stored a list.
        YRD_Util_New.ads = null;
        YRD_MainActivity main = Robolectric.buildActivity(YRD_MainActivity.class).setup().get();
        Flow.waitFor(() -> YRD_Util_New.ads != null);
        return settled(main);
    }

    private static void coinYes(YRD_MainActivity main, int button) {
        main.findViewById(button).performClick();
        Flow.popup().getContentView().findViewById(R.id.yes).performClick();
    }

    /** Feature button, yes, then the camera button with the permission granted. */
    private static CameraActivity camera(YRD_MainActivity main, int button) {
        coinYes(main, button);
        // Ok on the second popup starts the camera screen only while CAMERA is granted.
        Flow.popup().getContentView().findViewById(R.id.ok).performClick();
        return Flow.next(CameraActivity.class);
    }

    /**
     * Camera button while CAMERA is not granted: the permission dialog for CAMERA comes up; answered
     * no, nothing starts; asked again and answered yes, the camera opens.
     */
    private CameraActivity askThenOpen(Activity screen, Runnable showPopup) {
        for (boolean grant : new boolean[]{false, true}) {
            showPopup.run();
            Flow.popup().getContentView().findViewById(R.id.ok).performClick();
            Intent ask = Flow.nextIntent();
            assertEquals(ASK, ask.getAction());
            assertArrayEquals(new String[]{Manifest.permission.CAMERA}, ask.getStringArrayExtra(ASKED));
            answer(screen, ask, grant);
            if (!grant) {
                // peek keeps the queue as it is; after a refusal, nothing may be waiting and the
                // screen must stay open.
                assertNull(shadowOf(app).peekNextStartedActivity());
                assertFalse(screen.isFinishing());
            }
        }
        return Flow.next(CameraActivity.class);
    }

    /** The camera app's part when the user backs out. */
    private static void cancel(CameraActivity camera) {
        // The capture intent CameraActivity started is taken from the application queue and
        // answered as cancelled.
        shadowOf(camera).receiveResult(Flow.nextIntent(), Activity.RESULT_CANCELED, null);
    }

    /** The camera app's part: writes the picture to EXTRA_OUTPUT and answers RESULT_OK. */
    private static void shoot(CameraActivity camera, File picture) throws Exception {
        Intent capture = Flow.nextIntent();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writes through the content resolver to the EXTRA_OUTPUT URI, as a camera app would; the
        // bytes must then be found at YRD_Help.path.
        try (OutputStream out = camera.getContentResolver().openOutputStream(output)) {
            out.write(Files.readAllBytes(picture.toPath()));
        }
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, null);
        File photo = new File(YRD_Help.path);
        assertTrue(output.getPath().endsWith(photo.getName()));
        assertArrayEquals(Files.readAllBytes(picture.toPath()), Files.readAllBytes(photo.toPath()));
    }

    /**
     * Answers no to the permission dialog the main screen opens on start (a pending request would
     * swallow later ones), and drops what was started before, so the next started activity is the flow's.
     */
    static YRD_MainActivity settled(YRD_MainActivity main) {
        Intent started;
        // Loops until the queue is empty: permission requests get a no, and any other started
        // intent is dropped.
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (ASK.equals(started.getAction())) {
                answer(main, started, false);
            }
        }
        return main;
    }

    /** The user's answer to a permission dialog the activity opened. */
    static void answer(Activity activity, Intent ask, boolean grant) {
        String[] names = ask.getStringArrayExtra(ASKED);
        // One result code per requested name, all granted or all denied.
        int[] results = new int[names.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (grant) {
            // Only a grant changes the shadow's permissions; a denial leaves an earlier grant in
            // place.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
        }
        // The names and codes go in the extras the platform's permission dialog returns, which
        // Activity passes on to onRequestPermissionsResult.
        shadowOf(activity).receiveResult(ask, Activity.RESULT_OK,
                new Intent().putExtra(ASKED, names).putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
    }
}
