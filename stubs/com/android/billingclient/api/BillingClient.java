// Stand-in for the Play Billing library, which cannot be had here. Connecting succeeds, SKU details
// come back (without a price) for the skus asked for, every purchase flow ends USER_CANCELED, so
// nothing is ever paid; acknowledging answers OK. Callbacks run later on the main thread.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {
    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
    }

    public static final class SkuType {
        public static final String SUBS = "subs";
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private PurchasesUpdatedListener listener;
    private boolean connected;

    public static BillingClient newBuilder(Context context) {
        return new BillingClient();
    }

    public BillingClient setListener(PurchasesUpdatedListener listener) {
        this.listener = listener;
        return this;
    }

    public BillingClient enablePendingPurchases() {
        return this;
    }

    /**
     * Accepts anything, unlike the library, whose build() throws without a listener or
     * enablePendingPurchases; the context is ignored too.
     */
    public BillingClient build() {
        return this;
    }

    private BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).build();
    }

    /** OK while connected, else SERVICE_DISCONNECTED. */
    private BillingResult state() {
        return result(connected ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED);
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        connected = true;
        handler.post(() -> stateListener.onBillingSetupFinished(state()));
    }

    public void endConnection() {
        connected = false;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener l) {
        final BillingResult r = state();
        final List<SkuDetails> list = new ArrayList<>();
        for (String sku : params.getSkusList()) {
            list.add(new SkuDetails(sku, params.getSkuType()));
        }
        handler.post(() -> l.onSkuDetailsResponse(r, r.getResponseCode() == BillingResponseCode.OK ? list : null));
    }

    /**
     * The activity and params are ignored and no purchase screen opens, unlike the library, which
     * shows Play's purchase flow.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (connected) {
            handler.post(() -> listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null));
        }
        return state();
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener l) {
        final BillingResult r = state();
        handler.post(() -> l.onAcknowledgePurchaseResponse(r));
    }
}
