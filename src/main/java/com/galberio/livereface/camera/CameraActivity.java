/*
 * Opens the system camera as soon as it is created and has it write the photo to a fresh file in
 * the app's external Pictures folder. On success it stores that path in YRD_Help.path and starts
 * the make-me-old screen when toonityname is "makemeold", otherwise the toonify screen. On cancel
 * it starts the main screen, and it finishes itself in every case.
 */
package com.galberio.livereface.camera;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.galberio.livereface.Toonity.YRD_Apply_Toonify_Activity;
import com.galberio.livereface.Toonity.YRD_MakeMeOld_Activity;
import com.galberio.livereface.YRD_Help;
import com.galberio.livereface.YRD_MainActivity;

import java.io.File;

/**
 * Takes the photo for the paid features with the device's camera app, then opens the feature's
 * screen on it; a cancelled capture returns to the main screen.
 */
public class CameraActivity extends Activity {
    private static final int REQUEST_IMAGE_CAPTURE = 1;
    File photo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The timestamped name gives each capture its own file.
        photo = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "camera_" + System.currentTimeMillis() + ".jpg");
        // The camera app writes through a content URI from the FileProvider with this authority,
        // not through a file path.
        Uri photoUri = FileProvider.getUriForFile(this, "com.galberio.livereface.provider", photo);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        // Grants the camera app write access to that URI.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_IMAGE_CAPTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result intent is not read, because the photo goes to the EXTRA_OUTPUT file; only
        // RESULT_OK is checked.
        if (resultCode == RESULT_OK) {
            YRD_Help.path = photo.getAbsolutePath();
            if (YRD_Help.toonityname.equals("makemeold")) {
                startActivity(new Intent(this, YRD_MakeMeOld_Activity.class));
            } else {
                startActivity(new Intent(this, YRD_Apply_Toonify_Activity.class));
            }
        } else {
            startActivity(new Intent(this, YRD_MainActivity.class));
        }
        // Finishing removes this screen, so going back from the next screen skips it.
        finish();
    }
}
