/*
 * Keeps a process-wide registry of DynamicVideoAd objects, keyed by any object the caller chooses,
 * and routes calls by key to the matching ad. An ad enters the map only through
 * preWarmMosaicEngine and leaves through release, which also releases it. For absent keys, lookups
 * do nothing or return false. Also declares two interfaces, one for fetching ad parameters and one
 * for bridging report id and native view calls.
 */
package com.tencent.tads.dynamic.videoad;

import android.view.ViewGroup;

import com.tencent.ads.service.AdResponse;

import java.util.HashMap;
import java.util.Map;

public class DynamicVideoAdManager {

    /**
     * Initial capacity 1. A second preWarmMosaicEngine with the same key replaces the earlier ad
     * in the map without releasing it.
     */
    private final Map<Object, DynamicVideoAd> mDynamicAdMap = new HashMap<>(1);
    private boolean mDebug = false;

    public static DynamicVideoAdManager getInstance() {
        // Holder idiom: the single instance is created when the holder class is first loaded,
        // which happens on the first getInstance call.
        return DynamicFrameInAdManagerHolder.sInstance;
    }

    public boolean canShowDynamicView(Object key, AdResponse adResponse) {
        DynamicVideoAd dynamicVideoAd = mDynamicAdMap.get(key);
        // Returns false when no ad is registered for the key.
        return dynamicVideoAd != null && dynamicVideoAd.canShowDynamicView(adResponse);
    }

    public void createAdInfoViewsIfCan(Object key, int currentPosition) {
        DynamicVideoAd dynamicVideoAd = mDynamicAdMap.get(key);
        if (dynamicVideoAd != null) {
            dynamicVideoAd.createAdInfoViewsIfCan(currentPosition);
        }
    }

    public boolean isDebug() {
        return mDebug;
    }

    public void preWarmMosaicEngine(Object key, DynamicVideoAd videoAd) {
        if (key != null && videoAd != null) {
            // A null key or ad is ignored. The ad is registered before its engine is prewarmed.
            mDynamicAdMap.put(key, videoAd);
            videoAd.preWarmMosaicEngine();
        }
    }

    public void release(Object key) {
        // Removing first takes the key out of the map before the ad's own release runs; an unknown
        // key does nothing.
        DynamicVideoAd videoAd = mDynamicAdMap.remove(key);
        if (videoAd != null) {
            videoAd.release();
        }
    }

    public void setDebug(boolean debug) {
        mDebug = debug;
    }

    public interface MethodBridger {
        String getDynamicReportId();

        void showNativeAdInfoViewsIfCan();
    }

    public interface AdParamsFetcher {

        AdResponse getAdResponse();

        ViewGroup getParentView();

        DynamicVideoAdMethodHandler getMethodHandler();

        MethodBridger getMethodBridge();

        DynamicVideoAd.DynamicAdCreateListener getDynamicAdCreateListener();
    }

    private static class DynamicFrameInAdManagerHolder {
        private static final DynamicVideoAdManager sInstance = new DynamicVideoAdManager();
    }
}
