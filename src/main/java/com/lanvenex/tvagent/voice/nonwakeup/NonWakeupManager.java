package com.lanvenex.tvagent.voice.nonwakeup;

/**
 * Whether the voice session continues without the wake word: the last answer's session_info
 * no_wakeup flag, as SessionHolder hands it on.
 */
public class NonWakeupManager {
    private static final NonWakeupManager INSTANCE = new NonWakeupManager();
    private volatile boolean enabled;

    public static NonWakeupManager getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
