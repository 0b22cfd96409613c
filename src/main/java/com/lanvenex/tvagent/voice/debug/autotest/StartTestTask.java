/*
 * Deferred main-thread action that starts one loaded sample set on the starter's manager with the
 * starter's callback.
 */
package com.lanvenex.tvagent.voice.debug.autotest;

import com.lanvenex.tvagent.voice.debug.autotest.model.SampleSet;

class StartTestTask implements Runnable {

    final TestStarter starter;
    final SampleSet sampleSet;

    StartTestTask(TestStarter starter, SampleSet sampleSet) {
        this.starter = starter;
        this.sampleSet = sampleSet;
    }

    @Override
    public void run() {
        starter.manager.startTest(sampleSet, starter.callback);
    }
}
