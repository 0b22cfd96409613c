package com.lanvenex.voice.iter;

import android.content.Intent;

/**
 * Handles incoming intents for one session, named by getSessionId.
 */
public interface SessionHandler {
    void handleIntent(Intent intent);

    String getSessionId();
}
