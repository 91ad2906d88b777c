// Stand-in for the Play Billing library's AcknowledgePurchaseParams, also used as QueryPurchasesParams:
// value is a purchase token, or the product type ("subs") for a purchases query.
package com.android.billingclient.api;

public final class AcknowledgePurchaseParams {
    public String value;
}
