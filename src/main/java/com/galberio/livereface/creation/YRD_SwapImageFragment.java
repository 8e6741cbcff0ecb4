/*
 * Lists saved screenshot images as a single-column list of files. onCreateView asks the media
 * scanner to rescan a storage folder and queries MediaStore image rows whose path matches
 * folderPattern. It skips rows whose display name is null or contains Animatedvideo, resolves each
 * remaining id to a path through getRealPathFromURI, and hands the files to a new
 * YRD_MyCrationAdapter. The adapter, context and two lists are static, so all instances share
 * them, and each onCreateView replaces or clears them. The Universal Image Loader singleton is
 * configured when the view is created, and its caches are emptied on stop and on destroy.
 */
package com.galberio.livereface.creation;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galberio.livereface.R;
import com.galberio.livereface.YRD_MyCrationAdapter;
import com.galberio.livereface.YRD_VideoModel;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class YRD_SwapImageFragment extends Fragment {
    public static final String ARG_PAGE = "ARG_PAGE";
    public static final int BACK_FROM_ALBUMACTIVITY = 99;
    public static YRD_SwapImageFragment act1;
    /**
     * Static and shared; each onCreateView replaces it with an adapter over that call's file list.
     */
    public static YRD_MyCrationAdapter adapter;
    /**
     * Both lists are emptied at the start of each onCreateView; nothing in this class fills them.
     */
    public static ArrayList<YRD_VideoModel> videoList = new ArrayList<>();
    public static ArrayList<String> listPaths = new ArrayList<>();
    static Context context;
    ImageView btnBack;
    RecyclerView.LayoutManager gridmanager;
    ImageView ivStart;
    LinearLayout llVideoHelp;
    LinearLayout llVideoList;
    RecyclerView recycView;
    int tcount;
    View v;
    String videoUri;
    ImageLoader imageLoader = ImageLoader.getInstance();
    Cursor imageCursor = null;
    /**
     * Refilled by onCreateView and passed as the same list object to the adapter.
     */
    private ArrayList<File> mFiles = new ArrayList<>();
    View.OnClickListener onclickback = new View.OnClickListener() {
        public void onClick(View v) {
        }
    };

    /**
     * Writes the static context that every instance sees; onCreateView overwrites it with the
     * activity.
     */
    public YRD_SwapImageFragment(Context hostContext) {
        context = hostContext;
    }

    /**
     * The one the system uses when it restores the page; onCreateView sets the context.
     */
    public YRD_SwapImageFragment() {
    }

    public void onStart() {
        super.onStart();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.layout_mycreation, container, false);
        context = getActivity();
        initImageLoader();
        videoList.clear();
        listPaths.clear();
        recycView = (RecyclerView) v.findViewById(R.id.recycler_view);
        // A span count of 1 gives a single column, and the decoration below is built with the same
        // count.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 1);
        recycView.setLayoutManager(layoutManager);
        recycView.addItemDecoration(new GridSpacingItemDecoration(1, dpToPx(5), true));
        recycView.setItemAnimator(new DefaultItemAnimator());
        // Sets the adapter left in the static field; the new one built after the query replaces
        // it.
        recycView.setAdapter(adapter);
        File scanDir = new File(Environment.getExternalStorageDirectory(), "UnitedVideos");
        // Scanning is asynchronous, and the query below does not wait for it.
        MediaScannerConnection.scanFile(context, new String[]{scanDir.getAbsolutePath()}, null, null);
        Log.e("FILES", new File(Environment.getExternalStorageDirectory() + File.separator + "MBit" + File.separator).toString());
        // KitKat and later get a folder scan request; earlier releases get a media-mounted
        // broadcast for the storage root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Intent scanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
            scanIntent.setData(Uri.fromFile(scanDir));
            getActivity().sendBroadcast(scanIntent);
        } else {
            Intent mountIntent = new Intent("android.intent.action.MEDIA_MOUNTED", Uri.parse("file://" + Environment.getExternalStorageDirectory()));
            getActivity().sendBroadcast(mountIntent);
        }
        try {
            mFiles.clear();
        } catch (NullPointerException e) {
        }
        // Saved screenshots in MediaStore, skipping animated-video frames
        String[] selectionArgs = {folderPattern()};
        String[] projection = {"_id", "_data", "_display_name", "_size", "date_added"};
        // The pattern is bound to 'like ?' and rows come latest datetaken first; the cursor is
        // closed after the loop.
        imageCursor = getActivity().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, "_data like ? ", selectionArgs, "datetaken DESC");
        new ArrayList<>();
        if (imageCursor != null) {
            // A new cursor sits before its first row, so moveToNext visits every row, including
            // the first; an empty result skips the loop.
            while (imageCursor.moveToNext()) {
                int id = imageCursor.getInt(imageCursor.getColumnIndex("_id"));
                String displayName = imageCursor.getString(imageCursor.getColumnIndex("_display_name"));
                // The null check comes first, so contains is never called on a null name.
                if (displayName != null && !displayName.contains("Animatedvideo")) {
                    // getRealPathFromURI returns null for a row that no longer exists; it is
                    // skipped.
                    String path = getRealPathFromURI(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + id));
                    if (path != null) {
                        mFiles.add(new File(path));
                    }
                }
            }
            imageCursor.close();
        }
        // Above Android 10 the list is reversed, turning the descending datetaken order into
        // oldest first; on 10 and below it stays latest first.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            Collections.reverse(mFiles);
        }
        adapter = new YRD_MyCrationAdapter(getActivity(), mFiles);
        recycView.setAdapter(adapter);
        return v;
    }

    public ArrayList<File> getFiles(String DirectoryPath) {
        File f = new File(DirectoryPath);
        if (!f.exists()) {
            f.mkdirs();
        }
        return new ArrayList<>(Arrays.asList(f.listFiles()));
    }

    /**
     * Queries only the _data column of the row at the URI and returns null when no row comes back;
     * the cursor is closed either way.
     */
    public String getRealPathFromURI(Uri contentUri) {
        String[] proj = {"_data"};
        Cursor cursor = getActivity().getContentResolver().query(contentUri, proj, null, null, null);
        String path = null;
        if (cursor.moveToFirst()) {
            path = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
        }
        cursor.close();
        return path;
    }

    /**
     * Clears the loader's disk and memory caches on every stop, so images are fetched again later.
     */
    public void onStop() {
        super.onStop();
        if (this.imageLoader != null) {
            this.imageLoader.clearDiskCache();
            this.imageLoader.clearMemoryCache();
        }
    }

    public void onDestroy() {
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();
        if (this.imageLoader != null) {
            this.imageLoader.clearDiskCache();
            this.imageLoader.clearMemoryCache();
        }
    }

    public void onResume() {
        super.onResume();
        if (imageLoader == null) {
            initImageLoader();
        }
    }

    private String getIdString(Cursor cursor) {
        return "" + cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
    }

    private void initImageLoader() {
        // Configures the singleton with weak-reference memory caching, default memory and disk
        // caching, exact scaling and a 200 ms fade-in.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).memoryCache(new WeakMemoryCache()).defaultDisplayImageOptions(new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY).displayer(new FadeInBitmapDisplayer(200)).build()).build();
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);
    }


    private int dpToPx(int dp) {
        // Multiplies by display density and rounds; for example, 5 dp at density 3.0 gives 15 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) dp, getResources().getDisplayMetrics()));
    }

    public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
        private boolean includeEdge;
        private int spacing;
        private int spanCount;

        public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            int column = position % this.spanCount;
            if (this.includeEdge) {
                // Edges and gaps each come to spacing; with 2 spans and 8 px, column 0 gets left 8
                // and right 4, and column 1 gets left 4 and right 8, so the middle gap is 8.
                outRect.left = this.spacing - ((this.spacing * column) / this.spanCount);
                outRect.right = ((column + 1) * this.spacing) / this.spanCount;
                // Only the first row gets top spacing, and every item gets bottom spacing.
                if (position < this.spanCount) {
                    outRect.top = this.spacing;
                }
                outRect.bottom = this.spacing;
                return;
            }
            // Without edges, left grows and right shrinks across columns, so only the inner gaps
            // are spaced.
            outRect.left = (this.spacing * column) / this.spanCount;
            outRect.right = this.spacing - (((column + 1) * this.spacing) / this.spanCount);
            if (position >= this.spanCount) {
                outRect.top = this.spacing;
            }
        }
    }

    /**
     * LIKE pattern of the paths this tab lists.
     */
    protected String folderPattern() {
        // % matches any run of characters and _ matches exactly one, so a path needs
        // FaceMask/ScreenShots/ followed later by sc and at least one more character, such as
        // .../FaceMask/ScreenShots/sc_1.png.
        return "%FaceMask/ScreenShots/%sc_%";
    }

    public void callIntent(int position) {
    }
}
