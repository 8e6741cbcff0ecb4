/*
 * Shows the picture saved at YRD_Help.path in a crop view. When the user taps done, it writes the
 * cropped part as a PNG into the app's cache directory, points YRD_Help.path at that file, sends
 * the "fromandroid" message to the Unity object "Quad", and closes.
 */
package com.galberio.livereface.croper;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import com.galberio.livereface.R;
import com.galberio.livereface.YRD_Help;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Crops the picture at YRD_Help.path with a frame the user moves and resizes; done hands the crop
 * to the Unity scene.
 */
public class YRD_CropActivity extends Activity {
    YRD_CropView cropView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        cropView = findViewById(R.id.crop_view);
        cropView.setImage(BitmapFactory.decodeFile(YRD_Help.path));
        findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is stamped with the current millisecond, so each crop gets its own file
                // and an earlier crop in the cache is left in place.
                File cropped = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".png");
                try {
                    OutputStream out = new FileOutputStream(cropped);
                    cropView.getCroppedImage().compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    // On a failed write, YRD_Help.path still names the source picture, Unity gets
                    // no message, and the screen stays open.
                    return;
                }
                // The path is set before the message because the message itself carries only an
                // empty string.
                YRD_Help.path = cropped.getAbsolutePath();
                UnityPlayer.UnitySendMessage("Quad", "fromandroid", "");
                finish();
            }
        });
    }
}
