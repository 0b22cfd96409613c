/*
 * Base for home navigation sources holding one ChannelData in memory and handing it to a
 * registered callback. Children mode keeps its own persisted cache while both modes share one
 * version stamp; getNavData registers the callback and replays data already loaded, and subclasses
 * fill navData and then notify.
 */
package com.tencent.qqliveaudiobox.home.model.nav;

import com.tencent.qqliveaudiobox.kv.config.BooleanKvConfig;
import com.tencent.qqliveaudiobox.kv.config.ObjectKvConfig;
import com.tencent.qqliveaudiobox.kv.config.StringKvConfig;
import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqliveaudiobox.uicomponent.helper.AppScenarioModeManager;
import com.tencent.qqlive.utils.AppUtils;
import com.tencent.qqlivetv.dataparse.bean.home.ChannelData;

public abstract class BaseHomeNavDataSource implements HomeNavDataSource {
    private static final String TAG = "HomeNavDataSource";

    protected static final StringKvConfig navPreloadAppVersion = new StringKvConfig("home_nav_preload_app_version", "");
    protected ObjectKvConfig<ChannelData> cacheNavData = new ObjectKvConfig<>("home_cache_nav_data_kv", new ChannelData());
    // 儿童模式使用独立的缓存
    protected ObjectKvConfig<ChannelData> childrenCacheNavData = new ObjectKvConfig<>("home_children_cache_nav_data_kv", new ChannelData());
    private static final BooleanKvConfig navHasCacheData = new BooleanKvConfig("home_nav_has_cache_data", false);

    /**
     * Children mode reports a cache as present regardless of the stored flag, which only the
     * normal-mode update sets.
     */
    public static boolean hasCachedNavData() {
        if (AppScenarioModeManager.INSTANCE.isChildrenMode()) {
            return true;
        }
        return navHasCacheData.get();
    }

    protected ChannelData navData;
    protected HomeNavDataCallback callback;

    private boolean isNavDataEmpty(ChannelData channelData) {
        return channelData == null || channelData.getChannels() == null || channelData.getChannels().size() == 0;
    }

    @Override
    public synchronized void getNavData(HomeNavDataCallback navDataCallback) {
        TvLog.info(TAG, "[getHomeNavItemData] get nav data = " + navData);
        this.callback = navDataCallback;
        notifyNavDataResponse();
    }

    /**
     * Empty updates are dropped so they never overwrite a usable cache. The version stamp is
     * written in either mode, so a stamp from one mode also validates the other mode's cache. No
     * callback fires here.
     */
    @Override
    public synchronized void updateFromRemote(ChannelData remoteNavData) {
        if (isNavDataEmpty(remoteNavData)) {
            TvLog.info(TAG, "[updateHomeNavItemDataFromRemote] channelData is unavailable!");
            return;
        }
        TvLog.info(TAG, "[updateHomeNavItemDataFromRemote] update nav data");
        if (AppScenarioModeManager.INSTANCE.isChildrenMode()) {
            childrenCacheNavData.setValue(remoteNavData);
        } else {
            cacheNavData.setValue(remoteNavData);
            navHasCacheData.setValue(true);
        }
        navPreloadAppVersion.setValue(AppUtils.getVersion());
        this.navData = remoteNavData;
    }

    /**
     * Silent until both a callback and non-empty data exist; then it reports error code 0 with
     * isCache true.
     */
    protected void notifyNavDataResponse() {
        if (callback != null) {
            if (isNavDataEmpty(navData)) {
                return;
            }
            TvLog.info(TAG, "[onHomeNavCacheResponse] nav data response");
            callback.onNavData(0, navData, true);
        }
    }
}
