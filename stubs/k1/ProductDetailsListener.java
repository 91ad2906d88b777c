// Stand-in for the Play Billing library's ProductDetailsResponseListener.
package k1;

import java.util.List;

public interface ProductDetailsListener {
    void onProductDetails(BillingResult billingResult, List list);
}
