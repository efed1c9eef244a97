// Stand-in for the AppsFlyer SDK, which can't be had here: init keeps the dev key and listener;
// with no attribution server, startTracking reports onConversionDataFail to that listener
// (posted on the main looper).
package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AppsFlyerLib {
    private static final AppsFlyerLib instance = new AppsFlyerLib();
    private String devKey;
    private AppsFlyerConversionListener listener;

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        this.devKey = devKey;
        this.listener = listener;
        return this;
    }

    public void startTracking(Application application) {
        final AppsFlyerConversionListener target = listener;
        if (target == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                target.onConversionDataFail("No attribution server here (dev key " + devKey + ")");
            }
        });
    }
}
