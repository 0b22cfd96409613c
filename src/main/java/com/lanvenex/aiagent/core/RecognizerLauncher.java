/*
 * Single-call interface that starts a recognizer given a Context, a RecognitionResult and a
 * StatusListener.
 */
package com.lanvenex.aiagent.core;

import android.content.Context;

public interface RecognizerLauncher {
    void initRecognizer(Context context, RecognitionResult result, StatusListener listener);
}
