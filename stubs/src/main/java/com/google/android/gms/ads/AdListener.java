// Stand-in for Google Mobile Ads' AdListener: callbacks for one ad's life cycle. Every method is
// empty except onAdFailedToLoad(LoadAdError), which forwards the error code to the older
// onAdFailedToLoad(int), so callers may override either one.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdFailedToLoad(LoadAdError error) {
        onAdFailedToLoad(error.getCode());
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
