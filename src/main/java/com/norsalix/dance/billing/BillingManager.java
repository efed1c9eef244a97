/*
 * Wraps one Play Billing client for a single activity. It connects in the constructor, looks up
 * the details of one subscription SKU once connected, launches the purchase flow from those
 * details and acknowledges completed purchases. Details are published through a LiveData map so
 * the UI can observe when they arrive. Purchase updates go to the listener passed in;
 * acknowledgement takes the same result and purchase list that listener receives. destroy ends the
 * connection.
 */
package com.norsalix.dance.billing;

import android.app.Activity;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Connects the billing client for one activity; purchase results go to the given listener.
 * skusWithSkuDetails starts empty and is filled once the SKU lookup comes back.
 */
public class BillingManager {
    private static final String TAG = "BillingManager";
    /**
     * The only SKU looked up, as a subscription; startPurchaseFlow finds no details for any other
     * id.
     */
    private static final List<String> SKUS = Collections.singletonList("picasso.yearly.com");

    /**
     * Starts as an empty map and is only ever replaced by non-null maps, so startPurchaseFlow can
     * call get before the lookup finishes and simply finds no details.
     */
    public final MutableLiveData<Map<String, SkuDetails>> skusWithSkuDetails =
            new MutableLiveData<>(new HashMap<>());
    private final Activity activity;
    private final BillingClient billingClient;

    public BillingManager(Activity activity, PurchasesUpdatedListener listener) {
        this.activity = activity;
        // enablePendingPurchases lets purchases arrive in the PENDING state; acknowledgement skips
        // those until they become PURCHASED.
        billingClient = BillingClient.newBuilder(activity).setListener(listener)
                .enablePendingPurchases().build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Details are requested only after a successful connection; on any other code the
                // map stays empty.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    querySkuDetails();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.w(TAG, "onBillingServiceDisconnected");
            }
        });
    }

    private void querySkuDetails() {
        SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(SKUS)
                .setType(BillingClient.SkuType.SUBS).build();
        billingClient.querySkuDetailsAsync(params, (billingResult, list) -> {
            // On an error or a missing list the previous map is kept, so observers see no update.
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || list == null) {
                Log.w(TAG, "querySkuDetails: " + billingResult.getResponseCode());
                return;
            }
            Map<String, SkuDetails> map = new HashMap<>();
            for (SkuDetails details : list) {
                map.put(details.getSku(), details);
            }
            // The new map replaces the old one whole, so observers get a single update holding
            // every SKU returned.
            skusWithSkuDetails.setValue(map);
        });
    }

    public void startPurchaseFlow(String sku) {
        // Example: a call made before the lookup returns, or with an id other than the yearly one,
        // gets null here and only logs.
        SkuDetails details = skusWithSkuDetails.getValue().get(sku);
        if (details == null) {
            Log.w(TAG, "startPurchaseFlow: no details for " + sku);
            return;
        }
        BillingFlowParams params = BillingFlowParams.newBuilder().setSkuDetails(details).build();
        // The returned code only says whether the flow opened; the purchase outcome arrives later
        // at the constructor's listener.
        BillingResult result = billingClient.launchBillingFlow(activity, params);
        Log.d(TAG, "launchBillingFlow " + sku + ": " + result.getResponseCode());
    }

    /**
     * Acknowledges the purchased ones that are not yet acknowledged; the store refunds
     * purchases left unacknowledged.
     */
    public void acknowledgement(BillingResult billingResult, List<Purchase> purchases) {
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null) {
            return;
        }
        for (final Purchase purchase : purchases) {
            // Pending purchases and ones already acknowledged are skipped, so only completed,
            // unconfirmed purchases are sent.
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged()) {
                AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken()).build();
                // The acknowledgement result is only logged, with the purchase token and response
                // code.
                billingClient.acknowledgePurchase(params, result -> Log.d(TAG,
                        "acknowledged " + purchase.getPurchaseToken() + ": " + result.getResponseCode()));
            }
        }
    }

    public void destroy() {
        // Ends the client's connection; nothing here reconnects, so billing calls on this manager
        // after destroy have no live connection.
        billingClient.endConnection();
    }
}
