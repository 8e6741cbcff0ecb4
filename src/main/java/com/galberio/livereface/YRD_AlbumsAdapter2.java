/*
 * Lists downloadable video items in a RecyclerView and fetches each item's video and audio on
 * demand. Each bind takes a file name from the item's path, checks for the stored .mp4 and .mp3,
 * and shows a finished button, a percentage ring driven by the model's flag and percentage, or a
 * download button. A tap on the thumbnail or the download button either hands a stored video to
 * the hosting YRD_Theme_List2 activity or starts DownloadTask, whose onPostExecute starts
 * DownloadAudioTask. The downloading field, set when the video task starts and cleared by the
 * audio task, lets one chain run at a time, while downloadPosition and YRD_Util_New.slideaudiopath
 * carry the row and the audio target from one task to the next.
 */
package com.galberio.livereface;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.PowerManager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class YRD_AlbumsAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity mContext;
    /**
     * Held by reference, not copied: the adapter writes flag and percentage into these same
     * models, and every bind reads them back.
     */
    private ArrayList<YRD_List_Model> albumList;
    ProgressDialog pd;
    /**
     * Gathers each row index whose download a click started; the adapter only appends to it.
     */
    public ArrayList<Integer> pos = new ArrayList<>();
    int adpo = 0;

    /**
     * Row kinds returned by getItemViewType: 0 is a normal card, 1 is an ad slot.
     */
    private static final int MENU_ITEM_VIEW_TYPE = 0;
    private static final int UNIFIED_NATIVE_AD_VIEW_TYPE = 1;
    /**
     * downloadPosition is the row whose video and audio chain is running and is read by both
     * tasks' onPostExecute; selectedPosition is the row of the last accepted click, read by
     * AsyncTaskRunner.
     */
    int downloadPosition = 0, posi = 0, selectedPosition;

    /**
     * The ProgressDialog is built at once from the activity, which must therefore already exist.
     */
    public YRD_AlbumsAdapter2(Activity mContext, ArrayList<YRD_List_Model> albumList) {
        this.mContext = mContext;
        this.albumList = albumList;
        pd = new ProgressDialog(mContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type other than the ad type gets a card, so the card is the default.
        if (viewType != UNIFIED_NATIVE_AD_VIEW_TYPE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.swrx_album_card, parent, false);
            return new MyViewHolder(view);
        }
        // An ad slot: an empty row, as no native ad is placed in it.
        return new RecyclerView.ViewHolder(new View(parent.getContext())) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Copied into a final local so the click listeners created below can capture this row's
        // index.
        final int ind = position;
        int viewType = getItemViewType(position);
        switch (viewType) {
            case MENU_ITEM_VIEW_TYPE:
                final MyViewHolder holder1 = (MyViewHolder) holder;
                // For a path "a/b/rain.mp4" the parts end in "rain.mp4", which becomes fileName
                // and the title, and fname becomes "rain". A path with no slash yields a single
                // part, so the whole path is used.
                String paths[] = albumList.get(ind).getStrpath().split("/");
                final String fileName = paths[paths.length - 1];
                String fname = paths[paths.length - 1].replace(".mp4", "");

                // While no download runs, posi counts 1, 2, 3, 4 and then starts again at 1 on
                // each bind. It stays frozen while downloading is true.
                if (!downloading) {
                    if (posi > 3) {
                        posi = 0;
                    }
                    posi++;
                }

                holder1.title.setText(paths[paths.length - 1]);
                holder1.dloadbg.setVisibility(View.GONE);
                // The directory string from YRD_Help is joined directly to the name, so the video
                // is looked up as that string plus "rain.mp4", and the audio in the audio
                // directory as that string plus "rain.mp3".
                File file = new File(YRD_Help.createDirs(mContext, YRD_Help.ROOT_DIR, "opencvforunity") + fileName);
                File filemp3 = new File(YRD_Help.createDirsAudio(mContext, YRD_Help.ROOT_DIR, "opencvforunity") + fname + ".mp3");
                // Both files must exist for the row to count as finished; a video alone, or audio
                // alone, falls through to the later branches.
                if (file.exists() && filemp3.exists()) {
                    holder1.pb.setVisibility(View.GONE);
                    holder1.loadimage.setVisibility(View.GONE);
                    holder1.dloadbg.setVisibility(View.GONE);
                    holder1.download.setVisibility(View.VISIBLE);

                    holder1.download.setImageResource(R.drawable.sc3_complete_button);
                } else if (albumList.get(ind).getflag()) {
                    holder1.download.setVisibility(View.GONE);
                    holder1.pb.setVisibility(View.VISIBLE);
                    holder1.loadimage.setVisibility(View.GONE);
                    holder1.dloadbg.setVisibility(View.VISIBLE);
                    holder1.downloadgif.setVisibility(View.GONE);
                    // If the stored percentage is missing or not a number, the parse throws and
                    // the ring keeps whatever progress it showed before.
                    try {
                        holder1.pb.setProgress(Integer.parseInt(albumList.get(ind).getPercentage()));
                    } catch (Exception e) {

                    }
                    holder1.protext.setText(albumList.get(ind).getPercentage() + "%");


                } else {
                    holder1.download.setVisibility(View.VISIBLE);
                    holder1.pb.setVisibility(View.GONE);
                    holder1.dloadbg.setVisibility(View.GONE);
                    holder1.download.setImageResource(R.drawable.sc3_download_button);
                }
                String stget = albumList.get(ind).getStrpath();
                // The thumbnail sits beside the video with a .webp extension, so "a/b/rain.mp4"
                // loads "a/b/rain.webp".
                final String thumbnailUrl = albumList.get(ind).getStrpath().replace(".mp4", ".webp");
                Glide.with(mContext).load(thumbnailUrl).into(holder1.thumbnail);
                holder1.thumbnail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!downloading) {
                            // downloadPosition must stay put until the audio task starts, because
                            // DownloadTask.onPostExecute reads it instead of its own position. The
                            // downloading guard is what keeps other clicks from changing it in the
                            // meantime.
                            selectedPosition = ind;
                            downloadPosition = ind;
                            String listedUrl = albumList.get(ind).getStrpath();
                            String paths[] = albumList.get(ind).getStrpath().split("/");
                            final String filepaths = paths[paths.length - 1];
                            String fname = paths[paths.length - 1].replace(".mp4", "");
                            // The video that is downloaded is the "_song" variant: "a/b/rain.mp4"
                            // becomes "a/b/rain_song.mp4", yet it is saved locally as "rain.mp4".
                            String songVideoUrl = listedUrl.replace(fname + ".mp4", fname + "_song" + ".mp4");

                            File file = new File(YRD_Help.createDirs(mContext, YRD_Help.ROOT_DIR, "opencvforunity") + fname + ".mp4");
                            File filemp3 = new File(YRD_Help.createDirsAudio(mContext, YRD_Help.ROOT_DIR, "opencvforunity") + fname + ".mp3");
                            // Set here, before the branch, because DownloadTask.onPostExecute
                            // passes this static path to DownloadAudioTask as its target file; the
                            // downloading guard above keeps it from changing mid-chain.
                            YRD_Util_New.slideaudiopath = filemp3.getAbsolutePath();
                            if (file.exists() && filemp3.exists()) {
                                YRD_Util_New.videolength = albumList.get(ind).getPrefname();
                                String path = file.getAbsolutePath().replace("opencvforunity36.mp4", "33.mjpeg.avi");
                                fname = fname.replace(".mp4", "");

                                ((YRD_Theme_List2) mContext).nextClick(file.getAbsolutePath());
                            } else {

                                // The flag is set before the task runs, so that the rebinds caused
                                // by its progress updates take the progress branch of
                                // onBindViewHolder.
                                albumList.get(ind).setflag(true);
                                // The task's parameters are the URL, the local path and the row
                                // index, boxed as an Integer and unboxed in doInBackground.
                                new DownloadTask(mContext).execute(songVideoUrl, file.getAbsolutePath(), ind);
                                holder1.pb.setVisibility(View.INVISIBLE);
                                holder1.downloadgif.setVisibility(View.INVISIBLE);
                                holder1.loadimage.setVisibility(View.INVISIBLE);
                                // These view changes last only until the first progress update
                                // calls notifyDataSetChanged, which rebinds the row from its
                                // model.
                                holder1.protext.setText("Please Wait");
                                pos.add(ind);

                            }
                        } else {
                            Toast.makeText(mContext, "Please wait ,another downloading in progress", Toast.LENGTH_SHORT).show();

                        }

                    }
                });
                holder1.download.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (!downloading) {
                            // Same path as the thumbnail listener above, with both position fields
                            // set at once.
                            selectedPosition = downloadPosition = ind;
                            String listedUrl = albumList.get(ind).getStrpath();
                            String paths[] = albumList.get(ind).getStrpath().split("/");
                            final String filepaths = paths[paths.length - 1];
                            String fname = paths[paths.length - 1].replace(".mp4", "");
                            String songVideoUrl = listedUrl.replace(fname + ".mp4", fname + "_song" + ".mp4");
                            File file = new File(YRD_Help.createDirs(mContext, YRD_Help.ROOT_DIR, "opencvforunity") + fname + ".mp4");
                            File filemp3 = new File(YRD_Help.createDirsAudio(mContext, YRD_Help.ROOT_DIR, "opencvforunity") + fname + ".mp3");
                            YRD_Util_New.slideaudiopath = filemp3.getAbsolutePath();
                            if (file.exists() && filemp3.exists()) {
                                YRD_Util_New.videolength = albumList.get(ind).getPrefname();
                                albumList.get(selectedPosition).getStrpath();
                                fname = fname.replace(".mp4", "");
                                ((YRD_Theme_List2) mContext).nextClick(file.getAbsolutePath());
                            } else {
                                albumList.get(ind).setflag(true);
                                new DownloadTask(mContext).execute(songVideoUrl, file.getAbsolutePath(), ind);
                                holder1.pb.setVisibility(View.INVISIBLE);
                                holder1.downloadgif.setVisibility(View.INVISIBLE);
                                holder1.loadimage.setVisibility(View.INVISIBLE);
                                holder1.protext.setText("Please Wait");
                                pos.add(ind);

                            }
                        } else {
                            Toast.makeText(mContext, "Please wait ,another downloading in progress", Toast.LENGTH_SHORT).show();

                        }

                    }
                });

                break;
            // Ad slots get an empty plain view, so there is nothing to bind.
            case UNIFIED_NATIVE_AD_VIEW_TYPE:
                break;

        }

    }


    @Override
    public int getItemCount() {
        // The count includes ad slots, because they are entries of the same list.
        return albumList.size();
    }

    /**
     * A path of exactly "ss" marks an ad slot. onCreateViewHolder gives it an empty row, and
     * binding it does nothing.
     */
    @Override
    public int getItemViewType(int position) {
        int item = 0;

        if (albumList.get(position).getStrpath().equals("ss")) {
            item = UNIFIED_NATIVE_AD_VIEW_TYPE;
        } else {
            item = MENU_ITEM_VIEW_TYPE;
        }

        return item;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title, count, protext, protextshare;
        public ImageView thumbnail, overflow, loadimage, share, download, downloadgif;
        YRD_CircleProgressBar pb;
        ProgressBar pbshare;
        RelativeLayout dloadbg, rlmain;
        LinearLayout rl, rlpb;

        public MyViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title);
            protext = (TextView) view.findViewById(R.id.tv);
            pb = view.findViewById(R.id.circularProgressbar);
            protextshare = (TextView) view.findViewById(R.id.tvshare);
            pbshare = view.findViewById(R.id.circularProgressbarshare);
            thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
            loadimage = (ImageView) view.findViewById(R.id.loadimage);
            rl = (LinearLayout) view.findViewById(R.id.rl);
            rlmain = (RelativeLayout) view.findViewById(R.id.rlmain);
            dloadbg = (RelativeLayout) view.findViewById(R.id.dloadbg);
            share = (ImageView) view.findViewById(R.id.share);
            download = (ImageView) view.findViewById(R.id.download);
            downloadgif = (ImageView) view.findViewById(R.id.downloadgif);

            // The integer division gives exactly 1000 only for a 1080-pixel-wide screen, which
            // then gets a fixed 1000×445 card.
            if (mContext.getResources().getDisplayMetrics().widthPixels * 1000 / 1080 == 1000) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(1000, 445);
                rlmain.setLayoutParams(layoutParams);
            } else {
                // Other screens scale the card from a 1080×1920 base: a 720×1280 screen gives
                // 720*1000/1080 = 666 by 1280*445/1920 = 296.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(mContext.getResources().getDisplayMetrics().widthPixels * 1000 / 1080, mContext.getResources().getDisplayMetrics().heightPixels * 445 / 1920);
                rlmain.setLayoutParams(layoutParams);
            }
            // True for widths of 1080 to 1082 pixels; rl then spans the full width at half that
            // height, 1080×540 on a 1080-wide screen, with 25-pixel margins.
            if (mContext.getResources().getDisplayMetrics().widthPixels * 500 / 1080 == 500) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(mContext.getResources().getDisplayMetrics().widthPixels, mContext.getResources().getDisplayMetrics().widthPixels / 2);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams.rightMargin = 25;
                layoutParams.leftMargin = 25;
                layoutParams.bottomMargin = 25;
                rl.setLayoutParams(layoutParams);
            }
            // True for widths of 1080 to 1089, which get a fixed height of 112. One params object
            // is shared by share, pb and pbshare, and pb's is replaced again by the block below.
            if (mContext.getResources().getDisplayMetrics().widthPixels * 112 / 1080 == 112) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(mContext.getResources().getDisplayMetrics().widthPixels * 112 / 1080, 112);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams.rightMargin = 25;
                layoutParams.bottomMargin = 25;
                share.setLayoutParams(layoutParams);
                pb.setLayoutParams(layoutParams);
                pbshare.setLayoutParams(layoutParams);
            } else if (mContext.getResources().getDisplayMetrics().heightPixels > 1280) {
                // Taller screens take 60 pixels off the height before scaling: 1440×2560 gives
                // 1440*112/1080 = 149 by 2500*112/1920 = 145.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(mContext.getResources().getDisplayMetrics().widthPixels * 112 / 1080, (mContext.getResources().getDisplayMetrics().heightPixels - 60) * 112 / 1920);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams.rightMargin = 25;
                layoutParams.bottomMargin = 25;
                pbshare.setLayoutParams(layoutParams);
                share.setLayoutParams(layoutParams);
            } else {
                // A 720×1280 screen gives 720*112/1080 = 74 by 1280*112/1920 = 74.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(mContext.getResources().getDisplayMetrics().widthPixels * 112 / 1080, mContext.getResources().getDisplayMetrics().heightPixels * 112 / 1920);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams.rightMargin = 25;
                layoutParams.bottomMargin = 25;
                pbshare.setLayoutParams(layoutParams);
                share.setLayoutParams(layoutParams);
            }
            // Every branch of this block gives pb new centered params, so pb's size comes from
            // here and not from the share block above. Widths of 1080 to 1094 get a fixed height
            // of 76.
            if (mContext.getResources().getDisplayMetrics().widthPixels * 76 / 1080 == 76) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(mContext.getResources().getDisplayMetrics().widthPixels * 76 / 1080, 76);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                pb.setLayoutParams(layoutParams);
            } else if (mContext.getResources().getDisplayMetrics().heightPixels > 1280) {
                // For 1440×2560 this gives 1440*76/1080 = 101 by 2500*76/1920 = 98.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(mContext.getResources().getDisplayMetrics().widthPixels * 76 / 1080, (mContext.getResources().getDisplayMetrics().heightPixels - 60) * 76 / 1920);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                pb.setLayoutParams(layoutParams);
            } else {
                // For 720×1280 this gives 720*76/1080 = 50 by 1280*76/1920 = 50.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(mContext.getResources().getDisplayMetrics().widthPixels * 76 / 1080, mContext.getResources().getDisplayMetrics().heightPixels * 76 / 1920);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                pb.setLayoutParams(layoutParams);
            }

            // These helper calls run after all the layout params above have been set on these
            // views.
            YRD_HelperResizer.setHeightWidth(view.getContext(), download, 243, 84);
            YRD_HelperResizer.setHeightWidthAsWidth(view.getContext(), pb, 100, 100);
            YRD_HelperResizer.setHeightWidthAsWidth(view.getContext(), dloadbg, 112, 112);
        }
    }


    @Override
    public long getItemId(int position) {
        // Each item's id is its index, so an id follows the row position and not the item.
        return position;
    }

    /**
     * Click listener for popup menu items
     */
    class MyMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {

        public MyMenuItemClickListener() {
        }

        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            // Returning false reports that the menu click was not handled.
            return false;
        }
    }

    /**
     * Shared guard for both click listeners and both tasks. Each access happens in click handlers
     * or in AsyncTask's main-thread callbacks, so all of them run on the UI thread.
     */
    boolean downloading = false;

    String filename;

    private void showPopupMenu(View view) {

    }


    String overlayurl, overlaypath;

    /**
     * Downloads the row's "_song" video into the local video file, feeds percentages into the
     * model, and then starts the audio download.
     */
    private class DownloadTask extends AsyncTask<Object, String, String> {

        private Context context;
        private PowerManager.WakeLock mWakeLock;
        int position;

        public DownloadTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Set within execute() on the main thread, so a second tap is refused at once.
            downloading = true;
        }

        @Override
        protected String doInBackground(Object... params) {
            InputStream input = null;
            OutputStream output = null;
            HttpURLConnection connection = null;
            try {
                // params holds the URL string, the local target path and the row index as an
                // Integer.
                URL url = new URL((String) params[0]);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();
                // The row index is read after connect(). If the URL or the connection fails first,
                // position stays 0.
                position = (int) params[2];
                // expect HTTP 200 OK, so we don't mistakenly save error report
                // instead of the file
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                    return "Server returned HTTP " + connection.getResponseCode()
                            + " " + connection.getResponseMessage();

                // this will be useful to display download percentage
                // might be -1: server did not report the length
                int fileLength = connection.getContentLength();

                // download the file
                input = connection.getInputStream();
                // This overwrites any earlier file at the same path.
                output = new FileOutputStream(new File((String) params[1]));

                // Streams in 4096-byte chunks, so memory use does not grow with the file size.
                byte data[] = new byte[4096];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    // allow canceling with back button
                    if (isCancelled()) {
                        // On cancel the task returns early; AsyncTask then calls onCancelled
                        // instead of onPostExecute, so the audio step does not start.
                        input.close();
                        return null;
                    }
                    // total is a long so total * 100 cannot overflow: as an int it would overflow
                    // past about 21 MB. With a 2,000,000-byte file, after 1,000,000 bytes the
                    // published value is "50".
                    total += count;
                    // publishing the progress....
                    if (fileLength > 0) // only if total length is known
                        publishProgress(String.valueOf((int) (total * 100 / fileLength)));
                    output.write(data, 0, count);
                }
            } catch (Exception e) {
                // A partly written video is removed, so the row does not count as downloaded.
                if (output != null)
                    new File((String) params[1]).delete();
                // A non-null result means failure: onPostExecute treats any returned text as an
                // error message.
                return e.toString();
            } finally {
                try {
                    if (output != null)
                        output.close();
                    if (input != null)
                        input.close();
                } catch (IOException ignored) {
                }

                if (connection != null)
                    connection.disconnect();
            }
            // Null means the whole body was written.
            return null;
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            super.onProgressUpdate(String.valueOf(progress));

            String percent = progress[0];
            // the audio download still follows, so the video alone stops at 99
            if (percent.equalsIgnoreCase("100")) {
                albumList.get(position).setPercentage("99");
            } else {
                albumList.get(position).setPercentage(percent);
            }

            // Rebinds every row, so the running row's ring and text show the new percentage.
            notifyDataSetChanged();

        }

        @Override
        protected void onPostExecute(String result) {

            // The audio download starts whether or not the video succeeded, so the chain always
            // ends in DownloadAudioTask, which is what clears downloading.
            // A failed download shows the row's download button again.
            if (result != null)
                albumList.get(downloadPosition).setflag(false);
            notifyDataSetChanged();
            if (result != null)
                Toast.makeText(context, "Download error: " + result, Toast.LENGTH_LONG).show();

            // Audio comes from the plain path with .mp3, so "a/b/rain.mp4" fetches "a/b/rain.mp3",
            // not the "_song" name used for the video.
            String audioUrl = albumList.get(downloadPosition).getStrpath().replace(".mp4", ".mp3");
            new DownloadAudioTask(mContext).execute(audioUrl, YRD_Util_New.slideaudiopath, downloadPosition);

        }
    }

    /**
     * Downloads the row's audio to YRD_Util_New.slideaudiopath, and ends the chain by clearing
     * downloading and, on failure, the row's flag.
     */
    private class DownloadAudioTask extends AsyncTask<Object, String, String> {

        private Context context;
        private PowerManager.WakeLock mWakeLock;
        int position;

        public DownloadAudioTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            // downloading is not set here: it is already true from DownloadTask and stays so until
            // this task clears it.
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Object... params) {
            InputStream input = null;
            OutputStream output = null;
            HttpURLConnection connection = null;
            try {
                URL url = new URL((String) params[0]);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();
                // Same index as DownloadTask received, passed on from downloadPosition.
                position = (int) params[2];
                // expect HTTP 200 OK, so we don't mistakenly save error report
                // instead of the file
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                    return "Server returned HTTP " + connection.getResponseCode()
                            + " " + connection.getResponseMessage();

                // this will be useful to display download percentage
                // might be -1: server did not report the length
                int fileLength = connection.getContentLength();

                // download the file
                input = connection.getInputStream();
                // params[1] is the static audio path set at click time, so the audio lands in the
                // audio directory under the video's base name.
                output = new FileOutputStream(new File((String) params[1]));

                byte data[] = new byte[4096];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    // allow canceling with back button
                    if (isCancelled()) {
                        input.close();
                        return null;
                    }
                    total += count;
                    // publishing the progress....
                    if (fileLength > 0) // only if total length is known
                        publishProgress(String.valueOf((int) (total * 100 / fileLength)));
                    output.write(data, 0, count);
                }
            } catch (Exception e) {
                if (output != null)
                    new File((String) params[1]).delete();
                return e.toString();
            } finally {
                try {
                    if (output != null)
                        output.close();
                    if (input != null)
                        input.close();
                } catch (IOException ignored) {
                }

                if (connection != null)
                    connection.disconnect();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            super.onProgressUpdate(String.valueOf(progress));

            String percent = progress[0];
            // Only the final value is used, so the ring stays at the 99 the video step left until
            // the audio reaches 100, then shows 100. With no reported length no progress is
            // published, and downloading is cleared only in onPostExecute.
            if (percent.equalsIgnoreCase("100")) {
                downloading = false;
                albumList.get(position).setPercentage(percent);
            }

            notifyDataSetChanged();

        }

        @Override
        protected void onPostExecute(String result) {

            // If the video failed but the audio succeeded, the flag was already cleared by
            // DownloadTask, and the rebind sees no video file and shows the download button again.
            if (result != null)
                albumList.get(downloadPosition).setflag(false);
            // After a success both files exist, so the rebind shows the finished button for the
            // row.
            notifyDataSetChanged();
            // Cleared here in every outcome, so a new click is accepted once this callback has
            // run.
            downloading = false;
            if (result != null)
                Toast.makeText(context, "Download error: " + result, Toast.LENGTH_LONG).show();
            else
                Toast.makeText(context, "File downloaded", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Reads a comma-separated text file stored beside the selected row's path, behind a modal
     * progress dialog.
     */
    private class AsyncTaskRunner extends AsyncTask<String, String, String> {

        private String resp;
        ProgressDialog progressDialog;

        @Override
        protected String doInBackground(String... params) {

            try {
                // The row comes from selectedPosition, which the last accepted click set.
                String download = albumList.get(selectedPosition).getStrpath();
                // The list file is the row's path with ".txt" added, so "a/b/rain.mp4" reads
                // "a/b/rain.mp4.txt".
                URL url = new URL(download + ".txt");

                //---get an input stream---
                BufferedReader reader = new BufferedReader(new InputStreamReader(url.openStream()));

                String read;
                while ((read = reader.readLine()) != null) {
                    String from[] = read.split(",");
                    // Each line must hold a comma and a whole number in its second field.
                    // Otherwise from[1] throws ArrayIndexOutOfBoundsException or parseInt throws
                    // NumberFormatException, and neither is caught by the IOException handler. The
                    // values live only within one loop turn.
                    int timelime = java.lang.Integer.parseInt(from[1]);
                    String url1 = from[0];
                    String paths[] = url1.split("/");
                }
                reader.close();
            } catch (IOException e) {

            }


            // resp is not assigned, so onPostExecute receives null.
            return resp;
        }


        @Override
        protected void onPostExecute(String result) {

            // The dialog exists only if onPreExecute ran, so the task must be started through
            // execute.
            progressDialog.dismiss();
            String paths[] = albumList.get(selectedPosition).getStrpath().split("/");


        }


        @Override
        protected void onPreExecute() {
            // ProgressDialog.show creates and displays the dialog in one call, on the main thread
            // before doInBackground runs.
            progressDialog = ProgressDialog.show(mContext,
                    "ProgressDialog",
                    "Creating images");
        }

    }


}
