/*
 * Shows the bundled privacy page in a full-screen WebView. A "Loading..." dialog is shown when a
 * page starts and dismissed when it finishes. Back always opens YRD_MainActivity and closes this
 * screen.
 */
package com.galberio.livereface;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class YRD_PrivacyPolicy extends Activity {
    WebView webView;
    ProgressDialog progressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mb_activity_privacy_policy);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        webView=findViewById(R.id.web);
        progressDialog=new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressDialog.show();
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressDialog.dismiss();
                super.onPageFinished(view, url);
            }
        });

        webView.loadUrl("file:///android_asset/privacy.html");

    }

    @Override
    public void onBackPressed() {
        // Starts a new YRD_MainActivity instead of returning to whatever screen opened this one.
        startActivity(new Intent(YRD_PrivacyPolicy.this, YRD_MainActivity.class));
        finish();
    }
}
