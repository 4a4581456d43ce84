// Stand-in for Play Billing's PurchasesResponseListener: the answer to a purchases query.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesResponseListener {
    /** The result of the query with the owned purchases, or null. */
    void onQueryPurchasesResponse(BillingResult result, List<Purchase> purchases);
}
