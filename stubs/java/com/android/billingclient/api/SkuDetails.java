// Stand-in for Play Billing's SkuDetails: a product on sale with its price.
package com.android.billingclient.api;

public class SkuDetails {
    private final String productId;
    private final String price;

    public SkuDetails(String productId, String price) {
        this.productId = productId;
        this.price = price;
    }

    /** The formatted price, e.g. "US$4.99". */
    public String getPrice() {
        return price;
    }

    /** The product id. */
    public String getSku() {
        return productId;
    }
}
