/*
 * An ImageView that rounds its four corners by drawing over the area outside a rounded rectangle
 * with a clearing paint after the image is drawn. The mask path is rebuilt from the current size
 * and radius whenever either changes, and onDraw only uses it. The view draws into a hardware
 * layer so the cleared corners become transparent.
 */
package com.galberio.livereface;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

@SuppressLint("AppCompatCustomView")
public class YRD_RoundedImageView2 extends ImageView {
    /**
     * Radius in pixels, used for both axes of all four corners.
     */
    private int mCornerRadius = 25;

    /**
     * The path is about an ImageView, such that the four rounded corners are cut off.
     */
    private Path mMaskPath;

    /**
     * The paint of the masking path.
     */
    private Paint mMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public YRD_RoundedImageView2(Context context) {
        super(context);
        init();
    }

    public YRD_RoundedImageView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public YRD_RoundedImageView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    /**
     * Before layout the size is usually zero, so the path built here covers an empty rectangle;
     * onSizeChanged rebuilds it once the real size is known.
     */
    private void init() {
        this.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // CLEAR sets every pixel the mask path covers to transparent.
        mMaskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        generateMaskPath(getWidth(), getHeight());
        invalidate();
    }


    public void setCornerRadius(int mCornerRadius) {
        this.mCornerRadius = mCornerRadius;
        generateMaskPath(getWidth(), getHeight());
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw || h != oldh) {
            generateMaskPath(w, h);
        }
    }

    private void generateMaskPath(int width, int height) {
        mMaskPath = new Path();
        // Eight values, an x and y radius for each corner clockwise from top-left; with 25 each
        // corner is a quarter circle of 25 px.
        float[] radii = new float[]{0, 0, 0, 0, 0, 0, 0, 0};
        radii[0] = radii[1] = (float) mCornerRadius;
        radii[2] = radii[3] = (float) mCornerRadius;
        radii[4] = radii[5] = (float) mCornerRadius;
        radii[6] = radii[7] = (float) mCornerRadius;
        RectF rect = new RectF(0, 0, width, height);
        mMaskPath.addRoundRect(rect, radii, Path.Direction.CW);
        // Inverse winding makes the path fill everything outside the rounded rectangle, so only
        // the corner pieces get cleared.
        mMaskPath.setFillType(Path.FillType.INVERSE_WINDING);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // An opaque canvas has no alpha to clear into, so a layer at full alpha (255) is saved
        // first.
        if (canvas.isOpaque()) {
            canvas.saveLayerAlpha(0, 0, canvas.getWidth(), canvas.getHeight(), 255, Canvas.ALL_SAVE_FLAG);
        }
        super.onDraw(canvas);
        // Drawn after super.onDraw so it erases the corners of the image already painted.
        if (mMaskPath != null)
            canvas.drawPath(mMaskPath, mMaskPaint);
    }
}
