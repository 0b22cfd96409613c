/*
 * Fetches bullet comments for the playing video in timed steps and feeds them to a
 * DanmakuController. start first registers a key for the video, and the reply lands in
 * onRegisterKeyResponse, which stores the LoadResult and runs the first step at once. Each step
 * (requestStep) asks the loader for comments at a play position. onCommentResponse then either
 * dispatches them and schedules the next step from the server interval scaled by play speed, or
 * backs off after a failure. pause, resume, seek and stop cancel or reschedule the single
 * StepRunnable on the handler bound to the constructing thread's Looper.
 */
package com.tencent.ktsdk.ktplayerkit.danmaku.data;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.tencent.ktsdk.ktplayerkit.api.danmaku.depands.IKTDanmakuDataLoader;
import com.tencent.ktsdk.ktplayerkit.danmaku.DanmakuLoaders;
import com.tencent.ktsdk.ktplayerkit.danmaku.controller.DanmakuController;
import com.tencent.ktsdk.ktplayerkit.danmaku.model.DanmakuRenderer;
import com.tencent.ktsdk.ktplayerkit.danmaku.node.DanmakuLayoutNode;
import com.tencent.ktsdk.ktplayerkit.danmaku.playersource.PlayerHost;
import com.tencent.ktsdk.ktplayerkit.danmaku.setting.DanmakuConfig;
import com.tencent.ktsdk.ktplayerkit.danmaku.setting.DanmakuSettingManager;
import com.tencent.ktsdk.ktplayerkit.utils.KTPlayerLog;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 *
 * 弹幕请求和控制类
 *
 */
public final class DanmakuDataManager {
    private static String logTag = "DanmakuDataManager";
    // 提前请求弹幕的时间
    private static final long PRELOAD_TIME_MS = 13 * 1000;
    // 最小请求间隔
    private static final long NEXT_REQUEST_MIN_INTERVAL = 15 * 1000;

    /**
     * 5 s: the first failure backoff in short-interval mode, tripled to 15 s otherwise.
     */
    private static final long NEXT_REQUEST_MIN_INTERVAL_2 = NEXT_REQUEST_MIN_INTERVAL / 3;

    private static final long NEXT_REQUEST_MAX_INTERVAL = 4 * 60 * 1000;

    /**
     * 2 minutes: the backoff cap in short-interval mode, doubled to 4 minutes otherwise.
     */
    private static final long NEXT_REQUEST_MAX_INTERVAL_2 = NEXT_REQUEST_MAX_INTERVAL / 2;

    /**
     * Read without a null check by currentTime, registration and every response, so it must be set
     * before start, resume or any reply; positions, vid and play speed all come from it.
     */
    public PlayerHost playerSource;

    private DanmakuController controller;
    private DanmakuConfig settings;
    /**
     * Callers remove it before posting it again, so only one step waits on the handler at a time.
     */
    private Runnable stepRunnable = new StepRunnable(this);
    private Handler handler;
    /**
     * Current failure backoff in ms; 0 means the last reply succeeded or nothing has failed, and
     * seek treats any nonzero value as a reason to clear the window and request at once.
     */
    private long retryDelay;
    // 上一次请求的播放位置
    private long lastRequestPosition;
    // 下一次请求间隔
    private long requestIntervalMs;
    // 服务端返回的开始时间
    private long startTimeMs = 1;
    /**
     * Echoed from the last reply into the next request; cleared together with startTimeMs on a
     * failed reply or reset.
     */
    private String sessionKey = "";

    /**
     * Marks the next comment request as the first for this video; set by reset, set again by
     * resetRequest within a second of a first load, and cleared by any successful reply.
     */
    private boolean isFirst;

    // 初始化 handler
    public DanmakuDataManager() {
        // reset(true) leaves the manager stopped, which start() requires before it will register.
        handler = new Handler(Looper.myLooper());
        reset(true);
    }

    private long currentTime() {
        return playerSource.getPosition();
    }

    /**
     * Set once seek has scheduled or run a step; stop and reset clear it, which lets the next
     * unforced seek through while running.
     */
    private boolean resumed;
    public boolean paused;
    public boolean stopped;
    /**
     * elapsedRealtime of the last successful first load, otherwise 0; resetRequest uses it as a
     * one-second window.
     */
    private long lastLoadTime;
    /**
     * Chooses the 5 s floor, 5 s backoff start and 2 minute cap instead of 15 s, 15 s and 4
     * minutes.
     */
    private boolean useShortInterval = false;

    /**
     * Does nothing while a register call is outstanding. For the same video with a successful
     * resource it only marks the manager paused, so a later resume or seek restarts stepping;
     * otherwise it resyncs the controller, resets and asks for a new key.
     */
    private void tryRegisterKey() {
        if (!registering) {
            if (currentResource != null && isSameVideo() == true) {
                if (!stopped && currentResource.isSuccess()) {
                    handler.removeCallbacks(stepRunnable);
                    paused = true;
                }
            } else {
                if (controller != null) {
                    long position = currentTime();
                    controller.seekTo(position);
                }
                // Passing the current flag keeps stopped as it is; start() has just cleared it.
                reset(stopped);
                isFirst = true;

                if (registering == false) {
                    PlayerHost.VideoInfo2 videoInfo2 = playerSource.getVideoInfo();
                    // Without video info there is nothing to register, so the manager stays
                    // stopped until the next start.
                    if (videoInfo2 == null) {
                        stopped = true;
                    } else {
                        // Set before the async call so another start cannot send a parallel
                        // request; onRegisterKeyResponse clears it only for a reply matching the
                        // playing vid.
                        registering = true;
                        IKTDanmakuDataLoader.RegisterKeyReqPara para = new IKTDanmakuDataLoader.RegisterKeyReqPara();
                        para.vid = videoInfo2.getVid();
                        para.cid = videoInfo2.getCid();
                        para.pid = videoInfo2.getCidIfVod();
                        para.videoType = videoInfo2.getPlayType();
                        para.columnId = "";

                        KTPlayerLog.c("KTPlayer-DM[DMLog]", "[DM][NET][loadRegisterKey][request]; isFirst=" + isFirst + " vid:"
                                + para.vid + " cid:" + para.cid + " video_type:" + para.videoType);
                        // The callback keeps vid and pid so the reply can be matched to the
                        // playing video and its resource looked up by pid, or by vid when pid is
                        // empty.
                        DanmakuLoaders.getDataLoader().loadRegisterKey(para, new RegisterKeyCallback(this, para.vid, para.pid));
                    }
                }
            }
        }
    }

    // 是否请求中
    private boolean requesting;

    /**
     * Applies the global config at once; requestStep reads strokeMode and trackCount from
     * settings, so a config must be applied this way or through applySettings before stepping.
     */
    public final void setController(DanmakuController controller) {
        this.controller = controller;
        applySettings(DanmakuSettingManager.getInstance().getConfig());
    }

    /**
     * Clears the schedule and the request window but keeps currentResource, so the next start on
     * the same video only marks it paused and a following resume or seek resumes stepping without
     * registering again.
     */
    public final void stop() {
        KTPlayerLog.c("KTPlayer-DM[DMLog]", "[DM] stop request step");
        stopped = true;
        requesting = false;
        resumed = false;
        requestIntervalMs = 0;
        lastRequestPosition = -1;
        retryDelay = 0;
        handler.removeCallbacks(stepRunnable);
    }

    /**
     * Only cancels the pending step; requestStep also returns early while paused, and
     * onCommentResponse schedules nothing.
     */
    public final void pause() {
        if ((!paused) && (!stopped)) {
            handler.removeCallbacks(stepRunnable);
            paused = true;
        }
    }

    /**
     * beforePosition -1 selects the resume branch of seek, which checks the current position
     * against the last request window instead of measuring a jump.
     */
    public final void resume() {
        seek(-1, currentTime(), false);
    }

    /**
     * Forgets the request window, bumps requestSeq so any reply still in flight is dropped, and
     * releases the controller's comments.
     */
    public final void resetRequest() {
        lastRequestPosition = -1;
        requesting = false;
        requestSeq++;

        if (controller != null) {
            controller.release();
        }
        // Example: a first load at elapsedRealtime 50 000 and a reset at 50 400 gives 400 < 1000,
        // so the next request is again marked first; otherwise lastLoadTime is cleared and isFirst
        // stays as it is.
        if (Math.abs(lastLoadTime - SystemClock.elapsedRealtime()) >= 1000) {
            lastLoadTime = 0;
        } else {
            isFirst = true;
        }
    }

    /**
     * Returns to the pre-registration state: drops the resource, server session data and backoff,
     * and cancels the step; lastRequestPosition, requestIntervalMs and requestSeq are left
     * untouched.
     */
    public final void reset(boolean shouldStop) {
        requesting = false;
        resumed = false;
        isFirst = true;
        currentResource = null;
        stopped = shouldStop;
        paused = false;
        registering = false;
        lastLoadTime = 0;
        retryDelay = 0;
        startTimeMs = 1;
        sessionKey = "";
        useShortInterval = false;
        handler.removeCallbacks(stepRunnable);
    }

    public final void start() {
        if (stopped) {
            stopped = false;
            tryRegisterKey();
        }
    }

    /**
     * beforePosition is the position before the jump, or -1 for a resume; force skips the gate
     * below. Without a resource it starts registration instead, and with an unsuccessful one it
     * does nothing.
     */
    public final void seek(long beforePosition, long pausedPosition, boolean force) {
        if (currentResource == null) {
            start();
            return;
        } else if (currentResource.isSuccess() == false) {
            return;
        }

        // Goes on only when forced, paused, or running but not yet resumed.
        if (!(force || paused || ((!stopped) && (!resumed)))) {
            return;
        }

        if (!stopped && controller != null) {
            controller.seekTo(pausedPosition);
        }

        resumed = true;
        paused = false;
        handler.removeCallbacks(stepRunnable);

        // Time left until the end of the last request window; e.g. last request at 60 000,
        // interval 15 000 and position 70 000 give 5 000.
        long delayMillis = lastRequestPosition + requestIntervalMs - pausedPosition;

        KTPlayerLog.c("KTPlayer-DM[DMLog]", "[DM] resume beforePosition:" + beforePosition + ", currentPosition:"
                + pausedPosition + ", mLastRequestPosition:" + lastRequestPosition + ", delay:" + delayMillis);
        // 无退避时间
        if (retryDelay == 0) {
            if (beforePosition != -1) {
                // A jump forward past the window end, or back by more than 5 s, invalidates the
                // fetched range; e.g. window 60 000 to 75 000, jumping from 70 000 back to 66 000
                // just waits 9 000 ms, while back to 64 000 refetches now.
                if (((pausedPosition > beforePosition) && (pausedPosition > lastRequestPosition + requestIntervalMs))
                        || (pausedPosition < beforePosition - 5 * 1000)) {
                    resetRequest();
                } else {
                    handler.postDelayed(stepRunnable, delayMillis);
                    return;
                }
            } else if (delayMillis <= 0 || pausedPosition <= lastRequestPosition - 13 * 1000) {
                KTPlayerLog.c("KTPlayer-DM[DMLog]", "[DM] clear delay out time currentPosition:" + pausedPosition
                        + ", mLastRequestPosition:" + lastRequestPosition + ", delay:" + delayMillis);
                // The window is cleared when the position is behind it (delay still positive) or
                // more than 8 s overdue; a slightly overdue window is requested now without
                // clearing it.
                if ((delayMillis > 0) || (delayMillis < -8 * 1000)) {
                    // 拉取的时间段不对，清空以前数据重新拉
                    resetRequest();
                }
            } else {
                // 延迟到下次请求时间再拉数据
                handler.postDelayed(stepRunnable, delayMillis);
                return;
            }
        } else {
            // A pending backoff is abandoned: the window is cleared and the request goes out now.
            resetRequest();
        }
        requestStep(pausedPosition);
    }

    /**
     * Compares the registered vid, stored as title, with the host's current vid; TextUtils.equals
     * treats two nulls as equal.
     */
    private boolean isSameVideo() {
        return currentResource != null
                && TextUtils.equals(currentResource.title, playerSource.getVideoInfo().getVid());
    }

    // 拉取下一段弹幕数据，单位毫秒
    private void requestStep(final long currentPosition) {
        if (stopped || (paused == true)) {
            return;
        }
        long position = currentPosition;
        // Within the last second of the window the request is moved to just past its end, e.g.
        // position 74 500 with window end 75 000 requests 75 001.
        if (lastRequestPosition != -1) {
            // 距离下次请求时间还有1秒以上，延迟请求
            if (lastRequestPosition + requestIntervalMs > position + 1000) {
                // Example: last request 60 000, interval 15 000, position 70 000: 75 000 > 71 000,
                // so the step is reposted 5 000 ms later.
                long delayMillis = lastRequestPosition + requestIntervalMs - position;
                KTPlayerLog.c("KTPlayer-DM[DMLog]", "[DM] request step not in time, delay " + delayMillis);
                handler.removeCallbacks(stepRunnable);
                handler.postDelayed(stepRunnable, delayMillis);
                return;
            } else if (position < lastRequestPosition + requestIntervalMs) {
                // 当前位置仍在上次请求的区间内，从区间结束处接着请求
                position = lastRequestPosition + requestIntervalMs + 1;
            }
        }

        // Only one comment request is outstanding; onCommentResponse, resetRequest, stop and reset
        // clear this flag.
        if (requesting) {
            KTPlayerLog.c("KTPlayer-DM[DMLog]", "[DM] request step running");
            return;
        }

        boolean sameVideo = isSameVideo();
        // A missing or unsuccessful resource, a stop or a vid change ends stepping with nothing
        // rescheduled; a later start or seek must restart it.
        if (currentResource == null || currentResource.isSuccess() == false || stopped || (sameVideo == false)) {
            if (sameVideo == false) {
                KTPlayerLog.c("KTPlayer-DM[DMLog]", "[DM] request step is not same video");
            }
            return;
        }

        final int videoType = playerSource.getVideoInfo().getPlayType();
        // The sequence and requested position go to the loader so the reply can be matched and its
        // dispatch window checked.
        requestSeq += 1;
        final int seq = requestSeq;
        // Recorded now, before any reply, so later steps and seeks measure from this position.
        lastRequestPosition = position;
        IKTDanmakuDataLoader.CommentListReqPara para = new IKTDanmakuDataLoader.CommentListReqPara()
                .setResouceType(currentResource.code).setVid(currentResource.title).setCid(currentResource.url)
                .setPid(currentResource.subtitle).setColumnId(currentResource.imageUrl).setVideoType(videoType)
                .setDmkey(currentResource.message).setFirst(isFirst)
                .setCurrentPosition((int) (position / 1000)).setDmNormalRow(settings.strokeMode)
                .setDmSpacerRow(settings.trackCount).setStartTime(startTimeMs).setSessionKey(sessionKey);
        DanmakuLoaders.getDataLoader().loadCommentList(para,
                new DanmakuCommentLoader(this, currentResource.title, currentResource.subtitle, seq, position, startTimeMs, normalDrawable, highlightDrawable));
        KTPlayerLog.c("KTPlayer-DM[DMLog]", "[DM][NET][loadCommentList][request]; mIsFirst=" + isFirst + ", time:" + position + " vid:" + para.vid
                + " cid:" + para.cid + " video_type:" + para.videoType);
        requesting = true;
    }

    /**
     * Accepts the reply only for the video still playing, storing it even when null and ending
     * registration; a reply for another vid changes neither currentResource nor registering. A
     * null resource with a matching vid resets and stops the manager, whether or not an error came
     * with it.
     */
    public final void onRegisterKeyResponse(LoadResult resouceInfo, String vid2,
                                            IKTDanmakuDataLoader.DanmakuDataLoaderError error) {
        boolean isSameVideo = TextUtils.equals(vid2, playerSource.getVideoInfo().getVid());
        if (isSameVideo == true) {
            currentResource = resouceInfo;
            registering = false;
        } else {
            KTPlayerLog.c("KTPlayer-DM[DMLog]", "[DM] response start is not same video");
        }
        if (null != resouceInfo) {
            if (resouceInfo.isSuccess() && (!stopped) && isSameVideo) {
                KTPlayerLog.c("KTPlayer-DM[DMLog]", "[DM] response start success: opened=true ");
                // Runs the step directly rather than posting it, so the first comment request goes
                // out from this callback.
                stepRunnable.run();
                return;
            } else {
                KTPlayerLog.c("KTPlayer-DM[DMLog]", "[DM] response start success: opened = false ; resouceInfo.getIsOpened() = " + resouceInfo.isSuccess() +
                        "; mStop = " + stopped + "; isSameVideo = " + isSameVideo);
            }
        } else if (null == error) {
            if (isSameVideo) {
                reset(true);
            }
        } else {
            KTPlayerLog.c("KTPlayer-DM[DMLog]", "[DM] response start failed");
            if (isSameVideo) {
                reset(true);
            }
            if (null != callback) {
                return;
            }
        }
    }

    /**
     * Drops replies that arrive after stop or that a newer requestSeq has replaced. For the
     * current video it stores the server start time and session key, then either schedules a
     * backoff retry or dispatches the comments and schedules the next step.
     */
    public final void onCommentResponse(final CommentListResult listResult, final String vid2, final int seq,
                                        final long position) {
        if (stopped || (requestSeq != seq)) {
            return;
        }

        boolean isSameVideo = TextUtils.equals(vid2, playerSource.getVideoInfo().getVid());
        // requesting is cleared only for a reply whose vid matches the playing one.
        if (isSameVideo == true) {
            requesting = false;
        }

        // 不是同一个视频，不需要请求
        if (isSameVideo() == false) {
            return;
        }

        if (listResult != null) {
            startTimeMs = listResult.startTime;
            sessionKey = listResult.sessionKey;
        } else {
            startTimeMs = 1;
            sessionKey = "";
        }

        // 拉取弹幕数据失败，按退避策略延迟重试
        if (listResult == null) {
            // While paused no retry is posted; a later resume or seek runs the step.
            if (!paused) {
                // 短间隔模式5秒，否则15秒
                long defaultInterval = NEXT_REQUEST_MIN_INTERVAL_2;
                if (!useShortInterval) {
                    defaultInterval *= 3;
                }
                // 退避策略
                if (retryDelay == 0) {
                    retryDelay = defaultInterval;
                } else {
                    // 每次失败间隔翻倍
                    retryDelay *= 2;
                }
                // 最大间隔：短间隔模式2分钟，否则4分钟
                long max = NEXT_REQUEST_MAX_INTERVAL_2;
                if (!useShortInterval) {
                    max *= 2;
                }
                // Example without short interval: successive failures wait 15 000, 30 000, 60 000,
                // 120 000 and then 240 000 ms, which stays the cap for every further failure.
                retryDelay = Math.min(Math.max(retryDelay, defaultInterval), max);
                KTPlayerLog.c("KTPlayer-DM[DMLog]", "[DM] retry interval " + retryDelay);
                handler.removeCallbacks(stepRunnable);
                handler.postDelayed(stepRunnable, retryDelay);
            }
            return;
        }

        // Success ends any backoff, so the next failure starts again from the default interval.
        retryDelay = 0;
        if (isFirst) {
            lastLoadTime = SystemClock.elapsedRealtime();
        } else {
            lastLoadTime = 0;
        }
        isFirst = false;
        long currentPosition = currentTime();
        int minLoadTime = (useShortInterval ? 5000 : 15000);
        // This value only bounds the dispatch window: the server interval, or the floor when the
        // server sends 0 or less, including -1.
        long delayTime = (listResult.intervalSeconds > 0 ? listResult.intervalSeconds * 1000 : minLoadTime);
        dispatchDanmaku(listResult, position, currentPosition, delayTime);

        // 服务端返回 -1 表示没有下一次请求
        if (listResult.intervalSeconds == -1 || paused) {
            KTPlayerLog.c("KTPlayer-DM[DMLog]", "[DM] has no next request mIsPause." + paused);
            return;
        }

        // The next step is due when playback reaches the requested position plus the interval;
        // e.g. position 60 000, interval 20 s and current 62 000 give 18 000 ms, raised to the
        // floor if smaller.
        delayTime = listResult.intervalSeconds * 1000 + position - currentPosition;
        if (delayTime < minLoadTime) {
            delayTime = minLoadTime;
        }

        // The handler counts real time while positions advance at play speed, so at 2x the 18 000
        // ms wait becomes 9 000 ms; a non-positive speed counts as 1.
        float speed = playerSource.getPlaySpeed() <= 0 ? 1 : playerSource.getPlaySpeed();
        // 按播放速度换算延迟
        int decoratedDelay = (int) (1.0f * delayTime / speed);
        KTPlayerLog.c("KTPlayer-DM[DMLog]", "[DM] Next request server delayTime = " + listResult.intervalSeconds
                * 1000 + " ; client delay time = " + delayTime + " ; speed = " + speed + " ; postDelay = "
                + decoratedDelay);

        // 请求间隔由服务端决定，不小于 minLoadTime
        handler.removeCallbacks(stepRunnable);
        // The window used by requestStep and seek is the server interval with the same floor, not
        // the speed-scaled delay.
        requestIntervalMs = Math.max(listResult.intervalSeconds * 1000, minLoadTime);
        handler.postDelayed(stepRunnable, decoratedDelay);
    }

    /**
     * Advances the controller clock whenever a controller is set, then hands over the models only
     * if playback is between 13 s before the requested position and the end of its interval; e.g.
     * requested 60 000 with a 15 000 delay accepts 47 000 up to 74 999.
     */
    private void dispatchDanmaku(final CommentListResult result, long oldPosition, long currentPosition, long delayTime) {
        if (controller != null) {
            controller.updateClock(currentPosition);
        }

        if (!(currentPosition >= oldPosition - PRELOAD_TIME_MS && currentPosition < oldPosition + delayTime)) {
            KTPlayerLog.c("KTPlayer-DM[DMLog]", "[DM] step request danmaku item delay over end, delayTime:" + delayTime + ", oldPosition:"
                    + oldPosition + ", currentPosition:" + currentPosition);
            return;
        }

        List<DanmakuRenderer> models = result.models;
        if (controller == null || models == null) {
            return;
        }

        // Each node's left, right and bottom neighbours get refreshStub before the whole list goes
        // to the controller.
        for (DanmakuRenderer model : models) {
            DanmakuLayoutNode layoutNode = model.node;
            if (layoutNode != null) {
                if (layoutNode.leftNode != null) {
                    layoutNode.leftNode.refreshStub();
                }
                if (layoutNode.rightNode != null) {
                    layoutNode.rightNode.refreshStub();
                }
                if (layoutNode.bottomNode != null) {
                    layoutNode.bottomNode.refreshStub();
                }
            }
        }
        KTPlayerLog.c("KTPlayer-DM[DMLog]", "[DM] step request danmaku item size " + models.size()
                + ", currentPosition:" + currentPosition);
        controller.addDanmakus(models);
    }

    /**
     * Null keeps the previous settings. Config fields go to the controller setters as mapped here,
     * play speed is passed only when outlineEnabled is set (otherwise 0), and enableDanmaku
     * follows every apply.
     */
    public final void applySettings(DanmakuConfig config) {
        if (config == null) {
            return;
        }
        settings = config;

        if (controller != null) {
            controller.setTextShadowRadius((float)config.lineSpacing);
            controller.setTextScale((float)settings.horizontalPadding);
            controller.setPlaybackSpeed((settings.outlineEnabled ? playerSource.getPlaySpeed() : 0), settings.speedFactor);
            controller.setOpacity(settings.strokeMode);
            controller.setDanmakuSpeed(settings.transparencyFactor);
            controller.setDanmakuType(settings.maxWidth);

            controller.enableDanmaku();
        }
    }

    public interface Callback2{
    }

    public Callback2 callback;
    /**
     * Last accepted register reply; its code, title, url, subtitle, imageUrl and message fill
     * every comment request.
     */
    private LoadResult currentResource;
    // 如果当前正在注册需要注意不要并发
    private boolean registering;

    // 请求序号，用于丢弃过期的响应
    private int requestSeq;
    /**
     * Handed to each comment loader when it is created, so reassigning them affects only later
     * requests.
     */
    public Drawable normalDrawable;
    public Drawable highlightDrawable;

    /**
     * Holds the manager weakly, so a pending post does not keep it alive; once it is collected the
     * step does nothing.
     */
    static final class StepRunnable implements Runnable {
        WeakReference<DanmakuDataManager> owner;

        StepRunnable(DanmakuDataManager owner) {
            this.owner = new WeakReference<>(owner);
        }

        @Override
        public final void run() {
            DanmakuDataManager me = owner.get();
            if (me != null) {
                // Uses the live play position, not the one the post was scheduled for.
                me.requestStep(me.currentTime());
            }
        }
    }
}
