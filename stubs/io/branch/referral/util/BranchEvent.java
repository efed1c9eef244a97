// Stand-in for the Branch SDK, which can't be had here: with no Branch server, an event with its
// custom data is only written to the log (tag "Branch").
package io.branch.referral.util;

import android.content.Context;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class BranchEvent {
    private final String name;
    private final Map<String, String> customData = new LinkedHashMap<>();

    public BranchEvent(String name) {
        this.name = name;
    }

    public BranchEvent addCustomDataProperty(String key, String value) {
        customData.put(key, value);
        return this;
    }

    public boolean logEvent(Context context) {
        Log.d("Branch", "event " + name + " " + customData);
        return true;
    }
}
