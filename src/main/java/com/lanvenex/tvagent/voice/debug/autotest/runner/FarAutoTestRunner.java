/*
 * Drives recognition through keyword spotting on VoiceRecognizerManager instead of a key press.
 * Starting a sample restarts KWS, stopping does nothing, and cancel runs the base cancel and then
 * restarts KWS on the main thread.
 */
package com.lanvenex.tvagent.voice.debug.autotest.runner;

import com.lanvenex.aiagent.base.log.Logger2;
import com.lanvenex.aiagent.base.utils.ThreadUtils;
import com.lanvenex.tvagent.vendor.device.DeviceCapabilityChecker;
import com.lanvenex.tvagent.voice.VoiceRecognizerManager;
import com.lanvenex.tvagent.voice.debug.autotest.model.SampleItem;

/**
 * 远场自动化测试
 */
public class FarAutoTestRunner extends BaseAutoTestRunner {
    private static final String TAG = "FarAutoTestRunner";

    @Override
    protected void cancelRecognizing() {
        super.cancelRecognizing();
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                VoiceRecognizerManager.getInstance().stopKws();
                // KWS comes back only while DeviceCapabilityChecker reports the device active.
                if (DeviceCapabilityChecker.isDeviceActive()) {
                    VoiceRecognizerManager.getInstance().startKws();
                }
            }
        });
    }

    @Override
    protected void stopRecognizing() {
    }

    @Override
    protected void startRecognizing() {
        Logger2.debug(TAG, "doStartRecognizing, current sample: " + currentSample);
        SampleItem sample = currentSample;
        // A sample without changeAudio leaves KWS running untouched, while a null sample still
        // restarts it.
        if (sample != null && !sample.changeAudio) {
            return;
        }
        VoiceRecognizerManager.getInstance().stopKws();
        VoiceRecognizerManager.getInstance().startKws();
    }
}
