// Stand-in for the Play Billing library's PendingPurchasesParams.
package k1;

public final class PendingPurchasesParams {
    public boolean oneTimeProducts;
    public boolean prepaidPlans;
}
