/*
 * Lowers the music stream volume while something else plays and restores it afterwards; with
 * DUCK_VOLUME at 0 the stream is muted rather than lowered. duckVolume either posts duckRunnable
 * on the handler, so ducking waits for the open tone, or runs doDuckVolume on SoundUtils'
 * executor. resumeVolume cancels a pending duckRunnable and restores the volume on that same
 * executor. The savedVolume, duckedVolume and ducked fields, guarded by lock, carry state from a
 * duck to the next resume.
 */
package com.lanvenex.tvagent.media.audio;

import android.content.Context;
import android.media.AudioManager;
import android.os.SystemClock;

import com.lanvenex.aiagent.base.log.Logger2;
import com.lanvenex.aiagent.base.utils.AppContextHolder;
import com.lanvenex.aiagent.base.utils.HandlerUtils;

public class VolumeUtils {

    private static final String TAG = "VolumeUtils";

    /**
     * Duck level as a percentage of the current volume, clamped to 0..100 in doDuckVolume; at 0
     * the target always rounds to 0, so the stream is muted instead of set.
     */
    private static final int DUCK_VOLUME = 0;

    /**
     * Milliseconds after the open tone started before ducking may run; duckRunnable subtracts the
     * time already elapsed since then.
     */
    private static final int DELAY_DUCK_VOLUME = 600;

    private static final Object lock = new Object();

    /**
     * Volume read just before ducking; doResumeVolume sets it back.
     */
    private static int savedVolume;

    /**
     * Volume left by the duck; doResumeVolume restores only while the stream still has this value,
     * so a change made in between is kept.
     */
    private static int duckedVolume;

    /**
     * True from a completed duck until the next resume; it is read and written under lock.
     */
    private static volatile boolean ducked;

    private static final Runnable duckRunnable = new Runnable() {
        @Override
        public void run() {
            long openTonePlayTime = SoundUtils.getToneOpenTime();
            // Example: a tone started 200 ms ago gives a delay of 400, so the runnable re-posts
            // itself for 400 ms; at 560 ms elapsed the delay is 40, which is not above 50, so
            // ducking runs now.
            long delay = DELAY_DUCK_VOLUME - (SystemClock.elapsedRealtime() - openTonePlayTime);
            Logger2.info(TAG, "sDuckVolumeRunnable, openTonePlayTime=" + openTonePlayTime + " delay=" + delay);
            if (delay > 50) {
                Logger2.info(TAG, "re-post sDuckVolumeRunnable");
                HandlerUtils.postDelayedTask(this, delay);
                return;
            }
            // Hands the AudioManager work to the executor instead of running it on the handler's
            // thread.
            SoundUtils.getExecutor().execute(VolumeUtils::runDuckVolume);
        }
    };

    static void runDuckVolume() {
        doDuckVolume();
    }

    private static void doDuckVolume() {
        Logger2.info(TAG, "doDuckVolume");
        synchronized (lock) {
            long start = System.currentTimeMillis();
            Context context = AppContextHolder.getAppContext();
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                // Nothing is saved for a silent stream, so the state left by an earlier duck, if
                // any, stays unchanged.
                if (volume <= 0) {
                    // nothing to do
                    return;
                }

                int duckVolumeRate = DUCK_VOLUME;
                duckVolumeRate = Math.max(0, duckVolumeRate);
                duckVolumeRate = Math.min(100, duckVolumeRate);

                // Example: a volume of 12 with a rate of 0 gives round(12 * 0 / 100.0) = 0, so the
                // stream is muted rather than set.
                int targetVolume = Math.round(volume * duckVolumeRate / 100.0F);
                if (targetVolume <= 0) {
                    audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
                } else {
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, targetVolume, AudioManager.FLAG_PLAY_SOUND);
                }

                // State is recorded after the stream change so that doResumeVolume can compare
                // duckedVolume with the live volume.
                savedVolume = volume;
                duckedVolume = targetVolume;
                ducked = true;

                Logger2.info(TAG, "doDuckVolume take millis: " + (System.currentTimeMillis() - start));
            }
        }
    }

    private static void doResumeVolume() {
        Logger2.info(TAG, "doResumeVolume");
        synchronized (lock) {
            if (!ducked) {
                // nothing to do
                return;
            }
            long start = System.currentTimeMillis();
            Context context = AppContextHolder.getAppContext();
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                if (duckedVolume != volume) {
                    // volume has changed already, nothing to do
                    return;
                }
                // A duck to 0 muted the stream, so it is unmuted here; otherwise savedVolume is
                // written back.
                if (volume <= 0) {
                    audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
                } else {
                    audioManager.setStreamVolume(
                            AudioManager.STREAM_MUSIC, savedVolume, AudioManager.FLAG_PLAY_SOUND);
                }

                Logger2.info(TAG, "doResumeVolume take millis: " + (System.currentTimeMillis() - start));
            }
            // Reached when ducked was set and either the volume still matched or no AudioManager
            // was found; the mismatch return above leaves ducked set.
            ducked = false;
        }
    }

    public static void duckVolume() {
        if (!isEnabled()) {
            return;
        }
        Logger2.info(TAG, "duckVolume");
        if (SoundUtils.isToneEnabled()) {
            // With the tone enabled, ducking is deferred so the tone is heard; duckRunnable
            // shortens the wait if the tone started earlier.
            HandlerUtils.postDelayedTask(duckRunnable, DELAY_DUCK_VOLUME);
        } else {
            SoundUtils.getExecutor().execute(VolumeUtils::doDuckVolume);
        }
    }

    public static void resumeVolume() {
        if (!isEnabled()) {
            return;
        }
        Logger2.info(TAG, "resumeVolume");
        // Removes a duck still waiting on the handler, so that duck cannot run after this resume
        // is requested.
        HandlerUtils.cancel(duckRunnable);
        SoundUtils.getExecutor().execute(VolumeUtils::doResumeVolume);
    }

    public static boolean isEnabled() {
        return false;
    }
}
