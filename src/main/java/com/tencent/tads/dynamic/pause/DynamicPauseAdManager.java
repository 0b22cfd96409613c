/*
 * Keeps one DynamicPauseAd per caller-supplied pause key and routes prewarm, show, check and
 * release calls to it. preWarmMosaicEngine must run first for a key: showDynamicView does nothing
 * and canShowDynamicView returns false when the key has no entry. The class also holds a weak
 * reference to the latest pause video player wrapper.
 */
package com.tencent.tads.dynamic.pause;

import android.view.ViewGroup;

import com.tencent.ads.data.AdItem;
import com.tencent.ads.v2.normalad.pause.IPauseAdVideoProxy;
import com.tencent.ams.dsdk.event.DKMethodHandler;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class DynamicPauseAdManager {
    /**
     * Calling preWarmMosaicEngine again with the same key replaces the stored entry, so
     * release(key) then reaches only the newest one.
     */
    private final Map<Object, DynamicPauseAd> mPauseAdMap = new HashMap<>(1);
    private boolean mDebug = false;
    /**
     * Only a weak reference is kept, so getPauseAdVideoView returns null once the player has been
     * collected or before setPauseAdVideoView runs.
     */
    private WeakReference<PauseAdVideoPlayer> mPauseAdVideoPlayerRef;

    public static DynamicPauseAdManager getInstance() {
        return DynamicPauseAdManagerHolder.sInstance;
    }

    public boolean canShowDynamicView(Object pauseKey, AdItem adItem) {
        DynamicPauseAd dynamicPauseAd = mPauseAdMap.get(pauseKey);
        if (dynamicPauseAd != null) {
            return dynamicPauseAd.canShowDynamicView(adItem);
        }
        return false;
    }

    public PauseAdVideoPlayer getPauseAdVideoView() {
        if (mPauseAdVideoPlayerRef != null) {
            return mPauseAdVideoPlayerRef.get();
        }
        return null;
    }

    public boolean isDebug() {
        return mDebug;
    }

    public void preWarmMosaicEngine(Object pauseKey) {
        DynamicPauseAd dynamicPauseAd = new DynamicPauseAd();
        mPauseAdMap.put(pauseKey, dynamicPauseAd);
        dynamicPauseAd.preWarmMosaicEngine();
    }

    public void release(Object pauseKey) {
        // The entry is removed before release, so a second release with the same key does nothing.
        DynamicPauseAd dynamicPauseAd = mPauseAdMap.remove(pauseKey);
        if (dynamicPauseAd != null) {
            dynamicPauseAd.release();
        }
    }

    public void setDebug(boolean debug) {
        mDebug = debug;
    }

    public void setPauseAdVideoView(IPauseAdVideoProxy videoView) {
        // Each call wraps the proxy in a new player and replaces the previous reference.
        PauseAdVideoPlayer videoPlayer = new PauseAdVideoPlayer();
        videoPlayer.setVideoView(videoView);
        mPauseAdVideoPlayerRef = new WeakReference<>(videoPlayer);
    }

    public void showDynamicView(Object pauseKey, AdItem adItem, ViewGroup viewContainer, long highlightPingFailMaxTime,
            DKMethodHandler methodHandler, String openFrom,
            DynamicPauseAd.DynamicAdCreateListener dynamicAdCreateListener) {
        DynamicPauseAd dynamicPauseAd = mPauseAdMap.get(pauseKey);
        if (dynamicPauseAd != null) {
            dynamicPauseAd.showDynamicView(adItem, viewContainer, highlightPingFailMaxTime, methodHandler, openFrom, dynamicAdCreateListener);
        }
    }

    private static class DynamicPauseAdManagerHolder {
        private static final DynamicPauseAdManager sInstance = new DynamicPauseAdManager();
    }
}
