/* Stand-in for the ThumbPlayer SDK (the native player core, not served by any registry): called members only. */
package com.tencent.thumbplayer.core.datatransport.api;

import com.tencent.thumbplayer.core.datatransport.aidl.TPDataTransportMessageInfo;
import com.tencent.thumbplayer.core.datatransport.aidl.TPDataTransportTaskParam;

import java.util.ArrayList;

/** Offline downloads: each task fetches its files into the offline path under their resource ids. */
public interface ITPDataTransportOfflineTaskMgr {
    interface OfflineTaskListener {
        void onDownloadFinished(int taskId);

        void onDownloadError(int taskId, int errType, int errCode, String errMsg);

        void onDownloadProgressUpdate(int taskId, int offset, int downloadSpeed, long downloadSize, long totalSize,
                                      String statisticInfo);

        void onCommonMessageCallback(int taskId, int what, TPDataTransportMessageInfo msgInfo);
    }

    int createOfflineTask(TPDataTransportTaskParam param, OfflineTaskListener listener);

    int createMultiOfflineTask(ArrayList<TPDataTransportTaskParam> params, OfflineTaskListener listener);

    int startOfflineTask(int taskId);

    int stopOfflineTask(int taskId);

    int removeOfflineTask(int bizId, String resourceId);

    void updateOfflinePath(int bizId, String path);

    long verifyOfflineCacheSync(String path, int mediaType, String fileName, String filePrefix);
}
