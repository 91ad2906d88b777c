// Stand-in for the Play Billing library's ProductDetails.
package com.android.billingclient.api;

import java.util.ArrayList;

public final class ProductDetails {
    public final String productId;
    public final String productType;
    public final ArrayList<SubscriptionOffer> subscriptionOffers;

    public ProductDetails(String productId, String productType, ArrayList<SubscriptionOffer> subscriptionOffers) {
        this.productId = productId;
        this.productType = productType;
        this.subscriptionOffers = subscriptionOffers;
    }

    /** Always null: the stand-in's catalog sells subscriptions only, which have no one-time offer. */
    public SubscriptionOffer getOneTimeOffer() {
        return null;
    }
}
