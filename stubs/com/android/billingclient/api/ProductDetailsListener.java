// Stand-in for the Play Billing library's ProductDetailsResponseListener.
package com.android.billingclient.api;

import java.util.List;

public interface ProductDetailsListener {
    void onProductDetails(BillingResult billingResult, List list);
}
