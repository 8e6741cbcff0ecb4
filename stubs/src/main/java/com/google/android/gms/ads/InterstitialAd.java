// Stand-in for Google Mobile Ads' InterstitialAd. No ad ever fills: loadAd posts
// onAdFailedToLoad(LoadAdError with AdRequest.ERROR_CODE_NO_FILL) on the main looper to the
// listener set at delivery time, isLoaded() stays false, and show() does nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public final class InterstitialAd {

    private static final String TAG = "InterstitialAd";

    private final Context context;
    private String adUnitId;
    private AdListener adListener;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdFailedToLoad(
                            new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill."));
                }
            }
        });
    }

    /**
     * Always false, unlike the real InterstitialAd, which turns true once an ad loads.
     */
    public boolean isLoaded() {
        return false;
    }

    public void show() {
        Log.w(TAG, "The interstitial for " + adUnitId + " has not loaded; nothing to show in "
                + context.getClass().getSimpleName());
    }
}
