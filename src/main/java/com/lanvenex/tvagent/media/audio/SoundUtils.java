/*
 * Plays short tones from the app assets through a shared SoundPool. Each public play method queues
 * playTone on a single-thread executor. playTone creates the pool on first use, starts loading a
 * tone it has no id for and plays a known one directly. The load-complete callback plays a tone
 * once it has loaded and records when the open tone started. Both public play methods return early
 * while isToneEnabled returns false.
 */
package com.lanvenex.tvagent.media.audio;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.SystemClock;

import com.lanvenex.aiagent.base.log.Logger2;
import com.lanvenex.aiagent.base.thread.ThreadPools;
import com.lanvenex.aiagent.base.utils.AppContextHolder;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

/**
 * 音效工具类，在特定业务中播放音频，例如对话开始、成功音效播放
 */
public class SoundUtils {

    private static final String TAG = "SoundUtils";

    /**
     * 唤起音效
     */
    private static final String TONE_OPEN = "tone_open.mp3";

    /**
     * 成功音效
     */
    private static final String TONE_SUCCESS = "tone_success.mp3";

    private static final String[] TONE_TYPES = new String[] {TONE_OPEN, TONE_SUCCESS};

    private static final int MAX_TONE_COUNT = TONE_TYPES.length;

    private static volatile SoundPool soundPool;

    /**
     * Only one thread runs these tasks, so playTone calls and the post-load play tasks run one at
     * a time, and the plain HashMap soundIds is only touched from that thread.
     */
    private static volatile ExecutorService executor = ThreadPools.newSingleThreadPool("Tone-Pool");

    /**
     * Holds the elapsedRealtime of the last open tone start, or 0 before one has played.
     */
    private static volatile long toneOpenTime;

    private static final Map<String, Integer> soundIds = new HashMap<>();

    public static Executor getExecutor() {
        return executor;
    }

    /**
     * 获取提示音播放时间
     * @return 唤起提示音播放时间，如果没有播放，则返回0
     */
    public static long getToneOpenTime() {
        return toneOpenTime;
    }

    private static void initSoundPool() {
        // Double-checked locking on the volatile field creates the pool once even if several
        // threads call in. The pool allows MAX_TONE_COUNT streams at once on the music stream.
        if (soundPool == null) {
            synchronized (SoundUtils.class) {
                if (soundPool == null) {
                    soundPool = new SoundPool(MAX_TONE_COUNT, AudioManager.STREAM_MUSIC, 0);
                    soundPool.setOnLoadCompleteListener((soundPool1, soundId, status) -> {
                        // Status 0 means the sample loaded. The play is posted to the executor so
                        // it runs in order with playTone and reads soundIds on that thread.
                        if (status == 0) {
                            executor.execute(() -> {
                                Logger2.info(TAG, "play soundId=" + soundId);
                                try {
                                    soundPool1.play(soundId, 1f, 1f, 0, 0, 1);
                                } catch (NullPointerException e) {
                                    Logger2.error(TAG, "play soundId error: " + e);
                                }

                                Integer openSoundId = soundIds.get(TONE_OPEN);
                                if (openSoundId != null && openSoundId == soundId) {
                                    toneOpenTime = SystemClock.elapsedRealtime();
                                    Logger2.info(TAG, "sOpenTonePlayTime=" + toneOpenTime);
                                }
                            });

                        } else {
                            Logger2.info(TAG, "load error, soundId=" + soundId);
                        }
                    });
                }
            }
        }
    }

    /**
     * 是否启用音效
     * @return 是否启用音效，当前固定为不启用
     */
    public static boolean isToneEnabled() {
        return false;
    }

    /**
     * 播放提示音
     * 提示音位于 assets 中，首次需要先{@link SoundPool#load(AssetFileDescriptor, int)}，加载完成后播放
     * {@link SoundPool}最多同时播放{@link #MAX_TONE_COUNT}个
     */
    private static void playTone(String toneFile) {
        long startTime = System.currentTimeMillis();
        initSoundPool();

        Map<String, Integer> toneIds = soundIds;
        Integer soundId = toneIds.get(toneFile);
        // 没有加载
        if (soundId == null) {
            // The first call for a tone only starts loading and stores the returned id; the sound
            // then plays from the load callback. If opening or loading throws, nothing is stored,
            // so the next call tries again.
            try {
                AssetFileDescriptor assetFile = AppContextHolder.getAppContext().getAssets().openFd(toneFile);
                soundId = soundPool.load(assetFile, 1);
                Logger2.info(TAG, "load: " + toneFile + ", soundId=" + soundId);
                toneIds.put(toneFile, soundId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // 已加载
            Logger2.info(TAG, "play: " + toneFile);
            soundPool.play(soundId, 1f, 1f, 0, 0, 1);
            // Both this direct path and the load callback set toneOpenTime, so it is recorded
            // whichever way the open tone starts.
            if (TONE_OPEN.equals(toneFile)) {
                toneOpenTime = SystemClock.elapsedRealtime();
                Logger2.info(TAG, "sOpenTonePlayTime=" + toneOpenTime);
            }
        }
        Logger2.info(TAG, "play tone=" + toneFile + " take millis: " + (System.currentTimeMillis() - startTime));
    }

    /**
     * 播放唤起提示音
     */
    public static void playOpenTone() {
        if (!isToneEnabled()) {
            Logger2.warn(TAG, "playOpenTone, tone is disabled");
            return;
        }
        executor.execute(() -> playTone(TONE_OPEN));
    }

    /**
     * 播放成功音效
     */
    public static void playSuccessTone() {
        if (!isToneEnabled()) {
            Logger2.warn(TAG, "playSuccessTone, tone is disabled");
            return;
        }
        executor.execute(() -> playTone(TONE_SUCCESS));
    }
}
