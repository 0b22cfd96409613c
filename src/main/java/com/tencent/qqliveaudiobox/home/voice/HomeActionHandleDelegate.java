/*
 * Handles home-screen voice commands. playFromHistory works only while HomeActivity is the top
 * activity: it asks ChannelWatchRecordModel for the watch history and opens the detail page of the
 * first record. The isProcessing flag rejects a second request while one is still in flight.
 * backToHome routes to HomeActivity.
 */
package com.tencent.qqliveaudiobox.home.voice;

import android.text.TextUtils;

import com.tencent.qqliveaudiobox.home.HomeActivity;
import com.tencent.qqliveaudiobox.home.model.ChannelWatchRecordModel;
import com.tencent.qqliveaudiobox.home.model.WatchRecordCallback;
import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqliveaudiobox.routeradapter.RouterAdapter;
import com.tencent.qqliveaudiobox.uicomponent.activity.ActivityListManager;
import com.tencent.qqliveaudiobox.uicomponent.onaview.basesimpledata.ItemData;
import com.tencent.qqliveaudiobox.voice.voicematch.home.HomeVoiceCallback;
import com.tencent.smartscreen.video.api.KTHistoryInfo;

import java.util.ArrayList;

public class HomeActionHandleDelegate implements HomeVoiceCallback {
    /**
     * Set when a history request starts and cleared in its callback, and read by each new call.
     */
    private volatile boolean isProcessing = false;

    @Override
    public boolean playFromHistory() {
        TvLog.info("HomeActionHandleDelegate", "doContinuePlay");
        if (isProcessing) {
            TvLog.error("HomeActionHandleDelegate", "error , isProcessing !");
            return false;
        }
        if (!(ActivityListManager.getTopActivity() instanceof HomeActivity)) {
            return false;
        }
        // Set before the request goes out, so a call made while the callback is still pending
        // returns false.
        isProcessing = true;
        ChannelWatchRecordModel watchRecordModel = new ChannelWatchRecordModel();
        watchRecordModel.requestWatchRecord(new WatchRecordCallback() {
            @Override
            public void onWatchRecord(int errCode, String errMsg, ArrayList<ItemData> watchRecordList) {
                // On a nonzero error code the flag is reset and nothing is opened.
                if (errCode != 0) {
                    TvLog.error("HomeActionHandleDelegate", "error code = " + errCode);
                    isProcessing = false;
                    return;
                }

                // Only the first record is used, and it opens nothing unless it names a cover.
                KTHistoryInfo history = (KTHistoryInfo) watchRecordList.get(0).data;
                if (history != null && !TextUtils.isEmpty(history.coverId)) {
                    // Opens the video detail page through a txvideo URI that carries the cover id,
                    // the video id and fromPage=historyPage.
                    RouterAdapter.openWithoutContext("txvideo://v.qq.com/VideoDetailActivity?cid=" + history.coverId
                            + "&vid=" + history.videoId + "&fromPage=historyPage");
                }
                isProcessing = false;
            }
        });
        // true means only that the request was started, not that a page was opened.
        return true;
    }

    @Override
    public boolean backToHome() {
        com.evvira.rogers.vrouter.launcher.VRouter.getInstance().build("/home/HomeActivity").navigation();
        // Reports the command as handled whatever the navigation does.
        return true;
    }
}
