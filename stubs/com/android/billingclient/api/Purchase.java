// Stand-in for the Play Billing library's Purchase: an immutable purchase record.
package com.android.billingclient.api;

public final class Purchase {
    private final String purchaseToken;
    private final int purchaseState;
    private final boolean acknowledged;

    public Purchase(String purchaseToken, int purchaseState, boolean acknowledged) {
        this.purchaseToken = purchaseToken;
        this.purchaseState = purchaseState;
        this.acknowledged = acknowledged;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    /**
     * Lacks the library's UNSPECIFIED_STATE, which is 0.
     */
    public interface PurchaseState {
        int PURCHASED = 1;
        int PENDING = 2;
    }
}
