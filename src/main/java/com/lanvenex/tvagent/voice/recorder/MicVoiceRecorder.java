package com.lanvenex.tvagent.voice.recorder;

import com.lanvenex.aiagent.core.RecognizerConfig;

/**
 * Records from the microphone source that the recognizer config names.
 */
public class MicVoiceRecorder extends VoiceRecorder {
    public MicVoiceRecorder(RecognizerConfig config) {
        super(config.getAudioSource());
    }
}
