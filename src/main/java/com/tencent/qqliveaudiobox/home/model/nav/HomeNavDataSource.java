/*
 * Contract for navigation sources: preload loads data, getNavData registers the callback,
 * updateFromRemote stores server data. Callbacks carry an error code, zero on success.
 */
package com.tencent.qqliveaudiobox.home.model.nav;

import com.tencent.qqlivetv.dataparse.bean.home.ChannelData;

public interface HomeNavDataSource {
    interface HomeNavDataCallback {
        void onNavData(int errorCode, ChannelData channelData, boolean isCache);
    }

    void preloadHomeNavItemData();

    void getNavData(HomeNavDataCallback callback);

    void updateFromRemote(ChannelData channelData);
}
