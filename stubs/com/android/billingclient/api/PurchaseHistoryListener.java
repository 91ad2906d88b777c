// Stand-in for the Play Billing library's PurchasesResponseListener / PurchaseHistoryResponseListener.
package com.android.billingclient.api;

import java.util.List;

public interface PurchaseHistoryListener {
    void onPurchaseHistory(BillingResult billingResult, List list);
}
