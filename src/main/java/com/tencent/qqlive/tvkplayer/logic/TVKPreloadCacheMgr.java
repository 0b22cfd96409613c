/*
 * Starts and stops video-info preloads, keeping each preload id's vid and definition so that a
 * stop can drop the answer TVKVideoInfoFetcher kept for them. A start records the id and then asks
 * the fetcher with preload on, and the fetcher stores the answer before reporting success. If a
 * stop comes before the answer, the success callback finds the id gone and drops the answer
 * itself. Both paths lock this instance, so a stop and a success cannot interleave.
 */
package com.tencent.qqlive.tvkplayer.logic;

import android.content.Context;

import com.tencent.qqlive.tvkplayer.api.ITVKCacheMgr;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKSDKMgr;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKLogger;
import com.tencent.qqlive.tvkplayer.vinfo.TVKVideoInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 预加载: fetches the video info of the next video ahead of time, so that opening it needs no
 * request. Stopping a preload drops what it fetched.
 */
public class TVKPreloadCacheMgr implements ITVKCacheMgr {
    private static final String TAG = "TVKPlayer[TVKCacheMgr]";
    /**
     * Pre-incremented before use, so the first id handed out is 1001. It is static, so every
     * instance draws from one sequence.
     */
    private static int nextPreloadId = 1000;
    /**
     * Maps a preload id to {vid, definition}. Only stopPreloadById removes entries, so a failed
     * preload stays here until it is stopped.
     */
    private final Map<Integer, String[]> preloads = new HashMap<>();

    /**
     * Returns the preload id, or -1 when the SDK is not initialised or there is no video.
     */
    @Override
    public synchronized int preLoadVideoById(Context context, TVKUserInfo userInfo, TVKPlayerVideoInfo videoInfo,
                                             String definition, CacheParam cacheParam) {
        if (!TVKSDKMgr.isInit || videoInfo == null) {
            TVKLogger.info(TAG, "preload refused, init:" + TVKSDKMgr.isInit);
            return -1;
        }
        final int preloadId = ++nextPreloadId;
        final String vid = videoInfo.getVid();
        preloads.put(preloadId, new String[]{vid, definition});
        // Marks the request as a preload through the video info's config map before the fetch
        // reads it.
        videoInfo.addConfigMap("play_data_preload", "1");
        TVKLogger.info(TAG, "preload id:" + preloadId + ", vid:" + vid + ", def:" + definition
                + ", param:" + cacheParam);
        TVKVideoInfoFetcher.fetch(userInfo, videoInfo, definition, true, new TVKVideoInfoFetcher.Callback() {
            @Override
            public void onSuccess(TVKVideoInfo info) {
                synchronized (TVKPreloadCacheMgr.this) {
                    // The fetcher stored this answer before posting this callback. A missing id
                    // means the stop ran first and found nothing to forget, so the answer is
                    // dropped here instead.
                    if (!preloads.containsKey(preloadId)) {
                        TVKVideoInfoFetcher.forget(vid, definition);
                    }
                }
            }

            @Override
            public void onFailure(int model, int code, String message) {
                TVKLogger.warn(TAG, "preload " + preloadId + " failed: " + code + " " + message);
            }
        });
        return preloadId;
    }

    @Override
    public synchronized void stopPreloadById(int preloadId) {
        // A repeated or unknown id returns null and does nothing.
        String[] preload = preloads.remove(preloadId);
        if (preload != null) {
            TVKVideoInfoFetcher.forget(preload[0], preload[1]);
        }
    }
}
