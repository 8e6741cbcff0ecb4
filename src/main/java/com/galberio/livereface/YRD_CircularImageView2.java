/*
 * Identical to its parent YRD_RoundedImageView2, exposed to layouts under a separate class name.
 */
package com.galberio.livereface;

import android.content.Context;
import android.util.AttributeSet;

public class YRD_CircularImageView2 extends YRD_RoundedImageView2 {
    public YRD_CircularImageView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
