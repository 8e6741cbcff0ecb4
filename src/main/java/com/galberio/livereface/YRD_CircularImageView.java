/*
 * Adds no behaviour to YRD_RoundedImageView2; it only gives layouts another class name for it.
 */
package com.galberio.livereface;

import android.content.Context;
import android.util.AttributeSet;

public class YRD_CircularImageView extends YRD_RoundedImageView2 {
    public YRD_CircularImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
