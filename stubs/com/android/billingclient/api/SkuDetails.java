// Stand-in for the Play Billing library, which cannot be had here: see BillingClient.
// The store's catalogue is not here, so details hold only the sku and its type.
package com.android.billingclient.api;

public class SkuDetails {
    private final String sku;
    private final String type;

    SkuDetails(String sku, String type) {
        this.sku = sku;
        this.type = type;
    }

    public String getSku() {
        return sku;
    }

    public String getType() {
        return type;
    }

    @Override
    public String toString() {
        return "SkuDetails: " + sku + " (" + type + ")";
    }
}
