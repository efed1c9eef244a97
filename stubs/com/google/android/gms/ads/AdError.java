// Stand-in for the Google Mobile Ads (AdMob) SDK, which can't be had here: the error an ad
// reports, with its message.
package com.google.android.gms.ads;

public class AdError {
    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
