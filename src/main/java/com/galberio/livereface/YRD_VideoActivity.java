/*
 * Plays the video stored at YRD_Util_New.finalvideopath with a seek bar, elapsed and total time
 * labels, a play/pause button, and share and delete actions. onCreate starts a background
 * media-scan task, loads ads when YRD_SplashActivity2.adlods is 1, wires the controls, and lets
 * the player start itself once prepared. While the video plays, the onEverySecond runnable moves
 * the seek bar and elapsed label once a second. The isPlay flag is shared by every control and
 * must match the player state. Back navigation reads YRD_Util_New.vid and stored preferences to
 * pick a rating popup, an interstitial ad, or a direct switch of screen; a delete that needs
 * system confirmation also returns through onActivityResult into that same back path.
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
import android.media.MediaPlayer;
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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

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
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class YRD_VideoActivity extends Activity implements SeekBar.OnSeekBarChangeListener {

    /**
     * Its max is set to the clip duration in onPrepared, so progress is the playback position in
     * milliseconds.
     */
    SeekBar seekVideo;
    VideoView vv;
    ImageView btnPlayVideo, btnDeleteVideo;
    TextView tvStartVideo, tvEndVideo;
    /**
     * Starts true because onPrepared starts playback by itself; every pause and resume path flips
     * it together with the button icon.
     */
    boolean isPlay = true;
    /**
     * Duration in milliseconds from the prepared MediaPlayer; it stays 0 until preparation
     * finishes.
     */
    int duration = 0;
    ImageView ShareVideo;
    private Animation animbottomShow;
    private Animation animbottomHide;
    public static boolean fromreface = false;
    LinearLayout bottomBar;
    private Animation animtopShow, animtopHide;
    RelativeLayout rrtop;
    /**
     * Guards hidelay so a second call inside its 3.5 second window does nothing.
     */
    Boolean animcomplete = true;
    PopupWindow pwindow;
    /**
     * Handler created with the activity on the main thread; it schedules onEverySecond and
     * runnable, so UI updates from them need no thread switch.
     */
    Handler handler = new Handler();
    private PublisherAdView admobadView;
    private FrameLayout adContainerView;
    /**
     * Set by the first global layout pass so the banner is built once, after the container has a
     * real width.
     */
    public boolean initialLayoutComplete = false;

    /**
     * Pauses playback and stops the progress ticks before the share chooser opens. The video goes
     * out as EXTRA_STREAM together with a text that carries a store link built from the package
     * name.
     */
    View.OnClickListener onclicksharevideo = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            if (vv != null && vv.isPlaying()) {
                vv.pause();
                btnPlayVideo.setImageResource(R.drawable.sc7_play_button);
                isPlay = false;
                handler.removeCallbacks(onEverySecond);
            }
            File f = new File(YRD_Util_New.finalvideopath);
            // From API 23 on, the file is shared as a FileProvider content URI; below that, a
            // plain file URI is used.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                String shareBodyText = "Download " + getString(R.string.app_name) + " using this link and make beautiful video: " + "https://play.google.com/store/apps/details?id=" + getPackageName();
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareBodyText);
                // getUriForFile throws IllegalArgumentException if the file lies outside the paths
                // configured for this provider authority.
                Uri photoURI = FileProvider.getUriForFile(YRD_VideoActivity.this, "com.galberio.livereface.provider", f);
                shareIntent.setType("video/*");
                shareIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
                startActivity(Intent.createChooser(shareIntent, "Share video using"));
            } else {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                String shareBodyText = "Download " + getString(R.string.app_name) + " using this link and make beautiful video: " + "https://play.google.com/store/apps/details?id=" + getPackageName();
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareBodyText);
                Uri uri = Uri.fromFile(f);
                shareIntent.setType("video/*");
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                startActivity(Intent.createChooser(shareIntent, "Share image using"));
            }
        }
    };

    ProgressDialog pd = null;

    /**
     * Pauses first so the video does not keep running behind the delete confirmation popup.
     */
    View.OnClickListener onclickdeletevideo = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            if (vv != null) {
                if (isPlay) {
                    vv.pause();
                    handler.removeCallbacks(onEverySecond);
                    btnPlayVideo.setImageResource(R.drawable.sc7_play_button);
                    isPlay = false;
                }
            }

            popup(view);
        }
    };
    ImageView back;

    private static final int REQUEST_RATE_APP = 99;
    SharedPreferences sharedpreferences;
    SharedPreferences.Editor editor;
    /**
     * Preferences file that holds the "yes" and "rate" keys read in onBackPressed and written in
     * ratePopup.
     */
    public static final String MyPREFERENCES = "MyPrefs";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.yeard_video_play_activity);

        vv = (VideoView) findViewById(R.id.vv);

        // Its onPreExecute shows a progress dialog straight away, so the dialog covers the screen
        // while the views below are wired.
        new AsyncTaskRunner().execute();

        // onBackPressed checks the same flag before it touches interstitialAd, so the field is
        // only used when this load ran.
        if(YRD_SplashActivity2.adlods==1){
            loadInterstitial();
        }

        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();

        adContainerView = findViewById(R.id.ad_view_container);
        // Waits for layout so getAdSize can read the container's measured width instead of 0.
        adContainerView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Check to ensure this is only called once per Activity.
                        if (!initialLayoutComplete) {
                            initialLayoutComplete = true;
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
            public void onClick(View view) {
                onBackPressed();
            }
        });
        btnDeleteVideo.setOnClickListener(onclickdeletevideo);
        ShareVideo.setOnClickListener(onclicksharevideo);

        btnPlayVideo = (ImageView) findViewById(R.id.play_btn2);

        btnPlayVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resumes from the seek bar position, which is already in milliseconds because the
                // bar's max equals the duration.
                if (!isPlay) {
                    vv.seekTo(seekVideo.getProgress());
                    vv.start();
                    vv.setVisibility(View.VISIBLE);
                    // The first tick runs one second later; onEverySecond schedules each later
                    // tick itself.
                    handler.postDelayed(onEverySecond, 1000);
                    btnPlayVideo.setImageResource(R.drawable.pause);
                } else {
                    vv.pause();
                    handler.removeCallbacks(onEverySecond);
                    btnPlayVideo.setImageResource(R.drawable.sc7_play_button);
                }
                // Flipped after either branch, so the flag now matches the icon that was just set.
                isPlay = !isPlay;
            }
        });

        seekVideo = (SeekBar) findViewById(R.id.sbVideo);
        seekVideo.setOnSeekBarChangeListener(this);

        tvStartVideo = (TextView) findViewById(R.id.tvStartVideo);
        tvEndVideo = (TextView) findViewById(R.id.tvEndVideo);

        RelativeLayout rlmain = (RelativeLayout) findViewById(R.id.rlmain);
        // An empty listener still makes the root view clickable, so taps on its empty areas are
        // consumed there.
        rlmain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        vv.setVideoPath(YRD_Util_New.finalvideopath);


        // Returning true marks the error as handled, so the player does not go on to call the
        // completion listener.
        vv.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Toast.makeText(getApplicationContext(), "File Not Supported this Media Player ", Toast.LENGTH_SHORT).show();
                return true;
            }
        });
        vv.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The seek bar max is set to the duration so that progress, seekTo and
                // getCurrentPosition all use the same millisecond scale.
                duration = mp.getDuration();
                seekVideo.setMax(duration);

                vv.seekTo(100);
                try {
                    tvEndVideo.setText(formatTimeUnit(duration));
                    // Playback starts at the seek bar's current progress, 0 on the first
                    // preparation, and isPlay is forced true to match.
                    vv.seekTo(seekVideo.getProgress());
                    vv.start();
                    isPlay = true;
                    vv.setVisibility(View.VISIBLE);
                    handler.postDelayed(onEverySecond, 1000);
                    btnPlayVideo.setImageResource(R.drawable.pause);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });

        // Rewinds to 0, shows the play icon and stops the ticks; with isPlay false, the next tap
        // on play starts again from the beginning.
        vv.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                seekVideo.setProgress(0);
                vv.seekTo(0);

                try {
                    tvStartVideo.setText(formatTimeUnit(seekVideo.getProgress()));
                    btnPlayVideo.setImageResource(R.drawable.sc7_play_button);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                handler.removeCallbacks(onEverySecond);
                isPlay = false;
            }
        });


        resize();
    }

    /**
     * Passes fixed size pairs to YRD_HelperResizer for the four buttons and the bottom bar, so the
     * layout follows the screen size.
     */
    private void resize() {
        YRD_HelperResizer.setHeightWidthAsWidth(YRD_VideoActivity.this, findViewById(R.id.play_btn2), 110, 110);
        YRD_HelperResizer.setHeightWidthAsWidth(YRD_VideoActivity.this, findViewById(R.id.btnBack), 100, 100);
        YRD_HelperResizer.setHeightWidthAsWidth(YRD_VideoActivity.this, findViewById(R.id.btnShareVideo), 100, 100);
        YRD_HelperResizer.setHeightWidthAsWidth(YRD_VideoActivity.this, findViewById(R.id.btnDeleteVideo), 100, 100);
        YRD_HelperResizer.setHeightWidth(YRD_VideoActivity.this, findViewById(R.id.r222), 1080, 182);

    }

    /**
     * Formats as mm:ss with no hour field. For example, 125000 ms gives 2 minutes and 125 - 120 =
     * 5 seconds, so "02:05". 3725000 ms gives "62:05", because minutes are not wrapped at 60.
     */
    public static String formatTimeUnit(long millis) throws ParseException {
        return String.format("%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(millis),
                TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
    }


    /**
     * The path is broadcast as mounted media before API 19 and, from API 19 on, where that
     * broadcast is the system's alone, passed to the media scanner. Exceptions are only printed.
     */
    public static void fileScan(Context context) {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + YRD_Util_New.finalvideopath)));
            } else {

                // The completion callback is empty, so the scan is started and not waited for.
                MediaScannerConnection.scanFile(context, new String[]{new File(YRD_Util_New.finalvideopath).getAbsolutePath()},
                        null, new MediaScannerConnection.OnScanCompletedListener() {
                            public void onScanCompleted(String path, Uri uri) {
                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posted 500 ms after a successful delete; all it does is remove any of its own posts still
     * waiting on handler.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {

            handler.removeCallbacks(runnable);
        }
    };

    @Override
    public void onBackPressed() {

        // These two shared flags are set before any branch below, so they change however the
        // screen is left.
        YRD_Util_New.exitads=true;
        YRD_Util_New.fromnotification=false;

         // Pauses only if playing; either way the video is paused after this.
         if (isPlay) {
            vv.pause();
            handler.removeCallbacks(onEverySecond);
            btnPlayVideo.setImageResource(R.drawable.sc7_play_button);
        }
        isPlay = false;

        // vid is set true by PlayVideo and PlayLiveVideo; when it is true, leaving goes through
        // the rating logic instead of the ad path.
        if (YRD_Util_New.vid) {
            // Once a rating choice is stored, "rate" counts visits. ratePopup stores 1; later
            // backs read 1 to 6 and go to the main screen. A read of 6 stores 7 and then resets to
            // 0, so the next back reads 0, stores 1 and shows the popup. The popup therefore
            // returns on every seventh back.
            if (sharedpreferences.getBoolean("yes",false)) {
                int rate= sharedpreferences.getInt("rate", 0);
                editor.putInt("rate", rate + 1);
                editor.commit();
                if(rate>5){
                    editor.putInt("rate", 0);
                    editor.commit();

                }
                if(rate==0) {
                    ratePopup();
                }
                else{
                    Intent intent = new Intent(this, YRD_MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }

            }
            else{
                // With no stored choice, the rating popup appears on every back from a vid
                // session.
                ratePopup();
            }
        } else {
            if(YRD_SplashActivity2.adlods==1){
                // If the ad is loaded, moving on waits for onAdClosed; otherwise the screen
                // changes at once below.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            Intent intent = new Intent(YRD_VideoActivity.this, YRD_VideoPlayActivity.class);
                            // CLEAR_TOP removes any activities above an existing
                            // YRD_VideoPlayActivity in the task, so going back does not pile up
                            // screens.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                    Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                            YRD_SplashActivity2.interstitialloaded = false;
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            super.onAdFailedToLoad(loadAdError);
                            YRD_SplashActivity2.interstitialloaded = false;
                        }
                    });
                    // Marks that an interstitial is on screen; it is cleared when the ad closes or
                    // fails to load.
                    YRD_SplashActivity2.interstitialloaded = true;
                    interstitialAd.show();
                } else {
                    Intent intent = new Intent(this, YRD_VideoPlayActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
            }
            else {
                Intent intent = new Intent(this, YRD_VideoPlayActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        }
    }


    /**
     * Copies inputFile to outputPath/tmp.mp4 in 1 KB chunks. FileOutputStream truncates, so an
     * existing tmp.mp4 there is overwritten. Any exception is logged and skips the delete of the
     * source, so the source is removed only after a full copy.
     */
    private void moveFile(String inputFile, String outputPath) {
        InputStream in = null;
        OutputStream out = null;
        try {
            //create output directory if it doesn't exist
            File dir = new File(outputPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            in = new FileInputStream(inputFile);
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
            new File(inputFile).delete();
        } catch (FileNotFoundException fnfe1) {
            Log.e("tag", fnfe1.getMessage());
        } catch (Exception e) {
            Log.e("tag", e.getMessage());
        }
    }


    /**
     * Delete confirmation popup. Sizes scale a 1080x1920 design to the screen with integer
     * division. For example, on 720x1280 the box is 720*955/1080 = 636 by 1280*600/1920 = 400 px,
     * and each button is 193 by 80 px.
     */
    public void popup(View view) {
        pwindow = new PopupWindow(this);
        View cv = getLayoutInflater().inflate(R.layout.yeard_delete_pop_window, null);
        pwindow.setContentView(cv);
        RelativeLayout main = (RelativeLayout) cv.findViewById(R.id.main);
        LinearLayout popup = (LinearLayout) cv.findViewById(R.id.popup);
        ImageView ok = (ImageView) cv.findViewById(R.id.ok);
        ImageView close = (ImageView) cv.findViewById(R.id.close);

        ImageView star = (ImageView) cv.findViewById(R.id.star);
        YRD_HelperResizer.setHeightWidth(getApplicationContext(),star,95,113);

        // Rounding is down, because the multiply comes before the integer divide.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(((getResources().getDisplayMetrics().widthPixels * 955) / 1080), ((getResources().getDisplayMetrics().heightPixels * 600) / 1920));
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        popup.setLayoutParams(params);

        pwindow.setFocusable(true);

        main.setLayoutParams(new LinearLayout.LayoutParams(((getResources().getDisplayMetrics().widthPixels * 1080) / 1080), ((getResources().getDisplayMetrics().heightPixels * 1920) / 1920)));
        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(((getResources().getDisplayMetrics().widthPixels * 290) / 1080), ((getResources().getDisplayMetrics().heightPixels * 120) / 1920));
        buttonParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        // Both buttons share one LayoutParams object, so they always get the same size and
        // centering rule.
        ok.setLayoutParams(buttonParams);
        close.setLayoutParams(buttonParams);

        ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // If the file is already gone, nothing happens and the popup stays open.
                File file = new File(YRD_Util_New.finalvideopath);
                if (file.exists()) {
                    if (file.delete()) {
                        pwindow.dismiss();
                        // Rescanning the deleted path lets the media store drop its entry before
                        // the screen is left.
                        MediaScannerConnection.scanFile(YRD_VideoActivity.this, new String[]{YRD_Util_New.finalvideopath}, null, null);
                        handler.postDelayed(runnable, 500);
                        onBackPressed();

                    } else {
                        // Direct delete failed: ask the system for permission via the media store
                        pwindow.dismiss();
                        // getFilePathToMediaID returns 0 when the media store has no row for the
                        // path, and the URI is then built with id 0.
                        long id = getFilePathToMediaID(file.getAbsolutePath(), getApplicationContext());
                        Uri uri = ContentUris.withAppendedId(
                                MediaStore.Video.Media.getContentUri("external"), id);

                        // The shared list is cleared so the request covers only this file.
                        uris.clear();
                        uris.add(uri);
                        requestDeletePermission(uris);
                    }
                }
            }
        });


        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pwindow.dismiss();
            }
        });
        pwindow.setWindowLayoutMode(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        if (!pwindow.isShowing()) {

            // Anchored below the video view with no offset; the MATCH_PARENT layout mode lets the
            // backdrop fill the window.
            pwindow.showAsDropDown(findViewById(R.id.vv), 0, 0);

        }
        // Returns false, so touches on the backdrop are not consumed and the popup is not
        // dismissed by them.
        main.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Seeks to where the thumb was released and shows that time. The label adds 1 ms, so a release
     * at 59999 shows "01:00".
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int progress = seekBar.getProgress();
        vv.seekTo(progress);
        try {
            tvStartVideo.setText(formatTimeUnit(progress + 1));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The player is always started, then paused again if it was paused before. The new
        // position is applied while the earlier paused state is kept.
        vv.start();
        if (!isPlay) {
            vv.pause();
            btnPlayVideo.setImageResource(R.drawable.sc7_play_button);
            isPlay = false;
        }

    }

    /**
     * Runs media scans for the finished video off the UI thread. A progress dialog is shown in
     * onPreExecute and dismissed in onPostExecute.
     */
    private class AsyncTaskRunner extends AsyncTask<String, String, String> {

        private String resp;
        ProgressDialog progressDialog;


        @Override
        protected String doInBackground(String... params) {

            // The scanner callback only logs the scanned path and the URI it was given.
            MediaScannerConnection.scanFile(YRD_VideoActivity.this,
                    new String[]{YRD_Util_New.finalvideopath}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                            Log.i("ExternalStorage", "Scanned " + path + ":");
                            Log.i("ExternalStorage", "-> uri=" + uri);
                        }
                    });
            // Uri.parse on a bare file path gives a URI with no scheme, and that URI is what goes
            // to the scan broadcast.
            Uri contentUri = Uri.parse(YRD_Util_New.finalvideopath);
            refreshAndroidGallery(contentUri);
            MediaScannerConnection.scanFile(YRD_VideoActivity.this, new String[]{YRD_Util_New.finalvideopath}, null, null);


            // Also asks for a scan of the UnitedVideos folder under the external storage root: by
            // scan-file broadcast from API 19, by media-mounted broadcast below that.
            File unitedVideosDir = new File(Environment.getExternalStorageDirectory(), "UnitedVideos");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                scanIntent.setData(Uri.fromFile(unitedVideosDir));
                sendBroadcast(scanIntent);
            } else {
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
            }
            return resp;
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the UI thread, so the dialog can be dismissed here; the scans are then
            // repeated from this thread.
            progressDialog.dismiss();
            MediaScannerConnection.scanFile(YRD_VideoActivity.this, new String[]{YRD_Util_New.finalvideopath}, null, null);
            Uri contentUri = Uri.parse(YRD_Util_New.finalvideopath);
            refreshAndroidGallery(contentUri);
        }


        @Override
        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(YRD_VideoActivity.this,
                    "ProgressDialog",
                    "Wait for  seconds");
        }
    }

    /**
     * Copies the player position into the seek bar and updates the elapsed label with the same +1
     * ms offset used in onStopTrackingTouch.
     */
    private Runnable onEverySecond = new Runnable() {
        @Override
        public void run() {
            if (seekVideo != null) {
                seekVideo.setProgress(vv.getCurrentPosition());

                try {
                    tvStartVideo.setText(formatTimeUnit(seekVideo.getProgress() + 1));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            // Later ticks are posted on the seek bar's own queue and continue only while the
            // player reports playing. The chain therefore ends by itself after a pause or
            // completion.
            if (vv.isPlaying()) {
                seekVideo.postDelayed(onEverySecond, 1000);
            }

        }
    };

    /**
     * From API 19, sends a scan-file broadcast for the given URI; below that, sends a
     * media-mounted broadcast for the whole external storage root instead.
     */
    public void refreshAndroidGallery(Uri fileUri) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Intent mediaScanIntent = new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            mediaScanIntent.setData(fileUri);
            this.sendBroadcast(mediaScanIntent);
        } else {
            this.sendBroadcast(new Intent(
                    Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://"
                    + Environment.getExternalStorageDirectory())));
        }
    }

    /**
     * Both entry points set vid true, which sends onBackPressed through the rating branch; they
     * differ only in fromreface.
     */
    public static void PlayVideo(Activity activity, String url) {
        fromreface = true;
        YRD_Util_New.vid = true;
        activity.startActivity(new Intent(activity, YRD_VideoActivity.class));
    }
    public static void PlayLiveVideo(Activity activity, String url) {
        fromreface = false;
        YRD_Util_New.vid = true;
        activity.startActivity(new Intent(activity, YRD_VideoActivity.class));
    }

    private long mLastClickTime = 0;

    /**
     * Shows both bars and the play button, then hides all three after 3.5 seconds. animcomplete
     * blocks new calls until the hide runs, so the timers never overlap.
     */
    public void hidelay() {
        if (animcomplete) {
            bottomBar.setVisibility(View.VISIBLE);
            rrtop.setVisibility(View.VISIBLE);
            btnPlayVideo.setVisibility(View.VISIBLE);
            animcomplete = false;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    animcomplete = true;
                    rrtop.setVisibility(View.GONE);
                    bottomBar.setVisibility(View.GONE);
                    btnPlayVideo.setVisibility(View.GONE);
                }
            }, 3500);
        }
    }

    private SimpleRatingBar simpleRatingBar;
    private int rateStars;

    /**
     * The rating popup reuses the pwindow field, so a delete popup and this one are never tracked
     * at the same time. rateStars is updated by the rating bar listener.
     */
    public void ratePopup() {
        pwindow = new PopupWindow(this);
        View cv = getLayoutInflater().inflate(R.layout.rateus_pop_up, null);
        pwindow.setContentView(cv);
        ImageView yes = (ImageView) cv.findViewById(R.id.btnYes);
        ImageView no = (ImageView) cv.findViewById(R.id.btnNo);
        RelativeLayout main = (RelativeLayout) cv.findViewById(R.id.main);
        ConstraintLayout popup = cv.findViewById(R.id.layoutPopUp);
        simpleRatingBar = cv.findViewById(R.id.rating_bar);
        simpleRatingBar.setRating(0);


        simpleRatingBar.setListener(new SimpleRatingBar.SimpleRatingBarListener() {
            @Override
            public void onValueChanged(int countSelected) {

                Log.d("Rate", "onValueChanged: " + countSelected);
                rateStars=countSelected;
            }
        });

        YRD_HelperResizer.getheightandwidth(getApplicationContext());
        YRD_HelperResizer.setHeightWidth(YRD_VideoActivity.this, popup, 906, 1183);
        YRD_HelperResizer.setHeightWidth(YRD_VideoActivity.this, cv.findViewById(R.id.logo), 808, 425);
        YRD_HelperResizer.setHeightWidth(YRD_VideoActivity.this, cv.findViewById(R.id.line), 784, 2);
        YRD_HelperResizer.setHeightWidth(YRD_VideoActivity.this, cv.findViewById(R.id.rating_bar), 865, 140);
        YRD_HelperResizer.setHeightWidthAsWidth(YRD_VideoActivity.this, yes, 377, 121);
        YRD_HelperResizer.setHeightWidthAsWidth(YRD_VideoActivity.this, no, 377, 121);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Zero stars means no choice was made, so the popup stays open with a hint.
                if (rateStars == 0) {
                    Toast.makeText(getApplicationContext(), "Please give star", Toast.LENGTH_LONG).show();
                } else {
                    // Taps within 1000 ms of the last accepted tap are ignored, which stops the
                    // store page or the mail screen from opening twice.
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                        return;
                    }
                    mLastClickTime = SystemClock.elapsedRealtime();

                    // Four or five stars open the store page. Its result code, REQUEST_RATE_APP,
                    // gets no handling in onActivityResult, which acts only on
                    // REQUEST_DELETE_PERMISSION.
                    if (rateStars >= 4) {
                        Uri uri = Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName());
                        Intent gotomarket = new Intent(Intent.ACTION_VIEW, uri);
                        startActivityForResult(gotomarket, REQUEST_RATE_APP);

                        // Both branches store "yes" and set rate to 1; onBackPressed uses these to
                        // space out the next popup.
                        editor.putBoolean("yes", true);
                        editor.putInt("rate",1);
                        editor.commit();
                        pwindow.dismiss();

                    } else {

                        editor.putBoolean("yes", true);
                        editor.putInt("rate",1);
                        editor.commit();
                        pwindow.dismiss();
                        try {
                            Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                            emailIntent.setType("text/plain");
                            emailIntent.setData(Uri.parse("mailto:"));

                            String to = "feedback@studio.example";
                            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{to});
                            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Response For the Face Swap In Videos Application");
                            emailIntent.putExtra(Intent.EXTRA_TEXT, "Thank you For your Response. If you have Any Suggestion then You may type below. \n");

                            // The mail intent is tied to one mail app package; if that app is
                            // missing, ActivityNotFoundException switches to a plain mailto VIEW
                            // intent.
                            emailIntent.setPackage("com.google.android.gm");
                            startActivity(emailIntent);

                        } catch (ActivityNotFoundException ex) {

                            Intent Email = new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:feedback@studio.example"));
                            Email.putExtra(Intent.EXTRA_SUBJECT, "your_subject");
                            Email.putExtra(Intent.EXTRA_TEXT, "your_text");
                            startActivity(Email);
                        }
                    }
                }
            }
        });

        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Goes to the main screen without clearing flags and finishes this activity; no
                // preferences are written, so the popup shows again on the next back.
                pwindow.dismiss();
                Intent intent = new Intent(YRD_VideoActivity.this, YRD_MainActivity.class);
                startActivity(intent);
                finish();

            }
        });


        pwindow.setFocusable(true);
        pwindow.setWindowLayoutMode(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        pwindow.showAsDropDown(findViewById(R.id.btnBack), 0, 0);

        // A touch that no child consumes reaches this listener, so tapping the backdrop closes the
        // popup without storing a choice.
        main.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                pwindow.dismiss();
                return false;
            }
        });
    }

    /**
     * Adds the view to the container and sets its size before loadAd, since the request needs a
     * size. The request registers one test device.
     */
    private void loadBanner(AdSize adSize) {
        admobadView = new PublisherAdView(this);
        admobadView.setAdUnitId(YRD_SplashActivity2.banner_imagevideopreview);
        admobadView.setBackgroundColor(getResources().getColor(android.R.color.holo_blue_light));

        adContainerView.addView(admobadView);
        admobadView.setAdSizes(adSize);

        PublisherAdRequest adRequest;
        adRequest = new PublisherAdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .build();
        admobadView.loadAd(adRequest);

    }

    /**
     * Turns the container width from pixels to dp. For example, 1080 px at density 2.75 gives 392
     * dp after truncation. If the container has not been measured yet, the full screen width is
     * used instead.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density = outMetrics.density;
        float adWidthPixels = adContainerView.getWidth();
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }
        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationBannerAdSizeWithWidth(this, adWidth);
    }

    InterstitialAd interstitialAd;

    /**
     * The ad request comes from ConsentSDK.getAdRequest, so the consent state decides the request
     * type.
     */
    private void loadInterstitial() {
        interstitialAd = new InterstitialAd( this);
        interstitialAd.setAdUnitId(YRD_SplashActivity2.finalimagevideo_interstitial);
        interstitialAd.loadAd(ConsentSDK.getAdRequest(this));
    }

    /**
     * Looks up the files table for a row whose DATA column equals the path. It returns the _ID of
     * the last matching row, or 0 if there is no match or the cursor is null.
     */
    public long getFilePathToMediaID(String filePath, Context context) {
        long id = 0;
        ContentResolver cr = context.getContentResolver();

        Uri uri = MediaStore.Files.getContentUri("external");
        String selection = MediaStore.Files.FileColumns.DATA + "=?";
        String[] selectionArgs = new String[]{filePath};

        String[] projection = new String[]{android.provider.MediaStore.Files.FileColumns._ID};

        Cursor cursor = cr.query(uri, projection, selection, selectionArgs, null);

        if (cursor != null) {
            while (cursor.moveToNext()) {
                id = Long.parseLong(cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns._ID)));
            }
            cursor.close();
        }
        return id;
    }

    private static final int REQUEST_DELETE_PERMISSION = 1000;
    List<Uri> uris = new ArrayList<>();

    /**
     * From API 30, asks the user through a system dialog to delete the given media URIs. On lower
     * levels no request is made. A SendIntentException is swallowed.
     */
    private void requestDeletePermission(List<Uri> uriList) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            PendingIntent pi = MediaStore.createDeleteRequest(getContentResolver(), uriList);
            try {
                startIntentSenderForResult(pi.getIntentSender(), REQUEST_DELETE_PERMISSION, null, 0, 0, 0);
            } catch (IntentSender.SendIntentException e) {
            }
        }
    }

    /**
     * For the delete request, both confirm and cancel lead to onBackPressed; other request codes
     * are only passed to super.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_DELETE_PERMISSION) {
            onBackPressed();
        }
    }


}
