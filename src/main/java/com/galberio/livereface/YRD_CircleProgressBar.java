/*
 * Draws a grey circular track and a teal arc over it that sweeps clockwise from the top in
 * proportion to progress out of 100. It is redrawn on each setProgress call.
 */
package com.galberio.livereface;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise from the top for a progress of 0 to 100.
 */
public class YRD_CircleProgressBar extends View {
    private int progress;
    private final Paint track = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arc = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();

    public YRD_CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        track.setStyle(Paint.Style.STROKE);
        track.setColor(Color.LTGRAY);
        arc.setStyle(Paint.Style.STROKE);
        arc.setStrokeCap(Paint.Cap.ROUND);
        arc.setColor(Color.rgb(0, 150, 136));
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is an eighth of the shorter side, so a 200x160 view gets a 20 px stroke; it
        // is recomputed on each draw.
        float stroke = Math.min(getWidth(), getHeight()) / 8f;
        track.setStrokeWidth(stroke);
        arc.setStrokeWidth(stroke);
        // Inset by half the stroke, because the stroke is centred on the path and would otherwise
        // be clipped.
        bounds.set(stroke / 2, stroke / 2, getWidth() - stroke / 2, getHeight() - stroke / 2);
        canvas.drawOval(bounds, track);
        // -90 degrees is twelve o'clock, so progress 25 sweeps 90 degrees; float division keeps 33
        // at 118.8 degrees.
        canvas.drawArc(bounds, -90, progress * 360 / 100f, false, arc);
    }
}
