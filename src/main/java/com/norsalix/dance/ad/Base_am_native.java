package com.norsalix.dance.ad;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * AdMob native ad (BuildConfig.admob_native) for a container that belongs to the caller.
 */
public class Base_am_native {
    private final Context context;

    public Base_am_native(Context context) {
        this.context = context;
    }

    /** Places the ad in container; on failure the container stays as it is. */
    public void ShowNative(RelativeLayout container) {
        Native.load(context, container, null, false);
    }
}
