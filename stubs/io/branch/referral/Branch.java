// Stand-in for the Branch SDK, which can't be had here. With no Branch server, a session's
// referring params are the query parameters of the link it was given (withData, else the
// activity's intent data; empty when there is none), delivered to the callback with no error,
// posted on the main looper.
package io.branch.referral;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class Branch {
    private static Branch instance;
    private static boolean debug;

    public static void enableDebugMode() {
        debug = true;
    }

    public static Branch getAutoInstance(Context context) {
        if (instance == null) {
            instance = new Branch();
        }
        return instance;
    }

    public static InitSessionBuilder sessionBuilder(Activity activity) {
        return new InitSessionBuilder(activity);
    }

    public interface BranchReferralInitListener {
        void onInitFinished(JSONObject referringParams, BranchError error);
    }

    public static class InitSessionBuilder {
        private final Activity activity;
        private BranchReferralInitListener callback;
        private Uri data;

        InitSessionBuilder(Activity activity) {
            this.activity = activity;
        }

        public InitSessionBuilder withCallback(BranchReferralInitListener callback) {
            this.callback = callback;
            return this;
        }

        public InitSessionBuilder withData(Uri data) {
            this.data = data;
            return this;
        }

        public void init() {
            Uri link = data;
            if (link == null && activity.getIntent() != null) {
                link = activity.getIntent().getData();
            }
            final JSONObject params = new JSONObject();
            if (link != null && link.isHierarchical()) {
                for (String name : link.getQueryParameterNames()) {
                    try {
                        params.put(name, link.getQueryParameter(name));
                    } catch (JSONException e) {
                        Log.e("Branch", "bad parameter " + name, e);
                    }
                }
            }
            if (debug) {
                Log.d("Branch", "session params " + params);
            }
            if (callback == null) {
                return;
            }
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onInitFinished(params, null);
                }
            });
        }

        /** Starts the session again from the activity's current intent. */
        public void reInit() {
            init();
        }
    }
}
