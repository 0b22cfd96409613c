/*
 * Process-wide static slot for the one VoiceSessionController that pages report to; reads return
 * null until setSessionController runs, and each set replaces the last.
 */
package com.tencent.qqliveaudiobox.uicomponent.voice;

public class VoiceSessionHolder {
    private static VoiceSessionController sessionController;

    public static VoiceSessionController getSessionController() {
        return sessionController;
    }

    public static void setSessionController(VoiceSessionController sessionController) {
        VoiceSessionHolder.sessionController = sessionController;
    }
}
