/*
 * Keeps the report fields for one playback and feeds player events to a DtVideoReportStateMachine
 * built around this object. The machine's states read and write these public fields, and the ad
 * states call buildReport and buildAdReport to fill their start and end DtReportData. The *At
 * methods only record a reportType and a position, so callers set them before the matching event,
 * because the init state's onStart reads reportType to pick its next state. resetWithVideoInfo
 * first sends the machine back to init, which lets the leaving state report with the old values,
 * and only then clears everything. Public mutators synchronize on this object.
 */
package com.tencent.ktsdk.ktplayerkit.report.dtvideoreport;

import android.text.TextUtils;

import com.tencent.ktsdk.ktplayerkit.api.player.IKTMediaPlayer;
import com.tencent.ktsdk.ktplayerkit.api.player.data.KTPlayerVideoInfo;
import com.tencent.ktsdk.ktplayerkit.report.beacon.datong.DtReportData;
import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;

public final class DtVideoReportInfo {

    private final DtVideoReportStateMachine stateMachine;

    public final IKTMediaPlayer player;

    /**
     * -1, for reset
     */
    public int reportType = -1;
    /**
     * buildReport maps this through DtVideoReportUtils.toStateCode, so the default 2 is reported
     * as "1"; resetWithVideoInfo sets 8 when rotate_flag is "1".
     */
    private int playType = 2;
    private String vid = "";
    private String cid = "";

    public long playStartTime = 0L;
    public long playEndTime = 0L;
    /**
     * 页面id
     */
    public String pageId = "";
    /**
     * 视频来源
     */
    private int sourceType = 9;
    /**
     * 媒体类型
     */
    private int mediaVideoState = 0;
    /**
     * 清晰度
     */
    private int defnId = 0;

    /**
     * 上报视频标识
     */
    public String videoFlag = "1";

    /**
     * 上报广告标识
     */
    public String adFlag = "1";

    /**
     * Set by onStartAt, onPauseAt, onStopAt and onCompletionAt. The report builders pick one of
     * them, and the mid-ad and post-ad states cap their end position at stopPosition and
     * completePosition.
     */
    public long startPosition = 0L;
    public long pausePosition = 0L;
    public long stopPosition = 0L;
    public long completePosition = 0L;

    /**
     * 主视频播放总时长
     */
    public long mainPosition = 0L;
    /**
     * 广告播放总时长
     */
    public long preAdPosition = 0L;
    /**
     * Each is computed on leaving that ad state as end minus start position, floored at 0.
     */
    public long midAdPosition = 0L;
    public long postAdPosition = 0L;

    /**
     * buildAdReport sends these as startPosition for codes 0–7, alongside midAdStartPosition and
     * postAdStartPosition for the later groups.
     */
    public long mainDuration = 0L;
    public long preAdDuration = 0L;

    public long midAdStartPosition = 0L;
    public long postAdStartPosition = 0L;

    /**
     * 主视频退出，或者错误时的播放位置
     */
    public long mainEndPosition = 0L;

    /**
     * 广告退出，或者错误时的播放位置
     */
    public long preAdEndPosition = 0L;
    /**
     * The player's ad position on leaving, never above stopPosition or completePosition
     * respectively.
     */
    public long midAdEndPosition = 0L;
    public long postAdEndPosition = 0L;

    // cache one.
    public static String lastPageId = "";

    public DtVideoReportInfo(final IKTMediaPlayer player) {
        this.player = player;
        // The machine starts in its init state and exposes this object as reportInfo, so states
        // reach these fields and the player through it.
        stateMachine = new DtVideoReportStateMachine(this);
    }

    private String getReportFlag() {
        // Returns "2" when a non-empty pageId equals, ignoring case, the static lastPageId cached
        // by an earlier complete, error, init re-entry or ad end. For example, "p1" after "P1"
        // gives "2", and an empty pageId always gives "1".
        return (!TextUtils.isEmpty(pageId) && pageId.equalsIgnoreCase(lastPageId)) ?
                "2" : "1";
    }

    /**
     * From init, the target state depends on the reportType set beforehand by onStartAt or
     * onPauseAt.
     */
    public synchronized void onStart() {
        stateMachine.onStart();
    }

    public synchronized void onPause() {
        stateMachine.onPause();
    }

    public synchronized void onStop() {
        stateMachine.onStop();
    }

    public synchronized void onCompletionAt(final long completePosition) {
        reportType = 3;
        this.completePosition = completePosition;
    }

    public synchronized void onMidAdPlayCompleted() {
        stateMachine.onMidAdPlayCompleted();
    }

    public synchronized void onCompletion() {
        stateMachine.onCompletion();
    }

    public synchronized void onErrorState() {
        stateMachine.onCompletion();
    }

    public synchronized void onStartAt(final long startPosition) {
        reportType = 0;
        this.startPosition = startPosition;
    }

    public synchronized void onPauseAt(final long pausePosition) {
        reportType = 1;
        this.pausePosition = pausePosition;
    }

    public synchronized void onStopAt(final long stopPosition) {
        reportType = 2;
        this.stopPosition = stopPosition;
    }

    public synchronized void setErrorCode(final int errorCode) {
        mainEndPosition = errorCode;
        stateMachine.onError();
    }

    public DtReportData buildReport(final int reportType) {
        // The parameter shadows the field. Types 1, 2 and 3 are ad reports and get adFlag and an
        // empty mainVid; mid-ad entry passes 2 and post-ad entry passes 3.
        final boolean isAdReport = (1 == reportType ||
                2 == reportType || 3 == reportType);

        DtReportData reportData = new DtReportData();
        // 视频标识
        reportData.reportFlag = getReportFlag();
        // 视频标识
        reportData.playFlag = isAdReport ? adFlag : videoFlag;
        // 广告标识, yes or no.
        reportData.isAdFlag = DtVideoReportUtils.boolToFlag(isAdReport);
        // 页面ID
        reportData.pageId = pageId;
        // 上报位置
        String reportPos = String.valueOf(startPosition);
        if (0 == reportType) {
            reportPos = String.valueOf(startPosition);
        } else if (1 == reportType) {
            reportPos = String.valueOf(pausePosition);
        } else if (2 == reportType) {
            reportPos = String.valueOf(stopPosition);
        } else if (3 == reportType) {
            reportPos = String.valueOf(completePosition);
        }
        reportData.reportPosition = reportPos;
        reportData.mainVid = isAdReport ? "" : vid;
        reportData.vid = vid;
        reportData.cid = cid;
        reportData.playType = String.valueOf(DtVideoReportUtils
                .toStateCode(playType));
        reportData.sourceType = String.valueOf(sourceType);
        reportData.definition = String.valueOf(defnId);
        reportData.mediaVideoState = String.valueOf(mediaVideoState);
        return reportData;
    }

    public DtReportData buildAdReport(final int reportCode) {
        // Codes from DtVideoReportUtils.toReportCode come in four groups: 0–3, 4–7, 8–11 and
        // 12–15. Codes 4–15 are ad reports, and anything else uses the main-video fields below.
        boolean isAdReport = (15 >= reportCode && reportCode >= 4);

        DtReportData reportData = new DtReportData();
        // 主视频或广告播放时长，不区分起播，暂停，终止，完成
        reportData.playDuration = String.valueOf(
                (7 >= reportCode && reportCode >= 4) ?
                        preAdPosition :
                        (11 >= reportCode && reportCode >= 8) ?
                                midAdPosition :
                                (15 >= reportCode && reportCode >= 12) ?
                                        postAdPosition :
                                        mainPosition);
        // 主视频或广告播放进度，不区分起播，暂停，终止，完成
        reportData.endPosition = String.valueOf(
                (7 >= reportCode && reportCode >= 4) ?
                        preAdEndPosition :
                        (11 >= reportCode && reportCode >= 8) ?
                                midAdEndPosition :
                                (15 >= reportCode && reportCode >= 12) ?
                                        postAdEndPosition :
                                        mainEndPosition);
        reportData.startPosition = String.valueOf(
                (7 >= reportCode && reportCode >= 4) ?
                        preAdDuration :
                        (11 >= reportCode && reportCode >= 8) ?
                                midAdStartPosition :
                                (15 >= reportCode && reportCode >= 12) ?
                                        postAdStartPosition :
                                        mainDuration);
        // 终止原因，不区分主视频及广告
        final boolean stopByUser = (3 == reportCode ||
                7 == reportCode || 11 == reportCode || 15 == reportCode);
        final boolean switchToAd = (0 == reportCode || 4 == reportCode
                || 8 == reportCode || 12 == reportCode);
        // The slot within a group picks the reason: codes 3, 7, 11 and 15 give "1", codes 0, 4, 8
        // and 12 give "3", and the rest give "2". For example, 10 gives "2".
        reportData.endReason = stopByUser ? "1" : (switchToAd ? "3" : "2");

        // 视频标识
        reportData.reportFlag = getReportFlag();
        // 视频标识
        reportData.playFlag = isAdReport ? adFlag : videoFlag;
        // 广告标识, yes or no.
        reportData.isAdFlag = DtVideoReportUtils.boolToFlag(isAdReport);
        // 页面ID
        reportData.pageId = pageId;
        // 上报位置
        String reportPos = String.valueOf(startPosition);
        // Here the group, not the slot, picks the position: 4–7 use pausePosition, 8–11
        // stopPosition, 12–15 completePosition, and anything else startPosition.
        if (7 >= reportCode && reportCode >= 4) {
            reportPos = String.valueOf(pausePosition);
        } else if (11 >= reportCode && reportCode >= 8) {
            reportPos = String.valueOf(stopPosition);
        } else if (15 >= reportCode && reportCode >= 12) {
            reportPos = String.valueOf(completePosition);
        }
        reportData.reportPosition = reportPos;
        reportData.mainVid = isAdReport ? "" : vid;
        reportData.vid = vid;
        reportData.cid = cid;
        reportData.playType = String.valueOf(DtVideoReportUtils
                .toStateCode(playType));
        reportData.sourceType = String.valueOf(sourceType);
        reportData.definition = String.valueOf(defnId);
        reportData.mediaVideoState = String.valueOf(mediaVideoState);
        return reportData;
    }

    public synchronized void setExtra(final int key, final Object extra) {
        // Only key 50 with a String value is used; any other key or type is ignored.
        if (50 == key && extra instanceof String) {
            pageId = (String) extra;
        }
    }

    public synchronized void applyNetVideoInfo(final TVKNetVideoInfo netVideoInfo) {
        // A vid already set by resetWithVideoInfo is kept. netVideoInfo must not be null, since
        // getSt is called on it either way.
        if (TextUtils.isEmpty(vid)) {
            vid = netVideoInfo.getVid();
        }

        // sourceType.
        final int st = netVideoInfo.getSt();
        // st 8 gives 1. st 2 gives 2 with a positive pay channel and 0 with channel 0. Anything
        // else, including st 2 with a negative channel, stays 9.
        sourceType = 9;
        if (8 == st) {
            sourceType = 1;
        } else {
            final int payChannel = netVideoInfo.getPayCh();
            if (0 < payChannel && 2 == st) {
                sourceType = 2;
            } else if (0 == payChannel && 2 == st) {
                sourceType = 0;
            }
        }

        // defnId.
        final TVKNetVideoInfo.DefnInfo defInfo = netVideoInfo.getCurDefinition();
        // Without a current definition, the previous defnId is kept.
        if (null != defInfo) {
            defnId = defInfo.getDefnId();
        }

        // mediaVideoState.
        mediaVideoState = netVideoInfo.getMediaVideoState();
    }

    public synchronized void resetWithVideoInfo(final KTPlayerVideoInfo playerVideoInfo,
                                                final long playStartTime,
                                                final long playEndTime) {
        // This must come before the clearing below: leaving the current state may send an ad end
        // report and copy pageId into lastPageId, both from the previous video's values.
        stateMachine.reset();

        reportType = -1;
        playType = 2;
        vid = "";
        cid = "";

        this.playStartTime = 0L;
        this.playEndTime = 0L;
        pageId = "";
        sourceType = 9;
        mediaVideoState = 0;
        defnId = 0;

        videoFlag = "1";
        adFlag = "1";

        startPosition = 0L;
        pausePosition = 0L;
        stopPosition = 0L;
        completePosition = 0L;

        mainPosition = 0L;
        preAdPosition = 0L;
        midAdPosition = 0L;
        postAdPosition = 0L;

        mainDuration = 0L;
        preAdDuration = 0L;
        midAdStartPosition = 0L;
        postAdStartPosition = 0L;

        mainEndPosition = 0L;
        preAdEndPosition = 0L;
        midAdEndPosition = 0L;
        postAdEndPosition = 0L;

        // With null info, vid and cid stay empty and playType stays 2.
        if (null != playerVideoInfo) {
            vid = playerVideoInfo.getVid();
            cid = playerVideoInfo.getCid();
            playType = playerVideoInfo.getPlayType();

            // This overrides the given play type with 8, which toStateCode passes through
            // unchanged.
            if ("1".equalsIgnoreCase(playerVideoInfo.getOtherParams("rotate_flag"))) {
                playType = 8;
            }
        }

        this.playStartTime = playStartTime;
        this.playEndTime = playEndTime;
    }

}
