package com.lanvenex.tvagent.voice.recorder;

import java.io.FileInputStream;
import java.io.InputStream;

/**
 * "Records" a PCM sample file instead of the microphone, at the speed it would be spoken
 * (16 kHz, 16-bit mono), so auto tests run recorded samples through a recognizer.
 */
public class FileVoiceRecorder extends VoiceRecorder {
    private final String path;

    public FileVoiceRecorder(String path) {
        super(0);
        this.path = path;
    }

    @Override
    protected void record() {
        byte[] buffer = new byte[3200];
        try (InputStream in = new FileInputStream(path)) {
            int n;
            while (running && (n = in.read(buffer)) > 0) {
                notifyData(buffer, n, false);
                Thread.sleep(n * 1000L / (SAMPLE_RATE * 2));
            }
        } catch (Exception e) {
            running = false;
            notifyError(-2, "read " + path + " failed: " + e);
            return;
        }
        running = false;
        notifyData(new byte[0], 0, true);
    }
}
