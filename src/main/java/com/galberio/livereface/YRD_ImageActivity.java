/*
 * Shows one image whose path is held in the static YRD_Util_New.finalvideopath, lets the user
 * share or delete it, and routes leaving the screen through a rating popup or an interstitial ad.
 * PlayImage and PlayImage2 set that path and the vid and creation flags before starting the
 * activity, and onCreate reads them. With creation false, the path is moved under the app's
 * Screenshots folder and AsyncTaskRunner indexes the file, copies it to a timestamped PNG and only
 * then displays it. The preference keys "yes" and "rate" count back presses to decide when the
 * rating popup returns. Deletion tries a plain file delete first, then falls back to a system
 * consent request whose result re-enters onBackPressed through onActivityResult.
 */
package com.galberio.livereface;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;

import com.aurelhubert.simpleratingbar.SimpleRatingBar;
import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class YRD_ImageActivity extends Activity implements SeekBar.OnSeekBarChangeListener {
    public static final String MyPREFERENCES = "MyPrefs";
    SharedPreferences sharedpreferences;
    ImageView btnPlayVideo, btnDeleteVideo, im;
    boolean isPlay = true;

    RelativeLayout rrtop;

    int duration = 0;

    /**
     * Guards hidelay so that only one hide timer is pending at a time; it is reset when that timer
     * fires.
     */
    Boolean animcomplete = true;
    Handler handler = new Handler();
    ImageView ShareVideo;
    ImageView back;
    LinearLayout bottomBar;
    SharedPreferences.Editor editor;
    /**
     * Builds one ACTION_SEND carrying both a promotional text and the file itself, so the
     * receiving app decides which to use.
     */
    View.OnClickListener onclicksharevideo = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            File f = new File(YRD_Util_New.finalvideopath);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                String shareMessage = "Download " + getString(R.string.app_name) + " using this link and make beautiful video: https://play.google.com/store/apps/details?id=" + getPackageName();
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);

                // The authority must match a FileProvider declared for this app, or getUriForFile
                // throws IllegalArgumentException and the share never starts.
                Uri photoURI = FileProvider.getUriForFile(YRD_ImageActivity.this, "com.galberio.livereface.provider", f);

                shareIntent.setType("image/*");
                shareIntent.putExtra(Intent.EXTRA_STREAM, photoURI);

                startActivity(Intent.createChooser(shareIntent, "Share video using"));
            } else {
                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                String shareMessage = "Download " + getString(R.string.app_name) + " using this link and make beautiful video: https://play.google.com/store/apps/details?id=" + getPackageName();

                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                // Older releases still accept a raw file URI, so no provider is involved here.
                Uri fileUri = Uri.fromFile(f);
                sharingIntent.setType("image/*");
                sharingIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
                startActivity(Intent.createChooser(sharingIntent, "Share image using"));
            }
        }
    };
    ProgressDialog pd = null;
    InterstitialAd interstitialAd;
    PopupWindow pwindow;
    private SimpleRatingBar simpleRatingBar;
    private int rateStars;
    /**
     * Delete does not act directly; it opens the confirmation popup, whose OK button does the
     * work.
     */
    View.OnClickListener onclickdeletevideo = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            popup(v);
        }
    };
    private PublisherAdView admobadView;
    private FrameLayout adContainerView;
    private Animation animbottomShow;
    private Animation animtopShow;
    private Animation animbottomHide;
    private Animation animtopHide;
    /**
     * Request code for the store listing; onActivityResult checks only the result code, not this
     * value.
     */
    private static final int REQUEST_RATE_APP = 99;
    /**
     * Time of the last accepted tap on the rating popup's yes button, used to ignore repeats
     * within one second.
     */
    private long mLastClickTime = 0L;
    /**
     * Reused for each delete request; it is cleared before the single URI is added, so requests
     * never pile up.
     */
    List<Uri> uris = new ArrayList<>();

    /**
     * Posted 500 ms after a successful delete; it removes any other pending copy of itself before
     * checking vid.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            handler.removeCallbacks(runnable);

            if (YRD_Util_New.vid) {

            }

        }
    };

    private Runnable onEverySecond = new Runnable() {
        public void run() {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.yeard_image_activity);
        im = (ImageView) findViewById(R.id.im);

        String faceMaskDirPath = getExternalFilesDir("FaceMask").toString();

        // adlods == 1 turns ads on for this screen; the same flag later decides whether
        // onBackPressed tries to show the interstitial.
        if (YRD_SplashActivity2.adlods == 1) {
            loadInterstitial();

        }

        // Creation mode shows the file at its given path without scanning or copying it.
        if (YRD_Util_New.creation) {
            im.setImageURI(Uri.fromFile(new File(YRD_Util_New.finalvideopath)));

        } else {
            // Only the file name is kept and moved under the app-specific FaceMask/Screenshots
            // folder, except for scene 4, which keeps its path. For example "/a/b/x.png" splits
            // into parts ending in "x.png", giving "<FaceMask>/Screenshots/x.png".
            if (YRD_Util_New.openscene != 4) {
                File screenshotsDir = new File(faceMaskDirPath + File.separator + "Screenshots");

                String[] pathParts = YRD_Util_New.finalvideopath.split("/");

                YRD_Util_New.finalvideopath = screenshotsDir.getAbsolutePath() + File.separator + pathParts[pathParts.length - 1];

            }
            // The image is set in onPostExecute, so nothing is shown until scanning and copying
            // finish.
            new AsyncTaskRunner().execute();

        }
        // This call runs whatever adlods is, so interstitialAd is never null when onBackPressed
        // calls isLoaded.
        loadInterstitial();
        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        // One editor serves both ratePopup and onBackPressed; each change is committed at once.
        editor = sharedpreferences.edit();

        adContainerView = findViewById(R.id.ad_view_container);
        // A global layout listener fires on every layout pass; the flag limits the banner to one
        // load, made once the container's width is known.
        adContainerView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (!initialLayoutComplete) {
                            initialLayoutComplete = true;

                            // The width of ad_view_container is now available, so we can
                            // load the banner.
                            loadBanner(getAdSize());
                        }
                    }
                });

        btnDeleteVideo = (ImageView) findViewById(R.id.btnDeleteVideo);
        bottomBar = (LinearLayout) findViewById(R.id.r222);
        rrtop = (RelativeLayout) findViewById(R.id.rr);
        ShareVideo = (ImageView) findViewById(R.id.btnShareVideo);
        back = (ImageView) findViewById(R.id.btnBack);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();

            }
        });
        btnDeleteVideo.setOnClickListener(onclickdeletevideo);

        ShareVideo.setOnClickListener(onclicksharevideo);

        // Giving the root layout a click listener makes it clickable, so taps on empty areas are
        // absorbed there.
        this.<RelativeLayout>findViewById(R.id.rlmain).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                    }
                });

        resize();
    }

    private void resize() {
        // The three toolbar buttons get the same 100 by 100 values from YRD_HelperResizer.
        YRD_HelperResizer.setHeightWidthAsWidth(this, findViewById(R.id.btnBack), 100, 100);
        YRD_HelperResizer.setHeightWidthAsWidth(this, findViewById(R.id.btnShareVideo), 100, 100);
        YRD_HelperResizer.setHeightWidthAsWidth(this, findViewById(R.id.btnDeleteVideo), 100, 100);
    }

    /**
     * Minutes are the whole minutes and seconds the remainder. For example 125000 ms gives 2
     * minutes and 125 - 120 = 5 seconds, so "02:05". Minutes are not capped, so 3725000 ms gives
     * "62:05".
     */
    public static String formatTimeUnit(long millis) throws ParseException {
        long minutes = TimeUnit.MILLISECONDS.toMinutes(millis);
        long seconds = TimeUnit.MILLISECONDS.toSeconds(millis) -
                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis));
        return String.format("%02d:%02d", minutes, seconds);
    }

    /**
     * Asks the system to index the current finalvideopath; any exception is printed and ignored.
     */
    public static void fileScan(Context mContext) {
        try {
            // Before KitKat the mount broadcast is sent; KitKat and later, where that broadcast
            // is the system's alone, request a direct scan of the file.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + YRD_Util_New.finalvideopath)));
            } else {
                MediaScannerConnection.scanFile(mContext,
                        new String[]{new File(YRD_Util_New.finalvideopath).getAbsolutePath()},
                        null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            public void onScanCompleted(String path, Uri uri) {

                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Set once the first layout of the banner container has run, so loadBanner runs only once.
     */
    private boolean initialLayoutComplete = false;

    /**
     * Opens a full-screen rating popup under the back button. The star listener stores the choice
     * in rateStars: 4 or 5 stars open the store listing, 1 to 3 open a mail composer. Both set
     * "yes" and reset "rate" to 1 for the counter in onBackPressed. The no button leaves for the
     * main screen without touching the preferences.
     */
    public void ratePopup() {

        pwindow = new PopupWindow(this);
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.rateus_pop_up, null);
        pwindow.setContentView(layout);
        ImageView btnyes = layout.findViewById(R.id.btnYes);
        ImageView btnno = layout.findViewById(R.id.btnNo);
        RelativeLayout mainlayout = layout.findViewById(R.id.main);
        ConstraintLayout popupLayout = layout.findViewById(R.id.layoutPopUp);
        simpleRatingBar = layout.findViewById(R.id.rating_bar);
        simpleRatingBar.setRating(0);

        simpleRatingBar.setListener(new SimpleRatingBar.SimpleRatingBarListener() {
            @Override
            public void onValueChanged(int rating) {
                Log.d("Rate", "onValueChanged: " + rating);
                rateStars = rating;
            }
        });
        // Screen dimensions are refreshed before the sizes below are applied, so the popup matches
        // the current display.
        YRD_HelperResizer.getheightandwidth(getApplicationContext());

        YRD_HelperResizer.setHeightWidth(this, popupLayout, 906, 1183);
        YRD_HelperResizer.setHeightWidth(this, layout.findViewById(R.id.logo), 808, 425);
        YRD_HelperResizer.setHeightWidth(this, layout.findViewById(R.id.line), 784, 2);
        YRD_HelperResizer.setHeightWidth(this, layout.findViewById(R.id.rating_bar), 865, 140);
        YRD_HelperResizer.setHeightWidthAsWidth(this, btnyes, 377, 121);
        YRD_HelperResizer.setHeightWidthAsWidth(this, btnno, 377, 121);
        btnyes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Zero means no star has been picked; the popup stays open and only a toast
                // appears.
                if (rateStars == 0) {
                    Toast.makeText(getApplicationContext(), "Please give star", Toast.LENGTH_LONG).show();
                } else {
                    // Taps less than 1000 ms after the last accepted one are dropped, so one press
                    // cannot start the store or mail app twice.
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) return;
                    mLastClickTime = SystemClock.elapsedRealtime();
                    // is only executed if the difference is bigger then threshold
                    if (rateStars >= 4) {
                        Uri uri = Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName());
                        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                        startActivityForResult(goToMarket, REQUEST_RATE_APP);

                        // Storing "rate" as 1 means the next back press reads 1, stores 2 and goes
                        // straight to the main screen instead of showing this popup again.
                        editor.putBoolean("yes", true);
                        editor.putInt("rate", 1);
                        editor.commit();
                        pwindow.dismiss();

                    } else {
                        editor.putBoolean("yes", true);
                        editor.putInt("rate", 1);
                        editor.commit();
                        pwindow.dismiss();
                        try {
                            // ACTION_SENDTO with a bare "mailto:" limits handlers to mail apps,
                            // and setPackage narrows it to one package. If that package is
                            // missing, startActivity throws and the catch below takes over.
                            Intent emailIntent = new Intent(android.content.Intent.ACTION_SENDTO);
                            emailIntent.setType("text/plain");
                            emailIntent.setData(Uri.parse("mailto:"));
                            String[] to = {"feedback@studio.example"};

                            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, to);
                            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Response For the Face Swap In Videos Application");
                            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Thank you For your Response. If you have Any Suggestion then You may type below. \n");

                            //need this to prompts email client only
                            emailIntent.setPackage("com.google.android.gm");
                            startActivity(emailIntent);


                        } catch (android.content.ActivityNotFoundException ex) {
                            // Fallback: a plain VIEW of a mailto URI lets any installed mail
                            // handler open.
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setData(Uri.parse("mailto:feedback@studio.example"));
                            i.putExtra(Intent.EXTRA_SUBJECT, "your_subject");
                            i.putExtra(Intent.EXTRA_TEXT, "your_text");
                            startActivity(i);

                        }

                    }

                }

            }
        });
        btnno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Declining skips any preference update, so the counter keeps its current value.
                pwindow.dismiss();
                Intent i = new Intent(YRD_ImageActivity.this, YRD_MainActivity.class);
                startActivity(i);
                finish();
            }
        });
        pwindow.setFocusable(true);
        // Both dimensions match the parent, so the popup covers the whole window rather than
        // sizing to its content.
        pwindow.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        pwindow.showAsDropDown(findViewById(R.id.btnBack), 0, 0);
        // Touches consumed by a child such as a button never reach this listener; any other touch
        // on the outer layout dismisses the popup.
        mainlayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                pwindow.dismiss();
                return false;
            }
        });
    }

    /**
     * Leaving from an image shown through PlayImage (vid) goes through the rating counter; any
     * other case goes to the video player, possibly after an interstitial. exitads is set first on
     * every path.
     */
    @Override
    public void onBackPressed() {

        YRD_Util_New.exitads = true;
        if (YRD_Util_New.vid) {
            // Trace once "yes" is stored with "rate" 1: presses reading 1 to 5 store 2 to 6 and go
            // to the main screen. The press reading 6 stores 7, then resets it to 0, and also
            // leaves. The next press reads 0, stores 1 and shows the popup, so it returns every
            // seventh press.
            if (sharedpreferences.getBoolean("yes", false) == true) {
                int rate = sharedpreferences.getInt("rate", 0);

                editor.putInt("rate", rate + 1);
                editor.commit();
                if (rate > 5) {
                    editor.putInt("rate", 0);
                    editor.commit();
                }

                if (rate == 0) {
                    ratePopup();

                } else {

                    Intent i = new Intent(YRD_ImageActivity.this, YRD_MainActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                    this.finish();
                }
            } else {
                // Until the user has rated once, every back press shows the popup.
                ratePopup();

            }

        } else {


            if (YRD_SplashActivity2.adlods == 1) {
                if (interstitialAd.isLoaded()) {
                    // Navigation happens in onAdClosed, so the player opens only after the ad is
                    // dismissed.
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            Intent i = new Intent(YRD_ImageActivity.this, YRD_VideoPlayActivity.class);
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);
                            finish();
                            YRD_SplashActivity2.interstitialloaded = false;

                        }

                        // A load failure here only clears the shared flag and starts no
                        // navigation.
                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            super.onAdFailedToLoad(loadAdError);
                            YRD_SplashActivity2.interstitialloaded = false;

                        }
                    });

                    // Marks an interstitial as on screen for other screens; onAdClosed clears it.
                    YRD_SplashActivity2.interstitialloaded = true;
                    interstitialAd.show();

                } else {

                    // No ad is ready, so leave at once rather than wait for one.
                    Intent i = new Intent(YRD_ImageActivity.this, YRD_VideoPlayActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                    this.finish();
                }
            } else {

                Intent i = new Intent(YRD_ImageActivity.this, YRD_VideoPlayActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                this.finish();
            }

        }


    }

    /**
     * Copies inputPath into outputPath/tmp.mp4 in 1 KB chunks, creating the folder if needed. The
     * source is deleted only after the copy is flushed and closed. Because the target name is
     * fixed, a second move overwrites the first. Errors are logged and the source is kept.
     */
    private void moveFile(String inputPath, String outputPath) {

        InputStream in = null;
        OutputStream out = null;
        try {

            //create output directory if it doesn't exist
            File dir = new File(outputPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }


            in = new FileInputStream(inputPath);
            out = new FileOutputStream(outputPath + "/tmp.mp4");

            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            in = null;

            // write the output file
            out.flush();
            out.close();
            out = null;

            // delete the original file
            new File(inputPath).delete();


        } catch (FileNotFoundException fnfe1) {
            Log.e("tag", fnfe1.getMessage());
        } catch (Exception e) {
            Log.e("tag", e.getMessage());
        }

    }


    /**
     * Shows a blocking dialog while it triggers media scans of the current image in the
     * background. On the UI thread it then copies the image to a timestamped PNG and displays it.
     */
    private class AsyncTaskRunner extends AsyncTask<String, String, String> {

        private String resp;
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(YRD_ImageActivity.this,
                    "ProgressDialog",
                    "Wait for " + " seconds");
        }

        @Override
        protected String doInBackground(String... params) {

            // The scan runs asynchronously; this call returns at once and the callback only logs
            // the result.
            MediaScannerConnection.scanFile(YRD_ImageActivity.this,
                    new String[]{YRD_Util_New.finalvideopath}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                            Log.i("ExternalStorage", "Scanned " + path + ":");
                            Log.i("ExternalStorage", "-> uri=" + uri);
                        }
                    });

            Uri uri = Uri.parse(YRD_Util_New.finalvideopath);

            refreshAndroidGallery(uri);


            MediaScannerConnection.scanFile(YRD_ImageActivity.this, new String[]{
                    YRD_Util_New.finalvideopath}, null, null);


            // On KitKat and later only the UnitedVideos folder is broadcast for scanning; older
            // releases rebroadcast a mount of all external storage.
            File unitedVideosDir = new File(Environment.getExternalStorageDirectory(), "UnitedVideos");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Intent intent =
                        new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(Uri.fromFile(unitedVideosDir));
                sendBroadcast(intent);

            } else {
                Intent intent = new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory()));
                sendBroadcast(intent);

            }

            return resp;
        }


        @Override
        protected void onPostExecute(String result) {
            // The dialog is dismissed first so it never stays up, whatever happens after it.
            progressDialog.dismiss();

            MediaScannerConnection.scanFile(YRD_ImageActivity.this, new String[]{
                    YRD_Util_New.finalvideopath}, null, null);
            // File names have one-second resolution, so two copies made within the same second
            // share a name and the later overwrites the earlier.
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HH_mm_ss").format(new Date());
            String screenshotsDirPath = YRD_Help.createDirs(getApplicationContext(), YRD_Help.ROOT_DIR, "ScreenShots");
            String outputFilePath = screenshotsDirPath + File.separator + "sc_" + timeStamp + ".png";
            // Scene 4 gets no copy, matching onCreate, which also left that path unchanged.
            if (YRD_Util_New.openscene != 4) {
                copyFile(YRD_Util_New.finalvideopath, outputFilePath);
            }

            Uri uri = Uri.parse(YRD_Util_New.finalvideopath);

            refreshAndroidGallery(uri);
            // When the copy's scan completes, copyFile's callback repoints finalvideopath to the
            // PNG, so a later share or delete acts on the copy, not on the image set here.
            im.setImageURI(Uri.fromFile(new File(YRD_Util_New.finalvideopath)));
        }


    }

    /**
     * Shows the delete confirmation. OK deletes the file directly when it can, then rescans its
     * path and leaves through onBackPressed. Otherwise it looks up the MediaStore id and asks the
     * system for delete consent. If the file does not exist, OK does nothing and the popup stays
     * open.
     */
    public void popup(View v) {
        pwindow = new PopupWindow(this);
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.yeard_delete_pop_window, null);
        pwindow.setContentView(layout);

        RelativeLayout mainlayout = layout.findViewById(R.id.main);
        LinearLayout ll = layout.findViewById(R.id.popup);
        ImageView ok = layout.findViewById(R.id.ok);
        ImageView close = layout.findViewById(R.id.close);

        ImageView star = layout.findViewById(R.id.star);

        YRD_HelperResizer.setHeightWidth(getApplicationContext(), star, 95, 113);
        YRD_HelperResizer.setHeightWidth(getApplicationContext(), ll, 955, 600);

        pwindow.setFocusable(true);
        // Multiplying and dividing by 1920 leaves the full screen height unchanged.
        mainlayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDisplayMetrics().heightPixels * 1920 / 1920));
        // Sizes are scaled from a 1080 by 1920 reference. On a 720 by 1280 screen this gives 720 *
        // 290 / 1080 = 193 by 1280 * 120 / 1920 = 80 pixels. Both buttons share this one params
        // object.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 290 / 1080, getResources().getDisplayMetrics().heightPixels * 120 / 1920);

        params.addRule(RelativeLayout.CENTER_IN_PARENT);

        ok.setLayoutParams(params);
        close.setLayoutParams(params);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                File f = new File(YRD_Util_New.finalvideopath);

                if (f.exists()) {

                    if (f.delete()) {
                        pwindow.dismiss();
                        // delete file instance from media catalog

                        MediaScannerConnection.scanFile(YRD_ImageActivity.this, new String[]{
                                YRD_Util_New.finalvideopath}, null, null);

                        handler.postDelayed(runnable, 500);
                        onBackPressed();
                    } else {
                        pwindow.dismiss();
                        // An id of 0 comes back when no catalog row matches the path; it is still
                        // used to build the URI.
                        long id = getFilePathToMediaID(f.getAbsolutePath(), getApplicationContext());
                        Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.getContentUri("external"), id);

                        uris.clear();
                        uris.add(uri);
                        // The consent result arrives in onActivityResult, which leaves the screen
                        // unless the user cancelled.
                        requestDeletePermission(uris);
                    }
                }

            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pwindow.dismiss();
            }
        });
        pwindow.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        if (!pwindow.isShowing()) {
            pwindow.showAsDropDown(findViewById(R.id.viv), 0, 0);

        }
        // The listener returns false and does nothing, so touches pass through unchanged and leave
        // the popup open.
        mainlayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                return false;
            }
        });
    }

    /**
     * Copies inputPath to outputPath in 1 KB chunks and asks for a scan of the copy. When that
     * scan completes, the shared finalvideopath is repointed to the copy. Any failure is
     * swallowed: nothing is scanned and the path stays unchanged.
     */
    public void copyFile(String inputPath, final String outputPath) {

        InputStream in = null;
        OutputStream out = null;
        try {


            in = new FileInputStream(inputPath);
            out = new FileOutputStream(outputPath);

            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            in = null;

            // write the output file
            out.flush();
            out.close();
            out = null;


            MediaScannerConnection.scanFile(YRD_ImageActivity.this,
                    new String[]{outputPath}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                            Log.i("ExternalStorage", "Scanned " + path + ":");
                            Log.i("ExternalStorage", "-> uri=" + uri);
                            YRD_Util_New.finalvideopath = outputPath;
                        }
                    });

            // A scan broadcast is sent and a second direct scan without a callback is requested
            // for the same output.
            refreshAndroidGallery(Uri.parse(outputPath));
            MediaScannerConnection.scanFile(YRD_ImageActivity.this, new String[]{
                    outputPath}, null, null);


        } catch (Exception e) {

        }

    }

    /**
     * On KitKat and later only the given URI is broadcast for scanning; older releases rebroadcast
     * a mount of all external storage.
     */
    public void refreshAndroidGallery(Uri fileUri) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            mediaScanIntent.setData(fileUri);
            sendBroadcast(mediaScanIntent);
        } else {
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
        }
    }

    /**
     * This and PlayImage are identical apart from log order. The static fields must be set before
     * startActivity because onCreate reads them when the activity starts.
     */
    public static void PlayImage2(Activity context, String imagePath) {
        Log.d("path", imagePath);
        YRD_Util_New.vid = true;

        YRD_Util_New.creation = false;
        YRD_Util_New.finalvideopath = imagePath;
        context.startActivity(new Intent(context, YRD_ImageActivity.class));


    }

    public static void PlayImage(Activity context, String imagePath) {
        YRD_Util_New.vid = true;
        Log.d("path", imagePath);
        YRD_Util_New.creation = false;
        YRD_Util_New.finalvideopath = imagePath;
        context.startActivity(new Intent(context, YRD_ImageActivity.class));


    }

    /**
     * Shows both bars and the play button, then hides them 3.5 s later. Calls while a timer is
     * pending do nothing.
     */
    public void hidelay() {

        if (animcomplete) {
            bottomBar.setVisibility(View.VISIBLE);
            rrtop.setVisibility(View.VISIBLE);
            btnPlayVideo.setVisibility(View.VISIBLE);
            animcomplete = false;
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    animcomplete = true;

                    rrtop.setVisibility(View.GONE);
                    bottomBar.setVisibility(View.GONE);
                    btnPlayVideo.setVisibility(View.GONE);

                }
            }, 3500);
        }


    }


    /**
     * The seek bar callbacks are empty; no seek bar is attached in this file.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Each call replaces interstitialAd with a fresh object; the request comes from ConsentSDK, so
     * the user's consent choice applies to the ad.
     */
    private void loadInterstitial() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(YRD_SplashActivity2.finalimagevideo_interstitial);
        interstitialAd.loadAd(ConsentSDK.getAdRequest(this));
    }

    /**
     * The view is added to the container before its size is set and the request starts; the
     * request also registers one test device id.
     */
    private void loadBanner(AdSize adSizes) {
        admobadView = new PublisherAdView(this);
        admobadView.setAdUnitId(YRD_SplashActivity2.banner_imagevideopreview);
        adContainerView.addView(admobadView);
        admobadView.setAdSizes(adSizes);

        // Create an ad request.
        PublisherAdRequest adRequest =
                new PublisherAdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                        .build();


        // Start loading the ad in the background.
        admobadView.loadAd(adRequest);
    }

    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        // Dividing pixels by the screen density gives the width in dp.
        // For example, 1080 px at density 3.0 gives a 360 dp banner.
        float density = outMetrics.density;
        float adWidthPixels = adContainerView.getWidth();

        // If the ad hasn't been laid out, default to the full screen width.
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }

        // The width is truncated to whole dp, so 1080 px at density 2.625 gives 411.4, which
        // becomes 411, and an adaptive banner is chosen for the current orientation.
        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationBannerAdSizeWithWidth(this, adWidth);
    }

    /**
     * Looks up the Files catalog row whose DATA column equals the exact path. If several rows
     * match, the last one read wins; with no match or a null cursor the result is 0.
     */
    public long getFilePathToMediaID(String filePath, Context context) {
        long id = 0;
        ContentResolver cr = context.getContentResolver();
        Uri uri = MediaStore.Files.getContentUri("external");
        String selection = MediaStore.Files.FileColumns.DATA;
        String[] selectionArgs = {filePath};
        String[] projection = {MediaStore.Files.FileColumns._ID};
        Cursor cursor = cr.query(uri, projection, selection + "=?", selectionArgs, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                int idIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns._ID);
                id = Long.parseLong(cursor.getString(idIndex));
            }
            cursor.close();
        }

        return id;
    }

    /**
     * Only Android R and later get the consent dialog, with request code 1000; on older releases
     * nothing happens. A failure to launch it is ignored.
     */
    private void requestDeletePermission(List<Uri> uriList) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            PendingIntent pi = MediaStore.createDeleteRequest(getContentResolver(), uriList);
            try {
                startIntentSenderForResult(pi.getIntentSender(), 1000,
                        null, 0, 0, 0);
            } catch (IntentSender.SendIntentException ignored) {
            }
        }
    }

    /**
     * Any result other than cancel, for either the delete request or the store listing, leaves the
     * screen through onBackPressed.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_CANCELED){
            onBackPressed();
        }

    }
}
