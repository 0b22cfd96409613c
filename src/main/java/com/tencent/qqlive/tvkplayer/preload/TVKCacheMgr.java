/*
 * Starts preloads by vid in two stages. preLoadVideoById asks a VodPlayInfoProvider for play info
 * and records three entries under the returned request id: a PreloadImpl, the cache param and the
 * video info. When the provider reports success, mCallback reads those entries and hands them to
 * PreloadImpl.preload. The public methods are synchronized, and the callbacks lock
 * TVKCacheMgr.this, so all three maps are guarded by this instance's monitor. Either callback
 * removes the param and video-info entries; failure also drops the PreloadImpl, and
 * stopPreloadById removes it after stopping it.
 */
package com.tencent.qqlive.tvkplayer.preload;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.qqlive.tvkplayer.api.ITVKCacheMgr;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKSDKMgr;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;
import com.tencent.qqlive.tvkplayer.playerwrapper.player.LogContext;
import com.tencent.qqlive.tvkplayer.playerwrapper.player.PlayerWrapperHelper.MediaSourceBuilder;
import com.tencent.qqlive.tvkplayer.playerwrapper.player.PlayerWrapperHelper.VideoInfoParams;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKLogger;
import com.tencent.qqlive.tvkplayer.vinfo.TVKVideoInfo;
import com.tencent.qqlive.tvkplayer.vinfo.api.VideoInfoApi.VideoInfoCallback;
import com.tencent.qqlive.tvkplayer.vinfo.vod.VodPlayInfoProvider;

import java.util.HashMap;

public class TVKCacheMgr implements ITVKCacheMgr {
    private static final String TAG = "TVKPlayer[TVKCacheMgr.java]";
    private static final String TAG_PREFIX = "TVKPlayer_PreLoad";
    /**
     * Each new manager takes the next value, so the first gets 1001; the id only goes into the log
     * context.
     */
    private static volatile int MANAGER_ID_BASE = 1000;
    /**
     * All three maps are keyed by the request id that getPlayInfo returns.
     */
    private final HashMap<Integer, PreloadImpl> mPreloadImp = new HashMap<>();
    private final HashMap<Integer, ITVKCacheMgr.CacheParam> mPreloadParamMap = new HashMap<>();
    private final HashMap<Integer, TVKPlayerVideoInfo> mPlayerVideoInfoMap = new HashMap<>();
    private int mManagerId;

    public TVKCacheMgr() {
        this.mManagerId = ++MANAGER_ID_BASE;
    }

    @Override
    public synchronized int preLoadVideoById(Context context,
                                             TVKUserInfo userInfo, TVKPlayerVideoInfo playerVideoInfo,
                                             String definition, CacheParam param) {
        // -1 is returned as the failure value before SDK init or when the video info is null; no
        // entries are stored then.
        if (!TVKSDKMgr.isInit) {
            TVKLogger.i(TAG, "preload by vid , not init . ");
            return -1;
        }

        if (playerVideoInfo == null) {
            TVKLogger.i(TAG, "preload by vid , video info is null . ");
            return -1;
        }

        if (userInfo == null) {
            userInfo = new TVKUserInfo();
        }

        // This mutates the caller's video info object, tagging the play-info request as preload
        // data.
        playerVideoInfo.addConfigMap("play_data_preload", "1");

        TVKLogger.i(TAG, "preload by vid , vid:" + playerVideoInfo.getVid() + ", def:" + definition);

        VideoInfoParams.prepareRequestParamsNoFlow(playerVideoInfo, definition);

        VodPlayInfoProvider vodPlayInfoProvider = new VodPlayInfoProvider(
                context.getApplicationContext());
        vodPlayInfoProvider.logContext(new LogContext(
                TAG_PREFIX, String.valueOf(mManagerId), playerVideoInfo.getVid()));
        vodPlayInfoProvider.setCallback(mCallback);
        int requestId = vodPlayInfoProvider
                .getPlayInfo(userInfo, playerVideoInfo, definition,
                        VideoInfoParams.getPlayerCoreType(playerVideoInfo),
                        0);
        // The method holds this instance's lock and the callbacks take the same lock, so a
        // callback on another thread waits until these three entries exist.
        PreloadImpl impl = new PreloadImpl();
        mPreloadImp.put(requestId, impl);
        mPreloadParamMap.put(requestId, param);
        mPlayerVideoInfoMap.put(requestId, playerVideoInfo);
        return requestId;
    }

    @Override
    public synchronized void stopPreloadById(int requestId) {

        TVKLogger.i(TAG, "stopPreloadById start,requestId=" + requestId);
        // Unknown or already-stopped ids are ignored, and removing the entry makes a second call a
        // no-op. If stopped before play info arrives, onSuccess finds no impl and starts nothing.
        if (mPreloadImp.get(requestId) != null) {
            mPreloadImp.get(requestId).stop();
            mPreloadImp.remove(requestId);
        }
        TVKLogger.i(TAG, "stopPreloadById end，requestId=" + requestId);
    }

    VideoInfoCallback mCallback = new VideoInfoCallback() {
        @Override
        public void onSuccess(int requestId, TVKVideoInfo tvkVideoInfo) {
            synchronized (TVKCacheMgr.this) {
                if (tvkVideoInfo != null) {
                    TVKLogger.i(TAG, "preload getvinfob success ,vid="
                            + tvkVideoInfo.getVid() + ",requestId=" + requestId);
                    PreloadImpl impl = mPreloadImp.get(requestId);
                    TVKPlayerVideoInfo playerVideoInfo = mPlayerVideoInfoMap.get(requestId);

                    // A preload starts only if the impl is still registered (not stopped or
                    // failed), the video info is stored with a non-empty vid, and preview is not
                    // disabled for this content.
                    if (impl != null && playerVideoInfo != null
                            && !TextUtils.isEmpty(playerVideoInfo.getVid())) {
                        if (!MediaSourceBuilder.shouldDisablePreview(playerVideoInfo, tvkVideoInfo)) {
                            ITVKCacheMgr.CacheParam param = mPreloadParamMap.get(requestId);
                            TVKLogger.i(TAG, "cig back, start preload");
                            impl.preload(playerVideoInfo, tvkVideoInfo, param);
                        }
                    }
                }
                // Param and video info are dropped in every outcome, even when tvkVideoInfo is
                // null. The impl stays so stopPreloadById can still cancel the running preload.
                mPreloadParamMap.remove(requestId);
                mPlayerVideoInfoMap.remove(requestId);
            }
        }

        @Override
        public void onFailure(int requestId, String errorMsg, int cdnErrorCode,
                              int errorCode, String detailInfo) {
            TVKLogger.i(TAG, "preload getvinfo failed, err=" + errorMsg + ",errCode=" + errorCode + ",requestId=" + requestId);

            synchronized (TVKCacheMgr.this) {
                // With all entries gone, a later stopPreloadById for this id does nothing.
                mPreloadImp.remove(requestId);
                mPreloadParamMap.remove(requestId);
                mPlayerVideoInfoMap.remove(requestId);
            }
        }
    };
}
