package com.galberio.livereface;

import android.app.Activity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (README: mvn -q test -Pstart): launches UnityPlayerActivity, plays the Unity scene's
 * call into YRD_SplashActivity2.Call, follows the started screens to YRD_MainActivity, prints each
 * screen and writes it to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @After
    public void stop() {
        // The servers started per test are stopped after each one.
        Flow.stopServers();
    }

    @Test
    public void start() throws Exception {
        Flow.startServers(dir.getRoot(), "beach", "party");
        run();
    }

    /**
     * From the launcher to the main screen, its theme list fetched.
     */
    static YRD_MainActivity run() throws Exception {
        Activity unity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // The step number leads the file name, so the screens sort in the order they were visited.
        show(unity, 1);
        // This plays the call the Unity scene makes. Flow.next then picks up the activity it
        // started.
        YRD_SplashActivity2.Call(unity);
        Activity splash = Flow.next(YRD_SplashActivity2.class);
        show(splash, 2);
        YRD_MainActivity main = Flow.next(YRD_MainActivity.class);
        // The progress dialog closes once the theme list is fetched; the screenshot must wait for
        // that.
        Flow.waitFor(() -> !main.pd.isShowing());
        show(main, 3);
        return main;
    }

    private static void show(Activity activity, int step) throws Exception {
        String name = step + "_" + activity.getClass().getSimpleName();
        System.out.println("screen " + name + " -> " + Flow.screenshot(activity, name));
    }
}
