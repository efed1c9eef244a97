// Stand-in for the DBFlow library, which can't be had here: a configuration holding the context
// it was built with (the app keeps no DBFlow tables).
package com.raizlabs.android.dbflow.config;

import android.content.Context;

public class FlowConfig {
    private final Context context;

    private FlowConfig(Context context) {
        this.context = context;
    }

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public FlowConfig build() {
            return new FlowConfig(context);
        }
    }
}
