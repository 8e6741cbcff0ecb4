/*
 * Decodes the image stored at a shared path and gives a width-scaled copy to a FatBooth view,
 * which reports through faceDetected whether it found a face. The start button runs the effect on
 * a background thread while a five-second progress animation plays. When the background work ends,
 * a further five-second delay passes before the result screen opens, behind an interstitial when
 * ads are enabled and one has loaded. A missing image, or no detected face, sends the user back to
 * the main screen. The banner is built once, on the first layout pass, so its adaptive width can
 * use the container's measured width.
 */
package com.galberio.livereface.Toonity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.galberio.livereface.R;
import com.galberio.livereface.Toonity.makemeold.FaceDetectionListener;
import com.galberio.livereface.Toonity.makemeold.FatBooth;
import com.galberio.livereface.YRD_Help;
import com.galberio.livereface.YRD_HelperResizer;
import com.galberio.livereface.YRD_MainActivity;
import com.galberio.livereface.YRD_SplashActivity2;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.material.card.MaterialCardView;

/**
 * Implements FaceDetectionListener so the FatBooth view can report its face-detection outcome back
 * to this screen.
 */
public class YRD_MakeMeOld_Activity extends AppCompatActivity implements FaceDetectionListener {

    RelativeLayout main;
    RelativeLayout fatlayout;
    RelativeLayout faceback;
    RelativeLayout processmainback;
    MaterialCardView photobacklay;
    ImageView frontface;
    ImageView start;
    ImageView back;
    LinearLayout topbar;

    FatBooth fatBooth;
    InterstitialAd interstitialAd;
    private FrameLayout adContainerView;
    private PublisherAdView admobadView;
    /**
     * onGlobalLayout fires on every layout pass, so this flag keeps the banner from being created
     * and added more than once.
     */
    private boolean initialLayoutComplete = false;
    ImageView temp;
    /**
     * Both dimensions come from the original decoded bitmap before scaling, and they are static so
     * other classes can read them.
     */
    public static int imageH;
    public static int imageW;
    ProgressBar progressbar;
    TextView processtxt;
    TextView progressfinaltxt;
    ImageView process_gif;
    ImageView processimage;
    Bitmap selectedimg;
    ImageView chooseanother;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_make_me_old);

        // init must run first because resize and the later code read the view fields it fills;
        // before it they are null.
        init();
        resize();
        // The interstitial is requested right away so it has all the processing time, two
        // five-second waits, to load before isLoaded is checked.
        loadInterstitial();

        adContainerView = findViewById(R.id.ad_view_container);
        ViewTreeObserver vto = adContainerView.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (!initialLayoutComplete) {
                            initialLayoutComplete = true;
                            loadBanner(getAdSize());
                        }
                    }
                });

        // BitmapFactory.decodeFile returns null when the file is absent or cannot be decoded,
        // which the next check handles.
        selectedimg = BitmapFactory.decodeFile(YRD_Help.path);
        Log.d("TAG", "onCreate: " + selectedimg);
        if (selectedimg == null) {
            onBackPressed();
            // Returning here keeps setviews from dereferencing the null bitmap.
            return;
        }
        setviews();
    }

    private void loadInterstitial() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(YRD_SplashActivity2.toonimagepreview_interstitial);
        interstitialAd.loadAd(ConsentSDK.getAdRequest(this));
    }


    private void init() {

        main = findViewById(R.id.main);
        fatlayout = findViewById(R.id.fatlayout);
        faceback = findViewById(R.id.faceback);
        processmainback = findViewById(R.id.processmainback);
        photobacklay = findViewById(R.id.photobacklay);
        topbar = findViewById(R.id.topbar);
        back = findViewById(R.id.back);
        frontface = findViewById(R.id.frontface);
        start = findViewById(R.id.start);
        temp = findViewById(R.id.temp);
        process_gif = findViewById(R.id.process_gif);
        processimage = findViewById(R.id.processimage);
        chooseanother = findViewById(R.id.chooseanother);
        progressbar = findViewById(R.id.progressbar);
        processtxt = findViewById(R.id.processtxt);
        progressfinaltxt = findViewById(R.id.progressfinaltxt);
    }

    private void resize() {
        YRD_HelperResizer.setHeightWidth(YRD_MakeMeOld_Activity.this, start, 499, 165);
        YRD_HelperResizer.setHeightWidth(YRD_MakeMeOld_Activity.this, findViewById(R.id.back), 100, 100);

        YRD_HelperResizer.setHeightWidth(YRD_MakeMeOld_Activity.this, process_gif, 500, 500);
        YRD_HelperResizer.setHeightWidthAsWidth(YRD_MakeMeOld_Activity.this, findViewById(R.id.process_gif_back), 967, 622);
        YRD_HelperResizer.setHeightWidthAsWidth(YRD_MakeMeOld_Activity.this, photobacklay, 400, 400);
        YRD_HelperResizer.setHeightWidth(YRD_MakeMeOld_Activity.this, processimage, 401, 385);
        YRD_HelperResizer.setHeightWidth(YRD_MakeMeOld_Activity.this, progressbar, 450, 15);
        YRD_HelperResizer.setHeightWidth(YRD_MakeMeOld_Activity.this, chooseanother, 535, 165);
    }

    public void setviews() {

        imageW=selectedimg.getWidth();
        imageH=selectedimg.getHeight();

        fatBooth = new FatBooth(this);
        // The FatBooth view is laid out as a square whose side is the stored screen width from the
        // main activity.
        fatBooth.setLayoutParams(new ViewGroup.LayoutParams(YRD_MainActivity.width, YRD_MainActivity.width));

        // The height keeps the source aspect ratio: for a width of 1080 and a 2000x3000 image,
        // 1080*3000 is 3,240,000, and dividing by 2000.0 gives 1620. The float divisor makes the
        // division fractional, and the cast truncates only at the end.
        fatBooth.setImage(Bitmap.createScaledBitmap(selectedimg, YRD_MainActivity.width, (int) (YRD_MainActivity.width * selectedimg.getHeight() / (selectedimg.getWidth() * 1.0f)), true));
        // faceDetected below is the callback this registration wires up.
        fatBooth.setFaceDetectionListener(this);

        // The view stays hidden until faceDetected reports a face.
        fatBooth.setVisibility(View.INVISIBLE);
        fatlayout.addView(fatBooth);
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // onPreExecute swaps to the processing screen on the main thread, then the effect
                // runs off it.
                new MyTask().execute();

                // The bar runs from 0 to its max over a fixed 5000 ms, whatever time the task
                // actually takes. ValueAnimator's default interpolator eases in and out, so
                // progress is not proportional to elapsed time.
                ValueAnimator anim = ValueAnimator.ofInt(0, progressbar.getMax());
                anim.setDuration(5000);
                anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // For ofInt, getAnimatedValue returns an Integer, which the cast unboxes.
                        progressbar.setProgress((int) animation.getAnimatedValue());
                    }
                });
                anim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                    }
                });
                anim.start();
            }
        });

        RotateAnimation anim1 = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim1.setInterpolator(new LinearInterpolator());
        anim1.setRepeatCount(Animation.INFINITE);
        anim1.setDuration(1000);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(getApplicationContext(), YRD_MainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * The View argument is ignored; this forwards to the same return-to-main path.
     */
    public void backpress(View v) {
        onBackPressed();
    }
    /**
     * As an inner class, the task reads the activity's views, bitmap and FatBooth directly.
     */
    public class MyTask extends AsyncTask<Void, Void, Void> {

        @Override
        public void onPreExecute() {
            // The editing layout is hidden and the processing layout shown before the background
            // work begins.
            main.setVisibility(View.GONE);
            processmainback.setVisibility(View.VISIBLE);
            Glide.with(getApplicationContext()).asGif().load(R.drawable.animation_gif).into(process_gif);
            Glide.with(getApplicationContext()).load(selectedimg)
                    .transform(new CenterCrop(), new RoundedCorners(23)).into(processimage);
            processtxt.setText("Result take some time please wait...");
        }

        @Override
        public Void doInBackground(Void... unused) {
            // This runs on the AsyncTask worker thread; the view is only redrawn later, in
            // onPostExecute.
            fatBooth.showFatEffectbackup();
            return (null);
        }

        @Override
        public void onPostExecute(Void unused) {
            // onPostExecute runs on the main thread, so the FatBooth view can safely be asked to
            // redraw here.
            fatBooth.invalidate();
            // The Handler binds to the current looper, the main thread here, and the runnable
            // fires 5000 ms later.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The user left with back meanwhile: nothing more opens.
                    if (isFinishing()) {
                        return;
                    }
                    // Only an adlods value of 1 enables the interstitial; any other value opens
                    // the result screen directly.
                    if (YRD_SplashActivity2.adlods==1) {
                        if (interstitialAd.isLoaded()) {
                            // The listener is attached just before show, so the result screen
                            // opens only after the user closes the ad.
                            interstitialAd.setAdListener(new AdListener() {
                                @Override
                                public void onAdClosed() {
                                    Intent resultIntent = new Intent(YRD_MakeMeOld_Activity.this, YRD_Result_Screen.class);
                                    // All three paths open the result screen with the same two
                                    // extras.
                                    resultIntent.putExtra("key", "old");
                                    resultIntent.putExtra("name", "result");
                                    startActivity(resultIntent);
                                    YRD_MakeMeOld_Activity.this.finish();
                                    // The shared flag goes back to false once the shown ad is
                                    // closed.
                                    YRD_SplashActivity2.interstitialloaded = false;
                                }

                                @Override
                                public void onAdFailedToLoad(LoadAdError loadAdError) {
                                    super.onAdFailedToLoad(loadAdError);
                                    YRD_SplashActivity2.interstitialloaded = false;
                                }
                            });
                            // The shared flag stays true while the interstitial is on screen.
                            YRD_SplashActivity2.interstitialloaded = true;

                            interstitialAd.show();
                        } else {
                            Intent resultIntent = new Intent(YRD_MakeMeOld_Activity.this, YRD_Result_Screen.class);
                            resultIntent.putExtra("key", "old");
                            resultIntent.putExtra("name", "result");
                            startActivity(resultIntent);
                            YRD_MakeMeOld_Activity.this.finish();
                        }
                    } else {
                        Intent resultIntent = new Intent(YRD_MakeMeOld_Activity.this, YRD_Result_Screen.class);
                        resultIntent.putExtra("key", "old");
                        resultIntent.putExtra("name", "result");
                        startActivity(resultIntent);
                        YRD_MakeMeOld_Activity.this.finish();
                    }
                }
            }, 5000);
        }
    }


    @Override
    public void faceDetected(Boolean faceFound) {

        // When a face is found, the placeholder image is hidden and the FatBooth view is revealed
        // in its place.
        if (faceFound) {
            frontface.setVisibility(View.INVISIBLE);
            fatBooth.setVisibility(View.VISIBLE);

        } else {
            // Without a face there is nothing to apply the effect to, so the user is told and sent
            // back to the main screen.
            Toast.makeText(getApplicationContext(), "No face Detected ,Please select another image", Toast.LENGTH_LONG).show();
            onBackPressed();
        }
    }

    private void loadBanner(AdSize adSize) {
        // The banner view is created here and takes its ad unit ID from a static field on the
        // splash activity.
        admobadView = new PublisherAdView(this);
        admobadView.setAdUnitId(YRD_SplashActivity2.banner_applytooneffect);
        // The view is added to the container before sizes are set and the ad request is made.
        adContainerView.addView(admobadView);
        admobadView.setAdSizes(adSize);
        PublisherAdRequest adRequest =
                new PublisherAdRequest.Builder().
                        addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                        .
                        build();
        admobadView.loadAd(adRequest);
    }

    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        // The container width is in pixels and is still 0 if layout has not yet measured it, hence
        // the fallback to the full screen width.
        float adWidthPixels = adContainerView.getWidth();

        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }
        // This converts pixels to dp. For example, 1080 px at a density of 2.75 gives 392.7, which
        // truncates to 392 dp.
        int adWidth = (int) (adWidthPixels / density);
        // Returns an adaptive banner size for the current orientation at that dp width.
        return AdSize.getCurrentOrientationBannerAdSizeWithWidth(this, adWidth);
    }
}
