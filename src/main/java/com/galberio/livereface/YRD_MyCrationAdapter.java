/*
 * Shows a list of files as rows with a thumbnail, each loaded by Glide into a circular image view,
 * and adds a play overlay when the path contains ".mp4". The adapter keeps the activity and the
 * list it was given. Each holder uses that activity to size its views. Tapping a thumbnail records
 * the position and passes the file's path to the hosting YRD_VideoPlayActivity. Row count, item
 * ids and view types all come straight from list positions.
 */
package com.galberio.livereface;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

public class YRD_MyCrationAdapter extends RecyclerView.Adapter<YRD_MyCrationAdapter.MyViewHolder> {

    boolean downloading = false;
    public ArrayList<Integer> pos = new ArrayList<>();
    int clickedPosition;
    String filename;
    private Activity mContext;
    private ArrayList<File> albumList;
    ProgressDialog pd;
    int bindCount = 0;


    /**
     * An inner class, not a static one, so it can read the adapter's mContext to size its views;
     * the constructor stores mContext before RecyclerView can ask for any holder.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout ll_background;
        YRD_CircularImageView img_thumbnail;
        ImageView imageViewPlayThumb;
        TextView tv_videoName;
        RelativeLayout rlmain;
        LinearLayout rlpb;
        ProgressBar pb, pbshare;
        TextView protext, protextshare;
        RelativeLayout rl;
        public ImageView thumbnail, overflow, share, download;
        public TextView title, count;


        public MyViewHolder(View view) {
            super(view);
            tv_videoName = (TextView) view.findViewById(R.id.tv_videoName);
            imageViewPlayThumb = (ImageView) view.findViewById(R.id.imageViewPlayThumb);
            rlmain = (RelativeLayout) view.findViewById(R.id.rlmain);
            img_thumbnail = (YRD_CircularImageView) view.findViewById(R.id.img_thumbnail);
            ll_background = (LinearLayout) view.findViewById(R.id.ll_background);
            Log.d("Checking", "MyViewHolder: " + mContext.getLocalClassName());
            YRD_HelperResizer.setHeightWidthAsWidth(mContext, ll_background, 1017, 464);
            YRD_HelperResizer.setHeightWidthAsWidth(mContext, imageViewPlayThumb, 180, 180);
            YRD_HelperResizer.setHeightWidthAsWidth(mContext, img_thumbnail, 1017, 464);

        }
    }


    /**
     * The list is kept by reference, so RecyclerView shows changes to it only after the caller
     * sends the adapter's notify calls.
     */
    public YRD_MyCrationAdapter(Activity mContext, ArrayList<File> albumList) {
        this.mContext = mContext;
        this.albumList = albumList;
        pd = new ProgressDialog(mContext);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.yeard_myvideo_listitem, parent, false);

        return new MyViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        albumList.get(position).getAbsolutePath();

        // bindCount counts binds in a cycle. It resets before it would exceed 4.
        if (bindCount > 3) {
            bindCount = 0;
        }

        // This is a case-sensitive substring test on the whole absolute path: "/v/clip.mp4" shows
        // the overlay and "/v/clip.MP4" hides it. Both branches set visibility, so a reused holder
        // never keeps a stale overlay.
        if (albumList.get(position).getAbsoluteFile().getAbsolutePath().contains(".mp4")) {

            holder.imageViewPlayThumb.setVisibility(View.VISIBLE);

        } else {
            holder.imageViewPlayThumb.setVisibility(View.GONE);
        }

        // If Glide cannot load the file, R.drawable.play is shown instead.
        Glide.with(holder.img_thumbnail.getContext()).load(albumList.get(position).getAbsoluteFile()).error(R.drawable.play).into(holder.img_thumbnail);
        bindCount++;

        // The listener keeps the position it was bound with and copies it to clickedPosition. It
        // clears the static fromtoon flag before the call. mContext is cast to
        // YRD_VideoPlayActivity, so the adapter must be hosted by that activity, or a tap throws
        // ClassCastException.
        holder.img_thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickedPosition = position;
                YRD_VideoPlayActivity.fromtoon = false;

                ((YRD_VideoPlayActivity) mContext).callIntent(albumList.get(position).getAbsolutePath());

            }
        });

    }


    /**
     * OPTION_CLOSEST_SYNC returns the sync (key) frame nearest the requested time, not necessarily
     * the exact frame; for example, 2 seconds is requested as 2000000.
     */
    private Bitmap createThumbnailAtTime(String filePath, int timeInSeconds) {
        MediaMetadataRetriever mMMR = new MediaMetadataRetriever();
        mMMR.setDataSource(filePath);
        //api time unit is microseconds
        return mMMR.getFrameAtTime(timeInSeconds * 1000000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
    }

    @Override
    public int getItemCount() {
        return albumList.size();
    }

    private void showPopupMenu(View view) {
    }

    /**
     * Ids equal positions, so an id stays tied to the same item only while the list is unchanged.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * RecyclerView reuses a holder only for rows of the same view type. Returning the position
     * gives every row its own type, so a holder is only ever rebound at its own position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Click listener for popup menu items
     */
    class MyMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {

        public MyMenuItemClickListener() {
        }

        /**
         * Returning false reports the menu item as not handled.
         */
        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            return false;
        }
    }

}
