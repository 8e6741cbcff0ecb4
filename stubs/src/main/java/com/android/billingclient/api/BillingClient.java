// Stand-in for Play Billing's BillingClient: a store that answers unpaid. launchBillingFlow
// returns OK and posts, on the main looper, onPurchasesUpdated(USER_CANCELED, null) to the
// listener - unless a test queued a purchase with reportPurchaseOnNextFlowForTest, in which case
// the next flow posts onPurchasesUpdated(OK, [that purchase]) instead. acknowledgePurchase marks
// the purchase with the given token acknowledged and posts OK (ITEM_NOT_OWNED for an unknown
// token) to its listener, if any.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;

public class BillingClient {

    private static final Queue<Purchase> QUEUED = new ArrayDeque<Purchase>();
    private static final Map<String, Purchase> PURCHASES = new HashMap<String, Purchase>();
    private static int nextToken = 1;

    private final Context context;
    private final PurchasesUpdatedListener listener;

    BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @NonNull
    public static Builder newBuilder(@NonNull Context context) {
        return new Builder(context);
    }

    /**
     * Test hook, called by nothing in the app: queues a purchase of sku (state PURCHASED, not
     * acknowledged, a fresh token) that the next launchBillingFlow of any client reports as
     * bought. Returns it so the test can check it later (e.g. isAcknowledged()).
     */
    public static Purchase reportPurchaseOnNextFlowForTest(String sku) {
        synchronized (QUEUED) {
            Purchase purchase = new Purchase(sku, "stand-in-token-" + (nextToken++),
                    Purchase.PurchaseState.PURCHASED);
            QUEUED.add(purchase);
            return purchase;
        }
    }

    /**
     * Activity and params are ignored and no connection is checked. Play Billing shows the
     * purchase screen for the given product and returns SERVICE_DISCONNECTED when not connected.
     */
    @NonNull
    public BillingResult launchBillingFlow(@NonNull Activity activity,
            @NonNull BillingFlowParams params) {
        final Purchase purchase;
        synchronized (QUEUED) {
            purchase = QUEUED.poll();
            if (purchase != null) {
                PURCHASES.put(purchase.getPurchaseToken(), purchase);
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (purchase != null) {
                    listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK, ""),
                            Collections.singletonList(purchase));
                } else {
                    listener.onPurchasesUpdated(new BillingResult(
                            BillingResponseCode.USER_CANCELED, "User canceled"), null);
                }
            }
        });
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public void acknowledgePurchase(@NonNull AcknowledgePurchaseParams params,
            @Nullable final AcknowledgePurchaseResponseListener responseListener) {
        Purchase purchase;
        synchronized (QUEUED) {
            purchase = PURCHASES.get(params.purchaseToken());
        }
        final BillingResult result;
        if (purchase == null) {
            result = new BillingResult(BillingResponseCode.ITEM_NOT_OWNED,
                    "No purchase with this token");
        } else {
            purchase.markAcknowledged();
            result = new BillingResult(BillingResponseCode.OK, "");
        }
        if (responseListener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    responseListener.onAcknowledgePurchaseResponse(result);
                }
            });
        }
    }

    public static final class Builder {

        private final Context context;
        private PurchasesUpdatedListener listener;

        Builder(Context context) {
            this.context = context;
        }

        @NonNull
        public Builder setListener(@NonNull PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * This does nothing here. Play Billing's build() throws unless this was called.
         */
        @NonNull
        public Builder enablePendingPurchases() {
            return this;
        }

        @NonNull
        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }

    public static final class BillingResponseCode {

        public static final int SERVICE_TIMEOUT = -3;
        public static final int FEATURE_NOT_SUPPORTED = -2;
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponseCode() {
        }
    }

    public static final class SkuType {

        public static final String INAPP = "inapp";

        private SkuType() {
        }
    }
}
