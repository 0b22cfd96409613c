/*
 * Process-wide holder of a single preloader created from the preloader factory, exposing start and
 * stop of preload sessions by id. The preloader is created eagerly in the constructor. If the
 * factory returned null, creation is retried on each startPreload through double-checked locking
 * on the volatile field. Listener callbacks only write log lines, so results are not reported back
 * to callers.
 */
package com.tencent.qqlive.tvkplayer.playerwrapper.player;

import com.tencent.qqlive.tvkplayer.tools.utils.TVKLogger;
import com.tencent.thumbplayer.api.asset.ITPMediaAsset;
import com.tencent.thumbplayer.api.common.TPDownloadProgressInfo;
import com.tencent.thumbplayer.api.common.TPError;
import com.tencent.thumbplayer.api.preload.ITPPreloader;
import com.tencent.thumbplayer.api.preload.TPPreloaderFactory;

/**
 * 播放器预加载管理类
 */
public class PreloadManager {
    /**
     * Created when the class loads, so the first preloader creation attempt happens then.
     */
    private static final PreloadManager INSTANCE = new PreloadManager();

    public static PreloadManager getInstance() {
        return INSTANCE;
    }

    private volatile ITPPreloader preloader;

    private PreloadManager() {
        initPreloader();
    }

    /**
     * Double-checked: the unsynchronized read avoids locking once a preloader exists, and the
     * second read under the lock stops two threads from each creating one.
     */
    private void initPreloader() {
        if (preloader != null) {
            return;
        }
        synchronized (this) {
            if (preloader != null) {
                return;
            }
            ITPPreloader created = TPPreloaderFactory.createPreloader();
            if (created != null) {
                created.setPreloadListener(new PreloadListener());
            }
            // The listener is attached before the preloader is published to the volatile field, so
            // no other thread sees a preloader without it.
            preloader = created;
        }
    }

    /**
     * 开始预加载
     */
    public int startPreload(ITPMediaAsset mediaAsset) {
        if (mediaAsset == null) {
            TVKLogger.w("TVKPreloadMgr", "startPreload but mediaAsset == null");
            // -1 is returned both for a null asset and when no preloader could be created;
            // otherwise the preloader's own session id is returned.
            return -1;
        }
        initPreloader();
        // Read once into a local so the null check and the call use the same instance.
        ITPPreloader preloader = this.preloader;
        if (preloader != null) {
            return preloader.start(mediaAsset);
        }
        return -1;
    }

    /**
     * 停止预加载
     *
     * @param preloadId 为本次预加载会话的唯一标识
     */
    public void stopPreload(int preloadId) {
        // Before any preloader exists this does nothing; unlike startPreload, it does not try to
        // create one.
        ITPPreloader preloader = this.preloader;
        if (preloader != null) {
            preloader.stop(preloadId);
        }
    }

    private class PreloadListener implements ITPPreloader.ITPPreloadListener {

        @Override
        public void onPreloadSuccess(int preloadId) {
            TVKLogger.i("TVKPreloadMgr", "[onPreloadSuccess] preloadId = " + preloadId);
        }

        @Override
        public void onPreloadError(int preloadId, TPError tpError) {
            TVKLogger.i("TVKPreloadMgr", "[onPreloadError] preloadId = " + preloadId
                    + ", error=" + tpError);
        }

        @Override
        public void onPreloadProgressUpdate(int preloadId, TPDownloadProgressInfo info) {
            if (info != null) {
                TVKLogger.i("TVKPreloadMgr", "[onPreloadProgressUpdate] preloadId = " + preloadId + " download bytes = " +
                        info.getDownloadBytes() + "; download speed bps = " + info.getDownloadSpeedbps());
            } else {
                TVKLogger.i("TVKPreloadMgr", "[onPreloadProgressUpdate] preloadId = " + preloadId);
            }
        }

    }
}
