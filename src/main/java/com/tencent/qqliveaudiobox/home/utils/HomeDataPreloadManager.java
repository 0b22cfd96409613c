/*
 * Holds one eagerly created pair of home data sources, a navigation source and an optional channel
 * page source, and starts their preloading. At construction, each source is local on first install
 * or when nothing is cached, and cache-backed otherwise. The first-install flag is then cleared,
 * so later processes use the cache when one exists.
 */
package com.tencent.qqliveaudiobox.home.utils;

import com.tencent.qqliveaudiobox.basicapi.BasicConfig;
import com.tencent.qqliveaudiobox.home.model.channel.BaseHomePageDataSource;
import com.tencent.qqliveaudiobox.home.model.channel.CacheHomePageDataSource;
import com.tencent.qqliveaudiobox.home.model.channel.LocalHomePageDataSource;
import com.tencent.qqliveaudiobox.home.model.channel.HomePageDataSource;
import com.tencent.qqliveaudiobox.home.model.nav.BaseHomeNavDataSource;
import com.tencent.qqliveaudiobox.home.model.nav.CacheHomeNavDataSource;
import com.tencent.qqliveaudiobox.home.model.nav.LocalHomeNavDataSource;
import com.tencent.qqliveaudiobox.home.model.nav.HomeNavDataSource;
import com.tencent.qqliveaudiobox.kv.config.BooleanKvConfig;
import com.tencent.qqliveaudiobox.log.TvLog;

public class HomeDataPreloadManager {
    /**
     * Stored flag that defaults to true until the constructor first clears it.
     */
    private static final BooleanKvConfig firstInstallConfig = new BooleanKvConfig("home_preload_first_install", Boolean.TRUE);
    private static final HomeDataPreloadManager instance = new HomeDataPreloadManager();
    private HomePageDataSource channelDataSource;
    private final HomeNavDataSource navDataSource;

    private HomeDataPreloadManager() {
        BooleanKvConfig config = firstInstallConfig;
        // Both creators read the flag before it is cleared below, so they agree on whether this is
        // the first install.
        this.navDataSource = createNavDataSource(config.get().booleanValue());
        // With channel preload disabled, channelDataSource stays null and getChannelDataSource
        // returns null.
        if (!BasicConfig.isChannelPreloadDisabled()) {
            this.channelDataSource = createChannelDataSource(config.get().booleanValue());
        }
        config.setValue(Boolean.FALSE);
    }

    /**
     * For example, a first install with a cache present still gets the local source; later
     * launches get it only when no nav data is cached.
     */
    private HomeNavDataSource createNavDataSource(boolean isFirstInstall) {
        if (isFirstInstall || !BaseHomeNavDataSource.hasCachedNavData()) {
            LocalHomeNavDataSource localSource = new LocalHomeNavDataSource();
            TvLog.info("HomeDataPreloadManager", "[createHomeNavDataSource] create local obj isFirstInstall=" + isFirstInstall);
            return localSource;
        }
        CacheHomeNavDataSource cacheSource = new CacheHomeNavDataSource();
        TvLog.info("HomeDataPreloadManager", "[createHomeNavDataSource] create cache obj");
        return cacheSource;
    }

    /**
     * Same rule as the nav source, but checking the home page cache instead.
     */
    private HomePageDataSource createChannelDataSource(boolean isFirstInstall) {
        if (isFirstInstall || !BaseHomePageDataSource.hasCachedHomePageData()) {
            LocalHomePageDataSource localSource = new LocalHomePageDataSource();
            TvLog.info("HomeDataPreloadManager", "[createHomePageDataSource] create local obj isFirstInstall=" + isFirstInstall);
            return localSource;
        }
        CacheHomePageDataSource cacheSource = new CacheHomePageDataSource();
        TvLog.info("HomeDataPreloadManager", "[createHomePageDataSource] create cache obj");
        return cacheSource;
    }

    public static HomeDataPreloadManager getInstance() {
        return instance;
    }

    public HomeNavDataSource getNavDataSource() {
        return this.navDataSource;
    }

    public HomePageDataSource getChannelDataSource() {
        return this.channelDataSource;
    }

    public void preload() {
        TvLog.info("HomeDataPreloadManager", "[preloadCacheHomeData] begin to preload data");
        this.navDataSource.preloadHomeNavItemData();
        HomePageDataSource source = this.channelDataSource;
        // Skipped when channel preload is disabled, while the nav data is preloaded in every case.
        if (source != null) {
            source.preloadHomePageData();
        }
    }
}
