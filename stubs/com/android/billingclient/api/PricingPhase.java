// Stand-in for the Play Billing library's ProductDetails.PricingPhase.
package com.android.billingclient.api;

public final class PricingPhase {
    public final String formattedPrice;

    public PricingPhase(String formattedPrice) {
        this.formattedPrice = formattedPrice;
    }
}
