// Stand-in for the Play Billing library's BillingFlowParams.ProductDetailsParams.Builder.
package base;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ProductDetails;

public final class BillingParamsBuilder {
    public ProductDetails productDetails;
    public String offerToken;

    /**
     * Unlike the library, builds even when product details are null.
     */
    public BillingFlowParams.ProductDetailsParams build() {
        return new BillingFlowParams.ProductDetailsParams(productDetails, offerToken);
    }
}
