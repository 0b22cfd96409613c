/*
 * Static bridge from recognizer states to the VoicePanel singleton, running the delayed hide on
 * the main looper.
 */
package com.tencent.qqliveaudiobox.voice.voicepanel;

import android.os.Handler;
import android.os.Looper;

import com.lanvenex.aiagent.core.RecognizerStates;
import com.tencent.qqliveaudiobox.voice.voicesdk.VoiceSdkContext;

public class VoicePanelHelper {

    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    private static Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hideRecognizing();
        }
    };


    public static void hideRecognizing() {
        VoicePanel.getInstance().hideRecognizing();
    }

    public static void dismissPanel() {
        VoicePanel.getInstance().dismiss();
        // Also drops any queued delayed hide so it cannot run after the panel is gone.
        mainHandler.removeCallbacks(hideRunnable);
    }

    public static void showTip(String tip) {
    }


    /**
     * RECOGNIZING, RECORDING and EXECUTING cancel every queued hide and show the panel. FREE
     * schedules hideRecognizing 2000 ms later, so a new active state within two seconds keeps the
     * panel up.
     */
    public static void onStateChanged(int currentState) {
        switch (RecognizerStates.getStateName(currentState)) {
            case "FREE":
                mainHandler.postDelayed(hideRunnable, 2000);
                break;
            case "RECOGNIZING":
            case "RECORDING":
            case "EXECUTING":
                mainHandler.removeCallbacks(hideRunnable);
                VoicePanel.getInstance().showRecognizing(null);
                break;
        }
    }

    public static void showRecognizing(String text) {
        // Unlike onStateChanged, this entry point checks voice availability first.
        if (!VoiceSdkContext.getInstance().isVoiceAvailable()) {
            return;
        }
        VoicePanel.getInstance().showRecognizing(text);
    }
}
