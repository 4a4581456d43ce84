// Stand-in for Play Billing's Purchase: a purchase the account owns.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.Arrays;

public class Purchase {
    private final long purchaseTime;
    private final boolean acknowledged;
    private final String[] skus;

    public Purchase(long purchaseTime, boolean acknowledged, String... skus) {
        this.purchaseTime = purchaseTime;
        this.acknowledged = acknowledged;
        this.skus = skus;
    }

    /** Epoch milliseconds. */
    public long getPurchaseTime() {
        return purchaseTime;
    }

    /** Whether the purchase is acknowledged. */
    public boolean isAcknowledged() {
        return acknowledged;
    }

    public ArrayList<String> getSkus() {
        return new ArrayList<>(Arrays.asList(skus));
    }
}
