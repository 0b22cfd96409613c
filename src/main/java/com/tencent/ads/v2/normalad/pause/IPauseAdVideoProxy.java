/*
 * Abstracts the player behind the pause ad's video, so the view drives playback, sound, position
 * and looping through one set of calls and hears start and error events through its two listener
 * types.
 */
package com.tencent.ads.v2.normalad.pause;

import android.view.View;

public interface IPauseAdVideoProxy {

    interface OnStartListener {
        void onStart();
    }

    interface OnErrorListener {
        void onError(int code, String message);
    }

    View getView();

    void setDataSource(String dataSource);

    void setVolume(float volume);

    void setMute(boolean mute);

    void start();

    void pause();

    void stop();

    void seekTo(int pos);

    boolean isPlaying();

    int getCurrentPosition();

    int getDuration();

    void setLoop(boolean loop);

    void setOnStartListener(OnStartListener listener);

    void setOnErrorListener(OnErrorListener listener);
}
