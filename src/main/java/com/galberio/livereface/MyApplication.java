/*
 * Starts the Mobile Ads SDK when the app starts and keeps one app-open ad manager for the whole
 * process. A screen calls showAdIfAvailable with a listener. When an ad is loaded and needToShow
 * is true, the ad is shown and the listener runs after it closes or fails to show; otherwise the
 * listener runs at once. In each case a new load then starts, so a later call can find an ad
 * ready.
 */
package com.galberio.livereface;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.appopen.AppOpenAd;

/**
 * Holds the app-open ad that the splash waits for.
 */
public class MyApplication extends Application {
    /**
     * False skips the app-open ad.
     */
    public static boolean needToShow = true;
    public AppOpenAdManager appOpenAdManager;

    @Override
    public void onCreate() {
        super.onCreate();
        MobileAds.initialize(this);
        appOpenAdManager = new AppOpenAdManager();
    }

    /**
     * Shows the app-open ad when one is loaded; the listener runs once it is closed, or at once
     * when there is none.
     */
    public void showAdIfAvailable(Activity activity, OnShowAdCompleteListener onShowAdCompleteListener) {
        appOpenAdManager.showAdIfAvailable(activity, onShowAdCompleteListener);
    }

    public interface OnShowAdCompleteListener {
        void onShowAdComplete();
    }

    public class AppOpenAdManager {
        private AppOpenAd appOpenAd;
        private boolean isLoadingAd = false;
        private boolean isFailedLoadingAd = false;
        private boolean isShowingAd = false;

        public boolean isAdAvailable() {
            return appOpenAd != null;
        }

        public boolean isFailedLoadingAd() {
            return isFailedLoadingAd;
        }

        public void loadAd(Context context) {
            // At most one load runs and at most one ad is held, so a call made meanwhile does
            // nothing.
            if (isLoadingAd || isAdAvailable()) {
                return;
            }
            isLoadingAd = true;
            // Cleared at the start of each attempt, so isFailedLoadingAd describes only the latest
            // load.
            isFailedLoadingAd = false;
            AppOpenAd.load(context, YRD_SplashActivity2.appopen, ConsentSDK.getAdRequest(context),
                    AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, new AppOpenAd.AppOpenAdLoadCallback() {
                        @Override
                        public void onAppOpenAdLoaded(AppOpenAd ad) {
                            appOpenAd = ad;
                            isLoadingAd = false;
                        }

                        @Override
                        public void onAppOpenAdFailedToLoad(LoadAdError loadAdError) {
                            isLoadingAd = false;
                            isFailedLoadingAd = true;
                        }
                    });
        }

        void showAdIfAvailable(final Activity activity, final OnShowAdCompleteListener onShowAdCompleteListener) {
            // While an ad is on screen, a second request returns without ever calling its
            // listener.
            if (isShowingAd) {
                return;
            }
            // With no ad, or ads turned off, the caller goes on at once and a load starts for a
            // later call.
            if (!needToShow || !isAdAvailable()) {
                onShowAdCompleteListener.onShowAdComplete();
                loadAd(activity);
                return;
            }
            appOpenAd.show(activity, new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    // The ad is used once and dropped before reloading; otherwise loadAd would
                    // return early because isAdAvailable is still true.
                    appOpenAd = null;
                    isShowingAd = false;
                    onShowAdCompleteListener.onShowAdComplete();
                    loadAd(activity);
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    // A failed show is handled like a close, so the listener still runs and a new
                    // ad is requested.
                    onAdDismissedFullScreenContent();
                }
            });
            // Set after show() so that calls made while the ad is up are ignored until a callback
            // clears it.
            isShowingAd = true;
        }
    }
}
