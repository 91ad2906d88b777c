/*
 * Handles the billing client's connection result. In mode 24, a successful setup (response code 0,
 * the library's OK code) starts an asynchronous details query for one subscription product, and
 * the answer goes to the activity's purchaseUpdateListener. Mode 25 and every other mode only log.
 * When mode is 24, target is cast to BillingActivity without a check, so it must be one.
 */
package app.billing;

import android.util.Log;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.app.writecream.BillingActivity;

import java.util.Collections;

import billing.ProductItem;
import billing.ProductQueryParams;
import billingquery.ProductQueryBuilder;

/**
 * Billing connection listener. Mode 24 (BillingActivity) queries the subscription product once
 * the client is set up; mode 25 (MainActivity) only logs.
 */
public final class BillingConnectionListener implements BillingClientStateListener {

    public final int mode;
    public final Object target;

    public BillingConnectionListener(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onBillingSetupFinished(BillingResult billingResult) {
        Log.d("BillingClient", "onBillingSetupFinished: " + billingResult.responseCode);
        // A failed setup or any other mode sends no query, so the plan prices are not filled in
        // from here.
        if (mode == 24 && billingResult.responseCode == 0) {
            BillingActivity activity = (BillingActivity) target;
            ProductItem productItem = new ProductItem();
            productItem.productId = "unlimited9";
            productItem.productType = "subs";
            ProductQueryBuilder queryBuilder = new ProductQueryBuilder();
            // The query list holds exactly one product, which is why BillingUiTask mode 3 can read
            // element 0 of the result.
            queryBuilder.setProductList(Collections.singletonList(productItem.build()));
            activity.billingClient.queryProductDetailsAsync(new ProductQueryParams(queryBuilder), activity.purchaseUpdateListener);
        }
    }

    @Override
    public final void onBillingServiceDisconnected() {
        Log.d("BillingClient", "onBillingServiceDisconnected");
    }
}
