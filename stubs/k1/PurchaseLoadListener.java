// Stand-in for the Play Billing library's AcknowledgePurchaseResponseListener.
package k1;

public interface PurchaseLoadListener {
    void onPurchaseLoad(BillingResult billingResult);
}
