/*
 * Process-wide entry point for automatic voice tests that forwards each runner call to whichever
 * runner the last successful startTest created. startTest picks a near-field runner for set type 0
 * and a far-field runner for type 1. ASR text, execution results, stop and status queries go to
 * that runner, and they are ignored while no runner exists. runSampleSets loads a set from one
 * folder on the IO pool and, through TestStarter, starts it on the main thread a second later.
 */
package com.lanvenex.tvagent.voice.debug.autotest;

import com.lanvenex.tvagent.voice.debug.autotest.model.SampleItem;
import com.lanvenex.tvagent.voice.debug.autotest.model.SampleSet;
import com.lanvenex.tvagent.voice.debug.autotest.runner.AutoTestRunner;
import com.lanvenex.tvagent.voice.debug.autotest.runner.BaseAutoTestRunner;
import com.lanvenex.tvagent.voice.debug.autotest.runner.FarAutoTestRunner;
import com.lanvenex.tvagent.voice.debug.autotest.runner.NearAutoTestRunner;

public class AutoTestManager implements AutoTestRunner {
    /**
     * Declared volatile so the double-checked lock in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile AutoTestManager sInstance;

    /**
     * 获取单例
     *
     * @return the instance
     */
    public static AutoTestManager getInstance() {
        if (sInstance == null) {
            synchronized (AutoTestManager.class) {
                if (sInstance == null) {
                    sInstance = new AutoTestManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Stays null until the first startTest with type 0 or 1. A later start replaces it without
     * stopping the old runner here.
     */
    private AutoTestRunner runner;

    @Override
    public void onAsrResult(String voiceId, String text) {
        if (runner != null) {
            runner.onAsrResult(voiceId, text);
        }
    }

    @Override
    public boolean isRunning() {
        return runner != null && runner.isRunning();
    }

    @Override
    public void stop() {
        if (runner != null) {
            runner.stop();
        }
    }

    @Override
    public void startTest(SampleSet sampleSet, AutoTestCallback callback) {
        // Any other type leaves the current runner in place and never invokes the callback.
        if (sampleSet.type == 0) {
            runner = new NearAutoTestRunner();
            runner.startTest(sampleSet, callback);
        } else if (sampleSet.type == 1) {
            runner = new FarAutoTestRunner();
            runner.startTest(sampleSet, callback);
        }
    }

    @Override
    public SampleItem getCurrentSample() {
        return runner != null ? runner.getCurrentSample() : null;
    }

    @Override
    public void onExecuteResult(int exeResult, String exeResultMsg, String itService, String itOperation) {
        if (runner != null) {
            runner.onExecuteResult(exeResult, exeResultMsg, itService, itOperation);
        }
    }

    /**
     * 解析sampleSet_desc文件，并执行语料集测试
     *
     * @param batchPath the batch path
     * @param callback  the callback
     */
    public void runSampleSets(String batchPath, AutoTestCallback callback) {
        // When testing is disabled, nothing is scanned and the callback never fires.
        if (!BaseAutoTestRunner.isEnabled()) {
            return;
        }

        SampleSetScanner scanner = new SampleSetScanner();
        scanner.scanOne(batchPath, new TestStarter(this, callback));
    }
}
