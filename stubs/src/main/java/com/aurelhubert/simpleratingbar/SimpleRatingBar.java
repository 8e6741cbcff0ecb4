// Stand-in for the SimpleRatingBar library's five-star rating bar: a horizontal LinearLayout of
// five star views. Stars below the rating are filled gold, the others outlined grey. Tapping star
// i (0-based) sets the rating to i + 1 and tells the listener; setRating only redraws.
package com.aurelhubert.simpleratingbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class SimpleRatingBar extends LinearLayout {

    private static final int STAR_COUNT = 5;

    private int rating;
    private SimpleRatingBarListener listener;

    public SimpleRatingBar(Context context) {
        super(context);
        init(context);
    }

    public SimpleRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        for (int i = 0; i < STAR_COUNT; i++) {
            final int index = i;
            StarView star = new StarView(context);
            star.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    rating = index + 1;
                    refreshStars();
                    if (listener != null) {
                        listener.onValueChanged(rating);
                    }
                }
            });
            addView(star, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        refreshStars();
    }

    public void setRating(int rating) {
        this.rating = Math.max(0, Math.min(STAR_COUNT, rating));
        refreshStars();
    }

    public int getRating() {
        return rating;
    }

    public void setListener(SimpleRatingBarListener listener) {
        this.listener = listener;
    }

    private void refreshStars() {
        for (int i = 0; i < getChildCount(); i++) {
            StarView star = (StarView) getChildAt(i);
            star.setFilled(i < rating);
        }
    }

    public interface SimpleRatingBarListener {
        void onValueChanged(int rating);
    }

    private static final class StarView extends View {

        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();
        private final int minSize;
        private boolean filled;

        StarView(Context context) {
            super(context);
            float density = context.getResources().getDisplayMetrics().density;
            minSize = Math.round(32 * density);
            paint.setStrokeWidth(2 * density);
            paint.setStrokeJoin(Paint.Join.ROUND);
            setClickable(true);
        }

        void setFilled(boolean filled) {
            if (this.filled != filled) {
                this.filled = filled;
                invalidate();
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            setMeasuredDimension(resolveSize(minSize, widthMeasureSpec),
                    resolveSize(minSize, heightMeasureSpec));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            float cx = getWidth() / 2f;
            float cy = getHeight() / 2f;
            float outer = Math.min(getWidth(), getHeight()) / 2f - paint.getStrokeWidth();
            if (outer <= 0) {
                return;
            }
            float inner = outer * 0.4f;
            path.reset();
            for (int i = 0; i < 10; i++) {
                float radius = i % 2 == 0 ? outer : inner;
                double angle = Math.toRadians(-90 + i * 36);
                float x = cx + (float) (radius * Math.cos(angle));
                float y = cy + (float) (radius * Math.sin(angle));
                if (i == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            path.close();
            if (filled) {
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                paint.setColor(Color.rgb(0xFF, 0xC1, 0x07));
            } else {
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(Color.GRAY);
            }
            canvas.drawPath(path, paint);
        }
    }
}
