// Stand-in for the Play Billing library's BillingResult: 0 ok, 1 user cancelled, 4 item unavailable,
// 5 developer error, 8 item not owned.
package com.android.billingclient.api;

public final class BillingResult {
    public final int responseCode;

    public BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    @Override
    public String toString() {
        return "BillingResult{responseCode=" + responseCode + "}";
    }
}
