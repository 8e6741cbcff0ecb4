/*
 * Stand-in for the device's face detector (android.media.FaceDetector) on Robolectric runs,
 * registered through robolectric.properties "shadows=". It decides from the bitmap's pixels:
 * pixels passing a plain RGB skin rule are counted; under 2% of the picture means no face (0).
 * Otherwise faces[0] gets one face whose mid point is the centre of the skin pixels, whose eye
 * distance is 0.4 of the skin region's width (the span holding the middle 90% of skin columns),
 * with confidence 0.9, and findFaces returns 1. Bitmaps may be RGB_565 or ARGB_8888.
 * Note: with Robolectric's LEGACY graphics a decoded picture has no real pixels; use NATIVE.
 */
package com.galberio.livereface.host;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.FaceDetector;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

@Implements(FaceDetector.class)
public class ShadowFaceDetector {

    static final float MIN_SKIN_SHARE = 0.02f;
    static final float EYES_PER_WIDTH = 0.4f;
    static final float CONFIDENCE = 0.9f;

    @RealObject
    private FaceDetector detector;

    private int width;
    private int height;
    private int maxFaces;

    @Implementation
    protected void __constructor__(int width, int height, int maxFaces) {
        this.width = width;
        this.height = height;
        this.maxFaces = maxFaces;
    }

    @Implementation
    protected int findFaces(Bitmap bitmap, FaceDetector.Face[] faces) {
        // There is no bitmap config check, so ARGB_8888 is accepted here. The real detector throws
        // IllegalArgumentException for anything but RGB_565.
        if (bitmap.getWidth() != width || bitmap.getHeight() != height) {
            throw new IllegalArgumentException("bitmap size doesn't match initialization");
        }
        if (faces.length < maxFaces) {
            throw new IllegalArgumentException("faces[] smaller than maxFaces");
        }
        if (faces.length == 0 || maxFaces <= 0) {
            return 0;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] row = new int[w];
        int[] columns = new int[w];
        long count = 0;
        long sumX = 0;
        long sumY = 0;
        for (int y = 0; y < h; y++) {
            bitmap.getPixels(row, 0, w, 0, y, w, 1);
            for (int x = 0; x < w; x++) {
                if (isSkin(row[x])) {
                    count++;
                    sumX += x;
                    sumY += y;
                    columns[x]++;
                }
            }
        }
        if (count == 0 || count < MIN_SKIN_SHARE * w * h) {
            return 0;
        }
        float midX = (float) sumX / count;
        float midY = (float) sumY / count;
        // width of the region: from the column where 5% of the skin pixels lie to its left
        // to the column where 95% do (a few stray skin-coloured pixels do not widen it)
        int left = columnAt(columns, count * 5 / 100);
        int right = columnAt(columns, count * 95 / 100);
        float regionWidth = Math.max(1, right - left + 1);
        // At most one face is reported, whatever maxFaces is. The real detector can fill up to
        // maxFaces entries.
        faces[0] = newFace(detector, CONFIDENCE, midX, midY, EYES_PER_WIDTH * regionWidth);
        return 1;
    }

    /** A plain RGB skin rule (uniform daylight): reddish, not grey, not too dark. */
    static boolean isSkin(int color) {
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        int max = Math.max(r, Math.max(g, b));
        int min = Math.min(r, Math.min(g, b));
        return r > 95 && g > 40 && b > 20
                && max - min > 15
                && Math.abs(r - g) > 15 && r > g && r > b;
    }

    private static int columnAt(int[] columns, long rank) {
        long seen = 0;
        for (int x = 0; x < columns.length; x++) {
            seen += columns[x];
            if (seen > rank) {
                return x;
            }
        }
        return columns.length - 1;
    }

    /** Face is an inner class: its private no-arg constructor takes the detector as outer instance. */
    static FaceDetector.Face newFace(FaceDetector detector, float confidence, float midX, float midY, float eyesDist) {
        try {
            Constructor<FaceDetector.Face> make = FaceDetector.Face.class.getDeclaredConstructor(FaceDetector.class);
            make.setAccessible(true);
            FaceDetector.Face face = make.newInstance(detector);
            set(face, "mConfidence", confidence);
            set(face, "mMidPointX", midX);
            set(face, "mMidPointY", midY);
            set(face, "mEyesDist", eyesDist);
            return face;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot build FaceDetector.Face", e);
        }
    }

    private static void set(FaceDetector.Face face, String name, float value)
            throws ReflectiveOperationException {
        Field field = FaceDetector.Face.class.getDeclaredField(name);
        field.setAccessible(true);
        field.setFloat(face, value);
    }
}
