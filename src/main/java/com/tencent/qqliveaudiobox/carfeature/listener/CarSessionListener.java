package com.tencent.qqliveaudiobox.carfeature.listener;

/**
 * Playback state callbacks; onProgress carries a long time value.
 */
public interface CarSessionListener {
    void onBuffering();

    void onComplete();

    void onError();

    void onPause();

    void onProgress(long time);

    void onResume();

    void onStart();

    void onStop();
}
