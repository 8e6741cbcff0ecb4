// Stand-in for Play Billing's AcknowledgePurchaseResponseListener: told the outcome of an
// acknowledgement.
package com.android.billingclient.api;

import androidx.annotation.NonNull;

public interface AcknowledgePurchaseResponseListener {

    void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult);
}
