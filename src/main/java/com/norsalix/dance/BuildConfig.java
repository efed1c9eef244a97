package com.norsalix.dance;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("false");
    public static final String APPLICATION_ID = "com.norsalix.dance";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 31;
    public static final String VERSION_NAME = "4.1";
    public static final String[] admob_interstial = new String[]{"YOUR_ADMOB_INTERSTITIAL_ID","YOUR_ADMOB_INTERSTITIAL_ID","YOUR_ADMOB_INTERSTITIAL_ID"};
    public static final String[] facebook_interstial = new String[]{"YOUR_FACEBOOK_INTERSTITIAL_ID","YOUR_FACEBOOK_INTERSTITIAL_ID","YOUR_FACEBOOK_INTERSTITIAL_ID"};
    public static final String BANNER = "banner001";
    public static final String INTERTITIAL = "interstitial001";
    public static final String REWARD = "reward001";
    public static final String GameID = "YOUR_UNITY_GAME_ID";
    public static final String ADMOB_APP_ID = "YOUR_ADMOB_APP_ID";
    public static final String admob_reward = "YOUR_ADMOB_REWARD_ID";
    public static final String admob_native = "YOUR_ADMOB_NATIVE_ID";
    public static final String admob_smart_banner = "YOUR_ADMOB_SMART_BANNER_ID";
    public static final Boolean testads = false;
}
