/*
 * Contract for home page sources: preload fills data, getPageData registers a page id and callback
 * and may answer at once, and updateFromRemote feeds in server data for that page.
 */
package com.tencent.qqliveaudiobox.home.model.channel;

import com.tencent.qqlivetv.dataparse.bean.home.channel.ChannelPageData;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;

/**
 * @Description 推荐页面接口数据源
 */
public interface HomePageDataSource {
    interface HomePageDataCallback {
        void onPageData(ChannelPageData pageData, TVRespErrorData tvRespErrorData, boolean isCache);
    }

    void preloadHomePageData();

    void getPageData(String pageId, HomePageDataCallback callback);

    void updateFromRemote(String pageId, ChannelPageData pageData);
}
