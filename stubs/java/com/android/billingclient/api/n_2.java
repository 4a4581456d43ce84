// Stand-in for Play Billing's PurchasesUpdatedListener, also used here for the other call answers.
package com.android.billingclient.api;

import java.util.List;

public interface n_2 {
    /** The result of a billing call with the list it brought (purchases or products), or null. */
    void a(BillingResult result, List purchases);
}
