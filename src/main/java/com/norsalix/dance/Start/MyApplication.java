/*
 * Runs once when the process starts to set up the Facebook Audience Network, Branch, TalkingData,
 * DBFlow and AppsFlyer libraries before any activity opens. The advertising ID is looked up on a
 * background thread and stored in the static AAID, so code reading it soon after start may still
 * see the empty string. AppsFlyer gets a listener that only logs conversion and attribution
 * results.
 */
package com.norsalix.dance.Start;

import android.app.Application;
import android.os.AsyncTask;
import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.norsalix.dance.billing.FacebookHelper;
import com.raizlabs.android.dbflow.config.FlowConfig;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.tendcloud.tenddata.TCAgent;

import io.branch.referral.Branch;

import java.io.IOException;
import java.util.Map;

public class MyApplication extends Application {

    /**
     * Empty until the background lookup ends, then the advertising ID, or null when no info is
     * returned; it stays empty if the lookup throws.
     */
    public static String AAID = "";

    @Override
    public void onCreate() {
        super.onCreate();

        AudienceNetworkAds.initialize(this);
        Branch.enableDebugMode();
        FacebookHelper.init(this);
        Branch.getAutoInstance(this);
//Initialize TD Tracking...
        TCAgent.LOG_ON = true;
        TCAgent.init(this, "YOUR_TALKINGDATA_APP_ID", "play.google.com");
        FlowManager.init(new FlowConfig.Builder(this).build());

        // getAdvertisingIdInfo blocks and cannot be called on the main thread, so it runs through
        // AsyncTask.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(MyApplication.this);
                    AAID = adInfo != null ? adInfo.getId() : null;
                } catch (IOException | GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException exception) {

                }
            }
        });

        //appsflyer ad
        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {

            @Override
            public void onConversionDataSuccess(Map<String, Object> conversionData) {
                for (String attrName : conversionData.keySet())
                    Log.d("LOG_TAG", "attribute: " + attrName + " = " + conversionData.get(attrName));
            }

            @Override
            public void onConversionDataFail(String errorMessage) {
                Log.d("LOG_TAG", "error getting conversion data: " + errorMessage);
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> attributionData) {
                for (String attrName : attributionData.keySet())
                    Log.d("LOG_TAG", "attribute: " + attrName + " = " + attributionData.get(attrName));
            }

            @Override
            public void onAttributionFailure(String errorMessage) {
                Log.d("LOG_TAG", "error onAttributionFailure : " + errorMessage);
            }
        };

        //Appsflyer Ad
        AppsFlyerLib.getInstance().init(AF_DEV_KEY, conversionListener, getApplicationContext());
        // Tracking starts only after init has been given the dev key and the conversion listener.
        AppsFlyerLib.getInstance().startTracking(this);

    }

    private static final String AF_DEV_KEY = "YOUR_APPSFLYER_DEV_KEY";
}
