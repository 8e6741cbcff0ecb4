package com.galberio.livereface.Toonity.makemeold;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.media.FaceDetector;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Shows a picture, finds its face, and warps the face into a "fat" bulge.
 */
public class FatBooth extends View {
    /**
     * The warped picture left by showFatEffectbackup, saved by the result screen.
     */
    public static Bitmap finalImage;
    /**
     * Strength of the bulge: a pixel at relative distance d from the centre shows the source pixel
     * at distance d^BULGE, so the middle of the face is magnified and the rim stays in place.
     */
    private static final double BULGE = 1.6;
    private Bitmap image;
    private FaceDetectionListener faceDetectionListener;
    private final PointF faceCenter = new PointF();
    private float eyesDistance;

    public FatBooth(Context context) {
        super(context);
    }

    /**
     * Shows the picture and looks for a face in it; the result is posted to the listener, so a
     * listener set right after this call still gets it.
     */
    public void setImage(Bitmap bitmap) {
        image = bitmap;
        // Cleared so that onDraw shows the new picture until a warp is built for it.
        finalImage = null;
        FaceDetector.Face[] faces = new FaceDetector.Face[1];
        // Asks for at most one face. FaceDetector needs an RGB_565 bitmap, so it is given a copy.
        int found = new FaceDetector(bitmap.getWidth(), bitmap.getHeight(), 1)
                .findFaces(bitmap.copy(Bitmap.Config.RGB_565, false), faces);
        final boolean faceFound = found > 0;
        // With no face found, the centre and eye distance keep their previous values. For the
        // first picture these are 0, so the radius is 0 and nothing is warped.
        if (faceFound) {
            faces[0].getMidPoint(faceCenter);
            eyesDistance = faces[0].eyesDistance();
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                faceDetectionListener.faceDetected(faceFound);
            }
        });
        invalidate();
    }

    public void setFaceDetectionListener(FaceDetectionListener listener) {
        faceDetectionListener = listener;
    }

    /**
     * Builds finalImage: a bulge centred on the face with a radius of twice the eye distance;
     * pixels outside it are left as they are. It does not touch the view, so it may run off the
     * main thread.
     */
    public void showFatEffectbackup() {
        int width = image.getWidth();
        int height = image.getHeight();
        int[] source = new int[width * height];
        image.getPixels(source, 0, width, 0, 0, width, height);
        // Samples are always read from the untouched source, so a warped pixel is never sampled
        // again.
        int[] warped = source.clone();
        // For example, eyes 50 px apart give a radius of 100 px.
        float radius = eyesDistance * 2;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                float dx = x - faceCenter.x;
                float dy = y - faceCenter.y;
                double distance = Math.sqrt(dx * dx + dy * dy);
                // The exact centre is skipped because scale would divide by zero there; it keeps
                // its own pixel.
                if (distance > 0 && distance < radius) {
                    // The scale is (d/r)^0.6. With d=50 and r=100 it is about 0.66, so the pixel
                    // at 50 shows the source pixel at 33.
                    double scale = Math.pow(distance / radius, BULGE) * radius / distance;
                    int sx = Math.round(faceCenter.x + (float) (dx * scale));
                    int sy = Math.round(faceCenter.y + (float) (dy * scale));
                    warped[y * width + x] = source[sy * width + sx];
                }
            }
        }
        finalImage = Bitmap.createBitmap(warped, width, height, Bitmap.Config.ARGB_8888);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawn unscaled at the top-left corner.
        Bitmap shown = finalImage != null ? finalImage : image;
        if (shown != null) {
            canvas.drawBitmap(shown, 0, 0, null);
        }
    }
}
