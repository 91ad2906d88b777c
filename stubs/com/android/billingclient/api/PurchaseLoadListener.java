// Stand-in for the Play Billing library's AcknowledgePurchaseResponseListener.
package com.android.billingclient.api;

public interface PurchaseLoadListener {
    void onPurchaseLoad(BillingResult billingResult);
}
