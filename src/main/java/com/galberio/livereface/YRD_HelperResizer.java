package com.galberio.livereface;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

/**
 * Sizes views from the 1080x1920 design: a design width w becomes w*screenWidth/1080 and a design
 * height h becomes h*screenHeight/1920. The view's own LayoutParams are changed in place, so
 * layout rules stay; a view without LayoutParams is left as it is.
 */
public class YRD_HelperResizer {
    /**
     * Both are 0 until getheightandwidth runs, and setSize then gives 0-pixel sizes.
     */
    static int width, height;

    /**
     * Keeps the screen size for setSize.
     */
    public static void getheightandwidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        width = metrics.widthPixels;
        height = metrics.heightPixels;
    }

    public static void setHeightWidth(Context context, View view, int w, int h) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Multiplying before dividing keeps integer pixels exact, e.g. w=540 on a 720 px screen
        // gives 360.
        resize(view, w * metrics.widthPixels / 1080, h * metrics.heightPixels / 1920);
    }

    /**
     * Both sizes from the screen width, so the design proportions are kept.
     */
    public static void setHeightWidthAsWidth(Context context, View view, int w, int h) {
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // For example, 300x300 on a 720 px wide screen gives 200x200.
        resize(view, w * screenWidth / 1080, h * screenWidth / 1080);
    }

    public static void setSize(View view, int w, int h) {
        resize(view, w * width / 1080, h * height / 1920);
    }

    public static void setSize(View view, int w, int h, boolean square) {
        if (square) {
            // Square: both sides come from the kept width.
            resize(view, w * width / 1080, h * width / 1080);
        } else {
            setSize(view, w, h);
        }
    }

    /**
     * Replaces the kept screen height.
     */
    public static void setHeight(int h) {
        // Later setSize calls use this value instead of the display height.
        height = h;
    }

    public static void setHeight(Context context, View view, int h) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            // Only the height changes; the width keeps its layout value.
            params.height = h * context.getResources().getDisplayMetrics().heightPixels / 1920;
            view.setLayoutParams(params);
        }
    }

    private static void resize(View view, int w, int h) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            params.width = w;
            params.height = h;
            view.setLayoutParams(params);
        }
    }
}
