/*
 * Runs the screen where a user tops up a coin balance kept in AppSharedPref, with ads shown around
 * it. onCreate binds the views, starts native, interstitial and rewarded ad loads, builds a Play
 * Billing client and wires each button: fixed grants of 10, 500 or 1000 coins, a billing flow for
 * the first pack, a rewarded video worth 25 coins, and a spin-wheel button that may show an
 * interstitial first. Each grant reads the stored balance, adds to it, writes it back and
 * refreshes the coins label. Close and back both open YRD_MainActivity and finish this screen.
 */
package com.galberio.livereface.Toonity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.bumptech.glide.Glide;
import com.galberio.livereface.R;
import com.galberio.livereface.Toonity.Utils.AppSharedPref;
import com.galberio.livereface.YRD_HelperResizer;
import com.galberio.livereface.YRD_MainActivity;
import com.galberio.livereface.YRD_SplashActivity2;
import com.galberio.livereface.coin_management.YRD_SpinWheelActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.util.ArrayList;
import java.util.List;

public class YRD_AddCoins_Activity extends AppCompatActivity implements PurchasesUpdatedListener {
    /**
     * Kept so the anonymous listeners below can start activities without qualifying the outer
     * class.
     */
    Context context = this;
    RelativeLayout coinpack1, coinpack2, coinpack3;
    ImageView addcoinimage, coinpack1image, coinpack2image, coinpack3image;
    /**
     * coins shows the stored balance and is refreshed after every grant; add10coins is the tap
     * target that adds 10.
     */
    TextView coins, add10coins;
    /**
     * Preloaded in onCreate, and replaced with a freshly configured instance whenever
     * showRewardedVideoAd finds no loaded ad.
     */
    private RewardedVideoAd mRewardedVideoAd;
    AppSharedPref appSharedPref;
    ConstraintLayout showcoinlay;
    /**
     * Loading dialog shared by adsDialog and the rewarded listeners; it stays null until adsDialog
     * first runs.
     */
    Dialog dialog;
    BillingClient billingClient;
    /**
     * Product id passed to the billing flow that a tap on coinpack1 launches.
     */
    static final String ITEM_SKU_ADREMOVAL = "streakr.ad_removal";
    BillingFlowParams flowParams;
    AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener;
    PurchasesUpdatedListener purchasesUpdatedListener;
    BillingClient mBillingClient;
    private String mAdRemovalPrice;

    //native
    private AdLoader adLoader;
    /**
     * Hidden in initNativeAdvanceAds and made visible only once a native ad has loaded.
     */
    private FrameLayout flNativeAds;
    private List<UnifiedNativeAd> mNativeAds = new ArrayList<>();
    private UnifiedNativeAdView nativeAdView;

    //interstitial
    InterstitialAd interstitialAd;
    /**
     * Points to the separate MyPrefs file, which is distinct from the AppSharedPref storage that
     * holds the coin balance.
     */
    SharedPreferences sharedPreferences;
    int myPoints;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, since init and every listener below look views up
        // with findViewById.
        setContentView(R.layout.activity_add_coins);
        appSharedPref = new AppSharedPref(getApplicationContext());

        // init runs first because firstBtn500, the click listeners and resize all use the fields
        // it fills.
        init();
        initNativeAdvanceAds();
        // Must run before the spinner listener can be tapped, because that listener dereferences
        // interstitialAd.
        loadInterstitial();

        MobileAds.initialize(this);
        // Initialize SharedPreferences
        sharedPreferences = getSharedPreferences("MyPrefs", MODE_PRIVATE);

        // Get the current value of myPoints, or default to 0 if it's not set
         myPoints = sharedPreferences.getInt("myPoints", 0);

        // Starts a preload so a tap on the watch-video button can show the ad at once if it has
        // already finished loading.
        loadRewardedVideoAd();
        // Purchase results come back to this activity's onPurchasesUpdated; enablePendingPurchases
        // lets purchases arrive in a pending state, which handlePurchases skips.
        billingClient = BillingClient.newBuilder(this).setListener(this).enablePendingPurchases().build();
        // Builds the billing parameters once for the in-app SKU and attaches them to coinpack1's
        // click.
        firstBtn500(BillingFlowParams.newBuilder().setSku(ITEM_SKU_ADREMOVAL).setType(BillingClient.SkuType.INAPP).build());

        findViewById(R.id.spinner).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the interstitial only when it has finished loading; otherwise the spin
                // wheel opens directly.
                if (interstitialAd.isLoaded()) {
                    // The listener is set just before show so that the spin wheel opens only after
                    // the ad is closed.
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            startActivity(new Intent(context, YRD_SpinWheelActivity.class));
                            finish();
                            // Clears the shared static flag that was raised just before show,
                            // marking that no interstitial is on screen.
                            YRD_SplashActivity2.interstitialloaded = false;
                        }


                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            super.onAdFailedToLoad(loadAdError);
                            YRD_SplashActivity2.interstitialloaded = false;
                        }
                    });
                    // Raised before show and lowered on close or failure, so code reading
                    // YRD_SplashActivity2.interstitialloaded sees the ad as showing.
                    YRD_SplashActivity2.interstitialloaded = true;
                    interstitialAd.show();
                } else {
                    startActivity(new Intent(context, YRD_SpinWheelActivity.class));
                    finish();

                }

            }
        });


        // The int is turned into text by concatenation, since setText with a bare int would be
        // taken as a string resource id.
        coins.setText(appSharedPref.getCOINS()+"");
        add10coins.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read-modify-write on the stored balance: 40 becomes 50, and the label is re-read
                // from storage so it shows what was saved.
                int coinCount = appSharedPref.getCOINS();
                coinCount = coinCount + 10;
                appSharedPref.setCOINS(coinCount);
                coins.setText(appSharedPref.getCOINS() + "");

            }
        });

        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        coinpack2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern with 500: a balance of 120 becomes 620.
                int coinCount = appSharedPref.getCOINS();
                coinCount = coinCount + 500;
                appSharedPref.setCOINS(coinCount);
                coins.setText(appSharedPref.getCOINS() + "");

            }
        });

        coinpack3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern with 1000: a balance of 620 becomes 1620.
                int coinCount = appSharedPref.getCOINS();
                coinCount = coinCount + 1000;
                appSharedPref.setCOINS(coinCount);
                coins.setText(appSharedPref.getCOINS() + "");

            }
        });

        findViewById(R.id.watchvideolay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRewardedVideoAd();
            }
        });
        // Runs last, after init has bound the pack images it adjusts.
        resize();
    }

    /**
     * Only attaches the click handler; the flow starts when coinpack1 is tapped, using the client
     * built in onCreate and this activity as host of the purchase screen.
     */
    private void firstBtn500(BillingFlowParams billingFlowParams) {
        coinpack1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                billingClient.launchBillingFlow(YRD_AddCoins_Activity.this, billingFlowParams);
            }
        });
    }

    private void init() {
        coinpack1image = (ImageView) findViewById(R.id.coinpack1image);
        coinpack2image = (ImageView) findViewById(R.id.coinpack2image);
        coinpack3image = (ImageView) findViewById(R.id.coinpack3image);
        coins = (TextView) findViewById(R.id.coins);
        addcoinimage = (ImageView) findViewById(R.id.addcoinimage);
        showcoinlay = (ConstraintLayout) findViewById(R.id.showcoinlay);
        add10coins = (TextView) findViewById(R.id.add10coins);
        coinpack1 = (RelativeLayout) findViewById(R.id.pack1);
        coinpack2 = (RelativeLayout) findViewById(R.id.pack2);
        coinpack3 = (RelativeLayout) findViewById(R.id.pack3);
    }

    /**
     * Applies fixed size pairs through YRD_HelperResizer: 400 by 400 for the three pack images,
     * 100 by 100 for the close button and coin logos, 995 by 211 for the two wide buttons.
     */
    private void resize() {
        YRD_HelperResizer.setHeightWidth(this, coinpack1image, 400, 400);
        YRD_HelperResizer.setHeightWidth(this, coinpack2image, 400, 400);
        YRD_HelperResizer.setHeightWidth(this, coinpack3image, 400, 400);
        YRD_HelperResizer.setHeightWidthAsWidth(this, findViewById(R.id.close), 100, 100);
        YRD_HelperResizer.setHeightWidthAsWidth(this, findViewById(R.id.coin_logo), 100, 100);
        YRD_HelperResizer.setHeightWidthAsWidth(this, findViewById(R.id.coin_logo2), 100, 100);
        YRD_HelperResizer.setHeightWidthAsWidth(this, findViewById(R.id.addcoinimage), 50, 50);

        YRD_HelperResizer.setHeightWidth(this, findViewById(R.id.coin_square), 245, 88);
        YRD_HelperResizer.setHeightWidth(this, findViewById(R.id.video_icon), 151, 136);
        YRD_HelperResizer.setHeightWidth(this, findViewById(R.id.coin_icon), 151, 136);
        YRD_HelperResizer.setHeightWidth(this, findViewById(R.id.watchvideolay), 995, 211);
        YRD_HelperResizer.setHeightWidth(this, findViewById(R.id.spinner), 995, 211);

    }

    @Override
    public void onBackPressed() {
        // Super is not called, so back never pops the stack; it always starts YRD_MainActivity and
        // finishes this screen, and the close button reuses this path.
        Intent intent = new Intent(getApplicationContext(), YRD_MainActivity.class);
        startActivity(intent);
        finish();

    }


    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> list) {
        // Purchases are processed only when the result is OK and the list is present; an OK result
        // with a null list, or any other response code, produces no message.
        if (list != null && billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            for (Purchase purchase : list) {
                handlePurchases(purchase);
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            Toast.makeText(this, "Purchased Canceled", Toast.LENGTH_SHORT).show();
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            Toast.makeText(this, "Already Purchased", Toast.LENGTH_SHORT).show();
        }
    }

    private void handlePurchases(Purchase purchase) {
        // Only fully purchased items are handled; pending ones are skipped, and an already
        // acknowledged purchase is not acknowledged again.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            //if item is purchased
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams
                                .newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);

            }
        }
    }

    @Override
    protected void onRestart() {
        // Refreshes the label on return from another activity, because the balance lives in shared
        // storage that other screens may have changed.
        coins.setText(appSharedPref.getCOINS() + "");
        super.onRestart();
    }

    /**
     * Shows a ready ad, or else opens a non-cancelable loading dialog, attaches a new listener and
     * starts a load; once loaded the method calls itself, finds the ad ready and shows it.
     */
    public void showRewardedVideoAd() {
        if (mRewardedVideoAd.isLoaded()) {
            mRewardedVideoAd.show();
        } else {

            adsDialog(this);
            // The listener attached below adds dialog handling to the preload behaviour: it
            // dismisses the loading dialog both on load and on failure.
            mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
            mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                @Override
                public void onRewardedVideoAdLoaded() {
                    dialog.dismiss();
                    showRewardedVideoAd();

                }

                @Override
                public void onRewardedVideoAdOpened() {

                }

                @Override
                public void onRewardedVideoStarted() {

                }

                @Override
                public void onRewardedVideoAdClosed() {

                }

                @Override
                public void onRewarded(RewardItem rewardItem) {

                    // Each reward adds 25 to the stored balance, so a balance of 40 becomes 65.
                    Toast.makeText(YRD_AddCoins_Activity.this, "Unlock 25 Coins", Toast.LENGTH_SHORT).show();

                    int myCoins;
                    AppSharedPref appSharedPref;
                    appSharedPref = new AppSharedPref(getApplicationContext());
                    myCoins = appSharedPref.getCOINS();

                    myCoins = 25 + myCoins;    //increment score
                    appSharedPref.setCOINS(myCoins);    //save new score

                    coins.setText(appSharedPref.getCOINS() + "");

                }

                @Override
                public void onRewardedVideoAdLeftApplication() {

                }

                @Override
                public void onRewardedVideoAdFailedToLoad(int errorCode) {
                    dialog.dismiss();

                    Toast.makeText(YRD_AddCoins_Activity.this, "Fail to load ad! \n Try Again", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onRewardedVideoCompleted() {

                }
            });
            // The rewarded ad unit id comes from the static field on YRD_SplashActivity2.
            mRewardedVideoAd.loadAd(YRD_SplashActivity2.rewardads,
                    new AdRequest.Builder().build());
        }
    }

    //////////Rewarded Ad//////////////
    void loadRewardedVideoAd() {
        // Preload listener: it does nothing on load, so the ad waits until showRewardedVideoAd
        // finds it ready.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {

            }

            @Override
            public void onRewardedVideoAdOpened() {

            }

            @Override
            public void onRewardedVideoStarted() {

            }

            @Override
            public void onRewardedVideoAdClosed() {

            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
                // Same 25-coin grant as in showRewardedVideoAd, for an ad that finished this
                // preload before the tap.
                Toast.makeText(YRD_AddCoins_Activity.this, "Unlock 25 Coins", Toast.LENGTH_SHORT).show();

                int myCoins;
                AppSharedPref appSharedPref;
                appSharedPref = new AppSharedPref(getApplicationContext());
                myCoins = appSharedPref.getCOINS();

                myCoins = 25 + myCoins;    //increment score
                appSharedPref.setCOINS(myCoins);    //save new score

                coins.setText(appSharedPref.getCOINS() + "");

            }

            @Override
            public void onRewardedVideoAdLeftApplication() {

            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {
                // no dialog has been shown yet when the first preload fails
                if (dialog != null) {
                    dialog.dismiss();
                }

                Toast.makeText(YRD_AddCoins_Activity.this, "Fail to load ad! \n Try Again", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onRewardedVideoCompleted() {

            }
        });
        mRewardedVideoAd.loadAd(YRD_SplashActivity2.rewardads,
                new AdRequest.Builder().build());
    }

    //////////Ads dialog//////////////
    public void adsDialog(Activity activity) {
        // Recreated on every call and stored in the shared field, so the rewarded callbacks
        // dismiss the most recent dialog.
        dialog = new Dialog(activity, R.style.NewDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so the user cannot dismiss it; only the rewarded load or failure
        // callbacks close it.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.ads_dialog);
        TextView popText = (TextView) dialog.findViewById(R.id.pop_text);
        ImageView imgpopup = (ImageView) dialog.findViewById(R.id.imgpopup);
        ConstraintLayout popFrame = (ConstraintLayout) dialog.findViewById(R.id.popFrame);
        TextView txtpopup = (TextView) dialog.findViewById(R.id.txtpopup);


        Glide.with(this).load(R.raw.ads).into(imgpopup);

        YRD_HelperResizer.getheightandwidth(activity);

        YRD_HelperResizer.setSize(popFrame, 906, 488);
        YRD_HelperResizer.setSize(imgpopup, 200, 200);

        dialog.show();

    }

    ///////////native ads

    private void initNativeAdvanceAds() {
        flNativeAds = (FrameLayout) findViewById(R.id.flNativeAds);
        // GONE takes no layout space, so no empty ad slot shows until an ad arrives.
        flNativeAds.setVisibility(View.GONE);
        // Registers each asset view; populateNativeAdView later casts headline and body to
        // TextView, call to action to Button and icon to ImageView, so the layout must use those
        // types.
        nativeAdView = (UnifiedNativeAdView) findViewById(R.id.ad_view);
        nativeAdView.setMediaView((MediaView) nativeAdView.findViewById(R.id.ad_media));
        nativeAdView.setHeadlineView(nativeAdView.findViewById(R.id.ad_headline));
        nativeAdView.setBodyView(nativeAdView.findViewById(R.id.ad_body));
        nativeAdView.setCallToActionView(nativeAdView.findViewById(R.id.ad_call_to_action));
        nativeAdView.setIconView(nativeAdView.findViewById(R.id.ad_icon));
        loadNativeAds();


    }

    /**
     * Fills the registered asset views from the ad, then binds the ad with setNativeAd only after
     * every asset is set.
     */
    private void populateNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        VideoController vc = nativeAd.getVideoController();
        // The video callback only forwards to the default onVideoEnd.
        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());

        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());


        NativeAd.Image icon = nativeAd.getIcon();

        // An icon is optional in a native ad; when it is absent the view becomes INVISIBLE, which
        // keeps its space in the layout.
        if (icon == null) {
            adView.getIconView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(icon.getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }
        adView.setNativeAd(nativeAd);
    }

    private void loadNativeAds() {
        // Native ad video starts with sound on.
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(false).build();
        NativeAdOptions nativeAdOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
        adLoader = new AdLoader.Builder(this, YRD_SplashActivity2.nativeid_addcoinsactivity).
                forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        // The ad is shown only once the loader has stopped loading; a callback
                        // arriving while loading is still in progress is ignored.
                        if (!adLoader.isLoading()) {
                            flNativeAds.setVisibility(View.VISIBLE);
                            populateNativeAdView(unifiedNativeAd, nativeAdView);
                        }
                    }
                }).withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // On failure flNativeAds stays hidden and a log entry is written.
                getResources();

                Log.e("CANDLUM_MainActivity", "The previous native ad failed to load. Attempting to load another.");

                adLoader.isLoading();
            }
        }).withNativeAdOptions(nativeAdOptions).build();
        // The request is built by ConsentSDK.getAdRequest, as it is for the interstitial.
        adLoader.loadAd(ConsentSDK.getAdRequest(this));
    }


    ///////////interstitial ads
    private void loadInterstitial() {
        // Created and loaded once per activity instance; the spinner button shows it only if
        // loading has finished by the time of the tap.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(YRD_SplashActivity2.addcoins_interstitial);
        interstitialAd.loadAd(ConsentSDK.getAdRequest(this));

    }
}
