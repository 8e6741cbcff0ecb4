/*
 * Shows the splash screen and decides which ad unit IDs and ad switches the rest of the app uses,
 * then leaves for YRD_MainActivity. onCreate starts the logo and a 3-second progress animation and
 * calls getOnlineIds. getOnlineIds loads cached IDs from the "bdcPref" preferences and, when a
 * network is up, fetches a '#'/'$' text config, applies it and saves it. Whatever the fetch
 * outcome, next() runs on the UI thread. It handles consent and then calls loadInterstitial, which
 * either shows a splash interstitial or starts a 9-second timer that waits for an app-open ad.
 * Every exit path preloads an interstitial through YRD_Help, finishes this activity and starts the
 * main screen.
 */
package com.galberio.livereface;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The public static fields below live for the whole process, so values set here by getOnlineIds
 * can be read by any class after the splash finishes.
 */
public class YRD_SplashActivity2 extends Activity {
    /**
     * Defaults to true. getOnlineIds replaces it with the saved value, and a successful fetch can
     * change it again.
     */
    public static boolean fullscreen_on_exit = true;
    /**
     * When true, loadInterstitial shows a splash interstitial. When false, it starts the app-open
     * ad timer instead.
     */
    public static boolean appopen_fullscreen_on_splash = false;
    /**
     * Seconds left on the splash countdown, rounded up in onTick. onFinish sets it to 0.
     */
    private long secondsRemaining;

    Handler h;
    ImageView header, logo;

    /**
     * adlods is written only by the appopen_fullscreen_on_splash case of the fetch parser: 0 when
     * that flag turns on, 1 otherwise. It isn't saved to preferences, so a launch without a fetch
     * keeps its current value.
     */
    public static int lastpage = 0, adlods = 1;
    public static final String reward = "ca-app-pub-3940256099942544/5224354917";

    /**
     * Set to false on most timer exits that go through the app-open ad path. It is never set back
     * to true in this class.
     */
    public static boolean fisttimesplash = true;
    public static String rewardads = "11";

    /**
     * appopen and pubid are loaded from preferences and may be overwritten by the fetch. pubid is
     * then handed to the consent builder in initConsentSDK.
     */
    public static String appopen = "11";
    public static String pubid = "11";

    SharedPreferences.Editor myEdit;
    SharedPreferences sharedPreferences;

    /**
     * Interstitial unit IDs, one per screen. Each starts as "11", is replaced by the cached
     * preference value and then by the fetched value when the fetch succeeds.
     */
    public static String
            splash_interstitial = "11",

    mainactivity_interstitial = "11",
            reface_list_interstitial = "11",
            refacevideo_preview_interstitial = "11",
            facemasklist_interstitial = "11",
            unityfinalresult_interstitial = "11",
            cropactivity_interstitial = "11",
            faceswapper_list_interstitial = "11",
            toonimagepreview_interstitial = "11",
            finalimagevideo_interstitial = "11",
            creationlist_interstitial = "11",
            addcoins_interstitial = "11",
            cameraactivity_interstitial = "11",
            livefacemasklist_interstitial = "11";

    public static String native_home = "11", native_exit = "11";

    public static String nativeid = "11", nativeid_toonresultimage = "11",
            nativeid_addcoinsactivity = "11", nativeid_refacevideopreview = "11";

    public static String banner_home = "11", banner_creation = "11", banner_imagevideopreview = "11", banner_applytooneffect = "11",
            banner_camera = "11", banner_faceswapper_list = "11", banner_refacelist = "11", banner_facemasklist = "11",
            banner_spinwheel = "11";

    public static boolean interstitialloaded = false;
    InterstitialAd interstitialAd;
    public static int showads = 0;
    public static String banner = "11";
    public static String fullscreen = "11";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash2);

        logo = findViewById(R.id.logo);
        header = findViewById(R.id.heder);
        ProgressBar pb = findViewById(R.id.progress);
        Log.d("Splashhhhh", "create");

        // Runs before the animation starts. With no network it calls next() straight away, so
        // consent and ad loading can begin during onCreate.
        getOnlineIds();

        Glide.with(this).load(R.raw.icon_gif).into(logo);

        // Drives the progress bar from 0 to its max over 3000 ms. The animation only updates the
        // bar; leaving the splash depends on the ad and timer flow, not on this animation ending.
        final ValueAnimator animation = ValueAnimator.ofInt(0, pb.getMax());
        animation.setDuration(3000);
        animation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                pb.setProgress((Integer) animation.getAnimatedValue());
            }
        });
        animation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
            }
        });
        animation.start();

        // Sizes the logo and header from fixed design values through the helper.
        YRD_HelperResizer.setHeightWidth(this, logo, 635, 635);
        YRD_HelperResizer.setHeightWidth(this, header, 862, 157);
        // Clears this flag in YRD_Util_New each time the splash is created.
        YRD_Util_New.exitads = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d("Splashhhhh", "Onpause");
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d("Splashhhhh", "onStart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("Splashhhhh", "onResume");
    }

    /**
     * Static entry point used to open the splash again from another activity. It resets
     * YRD_Util_New.openscene to 0 before starting it.
     */
    public static void Call(Activity activity) {
        YRD_Util_New.openscene = 0;
        Intent myIntent = new Intent(activity, YRD_SplashActivity2.class);
        activity.startActivity(myIntent);
    }

    /**
     * Final step of the splash flow, reached from next() after the fetch and the consent check. It
     * always calls the app-open ad manager first, so an app-open ad can be loading whichever
     * branch follows.
     */
    private void loadInterstitial() {
        // Asks the manager to load only when it reports no ad available, so a ready ad isn't
        // replaced.
        if (!((MyApplication) getApplication()).appOpenAdManager.isAdAvailable())
            ((MyApplication) getApplication()).appOpenAdManager.loadAd(this);

        if (appopen_fullscreen_on_splash) {
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(splash_interstitial);
            // Both onAdClosed and onAdFailedToLoad leave for the main screen, so the splash moves
            // on whether the ad is shown or never loads.
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    YRD_Help.loadInterstitial(getApplicationContext());
                    finish();
                    Intent myIntent = new Intent(YRD_SplashActivity2.this, YRD_MainActivity.class);
                    startActivity(myIntent);
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    YRD_Help.loadInterstitial(getApplicationContext());
                    finish();
                    Intent myIntent = new Intent(YRD_SplashActivity2.this, YRD_MainActivity.class);
                    startActivity(myIntent);
                }

                @Override
                public void onAdLoaded() {
                    interstitialAd.show();
                }
            });
            // The request comes from ConsentSDK, which is why next() builds the consent SDK before
            // this method runs.
            interstitialAd.loadAd(ConsentSDK.getAdRequest(YRD_SplashActivity2.this));
        } else {
            // With the splash interstitial off, the app-open ad path runs on a 9-second countdown;
            // see createTimer.
            createTimer(9);
        }
    }

    /**
     * Builds the shared ConsentSDK instance with the current pubid. It runs from next(), after
     * getOnlineIds has set pubid from the cache or the fetch, so a fetched publisher ID is the one
     * used.
     */
    private void initConsentSDK(Context context) {
        ConsentSDK.consentSDK = new ConsentSDK.Builder(this)
                .addCustomLogTag("CUSTOM_TAG") // Add custom tag to message logs
                .addPrivacyPolicy(getString(R.string.privacy))
                .addPublisherId(pubid)
                .build(); // Initializing consent
    }

    /**
     * Reads the "isDone" flag that setPref writes to "consentpreff". It is false on the first
     * launch, and true after any consent result has been received.
     */
    boolean isConsentDone() {
        SharedPreferences share = getSharedPreferences("consentpreff", MODE_PRIVATE);
        return share.getBoolean("isDone", false);
    }

    /**
     * Same as calling loadInterstitial directly.
     */
    private void goToMain() {
        loadInterstitial();
    }

    /**
     * True only when an active network exists and reports itself connected. Used to skip the
     * fetch, to gate the consent check and to cut the timer short when offline.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Records that the consent step has run, so next() skips checkConsent on later launches.
     * apply() writes to disk in the background.
     */
    void setPref() {
        SharedPreferences share = getSharedPreferences("consentpreff", MODE_PRIVATE);
        SharedPreferences.Editor editor = share.edit();
        editor.putBoolean("isDone", true);
        editor.apply();
    }


    /**
     * Loads ad IDs in two stages. First it copies the cached values from "bdcPref" into the static
     * fields. Then, when online, it fetches the remote config, overwrites the fields with any keys
     * present, saves everything and posts next(). Each path ends in exactly one next() call:
     * offline, request errors, HTTP errors, body read errors and success.
     */
    private void getOnlineIds() {

        // The editor is kept in a field so the OkHttp callback can write to the same "bdcPref"
        // file later.
        sharedPreferences = getSharedPreferences("bdcPref", Context.MODE_PRIVATE);
        myEdit = sharedPreferences.edit();

        // Each key falls back to "11" when nothing has been saved yet, such as on the first
        // launch.
        splash_interstitial = sharedPreferences.getString("splash_interstitial", "11");
        mainactivity_interstitial = sharedPreferences.getString("mainactivity_interstitial", "11");
        reface_list_interstitial = sharedPreferences.getString("reface_list_interstitial", "11");
        refacevideo_preview_interstitial = sharedPreferences.getString("refacevideo_preview_interstitial", "11");
        facemasklist_interstitial = sharedPreferences.getString("facemasklist_interstitial", "11");
        unityfinalresult_interstitial = sharedPreferences.getString("unityfinalresult_interstitial", "11");
        cropactivity_interstitial = sharedPreferences.getString("cropactivity_interstitial", "11");
        faceswapper_list_interstitial = sharedPreferences.getString("faceswapper_list_interstitial", "11");
        toonimagepreview_interstitial = sharedPreferences.getString("toonimagepreview_interstitial", "11");
        finalimagevideo_interstitial = sharedPreferences.getString("finalimagevideo_interstitial", "11");
        creationlist_interstitial = sharedPreferences.getString("creationlist_interstitial", "11");
        addcoins_interstitial = sharedPreferences.getString("addcoins_interstitial", "11");
        cameraactivity_interstitial = sharedPreferences.getString("cameraactivity_interstitial", "11");
        livefacemasklist_interstitial = sharedPreferences.getString("livefacemasklist_interstitial", "11");

        native_home = sharedPreferences.getString("native_home", "11");
        native_exit = sharedPreferences.getString("native_exit", "11");

        nativeid_toonresultimage = sharedPreferences.getString("nativeid_toonresultimage", "11");
        nativeid_addcoinsactivity = sharedPreferences.getString("nativeid_addcoinsactivity", "11");
        nativeid_refacevideopreview = sharedPreferences.getString("nativeid_refacevideopreview", "11");

        banner_creation = sharedPreferences.getString("banner_creation", "11");
        banner_imagevideopreview = sharedPreferences.getString("banner_imagevideopreview", "11");
        banner_applytooneffect = sharedPreferences.getString("banner_applytooneffect", "11");
        banner_camera = sharedPreferences.getString("banner_camera", "11");
        banner_faceswapper_list = sharedPreferences.getString("banner_faceswapper_list", "11");
        banner_refacelist = sharedPreferences.getString("banner_refacelist", "11");
        banner_facemasklist = sharedPreferences.getString("banner_facemasklist", "11");
        banner_spinwheel = sharedPreferences.getString("banner_spinwheel", "11");

        rewardads = sharedPreferences.getString("rewardads", "11");


        // Both booleans start from the values a successful fetch stored, or these defaults.
        appopen_fullscreen_on_splash = sharedPreferences.getBoolean("appopen_fullscreen_on_splash", false);
        fullscreen_on_exit = sharedPreferences.getBoolean("fullscreen_on_exit", true);
        // appopen and pubid are also saved after each successful fetch, so a later offline launch
        // still has them.
        appopen = sharedPreferences.getString("appopen", "11");
        pubid = sharedPreferences.getString("pubid", "11");

        // Offline launches use only the cached values and go straight to next().
        if (isNetworkAvailable()) {
            try {
                OkHttpClient client = new OkHttpClient();
                Request request = new Request.Builder()
                        .url("https://ads-config.example/com.galberio.livereface2.txt")
                        .build();

                // enqueue returns at once and the callbacks run on an OkHttp worker thread. That
                // is why every next() call in them is posted with runOnUiThread.
                client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(final Call call, IOException e) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                next();
                            }
                        });
                    }

                    @Override
                    public void onResponse(Call call, final Response response) throws IOException {
                        // For a non-2xx reply, next() is posted before the exception is thrown.
                        // The throw happens on the OkHttp thread, after the splash has already
                        // been told to continue.
                        if (!response.isSuccessful()) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    next();
                                }
                            });
                            response.close();
                            throw new IOException("Unexpected code " + response);
                        } else {
                            // Each response header is printed to standard output as "name: value".
                            Headers responseHeaders = response.headers();
                            for (int i = 0, size = responseHeaders.size(); i < size; i++) {
                                System.out.println(responseHeaders.name(i) + ": " + responseHeaders.value(i));
                            }
                            // response.body().string() can only be read once; the second trim()
                            // does nothing beyond the first. A connection that breaks meanwhile
                            // goes on as a failed fetch.
                            String body;
                            try {
                                body = response.body().string().trim();
                            } catch (IOException e) {
                                onFailure(call, e);
                                return;
                            }

                            // Entries are separated by '#', each one is "key$value"
                            String[] entries = body.split("#");
                            for (int i = 0; i < entries.length; i++) {
                                // Keys with no matching case are ignored. When a key appears
                                // twice, the later entry wins because the loop runs in order. The
                                // static fields are written here on the worker thread.
                                switch (entries[i].split("\\$")[0].trim()) {
                                    case "splash_interstitial":
                                        splash_interstitial = (entries[i].split("\\$")[1].trim());
                                        break;

                                    case "mainactivity_interstitial":
                                        mainactivity_interstitial = (entries[i].split("\\$")[1].trim());
                                        break;
                                    case "reface_list_interstitial":
                                        reface_list_interstitial = (entries[i].split("\\$")[1].trim());
                                        break;
                                    case "refacevideo_preview_interstitial":
                                        refacevideo_preview_interstitial = (entries[i].split("\\$")[1].trim());
                                        break;


                                    case "facemasklist_interstitial":
                                        facemasklist_interstitial = (entries[i].split("\\$")[1].trim());
                                        break;
                                    case "unityfinalresult_interstitial":
                                        unityfinalresult_interstitial = (entries[i].split("\\$")[1].trim());
                                        break;
                                    case "cropactivity_interstitial":
                                        cropactivity_interstitial = (entries[i].split("\\$")[1].trim());
                                        break;
                                    case "faceswapper_list_interstitial":
                                        faceswapper_list_interstitial = (entries[i].split("\\$")[1].trim());
                                        break;

                                    case "toonimagepreview_interstitial":
                                        toonimagepreview_interstitial = (entries[i].split("\\$")[1].trim());
                                        break;
                                    case "finalimagevideo_interstitial":
                                        finalimagevideo_interstitial = (entries[i].split("\\$")[1].trim());
                                        break;
                                    case "creationlist_interstitial":
                                        creationlist_interstitial = (entries[i].split("\\$")[1].trim());
                                        break;
                                    case "addcoins_interstitial":
                                        addcoins_interstitial = (entries[i].split("\\$")[1].trim());
                                        break;
                                    case "cameraactivity_interstitial":
                                        cameraactivity_interstitial = (entries[i].split("\\$")[1].trim());
                                        break;
                                    case "livefacemasklist_interstitial":
                                        livefacemasklist_interstitial = (entries[i].split("\\$")[1].trim());
                                        break;


                                    // The remote keys are nativeid_home and nativeid_exit, while
                                    // the preference keys used for these fields are native_home
                                    // and native_exit.
                                    case "nativeid_home":
                                        native_home = (entries[i].split("\\$")[1].trim());
                                        break;
                                    case "nativeid_exit":
                                        native_exit = (entries[i].split("\\$")[1].trim());
                                        break;


                                    case "nativeid_toonresultimage":
                                        nativeid_toonresultimage = (entries[i].split("\\$")[1].trim());
                                        break;
                                    case "nativeid_addcoinsactivity":
                                        nativeid_addcoinsactivity = (entries[i].split("\\$")[1].trim());
                                        break;
                                    case "nativeid_refacevideopreview":
                                        nativeid_refacevideopreview = (entries[i].split("\\$")[1].trim());
                                        break;

                                    case "banner_creation":
                                        banner_creation = (entries[i].split("\\$")[1].trim());
                                        break;

                                    case "banner_imagevideopreview":
                                        banner_imagevideopreview = (entries[i].split("\\$")[1].trim());
                                        break;
                                    case "banner_applytooneffect":
                                        banner_applytooneffect = (entries[i].split("\\$")[1].trim());
                                        break;
                                    case "banner_camera":
                                        banner_camera = (entries[i].split("\\$")[1].trim());
                                        break;

                                    case "banner_faceswapper_list":
                                        banner_faceswapper_list = (entries[i].split("\\$")[1].trim());
                                        break;
                                    case "banner_refacelist":
                                        banner_refacelist = (entries[i].split("\\$")[1].trim());
                                        break;
                                    case "banner_facemasklist":
                                        banner_facemasklist = (entries[i].split("\\$")[1].trim());
                                        break;
                                    case "banner_spinwheel":
                                        banner_spinwheel = (entries[i].split("\\$")[1].trim());
                                        break;

                                    // The value "0" turns this flag on and any other value turns
                                    // it off. For example, "fullscreen_on_exit$1" gives false.
                                    case "fullscreen_on_exit":
                                        if (entries[i].split("\\$")[1].trim().equalsIgnoreCase("0"))
                                            fullscreen_on_exit = true;
                                        else
                                            fullscreen_on_exit = false;
                                        break;

                                    // Same inverted rule: "0" enables the splash interstitial and
                                    // sets adlods to 0. Anything else disables it and sets adlods
                                    // to 1.
                                    case "appopen_fullscreen_on_splash":
                                        if (entries[i].split("\\$")[1].trim().equalsIgnoreCase("0")) {
                                            appopen_fullscreen_on_splash = true;
                                            adlods = 0;
                                        } else {
                                            appopen_fullscreen_on_splash = false;
                                            adlods = 1;
                                        }
                                        break;

                                    case "appopen":
                                        appopen = (entries[i].split("\\$")[1].trim());
                                        break;

                                    case "pubid":
                                        pubid = (entries[i].split("\\$")[1].trim());
                                        break;

                                    // The remote key is "reward", but the value goes into
                                    // rewardads and is saved as "rewardads". The constant named
                                    // reward is not touched.
                                    case "reward":
                                        rewardads = (entries[i].split("\\$")[1].trim());
                                        break;

                                }
                            }

                            // Every field is saved, including ones missing from this response.
                            // Those keep their cached values, so a partial config never clears
                            // earlier IDs.
                            myEdit.putString("splash_interstitial", splash_interstitial);
                            myEdit.putString("mainactivity_interstitial", mainactivity_interstitial);
                            myEdit.putString("reface_list_interstitial", reface_list_interstitial);
                            myEdit.putString("refacevideo_preview_interstitial", refacevideo_preview_interstitial);
                            myEdit.putString("facemasklist_interstitial", facemasklist_interstitial);
                            myEdit.putString("unityfinalresult_interstitial", unityfinalresult_interstitial);
                            myEdit.putString("cropactivity_interstitial", cropactivity_interstitial);
                            myEdit.putString("faceswapper_list_interstitial", faceswapper_list_interstitial);
                            myEdit.putString("toonimagepreview_interstitial", toonimagepreview_interstitial);
                            myEdit.putString("finalimagevideo_interstitial", finalimagevideo_interstitial);
                            myEdit.putString("creationlist_interstitial", creationlist_interstitial);
                            myEdit.putString("addcoins_interstitial", addcoins_interstitial);
                            myEdit.putString("cameraactivity_interstitial", cameraactivity_interstitial);
                            myEdit.putString("livefacemasklist_interstitial", livefacemasklist_interstitial);

                            myEdit.putString("native_home", native_home);
                            myEdit.putString("native_exit", native_exit);

                            myEdit.putString("nativeid_toonresultimage", nativeid_toonresultimage);
                            myEdit.putString("nativeid_addcoinsactivity", nativeid_addcoinsactivity);
                            myEdit.putString("nativeid_refacevideopreview", nativeid_refacevideopreview);

                            myEdit.putString("banner_creation", banner_creation);
                            myEdit.putString("banner_imagevideopreview", banner_imagevideopreview);
                            myEdit.putString("banner_applytooneffect", banner_applytooneffect);

                            myEdit.putString("banner_faceswapper_list", banner_faceswapper_list);
                            myEdit.putString("banner_camera", banner_camera);
                            myEdit.putString("banner_refacelist", banner_refacelist);
                            myEdit.putString("banner_facemasklist", banner_facemasklist);
                            myEdit.putString("banner_spinwheel", banner_spinwheel);
                            myEdit.putString("rewardads", rewardads);

                            myEdit.putString("appopen", appopen);
                            myEdit.putString("pubid", pubid);
                            myEdit.putBoolean("fullscreen_on_exit", fullscreen_on_exit);
                            myEdit.putBoolean("appopen_fullscreen_on_splash", appopen_fullscreen_on_splash);
                            // commit() writes synchronously. That is acceptable here because this
                            // runs on the OkHttp thread, and the values are on disk before next()
                            // is posted.
                            myEdit.commit();

                            // Posts next() to the main thread, because consent dialogs and ad
                            // loading need the UI thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    next();
                                }
                            });
                        }
                    }
                });
            } catch (Exception e) {
                // This catches only exceptions thrown while building or enqueueing the request on
                // the calling thread. Exceptions inside the callbacks happen later, on another
                // thread.
                next();
            }
        } else next();
    }

    /**
     * Runs once per splash, on the UI thread, after the ID fetch has finished or been skipped.
     */
    void next() {
        // Rebuilt on each call so the consent SDK uses whatever pubid getOnlineIds ended with.
        initConsentSDK(getApplicationContext());
        // The checks short-circuit from left to right, so once consent is done the network and EEA
        // checks are skipped. The dialog path is taken only for a first run, online, inside the
        // EEA.
        if (!isConsentDone() && isNetworkAvailable() && ConsentSDK.isUserLocationWithinEea(getApplicationContext())) {
            ConsentSDK.consentSDK.checkConsent(new ConsentSDK.ConsentCallback() {
                @Override
                public void onResult(boolean isGenerated) {
                    // Marks consent as done whatever isGenerated reports, then closes the SDK's
                    // dialog and continues to the ads.
                    setPref();
                    ConsentSDK.Builder.dialog.dismiss();
                    loadInterstitial();
                }
            });
        } else
            loadInterstitial();
    }

    /**
     * Counts down for the given number of seconds, ticking once per second, and leaves for the
     * main screen as soon as the app-open ad state allows. The tick checks only act once fewer
     * than 7 seconds remain. If none of them fires, onFinish makes a final attempt to show the ad.
     */
    private void createTimer(long seconds) {
        // Called as createTimer(9), which gives 9000 ms with a tick every 1000 ms.
        new CountDownTimer(seconds * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up to whole seconds. With 5400 ms left, 5400 / 1000 = 5 in integer
                // division, plus 1 gives 6, which passes the "< 7" checks below. The checks
                // therefore begin about three seconds after the timer starts.
                secondsRemaining = (millisUntilFinished / 1000) + 1;
                // The branches are tried in order: offline, ad load failed, then ad ready. While
                // an ad is still loading online, no branch matches and the timer keeps ticking.
                // Each exit calls cancel() so onFinish doesn't also run.
                if (secondsRemaining < 7 && !isNetworkAvailable()) {
                    YRD_Help.loadInterstitial(getApplicationContext());
                    finish();
                    Intent myIntent = new Intent(YRD_SplashActivity2.this, YRD_MainActivity.class);
                    startActivity(myIntent);
                    cancel();

                } else if (secondsRemaining < 7 && ((MyApplication) getApplication()).appOpenAdManager.isFailedLoadingAd()) {
                    fisttimesplash = false;
                    YRD_Help.loadInterstitial(getApplicationContext());
                    finish();
                    Intent myIntent = new Intent(YRD_SplashActivity2.this, YRD_MainActivity.class);
                    startActivity(myIntent);
                    cancel();
                } else if (secondsRemaining < 7 && ((MyApplication) getApplication()).appOpenAdManager.isAdAvailable()) {
                    fisttimesplash = false;
                    Application application = getApplication();
                    // The fallback for an application that isn't MyApplication clears
                    // MyApplication.needToShow and goes straight to the main screen without
                    // showing the ad.
                    if (!(application instanceof MyApplication)) {
                        MyApplication.needToShow = false;
                        YRD_Help.loadInterstitial(getApplicationContext());
                        finish();
                        Intent myIntent = new Intent(YRD_SplashActivity2.this, YRD_MainActivity.class);
                        startActivity(myIntent);
                        cancel();
                        return;
                    }

                    ((MyApplication) application).showAdIfAvailable(
                            YRD_SplashActivity2.this,
                            new MyApplication.OnShowAdCompleteListener() {
                                @Override
                                public void onShowAdComplete() {
                                    fisttimesplash = false;
                                    YRD_Help.loadInterstitial(getApplicationContext());
                                    finish();
                                    Intent myIntent = new Intent(YRD_SplashActivity2.this, YRD_MainActivity.class);
                                    startActivity(myIntent);
                                }
                            });

                    // Stops further ticks and prevents onFinish, which would otherwise try to show
                    // the ad a second time.
                    cancel();
                }

            }

            @Override
            public void onFinish() {
                // Reached only when no tick branch cancelled the timer, for example when the
                // app-open ad was still loading after the full 9 seconds.
                secondsRemaining = 0;
                // One last try at showing the app-open ad. The main screen is started from the
                // completion listener, so leaving the splash on this path depends on MyApplication
                // calling it.
                Application application = getApplication();
                if (!(application instanceof MyApplication)) {
                    fisttimesplash = false;
                    YRD_Help.loadInterstitial(getApplicationContext());
                    finish();
                    Intent myIntent = new Intent(YRD_SplashActivity2.this, YRD_MainActivity.class);
                    startActivity(myIntent);
                    return;
                }

                ((MyApplication) application).showAdIfAvailable(
                        YRD_SplashActivity2.this,
                        new MyApplication.OnShowAdCompleteListener() {
                            @Override
                            public void onShowAdComplete() {
                                YRD_Help.loadInterstitial(getApplicationContext());
                                finish();
                                Intent myIntent = new Intent(YRD_SplashActivity2.this, YRD_MainActivity.class);
                                startActivity(myIntent);
                            }
                        });

            }
        }.start();
    }

    @Override
    public void onBackPressed() {
        // Back on the splash ends the whole process with System.exit(0) instead of just finishing
        // the activity, so any pending fetch or timer goes with it.
        System.exit(0);
    }
}
