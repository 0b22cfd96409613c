/*
 * Base for home page sources that hold one page of channel rows in memory and hand it to one
 * registered callback. Subclasses fill pageData during preload and then call
 * notifyPageDataResponse; getPageData records the page id and callback and replays any data
 * already there; updateFromRemote keeps server data in memory and saves a trimmed copy to a
 * persistent key-value store stamped with the app version. The public methods are synchronized, so
 * their field writes do not interleave.
 */
package com.tencent.qqliveaudiobox.home.model.channel;

import com.tencent.qqliveaudiobox.kv.config.BooleanKvConfig;
import com.tencent.qqliveaudiobox.kv.config.ObjectKvConfig;
import com.tencent.qqliveaudiobox.kv.config.StringKvConfig;
import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqlive.utils.AppUtils;
import com.tencent.qqlivetv.dataparse.bean.home.GroupData;
import com.tencent.qqlivetv.dataparse.bean.home.channel.ChannelLineData;
import com.tencent.qqlivetv.dataparse.bean.home.channel.ChannelPageData;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 分类推荐页面数据源
 */
public abstract class BaseHomePageDataSource implements HomePageDataSource {
    private static final String TAG = "HomePageDataSource";

    protected static final StringKvConfig homePagePreloadAppVersion = new StringKvConfig("home_page_preload_app_version", "");
    protected ObjectKvConfig<ChannelPageData> cachePageData = new ObjectKvConfig<>("home_cache_page_data_kv", new ChannelPageData());

    private static final BooleanKvConfig homePageHasCacheData = new BooleanKvConfig("home_page_has_cache_data", false);

    protected ChannelPageData pageData;
    private HomePageDataCallback callback;
    private String pageId;

    /**
     * Keeps at most 10 items and shares groupConf: 25 items become a subList view of the first 10,
     * while 8 items or a null list keep the original reference.
     */
    private GroupData trimGroupData(GroupData groupData) {
        GroupData trimGroupData = new GroupData();
        trimGroupData.groupConf = groupData.groupConf;
        if (groupData.dataItem != null && groupData.dataItem.size() > 10) {
            trimGroupData.dataItem = groupData.dataItem.subList(0, 10);
        } else {
            trimGroupData.dataItem = groupData.dataItem;
        }
        return trimGroupData;
    }

    /**
     * Copies rows 0 to 9; the caller only gets here with more than 10 rows, so get stays in range.
     * Banner and history groups are replaced on the row objects themselves.
     */
    private List<ChannelLineData> trimLineList(List<ChannelLineData> channelLineList) {
        List<ChannelLineData> resultList = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            ChannelLineData lineData = channelLineList.get(i);
            if (lineData.bannerData != null) {
                lineData.bannerData = trimGroupData(lineData.bannerData);
            }
            if (lineData.historyData != null) {
                lineData.historyData = trimGroupData(lineData.historyData);
            }
            if (i == 9 && lineData.itemList == null) {
                resultList.add(lineData);
            } else {
                resultList.add(lineData);
            }
        }
        return resultList;
    }

    /**
     * Limits what is persisted: a 15-row page becomes a new page sharing the same flags, context
     * and append data but holding only rows 0 to 9, while a page of 10 or fewer rows is returned
     * itself.
     */
    private ChannelPageData trimPageData(ChannelPageData pageData) {
        // 缓存时，只缓存前10行
        if (pageData.lineDataList != null && pageData.lineDataList.size() <= 10) {
            return pageData;
        }
        ChannelPageData trimPageData = new ChannelPageData();
        trimPageData.hasBanner = pageData.hasBanner;
        trimPageData.hasHistory = pageData.hasHistory;
        trimPageData.pageContext = pageData.pageContext;
        trimPageData.isEnd = pageData.isEnd;
        trimPageData.appendConf = pageData.appendConf;
        trimPageData.appendItemList = pageData.appendItemList;
        List<ChannelLineData> trimLineList = new ArrayList<ChannelLineData>(pageData.lineDataList);
        trimLineList = trimLineList(trimLineList);
        trimPageData.lineDataList = trimLineList;
        return trimPageData;
    }

    public static boolean hasCachedHomePageData() {
        return homePageHasCacheData.get();
    }

    private boolean isPageDataEmpty(ChannelPageData pageData) {
        return pageData == null
                || pageData.lineDataList == null
                || pageData.lineDataList.size() == 0;
    }

    /**
     * Drops updates for any page other than the one last passed to getPageData, and empty ones so
     * they cannot overwrite a usable cache; the emptiness check also guarantees trimPageData a
     * non-null row list. Memory keeps every row, only the stored copy is trimmed, and no callback
     * fires here.
     */
    @Override
    public synchronized void updateFromRemote(String pageCode, ChannelPageData remotePageData) {
        if (!pageId.equals(pageCode)) {
            return;
        }
        if (isPageDataEmpty(remotePageData)) {
            return;
        }
        cachePageData.setValue(trimPageData(remotePageData));
        homePagePreloadAppVersion.setValue(AppUtils.getVersion());
        homePageHasCacheData.setValue(true);
        this.pageData = remotePageData;
        TvLog.info(TAG, "[updateHomePageDataFromRemote] update page data");
    }

    @Override
    public synchronized void getPageData(String pageId, HomePageDataCallback pageDataCallback) {
        this.pageId = pageId;
        this.callback = pageDataCallback;
        TvLog.info(TAG, "[getHomePageData] get page data = " + pageData);
        notifyPageDataResponse();
    }

    /**
     * Stays silent until a callback and a non-empty page both exist, so whichever of preload or
     * getPageData comes last triggers delivery. The first row's banner has auto-play turned off
     * first, and the page is reported as cached with no error.
     */
    protected void notifyPageDataResponse() {
        if (callback != null) {
            if (isPageDataEmpty(pageData)) {
                return;
            }
            TvLog.info(TAG, "[onHomePageDataResponse] page data response");
            if (pageData.hasBanner) {
                GroupData groupData = pageData.lineDataList.get(0).bannerData;
                if (groupData != null) {
                    groupData.isAutoPlaying = false;
                }
            }
            callback.onPageData(pageData, null, true);
        }
    }
}
