/*
 * Lists saved face videos as a single-column list of files. onCreateView asks the media scanner to
 * rescan a storage folder and queries MediaStore video rows whose path matches folderPattern. It
 * resolves each row id to a file path through getRealPathFromURI, keeps the files that exist on
 * disk, and hands them to a new YRD_MyCrationAdapter in descending _id order. The adapter, context
 * and two lists are static, so every instance shares them, and each onCreateView replaces or
 * clears them. The Universal Image Loader singleton is configured when the view is created, and
 * its caches are emptied on stop and on destroy.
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

public class YRD_ReFaceVideoFragment extends Fragment {
    public static final String ARG_PAGE = "ARG_PAGE";
    public static final int BACK_FROM_ALBUMACTIVITY = 99;
    public static YRD_ReFaceVideoFragment act1;
    /**
     * Shared by all instances; onCreateView builds a new one on each call, so it belongs to the
     * most recently created view.
     */
    public static YRD_MyCrationAdapter adapter;
    /**
     * Both lists are static and emptied at the start of each onCreateView; nothing in this class
     * adds to them.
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
    Cursor videoCursor = null;
    /**
     * Rebuilt in onCreateView from the MediaStore query; the adapter is given this same list
     * object.
     */
    private ArrayList<File> mFiles = new ArrayList<>();
    View.OnClickListener onclickback = new View.OnClickListener() {
        public void onClick(View v) {
        }
    };

    /**
     * Stores the host context in the static field; onCreateView later overwrites it with the
     * hosting activity.
     */
    public YRD_ReFaceVideoFragment(Context hostContext) {
        context = hostContext;
    }

    /**
     * The one the system uses when it restores the page; onCreateView sets the context.
     */
    public YRD_ReFaceVideoFragment() {
    }

    public void onStart() {
        super.onStart();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.layout_mycreation, container, false);
        // The activity replaces any context from the constructor, so the image loader and layout
        // manager below use the current host.
        context = getActivity();
        initImageLoader();
        videoList.clear();
        listPaths.clear();
        recycView = (RecyclerView) v.findViewById(R.id.recycler_view);
        // One span makes a single column; the decoration below must get the same span count for
        // its column math to match.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 1);
        recycView.setLayoutManager(layoutManager);
        // 5 dp is converted to pixels first, and includeEdge gives each item spacing on every
        // side.
        recycView.addItemDecoration(new GridSpacingItemDecoration(1, dpToPx(5), true));
        recycView.setItemAnimator(new DefaultItemAnimator());
        // This sets whatever adapter the static field still holds; it is replaced once the query
        // below has built the new list.
        recycView.setAdapter(adapter);
        File scanDir = new File(Environment.getExternalStorageDirectory(), "UnitedVideos");
        // The scan is asynchronous and has no callback, so the query below reads whatever
        // MediaStore holds at that moment.
        MediaScannerConnection.scanFile(context, new String[]{scanDir.getAbsolutePath()}, null, null);
        Log.e("FILES", new File(Environment.getExternalStorageDirectory() + File.separator + "MBit" + File.separator).toString());
        // From KitKat on, the scan request names only the folder; older releases get a
        // media-mounted broadcast for the whole external storage root.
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
        // Saved face videos in MediaStore, newest first
        String[] selectionArgs = {folderPattern()};
        String[] projection = {"_id", "_data", "_display_name", "_size", "duration", "date_added"};
        // The pattern is bound as a SQL LIKE argument and '_id DESC' puts the highest ids first;
        // managedQuery ties the cursor to the activity lifecycle, so it is not closed here.
        videoCursor = getActivity().managedQuery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, "_data like ? ", selectionArgs, "_id DESC");
        videoCursor.moveToFirst();
        if (videoCursor.moveToFirst()) {
            do {
                // getIdString returns the row id as a string, which is appended to the collection URI
                // to address a single video row.
                Uri videoContentUri = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, getIdString(videoCursor));
                int nameIndex = videoCursor.getColumnIndexOrThrow("_display_name");
                Log.e("", "==Selected Data==" + videoCursor.getString(nameIndex));
                Log.e("", "File Path" + getRealPathFromURI(videoContentUri));
                File videoFile = new File(getRealPathFromURI(videoContentUri));
                Log.e("", "File Exist Or not" + videoFile.exists());
                // A row can outlive its file on disk; such rows are dropped, so the adapter only
                // gets files that exist.
                if (videoFile.exists()) {
                    mFiles.add(videoFile);
                    Log.v("mp3arraylist", "" + videoList.size());
                }
            } while (videoCursor.moveToNext());
        }
        adapter = new YRD_MyCrationAdapter(getActivity(), mFiles);
        recycView.setAdapter(adapter);
        return v;
    }

    /**
     * Creates the directory when it is absent, then copies its entries into a new list in the
     * order File.listFiles returns, which is unspecified.
     */
    public ArrayList<File> getFiles(String DirectoryPath) {
        File f = new File(DirectoryPath);
        if (!f.exists()) {
            f.mkdirs();
        }
        return new ArrayList<>(Arrays.asList(f.listFiles()));
    }

    /**
     * Reads the _data column of the single row the URI addresses; returns null when the query
     * yields no row, and closes the cursor before returning.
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
     * Empties both caches of the shared loader each time the fragment stops, so thumbnails are
     * loaded again when the page returns.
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
        // Sets up the process-wide loader with a weak-reference memory cache, memory and disk
        // caching by default, exact scaling to the target size, and a 200 ms fade-in.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).memoryCache(new WeakMemoryCache()).defaultDisplayImageOptions(new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY).displayer(new FadeInBitmapDisplayer(200)).build()).build();
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);
    }


    private int dpToPx(int dp) {
        // applyDimension multiplies dp by the display density, and rounding gives whole pixels;
        // for example, 5 dp at density 2.75 is 13.75 and becomes 14.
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
            // The column comes from the adapter position; with one span, every item is column 0.
            int column = position % this.spanCount;
            if (this.includeEdge) {
                // Left shrinks and right grows across columns, so edges and gaps each total
                // spacing; for example, with 3 spans and 9 px, columns get left/right of 9/3, 6/6
                // and 3/9, and each gap is 3+6=9.
                outRect.left = this.spacing - ((this.spacing * column) / this.spanCount);
                outRect.right = ((column + 1) * this.spacing) / this.spanCount;
                // Only the first row gets top spacing, while every row gets bottom spacing, so
                // rows are separated by exactly one spacing.
                if (position < this.spanCount) {
                    outRect.top = this.spacing;
                }
                outRect.bottom = this.spacing;
                return;
            }
            // Without edges, the outer sides get nothing and only the gaps between columns are
            // spaced.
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
        // % matches any run of characters, so any path containing FaceMask/FaceVideo matches, such
        // as /storage/emulated/0/FaceMask/FaceVideo/a.mp4; because the method is protected, a
        // subclass can override it to list another folder.
        return "%FaceMask/FaceVideo%";
    }

    public void callIntent(int position) {
    }
}
