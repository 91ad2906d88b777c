// Stand-in for the Play Billing library's PurchasesResponseListener / PurchaseHistoryResponseListener.
package k1;

import java.util.List;

public interface PurchaseHistoryListener {
    void onPurchaseHistory(BillingResult billingResult, List list);
}
