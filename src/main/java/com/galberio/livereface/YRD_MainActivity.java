/*
 * Serves as the app's home screen and starts several things when it is created: the permission
 * request, the server list fetch, native and interstitial ads, and a Firebase listener on the
 * database root. Buttons send the user to feature screens, often behind an interstitial, and
 * record the choice in static fields of YRD_Util_New, YRD_Help and YRD_SplashActivity2 for later
 * screens to read. Coin-priced features check the stored balance and confirm in a popup, then
 * offer camera or gallery. onActivityResult copies a picked image and routes it by request code
 * and openscene. The static entry points Call, CallLive and Call2 let a Unity-hosted activity
 * reopen this screen with a scene mode set.
 */
package com.galberio.livereface;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.aurelhubert.simpleratingbar.SimpleRatingBar;
import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.galberio.livereface.Toonity.MyUtils;
import com.galberio.livereface.Toonity.Utils.AppSharedPref;
import com.galberio.livereface.Toonity.YRD_AddCoins_Activity;
import com.galberio.livereface.Toonity.YRD_Apply_Toonify_Activity;
import com.galberio.livereface.Toonity.YRD_MakeMeOld_Activity;
import com.galberio.livereface.camera.CameraActivity;
import com.galberio.livereface.croper.YRD_CropActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.messaging.FirebaseMessaging;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Much of the state here is static (paths, screen size, key, noface, coinuse), so it is shared by
 * every instance and by callers that only hold an Activity, such as the Unity entry points near
 * the end.
 */
public class YRD_MainActivity extends Activity {

    /**
     * Request codes for onActivityResult. PICK_IMAGE goes to the openscene-dependent route.
     * IMAGEPICFORTOONI goes to the coin features. Any other code with a non-null intent,
     * PICK_VIDEO_IMAGE included, is copied and sent to cropping.
     */
    public static final int PICK_IMAGE = 1;
    public static final int PICK_VIDEO_IMAGE = 2;
    /**
     * Used only by checkAndRequestPermissions. Its result branch in onRequestPermissionsResult
     * takes no further action.
     */
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 101;
    ImageView swap, reface,btnBack, liveface, setting, imageswap, toonify, toonifyhd, emoji, toonifyplus, zombie, halloween, comic, caricature, addcoinsimage, makemeold;
    WebView myWebView;
    ProgressDialog pd;
    /**
     * Has the same value, 12, as REQUEST_CAMERA_PERMISSION. The two do not collide, because one
     * arrives through onActivityResult and the other through onRequestPermissionsResult.
     */
    public static final int IMAGEPICFORTOONI = 12;
    /**
     * Reassigned on every onCreate to absolute paths inside the app's private files directory.
     * getFFmpeg and getFFprobe only build the File objects and do not create or check the files.
     */
    public static String camfastPath = "";
    public static String camranderPath = "";
    /**
     * Raw pixel size of the default display, written once per onCreate and shared statically.
     */
    public static int width, height;
    /**
     * After each database change, holds the String.valueOf of the last root entry the listener in
     * getdata iterated over.
     */
    public static String key;
    /**
     * One-shot flag set by Call2. onCreate clears it before it schedules the no-face popup, so a
     * later recreation does not show the popup again.
     */
    static boolean noface;
    TextView coins;
    /**
     * Price of the feature last tapped: 100, 50 or 30. coinpopup prints it, and nothing on this
     * screen subtracts it from the balance.
     */
    public static int coinuse;
    AppSharedPref appSharedPref;
    LinearLayout addcoins;
    DatabaseReference databaseReference;
    ValueEventListener valueEventListener;
    FirebaseDatabase firebaseDatabase;
    private static final int REQUEST_CAMERA_PERMISSION = 12;
    InterstitialAd interstitialAd;
    /**
     * Captured when the instance is built, so the anonymous listeners can start activities without
     * qualifying YRD_MainActivity.this.
     */
    Context context = this;
    private List<UnifiedNativeAd> mNativeAds = new ArrayList<>();
    private AdLoader adLoader;
    private UnifiedNativeAdView nativeAdView;
    private FrameLayout flNativeAds;
    private ImageView iv_rate;
    private ImageView iv_pp;
    private ImageView iv_share;
    private ImageView logo;
    private ImageView logo2;
    private ImageView logotxt;
    private ImageView start;
    private int rateStars;
    private SimpleRatingBar simpleRatingBar;
    private ImageView creations;

    /**
     * Request code for opening the store page with startActivityForResult after a rating of four
     * or more stars.
     */
    private static final int REQUEST_RATE_APP = 99;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        appSharedPref = new AppSharedPref(getApplicationContext());
        // Requesting permissions is asynchronous, so onCreate carries on at once. Nothing below
        // can assume storage or audio access has been granted.
        checkAndRequestPermissions(YRD_MainActivity.this);


        // Sets the default output folder. Each feature button overwrites APPDIRECTORY with its own
        // folder (ScreenShots, ImageSwap, FaceVideo, LiveFace) just before leaving.
        YRD_Util_New.APPDIRECTORY = MyUtils.create_folder("FaceMask");


        // Both names are fixed constants, so these paths are the same on every run: filesDir plus
        // the file name.
        camfastPath = getFFmpeg(this).getAbsolutePath();
        camranderPath = getFFprobe(this).getAbsolutePath();


        // Display.getWidth/getHeight give the raw size in pixels, for example 1080 and 2340, and
        // the values are kept in the static width and height.
        Display display = getWindowManager().getDefaultDisplay();
        width = display.getWidth();
        height = display.getHeight();


        myWebView = (WebView) findViewById(R.id.webView);
        swap = (ImageView) findViewById(R.id.swapface);
        reface = (ImageView) findViewById(R.id.reface);
        liveface = (ImageView) findViewById(R.id.liveface);
        imageswap = (ImageView) findViewById(R.id.imageswap);
        btnBack = (ImageView) findViewById(R.id.iv_back);
        toonifyhd = (ImageView) findViewById(R.id.toonifyhd);
        toonifyplus = (ImageView) findViewById(R.id.toonifyplus);
        toonify = (ImageView) findViewById(R.id.toonify);
        emoji = (ImageView) findViewById(R.id.emoji);
        makemeold = (ImageView) findViewById(R.id.makemeold);
        zombie = (ImageView) findViewById(R.id.zombie);
        halloween = (ImageView) findViewById(R.id.halloween);
        comic = (ImageView) findViewById(R.id.comic);
        caricature = (ImageView) findViewById(R.id.caricature);
        setting = (ImageView)  findViewById(R.id.setting);
        addcoins = (LinearLayout)findViewById(R.id.addcoins);
        addcoinsimage = (ImageView)findViewById(R.id.addcoinimage);
        coins = (TextView) findViewById(R.id.coins);
        // The balance label is filled only here. After coins change elsewhere, the label shows the
        // new value only once this screen is created again.
        coins.setText(""+appSharedPref.getCOINS());

        // The task shows a non-cancelable progress dialog, so the screen stays blocked until the
        // server request finishes or fails.
        new LoadVideoTask().execute();

        // Registers the asset views of the native ad view before a load starts.
        // populateNativeAdView relies on that registration.
        initNativeAdvanceAds();


        // The interstitialAd field is created only when adlods is 1. Every click handler that uses
        // it tests adlods == 1 first, and onActivityResult tests for null.
        if (YRD_SplashActivity2.adlods == 1) {
            loadInterstitial();
        }
        // Set to 1 every time this screen is created, whatever value it held before.
        YRD_SplashActivity2.showads = 1;


        // The visibility of setting_lytt is the only settings state. The settings icon toggles it,
        // the home icon and back only close it.
        setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (findViewById(R.id.setting_lytt).getVisibility() == View.VISIBLE) {
                    removeSettingLyt();
                } else {
                    showSettingLyt();
                }
            }
        });
        // The on-screen back icon goes through onBackPressed, so it closes the web view or
        // settings first, the same as the hardware back key.
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onBackPressed();
            }
        });
        findViewById(R.id.share_app).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Debounce: mLastClickTime is shared by every debounced button. Example: share
                // tapped at 5000 ms, then rate at 5600 ms gives 600 < 1000, so the rate tap is
                // ignored.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                final String appPackageName = getPackageName();
                // The store link is built from the running package name, so it matches whatever
                // package the app is installed as.
                String strAppLink = "https://play.google.com/store/apps/details?id=" + appPackageName;
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TEXT, strAppLink);
                startActivity(Intent.createChooser(sendIntent, "Share via"));
            }
        });
        findViewById(R.id.rate_app).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                ratePopup();
            }
        });

        findViewById(R.id.privacy_policy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                Intent i = new Intent(YRD_MainActivity.this, YRD_PrivacyPolicy.class);
                startActivity(i);
                // Finishing keeps this screen off the back stack under the policy screen.
                finish();
            }
        });
        findViewById(R.id.open_creation_activity).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ad-gated navigation pattern used throughout: if an interstitial is ready, the
                // next screen starts in onAdClosed. Otherwise it starts at once. The button has no
                // debounce, so repeated taps can each start an activity.
                if (YRD_SplashActivity2.adlods == 1){
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                Intent intent = new Intent(context,YRD_VideoPlayActivity.class);
                                startActivity (intent);
                                YRD_SplashActivity2.interstitialloaded = false;
                            }
                            @Override
                            public void onAdFailedToLoad(LoadAdError adError) {
                                super.onAdFailedToLoad(adError);
                                YRD_SplashActivity2.interstitialloaded = false;
                            }
                        });
                        // interstitialloaded is raised before show() and lowered in onAdClosed or
                        // onAdFailedToLoad. It marks the time an ad is on screen.
                        YRD_SplashActivity2.interstitialloaded = true;
                        interstitialAd.show();
                    }
                    else {
                        Intent intent = new Intent(context,YRD_VideoPlayActivity.class);
                        startActivity (intent);
                    }
                }
                else {
                    Intent intent = new Intent(context,YRD_VideoPlayActivity.class);
                    startActivity (intent);
                }
            }
        });





        swap.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                // Gallery face swap: picks an image into the ScreenShots folder, with actfrom 0,
                // and the result is handled under PICK_IMAGE.
                YRD_Util_New.APPDIRECTORY=YRD_Help.createDirs2(getApplicationContext(), YRD_Help.ROOT_DIR, "ScreenShots");

                if (YRD_SplashActivity2.adlods == 1) {
                    // Replaces the interstitial created in onCreate with a fresh one. It loads
                    // while the picker is open, and onActivityResult shows it only if loading has
                    // finished by then.
                    loadInterstitial();
                }
                YRD_Util_New.actfrom=0;
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                // The chooser result arrives in onActivityResult with PICK_IMAGE, or with a null
                // intent if the user backs out.
                startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE);
            }
        });

        imageswap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // actfrom is set before the debounce check, so even an ignored second tap writes
                // 1.
                YRD_Util_New.actfrom=1;
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
                    return;
                }
                YRD_Util_New.APPDIRECTORY = MyUtils.create_folder("FaceMask");
                mLastClickTime = SystemClock.elapsedRealtime();
                // Without a connection, only a toast appears: no ad is shown and APPDIRECTORY
                // keeps the FaceMask folder set just above.
                if (isNetworkAvailable(YRD_MainActivity.this)) {

                    if (YRD_SplashActivity2.adlods == 1) {

                        if (interstitialAd.isLoaded()) {
                            interstitialAd.setAdListener(new AdListener() {
                                @Override
                                public void onAdClosed() {
                                    YRD_Util_New.actfrom=1;
                                    // The ad, no-ad and ad-disabled paths do the same four things:
                                    // ImageSwap folder, actfrom 1, start the theme category
                                    // screen, finish this one.
                                    YRD_Util_New.APPDIRECTORY = YRD_Help.createDirs(YRD_MainActivity.this.getApplicationContext(), YRD_Help.ROOT_DIR, "ImageSwap");
                                    Intent intent = new Intent(YRD_MainActivity.this.getApplicationContext(), AI_FACE_ThemeCategoryActivity.class);

                                    startActivity(intent);
                                    finish();
                                    YRD_SplashActivity2.interstitialloaded = false;
                                }
                                @Override
                                public void onAdFailedToLoad(LoadAdError adError) {
                                    super.onAdFailedToLoad(adError);
                                    YRD_SplashActivity2.interstitialloaded = false;
                                }
                            });
                            YRD_SplashActivity2.interstitialloaded = true;
                            interstitialAd.show();
                        } else {

                            YRD_Util_New.actfrom=1;
                            YRD_Util_New.APPDIRECTORY = YRD_Help.createDirs(YRD_MainActivity.this.getApplicationContext(), YRD_Help.ROOT_DIR, "ImageSwap");
                            Intent intent = new Intent(YRD_MainActivity.this.getApplicationContext(), AI_FACE_ThemeCategoryActivity.class);

                            startActivity(intent);
                            finish();
                        }


                    }
                    else {
                        YRD_Util_New.actfrom=1;
                        YRD_Util_New.APPDIRECTORY = YRD_Help.createDirs(YRD_MainActivity.this.getApplicationContext(), YRD_Help.ROOT_DIR, "ImageSwap");
                        Intent intent = new Intent(YRD_MainActivity.this.getApplicationContext(), AI_FACE_ThemeCategoryActivity.class);
                        startActivity(intent);
                        finish();
                    }

                } else {
                    Toast.makeText(YRD_MainActivity.this, "Please check your connection", Toast.LENGTH_SHORT).show();
                }
            }
        });


        /*Reface Face Button Click */

        reface.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
                    return;
                }
                // Reface video: like the image swap, but the folder is FaceVideo and the target is
                // YRD_Theme_List2.
                YRD_Util_New.APPDIRECTORY = MyUtils.create_folder("FaceMask");
                mLastClickTime = SystemClock.elapsedRealtime();
                if (isNetworkAvailable(YRD_MainActivity.this)) {

                    if (YRD_SplashActivity2.adlods == 1) {

                        if (interstitialAd.isLoaded()) {
                            interstitialAd.setAdListener(new AdListener() {
                                @Override
                                public void onAdClosed() {

                                    YRD_Util_New.APPDIRECTORY = YRD_Help.createDirs(YRD_MainActivity.this.getApplicationContext(), YRD_Help.ROOT_DIR, "FaceVideo");
                                        YRD_Util_New.actfrom=1;
                                       Intent intent=new Intent(YRD_MainActivity.this.getApplicationContext(),YRD_Theme_List2.class);
                                       startActivity(intent);
                                       finish();
                                    YRD_SplashActivity2.interstitialloaded = false;
                                }
                                @Override
                                public void onAdFailedToLoad(LoadAdError adError) {
                                    super.onAdFailedToLoad(adError);
                                    YRD_SplashActivity2.interstitialloaded = false;
                                }
                            });
                            YRD_SplashActivity2.interstitialloaded = true;
                            interstitialAd.show();

                        } else {

                            YRD_Util_New.APPDIRECTORY = YRD_Help.createDirs(YRD_MainActivity.this.getApplicationContext(), YRD_Help.ROOT_DIR, "FaceVideo");
                                YRD_Util_New.actfrom=1;
                                Intent intent=new Intent(YRD_MainActivity.this.getApplicationContext(),YRD_Theme_List2.class);
                                startActivity(intent);
                                finish();
                        }

                    }
                    else {
                        YRD_Util_New.APPDIRECTORY = YRD_Help.createDirs(YRD_MainActivity.this.getApplicationContext(), YRD_Help.ROOT_DIR, "FaceVideo");
                        YRD_Util_New.actfrom=1;
                        Intent intent=new Intent(YRD_MainActivity.this.getApplicationContext(),YRD_Theme_List2.class);
                        startActivity(intent);
                        finish();
                    }

                } else {
                    Toast.makeText(YRD_MainActivity.this, "Please check your connection", Toast.LENGTH_SHORT).show();
                }
            }
        });

        /*Live Button Face Cam Click */


        liveface.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
                    return;
                }
                YRD_Util_New.APPDIRECTORY = MyUtils.create_folder("FaceMask");
                mLastClickTime = SystemClock.elapsedRealtime();

                YRD_Help.createDirs2(YRD_MainActivity.this.getApplicationContext(),
                        YRD_Help.ROOT_DIR, "ScreenShots");

                // Live face has no network check. It always switches APPDIRECTORY to LiveFace and
                // actfrom to 2 before any ad decision.
                YRD_Util_New.APPDIRECTORY=YRD_Help.createDirs(YRD_MainActivity.this.getApplicationContext(), YRD_Help.ROOT_DIR, "LiveFace");
                YRD_Util_New.actfrom=2;
                if (YRD_SplashActivity2.adlods == 1) {


                    if (interstitialAd.isLoaded()) {
                        interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                // Picks the Unity object by openscene: 0 sends "fromandroid2" to
                                // "Main Camera", and every other value sends it to "Quad". Each
                                // branch then finishes this activity.
                                if (YRD_Util_New.openscene == 2) {
                                    UnityPlayer.UnitySendMessage("Quad", "fromandroid2", "");
                                    finish();
                                } else if (YRD_Util_New.openscene == 0) {
                                    UnityPlayer.UnitySendMessage("Main Camera", "fromandroid2", "");
                                    finish();
                                } else if (YRD_Util_New.openscene == 3) {
                                    UnityPlayer.UnitySendMessage("Quad", "fromandroid2", "");
                                    finish();
                                } else {
                                    UnityPlayer.UnitySendMessage("Quad", "fromandroid2", "");
                                    finish();
                                }
                                // After returning to Unity, openscene is forced to 3, so a later
                                // PICK_IMAGE result also messages "Quad" instead of opening the
                                // crop screen.
                                YRD_Util_New.openscene = 3;
                                YRD_SplashActivity2.interstitialloaded = false;
                            }
                            @Override
                            public void onAdFailedToLoad(LoadAdError adError) {
                                super.onAdFailedToLoad(adError);
                                YRD_SplashActivity2.interstitialloaded = false;
                            }
                        });
                        YRD_SplashActivity2.interstitialloaded = true;
                        interstitialAd.show();
                    } else {

                        if (YRD_Util_New.openscene == 2) {
                            UnityPlayer.UnitySendMessage("Quad", "fromandroid2", "");
                            finish();
                        } else if (YRD_Util_New.openscene == 0) {
                            UnityPlayer.UnitySendMessage("Main Camera", "fromandroid2", "");
                            finish();
                        } else if (YRD_Util_New.openscene == 3) {
                            UnityPlayer.UnitySendMessage("Quad", "fromandroid2", "");
                            finish();
                        } else {
                            UnityPlayer.UnitySendMessage("Quad", "fromandroid2", "");
                            finish();
                        }
                        YRD_Util_New.openscene = 3;
                    }
                } else {

                    if (YRD_Util_New.openscene == 2) {
                        UnityPlayer.UnitySendMessage("Quad", "fromandroid2", "");
                        finish();
                    } else if (YRD_Util_New.openscene == 0) {
                        UnityPlayer.UnitySendMessage("Main Camera", "fromandroid2", "");
                        finish();
                    } else if (YRD_Util_New.openscene == 3) {
                        UnityPlayer.UnitySendMessage("Quad", "fromandroid2", "");
                        finish();
                    } else {
                        UnityPlayer.UnitySendMessage("Quad", "fromandroid2", "");
                        finish();
                    }
                    YRD_Util_New.openscene = 3;
                }
            }
        });
        YRD_HelperResizer.setHeightWidth(this, reface,984,240);
        YRD_HelperResizer.setHeightWidth(this, swap, 984, 240);
        YRD_HelperResizer.setHeightWidth(this, btnBack, 115, 115);
        YRD_HelperResizer.setHeightWidth(this, liveface, 477, 237);
        YRD_HelperResizer.setHeightWidth(this, imageswap, 477, 237);
        YRD_HelperResizer.setHeightWidth(this,toonifyhd,477, 237);
        YRD_HelperResizer.setHeightWidth(this,toonifyplus,477,237);
        YRD_HelperResizer.setHeightWidth(this,toonify,477,237);
        YRD_HelperResizer.setHeightWidth(this,emoji,477,237);
        YRD_HelperResizer.setHeightWidth(this,makemeold,477,237);
        YRD_HelperResizer.setHeightWidth(this,zombie,477,237);
        YRD_HelperResizer.setHeightWidth(this,halloween,477 , 237);
        YRD_HelperResizer.setHeightWidth(this,comic,477, 237);
        YRD_HelperResizer.setHeightWidth(this,caricature,477, 237);
        YRD_HelperResizer.setHeightWidthAsWidth(this,findViewById(R.id.coin_logo), 100,100);
        YRD_HelperResizer.setHeightWidth(this,findViewById(R.id.coin_square), 245,88);

        YRD_HelperResizer.setHeightWidth(this,findViewById(R.id.open_creation_activity), 360,196);
        YRD_HelperResizer.setHeightWidth(this, findViewById(R.id.more_app), 995,187);
        YRD_HelperResizer.setHeightWidth(this, findViewById(R.id.share_app), 995,187);
        YRD_HelperResizer.setHeightWidth(this, findViewById(R.id.rate_app), 995,187);
        YRD_HelperResizer.setHeightWidth(this, findViewById(R.id.privacy_policy), 995,187);
        YRD_HelperResizer.setHeightWidth(this, findViewById(R.id.iv_back), 100,100);
        YRD_HelperResizer.setHeightWidth(this, findViewById(R.id.setting), 360,196);
        YRD_HelperResizer.setHeightWidth(this, findViewById(R.id.img_home), 360,196);
        YRD_HelperResizer.setHeightWidth(this, findViewById(R.id.open_creation_activity), 360,196);


        // Set by Call2. It is cleared first so that recreating the activity, for example on
        // rotation, does not show the popup again.
        if(noface){
            noface=false;
            // The 500 ms delay gives the activity window time to attach before showAsDropDown
            // needs an attached anchor.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    nofacePopup(btnBack);
                }
            },500);
        }


        // Coin features share one shape: they need a connection, set coinuse, compare it with the
        // stored balance and open coinpopup. Example: with 80 coins, toonify HD (100) shows
        // "Purchase more coin", while toonify (50) opens the popup.
        toonifyhd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When there is no connection, the tap does nothing at all, with no message.
                if (isNetworkAvailable(YRD_MainActivity.this) ) {
                    YRD_MainActivity.coinuse = 100;

                    if (appSharedPref.getCOINS() >= 100 && appSharedPref.getCOINS() != 0) {
                        // toonityname is read in onActivityResult: "makemeold" leads to
                        // YRD_MakeMeOld_Activity, and any other name leads to
                        // YRD_Apply_Toonify_Activity.
                        YRD_Help.toonityname = "toonifyhd";

                        coinpopup();

                    } else {
                        Toast.makeText(getApplicationContext(), "Purchase more coin", Toast.LENGTH_SHORT).show();
                    }

                }

            }
        });
        toonifyplus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNetworkAvailable(YRD_MainActivity.this) ) {


                    YRD_MainActivity.coinuse = 50;
                    if (appSharedPref.getCOINS() >= 50 && appSharedPref.getCOINS() != 0) {
                        YRD_Help.toonityname = "toonifyplus";

                        coinpopup();

                    } else {
                        Toast.makeText(getApplicationContext(), "Purchase more coin", Toast.LENGTH_SHORT).show();
                    }

                }
            }
        });
        toonify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNetworkAvailable(YRD_MainActivity.this) ) {

                    YRD_MainActivity.coinuse = 50;
                    if (appSharedPref.getCOINS() >= 50&& appSharedPref.getCOINS() != 0) {
                        YRD_Help.toonityname = "toonify";

                        coinpopup();

                    } else {
                        Toast.makeText(getApplicationContext(), "Purchase more coin", Toast.LENGTH_SHORT).show();
                    }

                }
            }
        });
        emoji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNetworkAvailable(YRD_MainActivity.this) ) {

                    YRD_MainActivity.coinuse = 30;
                    if (appSharedPref.getCOINS() >= 30&& appSharedPref.getCOINS() != 0) {
                        YRD_Help.toonityname = "emoji";

                        coinpopup();

                    } else {
                        Toast.makeText(getApplicationContext(), "Purchase more coin", Toast.LENGTH_SHORT).show();
                    }

                }
            }
        });
        zombie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNetworkAvailable(YRD_MainActivity.this) ) {

                    YRD_MainActivity.coinuse = 30;
                    if (appSharedPref.getCOINS() >= 30 && appSharedPref.getCOINS() != 0) {
                        YRD_Help.toonityname = "zombie";

                        coinpopup();

                    } else {
                        Toast.makeText(getApplicationContext(), "Purchase more coin", Toast.LENGTH_SHORT).show();
                    }

                }
            }
        });
        halloween.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNetworkAvailable(YRD_MainActivity.this) ) {

                    YRD_MainActivity.coinuse = 30;
                    if (appSharedPref.getCOINS() >= 30 && appSharedPref.getCOINS() != 0) {
                        YRD_Help.toonityname = "halloween";

                        coinpopup();

                    } else {
                        Toast.makeText(getApplicationContext(), "Purchase more coin", Toast.LENGTH_SHORT).show();
                    }

                }
            }
        });
        comic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNetworkAvailable(YRD_MainActivity.this) ) {
                    YRD_MainActivity.coinuse = 30;
                    if (appSharedPref.getCOINS() >= 30 && appSharedPref.getCOINS() != 0) {
                        YRD_Help.toonityname = "comic";

                        coinpopup();

                    } else {
                        Toast.makeText(getApplicationContext(), "Purchase more coin", Toast.LENGTH_SHORT).show();
                    }

                }
            }
        });
        caricature.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNetworkAvailable(YRD_MainActivity.this) ) {

                    YRD_MainActivity.coinuse = 30;
                    if (appSharedPref.getCOINS() >= 30 && appSharedPref.getCOINS() != 0) {
                        YRD_Help.toonityname = "caricature";

                        coinpopup();

                    } else {
                        Toast.makeText(getApplicationContext(), "Purchase more coin", Toast.LENGTH_SHORT).show();
                    }

                }
            }
        });

        makemeold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNetworkAvailable(YRD_MainActivity.this)) {

                    YRD_MainActivity.coinuse = 50;
                    if (appSharedPref.getCOINS() >= 50 && appSharedPref.getCOINS() != 0) {
                        YRD_Help.toonityname = "makemeold";

                        coinpopup();

                    } else {
                        // Same check as the other coin features, but with a different, longer
                        // message.
                        Toast.makeText(getApplicationContext(), "Insufficient Coins", Toast.LENGTH_LONG).show();
                    }

                }
            }
        });

        addcoins.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing here means that returning from the coin screen needs a new instance,
                // and the new instance rereads the balance into the label.
                startActivity(new Intent(getApplicationContext(), YRD_AddCoins_Activity.class));
                finish();
            }
        });

        // The empty listener makes the overlay clickable, so taps on it are consumed and do not
        // reach the feature buttons beneath.
        findViewById(R.id.setting_lytt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // The home icon only closes the settings overlay. When settings are already hidden, it
        // does nothing.
        findViewById(R.id.img_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (findViewById(R.id.setting_lytt).getVisibility() == View.VISIBLE) {
                    removeSettingLyt();
                }

            }
        });



        // Subscribes this device to a fixed messaging topic. The completion result is not
        // inspected, so a failed subscription goes unnoticed.
        FirebaseMessaging.getInstance().subscribeToTopic("GalbeRioInVideosfirecloud")
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                    }
                });


        firebaseDatabase = FirebaseDatabase.getInstance();
        databaseReference = firebaseDatabase.getReference();
        // Needs databaseReference from the line above. getdata registers a listener that onDestroy
        // later removes.
        getdata();
    }
    /**
     * Debounce timestamp from SystemClock.elapsedRealtime, shared by all debounced buttons and the
     * rate popup's yes button. It starts at 0, so the first tap always passes.
     */
    private long mLastClickTime = 0 ;
    /**
     * The listener watches the whole database root and stays attached until the screen is
     * destroyed. Each change runs the loop again.
     */
    private void getdata(){
        // The try only covers registration. Errors while listening arrive through onCancelled
        // instead.
        try {
            valueEventListener = databaseReference.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    // An empty database root gives exists() == false, and key keeps its previous
                    // value.
                    if (dataSnapshot.exists()){
                        HashMap<String,Object> rootValues=(HashMap<String, Object>) dataSnapshot.getValue();

                        Set<String> rootKeys=rootValues.keySet();
                        // The loop variable shadows the static field, which is why the field is
                        // written with its class name. Example: with root {a:"x", b:5}, key ends
                        // as "x" or "5", whichever entry the HashMap iterates last.
                        for(String key:rootKeys){
                            rootValues.get(key);
                            try {
                                YRD_MainActivity.key= String.valueOf(rootValues.get(key));
                                // Logs the entry name, not the stored value.
                                Log.d("hh",key);
                            }catch (ClassCastException ignored){

                            }
                        }
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError e) {
                    Log.d("hh","value");
                }
            });
        }catch (Exception e){
            Log.d("hh",e.toString());
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // valueEventListener stays null if registration threw in getdata, and then there is
        // nothing to remove.
        if (valueEventListener != null) {
            databaseReference.removeEventListener(valueEventListener);
        }
    }

    /**
     * Shows the overlay, back icon and title together, and swaps both nav icons to their pressed
     * images. removeSettingLyt undoes exactly these five changes.
     */
    private void showSettingLyt() {
        findViewById(R.id.setting_lytt).setVisibility(View.VISIBLE);
        findViewById(R.id.iv_back).setVisibility(View.VISIBLE);
        findViewById(R.id.screen_title).setVisibility(View.VISIBLE);
        ((ImageView) findViewById(R.id.img_home)).setImageResource(R.drawable.home_press_button);
        ((ImageView) findViewById(R.id.setting)).setImageResource(R.drawable.setting_press_button);
    }

    private void removeSettingLyt() {
        findViewById(R.id.setting_lytt).setVisibility(View.GONE);
        findViewById(R.id.iv_back).setVisibility(View.GONE);
        findViewById(R.id.screen_title).setVisibility(View.GONE);
        ((ImageView) findViewById(R.id.img_home)).setImageResource(R.drawable.home_button);
        ((ImageView) findViewById(R.id.setting)).setImageResource(R.drawable.setting_button);
    }

    /**
     * Shared by every popup on this screen. Each popup method reassigns it, so dismiss() in any
     * listener closes whichever popup was created last.
     */
    PopupWindow pwindow;

    /**
     * Confirmation step for coin features: shows the current balance and the price from coinuse.
     * Yes leads on to the camera-or-gallery popup, and no just closes.
     */
    public void coinpopup() {
        pwindow = new PopupWindow(this);
        LayoutInflater inflater  = getLayoutInflater();
        View popupView = inflater.inflate(R.layout.coin_use_layout,null);
        pwindow.setContentView(popupView);

        RelativeLayout main=  popupView.findViewById(R.id.main);
        RelativeLayout ll =popupView.findViewById(R.id.popup);
        ImageView yes  =popupView.findViewById(R.id.yes);

        ImageView no =popupView.findViewById(R.id.no);

        TextView coins = (TextView) popupView.findViewById(R.id.coins);
        TextView line = popupView.findViewById(R.id.line);
        RelativeLayout.LayoutParams  layoutParams = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels* 906/ 1080,  getResources().getDisplayMetrics().heightPixels* 647/ 1920); //width,height
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        pwindow.setFocusable(true);

        // widthPixels*1080/1080 equals the full width, for example 1080×2340. The backdrop fills
        // the screen, so the popup behaves as a full-screen overlay.
        main.setLayoutParams(new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels* 1080/ 1080, getResources().getDisplayMetrics().heightPixels* 1920/ 1920)); //width,height


        YRD_HelperResizer.setHeightWidth(this,ll,906,647);
        YRD_HelperResizer.setHeightWidth(this,yes, 377, 121);
        YRD_HelperResizer.setHeightWidth(this,no, 377, 121);
        YRD_HelperResizer.setHeightWidth(this,popupView.findViewById(R.id.addcoins),217,88);
        YRD_HelperResizer.setHeightWidth(this,popupView.findViewById(R.id.addcoinimage) ,60,60);
        // The balance is reread from shared preferences each time, so it can be newer than the
        // label on the home screen.
        coins.setText(appSharedPref.getCOINS()+"");

        line.setText("This features may use "+YRD_MainActivity.coinuse+ " coin");

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first is needed, because popup() reassigns pwindow. Dismissing
                // afterwards would close the new popup instead of this one.
                pwindow.dismiss();
                popup();

            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pwindow.dismiss();

            }
        });

        // MATCH_PARENT in both directions plus an anchor at offset 0,0 makes the window cover the
        // screen below the vv view.
        pwindow.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);

        if (!pwindow.isShowing()) {
            pwindow.showAsDropDown(findViewById(R.id.vv),0,0);
        }
        // Returning false lets touches continue. Unlike the rating popup, tapping the backdrop
        // does not close this one.
        main.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return false;
            }
        });

    }


    /**
     * Second step of a coin feature: ok goes to the in-app camera after a permission check, and
     * close opens the gallery with IMAGEPICFORTOONI.
     */
    public void popup() {
        pwindow = new PopupWindow(this);
        LayoutInflater inflater  = getLayoutInflater();
        View popupView = inflater.inflate(R.layout.yeard_camera_select_pop_window, null);
        pwindow.setContentView(popupView);

        RelativeLayout main = popupView.findViewById(R.id.main);
        LinearLayout ll = popupView.findViewById(R.id.popup);
        ImageView ok = popupView.findViewById(R.id.ok);
        ImageView close = popupView.findViewById(R.id.close);
        ImageView star = popupView.findViewById(R.id.star);

        YRD_HelperResizer.setHeightWidth(getApplicationContext(),star, 95, 113);
        // Sizes the panel from a 1080×1920 design: on a 720×1280 screen, 720*906/1080 = 604 px
        // wide and 1280*612/1920 = 408 px tall.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels* 906/ 1080,  getResources().getDisplayMetrics().heightPixels* 612/ 1920); //width,height
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        ll.setLayoutParams(layoutParams);
        pwindow.setFocusable(true);

        main.setLayoutParams(new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels* 1080/ 1080, getResources().getDisplayMetrics().heightPixels* 1920/ 1920)); //width,height
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels* 335/ 1080,  getResources().getDisplayMetrics().heightPixels* 350/ 1920); //width,height
        YRD_HelperResizer.setHeightWidth(this,ok, 368, 335);
        YRD_HelperResizer.setHeightWidth(this,close, 368, 335);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pwindow.dismiss();
                // Camera flow: if the permission is already granted, launch() runs at once. After
                // a previous denial, a rationale dialog comes first. Otherwise the system prompt
                // comes straight away, and a grant arrives in onRequestPermissionsResult.
                if (ContextCompat.checkSelfPermission(YRD_MainActivity.this,
                        Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {
                    // Permission is not granted
                    if (ActivityCompat.shouldShowRequestPermissionRationale(YRD_MainActivity.this,
                            Manifest.permission.CAMERA)) {
                        showPermissionRationaleDialog("Test", Manifest.permission.CAMERA);
                    } else {
                        requestForPermission(Manifest.permission.CAMERA);
                    }
                } else {
                    launch();
                }

            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pwindow.dismiss();
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);

                // The result is handled in the IMAGEPICFORTOONI branch, which routes by
                // toonityname.
                YRD_MainActivity.this.startActivityForResult(Intent.createChooser(intent, "Select Picture"), IMAGEPICFORTOONI);
            }
        });

        pwindow.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);

        if (!pwindow.isShowing()) {
            pwindow.showAsDropDown(findViewById(R.id.vv),0,0);
        }
        main.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return false;
            }
        });

    }
    /**
     * Ok requests the permission. Cancel does nothing, and the popup is already dismissed, so the
     * user is left on the home screen.
     */
    private void showPermissionRationaleDialog(String message, final String permission) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestForPermission(permission);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .create()
                .show();
    }
    /**
     * actfrom 5 marks the camera route. finish() only schedules closing, so the camera screen
     * still starts normally after it.
     */
    private void launch() {
        YRD_Util_New.actfrom =5;

        finish();
        startActivity(new Intent(this, CameraActivity.class));
    }
    /**
     * Uses request code 12. The answer comes back to onRequestPermissionsResult.
     */
    private void requestForPermission(final String permission) {
        ActivityCompat.requestPermissions(YRD_MainActivity.this,
                new String[]{permission},
                REQUEST_CAMERA_PERMISSION);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CAMERA_PERMISSION:
                // Counts as granted only with exactly one result, and that result granted. An
                // empty array, which the platform can send when the request is interrupted, gives
                // false and nothing happens.
                boolean result = grantResults.length == 1 && grantResults[grantResults.length - 1] == PackageManager.PERMISSION_GRANTED;
                if (result) {
                    launch();
                }
                break;

            case REQUEST_ID_MULTIPLE_PERMISSIONS:
                // Startup permission answers lead to no further action. The screen goes on whether
                // storage and audio were granted or not.
                ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                break;


            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Informs the user that no face was found. Both buttons only dismiss, and the popup is
     * anchored on the viv view.
     */
    public  void nofacePopup(View anchor) {
        pwindow = new PopupWindow(this);
        LayoutInflater inflater  = getLayoutInflater();
        View popupView = inflater.inflate(R.layout.yeard_noface_pop_window, null);
        pwindow.setContentView(popupView);

        RelativeLayout main=(RelativeLayout)popupView.findViewById(R.id.main);
        LinearLayout ll =(LinearLayout) popupView.findViewById(R.id.popup);
        ImageView ok=popupView.findViewById(R.id.ok);
        ImageView close=popupView.findViewById(R.id.close);
        ImageView star=popupView.findViewById(R.id.star);

        YRD_HelperResizer.setHeightWidth(getApplicationContext(),star, 130, 130);

        YRD_HelperResizer.setHeightWidth(getApplicationContext(),ll, 906, 774);

        YRD_HelperResizer.setHeightWidth(getApplicationContext(),ok,  411,123);

        YRD_HelperResizer.setHeightWidth(getApplicationContext(),popupView.findViewById(R.id.line),  784,2);


        pwindow.setFocusable(true);


        main.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getResources().getDisplayMetrics().heightPixels* 1920/ 1920)); //width,height


        // On a 1080×1920 screen, the close button gets 411×123 px. Other sizes scale linearly with
        // each dimension.
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels* 411/ 1080,  getResources().getDisplayMetrics().heightPixels* 123/ 1920); //width,height
        layoutParams2.addRule(RelativeLayout.CENTER_IN_PARENT);
        close.setLayoutParams(layoutParams2);


        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pwindow.dismiss();
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pwindow.dismiss();
            }
        });

        pwindow.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);

        if (!pwindow.isShowing()) {
            pwindow.showAsDropDown(findViewById(R.id.viv),0,0);
        }
        main.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return false;
            }
        });

    }


    /**
     * Returns false when there is no active network, because getActiveNetworkInfo returns null
     * then. It returns true only if the active network reports it is connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }


    /**
     * The default back behaviour is skipped on purpose. Each branch either closes an overlay or
     * leaves for the confirmation screen itself.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    public void onBackPressed() {
        // Order of precedence: a visible web view closes first, then the settings overlay, and
        // only then does back leave the screen.
        if (myWebView.getVisibility() == View.VISIBLE) {
            myWebView.setVisibility(View.GONE);
        } else if (findViewById(R.id.setting_lytt).getVisibility() == View.VISIBLE) {
            removeSettingLyt();

        } else {
            YRD_Util_New.exitads = true;
            // Exit goes through YRD_Help.interstitialAd, not this screen's field. The catch sends
            // the user to the confirmation screen when that shared ad object is null.
            if(YRD_SplashActivity2.fullscreen_on_exit) {
                try {
                    if (YRD_Help.interstitialAd.isLoaded()) {
                        YRD_Help.interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                Intent intent = new Intent(getApplicationContext(), YRD_ConfirmationActivity.class);
                                startActivity(intent);
                                finish();
                                YRD_SplashActivity2.interstitialloaded = false;
                            }
                            @Override
                            public void onAdFailedToLoad(LoadAdError adError) {
                                super.onAdFailedToLoad(adError);
                                YRD_SplashActivity2.interstitialloaded = false;
                            }
                        });
                        YRD_SplashActivity2.interstitialloaded = true;
                        YRD_Help.interstitialAd.show();
                    }
                    else {

                        Intent intent = new Intent(getApplicationContext(), YRD_ConfirmationActivity.class);
                        startActivity(intent);
                        finish();

                    }
                }
                catch(NullPointerException exe){

                    Intent intent = new Intent(getApplicationContext(), YRD_ConfirmationActivity.class);
                    startActivity(intent);
                    finish();

                }
            }
            else {

                Intent intent = new Intent(getApplicationContext(), YRD_ConfirmationActivity.class);
                startActivity(intent);
                finish();

            }
        }
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Raised at the start of every result, including cancelled ones. Each branch below lowers
        // it again unless an ad is about to be shown.
        YRD_SplashActivity2.interstitialloaded= true;

        // A cancelled picker usually returns a null intent, and then nothing happens and this
        // screen stays.
        if (intent != null) {
            if (requestCode == PICK_IMAGE) {

                Uri selectedImageUri = intent.getData();
                File destination=null;
                try {
                    // YRD_Help.from turns the content Uri into a File. Its path goes into
                    // YRD_Help.path for the next screen.
                    destination = YRD_Help.from(this,selectedImageUri);
                } catch (IOException e) {
                    e.printStackTrace();
                    // The picture could not be copied: the screen stays, as after a cancel.
                    return;
                }

                YRD_Help.path = destination.getAbsolutePath();


                // The field is null when adlods was not 1 on creation, so it is tested here
                // directly.
                if (interstitialAd != null && interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {

                            YRD_SplashActivity2.interstitialloaded = false;

                            // Routing by openscene: 0 sends "fromandroid" to "Main Camera", 2 and
                            // 3 send it to "Quad", and any other value, such as 1 set by Call or
                            // Call2, opens the crop screen.
                            if (YRD_Util_New.openscene == 2) {
                                UnityPlayer.UnitySendMessage("Quad", "fromandroid", "");
                                finish();

                            } else if (YRD_Util_New.openscene == 0) {
                                UnityPlayer.UnitySendMessage("Main Camera", "fromandroid", "");
                                finish();
                            } else if (YRD_Util_New.openscene == 3) {
                                UnityPlayer.UnitySendMessage("Quad", "fromandroid", "");
                                finish();
                            } else {
                                Intent intent = new Intent(getApplicationContext(), YRD_CropActivity.class);

                                startActivity(intent);
                                finish();
                            }
                            YRD_SplashActivity2.interstitialloaded = false;
                        }
                        @Override
                        public void onAdFailedToLoad(LoadAdError adError) {
                            super.onAdFailedToLoad(adError);
                            YRD_SplashActivity2.interstitialloaded = false;
                        }
                    });
                    YRD_SplashActivity2.interstitialloaded = true;
                    interstitialAd.show();
                } else {
                    YRD_SplashActivity2.interstitialloaded = false;


                    if (YRD_Util_New.openscene == 2) {
                        UnityPlayer.UnitySendMessage("Quad", "fromandroid", "");
                        finish();

                    } else if (YRD_Util_New.openscene == 0) {
                        UnityPlayer.UnitySendMessage("Main Camera", "fromandroid", "");
                        finish();
                    } else if (YRD_Util_New.openscene == 3) {
                        UnityPlayer.UnitySendMessage("Quad", "fromandroid", "");
                        finish();
                    } else {
                        Intent cropIntent = new Intent(getApplicationContext(), YRD_CropActivity.class);
                        startActivity(cropIntent);
                        finish();
                    }
                }
            } else if (requestCode == IMAGEPICFORTOONI) {
                Uri selectedImageUri = intent.getData();
                File destination=null;
                try {
                    destination = YRD_Help.from(this,selectedImageUri);
                } catch (IOException e) {
                    e.printStackTrace();
                    // The picture could not be copied: the screen stays, as after a cancel.
                    return;
                }

                YRD_Help.path = destination.getAbsolutePath();

                // Unlike the branch above, this one relies on adlods to know whether the
                // interstitial field exists.
                if (YRD_SplashActivity2.adlods == 1) {

                    if (interstitialAd.isLoaded()) {
                        interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                YRD_SplashActivity2.interstitialloaded = false;
                                // "makemeold" is the only name with its own screen. Every other
                                // coin feature shares YRD_Apply_Toonify_Activity, which reads
                                // toonityname.
                                if (YRD_Help.toonityname.equals("makemeold")) {
                                    Intent intent = new Intent(getApplicationContext(), YRD_MakeMeOld_Activity.class);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    Intent intent = new Intent(getApplicationContext(), YRD_Apply_Toonify_Activity.class);
                                    startActivity(intent);
                                    finish();
                                }
                                YRD_SplashActivity2.interstitialloaded = false;
                            }
                            @Override
                            public void onAdFailedToLoad(LoadAdError adError) {
                                super.onAdFailedToLoad(adError);
                                YRD_SplashActivity2.interstitialloaded = false;
                            }
                        });
                        YRD_SplashActivity2.interstitialloaded = true;
                        interstitialAd.show();
                    } else {
                        YRD_SplashActivity2.interstitialloaded = false;
                        if (YRD_Help.toonityname.equals("makemeold")) {
                            startActivity(new Intent(getApplicationContext(), YRD_MakeMeOld_Activity.class));
                            finish();
                        } else {
                            startActivity(new Intent(getApplicationContext(), YRD_Apply_Toonify_Activity.class));
                            finish();
                        }
                    }


                } else {
                    YRD_SplashActivity2.interstitialloaded = false;
                    if (YRD_Help.toonityname.equals("makemeold")) {
                        startActivity(new Intent(getApplicationContext(), YRD_MakeMeOld_Activity.class));
                        finish();
                    } else {
                        startActivity(new Intent(getApplicationContext(), YRD_Apply_Toonify_Activity.class));
                        finish();
                    }
                }


            }

            else {
                // Every other request code with a non-null intent ends here. The copied image
                // always goes to cropping, with no ad.
                YRD_SplashActivity2.interstitialloaded = false;

                Uri selectedImageUri = intent.getData();

                File destination=null;
                try {
                    destination = YRD_Help.from(this,selectedImageUri);
                } catch (IOException e) {
                    e.printStackTrace();
                    // The picture could not be copied: the screen stays, as after a cancel.
                    return;
                }

                YRD_Help.path = destination.getAbsolutePath();
                Intent cropIntent = new Intent(getApplicationContext(), YRD_CropActivity.class);
                startActivity(cropIntent);
                finish();

            }
        }


    }

    /**
     * Asks for storage access when reading is not granted, and always asks for audio. The list is
     * therefore never empty: a request is always made and the method returns false.
     */
    public static boolean checkAndRequestPermissions(Activity context) {
        int readStoragePermission = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);

        List<String> listPermissionsNeeded = new ArrayList<>();
        if (readStoragePermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        listPermissionsNeeded.add(Manifest.permission.RECORD_AUDIO);
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(context, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }
        return true;
    }


    /**
     * Entry point for Unity code: openscene 1 later sends a PICK_IMAGE result to the crop screen.
     */
    public static void Call(Activity act) {
        YRD_Util_New.openscene = 1;
        act.startActivity(new Intent(act, YRD_MainActivity.class));
    }

    /**
     * openscene 3 makes picker results and live-face taps message "Quad" and return to Unity.
     */
    public static void CallLive(Activity act) {
        YRD_Util_New.openscene = 3;
        act.startActivity(new Intent(act, YRD_MainActivity.class));
    }


    /**
     * Like Call, but also sets noface, so the new screen shows the no-face popup about 500 ms
     * after creation.
     */
    public static void Call2(Activity act) {
        noface = true;
        YRD_Util_New.openscene = 1;
        act.startActivity(new Intent(act, YRD_MainActivity.class));
    }


    /**
     * Looks up the native ad container and registers its asset views. loadNativeAds must run after
     * this, because the loaded callback fills these views.
     */
    private void initNativeAdvanceAds() {
        flNativeAds = (FrameLayout) findViewById(R.id.flNativeAds);
        nativeAdView = (UnifiedNativeAdView) findViewById(R.id.ad_view);

        // The MediaView will display a video asset if one is present in the ad, and the
        // first image asset otherwise.
        nativeAdView.setMediaView((MediaView) nativeAdView.findViewById(R.id.ad_media));

        // Register the view used for each individual asset.
        nativeAdView.setHeadlineView(nativeAdView.findViewById(R.id.ad_headline));
        nativeAdView.setBodyView(nativeAdView.findViewById(R.id.ad_body));
        nativeAdView.setCallToActionView(nativeAdView.findViewById(R.id.ad_call_to_action));
        nativeAdView.setIconView(nativeAdView.findViewById(R.id.ad_icon));
        loadNativeAds();
    }

    /**
     * Fills the registered views from the loaded ad. setNativeAd must come last so the SDK sees
     * the finished view.
     */
    private void populateNativeAdView(UnifiedNativeAd nativeAd,
                                      UnifiedNativeAdView adView) {
        VideoController vc = nativeAd.getVideoController();

        // The VideoController will call methods on this object when events occur in the video
        // lifecycle.
        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        // Some assets are guaranteed to be in every UnifiedNativeAd.
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        // These assets aren't guaranteed to be in every UnifiedNativeAd, so it's important to
        // check before trying to display them.
        NativeAd.Image icon = nativeAd.getIcon();

        // INVISIBLE keeps the icon's space in the layout, so the text does not shift when an ad
        // has no icon.
        if (icon == null) {
            adView.getIconView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(icon.getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        // This method tells the Google Mobile Ads SDK that you have finished populating your
        // native ad view with this native ad. The SDK will populate the adView's MediaView
        // with the media content from this native ad.
        adView.setNativeAd(nativeAd);

    }


    private void loadNativeAds() {
        // Video assets start with sound on.
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(false).build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();

        adLoader = new AdLoader.Builder(this, YRD_SplashActivity2.native_home)
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {

                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                        // Show the ad.
                        if (!adLoader.isLoading()) {
                            flNativeAds.setVisibility(View.VISIBLE);
                            populateNativeAdView(nativeAd, nativeAdView);
                        }

                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        getResources();
                        // On failure, the container is hidden so no empty ad frame stays on
                        // screen.
                        flNativeAds.setVisibility(View.GONE);
                        Log.e("CANDLUM_MainActivity", "The previous native ad failed to load. Attempting to load another.");

                        adLoader.isLoading();
                    }
                })
                .withNativeAdOptions(adOptions)
                .build();

        // Load the Native ads.
        adLoader.loadAd(ConsentSDK.getAdRequest(this));
    }


    /**
     * Makes a new ad object on every call and replaces the field. A listener set on the previous
     * object goes with it.
     */
    private void loadInterstitial() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(YRD_SplashActivity2.mainactivity_interstitial);
        interstitialAd.loadAd(ConsentSDK.getAdRequest(this));
    }



    /**
     * Returns whichever folder was last assigned to APPDIRECTORY, not necessarily FaceMask.
     */
    public static String getAppDerectory(Activity act) {
        File album_check_1 = new File(Environment.getExternalStorageDirectory(), "FaceMask");
        return YRD_Util_New.APPDIRECTORY;
    }

    /**
     * Only builds the path. Whether the file exists is not checked.
     */
    static File getFFmpeg(Context con) {
        File filesDir = con.getFilesDir();
        return new File(filesDir, FFMPEG_FILE_NAME);
    }

    static File getFFprobe(Context con) {
        File filesDir = con.getFilesDir();
        return new File(filesDir, FFPROBE_FILE_NAME);
    }

    private static final String FFMPEG_FILE_NAME = "NatCamFastRead.so";
    private static final String FFPROBE_FILE_NAME = "NatCamRenderDispatch.so";

    /**
     * Stores the path passed in statically on YRD_Util_New. The activity argument is not used.
     */
    public static void setPath(Activity act, String path) {
        YRD_Util_New.finalvideopath = path;
    }


    /**
     * Posts to the UI thread, so the ad calls and Unity messages run on the main thread whatever
     * thread calls this. Every path reloads the shared interstitial, then tells Unity to save the
     * video.
     */
    public static void initFulScreenAd(Activity activity) {

        activity.runOnUiThread(new Runnable() {
                                   @Override
                                   public void run() {
                                       try {
                                           if (YRD_Help.interstitialAd.isLoaded()) {
                                               YRD_Help.interstitialAd.setAdListener(new AdListener() {
                                                   @Override
                                                   public void onAdClosed() {
                                                       // Reloading right after close prepares the shared ad
                                                       // for the next save.
                                                       YRD_Help.loadInterstitial(activity);
                                                       // openscene 2 sends the save message to "ReplayCam",
                                                       // and every other value sends it to "Quad".
                                                       if (YRD_Util_New.openscene == 2) {
                                                           UnityPlayer.UnitySendMessage("ReplayCam", "SaveVideo", "");
                                                       } else {
                                                           UnityPlayer.UnitySendMessage("Quad", "SaveVideo", "");
                                                       }
                                                       YRD_SplashActivity2.interstitialloaded = false;
                                                   }
                                                   @Override
                                                   public void onAdFailedToLoad(LoadAdError adError) {
                                                       super.onAdFailedToLoad(adError);
                                                       YRD_SplashActivity2.interstitialloaded = false;
                                                   }
                                               });
                                               YRD_SplashActivity2.interstitialloaded = true;
                                               YRD_Help.interstitialAd.show();
                                           }
                                           else {
                                               YRD_Help.loadInterstitial(activity);
                                               if (YRD_Util_New.openscene == 2) {
                                                   UnityPlayer.UnitySendMessage("ReplayCam", "SaveVideo", "");
                                               } else {
                                                   UnityPlayer.UnitySendMessage("Quad", "SaveVideo", "");
                                               }
                                           }
                                       }
                                       catch (NullPointerException exe) {
                                           YRD_Help.loadInterstitial(activity);
                                           if (YRD_Util_New.openscene == 2) {
                                               UnityPlayer.UnitySendMessage("ReplayCam", "SaveVideo", "");
                                           } else {
                                               UnityPlayer.UnitySendMessage("Quad", "SaveVideo", "");
                                           }
                                       }
                                   }

                               }
        );

    }
    /**
     * Star rating flow: 0 stars asks for a rating, 4 or 5 opens the store page, and 1 to 3 opens
     * an email draft for feedback.
     */
    public void ratePopup() {

        pwindow = new PopupWindow(this);
        LayoutInflater inflater  = getLayoutInflater();
        View popupView = inflater.inflate(R.layout.rateus_pop_up, null);

        pwindow.setContentView(popupView);
        ImageView btnyes = popupView.findViewById(R.id.btnYes);
        ImageView btnno = popupView.findViewById(R.id.btnNo);
        RelativeLayout main=(RelativeLayout)popupView.findViewById(R.id.main);
        ConstraintLayout layoutPopUp =(ConstraintLayout) popupView.findViewById(R.id.layoutPopUp);
        simpleRatingBar = popupView.findViewById(R.id.rating_bar);
        // The bar is reset visually for each new popup. rateStars changes only through the
        // listener below.
        simpleRatingBar.setRating(0);
        simpleRatingBar.setListener(new SimpleRatingBar.SimpleRatingBarListener() {
            @Override
            public void onValueChanged(int rating) {
                Log.d("Rate","onValueChanged: "+rating);
                rateStars = rating;
            }
        });
        YRD_HelperResizer.getheightandwidth(getApplicationContext());
        YRD_HelperResizer.setHeightWidth(this,layoutPopUp,906, 1183);

        YRD_HelperResizer.setHeightWidth(this,popupView.findViewById(R.id.logo), 808,425);
        YRD_HelperResizer.setHeightWidth(this,popupView.findViewById(R.id.line), 784,2);

        YRD_HelperResizer.setHeightWidth(this,popupView.findViewById(R.id.rating_bar), 865,140);

        YRD_HelperResizer.setHeightWidthAsWidth(this,btnyes, 377, 121);

        YRD_HelperResizer.setHeightWidthAsWidth(this,btnno, 377, 121);

        btnyes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The star check comes before the debounce, so a zero-star tap shows the toast
                // without updating mLastClickTime.
                if(rateStars==0){
                    Toast.makeText(getApplicationContext(), "Please give star",Toast.LENGTH_LONG).show();

                }
                else if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
                    return;
                }
                else {
                    mLastClickTime = SystemClock.elapsedRealtime();
                    // Example: 4 stars leads to the store page. 3 stars dismisses the popup and
                    // opens the mail draft.
                    if (rateStars >= 4) {
                        Uri uri = Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName());
                        Intent goMarket = new Intent(Intent.ACTION_VIEW, uri);
                        startActivityForResult(goMarket,REQUEST_RATE_APP);

                        pwindow.dismiss();


                    } else {
                        pwindow.dismiss();
                        try {
                            Intent intent = new Intent(Intent.ACTION_SENDTO);
                            intent.setType("text/plain");
                            intent.setData(Uri.parse("mailto:"));
                            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
                            intent.putExtra(Intent.EXTRA_SUBJECT, "Response For the Face Swap In Videos Application");
                            intent.putExtra(Intent.EXTRA_TEXT, "Thank you For your Response. If you have Any Suggestion then You may type below. \n");

                            // Restricting to one mail app package throws ActivityNotFoundException
                            // when it is absent. The catch then falls back to any handler of a
                            // plain mailto view.
                            intent.setPackage("com.google.android.gm");
                            startActivity(intent);
                        } catch (ActivityNotFoundException anfe) {
                            Intent mail = new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:" + "feedback@mail.example"));
                            mail.putExtra(Intent.EXTRA_SUBJECT, "your_subject");
                            mail.putExtra(Intent.EXTRA_TEXT, "your_text");
                            startActivity(mail);

                        }
                    }
                }

            }
        });
        btnno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pwindow.dismiss();
            }
        });


        pwindow.setFocusable(true);
        pwindow.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        pwindow.showAsDropDown(findViewById(R.id.viv),0,0);
        // Any touch that reaches the backdrop closes the popup. Returning false lets the event
        // continue.
        main.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                pwindow.dismiss();
                return false;
            }
        });
    }

    /**
     * Fetches the server's post list in the background. It fills YRD_Util_New.ads with the file
     * names, or leaves the list empty if anything fails.
     */
    private class LoadVideoTask extends AsyncTask<Object, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pd = new ProgressDialog(YRD_MainActivity.this);
            pd.setMessage("Please wait...");
            pd.setCancelable(false);

            pd.show();
        }

        @Override
        protected String doInBackground(Object... params) {
            OkHttpClient client = new OkHttpClient();

            // POST form with a fixed package tag and the pass field below.
            RequestBody formBody = new FormBody.Builder()
                    .add("package", "Facemask_Ads").add("password",pass).build();
            // The URL comes from the "videostatus.url" system property when it is set, and
            // otherwise from the built-in default.
            Request request = new Request.Builder()
                    .url(System.getProperty("videostatus.url", "https://videostatus.example/getvideostatusfortest.php"))
                    .post(formBody)
                    .build();

            // try-with-resources closes the response, and its body, on every path.
            try (Response response = client.newCall(request).execute()) {
                // Any status outside 2xx counts as failure, and null is returned the same as for a
                // network error.
                if (!response.isSuccessful()) throw new IOException("Unexpected code " + response);
                return response.body().string();

            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Dismissed on success and failure alike, which unblocks the screen.
            pd.dismiss();
            // A new empty list is set before parsing, so callers see an empty list rather than old
            // data when the request fails.
            YRD_Util_New.ads = new ArrayList<>();

            if (s != null) {
                Log.d("RESPONE_RESPONE", s);
                try {
                    JSONObject json = new JSONObject(s);


                    JSONObject data = json.getJSONObject("data");
                    JSONArray posts = data.getJSONArray("posts");
                    // A missing "data", "posts" or "file_name" throws JSONException and stops the
                    // loop. Names added before it stay: with 3 posts where the second lacks
                    // file_name, ads holds 1 entry.
                    for (int i = 0; i < posts.length(); i++) {
                        JSONObject post = posts.getJSONObject(i);
                        String fileName = post.getString("file_name");
                        String filesize = post.getString("filesize");

                        YRD_Util_New.ads.add(fileName);


                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * Sent as the password form field by LoadVideoTask.
     */
    String pass="YOUR_API_PASSWORD";

    /**
     * Returns a fixed name and ignores the activity argument.
     */
    public static String getAppName(Activity activity) {
        return "facemask";
    }


}
