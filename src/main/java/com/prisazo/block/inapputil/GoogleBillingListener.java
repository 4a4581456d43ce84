package com.prisazo.block.inapputil;

import com.android.billingclient.api.Purchase;

import java.util.List;

/**
 * Callbacks of GoogleBillingUtil, doing nothing until a screen overrides them. isSelf tells
 * whether the listener's own activity made the call.
 */
public class GoogleBillingListener {
    public void onSetupSuccess(boolean isSelf) {
    }

    public void onQuerySuccess(String type, List skuDetailsList, boolean isSelf) {
    }

    /** Returns true by default. */
    public boolean onPurchaseSuccess(Purchase purchase, boolean isSelf) {
        return true;
    }

    public void onAcknowledgePurchaseSuccess(boolean isSelf) {
    }

    /** The call was made and billing answered the non-OK responseCode. */
    public void onFail(GoogleBillingUtil.GoogleBillingListenerTag tag, int responseCode, boolean isSelf) {
    }

    /** The call could not be made. */
    public void onError(GoogleBillingUtil.GoogleBillingListenerTag tag, boolean isSelf) {
    }
}
