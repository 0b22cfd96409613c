package com.tencent.qqliveaudiobox.home.utils;

import com.tencent.qqliveaudiobox.basicapi.BasicConfig;
import com.tencent.qqliveaudiobox.home.model.channel.BasePageDataSource;
import com.tencent.qqliveaudiobox.home.model.channel.CachePageDataSource;
import com.tencent.qqliveaudiobox.home.model.channel.LocalPageDataSource;
import com.tencent.qqliveaudiobox.home.model.channel.PageDataSource;
import com.tencent.qqliveaudiobox.home.model.nav.BaseNavDataSource;
import com.tencent.qqliveaudiobox.home.model.nav.CacheNavDataSource;
import com.tencent.qqliveaudiobox.home.model.nav.LocalNavDataSource;
import com.tencent.qqliveaudiobox.home.model.nav.NavDataSource;
import com.tencent.qqliveaudiobox.kv.config.ConfigItem;
import com.tencent.qqliveaudiobox.log.AudioLog;

/**
 * Eagerly created singleton that picks the nav and channel data sources once and starts their
 * preload.
 */
public class HomeDataPreloadManager {
    private static final ConfigItem firstInstallConfig = new ConfigItem("home_preload_first_install", Boolean.TRUE);
    private static final HomeDataPreloadManager instance = new HomeDataPreloadManager();
    private PageDataSource channelDataSource;
    private final NavDataSource navDataSource;

    private HomeDataPreloadManager() {
        // The first-install flag is read before it is cleared below, so only the first
        // construction after install reads it as true.
        ConfigItem config = firstInstallConfig;
        this.navDataSource = createNavDataSource(config.get().booleanValue());
        if (!BasicConfig.isChannelPreloadDisabled()) {
            // Stays null when channel preload is disabled; getChannelDataSource and preload must
            // handle that.
            this.channelDataSource = createChannelDataSource(config.get().booleanValue());
        }
        // Cleared only after both sources are chosen, so both see the same first-install value.
        config.set(Boolean.FALSE);
    }

    private NavDataSource createNavDataSource(boolean isFirstInstall) {
        // Uses local data on first install or when no cache exists; otherwise the cache is used.
        if (isFirstInstall || !BaseNavDataSource.hasCache()) {
            LocalNavDataSource localSource = new LocalNavDataSource();
            AudioLog.info("HomeDataPreloadManager", "[createHomeNavDataSource] create local obj isFirstInstall=" + isFirstInstall);
            return localSource;
        }
        CacheNavDataSource cacheSource = new CacheNavDataSource();
        AudioLog.info("HomeDataPreloadManager", "[createHomeNavDataSource] create cache obj");
        return cacheSource;
    }

    private PageDataSource createChannelDataSource(boolean isFirstInstall) {
        if (isFirstInstall || !BasePageDataSource.hasCache()) {
            LocalPageDataSource localSource = new LocalPageDataSource();
            AudioLog.info("HomeDataPreloadManager", "[createHomePageDataSource] create local obj isFirstInstall=" + isFirstInstall);
            return localSource;
        }
        CachePageDataSource cacheSource = new CachePageDataSource();
        AudioLog.info("HomeDataPreloadManager", "[createHomePageDataSource] create cache obj");
        return cacheSource;
    }

    public static HomeDataPreloadManager getInstance() {
        return instance;
    }

    public NavDataSource getNavDataSource() {
        return this.navDataSource;
    }

    public PageDataSource getChannelDataSource() {
        return this.channelDataSource;
    }

    public void preload() {
        AudioLog.info("HomeDataPreloadManager", "[preloadCacheHomeData] begin to preload data");
        this.navDataSource.preload();
        PageDataSource source = this.channelDataSource;
        if (source != null) {
            source.preload();
        }
    }
}
