/*
 * Reports whether any music stream is active by asking the system AudioManager on each call. It
 * uses one shared instance and keeps no state of its own.
 */
package com.lanvenex.tvagent.media.player;

import android.content.Context;
import android.media.AudioManager;

import com.lanvenex.aiagent.base.utils.AppContextHolder;

/**
 * Whether media is playing on the device right now.
 */
public class PlayerManager {
    private static final PlayerManager INSTANCE = new PlayerManager();

    public static PlayerManager getInstance() {
        return INSTANCE;
    }

    public boolean isPlaying() {
        AudioManager audioManager = (AudioManager) AppContextHolder.getAppContext().getSystemService(Context.AUDIO_SERVICE);
        // Returns false when the audio service can't be obtained, so a missing service reads as
        // "not playing".
        return audioManager != null && audioManager.isMusicActive();
    }
}
