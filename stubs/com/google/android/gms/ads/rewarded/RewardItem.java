// Stand-in for the Google Mobile Ads (AdMob) SDK, which can't be had here: the reward a user earns
// by watching a rewarded ad to the end.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
