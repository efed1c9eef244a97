/*
 * Loads one rewarded ad per call and reports its course to a RewardListner. The listener hears
 * opened, then closed along with whether the reward was earned, or failed if the ad could not load
 * or show.
 */
package com.norsalix.dance.ad;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.norsalix.dance.BuildConfig;

/**
 * AdMob rewarded ad (BuildConfig.admob_reward), loaded and shown on each show call. The context
 * must be an Activity, which the ad is shown over.
 */
public class Base_am_reward {
    private final Context context;

    public Base_am_reward(Context context) {
        this.context = context;
    }

    public void show(final RewardListner listner) {
        // A new RewardedAd is made on every call, so each show waits for its own load and nothing
        // is preloaded.
        final RewardedAd ad = new RewardedAd(context, BuildConfig.admob_reward);
        ad.loadAd(new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded() {
                // This cast throws ClassCastException if the context is not an Activity.
                ad.show((Activity) context, new RewardedAdCallback() {
                    // Kept per callback object, so a reward earned in one showing never carries
                    // over into another.
                    boolean earned = false;

                    @Override
                    public void onRewardedAdOpened() {
                        listner.onAdopened();
                    }

                    @Override
                    public void onUserEarnedReward(RewardItem item) {
                        earned = true;
                    }

                    @Override
                    public void onRewardedAdClosed() {
                        listner.onAdClosed(earned);
                    }

                    @Override
                    public void onRewardedAdFailedToShow(AdError error) {
                        Log.e("admob", "reward not shown: " + error.getMessage());
                        // Load and show failures both reach the same onAdFailed, so the listener
                        // cannot tell them apart.
                        listner.onAdFailed();
                    }
                });
            }

            @Override
            public void onRewardedAdFailedToLoad(LoadAdError error) {
                Log.e("admob", "reward failed: " + error.getMessage());
                listner.onAdFailed();
            }
        });
    }
}
