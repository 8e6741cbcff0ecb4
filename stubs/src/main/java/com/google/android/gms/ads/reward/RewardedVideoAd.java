// Stand-in for Google Mobile Ads' RewardedVideoAd: the rewarded video ad obtained from
// MobileAds.getRewardedVideoAdInstance (see MobileAds for when loads fill).
package com.google.android.gms.ads.reward;

import com.google.android.gms.ads.AdRequest;

public interface RewardedVideoAd {

    boolean isLoaded();

    void show();

    void setRewardedVideoAdListener(RewardedVideoAdListener listener);

    void loadAd(String adUnitId, AdRequest request);
}
