/*
 * Loads watch history from the history service, narrows it by cover type in children mode and
 * wraps each entry in a PersonalFeedModel. It hands the resulting list to a PersonalFeedCallback
 * on the main thread.
 */
package com.tencent.qqliveaudiobox.personalcenter.model;

import com.tencent.qqlive.utils.MainThreadUtils;
import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqliveaudiobox.uicomponent.helper.AppScenarioModeManager;
import com.tencent.qqliveaudiobox.uicomponent.mvp.MvpModel;
import com.tencent.qqliveaudiobox.uicomponent.onaview.basesimpledata.ItemData;
import com.tencent.qqliveaudiobox.uicomponent.onaview.simplemodel.PersonalFeedModel;
import com.tencent.qqliveaudiobox.watchrecordimpl.WatchRecordManager;
import com.tencent.smartscreen.video.api.KTHistoryInfo;
import com.tencent.smartscreen.video.api.VideoServiceLocator;

import java.util.ArrayList;
import java.util.List;

public class PersonalHistoryModel implements MvpModel {

    /**
     * Keeps the input order; loadHistory only calls it with a non-empty list.
     */
    private ArrayList<ItemData> toHistoryItems(List<KTHistoryInfo> list) {
        final ArrayList<ItemData> itemDataList = new ArrayList<>();
        for (KTHistoryInfo historyInfo : list) {
            itemDataList.add(new PersonalFeedModel(historyInfo));
        }
        return itemDataList;
    }

    /**
     * The list is read, filtered and converted on the calling thread, and only the callback is
     * posted to the main thread, so callback must be non-null. A null or empty list, including one
     * emptied by the children-mode filter, reports status -100 with null data rather than an empty
     * list.
     */
    public void loadHistory(final PersonalFeedCallback callback) {
        List<KTHistoryInfo> historyInfoList = VideoServiceLocator.getHistoryService().getHistoryList();
        if (AppScenarioModeManager.INSTANCE.isChildrenMode()) {
            historyInfoList = WatchRecordManager.getInstance().filterByCoverType(historyInfoList, "106");
        }
        if (historyInfoList == null || historyInfoList.size() == 0) {
            MainThreadUtils.runOnMain(new Runnable() {
                @Override
                public void run() {
                    callback.onResult(-100, "", null);
                }
            });
            return;
        }
        final ArrayList<ItemData> itemList = toHistoryItems(historyInfoList);
        TvLog.info("PersonalFeedModel", "historyInfoList size=" + historyInfoList.size());
        MainThreadUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                callback.onResult(0, "", itemList);
            }
        });
    }

}
