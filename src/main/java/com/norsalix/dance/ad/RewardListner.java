package com.norsalix.dance.ad;

/**
 * Outcome of a rewarded ad shown by Base_am_reward.
 */
public interface RewardListner {
    /** The ad was closed; rewarded is true only when it was watched to the end. */
    void onAdClosed(boolean rewarded);

    /** No ad could be loaded or shown. */
    void onAdFailed();

    void onAdopened();
}
