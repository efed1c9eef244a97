// Stand-in for the Play Billing library, which cannot be had here: see BillingClient.
package com.android.billingclient.api;

import java.util.List;

public class SkuDetailsParams {
    private List<String> skus;
    private String type;

    public static SkuDetailsParams newBuilder() {
        return new SkuDetailsParams();
    }

    public SkuDetailsParams setSkusList(List<String> skus) {
        this.skus = skus;
        return this;
    }

    public SkuDetailsParams setType(String type) {
        this.type = type;
        return this;
    }

    /**
     * Checks nothing, unlike the library's build(), which throws without a sku type or list.
     */
    public SkuDetailsParams build() {
        return this;
    }

    List<String> getSkusList() {
        return skus;
    }

    String getSkuType() {
        return type;
    }
}
