// Stand-in for Google Mobile Ads' MobileAds entry point: initialize() records that the SDK was
// started, and getRewardedVideoAdInstance() hands out one rewarded ad per application (a new
// application, as in each Robolectric test, gets a fresh one). Rewarded loads fail unless a test
// has called setRewardedFillForTest(true).
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public final class MobileAds {

    private static boolean initialized;
    private static StandInRewardedVideoAd rewardedVideoAd;
    static volatile boolean rewardedFill;

    private MobileAds() {
    }

    /**
     * Only logs, once per process; the real initialize starts the SDK.
     */
    public static void initialize(Context context) {
        if (!initialized) {
            initialized = true;
            Log.i("MobileAds", "Initialized for " + context.getPackageName());
        }
    }

    public static synchronized RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        Context app = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
        if (rewardedVideoAd == null || rewardedVideoAd.getContext() != app) {
            rewardedVideoAd = new StandInRewardedVideoAd(app);
        }
        return rewardedVideoAd;
    }

    /**
     * Test hook, called by nothing in the app: with fill on, rewarded video loads succeed and a
     * shown ad grants a reward of 25. Off by default; tests that turn it on should turn it off.
     */
    public static void setRewardedFillForTest(boolean fill) {
        rewardedFill = fill;
    }
}
