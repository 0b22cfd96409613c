/*
 * Lowers the music stream and the TTS stream while TTS plays and restores them afterwards, keeping
 * the values in static fields guarded by one lock. duckVolume runs when a TTS player is created
 * and resumeVolume when that player's transform is cancelled. isDuckEnabled returns false here, so
 * both return at once and TTS_STREAM is STREAM_MUSIC.
 */
package com.lanvenex.tvagent.voice.tts;

import android.content.Context;
import android.media.AudioManager;

import com.lanvenex.aiagent.base.log.Logger2;
import com.lanvenex.aiagent.base.utils.AppContextHolder;

public class TtsVolumeHelper {

    public static boolean isDuckEnabled() {
        return false;
    }

    // 定义 TTS 播放的流类型
    public static final int TTS_STREAM = isDuckEnabled() ? AudioManager.STREAM_RING : AudioManager.STREAM_MUSIC;

    // 缓存原始音量和调整后的音量
    private static int savedMusicVolume;
    private static int savedTtsVolume;
    /**
     * A value of -1 in both ducked fields means there is nothing to restore; resumeVolume sets it
     * after restoring.
     */
    private static int duckedMusicVolume;
    private static int duckedTtsVolume;

    private static final Object lock = new Object();

    public static void duckVolume() {
        if (!isDuckEnabled()) {
            return;
        }
        Logger2.info("TTSVolumeHelper", "duckVolume");
        synchronized (lock) {
            long takeMillis = System.currentTimeMillis();
            AudioManager audioManager = (AudioManager) AppContextHolder.getAppContext().getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                savedMusicVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                savedTtsVolume = audioManager.getStreamVolume(TTS_STREAM);

                // Music drops to half and TTS to a quarter of the saved music volume, rounded and
                // never below 1 unless music was at 0. Music 10 gives 5 and round(2.5) = 3; music
                // 1 gives 1 and 1; music 0 gives 0 and 0.
                duckedMusicVolume = savedMusicVolume == 0 ? 0 : Math.max(
                        Math.round(savedMusicVolume * 0.5F), 1);
                duckedTtsVolume = savedMusicVolume == 0 ? 0 : Math.max(
                        Math.round(savedMusicVolume * 0.25F), 1);

                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, duckedMusicVolume, 0);
                audioManager.setStreamVolume(TTS_STREAM, duckedTtsVolume, 0);
                Logger2.info("TTSVolumeHelper", "duckVolume music=" + savedMusicVolume
                        + " TTS=" + savedTtsVolume
                        + " setMusic=" + duckedMusicVolume
                        + " setTTS=" + duckedTtsVolume);
                Logger2.info("TTSVolumeHelper", "duckVolume take millis: " + (System.currentTimeMillis()-takeMillis));
            }
        }
    }

    public static void resumeVolume() {
        if (!isDuckEnabled()) {
            return;
        }
        Logger2.info("TTSVolumeHelper", "resumeVolume");
        synchronized (lock) {
            long takeMillis = System.currentTimeMillis();
            if (duckedMusicVolume != -1 && duckedTtsVolume != -1) {
                AudioManager audioManager = (AudioManager) AppContextHolder.getAppContext().getSystemService(Context.AUDIO_SERVICE);
                if (audioManager != null) {
                    int currentMusicVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    int currentTtsVolume = audioManager.getStreamVolume(TTS_STREAM);
                    Logger2.info("TTSVolumeHelper", "resumeVolume music=" + currentMusicVolume + " TTS=" + currentTtsVolume);

                    // 仅当音量仍是 duck 后的值（未被别的 APP 调整）时，才恢复原值
                    if (currentMusicVolume == duckedMusicVolume) {
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedMusicVolume, 0);
                        Logger2.info("TTSVolumeHelper", "resumeVolume setMusic=" + savedMusicVolume);
                    }
                    if (currentTtsVolume == duckedTtsVolume) {
                        audioManager.setStreamVolume(TTS_STREAM, savedTtsVolume, 0);
                        Logger2.info("TTSVolumeHelper", "resumeVolume setTTS=" + savedTtsVolume);
                    }
                    // Resetting to -1 makes a second resume for the same duck do nothing.
                    duckedMusicVolume = -1;
                    duckedTtsVolume = -1;
                    Logger2.info("TTSVolumeHelper", "resumeVolume take millis: " + (System.currentTimeMillis()-takeMillis));
                }
            }
        }
    }
}
