// Stand-in for the Facebook Audience Network SDK, which can't be had here: with no ad server,
// every load fails with AdError.NO_FILL through the listener's onError, posted on the main looper.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(InterstitialAd.this, AdError.NO_FILL);
                }
            }
        });
    }

    /** Nothing ever loads here, so there is never an ad to show. */
    public boolean show() {
        return false;
    }

    /** Drops the listener: a destroyed ad reports nothing more. */
    public void destroy() {
        listener = null;
    }
}
