package com.lanvenex.tvagent.voice.debug;

import com.lanvenex.tvagent.voice.recorder.AudioPlayer;
import com.lanvenex.tvagent.voice.recorder.VoiceRecordListener;
import com.lanvenex.tvagent.voice.recorder.VoiceRecorder;

/**
 * Records to the debug path and plays that file back when the recording ends.
 */
public class VoiceRecordSession {

    private VoiceRecorder audioRecorder;
    private DebugFileWriter wavWriter;
    private AudioPlayer dataRecorder;

    private String filePath;

    public VoiceRecordSession(int audioSource) {
        filePath = DebugFiles.getDebugRecordPath();

        audioRecorder = new VoiceRecorder(audioSource);
        audioRecorder.setListener(recorderListener);

        wavWriter = new DebugFileWriter(filePath);
        dataRecorder = new AudioPlayer(filePath);
    }

    public void start() {
        // Stops playback of the previous take before the file is written again; each start opens a
        // new writer on the same path.
        dataRecorder.stop();
        wavWriter = new DebugFileWriter(filePath);
        audioRecorder.start();
    }

    public void stop() {
        audioRecorder.stop();
    }

    private VoiceRecordListener recorderListener = new VoiceRecordListener() {

        @Override
        public void onData(byte[] data, int dataLen, boolean isEOS) {
            wavWriter.write(data, dataLen);
            // Only the end-of-stream chunk closes the file and starts playback; an error closes it
            // without playback.
            if (isEOS) {
                wavWriter.close();
                dataRecorder.start();
            }
        }

        @Override
        public void onError(int errorCode, String errorMessage) {
            wavWriter.close();
        }
    };
}
