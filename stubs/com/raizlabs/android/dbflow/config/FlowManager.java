// Stand-in for the DBFlow library, which can't be had here: init keeps the configuration it is
// given (the app keeps no DBFlow tables).
package com.raizlabs.android.dbflow.config;

public class FlowManager {
    private static FlowConfig config;

    public static void init(FlowConfig flowConfig) {
        config = flowConfig;
    }
}
