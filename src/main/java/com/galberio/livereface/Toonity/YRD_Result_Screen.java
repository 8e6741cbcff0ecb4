/*
 * Shows one generated or previously saved image with share, delete and rating actions. It is
 * launched with a "name" extra of "result" or "creation" and a "key" extra. For "result", it
 * writes the fresh bitmap from a static field of the toonify or age activity to a JPEG, displays
 * it and deducts coins. For "creation", the key is an existing file path that is only displayed.
 * Share and the delete popup both act on the path kept in savepath, and back navigation depends on
 * name, with results running a rate-prompt counter kept in "MyPrefs" that the rating popup resets.
 */
package com.galberio.livereface.Toonity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;

import com.aurelhubert.simpleratingbar.SimpleRatingBar;
import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.bumptech.glide.Glide;
import com.galberio.livereface.R;
import com.galberio.livereface.Toonity.Utils.AppSharedPref;
import com.galberio.livereface.Toonity.makemeold.FatBooth;
import com.galberio.livereface.YRD_Help;
import com.galberio.livereface.YRD_HelperResizer;
import com.galberio.livereface.YRD_MainActivity;
import com.galberio.livereface.YRD_SplashActivity2;
import com.galberio.livereface.YRD_VideoPlayActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class YRD_Result_Screen extends AppCompatActivity {

    ImageView result, save, back, delete, share;
    /**
     * Preferences file "MyPrefs" with the editor below; it holds the "yestoon" rated flag and the
     * "ratetoon" counter read in onBackPressed and written by the rate popup.
     */
    SharedPreferences sharedpreferences;

    private UnifiedNativeAdView nativeAdView;
    private FrameLayout flNativeAds;
    /**
     * Either "result" or "creation"; onBackPressed compares it, so it must be set in onCreate
     * before any back press can arrive.
     */
    public String name;
    AppSharedPref appSharedPref;
    ConstraintLayout constraintLayout;
    RelativeLayout imagebacklay;
    LinearLayout topbar,deletemainlay;
    SharedPreferences.Editor editor;
    private SimpleRatingBar simpleRatingBar;
    /**
     * Shared by the delete and rating popups; each call replaces it, and the button listeners
     * dismiss whichever window was created last.
     */
    PopupWindow pwindow;
    /**
     * Zero means no star has been chosen, which blocks the rate button.
     */
    private int rateStars;
    /**
     * Request code sent with the store intent from the rate popup.
     */
    private static final int REQUEST_RATE_APP = 99;
    public static final String MyPREFERENCES = "MyPrefs";


    /**
     * Path of the image on screen: the file just written in result mode, or the key extra in
     * creation mode.
     */
    String savepath;
    Handler handler = new Handler();
    private List<UnifiedNativeAd> mNativeAds = new ArrayList<>();
    private AdLoader adLoader;

    /**
     * Compared against SystemClock.elapsedRealtime(), which counts from boot and is unaffected by
     * wall-clock changes.
     */
    private long mLastClickTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_screen);
        appSharedPref = new AppSharedPref(getApplicationContext());

        constraintLayout = (ConstraintLayout) findViewById(R.id.constraintLayout);
        imagebacklay = (RelativeLayout) findViewById(R.id.imagebacklay);


        result = (ImageView) findViewById(R.id.result);
        save = (ImageView) findViewById(R.id.save);

        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();

        topbar = (LinearLayout) findViewById(R.id.topbar);
        back = (ImageView) findViewById(R.id.back);
        share = (ImageView) findViewById(R.id.share);
        delete = (ImageView) findViewById(R.id.delete);
        deletemainlay = (LinearLayout) findViewById(R.id.deletemainlay);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // getStringExtra returns null for a missing extra and the equals calls below would then
        // throw, so callers must pass name, and key for the branch taken.
        String key = getIntent().getStringExtra("key");
        name = getIntent().getStringExtra("name");

        resize();
        // Looks up the ad views and starts the request; the ad itself is shown later from the
        // loader callback.
        initNativeAdvanceAds();

        deletemainlay.setVisibility(View.VISIBLE);

        // In result mode the image comes from a static field set by the producing activity, so
        // that field must still hold the bitmap when this screen starts.
        if (getIntent().getStringExtra("name").equals("result")) {

            // toonityname picks the output folder: "zombie" and "halloween" get their own folders
            // and every other value goes to FaceMaskToonify. File names are the current time in
            // milliseconds plus ".jpg".
            if (key.equals("toonify")) {
                if(YRD_Help.toonityname.equals("zombie")){
                    savepath = MyUtils.saveimagejpg(this, YRD_Apply_Toonify_Activity.result, MyUtils.create_folder("FaceMaskZombie"), System.currentTimeMillis()+".jpg");
                }else if(YRD_Help.toonityname.equals("halloween")){
                    savepath = MyUtils.saveimagejpg(this, YRD_Apply_Toonify_Activity.result, MyUtils.create_folder("FaceMaskHalloween"), System.currentTimeMillis()+".jpg");
                }else {
                    savepath = MyUtils.saveimagejpg(this, YRD_Apply_Toonify_Activity.result, MyUtils.create_folder("FaceMaskToonify"), System.currentTimeMillis()+".jpg");
                }

                Glide.with(getApplicationContext()).load(YRD_Apply_Toonify_Activity.result).into(result);
            }
            else if (key.equals("old")) {
                // The age result is read from FatBooth.finalImage and goes to FaceMaskMakeMeOld,
                // whatever toonityname holds.
                savepath = MyUtils.saveimagejpg(this, FatBooth.finalImage, MyUtils.create_folder("FaceMaskMakeMeOld"), System.currentTimeMillis()+".jpg");
                Glide.with(getApplicationContext()).load(FatBooth.finalImage).into(result);
            }

            // Each of the four branches subtracts YRD_MainActivity.coinuse from the stored coins
            // and clears toonityname; with 50 coins and coinuse 10, 40 is stored. The clearing
            // comes after the folder choice above, which still needs the name.
            if(YRD_Help.toonityname.equals("toonifyhd")){

                int coin = appSharedPref.getCOINS();
                int coinsLeft = coin - YRD_MainActivity.coinuse;
                appSharedPref.setCOINS(coinsLeft);
                YRD_Help.toonityname = "";

            }else if(YRD_Help.toonityname.equals("toonifyplus")){

                int coin = appSharedPref.getCOINS();
                int coinsLeft = coin - YRD_MainActivity.coinuse;
                appSharedPref.setCOINS(coinsLeft);
                YRD_Help.toonityname = "";

            }else if(YRD_Help.toonityname.equals("makemeold")){

                int coin = appSharedPref.getCOINS();
                int coinsLeft = coin - YRD_MainActivity.coinuse;
                appSharedPref.setCOINS(coinsLeft);
                YRD_Help.toonityname = "";

            }else {

                int coin = appSharedPref.getCOINS();
                int coinsLeft = coin - YRD_MainActivity.coinuse;
                appSharedPref.setCOINS(coinsLeft);
                YRD_Help.toonityname = "";

            }

        } else if (getIntent().getStringExtra("name").equals("creation")) {

            save.setVisibility(View.GONE);
            deletemainlay.setVisibility(View.VISIBLE);
            savepath = key;
            Glide.with(this).load(savepath).into(result);

        }

        // The image was already written in onCreate, so this only swaps the save button for the
        // delete and share row.
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save.setVisibility(View.GONE);
                deletemainlay.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Hands fixed size pairs for the image frame, save button and three icons to
     * YRD_HelperResizer; the icons use the AsWidth variant.
     */
    private void resize() {
        YRD_HelperResizer.setHeightWidth(this, imagebacklay, 891, 829);
        YRD_HelperResizer.setHeightWidth(this, save, 406, 100);
        YRD_HelperResizer.setHeightWidthAsWidth(this, share, 100, 100);
        YRD_HelperResizer.setHeightWidthAsWidth(this, delete, 100, 100);
        YRD_HelperResizer.setHeightWidthAsWidth(this, back, 100, 100);

    }

    @Override
    public void onBackPressed() {

       // Behaviour depends on the mode; for any other name value nothing happens and the activity
       // stays open.
       if(name.equals("result")){

           // Until the user has rated, every back press from a result opens the rate popup instead
           // of leaving.
           boolean hasRated = sharedpreferences.getBoolean("yestoon",false);
           if(hasRated == true){

               // The counter is read, stored plus one, and reset to 0 once the read value passes
               // 5; the popup shows only when the read value is 0. Starting from 1 after rating,
               // reads 1 to 6 go to the main screen, the sixth also resets it, and the seventh
               // press reads 0 and prompts again.
               int rateCounter = sharedpreferences.getInt("ratetoon", 0);
               editor.putInt("ratetoon",rateCounter+1);
               editor.commit();
               if(rateCounter > 5){
                   editor.putInt("ratetoon",0);
                   editor.commit();
               }

               if(rateCounter == 0){

                   ratePopup();

               }else{

                   Intent main = new Intent(getApplicationContext(), YRD_MainActivity.class);
                   startActivity(main);
                   finish();

               }

           }else {

               ratePopup();

           }

       }else  if(name.equals("creation")){

            // Creation images return to YRD_VideoPlayActivity, and finish removes this screen from
            // the back stack.
            Intent creationintent = new Intent(getApplicationContext(), YRD_VideoPlayActivity.class);
            startActivity(creationintent);
            finish();

        }

    }

    public void backpress(View view) {
        onBackPressed();
    }

    /**
     * Does nothing if the file is gone, for example after a delete. FileProvider.getUriForFile
     * needs an authority matching a provider declared by the app and throws
     * IllegalArgumentException for a file outside its configured paths.
     */
    private void shareImage(String url) {
        File imagefile = new File(url);
        if (imagefile.exists()) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            Uri uri = FileProvider.getUriForFile(this, "com.galberio.livereface.provider", imagefile);
            // A wildcard type lets any app that accepts a stream appear in the chooser.
            shareIntent.setType("*/*");
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            startActivity(Intent.createChooser(shareIntent, "Share image using"));
        }
    }

    public void share(View view) {
        shareImage(savepath);
    }


    /**
     * Builds a new full-screen confirmation popup on each call; confirming deletes savepath and
     * then leaves through onBackPressed.
     */
    public void popup(View view) {

        pwindow = new PopupWindow(this);
        View deletePopupView = getLayoutInflater().inflate(R.layout.yeard_delete_pop_window, null);
        pwindow.setContentView(deletePopupView);
        RelativeLayout main = (RelativeLayout) deletePopupView.findViewById(R.id.main);
        LinearLayout addmainlay = (LinearLayout) deletePopupView.findViewById(R.id.popup);
        ImageView ok = (ImageView) deletePopupView.findViewById(R.id.ok);
        ImageView close = (ImageView) deletePopupView.findViewById(R.id.close);
        ImageView star = (ImageView) deletePopupView.findViewById(R.id.star);
        YRD_HelperResizer.setHeightWidth(getApplicationContext(),star, 95,113);

        // Sizes scale with the display: the card is 955/1080 of the width and 600/1920 of the
        // height. On a 720x1280 screen, integer division gives 636x400 pixels.
        RelativeLayout.LayoutParams popupParams = new RelativeLayout.LayoutParams((getResources().getDisplayMetrics().widthPixels * 955) / 1080,
                (getResources().getDisplayMetrics().heightPixels * 600) / 1920);
        popupParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addmainlay.setLayoutParams(popupParams);

        pwindow.setFocusable(true);

        // Multiplying and dividing by the same value keeps the full display width and height for
        // the backdrop.
        LinearLayout.LayoutParams backgroundParams = new LinearLayout.LayoutParams((getResources().getDisplayMetrics().widthPixels * 1080) / 1080,
                (getResources().getDisplayMetrics().heightPixels * 1920) / 1920);
        main.setLayoutParams(backgroundParams);

        // One params object is shared by ok and close: 290x120 on a 1080x1920 screen, and 193x80
        // on 720x1280.
        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams((getResources().getDisplayMetrics().widthPixels * 290) / 1080,
                (getResources().getDisplayMetrics().heightPixels * 120) / 1920);
        buttonParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        ok.setLayoutParams(buttonParams);
        close.setLayoutParams(buttonParams);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // This acts only when the file exists; otherwise the popup stays open. scanFile on
                // the deleted path lets the media store update its entry. onBackPressed then
                // navigates as a normal back press does, which in result mode can open the rate
                // popup.
                File fdelete = new File(savepath);
                if (fdelete.exists()) {
                    if (fdelete.exists()) {
                        fdelete.delete();
                    }
                    MediaScannerConnection.scanFile(YRD_Result_Screen.this, new String[]{savepath}, null, null);
                    pwindow.dismiss();
                    onBackPressed();
                }
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pwindow.dismiss();
            }
        });

        // The match-parent window layout makes the popup cover the screen, anchored under the vv
        // view.
        pwindow.setWindowLayoutMode(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.MATCH_PARENT);
        if (!pwindow.isShowing()) {
            pwindow.showAsDropDown(findViewById(R.id.vv), 0, 0);
        }

        // Returning false leaves touches unconsumed so they continue to other handlers.
        main.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

    }

    public void delete(View view) {
        popup(view);
    }

    /**
     * The ad container starts hidden so no empty frame shows while loading or after a failure. The
     * asset views are registered before loading so populateNativeAdView can read them back through
     * the getters.
     */
    private void initNativeAdvanceAds() {

        flNativeAds = (FrameLayout) findViewById(R.id.flNativeAds);
        flNativeAds.setVisibility(View.GONE);

        nativeAdView = findViewById(R.id.ad_view);
        nativeAdView.setMediaView((MediaView) nativeAdView.findViewById(R.id.ad_media));
        nativeAdView.setHeadlineView(nativeAdView.findViewById(R.id.ad_headline));
        nativeAdView.setBodyView(nativeAdView.findViewById(R.id.ad_body));
        nativeAdView.setCallToActionView(nativeAdView.findViewById(R.id.ad_call_to_action));
        nativeAdView.setIconView(nativeAdView.findViewById(R.id.ad_icon));

        loadNativeAds();

    }

    /**
     * Fills the registered asset views from the ad; the casts assume the headline and body are
     * TextViews and the call to action is a Button. setNativeAd is called last, after every asset
     * is set.
     */
    private void populateNativeAdView(UnifiedNativeAd nativeAd,
                                      UnifiedNativeAdView adView) {

        VideoController vc = nativeAd.getVideoController();

        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        // An ad may come without an icon; INVISIBLE keeps the icon's space in the layout.
        NativeAd.Image icon = nativeAd.getIcon();

        if (icon == null) {
            adView.getIconView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(icon.getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        adView.setNativeAd(nativeAd);

    }

    private void loadNativeAds() {

        VideoOptions videoOptions;

        // Create a VideoOptions builder to configure the options for videos.
        videoOptions = new VideoOptions.Builder()
                // Whether to start videos with sound muted or not.
                .setStartMuted(false)
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        // The ad unit id is read from a static field on YRD_SplashActivity2.
        adLoader = new AdLoader.Builder(this, YRD_SplashActivity2.nativeid_toonresultimage)
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        // isLoading is false once the loader has finished, so the container is
                        // made visible and filled only when the request is complete.
                        if (!adLoader.isLoading()) {
                            flNativeAds.setVisibility(View.VISIBLE);
                            populateNativeAdView(unifiedNativeAd, nativeAdView);

                        }
                    }
                }).withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        getResources();
                        Log.e("CANDLUM_MainActivity", "The previous native ad failed to load. Attempting to load another.");
                        adLoader.isLoading();

                    }
                }).withNativeAdOptions(adOptions).build();

        // The request is built by ConsentSDK rather than by a plain AdRequest.Builder.
        AdRequest adRequest = ConsentSDK.getAdRequest(this);
        adLoader.loadAd(adRequest);


    }


    /**
     * Full-screen rating popup opened from onBackPressed. A rating below 4 leads to a feedback
     * email and 4 or more to the store page. Either path sets yestoon and resets the counter to 1,
     * so the next six back presses skip the prompt. The No button goes to the main screen without
     * touching preferences.
     */
    public void ratePopup() {

        RelativeLayout main;

        pwindow = new PopupWindow(this);
        View ratePopupView = getLayoutInflater().inflate(R.layout.rateus_pop_up, null);
        pwindow.setContentView(ratePopupView);

        ImageView rateBtn = (ImageView) ratePopupView.findViewById(R.id.btnYes);
        ImageView noBtn = (ImageView) ratePopupView.findViewById(R.id.btnNo);
        main = (RelativeLayout) ratePopupView.findViewById(R.id.main);
        ConstraintLayout addmainlay = (ConstraintLayout) ratePopupView.findViewById(R.id.layoutPopUp);

        simpleRatingBar = ratePopupView.findViewById(R.id.rating_bar);
        // The bar starts at zero stars, and rateStars keeps the last value the bar reported.
        simpleRatingBar.setRating(0);


        simpleRatingBar.setListener(new SimpleRatingBar.SimpleRatingBarListener() {
            @Override
            public void onValueChanged(int rating) {
                Log.d("Rate", "onValueChanged: " + rating);
                rateStars = rating;
            }
        });

        YRD_HelperResizer.getheightandwidth(getApplicationContext());

        YRD_HelperResizer.setHeightWidth(this, addmainlay, 906, 1183);
        YRD_HelperResizer.setHeightWidth(this, ratePopupView.findViewById(R.id.logo), 808, 425);
        YRD_HelperResizer.setHeightWidth(this, ratePopupView.findViewById(R.id.line), 784, 2);
        YRD_HelperResizer.setHeightWidth(this, ratePopupView.findViewById(R.id.rating_bar), 865, 140);

        YRD_HelperResizer.setHeightWidthAsWidth(this, rateBtn, 377, 121);
        YRD_HelperResizer.setHeightWidthAsWidth(this, noBtn, 377, 121);


        rateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Zero stars keeps the popup open with a toast; the debounce below applies only
                // once a star is picked.
                if (rateStars == 0) {
                    Toast.makeText(getApplicationContext(), "Please give star", Toast.LENGTH_LONG).show();
                } else {

                    // Ignore repeated taps within one second
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                        return;
                    }
                    mLastClickTime = SystemClock.elapsedRealtime();


                    // Ratings 1 to 3 go to feedback. Preferences are committed and the popup
                    // dismissed before the intent starts.
                    if (rateStars < 4) {
                        editor.putBoolean("yestoon", true);
                        editor.putInt("ratetoon", 1);
                        editor.commit();
                        pwindow.dismiss();

                        try {

                            // ACTION_SENDTO with a mailto: URI limits handlers to email apps, and
                            // setPackage narrows that to one package. If that package is absent,
                            // startActivity throws ActivityNotFoundException.
                            Intent emailIntent = new Intent(android.content.Intent.ACTION_SENDTO);
                            emailIntent.setType("text/plain");
                            String to = "feedback@studio.example";

                            emailIntent.setData(Uri.parse("mailto:"));
                            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{to});
                            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Response For the Face Swap In Videos Application");
                            emailIntent.putExtra(Intent.EXTRA_TEXT, "Thank you For your Response. If you have Any Suggestion then You may type below. \n");
                            emailIntent.setPackage("com.google.android.gm");
                            startActivity(emailIntent);

                        } catch (ActivityNotFoundException e) {
                            // The fallback lets any app that handles the mailto: URI open it, with
                            // no package restriction.
                            Intent emailIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:feedback@studio.example"));
                            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "your_subject");
                            emailIntent.putExtra(Intent.EXTRA_TEXT, "your_text");
                            startActivity(emailIntent);
                        }

                    } else {

                        // Ratings of 4 or more open the store listing for this app's own package
                        // name.
                        Uri uri = Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName());

                        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

                        // Unlike the feedback path, preferences here are written after the store
                        // intent starts.
                        startActivityForResult(goToMarket, REQUEST_RATE_APP);

                        editor.putBoolean("yestoon", true);
                        editor.putInt("ratetoon", 1);
                        editor.commit();
                        pwindow.dismiss();
                    }

                }

            }
        });

        // Declining leaves for the main screen directly and writes nothing, so a user who never
        // rated is prompted again on the next result.
        noBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pwindow.dismiss();
                Intent main = new Intent(YRD_Result_Screen.this, YRD_MainActivity.class);
                startActivity(main);
                finish();

            }
        });

        pwindow.setFocusable(true);
        pwindow.setWindowLayoutMode(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.MATCH_PARENT);

        // The popup is anchored under the back view and sized to match the parent, like the delete
        // popup.
        pwindow.showAsDropDown(findViewById(R.id.back), 0, 0);

        // Any touch reaching the backdrop dismisses the popup; returning false leaves the event
        // unconsumed.
        main.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                pwindow.dismiss();
                return false;
            }
        });
    }

}
