/*
 * Turns player lifecycle callbacks into start, stop, pause and resume calls on a danmaku instance,
 * asking the player host for play state and position. Seeking spans two callbacks: the seek start
 * records the position and pauses, and the seek completion uses that record to move the danmaku
 * data. A speed change reloads settings only when the ratio really differs.
 */
package com.tencent.ktsdk.ktplayerkit.danmaku.playersource;

import com.tencent.ktsdk.ktplayerkit.danmaku.DanmakuImpl;
import com.tencent.ktsdk.ktplayerkit.danmaku.setting.DanmakuSettingManager;
import com.tencent.ktsdk.ktplayerkit.utils.KTPlayerLog;

public final class DanmakuSourceController implements DanmakuPlaybackListener {
    private DanmakuImpl danmaku;
    private PlayerHost source;
    /**
     * Position recorded at seek start, or null when no seek is pending.
     */
    private Long seekPosition;

    /**
     * Last reported speed ratio; it starts at 0, so the first non-zero report always counts as a
     * change.
     */
    private float playSpeed;

    public DanmakuSourceController(DanmakuImpl danmaku, PlayerHost source) {
        this.danmaku = danmaku;
        this.source = source;
    }

    @Override
    public final void onOpenPlayer() {
        danmaku.stop();
    }

    @Override
    public final void onStop() {
        danmaku.stop();
    }

    @Override
    public final void onCompletion() {
        danmaku.stop();
    }

    @Override
    public final void onStart() {
        danmaku.start();
        danmaku.resume();
    }

    @Override
    public final void onPause() {
        danmaku.pause();
    }

    @Override
    public final void onBufferingStart() {
        danmaku.pause();
    }

    @Override
    public final void onBufferingEnd() {
        // Resume only when the host reports real playback, so a buffering end during a pause
        // leaves danmaku paused.
        if (source.isPlaying()) {
            danmaku.resume();
        }
    }

    @Override
    public final void onSeekStart() {
        seekPosition = source.getPosition();
        danmaku.pause();
    }

    @Override
    public final void onSeekComplete() {
        Long getSP = seekPosition;

        if (!source.isPlaying()) {
            // 只有在真的播放中的时候，才应该进行seek处理。
            return;
        }

        // With a recorded start, e.g. 30000 before and 90000 now, the data is seeked from 30000 to
        // 90000 and the engine resumed directly; the record is cleared first so it is used once.
        if (getSP != null) {
            seekPosition = null;
            long beforePosition = getSP;
            long nowPosition = source.getPosition();

            DanmakuImpl danmakuImpl = danmaku;
            KTPlayerLog.info("KTPlayer-DM[KTDanmaku]", "resumeBySeek() called with: beforePosition = [" + beforePosition + "], nowPosition = [" + nowPosition + "]");
            danmakuImpl.danmakuData.seek(beforePosition, nowPosition, true);
            danmakuImpl.engine.resume();


        } else {
            danmaku.resume();
        }
    }

    @Override
    public final void onError() {
        danmaku.stop();
    }

    @Override
    public final void onRelease() {
        danmaku.stop();
    }

    @Override
    public final void onPlaySpeedChanged(float speedRatio) {
        if (playSpeed == speedRatio) {
            return;
        }
        // Stored even when settings are disabled, so a later report of the same ratio will not
        // reload.
        playSpeed = speedRatio;
        if (DanmakuSettingManager.getInstance().enabled) {
            danmaku.reloadDanmakuSetting();
        }
    }

}
