// Stand-in for Play Billing's BillingResult: a response code (BillingClient.BillingResponseCode)
// with a debug message.
package com.android.billingclient.api;

import androidx.annotation.NonNull;

public final class BillingResult {

    private final int responseCode;
    private final String debugMessage;

    BillingResult(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }

    public int getResponseCode() {
        return responseCode;
    }

    @NonNull
    public String getDebugMessage() {
        return debugMessage;
    }
}
