/*
 * Shows one AdMob interstitial by walking a list of unit ids. Each attempt creates a new
 * InterstitialAd and moves to the next id when loading fails. Loading and showing are one step for
 * the caller, and the outcome arrives only through the listener.
 */
package com.norsalix.dance.ad;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.norsalix.dance.BuildConfig;

/**
 * AdMob interstitial. The unit ids of BuildConfig.admob_interstial are tried in order and the
 * first one that fills is shown. When none fills, the listener hears onAdFailedClick.
 */
public class Base_am_interstial_new {
    private final Context context;

    public Base_am_interstial_new(Context context) {
        this.context = context;
    }

    public void ShowInterstial(InterstialListner listner) {
        load(0, listner);
    }

    private void load(final int index, final InterstialListner listner) {
        // Example: with two ids that both fail, indexes 0 and 1 are tried and index 2 ends the
        // chain with onAdFailedClick; an empty list fails at once.
        if (index >= BuildConfig.admob_interstial.length) {
            listner.onAdFailedClick();
            return;
        }
        final InterstitialAd ad = new InterstitialAd(context);
        ad.setAdUnitId(BuildConfig.admob_interstial[index]);
        ad.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Shown as soon as it loads, so later ids are never tried once one fills.
                ad.show();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                Log.e("admob", "interstitial " + index + " failed: " + error.getMessage());
                load(index + 1, listner);
            }

            @Override
            public void onAdClosed() {
                listner.onAdCloseClick();
            }

            @Override
            public void onAdLeftApplication() {
                // Leaving the app through the ad is reported on its own; a close is still reported
                // separately through onAdClosed.
                listner.onAdInstallClick();
            }
        });
        ad.loadAd(new AdRequest.Builder().build());
    }
}
