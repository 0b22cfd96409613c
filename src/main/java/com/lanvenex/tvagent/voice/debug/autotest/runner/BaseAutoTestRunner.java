/*
 * Drives an automated voice test over a SampleSet one SampleItem at a time, while subclasses
 * supply how recognition starts and stops. Each sample resolves its audio on the IO pool, then on
 * the main thread may open a scene video before recognition starts. onAsrResult and
 * onExecuteResult fill in the sample and schedule timeoutTask, which writes a result row, reports
 * the sample and advances until finishSampleSet or stop resets all state. The running flag is
 * shared by main-thread and IO tasks and is rechecked after each thread hop, so a stopped run does
 * not resume.
 */
package com.lanvenex.tvagent.voice.debug.autotest.runner;

import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.lanvenex.aiagent.base.io.FileUtils2;
import com.lanvenex.aiagent.base.log.Logger2;
import com.lanvenex.aiagent.base.thread.ThreadPools;
import com.lanvenex.aiagent.base.time.TimeUtils;
import com.lanvenex.aiagent.base.utils.DebugConfig;
import com.lanvenex.aiagent.base.utils.HandlerUtils;
import com.lanvenex.aiagent.base.utils.ThreadUtils;
import com.lanvenex.tvagent.app.VoiceAgentMode;
import com.lanvenex.tvagent.protocol.helper.VideoOpenHelper;
import com.lanvenex.tvagent.service.IVoiceAgentServiceProxy;
import com.lanvenex.tvagent.service.VoiceAgentService;
import com.lanvenex.tvagent.service.VoiceInterfaceService;
import com.lanvenex.tvagent.service.VoiceServiceCallback;
import com.lanvenex.tvagent.voice.VoiceRecognizerFacade;
import com.lanvenex.tvagent.voice.debug.DebugFiles;
import com.lanvenex.tvagent.voice.debug.autotest.SampleAudioResolver;
import com.lanvenex.tvagent.voice.debug.autotest.TextFileWriter;
import com.lanvenex.tvagent.voice.debug.autotest.model.SampleItem;
import com.lanvenex.tvagent.voice.debug.autotest.model.SampleSet;
import com.lanvenex.tvagent.voice.keyevent.KeyEventListener;
import com.lanvenex.tvagent.voice.keyevent.KeyEventManager;
import com.lanvenex.tvagent.voice.log.IntentLogger;

import java.io.File;
import java.util.List;

public abstract class BaseAutoTestRunner implements AutoTestRunner {
    private static final String TAG = "BaseAutoTestRunner";
    /**
     * Read once at class load. When false, every public entry point except isRunning returns at
     * once and nothing starts.
     */
    public static final boolean enabled = DebugConfig.isTestBeforeRelease();

    /**
     * After an ASR result, timeoutTask closes the sample after 5000 ms unless an execute result
     * arrives first. For example, ASR at 0 ms and an execute result at 1200 ms move the close to
     * 3700 ms, using AFTER_ERROR_TIMEOUT_MS.
     */
    private static final int AFTER_ASR_TIMEOUT_MS = 5000;
    private static final int AFTER_ERROR_TIMEOUT_MS = 2500;

    private static int maxFileCount = 1;

    protected AutoTestCallback callback;
    protected SampleSet sampleSet;
    protected int sampleIndex = 0;

    protected SampleItem currentSample; // current sample to test

    private ResultWriter writer;
    /**
     * Volatile because IO-pool tasks and delayed main-thread tasks read it as well as the caller's
     * thread.
     */
    private volatile boolean running = false;

    /**
     * Holds the sample whose ASR result arrived and which still awaits its execute result. An
     * execute result arriving before the ASR result, or a second one for the same sample, does not
     * match and is ignored.
     */
    private SampleItem pendingSample;

    /**
     * Closes the current sample: it queues the sample's row, reports it and moves on. The sample
     * is handed to notifySampleFinished before currentSample is cleared.
     */
    private final Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            if (writer != null) {
                writer.writeSample(currentSample);
            }
            notifySampleFinished(currentSample);
            currentSample = null;
            startNextSample();
        }
    };

    /**
     * Pressing BACK during a run stops it through the path that leaves recognition alone. The
     * listener returns false in every case.
     */
    private final KeyEventListener keyListener = new KeyEventListener() {
        @Override
        public boolean onKeyEvent(int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                stopInternal(true);
            }
            return false;
        }
    };

    @Override
    public void startTest(SampleSet sampleSet, AutoTestCallback callback) {
        if (!isEnabled()) {
            return;
        }
        Logger2.debug(TAG, "start");
        if (running) {
            Logger2.warn(TAG, "Skip! Because previous test is running");
            return;
        }
        this.sampleSet = sampleSet;
        this.callback = callback;
        // A null or empty set is rejected before running is set, so no sample starts and no
        // callback fires.
        if (sampleSet == null || sampleSet.list == null || sampleSet.list.isEmpty()) {
            Logger2.error(TAG, "parseSampleSet result error!");
            return;
        }
        String resultFilePath = buildResultPath(sampleSet.descFile);
        this.writer = new ResultWriter(resultFilePath);

        sampleIndex = 0;
        currentSample = this.sampleSet.list.get(sampleIndex);
        running = true;
        KeyEventManager.getInstance().addListenerAt(keyListener, true);
        notifySampleSetStart(this.sampleSet);
        startCurrentSample();
    }

    /**
     * Cancels any scheduled timeoutTask, so a stopped run cannot advance, and prunes old result
     * files on the IO pool. The callback is cleared separately by releaseCallback.
     */
    private void resetState() {
        sampleSet = null;
        sampleIndex = 0;
        currentSample = null;
        writer = null;
        running = false;
        HandlerUtils.cancel(timeoutTask);
        clearOldResults();
    }

    private void startCurrentSample() {
        Logger2.debug(TAG, "startCurrentSampleTest");
        SampleItem sample = currentSample;
        if (sample == null) {
            return;
        }
        sample.time = createTimestamp();
        Logger2.debug(TAG, "mCurrentSample=" + sample);
        notifySampleStart(sample);
        // Audio path resolution runs off the main thread. saveSampleResult then returns to the
        // main thread to start recognition.
        ThreadPools.executeOnIoPool(() -> saveSampleResult(sample));
    }


    /**
     * Called from timeoutTask. With 3 samples and sampleIndex 1 it moves to index 2; at index 2 it
     * finishes the set and reports the result file.
     */
    private void startNextSample() {
        Logger2.debug(TAG, "startNextSampleTest");
        if (!running) {
            return;
        }
        if (sampleSet == null || sampleSet.list == null || sampleSet.list.isEmpty()) {
            resetState();
            releaseCallback();
            return;
        }
        if (sampleIndex < sampleSet.list.size() - 1) {
            sampleIndex++;
            currentSample = sampleSet.list.get(sampleIndex);
            if (running) {
                Logger2.debug(TAG, "next sample start");
                startCurrentSample();
            }
        } else {
            Logger2.debug(TAG, "all sample finish");
            finishSampleSet(sampleSet);
        }
    }

    private void stopInternal(boolean keyEvent) {
        if (!isEnabled()) {
            return;
        }
        if (!isRunning()) {
            return;
        }
        Logger2.debug(TAG, "stop");
        if (!keyEvent) {
            stopRecognizing();
            cancelRecognizing();
        }
        // Notified before resetState because the arguments are taken now, while sampleSet and
        // sampleIndex still hold the stopped position.
        notifySampleSetStopped(sampleSet, sampleIndex);
        resetState();
        releaseCallback();
    }

    @Override
    public void stop() {
        stopInternal(false);
    }


    protected abstract void startRecognizing();

    protected abstract void stopRecognizing();

    /**
     * Picks the cancel path by VoiceAgentMode.getDefaultMode(). The agent service proxy gets a
     * synthetic BACK press (down, then up), the interface service gets onCancelVoice, or the call
     * goes to the recognizer facade. Other modes and null proxies do nothing.
     */
    protected void cancelRecognizing() {
        Logger2.debug(TAG, "doCancelRecognizing");
        if (VoiceAgentMode.getDefaultMode() == 0) {
            IVoiceAgentServiceProxy proxy = VoiceAgentService.getProxy();
            if (proxy != null) {
                KeyEvent keyEventDown = new KeyEvent(SystemClock.uptimeMillis(),
                        SystemClock.uptimeMillis(), KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0);
                proxy.onKeyEvent(keyEventDown);

                KeyEvent keyEventUp = new KeyEvent(SystemClock.uptimeMillis(),
                        SystemClock.uptimeMillis(), KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0);
                proxy.onKeyEvent(keyEventUp);
            }
        } else if (VoiceAgentMode.getDefaultMode() == 1) {
            VoiceServiceCallback client = VoiceInterfaceService.getProxy();
            if (client != null) {
                client.onCancelVoice();
            }
        } else if (VoiceAgentMode.getDefaultMode() == 3) {
            VoiceRecognizerFacade facade = VoiceRecognizerFacade.getInstances().getRef();
            if (facade != null) {
                facade.startVoice();
            }
        }
    }

    private String createTimestamp() {
        return TimeUtils.formatNow();
    }


    private void clearOldResults() {
        ThreadPools.executeOnIoPool(() -> {
            FileUtils2.deleteOlderThan(new File(DebugFiles.getDailyAutoTestPath()), maxFileCount);
        });
    }


    @Override
    public SampleItem getCurrentSample() {
        if (!isEnabled()) {
            return null;
        }
        if (!isRunning()) {
            return null;
        }
        return currentSample;
    }

    /**
     * Takes the part of the name before the last dot and adds -far_result or -near_result plus the
     * writer's extension. "far" is matched anywhere in the path, including directory names. For
     * example, "sets/far_tv.txt" gives "sets/far_tv-far_result" plus the extension. The name must
     * contain a dot, otherwise substring(0, -1) throws.
     */
    private static String buildResultPath(String defDescFileName) {
        int lastDotIndex = defDescFileName.lastIndexOf(".");
        if (defDescFileName.contains("far")) {
            return defDescFileName.substring(0, lastDotIndex) + "-far_result" + TextFileWriter.getFileExtension();
        } else {
            return defDescFileName.substring(0, lastDotIndex) + "-near_result" + TextFileWriter.getFileExtension();
        }
    }

    public static boolean isEnabled() {
        return enabled;
    }


    /**
     * A scenePage that is neither empty nor "None" opens that video and waits 3000 ms before
     * recognition starts. running is rechecked because the run may have been stopped meanwhile.
     */
    private void executeSampleAction(SampleItem sample) {
        String pageId = sample.scenePage;
        if (!TextUtils.isEmpty(pageId) && !TextUtils.equals(pageId, "None")) {
            VideoOpenHelper.openVideo(pageId);
            ThreadUtils.runOnMainThreadDelayed(() -> {
                if (running) {
                    startRecognizing();
                }
            }, 3000);
        } else {
            startRecognizing();
        }
    }

    /**
     * Runs on the IO pool. sampleSet is read once into a local because resetState can clear it
     * from another thread; a null set means the run already ended.
     */
    private void saveSampleResult(SampleItem sample) {
        SampleSet set = sampleSet;
        if (set == null) {
            return;
        }
        SampleAudioResolver.resolveAudioPath(sample, set.parentPath);
        // The running check drops the action if the run was stopped while the audio path was being
        // resolved.
        ThreadUtils.runOnMainThread(() -> {
            if (running) {
                executeSampleAction(sample);
            }
        });
    }

    /**
     * 通过回调给业务层
     */
    private void notifySampleFinished(SampleItem sample) {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSampleFinished(sample);
                }
            }
        });
    }

    /**
     * Each notify method posts to the main thread and reads callback only when the task runs, so a
     * callback already cleared by releaseCallback is skipped.
     */
    private void notifySampleStart(SampleItem sample) {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSampleStart(sample);
                }
            }
        });
    }

    private void notifySampleSetStopped(SampleSet sampleSet, int sampleIndex) {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSampleSetStopped(sampleSet, sampleIndex);
                }
            }
        });
    }

    private void notifyResultSaved(SampleSet sampleSet, String filePath) {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onResultSaved(sampleSet, filePath);
                }
            }
        });
    }

    private void notifySampleSetStart(SampleSet sampleSet) {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSampleSetStart(sampleSet);
                }
            }
        });
    }

    /**
     * Removes the BACK listener at once. The callback is cleared later, in a main-thread task
     * posted after the notify tasks that came just before, and only if startTest has not installed
     * a different callback since.
     */
    private void releaseCallback() {
        KeyEventManager.getInstance().removeListener(keyListener);
        AutoTestCallback original = callback;
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (original == callback) {
                    callback = null;
                }
            }
        });
    }

    /**
     * Reports the result path before resetState drops the writer. The last row may still be queued
     * on the IO pool at this point.
     */
    private void finishSampleSet(SampleSet sampleSet) {
        notifyResultSaved(sampleSet, writer.getFilePath());
        resetState();
        releaseCallback();
    }

    /**
     * Stops recognition, stores voiceId and text on the current sample, and marks it as awaiting
     * its execute result. It then schedules timeoutTask for 5000 ms, which closes the sample if no
     * execute result comes.
     */
    @Override
    public void onAsrResult(String voiceId, String text) {
        if (!isEnabled()) {
            return;
        }
        if (!isRunning()) {
            return;
        }
        Logger2.debug(TAG, "onCurrentSampleAsrResult voiceId: " + voiceId + " text: " + text);
        stopRecognizing();
        if (currentSample != null) {
            Logger2.debug(TAG, "onCurrentSampleAsrResult sample: " + currentSample);
            currentSample.voiceId = voiceId;
            currentSample.result = text;
        }
        pendingSample = currentSample;
        HandlerUtils.postDelayedTask(timeoutTask, AFTER_ASR_TIMEOUT_MS);
    }

    @Override
    public void onExecuteResult(final int exeResult, String exeResultMsg, String itService, String itOperation) {
        if (!isEnabled()) {
            return;
        }
        if (!isRunning()) {
            return;
        }
        Logger2.debug(TAG, "onCurrentSampleExecuteResult exeResult: " + exeResult + " exeResultMsg " + exeResultMsg + " itService: " + itService + " itOperation: " + itOperation);
        // Only the first execute result after this sample's ASR result is recorded. It replaces
        // the 5000 ms wait with a 2500 ms one, so the sample closes sooner.
        if (currentSample != null && pendingSample == currentSample) {
            Logger2.debug(TAG, "onCurrentSampleExecuteResult sample: " + currentSample);
            pendingSample = null;
            currentSample.exeResult = IntentLogger.describeResult(exeResult);
            currentSample.exeResultMsg = exeResultMsg;
            currentSample.itService = itService;
            currentSample.itOperation = itOperation;
            HandlerUtils.cancel(timeoutTask);
            HandlerUtils.postDelayedTask(timeoutTask, AFTER_ERROR_TIMEOUT_MS);
        }
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * Writes one row per finished sample to this run's file, with a header row before the first.
     * rowCount is touched only inside those IO-pool tasks.
     */
    protected static class ResultWriter extends TextFileWriter {

        /**
         * The column order must match the appendLine arguments below. "text" holds sample.text and
         * "result" holds the recognized text set by onAsrResult.
         */
        private final static String[] headers = new String[]{"name", "time",
                "voiceId", "text", "result",
                "exeResult", "exeResultMsg",
                "rightService", "itService",
                "rightOperation", "itOperation"};

        @SuppressWarnings("FieldCanBeLocal")
        private int rowCount;

        public ResultWriter(String filePath) {
            super(filePath);
        }

        public void writeSample(final SampleItem sample) {
            if (sample == null) {
                return;
            }
            ThreadPools.executeOnIoPool(new Runnable() {
                @Override
                public void run() {
                    if (rowCount == 0) {
                        writeLine(headers);
                    }
                    appendLine(
                            sample.name, sample.time,
                            sample.voiceId, sample.text, sample.result,
                            sample.exeResult, sample.exeResultMsg,
                            sample.rightService, sample.itService,
                            sample.rightOperation, sample.itOperation
                    );
                    rowCount++;
                }
            });
        }
    }


}
