package com.galberio.livereface;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Reface list: the videos of the online theme list fetched by the main screen. A row downloads
 * its video and sound, and a downloaded row opens the preview.
 */
public class YRD_Theme_List2 extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_mycreation);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new YRD_AlbumsAdapter2(this, albumList()));
    }

    /**
     * The rows of the online theme list.
     */
    static ArrayList<YRD_List_Model> albumList() {
        // A fresh list on each call, so each screen keeps its own download state.
        ArrayList<YRD_List_Model> albumList = new ArrayList<>();
        // An empty ads list gives an empty screen.
        for (String path : YRD_Util_New.ads) {
            albumList.add(new YRD_List_Model(path));
        }
        return albumList;
    }

    /**
     * Called by the adapter with the downloaded video.
     */
    public void nextClick(String path) {
        // The preview reads the video from slidevideopath.
        YRD_Util_New.slidevideopath = path;
        startActivity(new Intent(this, YRD_PreviewActivity.class));
    }

    @Override
    public void onBackPressed() {
        // Also applies to AI_FACE_ThemeCategoryActivity, which inherits it.
        startActivity(new Intent(this, YRD_MainActivity.class));
        finish();
    }
}
