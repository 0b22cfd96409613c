/*
 * Scan listener that starts each reported sample set on its manager one second later, by posting a
 * StartTestTask to the main thread. Completion of the scan triggers nothing.
 */
package com.lanvenex.tvagent.voice.debug.autotest;

import com.lanvenex.aiagent.base.utils.ThreadUtils;
import com.lanvenex.tvagent.voice.debug.autotest.model.SampleSet;
import com.lanvenex.tvagent.voice.debug.autotest.runner.AutoTestRunner;

class TestStarter implements SampleSetScanner.ScanListener {

    final AutoTestManager manager;
    final AutoTestRunner.AutoTestCallback callback;

    TestStarter(AutoTestManager manager, AutoTestRunner.AutoTestCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onScanned(SampleSet sampleSet) {
        ThreadUtils.runOnMainThreadDelayed(new StartTestTask(this, sampleSet), 1000);
    }

    @Override
    public void onComplete() {

    }
}
