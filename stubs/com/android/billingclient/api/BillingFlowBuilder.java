// Stand-in for the Play Billing library's BillingFlowParams.Builder.
package com.android.billingclient.api;

import java.util.List;

public final class BillingFlowBuilder {
    public SubscriptionFlags subscriptionFlags;
    public List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList;

    /**
     * Unlike the library, builds without any product details list.
     */
    public BillingFlowParams build() {
        return new BillingFlowParams(subscriptionFlags, productDetailsParamsList);
    }
}
