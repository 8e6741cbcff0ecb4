package com.galberio.livereface;

import android.app.Activity;
import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.unity3d.player.UnityPlayer;

/**
 * Mask list started by Unity's live scene: a tapped mask is downloaded, then handed to the scene.
 */
public class YRD_LiveFaceMaskList extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_mycreation);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        // The same rows as the reface list. The list is empty when YRD_Util_New.ads has not been
        // filled.
        recyclerView.setAdapter(new YRD_LiveFaceMaskListAdapter2(this, YRD_Theme_List2.albumList()));
    }

    /**
     * Called by the adapter with the downloaded mask.
     */
    public void nextClick(String path) {
        // The message carries an empty string, so the path must be stored before it is sent.
        YRD_Util_New.slidevideopath = path;
        UnityPlayer.UnitySendMessage("Quad", "fromandroid1", "");
        finish();
    }
}
