// Stand-in for the Unity Ads SDK, which can't be had here. There is no ad server, so no placement
// is ever ready unless a test calls setReadyForTest. A listener added while no placement is ready
// and no ad is showing waits in vain: it is told of an error. show() of a ready placement uses it
// up and reports start, then a completed finish; showing one that is not ready reports a show
// error. Every report is posted on the main looper and goes to the listeners registered by then,
// so those that the code adds right after show() get it.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class UnityAds {

    public enum FinishState {
        COMPLETED
    }

    public enum UnityAdsError {
        INITIALIZE_FAILED, SHOW_ERROR
    }

    private static final List<IUnityAdsListener> listeners = new ArrayList<>();
    private static final Set<String> ready = new HashSet<>();
    private static boolean initialized;
    private static String showing;

    public static void initialize(Activity activity, String gameId, boolean testMode) {
        initialized = true;
    }

    /** Test hook: the placement has an ad to show. */
    public static void setReadyForTest(String placementId) {
        ready.add(placementId);
    }

    public static boolean isReady(String placementId) {
        return initialized && ready.contains(placementId);
    }

    public static void addListener(final IUnityAdsListener listener) {
        listeners.add(listener);
        if (showing == null && (!initialized || ready.isEmpty())) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (listeners.contains(listener)) {
                        listener.onUnityAdsError(UnityAdsError.INITIALIZE_FAILED, "No ad server here, no fill");
                    }
                }
            });
        }
    }

    public static void removeListener(IUnityAdsListener listener) {
        listeners.remove(listener);
    }

    public static void show(Activity activity, final String placementId) {
        if (!isReady(placementId)) {
            post(new Runnable() {
                @Override
                public void run() {
                    for (IUnityAdsListener listener : registered()) {
                        if (listeners.contains(listener)) {
                            listener.onUnityAdsError(UnityAdsError.SHOW_ERROR, placementId + " is not ready");
                        }
                    }
                }
            });
            return;
        }
        ready.remove(placementId);
        showing = placementId;
        post(new Runnable() {
            @Override
            public void run() {
                for (IUnityAdsListener listener : registered()) {
                    listener.onUnityAdsStart(placementId);
                }
                showing = null;
                for (IUnityAdsListener listener : registered()) {
                    if (listeners.contains(listener)) {
                        listener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
                    }
                }
            }
        });
    }

    private static List<IUnityAdsListener> registered() {
        return new ArrayList<>(listeners);
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
