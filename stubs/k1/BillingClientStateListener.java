// Stand-in for the Play Billing library's BillingClientStateListener.
package k1;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
