/*
 * Navigation source that parses the bundled channel.json asset and delivers it synchronously once
 * loaded.
 */
package com.tencent.qqliveaudiobox.home.model.nav;

import android.text.TextUtils;

import com.tencent.qqliveaudiobox.basicapi.helper.AssetsFileHelper;
import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqlivetv.dataparse.bean.home.ChannelData;
import com.tencent.qqlivetv.dataparse.service.DataParseServiceHelper;

public class LocalHomeNavDataSource extends BaseHomeNavDataSource {
    private static final String TAG = "HomeNavLocalDataSource";

    /**
     * Returns null for a missing or empty asset; navData then becomes null and
     * notifyNavDataResponse stays silent, since it skips empty data.
     */
    private ChannelData loadLocalNavData() {
        String channelAssetsStr = AssetsFileHelper.getAssetsContent("channel.json");
        if (TextUtils.isEmpty(channelAssetsStr)) {
            TvLog.info("HomeNavLocalDataSource", "[getHomeChannelData] channelAssetsStr is null");
            return null;
        }
        return DataParseServiceHelper.getDataSoucesService().parseChannelFromJson(channelAssetsStr);
    }

    @Override
    public synchronized void preloadHomeNavItemData() {
        TvLog.info(TAG, "[preloadHomeNavItemData] begin to preload local data");
        // Overwrites any earlier navData, including data stored by updateFromRemote.
        navData = loadLocalNavData();
        notifyNavDataResponse();
    }
}
