/*
 * Lets the user send one chosen photo to a remote cartoon-style filter service and shows upload
 * progress until the converted picture comes back. onCreate maps the filter name in
 * YRD_Help.toonityname to an endpoint path in the static type and loads the photo at
 * YRD_Help.path. When no key is cached yet, it also reads one from Firebase into
 * YRD_MainActivity.key. Tapping apply runs processinit and then sendDataToServer; progress arrives
 * through onProgressUpdate, and a good response is decoded into the static result bitmap before
 * YRD_Result_Screen opens, sometimes after an interstitial ad. The choose-another popup takes a
 * new photo from the camera or the gallery, and resultfound and startfiltering are shared by the
 * upload callbacks, the delayed hint and onBackPressed.
 */
package com.galberio.livereface.Toonity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.galberio.livereface.R;
import com.galberio.livereface.YRD_Help;
import com.galberio.livereface.YRD_HelperResizer;
import com.galberio.livereface.YRD_MainActivity;
import com.galberio.livereface.YRD_SplashActivity2;
import com.galberio.livereface.YRD_Util_New;
import com.galberio.livereface.camera.CameraActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.material.card.MaterialCardView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Receives upload progress through UploadCallbacks because sendDataToServer passes this activity
 * as the callback to YRD_ProgressRequestBody.
 */
public class YRD_Apply_Toonify_Activity extends AppCompatActivity implements YRD_ProgressRequestBody.UploadCallbacks {

    ImageView userimage, applyfilter, process_gif;
    RelativeLayout processmainback;
    RelativeLayout imagebacklay;
    MaterialCardView photobacklay;
    ConstraintLayout conMainback;
    ImageView processimage;
    RelativeLayout filtermainlay;
    ProgressBar progressbar;
    /**
     * Decoded cartoon bitmap, set in onResponse just before YRD_Result_Screen is started; being
     * static, it outlives this activity, which finishes right after starting that screen.
     */
    public static Bitmap result;
    FirebaseDatabase firebaseDatabase;
    DatabaseReference databaseReference;
    ValueEventListener valueEventListener;
    /**
     * False while a request is in flight; the delayed runnable from checkresultfound reads it to
     * decide whether the waiting hint is still needed.
     */
    boolean resultfound = false;
    /**
     * True from sendDataToServer until onResponse or onFailure runs; onBackPressed refuses to
     * leave while it is set.
     */
    boolean startfiltering = false;
    /**
     * Request code for the gallery pick, matched in onActivityResult; it shares the value 12 with
     * REQUEST_CAMERA_PERMISSION, but the two arrive through different callbacks.
     */
    public static final int IMAGEPICFORTOONI = 12;
    TextView processtxt, progressfinaltxt;
    ImageView chooseanother;
    File selectedimg;
    PopupWindow pwindow;
    private static final int REQUEST_CAMERA_PERMISSION = 12;
    /**
     * The global layout listener fires on every layout pass, so this flag limits banner creation
     * to the first pass.
     */
    private boolean initialLayoutComplete = false;
    private PublisherAdView admobadView;
    InterstitialAd interstitialAd;

    private FrameLayout adContainerView;


    /**
     * Static and replaced on each checkresultfound call; the response callbacks clear its pending
     * messages so the hint cannot overwrite the screen after a result.
     */
    public static Handler handler = new Handler();


    /**
     * Path segment, with a query string for some filters, passed to uploaddata; being static, it
     * keeps its earlier value, or null at first, when toonityname matches none of the names in
     * onCreate.
     */
    public static String type = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_toonify);
        startfiltering = false;
        init();
        resize();
        // The interstitial is requested early so it may be ready when a result arrives; onResponse
        // shows it only if isLoaded reports true.
        loadInterstitial();


        adContainerView = findViewById(R.id.ad_view_container);
        // The banner waits for the first layout pass because getAdSize reads the container width,
        // which is still 0 before layout.
        adContainerView
                .getViewTreeObserver()
                .addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                if (!initialLayoutComplete) {
                                    initialLayoutComplete = true;
                                    loadBanner(getAdSize());
                                }
                            }
                        });


        // The key is fetched only when none is cached; getdata fills it asynchronously, so a
        // request sent before the data arrives uses whatever YRD_MainActivity.key holds at that
        // moment.
        if (YRD_MainActivity.key == null) {
            firebaseDatabase = FirebaseDatabase.getInstance();
            databaseReference = firebaseDatabase.getReference();
            getdata();
        }

        // Each filter name picks an endpoint. For example, "zombie" becomes
        // "zombify?proceed_without_face=false&return_aligned=false", while "emoji" becomes plain
        // "emojify".
        if (YRD_Help.toonityname.equals("toonifyhd")) {
            type = "toonifyhd?proceed_without_face=false&return_aligned=false";
        } else if (YRD_Help.toonityname.equals("toonifyplus")) {
            type = "toonifyplus";
        } else if (YRD_Help.toonityname.equals("toonify")) {
            type = "toonify";
        } else if (YRD_Help.toonityname.equals("emoji")) {
            type = "emojify";
        } else if (YRD_Help.toonityname.equals("caricature")) {
            type = "caricature";
        } else if (YRD_Help.toonityname.equals("zombie")) {
            type = "zombify?proceed_without_face=false&return_aligned=false";
        } else if (YRD_Help.toonityname.equals("halloween")) {
            type = "halloweenify";
        } else if (YRD_Help.toonityname.equals("comic")) {
            type = "comic?proceed_without_face=false&return_aligned=false";
        }

        // With no photo path, the screen opens directly in its error state: the top bar is hidden
        // and only the choose-another button remains, so the user must pick a picture through
        // popup.
        if (YRD_Help.path == null) {
            Glide.with(getApplicationContext()).asGif().load(R.drawable.animation_gif).into(process_gif);
            processmainback.setVisibility(View.VISIBLE);
            filtermainlay.setVisibility(View.GONE);
            processtxt.setVisibility(View.GONE);
            progressbar.setVisibility(View.GONE);
            chooseanother.setVisibility(View.VISIBLE);
            findViewById(R.id.topbar).setVisibility(View.GONE);
            progressfinaltxt.setText("Face Not Found. Please Try With Another Photo");
        }

        Glide.with(getApplicationContext())
                .load(YRD_Help.path)
                .centerCrop()
                .into(userimage);

        applyfilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                processinit();
            }
        });
        chooseanother.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // valueEventListener is set only when getdata ran, which is also the only case where
        // databaseReference was assigned, so the removal happens only when both exist.
        if (valueEventListener != null) {
            databaseReference.removeEventListener(valueEventListener);
        }
    }

    private void getdata() {
        try {
            // addValueEventListener keeps listening, so every change under the database root runs
            // onDataChange again and rewrites the key.
            valueEventListener = databaseReference.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    if (snapshot.exists()) {
                        // The root is read as a map, and the loop assigns every value to the key
                        // in turn. With one child the key is that child's value; with several, it
                        // ends as whichever entry the map's iteration visits last.
                        HashMap<String, Object> messageHashMap = (HashMap<String, Object>) snapshot.getValue();
                        for (String key : messageHashMap.keySet()) {
                            Object value = messageHashMap.get(key);
                            try {
                                YRD_MainActivity.key = String.valueOf(messageHashMap.get(key));
                                Log.d("hh", key);
                            } catch (ClassCastException e) {
                            }
                        }
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {
                    Log.d("hh", "value");
                }
            });
        } catch (Exception e) {
            Log.d("hh", e.toString());
        }
    }

    private void loadInterstitial() {
        // The ad unit id comes from a static field in YRD_SplashActivity2, and the request is
        // built by ConsentSDK for this activity.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(YRD_SplashActivity2.toonimagepreview_interstitial);
        interstitialAd.loadAd(ConsentSDK.getAdRequest(YRD_Apply_Toonify_Activity.this));
    }

    public void popup() {
        // Each call builds a fresh popup window and inflates its layout again.
        pwindow = new PopupWindow(YRD_Apply_Toonify_Activity.this);

        View view = getLayoutInflater().inflate(R.layout.yeard_camera_select_pop_window,
                null);

        pwindow.setContentView(view);

        RelativeLayout mainback = view.findViewById(R.id.main);

        LinearLayout popupLayout = view.findViewById(R.id.popup);

        ImageView cameraButton = view.findViewById(R.id.ok);
        ImageView galleryButton = view.findViewById(R.id.close);
        ImageView star = (ImageView) view.findViewById(R.id.star);
        YRD_HelperResizer.setHeightWidth(getApplicationContext(),star,95,113);
        // The popup box is scaled from a 1080x1920 reference: a 1080x1920 screen gets 906x612 px,
        // and a 720x1280 screen gets 720*906/1080=604 by 1280*612/1920=408.
        int h = (getResources().getDisplayMetrics().heightPixels);
        int w = (getResources().getDisplayMetrics().widthPixels);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(w * 906 / 1080,
                h * 612 / 1920);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        popupLayout.setLayoutParams(lp);

        pwindow.setFocusable(true);

        int h2 = (getResources().getDisplayMetrics().heightPixels);
        int w2 = (getResources().getDisplayMetrics().widthPixels);
        // Multiplying by 1080/1080 and 1920/1920 leaves w2 and h2 unchanged, so the dimmed
        // backdrop is exactly the display size.
        mainback.setLayoutParams(new LinearLayout.LayoutParams(w2 * 1080 / 1080,
                h2 * 1920 / 1920));


        YRD_HelperResizer.setHeightWidth(this, cameraButton, 368, 335);
        YRD_HelperResizer.setHeightWidth(this, galleryButton, 368, 335);


        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the shared path before leaving for the camera; if this activity is
                // created again while the path is still null, onCreate shows the error state.
                YRD_Help.path = null;
                pwindow.dismiss();
                // If the permission is already granted, launch runs at once. Otherwise a rationale
                // dialog appears when the system asks for one, or the permission is requested
                // directly.
                if (ContextCompat.checkSelfPermission(YRD_Apply_Toonify_Activity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(YRD_Apply_Toonify_Activity.this, Manifest.permission.CAMERA)) {

                        showPermissionRationaleDialog("Test", Manifest.permission.CAMERA);

                    } else {
                        requestForPermission(Manifest.permission.CAMERA);
                    }
                } else {
                    launch();
                }
            }
        });

        galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pwindow.dismiss();

                Intent i = new Intent();
                i.setType("image/*");
                i.setAction(Intent.ACTION_GET_CONTENT);
                // The chooser's result returns to onActivityResult under IMAGEPICFORTOONI.
                startActivityForResult(
                        Intent.createChooser(i, "Select Picture"),
                        IMAGEPICFORTOONI
                );
            }
        });

        pwindow.setWindowLayoutMode(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);


        if (!pwindow.isShowing()) {
            // The anchor view is made visible before showAsDropDown places the full-screen popup
            // at its position.
            findViewById(R.id.vv).setVisibility(View.VISIBLE);
            pwindow.showAsDropDown(findViewById(R.id.vv), 0, 0);
        }
        mainback.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                // Returning false leaves touches on the backdrop unconsumed.
                return false;
            }
        });
    }

    /**
     * Ok requests the permission again, and its outcome arrives in onRequestPermissionsResult;
     * Cancel does nothing, so the camera is not opened.
     */
    private void showPermissionRationaleDialog(String message, String permission) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestForPermission(permission); }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {}
                })
                .create()
                .show();
    }
    private void launch() {
        // Records 5 in YRD_Util_New.actfrom before this activity finishes and the camera screen
        // starts.
        YRD_Util_New.actfrom = 5;
        finish();
        startActivity(new Intent(this, CameraActivity.class));
    }

    private void requestForPermission(String permission) {
        ActivityCompat.requestPermissions(this, new String[]{permission}, REQUEST_CAMERA_PERMISSION);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            // Check if the only required permission has been granted
            boolean allPermissionsGranted = !(grantResults.length != 1 || grantResults[grantResults.length - 1] != PackageManager.PERMISSION_GRANTED);
            if (allPermissionsGranted) {
                launch();
            }

        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick or a result without data falls through and leaves the screen as it was.
        if (requestCode == IMAGEPICFORTOONI && resultCode == RESULT_OK && data != null) {
            Uri filepath = data.getData();
            File image = null;
            try {
                image = YRD_Help.from(YRD_Apply_Toonify_Activity.this, filepath);
            } catch (IOException e) {
                e.printStackTrace();
                // The picture could not be copied: the screen stays as after a cancelled pick.
                return;
            }
            // The new path replaces the shared one, and the screen switches back to the filter
            // layout so the user can apply the filter again.
            YRD_Help.path = image.getAbsolutePath();
            processmainback.setVisibility(View.GONE);
            filtermainlay.setVisibility(View.VISIBLE);
            findViewById(R.id.topbar).setVisibility(View.VISIBLE);

            Glide.with(getApplicationContext())
                    .load(YRD_Help.path)
                    .centerCrop()
                    .into(userimage);
        }
    }

    /**
     * Must run after setContentView and before resize, since resize and the rest of onCreate use
     * these fields.
     */
    public void init() {
        filtermainlay = findViewById(R.id.filtermainlay);
        imagebacklay = findViewById(R.id.imagebacklay);
        processmainback = findViewById(R.id.processmainback);
        photobacklay = findViewById(R.id.photobacklay);
        conMainback = findViewById(R.id.conMainback);
        userimage = findViewById(R.id.userimage);
        applyfilter = findViewById(R.id.applyfilter);
        process_gif = findViewById(R.id.process_gif);
        processimage = findViewById(R.id.processimage);
        progressbar = findViewById(R.id.progressbar);
        processtxt = findViewById(R.id.processtxt);
        progressfinaltxt = findViewById(R.id.progressfinaltxt);
        chooseanother = findViewById(R.id.chooseanother);
    }

    /**
     * Sizes each view through YRD_HelperResizer, so it depends on init having filled the fields
     * first.
     */
    public void resize() {
        YRD_HelperResizer.setHeightWidth(this, conMainback, 980, 1267);
        YRD_HelperResizer.setHeightWidth(this, imagebacklay, 891, 829);
        YRD_HelperResizer.setHeightWidth(this, applyfilter, 499, 165);
        YRD_HelperResizer.setHeightWidth(this, process_gif, 500, 500);
        YRD_HelperResizer.setHeightWidthAsWidth(this, findViewById(R.id.process_gif_back), 967, 622);
        YRD_HelperResizer.setHeightWidthAsWidth(this, photobacklay, 400, 400);
        YRD_HelperResizer.setHeightWidth(this, processimage, 401, 385);
        YRD_HelperResizer.setHeightWidth(this, progressbar, 450, 15);
        YRD_HelperResizer.setHeightWidth(this, chooseanother, 535, 165);
    }

    private void processinit() {
        processmainback.setVisibility(View.VISIBLE);
        filtermainlay.setVisibility(View.GONE);
        findViewById(R.id.topbar).setVisibility(View.GONE);
        // Coming from the error state, the progress text and bar that were hidden there are
        // restored and the choose-another button is hidden.
        if (chooseanother.getVisibility() == View.VISIBLE) {
            chooseanother.setVisibility(View.GONE);
            processtxt.setVisibility(View.VISIBLE);
            progressbar.setVisibility(View.VISIBLE);
        }
        Glide.with(getApplicationContext()).asGif().load(R.drawable.animation_gif).into(process_gif);

        // Shows the photo being processed as a rounded thumbnail beside the animation.
        Glide.with(getApplicationContext())
                .load(YRD_Help.path)
                .transform(new CenterCrop(), new RoundedCorners(23))
                .into(processimage);

        sendDataToServer();


    }

    private void sendDataToServer() {
        // Schedules the waiting hint for 5 seconds later; resultfound is reset on the next line,
        // so the hint appears unless a response arrives first.
        checkresultfound();

        resultfound = false;
        startfiltering = true;
        progressfinaltxt.setText("wait a minute,Your cartoon image is getting ready");

        String subkey = YRD_MainActivity.key;
        // Connect, read and write each get 150 seconds, since the upload and the server-side
        // filtering can take long.
        int timeoutSeconds = 150;
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .readTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .writeTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .build();


        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("toonify.url", "https://toonify.p.rapidapi.com/v0/"))
                .client(client)
                .callbackExecutor(ContextCompat.getMainExecutor(this))
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        TOONPE_API uploadAPIs = retrofit.create(TOONPE_API.class);

        Log.d("TAG", "sendDataToServer: " + YRD_Help.path);
        File file = new File(YRD_Help.path);


        // This progress-reporting body wraps the file and calls onProgressUpdate on this activity
        // while the image part named "image" is written.
        YRD_ProgressRequestBody requestFile = new YRD_ProgressRequestBody(file, MediaType.parse("multipart/form-data").toString(), this);
        MultipartBody.Part body = MultipartBody.Part.createFormData("image", file.getName(), requestFile);
        RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part filePart = MultipartBody.Part.createFormData("image", file.getName(), fileBody);

        // Passes the filter path, the host string, the cached key, the accept type and the
        // progress-reporting image part to uploaddata, whose request mapping is declared in
        // TOONPE_API.
        Call<JsonObject> req = uploadAPIs.uploaddata(type, "toonify.p.rapidapi.com", subkey, "application/json", body);
        req.enqueue(new Callback<JsonObject>() {

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                Log.d("TAG", "onResponse: " + response.body());
                // Removing the pending hint keeps "Result take some time" from replacing the text
                // after the answer has arrived.
                handler.removeCallbacksAndMessages(null);
                resultfound = true;
                startfiltering = false;

                // A missing body switches to the face-not-found state; a non-2xx status also fails
                // isSuccessful below, so no navigation follows.
                if (response.body() == null) {
                    processtxt.setVisibility(View.GONE);
                    progressbar.setVisibility(View.GONE);
                    chooseanother.setVisibility(View.VISIBLE);
                    progressfinaltxt.setText("Face Not Found. Please Try With Another Photo");
                }
                if (response.isSuccessful()) {
                    try {
                        // The Gson object is turned back into text and parsed with org.json to
                        // read the base64 field. A missing field throws JSONException, which is
                        // only logged, and the screen stays as it is.
                        JSONObject jsonObject = new JSONObject(String.valueOf(response.body()));
                        String b64_encoded_output = jsonObject.getString("b64_encoded_output");


                        byte[] decodedString = Base64.decode(b64_encoded_output, Base64.DEFAULT);
                        result = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                        // When adlods is 1 and the interstitial is loaded, navigation is deferred
                        // to onAdClosed; in every other case the result screen opens at once.
                        if (YRD_SplashActivity2.adlods == 1) {
                            if (interstitialAd.isLoaded()) {
                                interstitialAd.setAdListener(new AdListener() {
                                    @Override
                                    public void onAdClosed() {
                                        Intent intent = new Intent(YRD_Apply_Toonify_Activity.this, YRD_Result_Screen.class);
                                        intent.putExtra("key", "toonify");
                                        intent.putExtra("name", "result");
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
                                // interstitialloaded stays true while the ad is on screen and is
                                // cleared when it closes or fails to load.
                                YRD_SplashActivity2.interstitialloaded = true;
                                interstitialAd.show();
                            } else {
                                Intent intent = new Intent(YRD_Apply_Toonify_Activity.this, YRD_Result_Screen.class);
                                intent.putExtra("key", "toonify");
                                intent.putExtra("name", "result");
                                startActivity(intent);
                                finish();
                            }

                        } else {
                            Intent intent = new Intent(YRD_Apply_Toonify_Activity.this, YRD_Result_Screen.class);
                            intent.putExtra("key", "toonify");
                            intent.putExtra("name", "result");
                            startActivity(intent);
                            finish();
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }


            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Log.d("TAG", "onFailure: " + t.getMessage());
                // On failure the hint is cancelled, back navigation is unlocked and a toast is
                // shown, while the processing layout stays visible.
                handler.removeCallbacksAndMessages(null);

                resultfound = true;
                startfiltering = false;

                Toast.makeText(YRD_Apply_Toonify_Activity.this.getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        });

    }

    public void backpress(View view) {
        onBackPressed();
    }

    @Override
    public void onProgressUpdate(int percentage) {
        // Values 0 to 97 show upload text, for example 45 gives "Uploading Image... 45%". Values
        // 98 and 99 switch to the filtering text and schedule another hint, and 100 or more only
        // move the bar.
        if (percentage >= 0 && percentage < 98) {
            processtxt.setText("Uploading Image... " + percentage + "%");
        } else if (percentage == 99 || percentage == 98) {
            processtxt.setText("Applying Filter On Image");
            checkresultfound();
        }

        progressbar.setProgress(percentage);
    }

    public void checkresultfound() {
        // Each call replaces the static handler with a new one bound to the calling thread's
        // looper.
        handler = new Handler();
        final Runnable r = new Runnable() {
            public void run() {
                if (!resultfound) {
                    processtxt.setText("Result take some time please wait...");
                }
            }
        };

        // The hint check runs once, 5000 ms after scheduling.
        handler.postDelayed(r, 5000);
    }

    @Override
    public void onError() {

    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onBackPressed() {
        // Back is blocked while a request runs; otherwise the main screen is opened and this
        // activity finishes instead of returning to the previous screen.
        if (startfiltering) {
            Toast.makeText(getApplicationContext(), "Please Wait... \n Process Running", Toast.LENGTH_SHORT).show();
        } else {
            startActivity(new Intent(getApplicationContext(), YRD_MainActivity.class));
            finish();
        }

    }

    private void loadBanner(AdSize adSize) {
        admobadView = new PublisherAdView(this);
        admobadView.setAdUnitId(YRD_SplashActivity2.banner_applytooneffect);
        // The banner view is added to the container before its size is set and loading starts.
        adContainerView.addView(admobadView);
        admobadView.setAdSizes(adSize);
        PublisherAdRequest adRequest = new PublisherAdRequest.Builder()
                .addTestDevice("YOUR_TEST_DEVICE_ID")
                .build();
        // Start loading the ad in the background.
        admobadView.loadAd(adRequest);
    }

    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        // Width comes from the laid-out container, or from the screen when the container is still
        // 0, and is converted to dp. For example, 1080 px at density 2.625 gives 411 dp for the
        // adaptive banner.
        float adWidthPixels = adContainerView.getWidth();
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }
        int adWidth = (int) (adWidthPixels / density);

        return AdSize.getCurrentOrientationBannerAdSizeWithWidth(this, adWidth);
    }

}
