/*
 * Contract for a runner that plays a sample set through voice recognition one sample at a time.
 * startTest begins a run, onAsrResult and onExecuteResult feed the current sample's recognizer and
 * execution outcomes, stop ends it early, and AutoTestCallback reports progress.
 */
package com.lanvenex.tvagent.voice.debug.autotest.runner;

import com.lanvenex.tvagent.voice.debug.autotest.model.SampleItem;
import com.lanvenex.tvagent.voice.debug.autotest.model.SampleSet;

public interface AutoTestRunner {

    void startTest(SampleSet sampleSet, AutoTestCallback callback);

    SampleItem getCurrentSample();

    void onAsrResult(String voiceId, String text);

    void stop();

    void onExecuteResult(final int exeResult, String exeResultMsg, String itService, String itOperation);

    boolean isRunning();

    /**
     * BaseAutoTestRunner delivers these on the main thread. onSampleSetStopped is sent only when a
     * run is stopped early.
     */
    interface AutoTestCallback {

        void onSampleStart(SampleItem sample);

        void onSampleSetStopped(SampleSet sampleSet, int sampleIndex);

        void onResultSaved(SampleSet sampleSet, String filePath);

        void onSampleFinished(SampleItem sampleItem);

        void onSampleSetStart(SampleSet sampleSet);
    }
}
