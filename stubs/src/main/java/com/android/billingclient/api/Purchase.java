// Stand-in for Play Billing's Purchase: one bought item, with its state, token and whether it has
// been acknowledged (set by BillingClient.acknowledgePurchase).
package com.android.billingclient.api;

import androidx.annotation.NonNull;

public final class Purchase {

    private final String sku;
    private final String purchaseToken;
    private final int purchaseState;
    private volatile boolean acknowledged;

    /**
     * Takes SKU, token and state directly and lets markAcknowledged flip acknowledgement, whereas
     * Play Billing's Purchase reads all of these from its purchase JSON.
     */
    Purchase(String sku, String purchaseToken, int purchaseState) {
        this.sku = sku;
        this.purchaseToken = purchaseToken;
        this.purchaseState = purchaseState;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    void markAcknowledged() {
        acknowledged = true;
    }

    @NonNull
    public String getPurchaseToken() {
        return purchaseToken;
    }

    @NonNull
    public String getSku() {
        return sku;
    }

    public static final class PurchaseState {

        public static final int UNSPECIFIED_STATE = 0;
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;

        private PurchaseState() {
        }
    }
}
