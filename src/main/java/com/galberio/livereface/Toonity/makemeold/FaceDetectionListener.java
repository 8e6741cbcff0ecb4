/*
 * Receives, on the main thread, whether FatBooth found a face.
 */
package com.galberio.livereface.Toonity.makemeold;

public interface FaceDetectionListener {
    void faceDetected(Boolean faceFound);
}
