// Stand-in for the Google Mobile Ads (AdMob) SDK, which can't be had here: a rewarded ad. With no
// ad server, a load fails with no fill (posted on the main looper) unless a test called
// fillNextForTest; that one ad loads, and when shown it opens, grants the reward if the test said
// it is watched to the end, and closes.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

public class RewardedAd {
    /** Null: the next load gets no fill. Otherwise whether that ad is watched to the end. */
    private static Boolean nextFill;
    private final String adUnitId;
    private Boolean loaded;

    public RewardedAd(Context context, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Test hook: the next load fills; the ad is closed with the reward earned or early. */
    public static void fillNextForTest(boolean watchedToEnd) {
        nextFill = watchedToEnd;
    }

    public void loadAd(AdRequest request, final RewardedAdLoadCallback callback) {
        final Boolean fill = nextFill;
        nextFill = null;
        post(new Runnable() {
            @Override
            public void run() {
                if (fill == null) {
                    callback.onRewardedAdFailedToLoad(new LoadAdError("No fill for " + adUnitId));
                } else {
                    loaded = fill;
                    callback.onRewardedAdLoaded();
                }
            }
        });
    }

    public void show(Activity activity, final RewardedAdCallback callback) {
        final Boolean watchedToEnd = loaded;
        loaded = null;
        post(new Runnable() {
            @Override
            public void run() {
                if (watchedToEnd == null) {
                    callback.onRewardedAdFailedToShow(new AdError("The ad is not loaded"));
                    return;
                }
                callback.onRewardedAdOpened();
                if (watchedToEnd) {
                    callback.onUserEarnedReward(new RewardItem() {
                    });
                }
                callback.onRewardedAdClosed();
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
