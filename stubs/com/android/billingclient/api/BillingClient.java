// Stand-in for the Play Billing library's BillingClient: a local billing service with a one-product
// catalog that answers unpaid, delivering every callback later on the main Looper.
package com.android.billingclient.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import billing.BillingLogger;
import billing.ProductItem;
import billing.ProductQueryParams;

public final class BillingClient {
    // Shared by every client in the process (like one Play Store), kept between Robolectric tests:
    // a test that pays resets them with setPaysForTest.
    private static final List<Purchase> owned = new ArrayList<>();
    private static boolean pays;
    private static int purchaseCount;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener purchasesListener;
    private boolean ready;

    BillingClient(PurchasesUpdatedListener purchasesListener) {
        this.purchasesListener = purchasesListener;
    }

    /** Test-only: whether billing flows complete with a purchase (default false). Also forgets all owned purchases. */
    public static void setPaysForTest(boolean paysForTest) {
        pays = paysForTest;
        owned.clear();
    }

    private static ProductDetails catalog(String productId) {
        if (!"unlimited9".equals(productId)) return null;
        ArrayList<SubscriptionOffer> offers = new ArrayList<>();
        offers.add(new SubscriptionOffer("baseunlimited9", "unlimited9-baseunlimited9-offer",
                Collections.singletonList(new PricingPhase("$9.00"))));
        offers.add(new SubscriptionOffer("yearly90", "unlimited9-yearly90-offer",
                Collections.singletonList(new PricingPhase("$90.00"))));
        return new ProductDetails("unlimited9", "subs", offers);
    }

    public boolean isReady() {
        return ready;
    }

    public boolean isSubscriptionSupported() {
        return true;
    }

    /**
     * Always reports success (0) on the main Looper and never calls onBillingServiceDisconnected,
     * while the library binds the Play Store service, which can fail or drop.
     */
    public void startConnection(BillingClientStateListener listener) {
        handler.post(() -> {
            ready = true;
            listener.onBillingSetupFinished(new BillingResult(0));
        });
    }

    /**
     * Answers whether or not the client is ready, unlike the library, which reports a disconnected
     * service before setup finishes.
     */
    public void queryProductDetailsAsync(ProductQueryParams params, ProductDetailsListener listener) {
        ArrayList<ProductDetails> found = new ArrayList<>();
        for (ProductItem item : params.productList) {
            ProductDetails details = catalog(item.productId);
            if (details != null && details.productType.equals(item.productType)) found.add(details);
        }
        handler.post(() -> listener.onProductDetails(new BillingResult(0), found));
    }

    /**
     * No purchase screen is shown here: the outcome comes only from the pays flag, which gives a
     * cancellation (1) when it is off.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (params == null || params.productDetailsParamsList == null || params.productDetailsParamsList.isEmpty()) {
            return new BillingResult(5);
        }
        BillingFlowParams.ProductDetailsParams product = params.productDetailsParamsList.get(0);
        ProductDetails details = product.productDetails == null ? null : catalog(product.productDetails.productId);
        if (details == null) return new BillingResult(4);
        boolean offerFound = false;
        for (SubscriptionOffer offer : details.subscriptionOffers) {
            if (offer.offerToken.equals(product.offerToken)) offerFound = true;
        }
        if (!offerFound) return new BillingResult(5);
        handler.post(() -> {
            if (!pays) {
                if (purchasesListener != null) purchasesListener.onPurchasesUpdated(new BillingResult(1), null);
                return;
            }
            // Tokens here can be predicted, unlike the library's opaque ones: for example, the
            // second paid purchase gives unlimited9-purchase-token-2.
            purchaseCount++;
            Purchase purchase = new Purchase(details.productId + "-purchase-token-" + purchaseCount,
                    Purchase.PurchaseState.PURCHASED, false);
            owned.add(purchase);
            if (purchasesListener != null) {
                purchasesListener.onPurchasesUpdated(new BillingResult(0), Collections.singletonList(purchase));
            }
        });
        return new BillingResult(0);
    }

    /** params.value is the product type ("subs"). */
    public void queryPurchasesAsync(AcknowledgePurchaseParams params, PurchaseHistoryListener listener) {
        postPurchases(params.value, listener);
    }

    public void queryPurchaseHistory(BillingLogger params, PurchaseHistoryListener listener) {
        postPurchases(params.productType, listener);
    }

    private void postPurchases(String productType, PurchaseHistoryListener listener) {
        handler.post(() -> {
            // The catalog sells subscriptions only
            List<Purchase> purchases = "subs".equals(productType) ? new ArrayList<>(owned) : new ArrayList<>();
            listener.onPurchaseHistory(new BillingResult(0), purchases);
        });
    }

    /** params.value is the purchase token. */
    public void acknowledgePurchase(AcknowledgePurchaseParams params, PurchaseLoadListener listener) {
        handler.post(() -> {
            for (int i = 0; i < owned.size(); i++) {
                Purchase purchase = owned.get(i);
                if (purchase.getPurchaseToken().equals(params.value)) {
                    owned.set(i, new Purchase(purchase.getPurchaseToken(), purchase.getPurchaseState(), true));
                    listener.onPurchaseLoad(new BillingResult(0));
                    return;
                }
            }
            listener.onPurchaseLoad(new BillingResult(8));
        });
    }
}
