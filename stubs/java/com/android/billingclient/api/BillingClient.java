// Stand-in for Play Billing's BillingClient: an unpaid account whose purchase flows fail.
package com.android.billingclient.api;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BiConsumer;

public class BillingClient {
    /** Response codes of billing calls. */
    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int ERROR = 6;
    }

    /** Purchases the account owns: none unless a test adds one. */
    public static final List<Purchase> purchases = new ArrayList<>();
    /** Products on sale with their prices: none unless a test adds one. */
    public static final List<SkuDetails> products = new ArrayList<>();

    private final Handler handler;
    private final BiConsumer<BillingResult, List<Purchase>> purchasesListener;
    private boolean ready;

    /** The purchases listener receives the outcome of each purchase flow. */
    public BillingClient(Context context, BiConsumer<BillingResult, List<Purchase>> purchasesListener) {
        this.handler = new Handler(context.getMainLooper());
        this.purchasesListener = purchasesListener;
    }

    /** Connects; the listener then gets OK on the main thread. */
    public void startConnection(BiConsumer<BillingResult, List<Purchase>> listener) {
        handler.post(() -> {
            ready = true;
            listener.accept(new BillingResult(BillingResponseCode.OK), null);
        });
    }

    /** Answers the owned purchases, or SERVICE_DISCONNECTED before the connection is set up. */
    public void queryPurchases(PurchasesResponseListener listener) {
        BillingResult result = new BillingResult(ready ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED);
        List<Purchase> owned = ready ? new ArrayList<>(purchases) : null;
        handler.post(() -> listener.onQueryPurchasesResponse(result, owned));
    }

    /** Answers the products on sale whose id is listed. */
    public void querySkuDetails(String[] ids, BiConsumer<BillingResult, List<SkuDetails>> listener) {
        List<SkuDetails> found = new ArrayList<>();
        for (SkuDetails product : products) {
            if (Arrays.asList(ids).contains(product.getSku())) {
                found.add(product);
            }
        }
        handler.post(() -> listener.accept(new BillingResult(BillingResponseCode.OK), found));
    }

    /** Opens the purchase flow, which the account refuses: the purchases listener gets ERROR. */
    public BillingResult launchBillingFlow(SkuDetails product) {
        Log.i("BillingClient", "purchase refused: " + product.getSku());
        handler.post(() -> purchasesListener.accept(new BillingResult(BillingResponseCode.ERROR), null));
        return new BillingResult(BillingResponseCode.OK);
    }
}
