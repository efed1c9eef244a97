package com.norsalix.dance.ad;

/**
 * Outcome of an interstitial shown by Base_am_interstial_new or Base_fb_interstial.
 */
public interface InterstialListner {
    /** The ad was shown and the user closed it. */
    void onAdCloseClick();

    /** No ad could be loaded or shown. */
    void onAdFailedClick();

    /** The user tapped the ad and left the app. */
    void onAdInstallClick();
}
