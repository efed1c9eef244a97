// Stand-in for the Facebook Audience Network SDK, which can't be had here: initializing only
// records that it was done; there is no ad server to reach.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    private static boolean initialized;

    public static void initialize(Context context) {
        initialized = true;
    }
}
