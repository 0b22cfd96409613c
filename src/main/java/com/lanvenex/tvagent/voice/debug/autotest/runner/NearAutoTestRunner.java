/*
 * Runs samples by simulating a held voice key. startRecognizing sends only the press and
 * stopRecognizing sends the matching release, each along the path chosen by
 * VoiceAgentMode.getDefaultMode(). The recognizing flag pairs them, so a repeated start or stop
 * does nothing.
 */
package com.lanvenex.tvagent.voice.debug.autotest.runner;

import android.os.SystemClock;
import android.view.KeyEvent;

import com.lanvenex.aiagent.base.log.Logger2;
import com.lanvenex.tvagent.app.VoiceAgentMode;
import com.lanvenex.tvagent.service.IVoiceAgentServiceProxy;
import com.lanvenex.tvagent.service.VoiceAgentService;
import com.lanvenex.tvagent.service.VoiceInterfaceService;
import com.lanvenex.tvagent.service.VoiceServiceCallback;
import com.lanvenex.tvagent.voice.VoiceRecognizerFacade;

/**
 * 近场自动化测试
 */
public class NearAutoTestRunner extends BaseAutoTestRunner {
    private static final String TAG = "NearAutoTestRunner";

    /**
     * Set only when a press was delivered, that is, when the chosen proxy or facade was non-null.
     */
    private volatile boolean recognizing;

    @Override
    protected void cancelRecognizing() {
        // When stop() runs, stopRecognizing has just cleared the flag, so this returns without the
        // base cancel. Only a cancel while the key is still held reaches it.
        if (!recognizing) {
            return;
        }
        super.cancelRecognizing();
        recognizing = false;
    }

    @Override
    protected void startRecognizing() {
        Logger2.debug(TAG, "doStartRecognizing, current sample: " + currentSample);
        if (recognizing) {
            return;
        }
        // Set before the branches, so it takes effect even when no proxy is available.
        VoiceAgentMode.setTemporaryMode(8);

        // Each branch is the press half of a pair whose release is in stopRecognizing: F5 down to
        // the agent service, onVoiceKeyDown, or facade.startVoice.
        if (VoiceAgentMode.getDefaultMode() == 0) {
            IVoiceAgentServiceProxy proxy = VoiceAgentService.getProxy();
            if (proxy != null) {
                KeyEvent keyEventDown = new KeyEvent(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_F5, 0);
                proxy.onKeyEvent(keyEventDown);
                recognizing = true;
            }
        } else if (VoiceAgentMode.getDefaultMode() == 1) {
            VoiceServiceCallback client = VoiceInterfaceService.getProxy();
            if (client != null) {
                client.onVoiceKeyDown();
                recognizing = true;
            }
        } else if (VoiceAgentMode.getDefaultMode() == 3) {
            VoiceRecognizerFacade facade = VoiceRecognizerFacade.getInstances().getRef();
            if (facade != null) {
                facade.startVoice();
                recognizing = true;
            }
        }
    }

    @Override
    protected void stopRecognizing() {
        Logger2.debug(TAG, "doStopRecognizing, current sample: " + currentSample);
        if (!recognizing) {
            return;
        }
        if (VoiceAgentMode.getDefaultMode() == 0) {
            IVoiceAgentServiceProxy proxy = VoiceAgentService.getProxy();
            if (proxy != null) {
                KeyEvent keyEventUp = new KeyEvent(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), KeyEvent.ACTION_UP, KeyEvent.KEYCODE_F5, 0);
                proxy.onKeyEvent(keyEventUp);
            }
        } else if (VoiceAgentMode.getDefaultMode() == 1) {
            VoiceServiceCallback client = VoiceInterfaceService.getProxy();
            if (client != null) {
                client.onVoiceKeyUp();
            }
        } else if (VoiceAgentMode.getDefaultMode() == 3) {
            VoiceRecognizerFacade facade = VoiceRecognizerFacade.getInstances().getRef();
            if (facade != null) {
                facade.stopVoice();
            }
        }
        // Cleared even when the proxy was null, so the release is not retried.
        recognizing = false;
    }

}
