// Stand-in for Google Mobile Ads' LoadAdError: the error handed to listeners when an ad load
// fails (in this stand-in every load fails with AdRequest.ERROR_CODE_NO_FILL).
package com.google.android.gms.ads;

public class LoadAdError extends AdError {

    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
