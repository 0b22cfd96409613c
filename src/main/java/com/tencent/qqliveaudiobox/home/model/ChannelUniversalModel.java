/*
 * Loads a channel page's group data and watch history for a listener. A page request first serves
 * the preloaded page data from HomeDataPreloadManager, once across all instances until
 * resetInitialLoad. It then fetches the group on an IO thread and parses it with the append
 * configuration carried over from the previous page. First pages are stored back into the
 * preloaded source under this instance's session id, and each result is posted to the main thread.
 */
package com.tencent.qqliveaudiobox.home.model;

import android.text.TextUtils;

import com.tencent.qqlive.utils.ThreadManager;
import com.tencent.qqliveaudiobox.home.model.channel.HomePageDataSource;
import com.tencent.qqliveaudiobox.home.model.channel.RemoteHomePageDataSource;
import com.tencent.qqliveaudiobox.home.utils.HomeChannelDataParser;
import com.tencent.qqliveaudiobox.home.utils.HomeDataPreloadManager;
import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqlivetv.base.thread.ThreadPools;
import com.tencent.qqlivetv.base.utils.HandlerUtils;
import com.tencent.qqlivetv.dataparse.bean.home.GroupDatas;
import com.tencent.qqlivetv.dataparse.bean.home.channel.ChannelPageData;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;
import com.tencent.smartscreen.video.api.KTHistoryInfo;
import com.tencent.smartscreen.video.api.VideoServiceLocator;

import java.util.List;
import java.util.UUID;

public class ChannelUniversalModel {
    /**
     * The flag is static, so it is shared by every instance. After one instance serves the
     * preloaded page, the others skip it until resetInitialLoad sets it back.
     */
    private static boolean needsInitialLoad = true;

    private HomePageDataSource pageDataModel;
    private RemoteHomePageDataSource groupDataModel;
    /**
     * Holds the append configuration returned by the last parsed page. It is fed into parsing of
     * the next page and cleared when a first page arrives.
     */
    private ChannelPageData.AppendConf appendConf;

    private ChannelUniversalListener listener;
    /**
     * Random per instance; it identifies this model to the preloaded data source on both reads and
     * updates.
     */
    private String sessionId = UUID.randomUUID().toString();

    public ChannelUniversalModel(ChannelUniversalListener listener) {
        this.listener = listener;
    }

    public interface ChannelUniversalListener {
        void onPageDataResponse(ChannelPageData data, TVRespErrorData errorData, boolean isFirstPage);

        void onHistoryLoaded(List<KTHistoryInfo> records);
    }

    // Serves the preloaded page data only once until resetInitialLoad() is called.
    private void loadPage() {
        if (!needsInitialLoad) {
            return;
        }
        needsInitialLoad = false;

        if (pageDataModel == null) {
            pageDataModel = HomeDataPreloadManager.getInstance().getChannelDataSource();
        }
        if (pageDataModel == null) {
            return;
        }
        // The preloaded data is always reported as a first page, whatever its cache state.
        pageDataModel.getPageData(sessionId, new HomePageDataSource.HomePageDataCallback() {
            @Override
            public void onPageData(ChannelPageData data, TVRespErrorData errorData, boolean fromCache) {
                if (listener != null) {
                    listener.onPageDataResponse(data, errorData, true);
                }
            }
        });
    }

    private void loadGroupData(String groupId, String pageContext) {
        if (groupDataModel == null) {
            groupDataModel = new RemoteHomePageDataSource();
        }
        groupDataModel.requestPageData(groupId, pageContext, new RemoteHomePageDataSource.RemotePageDataCallback() {
            @Override
            public void onPageDataResponse(GroupDatas rsp, TVRespErrorData errData, boolean fromCache, final String pc) {
                onPageDataLoaded(rsp, errData, fromCache, pc);
            }
        });
    }

    private void loadHistory() {
        TvLog.info("ChannelUniversalModel", "begin to load history");
        List<KTHistoryInfo> recordList = VideoServiceLocator.getHistoryService().getHistoryList();
        TvLog.info("ChannelUniversalModel", "on history loaded");
        // Copied into a local so that a concurrent clearListener cannot null it between the check
        // and the call.
        ChannelUniversalListener currentListener = listener;
        if (currentListener != null) {
            currentListener.onHistoryLoaded(recordList);
        }
    }

    private void onPageDataLoaded(GroupDatas rsp, TVRespErrorData errData, boolean fromCache, final String pc) {
        TvLog.info("AppResponseHandler", "[ChannelUniversalModel] requestPageData, fromCache:" + fromCache);
        if (listener == null) {
            TvLog.error("ChannelUniversalModel", "[onSuccess] mListener == null");
            return;
        }

        // An empty or null page context marks the first page. For example, pc "" resets
        // appendConf, while a non-empty pc keeps the previous page's config.
        final boolean isFirstPage = TextUtils.isEmpty(pc);
        if (isFirstPage) {
            appendConf = null;
        }

        final ChannelPageData data = HomeChannelDataParser.parseServerGroups(rsp, appendConf);
        // A null parse result also clears appendConf, so the next page parses without it.
        appendConf = (data != null) ? data.appendConf : null;

        if (pageDataModel != null && isFirstPage) {
            pageDataModel.updateFromRemote(sessionId, data);
        }

        // The listener is checked again on the main thread, since clearListener may have run after
        // parsing.
        HandlerUtils.postToMain(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    TvLog.error("ChannelUniversalModel", "onPageDataResponse but mListener is null");
                    return;
                }
                listener.onPageDataResponse(data, errData, isFirstPage);
            }
        });
    }

    public static void resetInitialLoad() {
        needsInitialLoad = true;
    }

    public void clearListener() {
        listener = null;
    }

    public void loadHistoryAsync() {
        ThreadManager.getInstance().postToHandler(() -> loadHistory());
    }

    /**
     * The preloaded read starts on the caller's thread before the network fetch is queued.
     */
    public void requestPageData(final String groupId, final String pageContext) {
        loadPage();
        ThreadPools.executeIo(new Runnable() {
            @Override
            public void run() {
                loadGroupData(groupId, pageContext);
            }
        });
    }
}
