package com.prisazo.block.inapputil;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.PurchasesResponseListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

/**
 * Wraps the billing client: sets it up, fetches the products of the set ids, queries purchases
 * and starts purchase flows. Answers reach the listeners on the main thread.
 */
public class GoogleBillingUtil {
    private static final GoogleBillingUtil INSTANCE = new GoogleBillingUtil();
    private static String[] inAppSkus;
    private static String[] subsSkus;

    /** Listeners by activity class, so a new instance of a screen replaces the old one's. */
    private final Map<String, GoogleBillingListener> listeners = new LinkedHashMap<>();
    private final List<SkuDetails> skuDetails = new ArrayList<>();
    private BillingClient client;
    private String purchaser;

    /** The kind of call a failure or error belongs to. */
    public enum GoogleBillingListenerTag {
        SETUP("setup"), QUERY("query"), PURCHASE("purchase");

        public final String tag;

        GoogleBillingListenerTag(String tag) {
            this.tag = tag;
        }
    }

    /** The product ids to fetch after setup; either may be null. */
    public static void setSkus(String[] inApp, String[] subs) {
        inAppSkus = inApp;
        subsSkus = subs;
    }

    public static GoogleBillingUtil getInstance() {
        return INSTANCE;
    }

    public GoogleBillingUtil addListener(Activity activity, GoogleBillingListener listener) {
        listeners.put(key(activity), listener);
        return this;
    }

    /** Connects a new client; setup and product answers come after this returns. */
    public GoogleBillingUtil build(Context context) {
        String caller = key(context);
        skuDetails.clear();
        client = new BillingClient(context, this::onPurchasesUpdated);
        client.startConnection((result, list) -> {
            if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                report(caller, (l, self) -> l.onFail(GoogleBillingListenerTag.SETUP, result.getResponseCode(), self));
                return;
            }
            report(caller, (l, self) -> l.onSetupSuccess(self));
            querySkus("inapp", inAppSkus, caller);
            querySkus("subs", subsSkus, caller);
        });
        return this;
    }

    /** The owned purchases go straight to the given listener. */
    public void queryPurchases(Activity activity, PurchasesResponseListener listener) {
        if (client == null) {
            report(key(activity), (l, self) -> l.onError(GoogleBillingListenerTag.QUERY, self));
            return;
        }
        client.queryPurchases(listener);
    }

    /** Starts the purchase flow of a fetched subscription. */
    public void purchaseSubs(Activity activity, String productId) {
        SkuDetails product = null;
        for (SkuDetails details : skuDetails) {
            if (details.getSku().equals(productId)) {
                product = details;
            }
        }
        if (client == null || product == null) {
            report(key(activity), (l, self) -> l.onError(GoogleBillingListenerTag.PURCHASE, self));
            return;
        }
        purchaser = key(activity);
        BillingResult result = client.launchBillingFlow(product);
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            report(purchaser, (l, self) -> l.onFail(GoogleBillingListenerTag.PURCHASE, result.getResponseCode(), self));
        }
    }

    private void querySkus(String type, String[] ids, String caller) {
        if (ids == null) {
            return;
        }
        client.querySkuDetails(ids, (result, list) -> {
            if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                report(caller, (l, self) -> l.onFail(GoogleBillingListenerTag.QUERY, result.getResponseCode(), self));
                return;
            }
            skuDetails.addAll(list);
            report(caller, (l, self) -> l.onQuerySuccess(type, list, self));
        });
    }

    private void onPurchasesUpdated(BillingResult result, List purchases) {
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            report(purchaser, (l, self) -> l.onFail(GoogleBillingListenerTag.PURCHASE, result.getResponseCode(), self));
            return;
        }
        for (Object purchase : purchases) {
            report(purchaser, (l, self) -> l.onPurchaseSuccess((Purchase) purchase, self));
        }
    }

    /** Calls every listener, telling the caller's own listener it is self. */
    private void report(String caller, BiConsumer<GoogleBillingListener, Boolean> call) {
        for (Map.Entry<String, GoogleBillingListener> entry : listeners.entrySet()) {
            call.accept(entry.getValue(), entry.getKey().equals(caller));
        }
    }

    private static String key(Context context) {
        return context.getClass().getName();
    }
}
