/*
 * Runs one preload job. It builds a media asset from the fetched play info, and for a multi-clip
 * asset it keeps only the first clip. It attaches the download parameters from the cache param,
 * then starts the job through the PreloadManager singleton. The returned id is kept in preloadId,
 * which is the only state shared with stop(), so stop() cancels the job started by the last
 * preload() call.
 */
package com.tencent.qqlive.tvkplayer.preload;

import android.util.Pair;

import com.tencent.qqlive.tvkplayer.api.ITVKCacheMgr;
import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.playerwrapper.player.PlayerWrapperHelper.MediaSourceBuilder;
import com.tencent.qqlive.tvkplayer.playerwrapper.player.PreloadManager;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKLogger;
import com.tencent.thumbplayer.api.asset.ITPMediaAsset;
import com.tencent.thumbplayer.api.asset.ITPUrlMediaAsset;
import com.tencent.thumbplayer.asset.TPMultiMediaAsset;

import java.util.List;

/**
 * 预加载实现
 */
public class PreloadImpl {
    /**
     * Stays -1 until preload() stores the manager's id; stop() passes whatever value is held at
     * that moment.
     */
    private int preloadId = -1;

    public void stop() {
        TVKLogger.i("TVKPlayer[TVKCacheIml]", "stopPreload,PreloadId=" + preloadId + "," + this);
        PreloadManager.getInstance().stopPreload(preloadId);
    }

    public int preload(TVKPlayerVideoInfo videoInfo, TVKNetVideoInfo netVideoInfo, ITVKCacheMgr.CacheParam cacheParam) {
        TVKLogger.i("TVKPlayer[TVKCacheIml]", "preload, vid:" + netVideoInfo.getVid());
        // Without a cache param the clip window passed to the asset builder is 0 to 0.
        long startTimeMs = 0;
        long endTimeMs = 0;
        if (cacheParam != null) {
            startTimeMs = cacheParam.getStarTimeMS();
            endTimeMs = cacheParam.getEndTimeMS();
        }

        // An empty definition is used when no current definition is set; the same value feeds both
        // the asset and the play key, so the two match.
        String currentDef = (netVideoInfo.getCurDefinition() != null
                ? netVideoInfo.getCurDefinition().getDefn() : "");
        ITPMediaAsset asset = MediaSourceBuilder.buildAsset(videoInfo, null,
                netVideoInfo, currentDef, startTimeMs, endTimeMs,
                0);
        // For a multi-clip asset only the first clip is preloaded: a list of three clips leaves
        // asset as clip 0, while a null or empty list leaves asset null and skips the parameter
        // block.
        boolean flag = asset instanceof TPMultiMediaAsset;
        if (flag) {
            List<Pair<ITPMediaAsset, Long>> assetAndClipDurationMsPairList =
                    ((TPMultiMediaAsset) asset).getAssetAndClipDurationMsPairList();
            if (assetAndClipDurationMsPairList != null && assetAndClipDurationMsPairList.size() > 0) {
                asset = assetAndClipDurationMsPairList.get(0).first;
            } else {
                asset = null;
            }
        }

        if (asset != null) {
            // Download parameters are set only when a cache param was given; otherwise the asset
            // keeps whatever the builder set.
            if (cacheParam != null) {
                String playKey = MediaSourceBuilder.buildPlayKey(netVideoInfo, currentDef);
                asset.setParam("dl_param_play_keyid", playKey);
                asset.setParam("dl_param_preload_size",
                        String.valueOf(cacheParam.getPreloadSize()));
                asset.setParam("dl_param_preload_duration",
                        String.valueOf(cacheParam.getPreloadDuration()));
                asset.setParam("dl_param_save_path", cacheParam.getSavePath());
                asset.setParam("dl_param_file_duration",
                        String.valueOf(cacheParam.getFileDuration()));
                // Backup URLs apply only to URL assets, and each one is added in array order.
                if (asset instanceof ITPUrlMediaAsset && cacheParam.getBakUrl() != null) {
                    String [] bakUrl = cacheParam.getBakUrl();
                    for (String oneUrl : bakUrl) {
                        ((ITPUrlMediaAsset) asset).addBackUrl(oneUrl);
                    }
                }
                asset.setParam("dl_param_file_md5", cacheParam.getFileMD5());
                asset.setParam("dl_param_cache_need_encrypt",
                        String.valueOf(cacheParam.isNeedEncryptCache()));
                asset.setParam("dl_param_play_start_time",
                        String.valueOf(cacheParam.getStarTimeMS()));
                asset.setParam("dl_param_play_end_time",
                        String.valueOf(cacheParam.getEndTimeMS()));
            }
        }
        // The id is both stored for stop() and returned to the caller.
        preloadId = PreloadManager.getInstance().startPreload(asset);
        TVKLogger.i("TVKPlayer[TVKCacheIml]", "preload, mPreloadId:" + preloadId);
        return preloadId;
    }
}
