/*
 * Binds a RecyclerView of mask rows, each showing a Glide thumbnail and a state drawn from disk
 * and from the row model: already saved, downloading with a percentage, or not yet downloaded.
 * Tapping the thumbnail either passes the saved file to the hosting YRD_LiveFaceMaskList through
 * nextClick or starts a DownloadTask, and the download button does the same with a video and an
 * audio file in a second folder. DownloadTask streams a URL to disk on a background thread, writes
 * progress into the row model and calls notifyDataSetChanged so onBindViewHolder redraws the rows.
 * The fields downloading, downloadPosition and selectedPosition are shared by the click handlers
 * and the tasks, and clicks set them before calling execute.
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

/**
 * Adapter for the mask list. Rows whose path equals "ss" get their own view type; every other row
 * shows a thumbnail that downloads its file on first tap and opens it once the file is on disk.
 * Only one download runs at a time, guarded by the shared downloading flag.
 */
public class YRD_LiveFaceMaskListAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Returned by getItemViewType for rows whose path is "ss"; onCreateViewHolder gives these an
     * empty View and onBindViewHolder skips them.
     */
    private static final int UNIFIED_NATIVE_AD_VIEW_TYPE = 1;
    /**
     * Type for every other row, which is bound through MyViewHolder.
     */
    private static final int MENU_ITEM_VIEW_TYPE = 0;
    /**
     * Both click handlers cast this to YRD_LiveFaceMaskList, so the adapter must be built with
     * that activity.
     */
    private Activity mContext;
    /**
     * Kept by reference, not copied; the adapter writes each row's flag and percentage into these
     * same model objects.
     */
    private ArrayList<YRD_List_Model> albumList;
    String filename;
    /**
     * Gets a position appended each time a download starts, so a row retried after a failure
     * appears twice.
     */
    public ArrayList<Integer> pos = new ArrayList<>();
    int adpo = 0;
    String overlayurl;
    String overlaypath;
    /**
     * Row whose flag DownloadTask.onPostExecute clears on failure; it is set by the latest click,
     * not by the task that finishes.
     */
    int downloadPosition=0;
    /**
     * Advanced only while no download runs; the reset at 4 makes it cycle 1, 2, 3, 4, 1 across
     * binds.
     */
    int posi=0;
    int selectedPosition;
    /**
     * True from DownloadTask.onPreExecute until progress reaches "100" or onPostExecute runs;
     * while true, both click handlers refuse with a toast.
     */
    boolean downloading=false;
    ProgressDialog pd;

    public YRD_LiveFaceMaskListAdapter2(Activity mContext, ArrayList<YRD_List_Model> albumList) {
        this.mContext = mContext;
        this.albumList = albumList;
        pd = new ProgressDialog(mContext);
    }

    @Override
    public int getItemViewType(int position) {
        // Compares the whole path with "ss", so a path that merely contains it is still a normal
        // row.
        if (albumList.get(position).getStrpath().equals("ss")) {
            return UNIFIED_NATIVE_AD_VIEW_TYPE;
        }
        return MENU_ITEM_VIEW_TYPE;
    }

    /**
     * Finds the card views and sizes the corner icons and the circular progress bar from the
     * screen size, scaling a 44-pixel design drawn for a 1080 by 1920 screen.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title, count,protext,protextshare;
        public ImageView thumbnail, overflow,loadimage,share,download,downloadgif;
ProgressBar pbshare;
        LinearLayout  rlpb;
LinearLayout rl;
        RelativeLayout dloadbg,rlmain;
        YRD_CircleProgressBar pb;



        public MyViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title);
            protext = (TextView) view.findViewById(R.id.tv);
            pb = (YRD_CircleProgressBar) view.findViewById(R.id.circularProgressbar);
            protextshare = (TextView) view.findViewById(R.id.tvshare);
            pbshare = (ProgressBar) view.findViewById(R.id.circularProgressbarshare);

            thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
            loadimage = (ImageView) view.findViewById(R.id.loadimage);
            rl = (LinearLayout) view.findViewById(R.id.rl);
            rlmain = (RelativeLayout) view.findViewById(R.id.rlmain);
            dloadbg = (RelativeLayout) view.findViewById(R.id.dloadbg);
            share = (ImageView) view.findViewById(R.id.share);
            download = (ImageView) view.findViewById(R.id.download);
            downloadgif = (ImageView) view.findViewById(R.id.downloadgif);
            YRD_HelperResizer.setHeightWidthAsWidth(mContext,rlmain,325, 325);

            // Integer division makes this true for widths 1080 to 1104, for example 1080*44/1080 =
            // 44; the icons are then 44 by 44 pixels, 20 pixels in from the top right.
            if(mContext.getResources().getDisplayMetrics().widthPixels*44/1080==44)
            {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams( mContext.getResources().getDisplayMetrics().widthPixels*44/1080, 44);
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                params.rightMargin = 20;
                params.topMargin = 20;
                dloadbg.setLayoutParams(params);
                // One LayoutParams object is set on all four views, so they share the same size
                // and corner position.
                share.setLayoutParams(params);
                download.setLayoutParams(params);
                pbshare.setLayoutParams(params);
            }
            else
            {
                // Taller screens subtract 60 before scaling: height 1920 gives 1860*44/1920 = 42
                // pixels, and width 1440 gives 58.
                if (mContext.getResources().getDisplayMetrics().heightPixels > 1280) {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams( mContext.getResources().getDisplayMetrics().widthPixels*44/1080, (mContext.getResources().getDisplayMetrics().heightPixels-60)*44/1920);
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    params.rightMargin = 20;
                    params.topMargin = 20;
                    dloadbg.setLayoutParams(params);
                    pbshare.setLayoutParams(params);
                    download.setLayoutParams(params);
                    share.setLayoutParams(params);
                } else {
                    // A 720 by 1280 screen gives 720*44/1080 = 29 and 1280*44/1920 = 29, so the
                    // icon stays square.
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams( mContext.getResources().getDisplayMetrics().widthPixels*44/1080, mContext.getResources().getDisplayMetrics().heightPixels*44/1920);
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    params.rightMargin = 20;
                    params.topMargin = 20;
                    dloadbg.setLayoutParams(params);
                    pbshare.setLayoutParams(params);
                    download.setLayoutParams(params);
                    share.setLayoutParams(params);
                }
            }

            // Repeats the same size rules for the circular progress bar, centred in its parent
            // instead of pinned to a corner.
            if(mContext.getResources().getDisplayMetrics().widthPixels*44/1080==44)
            {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams( mContext.getResources().getDisplayMetrics().widthPixels*44/1080, 44);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                pb.setLayoutParams(params);
            }
            else
            {
                if (mContext.getResources().getDisplayMetrics().heightPixels > 1280) {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams( mContext.getResources().getDisplayMetrics().widthPixels*44/1080, (mContext.getResources().getDisplayMetrics().heightPixels-60)*44/1920);
                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                    pb.setLayoutParams(params);
                } else {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams( mContext.getResources().getDisplayMetrics().widthPixels*44/1080, mContext.getResources().getDisplayMetrics().heightPixels*44/1920);
                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                    pb.setLayoutParams(params);
                }
            }





        }



    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        switch (viewType) {
            case UNIFIED_NATIVE_AD_VIEW_TYPE:
                // An ad slot: an empty row, as no native ad is placed in it.
                return new RecyclerView.ViewHolder(new View(parent.getContext())) {
                };

            default:
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.swrx_mask_album_card, parent, false);
                return new MyViewHolder(view);

        }


    }


    /**
     * The row state is chosen in order: a file on disk wins over the model's flag, which wins over
     * the plain download icon. The listeners capture position as final, so they act on the
     * position from this bind.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
if(getItemViewType(position)!= UNIFIED_NATIVE_AD_VIEW_TYPE) {
    MyViewHolder holder1=(MyViewHolder) holder;

    // Example: a path ending in /mask1.mp4 gives the title mask1.mp4, and the file checked is
    // LiveMask/mask1, with no extension.
    String split_slash[]=albumList.get(position).getStrpath().split("/");
    if(!downloading){
        if(posi>3)
        {
            posi=0;
        }
posi=posi+1;
    }
    holder1.title.setText(split_slash[split_slash.length-1]);
    String fName=split_slash[split_slash.length-1];
    fName=fName.replace(".mp4","");
    holder1.dloadbg.setVisibility(View.GONE);


    // This is the same name the thumbnail click saves to, so a finished thumbnail download makes
    // the row show as done on the next bind.
    File maskFile = new File(YRD_Help.createDirs(mContext,YRD_Help.ROOT_DIR,"LiveMask") + "/" + fName);
    if(maskFile.exists())
    {
        holder1.pb.setVisibility(View.GONE);
        holder1.loadimage.setVisibility(View.GONE);
        holder1.dloadbg.setVisibility(View.GONE);
        holder1.download.setVisibility(View.GONE);
        holder1.download.setImageResource(R.drawable.down_done);
    }else  if(albumList.get(position).getflag()) {
        holder1.download.setVisibility(View.GONE);
        holder1.pb.setVisibility(View.VISIBLE);
        holder1.dloadbg.setVisibility(View.VISIBLE);
        holder1.downloadgif.setVisibility(View.GONE);

        try {
            // A percentage that does not parse leaves the bar at its previous value, while the
            // text below still shows the raw string.
            int val = Integer.parseInt(albumList.get(position).getPercentage());
            holder1.pb.setProgress(val);
        } catch (Exception ex) {

        }

        holder1.protext.setText(albumList.get(position).getPercentage() + "%");
    }else {

        holder1.download.setVisibility(View.VISIBLE);
        holder1.pb.setVisibility(View.GONE);
        holder1.dloadbg.setVisibility(View.GONE);
        holder1.download.setImageResource(R.drawable.download_m);
    }
    // The thumbnail is loaded from the same path that a tap downloads.
    Glide.with(mContext).load(albumList.get(position).getStrpath()).into(holder1.thumbnail);
    holder1.thumbnail.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!downloading) {
                // Stores the tapped position for AsyncTaskRunner, which later reads albumList at
                // selectedPosition.
                selectedPosition=position;
                downloadPosition=position;
                String posterpath = albumList.get(position).getStrpath();
                String split_slash[] = albumList.get(position).getStrpath().split("/");
                String fileName = split_slash[split_slash.length - 1];
                String fName = split_slash[split_slash.length - 1];
                fName = fName.replace(".mp4", "");
                File maskFile = new File(YRD_Help.createDirs(mContext, YRD_Help.ROOT_DIR, "LiveMask") + "/" + fName);
                // Set before the existence check, so it names this file whether the tap opens it
                // or downloads it.
                YRD_Util_New.slideaudiopath=maskFile.getAbsolutePath();
                if (maskFile.exists()) {
                    // The row's getPrefname value is copied into YRD_Util_New.videolength before
                    // the next screen is opened.
                    YRD_Util_New.videolength=albumList.get(position).getPrefname();

                    String strname = albumList.get(selectedPosition).getStrpath();
                    strname = fName.replace(".mp4", "");

                            ((YRD_LiveFaceMaskList) mContext).nextClick(maskFile.getAbsolutePath());


                } else {
                    // Marks the row so the next bind shows the progress views instead of the
                    // download icon.
                    albumList.get(position).setflag(true);
                    // Arguments are url, target path and row position, in that order. DownloadTask
                    // casts params[0] and params[1] to String and params[2] to int.
                    new DownloadTask(mContext).execute(posterpath, maskFile.getAbsolutePath(),position);
                    // These views change at once; the percentage appears only after the first
                    // progress update causes a rebind.
                    holder1.pb.setVisibility(View.INVISIBLE);
                    holder1.downloadgif.setVisibility(View.INVISIBLE);
                    holder1.loadimage.setVisibility(View.INVISIBLE);
                    holder1.protext.setText("Please Wait");

                    pos.add(position);
                }
            }else {
                Toast.makeText(mContext,"Please wait ,another downloading in progress",Toast.LENGTH_SHORT).show();
            }


        }
    });
    holder1.download.setOnClickListener(new View.OnClickListener(){
        @Override
        public void onClick(View view) {
            if(!downloading) {
            downloadPosition=position;
selectedPosition=position;
            String posterpath = albumList.get(position).getStrpath();


            String split_slash[] = albumList.get(position).getStrpath().split("/");
            String fileName = split_slash[split_slash.length - 1];
            String fName = split_slash[split_slash.length - 1];
            fName = fName.replace(".mp4", "");
            // Example: a path ending in mask1.mp4 gives mask1_song.mp4 for the video and, below,
            // mask1.mp3 for the audio.
            String songVideoUrl = posterpath.replace( fName+".mp4", fName+"_song.mp4");
            String mask_folder="opencvforunity";


            // This button uses the opencvforunity folder. The row counts as ready only when both
            // the .mp4 and the .mp3 file exist; the two downloads run one after the other.
            File videoFile = new File(YRD_Help.createDirs(mContext, YRD_Help.ROOT_DIR, mask_folder) + fName+".mp4");
            // Both paths are the string from createDirs with the name appended directly.
            File audioFile = new File(YRD_Help.createDirs(mContext, YRD_Help.ROOT_DIR, mask_folder) + fName+".mp3");
            // Unlike the thumbnail click, this points the audio path at the .mp3 file.
            YRD_Util_New.slideaudiopath=audioFile.getAbsolutePath();
            if (videoFile.exists()&&audioFile.exists()) {
                YRD_Util_New.videolength=albumList.get(position).getPrefname();

                String strname = albumList.get(selectedPosition).getStrpath();
                strname = fName.replace(".mp4", "");

                        ((YRD_LiveFaceMaskList) mContext).nextClick(videoFile.getAbsolutePath());

            } else {
                // One flag covers both downloads; a failure of either clears the flag at
                // downloadPosition.
                albumList.get(position).setflag(true);
                // Both tasks share the adapter fields, so the first to reach 100% or to finish
                // clears downloading.
                new DownloadTask(mContext).execute(songVideoUrl, videoFile.getAbsolutePath(),position);
                new DownloadTask(mContext).execute(posterpath.replace(".mp4", ".mp3"), audioFile.getAbsolutePath(),position);
                holder1.pb.setVisibility(View.INVISIBLE);
                holder1.downloadgif.setVisibility(View.INVISIBLE);
                holder1.loadimage.setVisibility(View.INVISIBLE);
                holder1.protext.setText("Please Wait");
                pos.add(position);
            }}else {
                Toast.makeText(mContext,"Please wait ,another downloading in progress",Toast.LENGTH_SHORT).show();
            }

        }
    });

}}

    @Override
    public int getItemCount() {
        // Counts the "ss" rows too, since they hold positions in the list.
        return albumList.size();
    }

    private void showPopupMenu(View view) {
    }

    /**
     * Returning false reports every menu click as not handled.
     */
    class MyMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {

        public MyMenuItemClickListener() {
        }

        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            return false;
        }
    }

    @Override
    public long getItemId(int position) {
        // The id equals the position, so a row's id changes when rows are inserted or removed
        // before it.
        return position;
    }


    /**
     * Downloads params[0] to the path in params[1] and reports percentages for the row in
     * params[2].
     */
    private class DownloadTask extends AsyncTask<Object, String, String> {

        private Context context;
        private PowerManager.WakeLock mWakeLock;
/**
 * Assigned on the background thread from params[2] and read in onProgressUpdate on the main
 * thread.
 */
int position;
        public DownloadTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Set within execute() on the main thread, so a second tap is refused at once.
            downloading=true;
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
                // Assigned only after connect succeeds; if connect throws, no progress is
                // published, so position is never read.
                position=(int) params[2];
                // expect HTTP 200 OK, so we don't mistakenly save error report
                // instead of the file
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return "Server returned HTTP " + connection.getResponseCode()
                            + " " + connection.getResponseMessage();
                }

                // Is -1 when the server sends no length, in which case no progress is published
                // and the row keeps its last percentage.
                int fileLength = connection.getContentLength();

                input = connection.getInputStream();
                // Opening the stream replaces any existing file at this path.
                output = new FileOutputStream((String) params[1]);

                byte data[] = new byte[4096];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    // A cancelled task stops between reads and returns null, leaving the partly
                    // written file in place.
                    if (isCancelled()) {
                        input.close();
                        return null;
                    }
                    total += count;
                    if (fileLength > 0) {
                        // The long total is multiplied before dividing, so large files do not
                        // overflow int: 2048 of 8192 bytes gives 25. An update goes out for each
                        // read of up to 4096 bytes.
                        publishProgress("" + (int) (total * 100 / fileLength));
                    }
                    output.write(data, 0, count);
                }
            } catch (Exception e) {
                // A partly written file is removed, so the row does not count as downloaded.
                if (output != null)
                    new File((String) params[1]).delete();
                // The exception text becomes the result that onPostExecute shows in its error
                // toast.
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
            // A null result means success to onPostExecute.
            return null;
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            super.onProgressUpdate(String.valueOf(progress));
            String percent=progress[0];
            // At "100" the flag is cleared as soon as the last chunk is read, which lets the next
            // tap through; "100" itself is not stored, so the model keeps the last lower value.
            if(percent.equalsIgnoreCase("100")){
            downloading=false;
            }else {
                YRD_List_Model m=albumList.get(position);
                m.setPercentage(percent);
            }

            // Rebinds every row, which also advances posi while no download runs.
            notifyDataSetChanged();

        }

        @Override
        protected void onPostExecute(String result) {

            // A failed download shows the row's download button again.
            if (result != null)
                albumList.get(downloadPosition).setflag(false);
            // The rebind sees the file on disk after success, or the cleared flag after a failure.
            notifyDataSetChanged();

            // Cleared here as well, since a download with unknown length never publishes "100".
            downloading=false;
            if (result != null)
                Toast.makeText(context, "Download error: " + result, Toast.LENGTH_LONG).show();
            else
                Toast.makeText(context, "File downloaded", Toast.LENGTH_SHORT).show();


        }

    }
    /**
     * Reads posterpath + ".txt" from the row at selectedPosition, one "text,number" record per line. The
     * second field must parse as an integer.
     */
    private class AsyncTaskRunner extends AsyncTask<String, String, String> {
        /**
         * Created in onPreExecute and dismissed in onPostExecute, so those two must run in that
         * order.
         */
        ProgressDialog progressDialog;
        private String resp;

        @Override
        protected String doInBackground(String... params) {

            String line = "";
            // Reads selectedPosition when the task runs, so a click after execute changes which
            // row is read.
            String posterpath=albumList.get(selectedPosition).getStrpath();

            URL base;
            try {
                // The suffix is added to the full path, so a row ending in mask1.mp4 reads
                // mask1.mp4.txt.
                base = new URL(posterpath+".txt");

                // Use Buffered Reader for reading
                BufferedReader in = new BufferedReader(new InputStreamReader(base.openStream()));
                while ((line = in.readLine()) != null) {
                    // Example: the line "faces/a.png,120" gives 120 and the parts faces and a.png;
                    // these values stay local to the loop.
                    String[] split_comma = line.split(",");
                    Integer poin_start = Integer.parseInt(split_comma[1]);
                    String[] map = split_comma[0].split("/");
                }
                in.close();
            } catch (IOException e) {

            }


            // Returns resp, which nothing in this class assigns.
            return resp;
        }


        @Override
        protected void onPostExecute(String result) {
            // Closes the dialog opened in onPreExecute before reading the row's path again.
            progressDialog.dismiss();
            String posterpath=albumList.get(selectedPosition).getStrpath();
            String[] split_slash = posterpath.split("/");
        }





        @Override
        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(mContext,"ProgressDialog","Creating images");
        }
    }
    /**
     * Streams a file the same way as DownloadTask, but never sets downloading to true, stores only
     * the "100" value in the row model, and leaves the row's flag alone on failure.
     */
    private class DownloadIMageTask extends AsyncTask<Object, String, String> {

        private Context context;
        private PowerManager.WakeLock mWakeLock;
        int position;
        public DownloadIMageTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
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
                // Assigned after connect, like DownloadTask, and read by onProgressUpdate on the
                // main thread.
                position=(int) params[2];
                // expect HTTP 200 OK, so we don't mistakenly save error report
                // instead of the file
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return "Server returned HTTP " + connection.getResponseCode()
                            + " " + connection.getResponseMessage();
                }

                int fileLength = connection.getContentLength();

                input = connection.getInputStream();
                output = new FileOutputStream((String) params[1]);

                byte data[] = new byte[4096];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    if (isCancelled()) {
                        input.close();
                        return null;
                    }
                    total += count;
                    if (fileLength > 0) {
                        // Same percentage rule as DownloadTask: total times 100, divided by the
                        // content length.
                        publishProgress("" + (int) (total * 100 / fileLength));
                    }
                    output.write(data, 0, count);
                }
            } catch (Exception e) {
                // A partly written file is removed, so the row does not count as downloaded.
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
            String percent=progress[0];
            // Only the final value reaches the model; lower percentages just trigger a rebind.
            if(percent.equalsIgnoreCase("100")){
                downloading=false;
                YRD_List_Model m=albumList.get(position);
                m.setPercentage(percent);
            }

            notifyDataSetChanged();

        }

        @Override
        protected void onPostExecute(String result) {

            // Rebinds all rows whether the download failed or succeeded.
            notifyDataSetChanged();

            // Cleared even though this task never set it, which can release a download started by
            // DownloadTask.
            downloading=false;
            if (result != null)
                Toast.makeText(context, "Download error: " + result, Toast.LENGTH_LONG).show();
            else
                Toast.makeText(context, "File downloaded", Toast.LENGTH_SHORT).show();


        }

    }



}
