/*
 * Records 16 kHz mono 16-bit PCM from one audio source on a new thread, handing each 3200-byte
 * chunk to the listener. stop only clears the running flag. The loop then ends after its current
 * read, releases the recorder, and sends an empty chunk flagged as the end. Subclasses such as
 * FileVoiceRecorder override record and reuse notifyData and notifyError for the same listener
 * contract.
 */
package com.lanvenex.tvagent.voice.recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;

import com.lanvenex.aiagent.base.log.Logger2;

/**
 * Records 16 kHz mono 16-bit PCM from an audio source on its own thread and hands it on in chunks;
 * stop() ends the stream with an empty last chunk.
 */
public class VoiceRecorder {
    /**
     * FileVoiceRecorder also uses this rate to pace its file reads at speaking speed.
     */
    protected static final int SAMPLE_RATE = 16000;
    private static final String TAG = "VoiceRecorder";
    private final int audioSource;
    protected volatile boolean running;
    protected VoiceRecordListener listener;
    private Thread thread;

    public VoiceRecorder(int audioSource) {
        this.audioSource = audioSource;
    }

    public void setListener(VoiceRecordListener listener) {
        this.listener = listener;
    }

    /**
     * Calls while running are ignored. A new thread is made only after a previous recording has
     * cleared running.
     */
    public synchronized void start() {
        if (running) {
            return;
        }
        running = true;
        thread = new Thread(this::record, TAG);
        thread.start();
    }

    public synchronized void stop() {
        // The recording thread sees this at its next loop check, so the end chunk follows the read
        // in progress.
        running = false;
    }

    protected void record() {
        // The buffer is at least 3200 bytes, 100 ms of audio, so it can hold one full read chunk.
        int bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT), 3200);
        AudioRecord audioRecord = null;
        try {
            audioRecord = new AudioRecord(audioSource, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            audioRecord.startRecording();
        } catch (Exception e) {
            Logger2.error(TAG, "start recording failed: " + e);
            if (audioRecord != null) {
                audioRecord.release();
            }
            running = false;
            notifyError(-1, String.valueOf(e));
            return;
        }
        byte[] buffer = new byte[3200];
        while (running) {
            int n = audioRecord.read(buffer, 0, buffer.length);
            // A negative result from read is passed on as the error code. The loop then breaks,
            // but the end chunk below is still sent.
            if (n < 0) {
                running = false;
                notifyError(n, "read failed");
                break;
            }
            // The same buffer is passed on every time and overwritten by the next read, so a
            // listener that keeps the data must copy it.
            notifyData(buffer, n, false);
        }
        audioRecord.stop();
        audioRecord.release();
        notifyData(new byte[0], 0, true);
    }

    protected void notifyData(byte[] data, int len, boolean isEnd) {
        // Reading the field once means a listener swapped by setListener on another thread can't
        // become null between the check and the call.
        VoiceRecordListener l = listener;
        if (l != null) {
            l.onData(data, len, isEnd);
        }
    }

    protected void notifyError(int code, String message) {
        VoiceRecordListener l = listener;
        if (l != null) {
            l.onError(code, message);
        }
    }
}
