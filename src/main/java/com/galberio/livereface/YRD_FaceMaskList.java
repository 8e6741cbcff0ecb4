/*
 * Activity that shows the files in the LiveMask output folder as a three-column grid. Tapping one
 * stores its path in YRD_Util_New.slidevideopath, sends the fromandroid1 message to Unity's Quad
 * object, and closes.
 */
package com.galberio.livereface;

import android.app.Activity;
import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Mask list started by Unity: the masks already downloaded into the LiveMask folder; a tapped one
 * is handed to the scene.
 */
public class YRD_FaceMaskList extends Activity implements YRD_SelectionWallpapersRecyclerAdapter.Adapterclick {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_mycreation);
        File folder = new File(YRD_Help.createDirs(this, YRD_Help.ROOT_DIR, "LiveMask"));
        ArrayList<File> masks = new ArrayList<>(Arrays.asList(folder.listFiles()));
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(new YRD_SelectionWallpapersRecyclerAdapter(this, masks));
    }

    @Override
    public void recyclerviewclick(int position) {
        // The row is looked up in the adapter's static details list, not in the local masks list.
        YRD_Util_New.slidevideopath = YRD_SelectionWallpapersRecyclerAdapter.details.get(position).getAbsolutePath();
        // The path is stored before the message is sent, so it is already set when the scene
        // reacts.
        UnityPlayer.UnitySendMessage("Quad", "fromandroid1", "");
        finish();
    }
}
