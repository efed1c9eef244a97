package com.norsalix.dance.billing;

import android.app.Application;
import android.os.Bundle;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;

/**
 * Sends the app's billing events to Facebook app events. init runs once from MyApplication.
 */
public class FacebookHelper {
    private static AppEventsLogger logger;

    public static void init(Application application) {
        AppEventsLogger.activateApp(application);
        logger = AppEventsLogger.newLogger(application);
    }

    /**
     * A subscription bought through the reward screen starts the trial. The details may be
     * missing when the SKU lookup has not come back yet.
     */
    public static void logStartTrialEvent(Purchase purchase, SkuDetails skuDetails) {
        Bundle params = new Bundle();
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, purchase.getSku());
        params.putString(AppEventsConstants.EVENT_PARAM_ORDER_ID, purchase.getPurchaseToken());
        if (skuDetails != null) {
            params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, skuDetails.getType());
        }
        logger.logEvent(AppEventsConstants.EVENT_NAME_START_TRIAL, params);
    }
}
