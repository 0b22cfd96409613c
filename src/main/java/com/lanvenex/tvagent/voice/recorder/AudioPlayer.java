/*
 * Plays a raw 16 kHz mono 16-bit PCM file through an AudioTrack on a new thread. start ignores
 * calls while already playing, and stop only clears the flag, so the loop ends after its current
 * chunk. The playing flag and thread field are shared between the caller and the playback thread.
 * A thread that is no longer the current one quits its loop and leaves the flag alone, so a newer
 * start isn't cancelled by old cleanup.
 */
package com.lanvenex.tvagent.voice.recorder;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioTrack;

import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Plays a recorded 16 kHz mono 16-bit PCM file on its own thread until it ends or stop() is called.
 */
public class AudioPlayer {
    private final String path;
    private volatile boolean playing;
    private volatile Thread thread;

    public AudioPlayer(String path) {
        this.path = path;
    }

    public synchronized void start() {
        if (playing) {
            return;
        }
        playing = true;
        // Replacing thread is what tells any older playback thread, still finishing after stop, to
        // leave its loop.
        thread = new Thread(this::play, "AudioPlayer");
        thread.start();
    }

    public void stop() {
        playing = false;
    }

    private void play() {
        // The buffer is at least 3200 bytes, which is 100 ms of audio: 16000 samples × 2 bytes ×
        // 0.1 s. That matches one read chunk.
        int bufferSize = Math.max(AudioTrack.getMinBufferSize(16000, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT), 3200);
        AudioTrack track = new AudioTrack.Builder()
                .setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).build())
                .setAudioFormat(new AudioFormat.Builder().setSampleRate(16000)
                        .setChannelMask(AudioFormat.CHANNEL_OUT_MONO)
                        .setEncoding(AudioFormat.ENCODING_PCM_16BIT).build())
                .setBufferSizeInBytes(bufferSize)
                .build();
        byte[] buffer = new byte[3200];
        try (InputStream in = new FileInputStream(path)) {
            track.play();
            int n;
            // The loop ends at end of file, after stop(), or once a newer start has replaced this
            // thread.
            while (playing && thread == Thread.currentThread() && (n = in.read(buffer)) > 0) {
                track.write(buffer, 0, n);
            }
        } catch (Exception e) {
            // nothing to play
        } finally {
            // Synchronized with start, so this thread clears playing only while it is still
            // current. A player restarted in between keeps playing.
            synchronized (this) {
                if (thread == Thread.currentThread()) {
                    playing = false;
                }
            }
            // These run even when the file could not be opened, so the track is always released.
            track.stop();
            track.release();
        }
    }
}
