/*
 * Runs a spin-the-wheel screen: each spin uses one of a stored number of spins, animates the wheel
 * image to a random angle, maps that angle to one of eight point strings, and credits the points
 * when the result dialog's OK button is tapped. The spin count (speenWheelDigitKey, default 3) and
 * a separate point total (myPoints) live in the MyPrefs preferences, while the coin balance shown
 * on screen comes from AppSharedPref. When spins reach zero, a dialog offers a rewarded video, and
 * a reward resets the count to 3. The activity also preloads that video in onCreate and adds an
 * adaptive banner after the first layout pass.
 */
package com.galberio.livereface.coin_management;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.galberio.livereface.R;
import com.galberio.livereface.Toonity.Utils.AppSharedPref;
import com.galberio.livereface.Toonity.YRD_AddCoins_Activity;
import com.galberio.livereface.YRD_HelperResizer;
import com.galberio.livereface.YRD_SplashActivity2;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.util.Random;

public class YRD_SpinWheelActivity extends AppCompatActivity {

    private PublisherAdView admobadView;
    private FrameLayout adContainerView;
    /**
     * Guards the banner load, because the global layout listener is never removed and also fires
     * on every later layout pass.
     */
    private boolean initialLayoutComplete = false;

    /**
     * Half of a 45-degree sector (22.5); eight sectors fill the wheel, and getSector's windows are
     * offset by this amount.
     */
    private static final double HALF_SECTOR = 45D / 2;
    private static final Random RANDOM = new Random();
    ImageView btnSpin, imgWheel;
    TextView txtWheel, txtspinleft, txtMyPoints;
    /**
     * Point values read by index in getSector and CalculatePoints and parsed with
     * Integer.parseInt, so "00" counts as 0.
     */
    String[] sectors = {"10", "75", "00", "105", "20", "00", "30", "00"};
    /**
     * Running total kept under the MyPrefs key myPoints, separate from the AppSharedPref coin
     * balance shown on screen.
     */
    int myPoints;
    int spinPoints = 0;
    SharedPreferences sharedPreferences;
    Dialog dialog;

    private RewardedVideoAd mRewardedVideoAd;
    /**
     * Remaining spins, written to MyPrefs under speenWheelDigitKey whenever spin or a reward
     * changes it.
     */
    int spinsLeft;
    /**
     * Bounds on the landing angle (degree minus 720): indexes 4 and 2 give 202..248, and indexes 0
     * and 1 give 292..338, both inclusive.
     */
    int[] degreeBounds = {292, 338, 248, 222, 202};
    /**
     * degree is the end angle of the last spin animation (0 before any spin), and degreeOld is
     * that value reduced modulo 360, used as the next start.
     */
    private int degree = 0, degreeOld = 0;
    /**
     * Sector string of the last finished spin; it is null until the first animation ends.
     */
    String spinNumber;
    /**
     * Set once a landing falls in a degreeBounds range; it is held only in memory, so it is false
     * again for each new activity instance.
     */
    boolean isBounded = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_spin_wheel);

        // ui binds the view fields that reSize and the rest of onCreate use, so it has to run
        // first.
        ui();
        reSize();
        // Preloads the rewarded video here so showRewardedVideoAd can often show it without
        // waiting.
        loadRewardedVideoAd();
        adContainerView = findViewById(R.id.ad_view_container);
        // The container's width is known only after layout, so the banner size is computed inside
        // this callback rather than straight away.
        adContainerView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Ensure we only load the banner ad after the initial layout is complete.
                        if (!initialLayoutComplete) {
                            initialLayoutComplete = true;
                            loadBanner(getAdSize());
                        }
                    }
                });


        sharedPreferences = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        myPoints = sharedPreferences.getInt("myPoints", 0);

        // Both coin views show the AppSharedPref balance; myPoints is loaded but never displayed.
        txtMyPoints.setText(new AppSharedPref(getApplicationContext()).getCOINS() + "");
        TextView coins = (TextView) findViewById(R.id.coins);
        coins.setText(new AppSharedPref(getApplicationContext()).getCOINS() + "");
        // A missing key, as on first use, yields 3 spins.
        spinsLeft = sharedPreferences.getInt("speenWheelDigitKey", 3);
        txtspinleft.setText("Spin Left: " + spinsLeft);

        // With no spins left, the offer dialog opens at once over the screen.
        if (spinsLeft <= 0) {
            showNoSpinsLeftDialog(YRD_SpinWheelActivity.this);
        }

        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Offsets the wheel by half a sector; view animations draw their angle on top of this
        // rotation property, so the offset stays during every spin.
        imgWheel.setRotation((float) (HALF_SECTOR * -1));
    }

    @Override
    public void onBackPressed() {
        // Back, from the key or from imgBack, always opens YRD_AddCoins_Activity and finishes this
        // one, whatever activity started it.
        startActivity(new Intent(YRD_SpinWheelActivity.this, YRD_AddCoins_Activity.class));
        finish();
    }

    private void reSize() {

        // As everywhere in this class, getheightandwidth is called before the setSize calls that
        // follow it.
        YRD_HelperResizer.getheightandwidth(this);
        YRD_HelperResizer.setHeightWidthAsWidth(this, (findViewById(R.id.imgBack)), 100, 100);
        YRD_HelperResizer.setHeightWidthAsWidth(this, (findViewById(R.id.coin_logo)), 100, 100);

        YRD_HelperResizer.setSize(findViewById(R.id.constraintLayout2), 533, 210);

        YRD_HelperResizer.setSize(findViewById(R.id.constraintLayout3), 1020, 1475);

        YRD_HelperResizer.setSize(findViewById(R.id.imageView2), 394, 118);

        YRD_HelperResizer.setSize(findViewById(R.id.imageView), 971, 200);

        YRD_HelperResizer.setSize(findViewById(R.id.imgWheel), 700, 700, true);
        YRD_HelperResizer.setSize(findViewById(R.id.wheel_pointer), 700, 700, true);
        YRD_HelperResizer.setSize(findViewById(R.id.layoutSpinNow), 686, 336);

        YRD_HelperResizer.setSize(findViewById(R.id.btnSpin), 626, 207);
        YRD_HelperResizer.setSize(findViewById(R.id.relativeLayout6), 971, 594);
        YRD_HelperResizer.setSize(findViewById(R.id.coin_square), 245, 88);

        YRD_HelperResizer.setHeight(1080);
        YRD_HelperResizer.setHeight(this,(findViewById(R.id.constraintLayout)), 664);

    }


    private void ui() {
        btnSpin = findViewById(R.id.btnSpin);
        imgWheel = findViewById(R.id.imgWheel);
        txtWheel = findViewById(R.id.txtWheel);
        txtMyPoints = findViewById(R.id.txtMyPoints);
        txtspinleft = findViewById(R.id.txtspinleft);

    }

    /**
     * Click handler for a spin; the View argument is not used.
     */
    public void spin(View view) {
        if (spinsLeft <= 0) {
            showNoSpinsLeftDialog(YRD_SpinWheelActivity.this);
        } else {
            // The button stays disabled until onAnimationEnd, so a second tap cannot start another
            // spin and take another count during the animation.
            btnSpin.setEnabled(false);
            spinsLeft--;
            txtspinleft.setText("Spin Left: " + spinsLeft);

            // The count is saved before the animation runs, so leaving mid-spin still uses up the
            // spin.
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("speenWheelDigitKey", spinsLeft);
            editor.apply();

            // Starts from where the previous animation left the wheel (fillAfter keeps it drawn
            // there), reduced to one turn; for example, a last degree of 850 gives 130. The first
            // spin starts from 0.
            degreeOld = degree % 360;


            // Two full turns plus 0..359 degrees, so degree - 720 equals degree % 360 and is the
            // landing angle.
            degree = RANDOM.nextInt(360) + 720;

            Log.d("DegreeBounds", "not: "+(degree-720));

            // After one landing in a bounded range, re-roll any further landing in those ranges
            if (isBounded){

                // Landing angles 202..248 mostly read as "105" in getSector; for example, 230
                // gives 360 - 230 = 130, which is in the 112.5..157.5 window.
                if(((degree - 720 ) >= degreeBounds[4]) && ((degree - 720) <= degreeBounds[2]))
                {
                    Log.d("DegreeBounds", "spin: "+(degree-720));
                    // The replacement lands in 0..199, below both bounded ranges, so the second
                    // check below cannot fire for it.
                    degree  = RANDOM.nextInt(200) + 720;
                    Log.d("DegreeBounds", "new Value: "+(degree-720));
                }


                // Landing angles 292..338 mostly read as "75"; for example, 300 gives 60, which is
                // in the 22.5..67.5 window.
                if(((degree - 720 ) >= degreeBounds[0]) && ((degree - 720) <= degreeBounds[1]))
                {
                    Log.d("DegreeBounds", "spin: "+(degree-720));
                    degree  = RANDOM.nextInt(200) + 720;
                    Log.d("DegreeBounds", "new value: "+(degree-720));
                }

            }


            // The flag is set from the final angle and is never cleared; re-rolled angles never
            // reach these ranges.
            if(((degree - 720 ) >= degreeBounds[4]) && ((degree - 720) <= degreeBounds[2]))
            {
                isBounded = true;
            }

            if(((degree - 720 ) >= degreeBounds[0]) && ((degree - 720) <= degreeBounds[1]))
            {
                isBounded = true;
            }


            // Pivots at the view's centre, 0.5 of its width and height.
            RotateAnimation rotateAnimation = new RotateAnimation(degreeOld, degree,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF,
                    0.5f);

            // Runs 3.6 seconds with deceleration, and fillAfter keeps the final angle drawn after
            // the animation ends.
            rotateAnimation.setDuration(3600);
            rotateAnimation.setFillAfter(true);
            rotateAnimation.setInterpolator(new DecelerateInterpolator());

            rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    //*****Start title text set null when wheel spin start****//
                    txtWheel.setText("");

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    btnSpin.setEnabled(true);
                    // degree % 360 is in 0..359, so the argument is 1..360; for example, degree
                    // 850 gives 130, then 230, which falls in the 202.5..247.5 window and returns
                    // sectors[5], "00".
                    spinNumber = getSector(360 - (degree % 360));
                    txtWheel.setText(spinNumber);

                    // The result is only shown here; coins are credited when the dialog's OK
                    // button is tapped.
                    ViewDialog resultDialog = new ViewDialog();
                    resultDialog.showDialog(YRD_SpinWheelActivity.this);
                }


                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            imgWheel.startAnimation(rotateAnimation);
        }
    }

    /**
     * Maps an angle of 1..360 to a sector string using 45-degree windows: the window for index i
     * runs from 22.5*(2i+1) to 22.5*(2i+3) and yields sectors[i+1].
     */
    private String getSector(int degrees) {

        int i = 0;
        String text = null;

        Log.d("spinDegree", degrees + "");

        do {

            double start = HALF_SECTOR * (2 * i + 1);
            double end = HALF_SECTOR * (2 * i + 3);

            Log.d("spinStart", start + "");
            Log.d("spinEnd", end + "");

            // The bounds are inclusive, but integer angles never equal a window edge, since every
            // edge is an odd multiple of 22.5.
            if (degrees >= start && degrees <= end) {
                // The last window, 337.5..382.5, wraps round to sectors[0]: i becomes -1 so i + 1
                // is 0, and the text now being set ends the loop.
                if ((i + 1) >= sectors.length) {
                    i = -1;
                }
                text = sectors[i + 1];
                Log.d("textSpin", text);
            }
            i++;
        } while (text == null && i < sectors.length);

        Log.d("spinText", text + "");
        // Angles 1..22 fall below the first window; they belong to the same wrapped sector as
        // 338..360, hence "10".
        if (text == null) {
            text = "10";
        }
        return text;
    }

    /**
     * Alternative spin handler: it neither uses nor changes spinsLeft or the button, and it scores
     * through CalculatePoints into myPoints only, not into the AppSharedPref coins.
     */
    public void spinWheel(View view) {

        // This local degree hides the field, so the angle saved by spin is left unchanged.
        final int degree = new Random().nextInt(360);
        // Always starts from 0 and adds two full turns; CalculatePoints receives only the 0..359
        // part.
        RotateAnimation rotateAnimation = new RotateAnimation(0, degree + 720,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);

        rotateAnimation.setDuration(3600);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setInterpolator(new DecelerateInterpolator());
        rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                CalculatePoints(degree);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        imgWheel.startAnimation(rotateAnimation);
    }

    /**
     * Scores in 45-degree windows, one a sector, each taking its lower bound, so the eight
     * windows cover 0..359.
     */
    private void CalculatePoints(int degree) {

        int i = 0;
        String sector = null;
        // These windows start at 0 with no half-sector offset; for example, 100 falls in 90..134
        // at index 2 and gives "00".
        int start = 0, end = 45;
        do {
            if (degree >= start && degree < end) {
                sector = sectors[i];
            }
            start += 45;
            end += 45;
            i++;
        } while (sector == null && i < sectors.length);

        txtWheel.setText(sector);


        SharedPreferences.Editor editor = sharedPreferences.edit();

        // sector is set for every input in 0..359, since the windows cover that range, and
        // parseInt("00") gives 0.
        spinPoints = Integer.parseInt(sector);
        myPoints += spinPoints;
        editor.putInt("myPoints", myPoints);
        editor.apply();

    }

    /**
     * Non-cancelable offer shown when spins run out; one button closes it, and the other starts
     * the rewarded video path and then closes it.
     */
    public void showNoSpinsLeftDialog(final Activity activity) {
        final Dialog dialog = new Dialog(activity, R.style.NewDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.no_card_dialog);

        ImageView txtPopup = dialog.findViewById(R.id.txtpopup);

        ImageView btnNoThx = dialog.findViewById(R.id.btnNoThx);
        ImageView btnMore = dialog.findViewById(R.id.btnMore);

        ImageView imgPopup = dialog.findViewById(R.id.imgpopup);

        ConstraintLayout popFrame = dialog.findViewById(R.id.popup_frame);
        YRD_HelperResizer.getheightandwidth(activity);

        YRD_HelperResizer.setSize(imgPopup, 273, 288);
        YRD_HelperResizer.setSize(popFrame, 906, 816);

        YRD_HelperResizer.setSize(btnMore, 377, 121);
        YRD_HelperResizer.setSize(btnNoThx, 377, 121);
        YRD_HelperResizer.setSize(txtPopup, 686, 150);

        btnNoThx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        btnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The offer closes right after this call, while any ad loading continues behind
                // the separate loading dialog.
                showRewardedVideoAd();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * An inner class, so it can read and write the activity's fields such as spinNumber, myPoints
     * and the text views.
     */
    public class ViewDialog {

        public void showDialog(final Activity activity) {

            final Dialog dialog = new Dialog(activity, R.style.NewDialog);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.popcard_congrets);

            ImageView imgPopup = dialog.findViewById(R.id.imgpopup);
            TextView txtPopup = dialog.findViewById(R.id.txtpopup);
            final ImageView btnOk = dialog.findViewById(R.id.btnOk);
            final ImageView popText = dialog.findViewById(R.id.pop_text);


            YRD_HelperResizer.getheightandwidth(activity);
            YRD_HelperResizer.setSize(imgPopup, 408, 408, true);

            YRD_HelperResizer.setSize(popText, 568, 113);
            YRD_HelperResizer.setSize(btnOk, 456, 121);
            YRD_HelperResizer.setSize((dialog.findViewById(R.id.popFrame)), 906, 968);

            // These texts are set before spinNumber is normalised below.
            txtWheel.setText(spinNumber);//Set image and messages
            txtPopup.setText(spinNumber);

            Log.d("spinNumber", spinNumber + "");
            //try to catch any error on spinber
            try {
                // The equals check covers the literal text "null" and the catch covers a null
                // field; both become "0", so the parseInt calls here and in the OK handler get
                // digits.
                if (spinNumber.equals("null"))
                    spinNumber = "0";
            }catch (NullPointerException exc){
                spinNumber = "0";
            }
            // "00" also parses to 0, so zero-point sectors get the OK image and the s26_popup
            // background, and others get the add image and s27_popup.
            if (Integer.parseInt(spinNumber) == 0)
            {
                btnOk.setImageResource(R.drawable.effect_ok);
                ConstraintLayout popFrame;
                popFrame = (ConstraintLayout) dialog.findViewById(R.id.popFrame);
                popFrame.setBackgroundResource(R.drawable.s26_popup);
            }
            else {
                btnOk.setImageResource(R.drawable.effect_add_btn);
                ConstraintLayout popFrame;
                popFrame = (ConstraintLayout) dialog.findViewById(R.id.popFrame);
                popFrame.setBackgroundResource(R.drawable.s27_popup);
            }

            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Credits both totals; for example, a balance of 50 and spinNumber "75" gives
                    // 125 coins, and myPoints in MyPrefs grows by 75.
                    AppSharedPref pref = new AppSharedPref(getApplicationContext());
                    pref.setCOINS(pref.getCOINS() + Integer.parseInt(spinNumber));
                    myPoints = myPoints + Integer.parseInt(spinNumber);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putInt("myPoints", myPoints);
                    editor.apply();
                    txtMyPoints.setText(pref.getCOINS() + "");
                    txtspinleft.setText("Spin Left: " + spinsLeft);
                    TextView coins = (TextView) findViewById(R.id.coins);
                    coins.setText(new AppSharedPref(getApplicationContext()).getCOINS() + "");


                    dialog.dismiss();
                    // Once the result of the last spin is accepted, the offer for more spins
                    // follows.
                    if (spinsLeft <= 0) {
                        showNoSpinsLeftDialog(YRD_SpinWheelActivity.this);
                    }
                }
            });

            dialog.show();

        }
    }

    /**
     * Confirmation shown after a reward; the message text is fixed and the only button closes the
     * dialog.
     */
    public void showCongratsDialog(final Activity activity) {
        final Dialog dialog = new Dialog(activity, R.style.NewDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.cogrets_dialog);

        ImageView btnOk = dialog.findViewById(R.id.btnOk);
        final TextView popText = dialog.findViewById(R.id.pop_text);

        ImageView imgPopup = dialog.findViewById(R.id.imgpopup);

        ConstraintLayout popFrame = dialog.findViewById(R.id.popFrame);
        TextView txtPopup = dialog.findViewById(R.id.txtpopup);

        txtPopup.setText("You Get More 3 Spin");//Set image and messages

        YRD_HelperResizer.getheightandwidth(activity);

        YRD_HelperResizer.setSize(popFrame, 719, 764);
        YRD_HelperResizer.setSize(imgPopup, 578, 306);
        YRD_HelperResizer.setSize(btnOk, 456, 121);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /*** Start Google Admob Rewarded Video Ad **/



    public void showRewardedVideoAd() {
        // If the ad preloaded by loadRewardedVideoAd is ready, it is shown at once and that
        // method's listener handles the reward.
        if (mRewardedVideoAd.isLoaded())
            mRewardedVideoAd.show();
        else {
            // Otherwise a loading dialog opens first; it fills the dialog field that the listener
            // below dismisses, so it has to exist before loadAd is called.
            adsDialog(YRD_SpinWheelActivity.this);
            // A fresh instance and listener are set up for this on-demand load.
            mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
            mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                @Override
                public void onRewardedVideoAdLoaded() {
                    // Calling again now finds the ad loaded and shows it, then the loading dialog
                    // is closed.
                    showRewardedVideoAd();
                    dialog.dismiss();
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
                    Toast.makeText(YRD_SpinWheelActivity.this, "onRewarded", Toast.LENGTH_SHORT).show();
                    SharedPreferences pref = getSharedPreferences("MyPrefs", MODE_PRIVATE);

                    SharedPreferences.Editor editor = pref.edit();
                    // The count is set to 3, not increased, then read back into spinsLeft and the
                    // label.
                    editor.putInt("speenWheelDigitKey", 3);
                    editor.apply();
                    spinsLeft = pref.getInt("speenWheelDigitKey", 0);
                    txtspinleft.setText("Spin Left: " + spinsLeft);

                    showCongratsDialog(YRD_SpinWheelActivity.this);


                }

                @Override
                public void onRewardedVideoAdLeftApplication() {

                }

                @Override
                public void onRewardedVideoAdFailedToLoad(int errorCode) {
                    // On failure the loading dialog closes and a toast asks the user to try again;
                    // no spins are granted.
                    dialog.dismiss();
                    Toast.makeText(YRD_SpinWheelActivity.this, "Fail to load ad! \n Try Again", Toast.LENGTH_SHORT).show();

                }

                @Override
                public void onRewardedVideoCompleted() {

                }
            });
            // loadAd takes its ad unit from YRD_SplashActivity2.rewardads; the callbacks above
            // follow asynchronously.
            mRewardedVideoAd.loadAd(YRD_SplashActivity2.rewardads, new AdRequest.Builder().build());
        }

    }

    /**
     * Preload started from onCreate; it handles a reward the same way as the on-demand listener,
     * but a failed load only shows a toast, since no loading dialog is open.
     */
    void loadRewardedVideoAd() {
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
                SharedPreferences pref = getSharedPreferences("MyPrefs", MODE_PRIVATE);

                SharedPreferences.Editor editor = pref.edit();
                editor.putInt("speenWheelDigitKey", 3);
                editor.apply();
                spinsLeft = pref.getInt("speenWheelDigitKey", 0);
                txtspinleft.setText("Spin Left: " + spinsLeft);
                showCongratsDialog(YRD_SpinWheelActivity.this);
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {

            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {
                Toast.makeText(YRD_SpinWheelActivity.this, "Fail to load ad! \n Try Again", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onRewardedVideoCompleted() {

            }
        });
        mRewardedVideoAd.loadAd(YRD_SplashActivity2.rewardads, new AdRequest.Builder().build());
    }


    /*** End Google Admob Rewarded Video Ad ***/

    public void adsDialog(final Activity activity) {
        // Stored in the dialog field rather than a local, so the listener in showRewardedVideoAd
        // can dismiss it; the user cannot cancel it.
        dialog = new Dialog(activity, R.style.NewDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.ads_dialog);

        final TextView popText = dialog.findViewById(R.id.pop_text);

        ImageView imgPopup = dialog.findViewById(R.id.imgpopup);

        ConstraintLayout popFrame = dialog.findViewById(R.id.popFrame);
        TextView txtPopup = dialog.findViewById(R.id.txtpopup);

        // Glide loads the raw resource R.raw.ads into the popup image.
        Glide.with(this).load(R.raw.ads).into(imgPopup);

        YRD_HelperResizer.getheightandwidth(activity);

        YRD_HelperResizer.setSize(popFrame, 906, 488);
        YRD_HelperResizer.setSize(imgPopup, 200, 200);

        dialog.show();
    }
    /**
     * Called once, after layout, with the adaptive size from getAdSize; the view is added to the
     * container before its size is set and the request is made.
     */
    private void loadBanner(AdSize adSize) {
        admobadView = new PublisherAdView(this);
        admobadView.setAdUnitId(YRD_SplashActivity2.banner_spinwheel);

        adContainerView.addView(admobadView);

        admobadView.setAdSizes(adSize);
        // The request registers one device for test ads.
        PublisherAdRequest request = new PublisherAdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .build();
        admobadView.loadAd(request);
    }

    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;
        // Pixels are converted to dp by dividing by density; for example, a 1080-pixel container
        // at density 3.0 gives a 360 dp adaptive banner.
        float adWidthPixels = adContainerView.getWidth();

        // If the ad hasn't been laid out, default to the full screen width
        if (adWidthPixels == 0) {
            adWidthPixels = (float) outMetrics.widthPixels;
        }

        int adWidth = (int) (adWidthPixels / density);

        return AdSize.getCurrentOrientationBannerAdSizeWithWidth(this,
                adWidth);
    }
}
