// Stand-in for the Play Billing library's BillingFlowParams.ProductDetailsParams.Builder.
package base;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ProductDetails;

import util.FileUtils;

public final class BillingParamsBuilder {
    public ProductDetails productDetails;
    public String offerToken;

    public BillingParamsBuilder(FileUtils marker) {
        // The argument only selects this constructor; it is not used
    }

    public BillingFlowParams.ProductDetailsParams build() {
        return new BillingFlowParams.ProductDetailsParams(productDetails, offerToken);
    }
}
