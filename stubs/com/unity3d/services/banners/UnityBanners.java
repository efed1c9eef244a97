// Stand-in for the Unity Ads SDK, which can't be had here: with no ad server, loading a banner
// reports onUnityBannerError to the banner listener set when the report runs (posted on the main
// looper); no banner is ever loaded.
package com.unity3d.services.banners;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.unity3d.services.banners.view.BannerPosition;

public final class UnityBanners {
    private static IUnityBannerListener listener;
    private static BannerPosition position = BannerPosition.CENTER;

    public static void setBannerListener(IUnityBannerListener bannerListener) {
        listener = bannerListener;
    }

    public static void loadBanner(Activity activity, final String placementId) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onUnityBannerError("No fill for " + placementId);
                }
            }
        });
    }

    public static void setBannerPosition(BannerPosition bannerPosition) {
        position = bannerPosition;
    }
}
