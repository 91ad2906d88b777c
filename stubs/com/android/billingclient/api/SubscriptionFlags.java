// Stand-in for the subscription settings the Play Billing library's BillingFlowParams.Builder carries;
// the stand-in keeps them but does not read them.
package com.android.billingclient.api;

public final class SubscriptionFlags {
    public boolean enabled;
}
