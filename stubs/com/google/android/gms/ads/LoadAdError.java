// Stand-in for the Google Mobile Ads (AdMob) SDK, which can't be had here: the error of an ad
// that could not be loaded.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(String message) {
        super(message);
    }
}
