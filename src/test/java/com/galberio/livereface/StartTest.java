/*
 * Checks a cold start: with the servers up and 10 coins bought through Add coins first,
 * AppStart.run must bring up a main screen that shows 10 in its coin counter and reads 10 from the
 * app's shared preferences.
 */
package com.galberio.livereface;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.galberio.livereface.Toonity.Utils.AppSharedPref;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @After
    public void stop() {
        Flow.stopServers();
    }

    @Test
    public void unitySceneStartsSplashWhichOpensMainWithStoredCoins() throws Exception {
        Flow.startServers(dir.getRoot());
        Flow.addCoins(R.id.add10coins);
        YRD_MainActivity main = AppStart.run();
        assertEquals("10", ((TextView) main.findViewById(R.id.coins)).getText().toString());
        assertEquals(10, new AppSharedPref(main).getCOINS());
    }
}
