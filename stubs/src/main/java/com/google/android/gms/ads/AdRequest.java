// Stand-in for Google Mobile Ads' AdRequest: an immutable request object built by
// AdRequest.Builder. It carries no targeting; the stand-in ad service never fills it.
package com.google.android.gms.ads;

public class AdRequest {

    /** Error code reported when the ad service has no ad for a request. */
    public static final int ERROR_CODE_NO_FILL = 3;

    AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
