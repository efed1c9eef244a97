// Stand-in for the Google Mobile Ads (AdMob) SDK, which can't be had here: a request carries
// nothing, since there is no ad server to send it to.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
