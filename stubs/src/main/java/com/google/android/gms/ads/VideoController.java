// Stand-in for Google Mobile Ads' VideoController: holds the lifecycle callbacks of a native ad's
// video. As no ad ever fills, no video plays and the callbacks are only stored.
package com.google.android.gms.ads;

public final class VideoController {

    private VideoLifecycleCallbacks callbacks;

    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public abstract static class VideoLifecycleCallbacks {

        public void onVideoEnd() {
        }
    }
}
