// Stand-in for the TalkingData SDK, which can't be had here: it keeps the settings it is given;
// nothing is tracked or sent.
package com.tendcloud.tenddata;

import android.content.Context;

public class TCAgent {
    public static boolean LOG_ON;
    private static String appId;
    private static String channelId;

    public static void init(Context context, String appId, String channelId) {
        TCAgent.appId = appId;
        TCAgent.channelId = channelId;
    }
}
