/*
 * Sends ignored quick-play errors, info event 86, as a sampled beacon event. Each open stores the
 * video info and clears the flow id, and info 50 later sets that id. On event 86 the model and
 * code are read from the payload array. They are combined with cid, vid, biz type and flow id,
 * logged, and then sent only if a draw from 0 to 100 does not exceed the configured sample. Every
 * other callback does nothing except the speed change, which goes to the shared helper.
 */
package com.tencent.ktsdk.ktplayerkit.mediaplayer.events;

import com.tencent.ktsdk.ktplayerkit.api.player.IKTMediaPlayer;
import com.tencent.ktsdk.ktplayerkit.api.player.data.KTPlayerVideoInfo;
import com.tencent.ktsdk.ktplayerkit.apiinner.player.IPlaybackObserver;
import com.tencent.ktsdk.ktplayerkit.apiinner.player.PlaybackObserverHelper;
import com.tencent.ktsdk.ktplayerkit.base.config.PlayerKitConfigs;
import com.tencent.ktsdk.ktplayerkit.report.beacon.BeaconReporter;
import com.tencent.ktsdk.ktplayerkit.report.techreport.TechReportInfo;
import com.tencent.ktsdk.ktplayerkit.utils.KTPlayerLog;
import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * 描述: 用于技术数据的上报
 */
public final class TechReportObserver implements IPlaybackObserver {

    private static final String TAG = "KTPlayer-Report[TechReportObserver]";

    /**
     * Null until the first open. While it is null, 86 events are dropped.
     */
    private KTPlayerVideoInfo videoInfo;

    private String flowId;

    @Override
    public void onInfo(final int what, final Object obj) {
        switch (what) {
            // flow id
            case 50:

                // A null payload becomes the text "null".
                flowId = String.valueOf(obj);
                break;
            // ignored quick play error: [?, model, code]
            case 86:
                // The return leaves onInfo without logging or sending anything.
                if (videoInfo == null) {
                    return;
                }
                String model = null;
                String errorCode = null;

                // Index 1 is read as the model and index 2 as the code, so the array needs at
                // least three elements. Any other payload leaves both null.
                if (obj instanceof String[]) {
                    final String[] errRr = (String[]) obj;
                    model = errRr[1];
                    errorCode = errRr[2];
                }

                final TechReportInfo reportInfo = new TechReportInfo();
                reportInfo.cid = videoInfo.getCid();
                reportInfo.vid = videoInfo.getVid();
                // The biz id is converted to its string form by concatenation.
                reportInfo.bizType = "" + videoInfo.getBizId();
                reportInfo.flowId = flowId;

                reportInfo.errorModel = model;
                reportInfo.errorCode = errorCode;

                KTPlayerLog.info(TAG, "handleIgnoredQuickPlayError : cid = " + reportInfo.cid
                        + "; vid = " + reportInfo.vid + "; bizType = " + reportInfo.bizType
                        + "; flowId = " + reportInfo.flowId + "; model = " + model + "; code = "
                        + errorCode);

                // A new Random is made for each event.
                final Random random = new Random();
                // nextInt(101) gives 0 to 100 inclusive. With a sample of 30, draws 0 to 30 send
                // (31 of 101 values) and 31 to 100 abort. A sample of 100 always sends.
                final int i = random.nextInt(101);

                if (i > PlayerKitConfigs.pre_play_error_dt_report_sample.get()) {

                    KTPlayerLog.info(TAG, "handleIgnoredQuickPlayError abort : random = " + i
                            + "; sample Config = "
                            + PlayerKitConfigs.pre_play_error_dt_report_sample.get());
                    return;
                }

                // HashMap accepts null values, so a missing model or code is sent as null.
                final Map<String, String> attributes = new HashMap<>();
                attributes.put("sub_event_type", "pre_play_error");
                attributes.put("cid", reportInfo.cid);
                attributes.put("vid", reportInfo.vid);
                attributes.put("flowID", reportInfo.flowId);
                attributes.put("biz_type", reportInfo.bizType);

                attributes.put("error_model", reportInfo.errorModel);
                attributes.put("error_code", reportInfo.errorCode);

                BeaconReporter.sendEvent("smart_screen_play_function_event", attributes, null);
                break;
        }
    }

    @Override
    public void onError(final int category, final int errorCode, final int extraInfo) {
        // do nothing
    }

    @Override
    public void onMidAdPrepared(final long duration) {
        // do nothing
    }

    @Override
    public void onMidAdComplete() {
        // do nothing
    }

    @Override
    public void onPostAdPrepared(final long duration) {
        // do nothing
    }

    @Override
    public void onPostAdComplete() {
        // do nothing
    }

    @Override
    public void onVideoPrepared(final long duration) {
        // do nothing
    }

    @Override
    public void onNetVideoInfo(final TVKNetVideoInfo videoInfo) {
        // do nothing
    }

    @Override
    public void onPreAdPrepared(final long duration) {
        // do nothing
    }

    @Override
    public void onPreAdComplete() {
        // do nothing
    }

    @Override
    public void onStart() {
        // do nothing
    }

    @Override
    public void onSeekTo(final int msec) {
        // do nothing
    }

    @Override
    public void onSeekComplete() {
        // do nothing
    }

    @Override
    public void onPause() {
        // do nothing
    }

    @Override
    public void onStop() {
        // do nothing
    }

    @Override
    public void onVideoComplete() {
        // do nothing
    }

    @Override
    public void onOpenMediaPlayer(final IKTMediaPlayer player, final KTPlayerVideoInfo videoInfo, final long currentPositionMs, final long duration) {
        // Clears the flow id on each open, so info 50 must arrive again for the new video.
        this.videoInfo = videoInfo;
        flowId = "";
    }

    @Override
    public void onSetPlaySpeed(final float playSpeed) {
        PlaybackObserverHelper.notifySetPlaySpeed(TechReportObserver.this, playSpeed);
    }
}
