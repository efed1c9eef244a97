/*
 * Shows one Facebook Audience Network interstitial by walking a list of placement ids. Each
 * attempt creates a new InterstitialAd and moves to the next id when loading fails. Each ad is
 * destroyed when it errors, fails to show or is dismissed. Displays and impressions are ignored;
 * the listener hears close, failure and taps.
 */
package com.norsalix.dance.ad;

import android.content.Context;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.norsalix.dance.BuildConfig;

/**
 * Facebook Audience Network interstitial. The placement ids of BuildConfig.facebook_interstial are
 * tried in order and the first one that fills is shown. When none fills, the listener hears
 * onAdFailedClick.
 */
public class Base_fb_interstial {
    private final Context context;

    public Base_fb_interstial(Context context) {
        this.context = context;
    }

    public void ShowInterstial(InterstialListner listner) {
        load(0, listner);
    }

    private void load(final int index, final InterstialListner listner) {
        if (index >= BuildConfig.facebook_interstial.length) {
            listner.onAdFailedClick();
            return;
        }
        final InterstitialAd ad = new InterstitialAd(context, BuildConfig.facebook_interstial[index]);
        ad.setAdListener(new InterstitialAdListener() {
            @Override
            public void onAdLoaded(Ad loaded) {
                // show returns false when the loaded ad cannot be displayed; the ad is then
                // released and the chain stops with failure instead of trying the next id.
                if (!ad.show()) {
                    ad.destroy();
                    listner.onAdFailedClick();
                }
            }

            @Override
            public void onError(Ad failed, AdError error) {
                Log.e("fb", "interstitial " + index + " failed: " + error.getErrorMessage());
                // Each failed ad is destroyed before the next placement's ad is created, so only
                // one is alive at a time.
                ad.destroy();
                load(index + 1, listner);
            }

            @Override
            public void onInterstitialDisplayed(Ad shown) {
            }

            @Override
            public void onInterstitialDismissed(Ad closed) {
                // Released on dismiss, since a shown interstitial is never reused.
                ad.destroy();
                listner.onAdCloseClick();
            }

            @Override
            public void onAdClicked(Ad clicked) {
                // A tap is reported at once and does not release the ad; the ad is destroyed only
                // on dismiss or failure.
                listner.onAdInstallClick();
            }

            @Override
            public void onLoggingImpression(Ad shown) {
            }
        });
        ad.loadAd();
    }
}
