package com.lanvenex.voice.iter;

import android.content.Intent;

/**
 * Handles incoming scene intents, and gives the scene json (page and commands) a query commits.
 */
public interface SessionHandler {
    void handleIntent(Intent intent);

    String getSceneJson();
}
