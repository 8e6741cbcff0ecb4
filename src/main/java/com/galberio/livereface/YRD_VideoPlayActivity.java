/*
 * Hosts an eight-page pager of creation galleries under a strip of eight tab buttons, and routes a
 * chosen creation to the screen that shows it. The static YRD_Util_New.currentitem holds the
 * selected page index. onCreate reads it to restore the page and the pressed tab, and each tab
 * click and each pager scroll-state change writes it back. onCreate also loads an interstitial
 * unless YRD_SplashActivity2.adlods is 1, and adds an adaptive banner after the first layout pass.
 * It then asks the media scanner to rescan a folder and fills the static videoList from MediaStore
 * rows. callIntent is the exit path that pager fragments use, optionally showing the interstitial
 * before navigating.
 */
package com.galberio.livereface;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.galberio.livereface.Toonity.YRD_Result_Screen;
import com.galberio.livereface.Toonity.fragments.YRD_CreationFragment;
import com.galberio.livereface.Toonity.fragments.YRD_HalloweenCreationFragment;
import com.galberio.livereface.Toonity.fragments.YRD_MakemeoldCreationFragment;
import com.galberio.livereface.Toonity.fragments.YRD_ZombieCreationFragment;
import com.galberio.livereface.creation.YRD_ImageswapnewFragment;
import com.galberio.livereface.creation.YRD_LiveFaceVideoFragment;
import com.galberio.livereface.creation.YRD_ReFaceVideoFragment;
import com.galberio.livereface.creation.YRD_SwapImageFragment;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.util.ArrayList;

public class YRD_VideoPlayActivity extends AppCompatActivity {
	CharSequence Titles[] = { "Without Animation", "With Animation", "Music Beats", "Particle" };

	/**
	 * Tab buttons, each bound to one pager index: reface 0, swap 1, liveface 2, imageswap 3,
	 * creation 4, makemeold 5, zombie 6, halloween 7. Every path that changes the page sets all
	 * eight drawables, so exactly one shows its press image.
	 */
	ImageView swap, reface, liveface, imageswap, creation, makemeold, zombie, halloween;
	ViewPager viewPager;
	RecyclerView GridViewPhoto;
	PowerManager.WakeLock wl;
	String albumName;
	/**
	 * Static, so it outlives this activity instance and can be read from other classes. onCreate
	 * clears it and refills it in cursor order.
	 */
	public static ArrayList<YRD_VideoModel> videoList = new ArrayList<YRD_VideoModel>();
	/**
	 * When true, callIntent sends the path to YRD_Result_Screen with "key" and "name" extras and
	 * finishes this activity. When false, it opens the image or video viewer.
	 */
	public static boolean fromtoon = false;
	private FrameLayout adContainerView;
	int pos;
	/**
	 * Comes from managedQuery, so the activity rather than this code manages the cursor's
	 * lifecycle. It is replaced on every onCreate.
	 */
	public static Cursor videoCursor;
	private PublisherAdView admobadView;
	RelativeLayout layoutToolbar;
	TextView textViewTitle, tv_title;
	public static YRD_MyCrationAdapter adapter;
	ImageView imageViewBack;
	Typeface typefaceTitle;
	public static ImageLoader imgLoader;
	/**
	 * Created only when YRD_SplashActivity2.adlods is not 1; callIntent reads it only under that
	 * same condition.
	 */
	InterstitialAd interstitialAd;
	private boolean isPause = false;
	/**
	 * Makes the global layout listener load the banner once. Without it, every later layout pass
	 * would add another ad view to the container.
	 */
	private boolean initialLayoutComplete = false;


	@Override
	public void onBackPressed() {
		YRD_Util_New.exitads = true;
		finish();
		Intent in = new Intent(this, YRD_MainActivity.class);
		in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(in);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView; the platform rejects feature
		// requests once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.yeard_video_actiivty);

		initImageLoader();
		// The list is static, so without this clear every launch would append the same videos
		// again after the ones from the previous instance.
		videoList.clear();
		YRD_SplashActivity2.showads=1;
		// The interstitial is loaded only here, once per onCreate. If this condition and the one
		// in callIntent drift apart, callIntent would reach a null interstitialAd.
		if(YRD_SplashActivity2.adlods!=1)
		loadInterstitial();
		adContainerView = findViewById(R.id.ad_view_container);
		// The container's width is only known after layout, and getAdSize reads that width. The
		// listener is never removed; it keeps firing on later passes but does nothing once the
		// flag is set.
		adContainerView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						if (!initialLayoutComplete) {
							initialLayoutComplete = true;
							loadBanner(getAdSize());
						}
					}
				});
		swap = (ImageView) findViewById(R.id.swap);
		reface = (ImageView) findViewById(R.id.reface);
		liveface = (ImageView) findViewById(R.id.liveface);
		imageswap = (ImageView) findViewById(R.id.imageswap);
		creation = (ImageView) findViewById(R.id.creation);
		makemeold = (ImageView) findViewById(R.id.makemeold);
		zombie = (ImageView) findViewById(R.id.zombie);
		halloween = (ImageView) findViewById(R.id.halloween);
		viewPager = findViewById(R.id.pager);
		TabPagerAdapter tabpageradapter = new TabPagerAdapter(getSupportFragmentManager(), this);
		viewPager.setAdapter(tabpageradapter);
		// Restores the last page with smooth scrolling. The chain below presses the matching tab:
		// for example, currentitem 5 presses makemeold. Value 2, and any value outside 0 to 7,
		// falls to the final else, which presses liveface.
		viewPager.setCurrentItem(YRD_Util_New.currentitem, true);
		if (YRD_Util_New.currentitem == 1) {
			swap.setImageResource(R.drawable.s18_swap_image_press_button);
			liveface.setImageResource(R.drawable.s18_live_face_button);
			reface.setImageResource(R.drawable.s18_reface_video_button);
			imageswap.setImageResource(R.drawable.s18_face_swap_button);
			creation.setImageResource(R.drawable.toonify_button);
			makemeold.setImageResource(R.drawable.make_old_button);
			zombie.setImageResource(R.drawable.zombie_button);
			halloween.setImageResource(R.drawable.halloween_button);
		} else if (YRD_Util_New.currentitem == 0) {
			swap.setImageResource(R.drawable.s18_swap_image_button);
			liveface.setImageResource(R.drawable.s18_live_face_button);
			reface.setImageResource(R.drawable.s18_reface_video_press_button);
			imageswap.setImageResource(R.drawable.s18_face_swap_button);
			creation.setImageResource(R.drawable.toonify_button);
			makemeold.setImageResource(R.drawable.make_old_button);
			zombie.setImageResource(R.drawable.zombie_button);
			halloween.setImageResource(R.drawable.halloween_button);
		} else if (YRD_Util_New.currentitem == 3) {
			swap.setImageResource(R.drawable.s18_swap_image_button);
			liveface.setImageResource(R.drawable.s18_live_face_button);
			imageswap.setImageResource(R.drawable.s18_face_swap_press_button);
			reface.setImageResource(R.drawable.s18_reface_video_button);
			creation.setImageResource(R.drawable.toonify_button);
			makemeold.setImageResource(R.drawable.make_old_button);
			zombie.setImageResource(R.drawable.zombie_button);
			halloween.setImageResource(R.drawable.halloween_button);
		} else if (YRD_Util_New.currentitem == 4) {
			swap.setImageResource(R.drawable.s18_swap_image_button);
			liveface.setImageResource(R.drawable.s18_live_face_button);
			imageswap.setImageResource(R.drawable.s18_face_swap_button);
			reface.setImageResource(R.drawable.s18_reface_video_button);
			creation.setImageResource(R.drawable.toonify_press_button);
			makemeold.setImageResource(R.drawable.make_old_button);
			zombie.setImageResource(R.drawable.zombie_button);
			halloween.setImageResource(R.drawable.halloween_button);
		} else if (YRD_Util_New.currentitem == 5) {
			swap.setImageResource(R.drawable.s18_swap_image_button);
			liveface.setImageResource(R.drawable.s18_live_face_button);
			imageswap.setImageResource(R.drawable.s18_face_swap_button);
			reface.setImageResource(R.drawable.s18_reface_video_button);
			creation.setImageResource(R.drawable.toonify_button);
			makemeold.setImageResource(R.drawable.make_old_press_button);
			zombie.setImageResource(R.drawable.zombie_button);
			halloween.setImageResource(R.drawable.halloween_button);
		} else if (YRD_Util_New.currentitem == 6) {
			swap.setImageResource(R.drawable.s18_swap_image_button);
			liveface.setImageResource(R.drawable.s18_live_face_button);
			imageswap.setImageResource(R.drawable.s18_face_swap_button);
			reface.setImageResource(R.drawable.s18_reface_video_button);
			creation.setImageResource(R.drawable.toonify_button);
			makemeold.setImageResource(R.drawable.make_old_button);
			zombie.setImageResource(R.drawable.zombie_press_button);
			halloween.setImageResource(R.drawable.halloween_button);
		} else if (YRD_Util_New.currentitem == 7) {
			swap.setImageResource(R.drawable.s18_swap_image_button);
			liveface.setImageResource(R.drawable.s18_live_face_button);
			imageswap.setImageResource(R.drawable.s18_face_swap_button);
			reface.setImageResource(R.drawable.s18_reface_video_button);
			creation.setImageResource(R.drawable.toonify_button);
			makemeold.setImageResource(R.drawable.make_old_button);
			zombie.setImageResource(R.drawable.zombie_button);
			halloween.setImageResource(R.drawable.halloween_press_button);
		} else {
			imageswap.setImageResource(R.drawable.s18_face_swap_button);
			swap.setImageResource(R.drawable.s18_swap_image_button);
			liveface.setImageResource(R.drawable.s18_live_face_press_button);
			reface.setImageResource(R.drawable.s18_reface_video_button);
			creation.setImageResource(R.drawable.toonify_button);
			makemeold.setImageResource(R.drawable.make_old_button);
			zombie.setImageResource(R.drawable.zombie_button);
			halloween.setImageResource(R.drawable.halloween_button);
		}
		// Each tab listener follows one pattern: it stores its index in the shared currentitem,
		// moves the pager there and resets all eight drawables with itself pressed. Only the order
		// of these steps differs between listeners.
		swap.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				YRD_Util_New.currentitem= 1;
				viewPager.setCurrentItem(1, true);
				swap.setImageResource(R.drawable.s18_swap_image_press_button);
				liveface.setImageResource(R.drawable.s18_live_face_button);
				imageswap.setImageResource(R.drawable.s18_face_swap_button);
				reface.setImageResource(R.drawable.s18_reface_video_button);
				creation.setImageResource(R.drawable.toonify_button);
				makemeold.setImageResource(R.drawable.make_old_button);
				zombie.setImageResource(R.drawable.zombie_button);
				halloween.setImageResource(R.drawable.halloween_button);
			}
		});
		liveface.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				YRD_Util_New.currentitem= 2;
				swap.setImageResource(R.drawable.s18_swap_image_button);
				liveface.setImageResource(R.drawable.s18_live_face_press_button);
				imageswap.setImageResource(R.drawable.s18_face_swap_button);
				reface.setImageResource(R.drawable.s18_reface_video_button);
				creation.setImageResource(R.drawable.toonify_button);
				makemeold.setImageResource(R.drawable.make_old_button);
				zombie.setImageResource(R.drawable.zombie_button);
				halloween.setImageResource(R.drawable.halloween_button);
				viewPager.setCurrentItem(2, true);
			}
		});
		reface.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				YRD_Util_New.currentitem= 0;
				swap.setImageResource(R.drawable.s18_swap_image_button);
				liveface.setImageResource(R.drawable.s18_live_face_button);
				imageswap.setImageResource(R.drawable.s18_face_swap_button);
				reface.setImageResource(R.drawable.s18_reface_video_press_button);
				creation.setImageResource(R.drawable.toonify_button);
				makemeold.setImageResource(R.drawable.make_old_button);
				zombie.setImageResource(R.drawable.zombie_button);
				halloween.setImageResource(R.drawable.halloween_button);
				viewPager.setCurrentItem(0, true);
			}
		});
		imageswap.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				YRD_Util_New.currentitem= 3;
				swap.setImageResource(R.drawable.s18_swap_image_button);
				liveface.setImageResource(R.drawable.s18_live_face_button);
				imageswap.setImageResource(R.drawable.s18_face_swap_press_button);
				creation.setImageResource(R.drawable.toonify_button);
				makemeold.setImageResource(R.drawable.make_old_button);
				zombie.setImageResource(R.drawable.zombie_button);
				halloween.setImageResource(R.drawable.halloween_button);
				reface.setImageResource(R.drawable.s18_reface_video_button);
				viewPager.setCurrentItem(3, true);
			}
		});

		creation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				YRD_Util_New.currentitem= 4;
				swap.setImageResource(R.drawable.s18_swap_image_button);
				liveface.setImageResource(R.drawable.s18_live_face_button);
				imageswap.setImageResource(R.drawable.s18_face_swap_button);
				creation.setImageResource(R.drawable.toonify_press_button);
				makemeold.setImageResource(R.drawable.make_old_button);
				zombie.setImageResource(R.drawable.zombie_button);
				halloween.setImageResource(R.drawable.halloween_button);
				reface.setImageResource(R.drawable.s18_reface_video_button);
				viewPager.setCurrentItem(4, true);
			}
		});

		makemeold.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				YRD_Util_New.currentitem= 5;
				swap.setImageResource(R.drawable.s18_swap_image_button);
				liveface.setImageResource(R.drawable.s18_live_face_button);
				imageswap.setImageResource(R.drawable.s18_face_swap_button);
				creation.setImageResource(R.drawable.toonify_button);
				makemeold.setImageResource(R.drawable.make_old_press_button);
				zombie.setImageResource(R.drawable.zombie_button);
				halloween.setImageResource(R.drawable.halloween_button);
				reface.setImageResource(R.drawable.s18_reface_video_button);
				viewPager.setCurrentItem(5, true);
			}
		});

		zombie.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				YRD_Util_New.currentitem= 6;
				swap.setImageResource(R.drawable.s18_swap_image_button);
				liveface.setImageResource(R.drawable.s18_live_face_button);
				imageswap.setImageResource(R.drawable.s18_face_swap_button);
				creation.setImageResource(R.drawable.toonify_button);
				makemeold.setImageResource(R.drawable.make_old_button);
				zombie.setImageResource(R.drawable.zombie_press_button);
				halloween.setImageResource(R.drawable.halloween_button);
				reface.setImageResource(R.drawable.s18_reface_video_button);
				viewPager.setCurrentItem(6, true);
			}
		});

		halloween.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				YRD_Util_New.currentitem= 7;
				swap.setImageResource(R.drawable.s18_swap_image_button);
				liveface.setImageResource(R.drawable.s18_live_face_button);
				imageswap.setImageResource(R.drawable.s18_face_swap_button);
				creation.setImageResource(R.drawable.toonify_button);
				makemeold.setImageResource(R.drawable.make_old_button);
				zombie.setImageResource(R.drawable.zombie_button);
				halloween.setImageResource(R.drawable.halloween_press_button);
				reface.setImageResource(R.drawable.s18_reface_video_button);
				viewPager.setCurrentItem(7, true);
			}
		});
		// All eight tabs get the same 270 by 194 sizing through YRD_HelperResizer, so they line up
		// in the scroll strip.
		YRD_HelperResizer.setHeightWidth(this, reface, 270, 194);
		YRD_HelperResizer.setHeightWidth(this, swap, 270, 194);
		YRD_HelperResizer.setHeightWidth(this, liveface, 270, 194);
		YRD_HelperResizer.setHeightWidth(this, imageswap, 270, 194);

		YRD_HelperResizer.setHeightWidth(this, makemeold, 270, 194);
		YRD_HelperResizer.setHeightWidth(this, zombie, 270, 194);
		YRD_HelperResizer.setHeightWidth(this, halloween, 270, 194);
		YRD_HelperResizer.setHeightWidth(this, creation, 270, 194);

		// Only onPageScrollStateChanged acts. It runs on each state change of a swipe or smooth
		// scroll (dragging, settling, idle), so tabs are re-synced several times per change. This
		// is what keeps the tabs and the shared index right after a finger swipe, which no click
		// listener sees.
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// Reads the pager's current item rather than a callback argument, since this
				// callback only carries the scroll state. The local shadows the field of the same
				// name.
				int pos = viewPager.getCurrentItem();
				YRD_Util_New.currentitem = pos;
				if (pos == 1) {
					swap.setImageResource(R.drawable.s18_swap_image_press_button);
					liveface.setImageResource(R.drawable.s18_live_face_button);
					imageswap.setImageResource(R.drawable.s18_face_swap_button);
					reface.setImageResource(R.drawable.s18_reface_video_button);
					creation.setImageResource(R.drawable.toonify_button);
					makemeold.setImageResource(R.drawable.make_old_button);
					zombie.setImageResource(R.drawable.zombie_button);
					halloween.setImageResource(R.drawable.halloween_button);
					// Pages 0, 1 and 3 scroll the tab strip fully left and page 4 scrolls it fully
					// right. Pages 2, 5, 6 and 7 leave the strip where it is.
					HorizontalScrollView scrollview=findViewById(R.id.scrollview);
					final HorizontalScrollView hScrollView = (HorizontalScrollView) findViewById(R.id.scrollview);
					hScrollView.fullScroll(View.FOCUS_LEFT);
				} else if (pos == 0) {
					swap.setImageResource(R.drawable.s18_swap_image_button);
					liveface.setImageResource(R.drawable.s18_live_face_button);
					imageswap.setImageResource(R.drawable.s18_face_swap_button);
					reface.setImageResource(R.drawable.s18_reface_video_press_button);
					creation.setImageResource(R.drawable.toonify_button);
					makemeold.setImageResource(R.drawable.make_old_button);
					zombie.setImageResource(R.drawable.zombie_button);
					halloween.setImageResource(R.drawable.halloween_button);
					HorizontalScrollView scrollview=findViewById(R.id.scrollview);
					final HorizontalScrollView hScrollView = (HorizontalScrollView) findViewById(R.id.scrollview);
					hScrollView.fullScroll(View.FOCUS_LEFT);
				} else if (pos == 2) {
					swap.setImageResource(R.drawable.s18_swap_image_button);
					liveface.setImageResource(R.drawable.s18_live_face_press_button);
					imageswap.setImageResource(R.drawable.s18_face_swap_button);
					reface.setImageResource(R.drawable.s18_reface_video_button);
					creation.setImageResource(R.drawable.toonify_button);
					makemeold.setImageResource(R.drawable.make_old_button);
					zombie.setImageResource(R.drawable.zombie_button);
					halloween.setImageResource(R.drawable.halloween_button);
				} else if (pos == 3) {
					swap.setImageResource(R.drawable.s18_swap_image_button);
					liveface.setImageResource(R.drawable.s18_live_face_button);
					imageswap.setImageResource(R.drawable.s18_face_swap_press_button);
					reface.setImageResource(R.drawable.s18_reface_video_button);
					creation.setImageResource(R.drawable.toonify_button);
					makemeold.setImageResource(R.drawable.make_old_button);
					zombie.setImageResource(R.drawable.zombie_button);
					halloween.setImageResource(R.drawable.halloween_button);
					HorizontalScrollView scrollview=findViewById(R.id.scrollview);
					final HorizontalScrollView hScrollView = (HorizontalScrollView) findViewById(R.id.scrollview);
					hScrollView.fullScroll(View.FOCUS_LEFT);
				} else if (pos == 4) {
					swap.setImageResource(R.drawable.s18_swap_image_button);
					liveface.setImageResource(R.drawable.s18_live_face_button);
					imageswap.setImageResource(R.drawable.s18_face_swap_button);
					reface.setImageResource(R.drawable.s18_reface_video_button);
					creation.setImageResource(R.drawable.toonify_press_button);
					makemeold.setImageResource(R.drawable.make_old_button);
					zombie.setImageResource(R.drawable.zombie_button);
					halloween.setImageResource(R.drawable.halloween_button);
					HorizontalScrollView scrollview=findViewById(R.id.scrollview);
					final HorizontalScrollView hScrollView = (HorizontalScrollView) findViewById(R.id.scrollview);
					hScrollView.fullScroll(View.FOCUS_RIGHT);
				} else if (pos == 5) {
					swap.setImageResource(R.drawable.s18_swap_image_button);
					liveface.setImageResource(R.drawable.s18_live_face_button);
					imageswap.setImageResource(R.drawable.s18_face_swap_button);
					reface.setImageResource(R.drawable.s18_reface_video_button);
					creation.setImageResource(R.drawable.toonify_button);
					makemeold.setImageResource(R.drawable.make_old_press_button);
					zombie.setImageResource(R.drawable.zombie_button);
					halloween.setImageResource(R.drawable.halloween_button);
				} else if (pos == 6) {
					swap.setImageResource(R.drawable.s18_swap_image_button);
					liveface.setImageResource(R.drawable.s18_live_face_button);
					imageswap.setImageResource(R.drawable.s18_face_swap_button);
					reface.setImageResource(R.drawable.s18_reface_video_button);
					creation.setImageResource(R.drawable.toonify_button);
					makemeold.setImageResource(R.drawable.make_old_button);
					zombie.setImageResource(R.drawable.zombie_press_button);
					halloween.setImageResource(R.drawable.halloween_button);
				} else if (pos == 7) {
					swap.setImageResource(R.drawable.s18_swap_image_button);
					liveface.setImageResource(R.drawable.s18_live_face_button);
					imageswap.setImageResource(R.drawable.s18_face_swap_button);
					reface.setImageResource(R.drawable.s18_reface_video_button);
					creation.setImageResource(R.drawable.toonify_button);
					makemeold.setImageResource(R.drawable.make_old_button);
					zombie.setImageResource(R.drawable.zombie_button);
					halloween.setImageResource(R.drawable.halloween_press_button);
				}
			}
		});

		GridViewPhoto = (RecyclerView) findViewById(R.id.GridViewPhoto);

		imageViewBack = (ImageView) findViewById(R.id.imageViewBack);
		layoutToolbar = (RelativeLayout) findViewById(R.id.layoutToolbar);
		LinearLayout ll = (LinearLayout) findViewById(R.id.ll);
		// The back icon is sized through the width-based helper with equal 100 by 100 values, so
		// it stays square.
		YRD_HelperResizer.setHeightWidthAsWidth(this, imageViewBack, 100, 100);
		// The tab row container is sized with the 1080 by 194 values, the full design width at the
		// tabs' height.
		YRD_HelperResizer.setHeightWidth(this, ll, 1080, 194);

		// Points at a "UnitedVideos" folder under the external storage root. scanFile is given no
		// MIME types and no completion callback, so the scan result is not awaited.
		File file = new File(Environment.getExternalStorageDirectory(), "UnitedVideos");
		MediaScannerConnection.scanFile(this, new String[] { file.getAbsolutePath() }, null, null);
		Log.e("FILES",
				new File(Environment.getExternalStorageDirectory() + File.separator + "MBit" + File.separator) + ""
		);

		// From KitKat on, this asks for a scan of that one path. Older versions instead broadcast
		// ACTION_MEDIA_MOUNTED for the whole storage root.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Intent i = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			i.setData(Uri.fromFile(file));
			this.sendBroadcast(i);
		} else {
			this.sendBroadcast(
					new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
		}

		imageViewBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		// Only _ID and DISPLAY_NAME are read from these rows below; the file path is fetched
		// separately per row through getRealPathFromURI.
		String[] projection = { MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME,
				MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.DATE_ADDED };

		// The LIKE pattern with % on both sides matches any DATA path that contains "Slideshow
		// Video Maker" anywhere, such as a folder name. Passing it through the ? argument keeps
		// the text out of the SQL string.
		String selection = MediaStore.Video.Media.DATA + " like ? ";

		String[] selectionArgs = { "%" + "Slideshow Video Maker" + "%" };

		// Rows are sorted by _ID descending, so the newest inserted videos come first in
		// videoList.
		videoCursor = managedQuery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, MediaStore.Video.Media._ID
				+ " DESC");
		// The if below calls moveToFirst again. Its false return on an empty result skips the loop
		// and leaves videoList empty.
		videoCursor.moveToFirst();

		if (videoCursor.moveToFirst()) {
			do {

				// Builds the item URI from the row id; for example, id 42 becomes
				// EXTERNAL_CONTENT_URI followed by "/42".
				Uri videoUri = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, getVideoId(videoCursor));

				int column_index = videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME);
				String videoName = videoCursor.getString(column_index);

				Log.e("", "==Selected Data==" + videoName);

				// getRealPathFromURI runs a separate content-resolver query each time; this row
				// triggers it three times, here, in the log and for the File.
				YRD_VideoModel video = new YRD_VideoModel(videoName, videoUri.toString(), getRealPathFromURI(getApplicationContext(), videoUri));
				Log.e("", "File Path" + getRealPathFromURI(getApplicationContext(), videoUri));

				File f = new File(getRealPathFromURI(getApplicationContext(), videoUri));
				Log.e("", "File Exist Or not" + f.exists());
				// Only rows whose file is on disk reach videoList, so a MediaStore row for a
				// deleted file is skipped.
				if (f.exists()) {
					videoList.add(video);
					Log.v("mp3arraylist", videoList.size() + "");
				}

				
			} while (videoCursor.moveToNext());
		}

		setLayout();

	}

	/**
	 * Rounds the density-scaled value to the nearest pixel; for example, 16 dp at density 2.0
	 * gives 32 px.
	 */
	private int dpToPx(int dp) {
		Resources r = getResources();
		int px = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));

		return px;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private String getVideoId(Cursor cursor) {
		// Returns the row's _ID as a decimal string for Uri.withAppendedPath.
		// getColumnIndexOrThrow throws if the projection lacks _ID.
		return cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID)) + "";
	}

	private void initImageLoader() {

		// The loader is a library singleton held in a static field. It is configured on each
		// onCreate with memory and disc caching, and views are cleared before each load.
		imgLoader = ImageLoader.getInstance();

		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true)
				.resetViewBeforeLoading(true).build();

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this).defaultDisplayImageOptions(options).build();

		imgLoader.init(config);

	}

	/**
	 * FragmentPagerAdapter keeps created fragments in the FragmentManager and calls getItem only
	 * when a position has no fragment yet. Pages 0 to 3 receive this activity in their
	 * constructor; pages 4 to 7 are built without arguments.
	 */
	public class TabPagerAdapter extends FragmentPagerAdapter {
		Context context;
		/**
		 * Eight pages, matching the eight tab buttons and the indices 0 to 7 used by currentitem
		 * and the click listeners.
		 */
		final int PAGE_COUNT=8;
		public TabPagerAdapter(FragmentManager fm, Context context) {
			super(fm);
			this.context = context;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return Titles[position];
		}

		@Override
		public void startUpdate(ViewGroup container) {
			super.startUpdate(container);
		}
		@Override
		public Fragment getItem(int position) {

			switch (position) {

			case 0:
				return new YRD_ReFaceVideoFragment(YRD_VideoPlayActivity.this);
			case 1:
				return new YRD_SwapImageFragment(YRD_VideoPlayActivity.this);
			case 2:
				return new YRD_LiveFaceVideoFragment(YRD_VideoPlayActivity.this);
			case 3:
				return new YRD_ImageswapnewFragment(YRD_VideoPlayActivity.this);
			case 4:
				return new YRD_CreationFragment();
			case 5:
				return new YRD_MakemeoldCreationFragment();
			case 6:
				return new YRD_ZombieCreationFragment();
			case 7:
				return new YRD_HalloweenCreationFragment();
			}
			return null;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes ViewPager, on notifyDataSetChanged, destroy and re-instantiate
			// every current item instead of keeping it in place.
			return POSITION_NONE;
		}

		@Override
		public int getCount() {
			return PAGE_COUNT;
		}

	}

	/**
	 * Splits a fixed spacing across the columns of a grid so that every gap between columns is the
	 * same width. Values are in pixels and use integer division.
	 */
	public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

		private int spanCount;
		private int spacing;
		private boolean includeEdge;

		public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
			this.spanCount = spanCount;
			this.spacing = spacing;
			this.includeEdge = includeEdge;
		}

		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
			// For a view no longer bound to the adapter this is RecyclerView.NO_POSITION (-1), and
			// Java's % then yields column -1.
			int position = parent.getChildAdapterPosition(view); // item position
			int column = position % spanCount; // item column

			// Edge mode also pads the outer sides. With spanCount 3 and spacing 30, the columns
			// get left/right 30/10, 20/20 and 10/30, so the outer margins are 30 and every inner
			// gap is 10+20 = 30.
			if (includeEdge) {
				outRect.left = spacing - column * spacing / spanCount;
				outRect.right = (column + 1) * spacing / spanCount;

				// Only the first row gets top spacing, while every item gets bottom spacing, so
				// rows end up separated by exactly one spacing.
				if (position < spanCount) { // top edge
					outRect.top = spacing;
				}
				outRect.bottom = spacing; // item bottom
			} else {
				// Without edges, spanCount 3 and spacing 30 give left/right 0/20, 10/10 and 20/0:
				// the outer sides stay flush, and inner gaps are still 20+10 = 30.
				outRect.left = column * spacing / spanCount;
				outRect.right = spacing - (column + 1) * spacing / spanCount;

				// Every row except the first gets top spacing, so there is no gap above the first
				// row or below the last.
				if (position >= spanCount) {
					outRect.top = spacing; // item top
				}
			}
		}
	}

	/**
	 * Opens the finished creation at path. When the interstitial is ready, it is shown first,
	 * and navigation happens in onAdClosed. A path ending in ".png" goes to the image viewer, and
	 * anything else goes to the video viewer.
	 */
	public void callIntent(final String path) {
		// Set before any branch, so the flag is raised whether or not an ad is shown or navigation
		// is delayed.
		YRD_Util_New.creation = true;
		// Mirrors the check in onCreate, which creates interstitialAd only when adlods is not 1.
		if (YRD_SplashActivity2.adlods != 1) {
			// When the ad has not finished loading, control falls to the branches below and
			// navigation happens at once, with no waiting or retry.
			if (interstitialAd.isLoaded()) {

				// The listener is set just before show, so the closure captures this call's path.
				// An ad closing later always opens the path that was tapped.
				interstitialAd.setAdListener(new AdListener() {
					@Override
					public void onAdClosed() {
						if (fromtoon) {
							Intent i = new Intent(YRD_VideoPlayActivity.this, YRD_Result_Screen.class);
							i.putExtra("key", path);
							i.putExtra("name", "creation");
							startActivity(i);
							// This activity is finished only on the result-screen route; the
							// viewer routes leave it on the stack beneath the new screen.
							finish();
						} else {
							// The check is case-sensitive, so "a.png" opens YRD_ImageActivity,
							// while "a.PNG" and any video path open YRD_VideoActivity.
							if (path.endsWith(".png")) {
								YRD_Util_New.vid = false;
								// The target screen gets the path through the static
								// YRD_Util_New.finalvideopath rather than through an intent extra,
								// so this must be set before startActivity.
								YRD_Util_New.finalvideopath = path;
								Intent in = new Intent(YRD_VideoPlayActivity.this, YRD_ImageActivity.class);
								in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(in);
							} else {
								YRD_Util_New.vid = false;
								YRD_Util_New.finalvideopath = path;
								Intent in = new Intent(YRD_VideoPlayActivity.this, YRD_VideoActivity.class);
								in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(in);
							}
						}
						// Cleared once the ad is dismissed, undoing the true set just before show.
						YRD_SplashActivity2.interstitialloaded = false;
					}

					@Override
					public void onAdFailedToLoad(LoadAdError loadAdError) {
						super.onAdFailedToLoad(loadAdError);
						// Also cleared if loading fails, so the shared flag is not left true.
						YRD_SplashActivity2.interstitialloaded = false;
					}
				});
				// Raised just before show and lowered again in onAdClosed or onAdFailedToLoad.
				YRD_SplashActivity2.interstitialloaded = true;
				interstitialAd.show();
			} else if (fromtoon) {
				Intent i = new Intent(this, YRD_Result_Screen.class);
				i.putExtra("key", path);
				i.putExtra("name", "creation");
				startActivity(i);
				finish();
			} else {
				if (path.endsWith(".png")) {
					YRD_Util_New.vid = false;
					YRD_Util_New.finalvideopath = path;
					Intent in = new Intent(this, YRD_ImageActivity.class);
					in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(in);
				} else {
					YRD_Util_New.vid = false;
					YRD_Util_New.finalvideopath = path;
					Intent in = new Intent(this, YRD_VideoActivity.class);
					in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(in);
				}
			}
		} else {
			// With adlods equal to 1 no interstitial exists, so only the plain routing runs.
			if (fromtoon) {
				Intent i = new Intent(this, YRD_Result_Screen.class);
				i.putExtra("key", path);
				i.putExtra("name", "creation");
				startActivity(i);
				finish();
			} else {
				if (path.endsWith(".png")) {
					YRD_Util_New.vid = false;
					YRD_Util_New.finalvideopath = path;
					Intent in = new Intent(this, YRD_ImageActivity.class);
					in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(in);
				} else {
					YRD_Util_New.vid = false;
					YRD_Util_New.finalvideopath = path;
					Intent in = new Intent(this, YRD_VideoActivity.class);
					in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(in);
				}
			}
		}
	}

	private void loadInterstitial() {

		// The load is asynchronous. callIntent checks isLoaded and navigates directly when the ad
		// is not ready, so a slow load never blocks the user.
		interstitialAd = new InterstitialAd(this);

		interstitialAd.setAdUnitId(YRD_SplashActivity2.creationlist_interstitial);
		// The request is built by ConsentSDK.getAdRequest rather than a plain AdRequest builder.
		AdRequest adRequest = ConsentSDK.getAdRequest(this);
		interstitialAd.loadAd(adRequest);
	}

	public String getRealPathFromURI(Context context, Uri contentUri) {

		Cursor cursor = null;
		try {
			Log.d("uri", contentUri + "");
			String[] proj = { MediaStore.Images.Media.DATA };
			cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			// Expects the URI to match one row. If there is none, moveToFirst returns false and
			// getString throws.
			cursor.moveToFirst();
			return cursor.getString(column_index);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}



	void setLayout() {
		// Scales by a 1080 by 1920 design. On a 720 by 1280 screen, 90 * 720 / 1080 = 60 and 90 *
		// 1280 / 1920 = 60, so the result is 60 by 60 px, vertically centred with a 32 px left
		// margin.
		android.widget.RelativeLayout.LayoutParams relParams2 = new android.widget.RelativeLayout.LayoutParams(getResources()
				.getDisplayMetrics().widthPixels * 90 / 1080, getResources().getDisplayMetrics().heightPixels * 90 / 1920);

		relParams2.addRule(RelativeLayout.CENTER_VERTICAL);

		relParams2.leftMargin = 32;

		// Full screen width by 150/1920 of the height; on a 1280 px tall screen, 150 * 1280 / 1920
		// = 100 px.
		android.widget.RelativeLayout.LayoutParams param = new android.widget.RelativeLayout.LayoutParams(
				getResources().getDisplayMetrics().widthPixels * 1080 / 1080, getResources().getDisplayMetrics().heightPixels
				* 150 / 1920);
	}
	private void loadBanner(AdSize adSize) {
		// A new ad view is built on each call; the once-only flag in onCreate is what keeps this
		// to a single banner in the container.
		admobadView=new PublisherAdView(this);
		admobadView.setAdUnitId(YRD_SplashActivity2.banner_creation);
		adContainerView.addView(admobadView);
		// The size comes from getAdSize, measured after layout. Ad sizes and the ad unit id must
		// be set on the view before loadAd runs.
		admobadView.setAdSizes(adSize);
		PublisherAdRequest adRequest = new PublisherAdRequest.Builder().addTestDevice(
				"YOUR_TEST_DEVICE_ID").build();
		admobadView.loadAd(adRequest);

	}

	/**
	 * Returns an adaptive banner size for the current orientation whose width matches the ad
	 * container in dp.
	 */
	private AdSize getAdSize() {
		// Determine the screen width (less decorations) to use for the ad width.
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);

		float density = outMetrics.density;
		float adWidthPixels = adContainerView.getWidth();
		// If the ad hasn't been laid out, default to the full screen width
		if (adWidthPixels == 0) {
			adWidthPixels = outMetrics.widthPixels;
		}
		// Converts pixels to dp and truncates. For example, 1080 px at density 3.0 gives 360 dp,
		// and 1079 px gives 359 because of the (int) cast.
		int adWidth = (int) (adWidthPixels / density);
		return AdSize.getCurrentOrientationBannerAdSizeWithWidth(this, adWidth);


	}


}
