/*
 * Shows time-based dynamic logo scene groups over a player view, fetching their layout data by URL
 * and caching it in memory under a key built from vid, definition and action URL. setLogoInfo
 * records the current key and starts a download when nothing is cached for it; the download
 * callback only stores the result in logoInfoCache. The groups themselves are built later, in
 * setPosition, once setVideoSize has been called and the cached data is found. When that happens,
 * the groups shown before are moved into a timestamped cache set, detached, and dropped after 20
 * seconds, while size changes from a surface callback on the container reach both current and
 * cached groups.
 */
package com.tencent.qqlive.tvkplayer.plugin.logo.ui;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.tencent.qqlive.tvkplayer.plugin.logo.config.LogoResource;
import com.tencent.qqlive.tvkplayer.plugin.logo.config.LogoSceneGroups;
import com.tencent.qqlive.tvkplayer.tools.config.Config2;
import com.tencent.qqlive.tvkplayer.tools.utils.HandlerThreadFactory;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKLogger;
import com.tencent.qqlive.tvkplayer.view.RenderSurfaceProvider;
import com.tencent.qqlive.tvkplayer.view.TVKPlayerVideoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DynamicLogoManager implements LogoController {
    private static final String TAG = "TVKDynamicsLogo";

    private Context context;
    /**
     * Must be a TVKPlayerVideoView whenever non-null, because the constructor, attachTo and
     * release cast it to that type to add or remove the surface callback.
     */
    private ViewGroup container;
    /**
     * Last size passed to updateViewSize; starting at 0 means the first real container size always
     * counts as a change and resizes the groups.
     */
    private int viewWidth = 0;
    private int viewHeight = 0;
    private String vid;
    private String definition;
    private String actionUrl;
    private String logoTag;
    /**
     * 视频宽高
     */
    private int videoWidth = 0;
    private int videoHeight = 0;
    /**
     * Created lazily by the first cacheLogoInfo; while null every lookup returns null. Entries are
     * never removed, and a repeated key overwrites the old value.
     */
    private Map<String, LogoSceneGroups> logoInfoCache = null;
    private int sourceType;
    /**
     * 当前显示的场景组
     */
    private List<DynamicsLogoSceneGroup> logoGroups = new ArrayList<>();
    /**
     * 缓存其他清晰度场景
     */
    private List<CachedGroupSet> cachedGroupSets = new ArrayList<>();
    // 当前播放模式
    private int displayMode = 0;
    /**
     * Only size changes are handled, and they use the container's own width and height rather than
     * the surface size passed in.
     */
    private RenderSurfaceProvider.RenderCallback surfaceCallback = new RenderSurfaceProvider.RenderCallback() {
        @Override
        public void onSurfaceCreated(Object o) {
        }

        @Override
        public void onSurfaceChanged(Object o, int width, int height) {
            //播放界面宽高变化事件
            ViewGroup group = container;
            if (null != group) {
                updateViewSize(group.getWidth(), group.getHeight());
            }
        }

        @Override
        public void onSurfaceDestroy(Object o) {
        }
    };

    /**
     * Set by setVideoSize and cleared only when initLogoGroups succeeds, so setPosition keeps
     * retrying. Example: setVideoSize, then setPosition before the download lands, returns false
     * and leaves the flag true; the next setPosition after onLoaded builds the groups and clears
     * it.
     */
    private boolean videoSizeKnown = false;

    /**
     * 构造函数
     */
    public DynamicLogoManager(Context context, ViewGroup container, int sourceType) {
        this.context = context;
        this.container = container;
        this.sourceType = sourceType;
        // Precondition: a non-null container that is not a TVKPlayerVideoView throws
        // ClassCastException here.
        if (null != container) {
            ((TVKPlayerVideoView) container).addSurfaceCallBack(surfaceCallback);
        }
    }

    //遍历当前显示场景组和缓存场景组，更新位置
    private void dispatchSizeChange(int w, int h) {
        for (DynamicsLogoSceneGroup group : logoGroups) {
            group.resize(w, h);
        }

        // Cached groups are resized as well, so every group this manager still holds follows the
        // same view size.
        for (CachedGroupSet g : cachedGroupSets) {
            for (DynamicsLogoSceneGroup group : g.groups) {
                group.resize(w, h);
            }
        }
    }

    //更新宽高
    private synchronized void updateViewSize(int width, int height) {
        TVKLogger.info(TAG, "handleUpdateViewEvent, width:" + width + ", height:" + height
                + ", oldW:" + viewWidth + ", oldH:" + viewHeight);

        if (width != viewWidth || height != viewHeight) {
            dispatchSizeChange(width, height);
        }

        viewWidth = width;
        viewHeight = height;
    }

    //清除20秒之前缓存的动态角标场景
    private void removeExpiredGroups() {
        if (cachedGroupSets.isEmpty()) {
            return;
        }

        long curTime = SystemClock.elapsedRealtime();
        Iterator<CachedGroupSet> iter = cachedGroupSets.iterator();
        while (iter.hasNext()) {
            CachedGroupSet g = iter.next();
            // Strictly greater: a set cached at 100000 ms is kept at 120000 and removed from
            // 120001 on, both values coming from elapsedRealtime.
            if (curTime > g.cachedAt + 20000L) {//保留20s内的动态角标场景
                iter.remove();
            }
        }
    }

    /**
     * Moves the current groups into a new cache set. A copy of the list is taken because
     * logoGroups is cleared at the end, and every group in every cached set is detached again, not
     * only the new ones.
     */
    private void cacheCurrentGroups() {
        CachedGroupSet g = new CachedGroupSet();
        g.groups = new ArrayList<>(logoGroups);
        g.cachedAt = SystemClock.elapsedRealtime();
        cachedGroupSets.add(g);

        for (CachedGroupSet g2 : cachedGroupSets) {
            for (DynamicsLogoSceneGroup g3 : g2.groups) {
                TVKLogger.info(TAG, "updateView, group:" + g3);
                g3.attachTo(null);
            }
        }

        logoGroups.clear();
    }

    //缓存组数据清除
    @Override
    public synchronized void release() {
        // Only the callback is removed; the container field stays set.
        ViewGroup oldContainer = this.container;
        if (null != oldContainer) {
            ((TVKPlayerVideoView) oldContainer).removeSurfaceCallBack(surfaceCallback);
        }

        for (CachedGroupSet g2 : cachedGroupSets) {
            for (DynamicsLogoSceneGroup g3 : g2.groups) {
                TVKLogger.info(TAG, "updateView, group:" + g3);
                g3.attachTo(null);
            }

            g2.groups.clear();
        }

        cachedGroupSets.clear();

        for (DynamicsLogoSceneGroup g3 : logoGroups) {
            TVKLogger.info(TAG, "updateView, group:" + g3);
            g3.attachTo(null);
        }

        logoGroups.clear();
    }

    /**
     * Only fills the cache; views are built at the next setPosition that finds this entry.
     */
    private void onDownloadResponse(String vid, String def, String actionUrl, LogoSceneGroups logoInfo) {
        TVKLogger.info(TAG, "handleDownloadResponse, vid:" + vid + ", def:" + def + ", url:" + actionUrl);

        cacheLogoInfo(vid, def, actionUrl, logoInfo);
    }

    /**
     * 通过action下载动态logo resource
     * @throws IllegalArgumentException
     */
    private void downloadLogoInfo(final String vid, final String def, final String url) throws IllegalArgumentException {
        String logoServer = Config2.logoServerHost;
        // Replaces the first occurrence of a fixed host with the configured logo server host. The
        // callback passes on the unmodified url, so the cache key matches the action URL that
        // setLogoInfo looks up.
        final String logoUrl = url.replaceFirst("h5vv.video.qq.com", logoServer);
        TVKLogger.info(TAG, "downloadDynamicLogoInfo, logo replace url:" + logoUrl);

        LogoInfoDownloader downloader = new LogoInfoDownloader(logoUrl);
        downloader.download(new LogoInfoDownloader.LogoInfoCallback() {
            @Override
            public void onLoaded(LogoSceneGroups logoInfo) {
                onDownloadResponse(vid, def, url, logoInfo);
            }

            @Override
            public void onError(Exception e) {
                // A failed download only logs, so no cache entry is made and the next setLogoInfo
                // with the same key tries again.
                TVKLogger.printException(TAG, e);
                TVKLogger.info(TAG, "downloadDynamicLogoInfo onError, vid:" + vid + ", def:" + def + ", url:" + url);
            }
        });
    }

    /**
     * 根据vid、def、actionUrl从缓存中获取resource
     */
    private LogoSceneGroups findCachedLogoInfo(String vid, String def, String actionUrl) {
        //参数为空直接返回
        if (TextUtils.isEmpty(vid) || TextUtils.isEmpty(actionUrl) || TextUtils.isEmpty(def)) {
            return null;
        }

        if (null == logoInfoCache) {
            return null;
        }
        //键值为三个参数可以唯一确定一个视频属性信息
        return logoInfoCache.get(vid + def + actionUrl);
    }

    //初始化logo场景信息
    private boolean initLogoGroups() {
        //从本地存储中获取resource
        LogoSceneGroups logoInfo = findCachedLogoInfo(vid, definition, actionUrl);
        // Missing data or an empty groups array leaves the shown groups untouched and returns
        // false, which keeps videoSizeKnown set.
        if (null != logoInfo
                && null != logoInfo.groups && logoInfo.groups.length > 0) {//如果resource场景存在

            ViewGroup container = this.container;
            // Runs before attachTo so the old groups are already detached and logoGroups is empty;
            // attachTo then re-registers the callback and refreshes viewWidth and viewHeight
            // before the new groups are sized.
            cacheCurrentGroups();
            //将当前的container传递给DynamicsLogoSceneGroup
            attachTo(container);

            for (int i = 0; i < logoInfo.groups.length; i++) {//遍历场景信息，添加到logoGroups作为当前显示的场景
                // A group that throws is logged and skipped. The method still returns true even if
                // every group failed.
                try {
                    //resource场景转化成动态角标场景赋值给group
                    DynamicsLogoSceneGroup group = new DynamicsLogoSceneGroup(context, logoInfo.groups[i], sourceType);
                    // Each group is started, given the current view and video sizes, attached, and
                    // positioned against elapsedRealtime before it joins logoGroups.
                    group.start();//正式显示场景
                    group.resize(viewWidth, viewHeight);//重新设置好视图大小
                    group.updateVideoSize(videoWidth, videoHeight);
                    group.attachTo(container);//将logo视图挂载到container上
                    group.updatePosition(SystemClock.elapsedRealtime());//更新场景位置

                    logoGroups.add(group);

                    TVKLogger.info(TAG, "dynamicLogoRun start, group:" + group);
                } catch (Exception e) {
                    TVKLogger.printException(TAG, e);
                }
            }

            return true;
        }

        TVKLogger.error(TAG, "initDynamicLogoInit, not found logo info.");
        return false;
    }

    /**
     * 缓存logo resource信息
     */
    private void cacheLogoInfo(String vid, String definition, String actionUrl, LogoSceneGroups logoInfo) {
        // Empty parts are not stored, matching the rule in findCachedLogoInfo, so such data can
        // never be found.
        if (TextUtils.isEmpty(vid) || TextUtils.isEmpty(actionUrl) || TextUtils.isEmpty(definition)) {
            return;
        }

        if (null == logoInfoCache) {
            logoInfoCache = new HashMap<String, LogoSceneGroups>();
        }

        // 以vid + def + actionUrl为key来缓存
        logoInfoCache.put(vid + definition + actionUrl, logoInfo);
    }

    @Override
    public void setLogoInfo(final LogoResource data) {
        // Null data is ignored and the previous vid, definition, actionUrl and tag stay in effect.
        if (null == data) {
            return;
        }

        TVKLogger.info(TAG, "updateLogoInfo, vid:" + data.url + ", def:" + data.id + ", actionUrl:" + data.checksum);

        final ViewGroup container = this.container;
        // Posted to a shared handler thread using the container captured now. The size is only
        // read when no layout pass is pending.
        HandlerThreadFactory.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (null == container) {
                    return;
                }
                 if (!container.isLayoutRequested()) {//没有待处理的布局请求时直接更新宽高
                     updateViewSize(container.getWidth(), container.getHeight());
                 }
            }
        });

        // LogoResource maps url to vid, id to definition, checksum to actionUrl and name to
        // logoTag; these drive initLogoGroups and showScene.
        vid = data.url;
        definition = data.id;
        actionUrl = data.checksum;
        logoTag = data.name;
        LogoSceneGroups logoInfo = findCachedLogoInfo(data.url, data.id, data.checksum);
        TVKLogger.info(TAG, "handleDynamicLogoEvent, findLogoInfoInCache, logoInfo:" + logoInfo);
        //将resource从checksum中请求下来
        if (null == logoInfo) {
            // Exceptions thrown while building or starting the request, for example from a null
            // checksum, are logged rather than passed to the caller.
            try {
                TVKLogger.info(TAG, "handleDynamicLogoEvent, downloadDynamicLogoInfo, action url:" + data.checksum);
                downloadLogoInfo(data.url, data.id, data.checksum);
            } catch (Exception e) {
                TVKLogger.info(TAG, "handleDynamicLogoEvent, downloadDynamicLogoInfo exception.");
                TVKLogger.printException(TAG, e);
            }
        }
    }

    @Override
    public void init() {

    }

    @Override
    public void reset() {
    }

    /**
     * 设置logo视图所在的容器
     */
    @Override
    public synchronized void attachTo(ViewGroup container) {
        //移除旧容器上的回调
        ViewGroup oldContainer = this.container;
        // Moves the surface callback from the old container to the new one. Passing null detaches
        // every current group and stops size updates.
        if (null != oldContainer) {
            ((TVKPlayerVideoView) oldContainer).removeSurfaceCallBack(surfaceCallback);
        }

        this.container = container;
        if (null != container) {
            ((TVKPlayerVideoView) container).addSurfaceCallBack(surfaceCallback);
            updateViewSize(this.container.getWidth(), this.container.getHeight());//设置动态角标视图布局尺寸
        }

        for (DynamicsLogoSceneGroup group : logoGroups) {
            TVKLogger.info(TAG, "updateView, group:" + group);
            group.attachTo(container);//设置为传入的container
        }
    }

    @Override
    public void setVideoSize(int width, int height) {
        TVKLogger.info(TAG, "onVideoSizeChange, width:" + width + ", height:" + height
                + ", mVideoW:" + videoWidth + ", mVideoH:" + videoHeight);

        // Only stored; groups that already exist are not updated, and new groups pick the values
        // up in initLogoGroups.
        this.videoWidth = width;
        this.videoHeight = height;
        videoSizeKnown = true;
    }

    @Override
    public void setScaleMode(int displayMode) {
        // The same mode twice is a no-op, and only the groups shown now get the rotation.
        if (this.displayMode == displayMode) {
            return;
        }
        this.displayMode = displayMode;
        for (DynamicsLogoSceneGroup group : logoGroups) {//给视图设置好旋转模型
            group.setRotation(displayMode);
        }
    }

    @Override
    public void hide() {
        // Stops the current groups only; cached sets are left as they are, and isVisible returns
        // true regardless.
        for (DynamicsLogoSceneGroup group : logoGroups) {
            TVKLogger.info(TAG, "resetStartTime.");

            group.stop();
        }
    }

    @Override
    public boolean isVisible() {
        return true;
    }

    @Override
    public synchronized void setPosition(long msec) {
        // Short-circuit: initLogoGroups runs only while videoSizeKnown is set, so groups are
        // rebuilt at most once per setVideoSize that finds data.
        if (videoSizeKnown && initLogoGroups()) {
            videoSizeKnown = false;
        }

        // Expiry is checked on every position update, so a cached set is dropped at the first
        // setPosition more than 20 seconds after it was cached.
        removeExpiredGroups();
        //根据视频时间设置视图的位置
        long time = SystemClock.elapsedRealtime();
        for (DynamicsLogoSceneGroup group : logoGroups) {
            // msec is the playback position, and time is the elapsedRealtime clock that the groups
            // were positioned with.
            group.showScene(msec, time, definition, logoTag);
        }
    }

    /**
     * A snapshot of replaced groups with the elapsedRealtime at which they were cached, used for
     * the 20-second expiry.
     */
    private static class CachedGroupSet {
        List<DynamicsLogoSceneGroup> groups;
        long cachedAt;
    }
}
