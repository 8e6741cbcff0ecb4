/*
 * Lists the files of one DCIM output folder, newest first, in a one-column grid, creating the
 * folder if it does not exist. Subclasses choose the folder by passing its name. ToonAdapter keeps
 * the parent adapter's row binding but replaces the thumbnail tap with a hand-off to the hosting
 * YRD_VideoPlayActivity.
 */
package com.galberio.livereface.Toonity.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galberio.livereface.R;
import com.galberio.livereface.Toonity.MyUtils;
import com.galberio.livereface.YRD_MyCrationAdapter;
import com.galberio.livereface.YRD_VideoPlayActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

/**
 * Creations tab of the saved cartoon and make-me-old pictures of one folder, newest first. A tap
 * opens the picture on the result screen.
 */
public class YRD_ToonCreationFragment extends Fragment {
    private final String folder;

    /**
     * Subclasses call this from their no-argument constructors, which the framework needs to
     * recreate a fragment.
     */
    public YRD_ToonCreationFragment(String folder) {
        this.folder = folder;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.layout_mycreation, container, false);
        File[] saved = new File(MyUtils.create_folder(folder)).listFiles();
        ArrayList<File> files = new ArrayList<>(Arrays.asList(saved));
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // The arguments are swapped so that later timestamps come first: a file modified
                // at 2000 sorts before one at 1000.
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        RecyclerView recycView = v.findViewById(R.id.recycler_view);
        // A span count of 1 makes the grid a single column.
        recycView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        recycView.setAdapter(new ToonAdapter(getActivity(), files));
        return v;
    }

    /**
     * The creations list whose tap goes to the result screen instead of the viewers.
     */
    static class ToonAdapter extends YRD_MyCrationAdapter {
        private final Activity activity;
        private final ArrayList<File> files;

        ToonAdapter(Activity activity, ArrayList<File> files) {
            super(activity, files);
            this.activity = activity;
            this.files = files;
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            // The parent binds the row first, and the listener set next replaces any click
            // listener it put on the thumbnail.
            super.onBindViewHolder(holder, position);
            holder.itemView.findViewById(R.id.img_thumbnail).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cast requires this fragment to be hosted by YRD_VideoPlayActivity. The
                    // flag is raised before callIntent so it is already set when that method runs.
                    YRD_VideoPlayActivity.fromtoon = true;
                    ((YRD_VideoPlayActivity) activity).callIntent(files.get(position).getAbsolutePath());
                }
            });
        }
    }
}
