// Stand-in for the Play Billing library's PurchasesUpdatedListener.
package k1;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List list);
}
