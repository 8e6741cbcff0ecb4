/*
 * Plays the video at YRD_Util_New.slidevideopath in a VideoView that starts by itself once
 * prepared, with a play/pause button, a native ad and an interstitial around it. The swap button
 * pauses the video and may show the interstitial first. It then sends a message to the Unity scene
 * chosen by YRD_Util_New.openscene and finishes. Back returns to YRD_Theme_List2. onCreate loads
 * the native ad once. onResume builds a new interstitial each time YRD_SplashActivity2.adlods is
 * 1, so the swap handler's ad path only runs after onResume has created one. Static helpers format
 * times and start media scans.
 */
package com.galberio.livereface;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.ayoubfletcher.consentsdk.ConsentSDK;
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
import com.unity3d.player.UnityPlayer;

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

public class YRD_PreviewActivity extends Activity {

    public static final String MyPREFERENCES = "MyPrefs";
    private static final int REQUEST_RATE_APP = 99;
    ImageView back, ShareVideo, btnDeleteVideo;
    /**
     * Starts true because onPrepared begins playback without a tap. The play button, completion
     * listener, swap handler and back handler all read or flip it to choose between start and
     * pause.
     */
    boolean isPlay = true;
    int duration = 0;
    SeekBar seekVideo;
    TextView tvStartVideo, tvEndVideo;
    VideoView vv;
    ImageView btnPlayVideo;
    SharedPreferences sharedpreferences;
    SharedPreferences.Editor editor;
    PopupWindow pwindow;
    InterstitialAd interstitialAd;
    LinearLayout bottomBar;

    RelativeLayout rrtop;
    private Animation animbottomShow, animbottomHide, animtopShow, animtopHide;
    Boolean animcomplete = true;
    /**
     * A main-thread handler that runnable and the completion listener use to drop pending
     * callbacks.
     */
    Handler handler = new Handler();

    public boolean initialLayoutComplete = false;

    ProgressDialog pd = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initNativeAdvanceAds, since that method looks up the ad
        // views by id.
        setContentView(R.layout.preview_activity);
        vv = (VideoView) findViewById(R.id.vv);

        initNativeAdvanceAds();


        btnDeleteVideo = (ImageView) findViewById(R.id.btnDeleteVideo);

        bottomBar = (LinearLayout) findViewById(R.id.r222);
        rrtop = (RelativeLayout) findViewById(R.id.rrtop);

        ImageView swap = (ImageView) findViewById(R.id.swap);
        swap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Pausing first keeps the video from playing on under the interstitial or while
                // the activity closes.
                if (isPlay) {
                    vv.pause();
                }
                // There are three outcomes: ads off, ads on with no interstitial loaded, or an ad
                // shown. In the first two, the Unity message and finish happen at once. In the
                // third, they wait for onAdClosed, so this activity stays under the ad until the
                // user closes it. interstitialAd is used only when adlods is 1, the same condition
                // under which onResume creates it.
                if (YRD_SplashActivity2.adlods == 1) {
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                // openscene picks the Unity target. 2 calls
                                // OnVideoCaptureFaceMaskExampleButtonClick on "Quad", 0 calls
                                // fromandroid1 on "Main Camera", and 3 or any other value calls
                                // fromandroid1 on "Quad". Every branch finishes the activity after
                                // sending.
                                if (YRD_Util_New.openscene == 2) {

                                    UnityPlayer.UnitySendMessage("Quad", "OnVideoCaptureFaceMaskExampleButtonClick", "");
                                    finish();
                                } else if (YRD_Util_New.openscene == 0) {

                                    UnityPlayer.UnitySendMessage("Main Camera", "fromandroid1", "");
                                    finish();
                                } else if (YRD_Util_New.openscene == 3) {

                                    UnityPlayer.UnitySendMessage("Quad", "fromandroid1", "");
                                    finish();
                                } else {
                                    UnityPlayer.UnitySendMessage("Quad", "fromandroid1", "");
                                    finish();

                                }


                                // Cleared once the ad is closed, so the shared static flag no
                                // longer reports an interstitial on screen.
                                YRD_SplashActivity2.interstitialloaded = false;
                            }


                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                super.onAdFailedToLoad(loadAdError);
                                YRD_SplashActivity2.interstitialloaded = false;
                            }
                        });
                        // Set just before show, so code reading the static flag sees an
                        // interstitial as up; the listener above resets it when the ad closes or
                        // fails to load.
                        YRD_SplashActivity2.interstitialloaded = true;
                        interstitialAd.show();

                    } else {
                        // The same scene dispatch as in onAdClosed, run immediately because no ad
                        // is ready.
                        if (YRD_Util_New.openscene == 2) {

                            UnityPlayer.UnitySendMessage("Quad", "OnVideoCaptureFaceMaskExampleButtonClick", "");
                            finish();
                        } else if (YRD_Util_New.openscene == 0) {

                            UnityPlayer.UnitySendMessage("Main Camera", "fromandroid1", "");
                            finish();
                        } else if (YRD_Util_New.openscene == 3) {

                            UnityPlayer.UnitySendMessage("Quad", "fromandroid1", "");
                            finish();
                        } else {
                            UnityPlayer.UnitySendMessage("Quad", "fromandroid1", "");
                            finish();

                        }
                    }


                } else {
                    // Ads are disabled here, so the same scene dispatch runs without touching
                    // interstitialAd.
                    if (YRD_Util_New.openscene == 2) {

                        UnityPlayer.UnitySendMessage("Quad", "OnVideoCaptureFaceMaskExampleButtonClick", "");
                        finish();
                    } else if (YRD_Util_New.openscene == 0) {

                        UnityPlayer.UnitySendMessage("Main Camera", "fromandroid1", "");
                        finish();
                    } else if (YRD_Util_New.openscene == 3) {

                        UnityPlayer.UnitySendMessage("Quad", "fromandroid1", "");
                        finish();
                    } else {
                        UnityPlayer.UnitySendMessage("Quad", "fromandroid1", "");
                        finish();

                    }
                }

            }
        });

        back = (ImageView) findViewById(R.id.cancel);
        YRD_HelperResizer.setHeightWidthAsWidth(this, back, 100, 100);
        YRD_HelperResizer.setHeightWidthAsWidth(this, findViewById(R.id.play_btn2), 200, 200);
        YRD_HelperResizer.setHeightWidth(this, swap, 499, 165);
        YRD_HelperResizer.setHeightWidth(this, vv, 998, 912);


        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        btnPlayVideo = (ImageView) findViewById(R.id.play_btn2);
        btnPlayVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The button is hidden on every tap and reappears only in onCompletion.
                btnPlayVideo.setVisibility(View.GONE);
                if (!isPlay) {
                    vv.start();
                    vv.setVisibility(View.VISIBLE);
                    btnPlayVideo.setImageResource(R.drawable.pause);

                } else {
                    vv.pause();
                    btnPlayVideo.setImageResource(R.drawable.play_icon);
                }
                // Flipped after acting, so isPlay describes the state the video is now in.
                isPlay = !isPlay;
            }
        });
        RelativeLayout rlmain = (RelativeLayout) findViewById(R.id.rlmain);
        // Setting a click listener makes the layout clickable, so taps on its empty area are
        // consumed there instead of reaching views behind it.
        rlmain.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        vv.setVideoPath(YRD_Util_New.slidevideopath);
        vv.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Toast.makeText(getApplicationContext(), "File Not Supported this Media Player ", Toast.LENGTH_SHORT).show();
                // Returning true marks the error as handled, so MediaPlayer does not go on to call
                // the completion listener; the user sees only the toast.
                return true;
            }
        });
        vv.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {

                // This runs once the file is ready and starts playback on its own, which matches
                // isPlay's initial value of true.
                btnPlayVideo.setVisibility(View.GONE);
                vv.start();
                vv.setVisibility(View.VISIBLE);
                btnPlayVideo.setImageResource(R.drawable.pause);
            }
        });
        vv.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                // Showing the play icon and setting isPlay to false makes the next tap call start,
                // which replays the clip from the beginning after completion.
                btnPlayVideo.setImageResource(R.drawable.play_icon);
                btnPlayVideo.setVisibility(View.VISIBLE);
                handler.removeCallbacks(onEverySecond);
                isPlay = false;
            }
        });

    }


    /**
     * When it runs, it removes any further pending posts of itself from the handler; its check on
     * YRD_Util_New.vid does nothing.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            handler.removeCallbacks(runnable);
            if (YRD_Util_New.vid) {

            }

        }
    };

    /**
     * Sets seekVideo to the current position in milliseconds and shows that position as mm:ss. It
     * then reposts itself one second later while the video is still playing, so the loop stops by
     * itself after a pause or at the end of the clip.
     */
    private Runnable onEverySecond = new Runnable() {
        @Override
        public void run() {
            if (seekVideo != null) {
                seekVideo.setProgress(vv.getCurrentPosition());
                try {
                    // The label formats the progress plus 1 ms.
                    tvStartVideo.setText(YRD_PreviewActivity.formatTimeUnit(seekVideo.getProgress() + 1));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            if (vv.isPlaying()) {
                seekVideo.postDelayed(onEverySecond, 1000);
            }

        }
    };

    /**
     * Splits milliseconds into whole minutes and leftover seconds and drops the remaining
     * milliseconds. For example, 125000 ms gives 2 minutes and 125 - 120 = 5 seconds, so "02:05".
     * Minutes are not wrapped into hours, so 3700000 ms gives "61:40".
     */
    public static String formatTimeUnit(long timeInMilliseconds) throws ParseException {

        String time = String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(timeInMilliseconds), TimeUnit.MILLISECONDS.toSeconds(timeInMilliseconds) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(timeInMilliseconds)));
        return time;
    }


    // Media Scanner to refresh media database
    public static void fileScan(Context context) {
        try {
            // Below API 19 only the mount broadcast is sent. On 19 and above, where that
            // broadcast is the system's alone, the file at finalvideopath is scanned instead. Any
            // exception is printed and swallowed.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + YRD_Util_New.finalvideopath)));
            } else {
                // Passing null MIME types lets the scanner infer the type from the extension; the
                // completion callback is empty, so the scan result is not used.
                MediaScannerConnection.scanFile(context, new String[]{new File(YRD_Util_New.finalvideopath).getAbsolutePath()}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            public void onScanCompleted(String path, Uri uri) {
                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Pauses only when the flag says the video is playing, then opens YRD_Theme_List2.
        if (isPlay) {
            vv.pause();
        }
        Intent intent = new Intent(this, YRD_Theme_List2.class);
        // CLEAR_TOP brings back an existing YRD_Theme_List2 in the task and removes the activities
        // above it, instead of stacking another copy; finish then removes this screen as well.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }


    /**
     * Treats outputPath as a directory and always writes tmp.mp4 inside it, overwriting any file
     * of that name. The source is deleted only after both streams have closed without error, so a
     * failed copy leaves the original in place. Exceptions are logged and not rethrown.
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

            // Copies in 1 KB chunks. read returns -1 at end of file and may return fewer bytes
            // than the buffer holds, so only the bytes actually read are written.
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
     * On KitKat and above only the given file is scanned. Below that, the whole external storage
     * is announced as remounted and fileUri is not used.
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


    private FrameLayout flNativeAds;
    private UnifiedNativeAdView nativeAdView;
    private AdLoader adLoader;

    private List<UnifiedNativeAd> mNativeAds = new ArrayList<UnifiedNativeAd>();

    /**
     * The container stays invisible until an ad has been placed in it. Registering the asset views
     * tells the ad SDK which views hold the headline, body, action button, icon and media.
     */
    private void initNativeAdvanceAds() {

        flNativeAds = (FrameLayout) findViewById(R.id.flNativeAds);
        flNativeAds.setVisibility(View.INVISIBLE);

        nativeAdView = (UnifiedNativeAdView) findViewById(R.id.ad_view);
        nativeAdView.setMediaView((MediaView) nativeAdView.findViewById(R.id.ad_media));
        nativeAdView.setHeadlineView(nativeAdView.findViewById(R.id.ad_headline));
        nativeAdView.setBodyView(nativeAdView.findViewById(R.id.ad_body));
        nativeAdView.setCallToActionView(nativeAdView.findViewById(R.id.ad_call_to_action));
        nativeAdView.setIconView(nativeAdView.findViewById(R.id.ad_icon));
        loadNativeAds();
    }

    private void populateNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {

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
        // The icon is optional. Without one, the icon view is hidden but keeps its space, because
        // it uses INVISIBLE rather than GONE.
        NativeAd.Image icon = nativeAd.getIcon();
        if (icon == null) {
            adView.getIconView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    icon.getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }
        // setNativeAd is called after the text and icon are filled in, and it binds the ad to this
        // view.
        adView.setNativeAd(nativeAd);
    }


    private void loadNativeAds() {
        // Video ads start with sound on.
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(false).build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
        adLoader = new AdLoader.Builder(this, YRD_SplashActivity2.nativeid_refacevideopreview)
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    // OnUnifiedNativeAdLoadedListener implementation.

                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        // The ad is shown only when the loader has no other request in flight;
                        // with the single loadAd call below, the one result is shown as it
                        // arrives.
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
        // Starts the one native ad request; the listeners above run when it completes.
        adLoader.loadAd(ConsentSDK.getAdRequest(this));
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Each resume replaces the previous InterstitialAd with a new one, so coming back to this
        // screen loads a fresh ad for the next swap tap.
        if (YRD_SplashActivity2.adlods == 1) {
            loadInterstitial();
        }
    }

    private void loadInterstitial() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(YRD_SplashActivity2.refacevideo_preview_interstitial);
        interstitialAd.loadAd(ConsentSDK.getAdRequest(this));
    }

}
