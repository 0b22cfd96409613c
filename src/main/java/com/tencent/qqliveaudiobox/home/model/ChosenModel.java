/*
 * Fetches group data ten items per page and reads watch history for a ChosenListener. Group data
 * goes through the network service's getOnSubThread, and the listener is told whether the page was
 * the first. History is read on the ThreadManager handler. Neither path switches to the main
 * thread here, and clearListener suppresses later callbacks.
 */
package com.tencent.qqliveaudiobox.home.model;

import android.text.TextUtils;

import com.tencent.qqlive.utils.ThreadManager;
import com.tencent.qqliveaudiobox.business_network.NetworkServiceHolder;
import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqlivetv.dataparse.bean.home.GroupDatas;
import com.tencent.qqlivetv.dataparse.request.GroupDatasRequest;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;
import com.tencent.smartscreen.video.api.KTHistoryInfo;
import com.tencent.smartscreen.video.api.VideoServiceLocator;

import java.util.List;

public class ChosenModel {

    public interface ChosenListener {
        void onGroupDataResult(GroupDatas rsp, TVRespErrorData errData, final boolean isFirst);
        void onHistoryLoaded(List<KTHistoryInfo> recordList);
    }

    /**
     * Fixed at 10 in the constructor and sent with every group request.
     */
    private final int pageSize;
    private ChosenListener listener;

    public ChosenModel(ChosenListener listener) {
        this.pageSize = 10;
        this.listener = listener;
    }

    public void clearListener() {
        this.listener = null;
    }

    public void requestGroupData(final String groupId, final String pageContext) {
        GroupDatasRequest groupDatasRequest = new GroupDatasRequest(groupId, pageContext, pageSize);
        TvLog.info("ChosenModel", "begin to load GroupData:" + groupId);
        NetworkServiceHolder.getNetworkService().getOnSubThread(groupDatasRequest, new ITVResponse<GroupDatas>() {
            @Override
            public void onSuccess(GroupDatas rsp, boolean fromCache) {
                TvLog.info("AppResponseHandler", "[ChosenModel] requestGroupData,fromCache:" + fromCache);
                // A null or empty pageContext marks the first page. Success passes null as the
                // error, and failure passes null as the response.
                if (listener != null) listener.onGroupDataResult(rsp, null, TextUtils.isEmpty(pageContext));
            }

            @Override
            public void onFailure(TVRespErrorData errData) {
                TvLog.error("ChosenModel", "get GroupData failed," + errData.toString());
                if (listener != null) listener.onGroupDataResult(null, errData, TextUtils.isEmpty(pageContext));
            }
        });
    }

    public void loadHistory() {
        ThreadManager.getInstance().postToHandler(new Runnable() {
            @Override
            public void run() {
                TvLog.info("ChosenModel", "begin to load history");
                final List<KTHistoryInfo> recordList = VideoServiceLocator.getHistoryService().getHistoryList();
                TvLog.info("ChosenModel", "on history loaded");
                // The listener is read inside the task, so clearing it before the task runs drops
                // the result.
                if (listener != null) listener.onHistoryLoaded(recordList);
            }
        });
    }
}
