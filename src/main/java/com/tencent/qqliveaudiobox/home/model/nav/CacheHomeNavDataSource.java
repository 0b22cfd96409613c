/*
 * Navigation source restoring the persisted channel data for the current mode, children or normal,
 * if the version stamp matches the running app; unlike the page cache it notifies synchronously on
 * the calling thread.
 */
package com.tencent.qqliveaudiobox.home.model.nav;

import android.text.TextUtils;

import com.tencent.qqlive.utils.AppUtils;
import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqliveaudiobox.uicomponent.helper.AppScenarioModeManager;

/**
 * @Description 缓存数据源
 */
public class CacheHomeNavDataSource extends BaseHomeNavDataSource {
    private static final String TAG = "HomeNavCacheDataSource";

    /**
     * True when no stamp exists or it names another app version, in which case navData stays as it
     * was.
     */
    private boolean hasStaleNavVersion() {
        return TextUtils.isEmpty(navPreloadAppVersion.get())
                || !navPreloadAppVersion.get().equals(AppUtils.getVersion());
    }

    @Override
    public synchronized void preloadHomeNavItemData() {
        TvLog.info(TAG, "[preloadHomeNavItemData] begin to preload cache data");
        if (hasStaleNavVersion()) {
            TvLog.info(TAG, "[preloadHomeNavItemData] old version=" + navPreloadAppVersion.get() + ",new app version=" + AppUtils.getVersion());
            return;
        }
        if (AppScenarioModeManager.INSTANCE.isChildrenMode()) {
            navData = childrenCacheNavData.get();
        } else {
            navData = cacheNavData.get();
        }
        notifyNavDataResponse();
    }
}
