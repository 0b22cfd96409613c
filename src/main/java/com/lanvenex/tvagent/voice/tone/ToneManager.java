/*
 * Plays the open prompt tone and tells registered listeners when it starts and, by a fixed 300 ms
 * timer rather than any playback event, when it is done. Listeners live in one static list guarded
 * by locking on the list itself. Each dispatch is posted through ThreadUtils.post and walks the
 * list under that lock, so listeners are never called inline from playTone.
 */
package com.lanvenex.tvagent.voice.tone;

import com.lanvenex.aiagent.base.utils.ThreadUtils;
import com.lanvenex.aiagent.core.RecognitionCallback;
import com.lanvenex.tvagent.media.audio.SoundUtils;

import java.util.LinkedList;

/**
 * 提示音管理类，负责提示音的播放，只播放开始提示音
 */
public class ToneManager {
    public interface Listener {
        void onStart();
        void onComplete();
    }

    private static final LinkedList<Listener> listeners = new LinkedList<>();

    /**
     * The holder class is initialized only on the first getInstance call, so the singleton is
     * created lazily and once, relying on class initialization for thread safety.
     */
    private static class InstanceHolder {
        private static final ToneManager instance = new ToneManager();
    }

    public static ToneManager getInstance() {
        return InstanceHolder.instance;
    }

    private RecognitionCallback playbackCallback = new RecognitionCallback() {
        @Override
        public void onPlayComplete(String ttsId, String text, int errorCode, String errorMessage) {
            dispatchComplete();
        }

        @Override
        public void onPlayStart(String ttsId, String text) {
            dispatchStart();
        }
    };

    private void dispatchComplete() {
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                synchronized (listeners) {
                    for (Listener listener : listeners) {
                        listener.onComplete();
                    }
                }
            }
        });
    }

    private void dispatchStart() {
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                synchronized (listeners) {
                    for (Listener listener : listeners) {
                        listener.onStart();
                    }
                }
            }
        });
    }

    /**
     * When tones are disabled nothing is dispatched, so listeners see neither onStart nor
     * onComplete. Otherwise onStart is posted before playOpenTone runs, and onComplete follows 300
     * ms later whatever the tone's real length.
     */
    public void playTone() {
        boolean isEnabled = SoundUtils.isToneEnabled();
        if (!isEnabled) {
            return;
        }
        dispatchStart();

        SoundUtils.playOpenTone();

        // 300ms 后通知提示音播放完成
        ThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                dispatchComplete();
            }
        }, 300);
    }

    /**
     * Null is ignored, and a listener already present by equals is not added again, so each
     * registered listener gets one call per event.
     */
    public void registerListener(Listener listener) {
        if (listener == null) {
            return;
        }
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void unregisterListener(Listener listener) {
        if (listener == null) {
            return;
        }
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }
}
