package com.galberio.livereface;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.galberio.livereface.Toonity.Utils.AppSharedPref;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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
        Activity unity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        YRD_SplashActivity2.Call(unity);
        Activity splash = Flow.next(YRD_SplashActivity2.class);
        YRD_MainActivity main = Flow.next(YRD_MainActivity.class);
        Flow.waitFor(() -> !main.pd.isShowing());
        assertEquals(true, splash.isFinishing());
        assertEquals("10", ((TextView) main.findViewById(R.id.coins)).getText().toString());
        assertEquals(10, new AppSharedPref(main).getCOINS());
    }
}
