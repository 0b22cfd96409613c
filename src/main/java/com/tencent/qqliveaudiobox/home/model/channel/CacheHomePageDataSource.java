/*
 * Home page source that restores the page persisted by the base class, but only when its version
 * stamp matches the running app, then posts delivery to the main thread.
 */
package com.tencent.qqliveaudiobox.home.model.channel;

import android.text.TextUtils;

import com.tencent.qqlive.utils.AppUtils;
import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqlivetv.base.utils.HandlerUtils;

/**
 * @Description 缓存数据源
 */
public class CacheHomePageDataSource extends BaseHomePageDataSource {
    private static final String TAG = "HomePageCacheDataSource";

    /**
     * True when no stamp was ever written or it differs, for example stamp 2.3 against app 2.4, so
     * the cache is skipped.
     */
    private boolean hasStaleVersion() {
        return TextUtils.isEmpty(homePagePreloadAppVersion.get())
                || !homePagePreloadAppVersion.get().equals(AppUtils.getVersion());
    }

    @Override
    public synchronized void preloadHomePageData() {
        TvLog.info(TAG, "[preloadHomePageData] begin to preload cache data");
        if (hasStaleVersion()) {
            TvLog.info(TAG, "[preloadHomePageData] old version=" + homePagePreloadAppVersion.get() + ",new app version=" + AppUtils.getVersion());
            return;
        }
        pageData = cachePageData.get();
        HandlerUtils.postToMain(new Runnable() {
            @Override
            public void run() {
                notifyPageDataResponse();
            }
        });
    }
}
