// Stand-in for the Play Billing library's PendingPurchasesParams.
package com.android.billingclient.api;

public final class PendingPurchasesParams {
    public boolean oneTimeProducts;
    public boolean prepaidPlans;
}
