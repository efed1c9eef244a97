/*
 * Fetches one AdMob native ad, builds a simple headline, body and button view for it in code, and
 * swaps that view into the caller's container. Both public entry points and Base_am_native go
 * through load. They differ only in the listener they pass and in whether the 300dp minimum height
 * is used. The listener, when given, hears only failures; success shows as the container becoming
 * visible.
 */
package com.norsalix.dance.ad;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.norsalix.dance.BuildConfig;

/**
 * Loads an AdMob native ad (BuildConfig.admob_native) into a container. The container is only
 * filled when an ad loads, so a failure leaves it empty.
 */
public class Native {

    /**
     * Regular size; listner may be null, since load checks it before use.
     */
    public static void Admob(Activity activity, RelativeLayout container, NativeListner listner) {
        load(activity, container, listner, false);
    }

    /** The 300dp tall variant, for screens with room for a larger ad. */
    public static void Admob_mix_300(Activity activity, RelativeLayout container) {
        load(activity, container, null, true);
    }

    /**
     * Package-private so Base_am_native can call it with any Context; the same context also builds
     * the ad views.
     */
    static void load(final Context context, final RelativeLayout container, final NativeListner listner, final boolean large) {
        AdLoader loader = new AdLoader.Builder(context, BuildConfig.admob_native)
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                        // Clears the container's earlier content, such as a previous ad, so only
                        // the new ad shows.
                        container.removeAllViews();
                        container.addView(adView(context, ad, large));
                        // A container hidden while waiting appears only once an ad fills it.
                        container.setVisibility(View.VISIBLE);
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        Log.e("admob", "native failed: " + error.getMessage());
                        // Null for Admob_mix_300 and Base_am_native, whose failures are only
                        // logged.
                        if (listner != null) {
                            listner.onAdFailed();
                        }
                    }
                })
                .build();
        loader.loadAd(new AdRequest.Builder().build());
    }

    private static View adView(Context context, UnifiedNativeAd ad, boolean large) {
        UnifiedNativeAdView adView = new UnifiedNativeAdView(context);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        if (large) {
            // Converts 300dp to pixels with the screen density; for example, density 2.0 gives 600
            // px.
            column.setMinimumHeight((int) (300 * context.getResources().getDisplayMetrics().density));
        }
        TextView headline = new TextView(context);
        headline.setText(ad.getHeadline());
        TextView body = new TextView(context);
        body.setText(ad.getBody());
        Button action = new Button(context);
        action.setText(ad.getCallToAction());
        column.addView(headline);
        column.addView(body);
        column.addView(action);
        adView.addView(column);
        // Registering the asset views lets the SDK attribute taps on them to the ad; setNativeAd
        // comes after these so the views are in place when the ad is bound.
        adView.setHeadlineView(headline);
        adView.setBodyView(body);
        adView.setCallToActionView(action);
        adView.setNativeAd(ad);
        return adView;
    }
}
