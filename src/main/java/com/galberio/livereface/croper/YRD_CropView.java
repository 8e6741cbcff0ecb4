/*
 * Draws a bitmap scaled to fit the view and centred in it, and darkens everything outside a crop
 * frame. Touch either moves the frame or drags its bottom-right corner, and both are clamped to
 * the drawn picture. getCroppedImage maps the frame back to the bitmap's own pixels. onSizeChanged
 * builds both rectangles from the image, so setImage must run before the view is first sized, and
 * any later size change resets the frame.
 */
package com.galberio.livereface.croper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a picture fitted to the view with a crop frame on it. Dragging inside the frame moves
 * it, dragging its bottom-right corner resizes it; the frame stays on the picture.
 */
public class YRD_CropView extends View {
    /**
     * The smallest frame side, in view pixels. Half of it (30) is also how far from the
     * bottom-right corner a press may land and still grab it.
     */
    private static final float MIN_SIZE = 60;
    private Bitmap image;
    /**
     * Where the picture is drawn, and the frame, both in view pixels.
     */
    private final RectF imageRect = new RectF();
    private final RectF frame = new RectF();
    private final Paint shade = new Paint();
    private final Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Decided on ACTION_DOWN and kept for the rest of that gesture.
     */
    private boolean resizing;
    /**
     * The previous touch point. Moves apply the change since this point, not the absolute finger
     * position.
     */
    private float lastX, lastY;

    public YRD_CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        shade.setColor(0x99000000);
        border.setStyle(Paint.Style.STROKE);
        border.setStrokeWidth(6);
        border.setColor(Color.WHITE);
    }

    public void setImage(Bitmap bitmap) {
        image = bitmap;
        requestLayout();
        invalidate();
    }

    /**
     * Fits the picture in the view and starts with a centred square frame of 80% of its shorter
     * side.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Example: a 1000x500 image in a 500x500 view scales by min(0.5, 1.0) = 0.5, so it is
        // drawn 500x250 with its top edge at 125.
        float scale = Math.min(w / (float) image.getWidth(), h / (float) image.getHeight());
        float iw = image.getWidth() * scale;
        float ih = image.getHeight() * scale;
        imageRect.set((w - iw) / 2, (h - ih) / 2, (w + iw) / 2, (h + ih) / 2);
        // Continuing the example: side = min(500, 250) * 0.8 = 200. The frame is centred at (250,
        // 250) and spans x 150..350 and y 150..350.
        float side = Math.min(iw, ih) * 0.8f;
        frame.set(imageRect.centerX() - side / 2, imageRect.centerY() - side / 2,
                imageRect.centerX() + side / 2, imageRect.centerY() + side / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawBitmap(image, null, imageRect, null);
        // Four shade strips surround the frame: full width above and below it, then left and right
        // only between frame.top and frame.bottom, so no area is darkened twice.
        canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, frame.top, shade);
        canvas.drawRect(imageRect.left, frame.bottom, imageRect.right, imageRect.bottom, shade);
        canvas.drawRect(imageRect.left, frame.top, frame.left, frame.bottom, shade);
        canvas.drawRect(frame.right, frame.top, imageRect.right, frame.bottom, shade);
        canvas.drawRect(frame, border);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float grip = MIN_SIZE / 2;
                // The corner grip is checked before containment, so a press just outside the
                // corner still resizes.
                resizing = Math.abs(x - frame.right) < grip && Math.abs(y - frame.bottom) < grip;
                if (!resizing && !frame.contains(x, y)) {
                    // Returning false on ACTION_DOWN declines the gesture, so its later moves are
                    // not delivered here and the frame stays put.
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (resizing) {
                    // The inner min keeps the edge on the picture. The outer max is applied last,
                    // so a width of at least MIN_SIZE wins. Example: with left at 150 and the edge
                    // dragged to 100, right becomes 210.
                    frame.right = Math.max(frame.left + MIN_SIZE, Math.min(imageRect.right, frame.right + x - lastX));
                    frame.bottom = Math.max(frame.top + MIN_SIZE, Math.min(imageRect.bottom, frame.bottom + y - lastY));
                } else {
                    // The delta is clamped between the room left of the frame (zero or negative)
                    // and the room right of it, so the whole frame stays inside imageRect.
                    float dx = Math.max(imageRect.left - frame.left, Math.min(imageRect.right - frame.right, x - lastX));
                    float dy = Math.max(imageRect.top - frame.top, Math.min(imageRect.bottom - frame.bottom, y - lastY));
                    frame.offset(dx, dy);
                }
                invalidate();
                break;
        }
        // Stored for every action, so each new gesture measures its deltas from its own press.
        lastX = x;
        lastY = y;
        return true;
    }

    /**
     * The part of the picture under the frame, at the picture's own resolution.
     */
    public Bitmap getCroppedImage() {
        // One factor serves both axes because fitting kept the aspect ratio. Example: a
        // 1000-pixel-wide image drawn 500 wide gives a scale of 2, so a frame edge 150 to the
        // right of imageRect.left becomes column 300.
        float scale = image.getWidth() / imageRect.width();
        int left = Math.round((frame.left - imageRect.left) * scale);
        int top = Math.round((frame.top - imageRect.top) * scale);
        // The min stops rounding from reaching past the bitmap's edge, which createBitmap would
        // reject.
        int width = Math.min(image.getWidth() - left, Math.round(frame.width() * scale));
        int height = Math.min(image.getHeight() - top, Math.round(frame.height() * scale));
        return Bitmap.createBitmap(image, left, top, width, height);
    }
}
