package com.galberio.livereface;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Exit screen reached by back on the main screen: yes leaves the app, no returns to the main
 * screen.
 */
public class YRD_ConfirmationActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirmation);
        findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes every activity below this one in the task.
                finishAffinity();
            }
        });
        findViewById(R.id.no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No takes the same path as back.
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back starts a fresh main screen and closes this one.
        startActivity(new Intent(this, YRD_MainActivity.class));
        finish();
    }
}
