/*
 * Tracks one voice interaction at a time in a static current session and reports it once when it
 * ends. startSession first flushes any unfinished session through onTimeout, then creates a
 * VoiceSessionLogger and starts a block detector. The setters and mark methods write into
 * currentSession and do nothing when no session is open. startStep and recordStep share
 * currentStep to time each data package. cancelSpeech, finishCommand, a failed recordResult and
 * onTimeout all end in finishSession, which clears currentSession and posts the report to a
 * background pool. A successful recordResult keeps the session open and arms a 30-second timer
 * that finishSession cancels. Relative durations use elapsedRealtime measured from segmentStart; a
 * few fields hold wall-clock times.
 */
package com.lanvenex.tvagent.voice.log;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.lanvenex.aiagent.base.log.Logger2;
import com.lanvenex.aiagent.base.thread.ThreadPools;
import com.lanvenex.aiagent.base.time.TimeUtils;
import com.lanvenex.aiagent.base.utils.AppContextHolder;
import com.lanvenex.aiagent.base.utils.DebugConfig;
import com.lanvenex.aiagent.base.utils.HandlerUtils;
import com.lanvenex.tvagent.blockdetect.BlockDetector;
import com.lanvenex.tvagent.blockdetect.BlockDetectorFactory;
import com.lanvenex.tvagent.config.AgentConfig;
import com.lanvenex.tvagent.stat.StatProperties;
import com.lanvenex.tvagent.stat.StatUtil;
import com.lanvenex.tvagent.vendor.VendorConfig;
import com.lanvenex.tvagent.voice.debug.DebugInfoController;
import com.lanvenex.tvagent.voice.recognizer.PlatformPolicy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class VoiceSessionLogger2 {
    // 30秒超时时间
    private static final long VOICE_EXECUTE_TIMEOUT = 30 * 1000L;

    private static final boolean DEBUG = DebugConfig.debugEnabled;

    /**
     * 当前会话
     */
    private volatile static VoiceSessionLogger currentSession;

    /**
     * 当前语音包
     */
    private volatile static VoiceSessionLogger.VoicePackageLog currentStep;

    /**
     * 上次会话
     */
    private volatile static VoiceSessionLogger lastSession;

    /**
     * 会话超时任务
     */
    private static final Runnable timeoutTask = VoiceSessionLogger2::onTimeout;

    public static void startSession(String page, long time) {
        // Flushes any session still open: with no result yet it is recorded as success with code 3
        // and finished; if no session is open, this returns at once.
        onTimeout();

        long now = System.currentTimeMillis();
        VoiceSessionLogger session = new VoiceSessionLogger();
        session.appId = AgentConfig.getVoiceAppId();
        session.timestamp = now;
        session.segmentStart = nowMillis();
        session.app = page;
        // time must be on the uptimeMillis base; a trigger 1000 ms ago gives endDelay 1000.
        session.endDelay = SystemClock.uptimeMillis() - time;
        // The listener adds low-frame-rate periods into session.lifetime until endSpeech or
        // finishSession stops the detector.
        session.blockDetector = BlockDetectorFactory.create(new SessionBlockListener(session), 20).start();
        if (lastSession != null) {
            // lastSession still points to the previous session here, because it is reassigned only
            // two lines later.
            session.pvCid = lastSession.clientId;
        }
        currentSession = session;
        lastSession = session;
        DebugInfoController.getInstance(AppContextHolder.getAppContext())
                .showDebugInfo("\n[" + TimeUtils.getFormattedTime() + "] 开始语音");
    }

    /**
     * blockStartTime 0 means no low-fps period is open, so an end without a start is ignored.
     */
    private static class SessionBlockListener implements BlockDetector.BlockDetectListener {

        private long blockStartTime;
        private VoiceSessionLogger session;

        SessionBlockListener(VoiceSessionLogger session) {
            this.session = session;
        }

        @Override
        public void onLowFpsStart() {
            blockStartTime = nowMillis();
        }

        @Override
        public void onLowFpsEnd() {
            if (blockStartTime > 0) {
                if (session != null) {
                    // A period starting at 5000 and ending at 5300 adds 300 ms.
                    session.lifetime += nowMillis() - blockStartTime;
                }
                blockStartTime = 0;
            }
        }
    }

    public static void setVoiceId(String voiceId) {
        VoiceSessionLogger session = currentSession;
        if (session == null) {
            return;
        }
        // The SDK name is captured together with the voice id.
        session.sdkVersion = PlatformPolicy.getVoiceSdk();
        session.clientId = voiceId;
    }

    public static void setSceneName(String scene) {
        VoiceSessionLogger session = currentSession;
        if (session == null) {
            return;
        }
        // The scene name is stored in mediaCodecFormat, and reporters read the whole session
        // object.
        session.mediaCodecFormat = scene;
    }

    public static void setSceneId(long sceneId) {
        VoiceSessionLogger session = currentSession;
        if (session == null) {
            return;
        }
        session.nlutUpdateTime = sceneId;
    }

    public static void setNlpText(String text) {
        VoiceSessionLogger session = currentSession;
        if (session == null) {
            return;
        }
        session.nlpResult = text;
    }

    public static void setVendor(String vendor) {
        VoiceSessionLogger session = currentSession;
        if (session == null) {
            return;
        }
        session.recognizeResult = vendor;
    }

    public static void setStatus(int status) {
        VoiceSessionLogger session = currentSession;
        if (session == null) {
            return;
        }
        session.recordOnBackground = status;
    }

    public static void setResultSource(int source) {
        VoiceSessionLogger session = currentSession;
        if (session == null) {
            return;
        }
        session.ttsFlag = source;
    }

    public static void setInputMode(int mode) {
        VoiceSessionLogger session = currentSession;
        if (session == null) {
            return;
        }
        session.controlMode = mode;
    }

    public static void setSpeakingFlag(boolean flag) {
        VoiceSessionLogger session = currentSession;
        if (session == null) {
            return;
        }
        // Stored as an int, 1 for true and 0 for false.
        session.vadStatus = flag ? 1 : 0;
    }

    public static void setErrorType(int errorType) {
        VoiceSessionLogger session = currentSession;
        if (session == null) {
            return;
        }
        session.recognizeMode = errorType;
    }

    public static void setSessionTag(String tag) {
        VoiceSessionLogger session = currentSession;
        if (session == null) {
            return;
        }
        session.page = tag;
    }

    public static void markVadStart() {
        VoiceSessionLogger session = currentSession;
        if (session == null) {
            return;
        }
        // Offset of speech start from the session start, e.g. segmentStart 10000 and VAD at 10400
        // give 400. First-token, VAD-end and ASR-done times subtract it, so they count from speech
        // start.
        session.voiceDataTime = nowMillis() - session.segmentStart;
        logDebug(session, "VAD Start，与开始语音间隔：" + session.voiceDataTime + "ms");
    }

    public static void markVadEnd() {
        VoiceSessionLogger session = currentSession;
        if (session == null) {
            return;
        }
        // Continuing the example, VAD end at 12400 gives 12400 - 10000 - 400 = 2000 ms.
        long vadDuration = nowMillis() - session.segmentStart - session.voiceDataTime;
        logDebug(session, "VAD End，VAD语音时长：" + vadDuration + "ms");
    }

    public static void markAsrInputEnd() {
        VoiceSessionLogger session = currentSession;
        if (session == null) {
            return;
        }
        session.asrStartTime = wallClockMillis();
    }

    public static void markAsrDone() {
        VoiceSessionLogger session = currentSession;
        if (session == null) {
            return;
        }
        // Only the first completion keeps its wall-clock time; repeated calls keep the earlier
        // value.
        if (session.asrEndTime == 0) {
            session.asrEndTime = System.currentTimeMillis();
        }
        long duration = nowMillis() - session.segmentStart - session.voiceDataTime;
        logDebug(session, "ASR完成，ASR耗时：" + duration + "ms");
    }

    public static void recordAsrText(String text) {
        VoiceSessionLogger session = currentSession;
        if (session == null) {
            return;
        }
        // 第一次回调文本
        long now = nowMillis();
        // Set once, on the first text that is not blank; whitespace-only partials don't count.
        // recordStep uses the same rule, so whichever sees text first sets it.
        if (session.firstTokenTime == 0
                && !TextUtils.isEmpty(text)
                && !TextUtils.isEmpty(text.trim())) {
            session.firstTokenTime = now - session.segmentStart - session.voiceDataTime;
            logDebug(session, "ASR首字，首字耗时：" + session.firstTokenTime + "ms");
        }
        // Overwritten with each partial, so the final text is the last one seen.
        session.text = text;
        logDebug(session, "ASR文本：" + text);
    }

    public static void markNlpDone() {
        VoiceSessionLogger session = currentSession;
        if (session == null) {
            return;
        }
        session.nlpEndTime = wallClockMillis();
        // Both times are wall clock. If markAsrDone never ran, asrEndTime is 0 and the logged
        // value is the raw current time.
        logDebug(session, "NLP完成，NLP耗时：" + (session.nlpEndTime - session.asrEndTime) + "ms");
    }

    public static void markFirstAction() {
        VoiceSessionLogger session = currentSession;
        if (session == null) {
            return;
        }
        // 第一次下发数据
        if (session.startDelay == 0L) {
            session.startDelay = nowMillis() - session.segmentStart;
        }
    }

    public static void startStep(int byteSize) {
        VoiceSessionLogger session = currentSession;
        if (session == null) {
            return;
        }
        VoiceSessionLogger.VoicePackageLog log = new VoiceSessionLogger.VoicePackageLog();
        log.startTime = nowMillis();
        log.size = byteSize;
        // Sequence equals the number of packages already recorded, so it starts at 0.
        log.sequence = getStepCount();
        long last = getLastStepTime();
        if (last <= 0) {
            last = session.segmentStart;
        }
        // First package at segmentStart + 300 gives interval 300; a second at + 500 gives 200,
        // measured from the first package's start.
        log.interval = log.startTime - last;
        currentStep = log;
    }

    public static void recordStep(String text, boolean finalData) {
        VoiceSessionLogger session = currentSession;
        VoiceSessionLogger.VoicePackageLog log = currentStep;
        // Cleared before the null check, so each started step is recorded at most once; a
        // recordStep without a prior startStep returns.
        currentStep = null;
        if (session == null || log == null) {
            return;
        }
        long now = nowMillis();
        log.endTime = now;
        log.duration = now - log.startTime;
        log.text = text;
        log.endFlag = finalData ? 1 : 0;
        if (session.packages == null) {
            session.packages = new ArrayList<>();
        }
        session.size = session.size + log.size;
        session.packages.add(log);
        if (session.firstTokenTime == 0
                && !TextUtils.isEmpty(text)
                && !TextUtils.isEmpty(text.trim())) {
            session.firstTokenTime = now - session.segmentStart - session.voiceDataTime;
        }
        // The final package's duration goes to executeEndTime. Non-final durations are summed, and
        // appStartTime is that sum divided by all packages in the list. For example, 100 and 200
        // ms give 150. The list already holds this package, so the divisor is never zero.
        if (finalData) {
            session.executeEndTime = log.duration;
        } else {
            session.pendingTime += log.duration;
            session.appStartTime = session.pendingTime / session.packages.size();
        }
        log.logPackage();
    }

    public static void cancelSpeech() {
        VoiceSessionLogger session = currentSession;
        if (session == null) {
            return;
        }
        // sessionBegin takes the cancel time. logDebug still works after finishSession because it
        // uses the local reference.
        session.canceled = 1;
        session.sessionBegin = nowMillis();
        finishSession();
        logDebug(session, "取消语音");
    }

    public static void endSpeech() {
        VoiceSessionLogger session = currentSession;
        if (session == null) {
            return;
        }
        // Stopping here freezes lifetime; the session stays open until a result arrives.
        BlockDetector fps = session.blockDetector;
        if (fps != null) {
            fps.stop();
        }
        session.segmentEnd = nowMillis();
        // Length of the speech segment, e.g. start 10000 and end 12000 give 2000.
        session.promptStartTime = session.segmentEnd - session.segmentStart;
        logDebug(session, "结束语音");
    }

    public static void finishCommand(int code, String msg, String serviceVer, String serviceOper) {
        VoiceSessionLogger session = currentSession;
        if (session == null) {
            return;
        }
        session.executeResult = code;
        session.executeMessage = msg;
        session.intentServiceVersion = serviceVer;
        session.intentOperation = serviceOper;
        // The session is finished before the error report, so later calls already see no session.
        finishSession();
        if (code < 0) {
            StatUtil.reportVoiceError(AppContextHolder.getAppContext(), 4,
                    "VoiceExecute", 2, code,
                    msg + " [" + serviceVer + ":" + serviceOper + "]");
        }
        logDebug(session, "语音命令执行完成：" + msg + " [" + serviceVer + ":" + serviceOper + "]");
    }

    public static void recordResult(boolean ok, int errCode, String errMsg) {
        VoiceSessionLogger session = currentSession;
        if (session == null) {
            return;
        }
        // Ensures segmentEnd and promptStartTime are set before duration is derived from them.
        if (session.segmentEnd == 0) {
            endSpeech();
        }
        // Marks the result time; onTimeout reads sessionBegin == 0 as "no result yet".
        session.sessionBegin = nowMillis();
        session.duration = session.sessionBegin - session.segmentStart;
        session.success = ok ? 1 : 0;
        session.errorCode = errCode;
        session.errorMessage = errMsg;
        // A failure finishes at once; a success waits for finishCommand or the 30-second timeout.
        if (!ok) {
            finishSession();
            StatUtil.reportVoiceError(AppContextHolder.getAppContext(), 4,
                    "VoiceResult", 1, errCode, errMsg);
        } else {
            HandlerUtils.postDelayedTask(timeoutTask, VOICE_EXECUTE_TIMEOUT);
        }
        if (ok) {
            logDebug(session, "语音成功");
        } else {
            logDebug(session, "语音错误：" + errMsg);
        }
    }

    /**
     * Runs from the timer and from startSession. The recordResult call posts a new timer, but the
     * finishSession below cancels it.
     */
    public static void onTimeout() {
        VoiceSessionLogger session = currentSession;
        if (session == null) {
            return;
        }
        if (session.sessionBegin == 0) {
            recordResult(true, 3, "voice not finish");
        }
        IntentLogger.logPendingResult(session.clientId, 0, "not execute");
        finishSession();
    }

    private static void logDebug(VoiceSessionLogger session, String text) {
        Context context = AppContextHolder.getAppContext();
        if (!DebugInfoController.getInstance(context).isDebugInfoEnabled()) {
            return;
        }
        // Milliseconds since the session start, zero-padded to four digits: 75 prints "[0075] "
        // and 12345 prints in full.
        String prefix = String.format(Locale.US, "[%04d] ",
                nowMillis() - session.segmentStart);
        DebugInfoController.getInstance(context).showDebugInfo(prefix + text);
    }

    private static long nowMillis() {
        // Counts from boot including sleep and ignores wall-clock changes, so differences between
        // two readings stay valid.
        return SystemClock.elapsedRealtime();
    }

    private static long wallClockMillis() {
        return System.currentTimeMillis();
    }

    private static void finishSession() {
        // The cancel runs even when no session is open, so a stale timer never fires after a
        // finish.
        HandlerUtils.cancel(timeoutTask);
        VoiceSessionLogger session = currentSession;
        // Cleared before logging and reporting, so setters arriving later are no-ops and a second
        // finish only cancels the timer.
        currentSession = null;
        if (session == null) {
            return;
        }
        session.logSession();
        BlockDetector fps = session.blockDetector;
        if (fps != null) {
            fps.stop();
        } else {
            Logger2.error("VoiceSessionLogger", "fpsMonitor should not be null!");
        }
        reportSession(session);
        if (VendorConfig.isFeatureEnabled()) {
            Log.i("TXTV_ASR", String.format(
                    "tag:TXTV_ASR|cost:%s|code:%s|service:%s|operation:%s|action:%s|text:%s|vid:%s|ts:%s",
                    Math.max(session.duration - session.promptStartTime, 0L),
                    session.success == 1 ? session.executeResult : session.errorCode,
                    "",
                    "",
                    "",
                    session.text,
                    session.clientId,
                    wallClockMillis()));
        }
    }

    /**
     * Uses lastSession, so it still works after the session finished. The field map is built when
     * the task runs, not when this is called.
     */
    public static void reportEvent(final String eventId) {
        VoiceSessionLogger session = lastSession;
        if (session == null) {
            return;
        }
        ThreadPools.executeOnDefaultPool(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> params = StatProperties.objectToMap(session);
                StatUtil.reportDTEvent("ott_voice_tech", eventId, params);
            }
        });
    }

    /**
     * Reporting runs on the default pool, off the caller's thread.
     */
    private static void reportSession(final VoiceSessionLogger session) {
        if (session == null) {
            return;
        }
        ThreadPools.executeOnDefaultPool(new Runnable() {
            @Override
            public void run() {
                StatUtil.reportDTEvent("ott_voice_tech", "ott_voice_session",
                        StatProperties.objectToMap(session));
            }
        });
    }

    private static int getStepCount() {
        VoiceSessionLogger session = currentSession;
        if (session == null || session.packages == null) {
            return 0;
        }
        return session.packages.size();
    }

    /**
     * Returns the start time of the last recorded package, or 0 if there is none; startStep then
     * falls back to segmentStart.
     */
    private static long getLastStepTime() {
        VoiceSessionLogger session = currentSession;
        if (session == null || session.packages == null) {
            return 0;
        }
        List<VoiceSessionLogger.VoicePackageLog> list = session.packages;
        VoiceSessionLogger.VoicePackageLog last = list.size() > 0
                ? list.get(list.size() - 1) : null;
        return last != null ? last.startTime : 0;
    }
}
