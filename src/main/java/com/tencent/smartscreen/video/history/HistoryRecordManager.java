/*
 * Listens on the player event bus and saves watch progress as history while a video plays. An open
 * or resume event attaches the player, looks up or creates its history entry, and posts recordTask
 * on the work handler. recordTask then saves and reposts itself every recordIntervalMs. Pause,
 * stop, completion or error saves once more and ends recording. Events for play type 1 are
 * ignored. register loads the interval before subscribing, so the interval is set before any event
 * can start recording.
 */
package com.tencent.smartscreen.video.history;

import android.text.TextUtils;

import com.tencent.ktsdk.ktplayerkit.api.player.IKTMediaPlayer;
import com.tencent.ktsdk.ktplayerkit.api.player.data.KTPlayerVideoInfo;
import com.tencent.ktsdk.ktplayerkit.apiinner.player.eventbus.KTPlayerEventBus;
import com.tencent.ktsdk.ktplayerkit.apiinner.player.eventbus.PlayerEventObserver;
import com.tencent.qqlivetv.base.log.KTLog;
import com.tencent.qqlivetv.base.utils.HandlerUtils;
import com.tencent.smartscreen.video.api.KTHistoryInfo;
import com.tencent.smartscreen.video.api.VideoServiceLocator;
import com.tencent.smartscreen.video.config.item.HistoryRecordConfig;

/**
 * 记录播放历史记录
 */
public class HistoryRecordManager implements PlayerEventObserver {

    /**
     * Defaults to 15 s. A positive config value in seconds replaces it, so 30 becomes 30000 ms.
     * The value is read only in register.
     */
    private long recordIntervalMs;

    private IKTMediaPlayer player;
    /**
     * Set by startRecord and cleared by stopRecord, both under the instance lock. periodicRecord
     * checks it under the same lock, so a queued tick that runs after a stop does nothing.
     */
    private boolean recording;

    private KTHistoryInfo historyInfo;

    /**
     * Holds the vid joined with the last saved position in ms: vid "v1" at 30000 ms gives
     * "v130000". A save is skipped when the new pair produces the same string.
     */
    private String lastCompareCond;

    public static HistoryRecordManager getInstance() {
        return SingletonHolder.instance;
    }

    private static class SingletonHolder {
        private static final HistoryRecordManager instance = new HistoryRecordManager();
    }

    private HistoryRecordManager() {
    }

    public void register() {
        loadRecordInterval();
        KTPlayerEventBus.getInstance().register(this);

    }

    @Override 
    public void onEvent(IKTMediaPlayer player, String event, Object... objects) {
        KTPlayerVideoInfo videoInfo = player.getPlayerVideoInfo();
        // Play type 1, logged as online live, is rejected before the event is examined, so such
        // playback neither starts nor stops recording.
        if(videoInfo != null && videoInfo.getPlayType() == 1) {
            KTLog.i("HistoryRecordManager", "play type is online live, so it don't to save history");
            return;
        }
        
        if (TextUtils.equals(event, "CALL_OPEN_PLAYER")
                || TextUtils.equals(event, "CALL_RESUME_PLAYER")) {
            startRecord(player);

        } else if (TextUtils.equals(event, "CALL_PAUSE_PLAYER")
                || TextUtils.equals(event, "CALL_STOP_PLAYER")
                || TextUtils.equals(event, "ON_COMPLETION")
                || TextUtils.equals(event, "ON_ERROR")) {
            stopRecord();
        }
    }

    private void loadRecordInterval() {
        // The interval is reset to the default on every call, so a config that is missing or not
        // positive falls back to 15 s.
        recordIntervalMs = 15 * 1000L;

        HistoryRecordConfig recordConfig = HistoryRecordConfig.getData();
        if (recordConfig != null) {
            if (recordConfig.recordInterval > 0) {
                recordIntervalMs = recordConfig.recordInterval * 1000L;
            }
        }
    }

    private synchronized void startRecord(IKTMediaPlayer player) {
        if (player == null) {
            KTLog.e("HistoryRecordManager", "startRecordHistory fail, IKTMediaPlayer is null");
            return;
        }

        // A second open or resume while recording is ignored, so the attached player and history
        // entry stay the same until a stop event.
        if (recording) {
            KTLog.i("HistoryRecordManager", "already start record");
            return;
        }

        recording = true;
        attachPlayer(player);
        // Any pending task is removed before posting, which keeps at most one recordTask queued.
        HandlerUtils.getWorkHandler().removeCallbacks(recordTask);
        HandlerUtils.getWorkHandler().postDelayed(recordTask, recordIntervalMs);
    }

    private void attachPlayer(IKTMediaPlayer player) {
        this.player = player;

        final KTPlayerVideoInfo videoInfo = player.getPlayerVideoInfo();
        if (videoInfo != null) {
            // Looking up the stored entry here lets each periodic save update that existing entry
            // instead of starting a new one.
            this.historyInfo = findOrCreateHistory(videoInfo.getCid(), videoInfo.getVid());
        }
    }

    private synchronized void stopRecord() {
        if (player == null) {
            return;
        }

        final KTPlayerVideoInfo videoInfo = player.getPlayerVideoInfo();

        if (!recording) {
            return;
        }

        recording = false;
        // Without video info there is no vid to save, so recording just ends and the player is
        // detached.
        if (videoInfo == null) {
            HandlerUtils.getWorkHandler().removeCallbacks(recordTask);
            detachPlayer();
            return;
        }
        final String cid = videoInfo.getCid();
        final String vid = videoInfo.getVid();
        // Position and duration are read now, while the player is still attached. Only the save
        // itself is deferred to the work thread.
        final long position = player.getCurrentPosition();
        final long duration = player.getDuration();
        // The save passes a null history, so addHistory looks the entry up again; the attached
        // historyInfo is cleared by detachPlayer right after.
        HandlerUtils.postToWork(() -> saveHistoryAsync(cid, vid, position, duration));

        HandlerUtils.getWorkHandler().removeCallbacks(recordTask);
        detachPlayer();
    }

    private void detachPlayer() {
        this.player = null;
        this.historyInfo = null;
    }

    private void saveHistoryAsync(String cid, String vid, long position, long duration) {
        addHistory(null, cid, vid, position, duration);
    }

    private void addHistory(KTHistoryInfo history, String cid, String vid, long position, long duration) {
        if (TextUtils.isEmpty(vid)) {
            KTLog.e("HistoryRecordManager", "addHistory fail: video id is null");
            return;
        }

        if (position <= 0) {
            KTLog.e("HistoryRecordManager", "addHistory fail: position is 0");
            return;
        }

        if (history == null) {
            history = findOrCreateHistory(cid, vid);
        }

        // A save needs a positive duration either from the player or already stored on the history
        // entry.
        if (duration <= 0 && history.videoDuration <= 0) {
            KTLog.e("HistoryRecordManager", "addHistory fail: duration is 0");
            return;
        }

        if (isSamePosition(vid, position)) {
            KTLog.i("HistoryRecordManager", "addHistory ignore: same position");
            return;
        }

        lastCompareCond = vid + position;

        // Values arrive in ms and are stored in seconds: 95500 ms becomes 95. A non-positive
        // duration keeps the stored value. historyTime is the current epoch time in seconds, cast
        // to int.
        history.historyPosition = position / 1000;
        history.videoDuration = duration > 0 ? duration / 1000 : history.videoDuration;
        history.historyTime = (int) (System.currentTimeMillis() / 1000);

        KTLog.i("HistoryRecordManager", "addHistory position=" + history.historyPosition +
                ", duration=" + history.videoDuration + ", viewTime=" + history.historyTime);

        // operate is set to 2 only when no user is logged in; otherwise it keeps whatever value
        // the entry already had.
        if (!VideoServiceLocator.getAccountService().isLoggedIn()) {
            history.operate = 2;
        }

        // The save goes through the service locator, so it reaches whatever HistoryService is
        // registered there.
        VideoServiceLocator.getHistoryService().addHistory(history);
    }

    private KTHistoryInfo findOrCreateHistory(String cid, String vid) {
        KTHistoryInfo historyInfo = null;

        // cid takes precedence: when cid is non-empty, the vid lookup is not tried even if
        // findHistory returns null.
        if (!TextUtils.isEmpty(cid)) {
            historyInfo = VideoServiceLocator.getHistoryService().findHistory(cid);
        } else if (!TextUtils.isEmpty(vid)) {
            historyInfo = VideoServiceLocator.getHistoryService().getHistory(vid);
        }

        if (historyInfo == null) {
            historyInfo = new KTHistoryInfo();
            historyInfo.coverId = cid;
            historyInfo.videoId = vid;
        }
        return historyInfo;
    }

    private boolean isSamePosition(String vid, long position) {
        final String compareCond = vid + position;

        KTLog.i("HistoryRecordManager", "isSamePosition compareCond=" + compareCond +
                ", last=" + lastCompareCond);

        return TextUtils.equals(lastCompareCond, compareCond);
    }

    /**
     * After each save the task reposts itself, so ticks continue every recordIntervalMs until
     * stopRecord clears recording and removes the queued task.
     */
    private synchronized void periodicRecord() {
        if (!recording) {
            return;
        }

        saveCurrentHistory();

        HandlerUtils.getWorkHandler().postDelayed(recordTask, recordIntervalMs);
    }

    private void saveCurrentHistory() {
        // player is not null-checked here. This method is reached only from periodicRecord while
        // recording is true, and under the lock the player stays attached for that whole time.
        final KTPlayerVideoInfo videoInfo = player.getPlayerVideoInfo();
        if (videoInfo == null) {
            return;
        }

        final String cid = videoInfo.getCid();
        final String vid = videoInfo.getVid();

        addHistory(this.historyInfo, cid, vid, player.getCurrentPosition(), player.getDuration());
    }

    /**
     * The lambda defers to periodicRecord, so the instance lock is taken again on every run of the
     * task.
     */
    private final Runnable recordTask = () -> periodicRecord();
}
