/*
 * An ImageView that first measures as a normal ImageView would, then shrinks itself to a square
 * whose side is the smaller of the two measured sides.
 */
package com.galberio.livereface.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SquareImageView extends ImageView {
    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The super call must come first, since the measured width and height only exist after it;
        // for example, 300x200 becomes 200x200.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        int finalWidth, finalHeight; //square
        if (width > height) {
            finalWidth = height;
            finalHeight = height;
        } else {
            finalWidth = width;
            finalHeight = width;
        }

        setMeasuredDimension(finalWidth, finalHeight);
    }
}
