// Stand-in for the Play Billing library's ProductDetails.SubscriptionOfferDetails (with its PricingPhases).
package com.android.billingclient.api;

import java.util.List;

public final class SubscriptionOffer {
    public final String basePlanId;
    public final String offerToken;
    public final Pricing pricing;

    public SubscriptionOffer(String basePlanId, String offerToken, List<PricingPhase> phases) {
        this.basePlanId = basePlanId;
        this.offerToken = offerToken;
        this.pricing = new Pricing(phases);
    }

    public static final class Pricing {
        public final List<PricingPhase> phases;

        public Pricing(List<PricingPhase> phases) {
            this.phases = phases;
        }
    }
}
