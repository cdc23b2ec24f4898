// Stand-in (stubs/) for the Unity Ads SDK, which no registry here serves. It serves no ads: once
// initialised, every placement is ready on the next turn of the main loop, and the listeners hear
// onUnityAdsReady there for each placement asked about.
package com.unity3d.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

public final class UnityAds {
    public enum FinishState { ERROR, SKIPPED, COMPLETED }

    public enum UnityAdsError { NOT_INITIALIZED, INITIALIZE_FAILED }

    private static final CopyOnWriteArrayList<IUnityAdsListener> listeners = new CopyOnWriteArrayList<>();
    private static final Set<String> placements = new CopyOnWriteArraySet<>();
    private static boolean initialized;
    private static boolean ready;

    private UnityAds() {
    }

    /**
     * gameId and testMode are ignored here; the Unity Ads SDK uses them to serve ads.
     */
    public static void initialize(Context context, String gameId, boolean testMode) {
        if (initialized) return;
        initialized = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            ready = true;
            for (IUnityAdsListener listener : listeners) {
                for (String placement : placements) listener.onUnityAdsReady(placement);
            }
        });
    }

    public static void addListener(IUnityAdsListener listener) {
        listeners.add(listener);
    }

    public static void removeListener(IUnityAdsListener listener) {
        listeners.remove(listener);
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static boolean isReady(String placementId) {
        placements.add(placementId);
        return ready;
    }
}
