// Stand-in for the Play Billing library's BillingFlowParams (with its ProductDetailsParams).
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public final class BillingFlowParams {
    public final SubscriptionFlags subscriptionFlags;
    public final List<ProductDetailsParams> productDetailsParamsList;

    BillingFlowParams(SubscriptionFlags subscriptionFlags, List<ProductDetailsParams> productDetailsParamsList) {
        this.subscriptionFlags = subscriptionFlags;
        this.productDetailsParamsList = productDetailsParamsList == null ? null : new ArrayList<>(productDetailsParamsList);
    }

    public static final class ProductDetailsParams {
        public final ProductDetails productDetails;
        public final String offerToken;

        public ProductDetailsParams(ProductDetails productDetails, String offerToken) {
            this.productDetails = productDetails;
            this.offerToken = offerToken;
        }
    }
}
