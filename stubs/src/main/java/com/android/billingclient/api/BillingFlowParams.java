// Stand-in for Play Billing's BillingFlowParams: which item (SKU and type) a purchase flow buys.
package com.android.billingclient.api;

import androidx.annotation.NonNull;

public final class BillingFlowParams {

    private final String sku;
    private final String type;

    BillingFlowParams(String sku, String type) {
        this.sku = sku;
        this.type = type;
    }

    @NonNull
    public static Builder newBuilder() {
        return new Builder();
    }

    public String getSku() {
        return sku;
    }

    public static final class Builder {

        private String sku;
        private String type;

        Builder() {
        }

        @NonNull
        public Builder setSku(@NonNull String sku) {
            this.sku = sku;
            return this;
        }

        @NonNull
        public Builder setType(@NonNull String type) {
            this.type = type;
            return this;
        }

        @NonNull
        public BillingFlowParams build() {
            return new BillingFlowParams(sku, type);
        }
    }
}
