// Stand-in for Google Mobile Ads' MediaView: the FrameLayout in a native ad layout where the ad's
// main image or video would go. It stays empty, as no native ad ever fills.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {

    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
