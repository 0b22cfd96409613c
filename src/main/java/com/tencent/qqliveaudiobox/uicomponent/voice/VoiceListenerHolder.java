/*
 * Process-wide static slot for one VoiceCommandListener; getListener returns null until a listener
 * is set, and each set replaces the previous one.
 */
package com.tencent.qqliveaudiobox.uicomponent.voice;

public class VoiceListenerHolder {
    private static VoiceCommandListener listener;

    public static VoiceCommandListener getListener() {
        return listener;
    }

    public static void setListener(VoiceCommandListener listener) {
        VoiceListenerHolder.listener = listener;
    }
}
