// Stand-in for the Google Mobile Ads rewarded video ad behind MobileAds.getRewardedVideoAdInstance.
// Every callback is posted on the main looper to the listener set at delivery time. Without fill
// (the default) loadAd posts onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL). With
// fill (MobileAds.setRewardedFillForTest(true)) loadAd makes the ad loaded and posts
// onRewardedVideoAdLoaded; show() then consumes the ad and posts opened, started, rewarded (25
// "coins"), completed and closed, in that order.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

final class StandInRewardedVideoAd implements RewardedVideoAd {

    private static final int REWARD_AMOUNT = 25;

    private final Context context;
    private RewardedVideoAdListener listener;
    private boolean loaded;

    StandInRewardedVideoAd(Context context) {
        this.context = context;
    }

    Context getContext() {
        return context;
    }

    @Override
    public boolean isLoaded() {
        return loaded;
    }

    @Override
    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void loadAd(String adUnitId, AdRequest request) {
        final boolean fill = MobileAds.rewardedFill;
        post(new Runnable() {
            @Override
            public void run() {
                if (fill) {
                    loaded = true;
                    if (listener != null) {
                        listener.onRewardedVideoAdLoaded();
                    }
                } else if (listener != null) {
                    listener.onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    @Override
    public void show() {
        if (!loaded) {
            Log.w("RewardedVideoAd", "show() called before the ad loaded");
            return;
        }
        loaded = false;
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRewardedVideoAdOpened();
                }
                if (listener != null) {
                    listener.onRewardedVideoStarted();
                }
                if (listener != null) {
                    // Fixed here; in the real SDK the reward type and amount come from the ad
                    // unit's settings.
                    listener.onRewarded(new RewardItem("coins", REWARD_AMOUNT));
                }
                if (listener != null) {
                    listener.onRewardedVideoCompleted();
                }
                if (listener != null) {
                    listener.onRewardedVideoAdClosed();
                }
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
