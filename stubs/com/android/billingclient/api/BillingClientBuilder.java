// Stand-in for the Play Billing library's BillingClient.Builder.
package com.android.billingclient.api;

import android.content.Context;

public final class BillingClientBuilder {
    public PurchasesUpdatedListener purchasesListener;
    public PendingPurchasesParams pendingPurchases;

    public BillingClientBuilder(Context context) {
        // The stand-in binds no service, so the context is not kept
    }

    /**
     * This skips the library's listener and pending-purchases checks.
     */
    public BillingClient build() {
        return new BillingClient(purchasesListener);
    }
}
