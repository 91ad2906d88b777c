// Stand-in for the Play Billing library's ProductDetails.PricingPhase.
package k1;

public final class PricingPhase {
    public final String formattedPrice;

    public PricingPhase(String formattedPrice) {
        this.formattedPrice = formattedPrice;
    }
}
