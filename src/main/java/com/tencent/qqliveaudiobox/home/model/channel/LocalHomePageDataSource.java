/*
 * Home page source that builds its page from the home_feed.json asset bundled with the app, with
 * no version check, and posts delivery to the main thread.
 */
package com.tencent.qqliveaudiobox.home.model.channel;

import android.text.TextUtils;

import com.tencent.qqliveaudiobox.basicapi.helper.AssetsFileHelper;
import com.tencent.qqliveaudiobox.home.utils.HomeChannelDataParser;
import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqlivetv.base.utils.HandlerUtils;
import com.tencent.qqlivetv.dataparse.bean.home.GroupDatas;
import com.tencent.qqlivetv.dataparse.service.DataParseServiceHelper;

/**
 * @Description 本地数据源
 */
public class LocalHomePageDataSource extends BaseHomePageDataSource {
    private static final String TAG = "HomePageLocalDataSource";

    /**
     * Returns null when the asset is missing or empty, otherwise the parsed groups.
     */
    private GroupDatas loadLocalPageData() {
        String channelAssetsStr = AssetsFileHelper.getAssetsContent("home_feed.json");
        if (TextUtils.isEmpty(channelAssetsStr)) {
            TvLog.info("HomePageLocalDataSource", "[getHomeChannelGroupData] channelAssetsStr is null");
            return null;
        }
        return DataParseServiceHelper.getDataSoucesService().parseGroupDatasFromJson(channelAssetsStr);
    }

    @Override
    public synchronized void preloadHomePageData() {
        TvLog.info(TAG, "[preloadHomePageData] begin to preload local data");
        GroupDatas localPageData = loadLocalPageData();
        // Converts the raw groups into a page with the shared channel parser; if the result has no
        // rows, nothing is ever delivered, because delivery skips empty pages.
        pageData = HomeChannelDataParser.parseServerGroups(localPageData, null);
        HandlerUtils.postToMain(new Runnable() {
            @Override
            public void run() {
                notifyPageDataResponse();
            }
        });
    }
}
