/*
 * Reads the watch history on the ThreadManager handler and turns each record into a
 * WatchRecordModel card. The list is delivered to a WatchRecordCallback on the main thread.
 */
package com.tencent.qqliveaudiobox.home.model;

import android.os.Looper;

import com.tencent.qqlive.utils.MainThreadUtils;
import com.tencent.qqlive.utils.ThreadManager;
import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqliveaudiobox.uicomponent.mvp.MvpModel;
import com.tencent.qqliveaudiobox.uicomponent.onaview.basesimpledata.ItemData;
import com.tencent.qqliveaudiobox.uicomponent.onaview.simplemodel.WatchRecordModel;
import com.tencent.smartscreen.video.api.KTHistoryInfo;
import com.tencent.smartscreen.video.api.VideoServiceLocator;

import java.util.ArrayList;
import java.util.List;

public class ChannelWatchRecordModel implements MvpModel {

    /**
     * Keeps the record order, one card per record; the caller passes only a non-null, non-empty
     * list.
     */
    private ArrayList<ItemData> toHistoryCards(List<KTHistoryInfo> records) {
        ArrayList<ItemData> itemList = new ArrayList<>();
        for (KTHistoryInfo record : records) {
            itemList.add(new WatchRecordModel(record));
        }
        return itemList;
    }

    /**
     * Returns at once; the callback fires later from the posted task.
     */
    public void requestWatchRecord(WatchRecordCallback callback) {
        try {
            ThreadManager.getInstance().postToHandler(new Runnable() {
                @Override
                public void run() {
                    TvLog.debug("requestWatchRecord", "isMainThread? " + (Looper.myLooper() == Looper.getMainLooper()));
                    final List<KTHistoryInfo> tvHistoryList = VideoServiceLocator.getHistoryService().getHistoryList();
                    // A null or empty history is reported as -100 with a null list, so only a 0
                    // code comes with cards.
                    if (tvHistoryList == null || tvHistoryList.size() == 0) {
                        MainThreadUtils.runOnMain(new Runnable() {
                            @Override
                            public void run() {
                                callback.onWatchRecord(-100, "", null);
                            }
                        });
                        return;
                    }
                    final ArrayList<ItemData> cardList = toHistoryCards(tvHistoryList);
                    MainThreadUtils.runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            callback.onWatchRecord(0, "", cardList);
                        }
                    });
                }
            });
        } catch (Exception e) {
            // Only exceptions thrown while posting are caught here. Failures inside the task run
            // later on the handler and are outside this catch.
            TvLog.error("ChannelWatchRecordModel", "requestWatchRecord failed," + e);
        }
    }
}
