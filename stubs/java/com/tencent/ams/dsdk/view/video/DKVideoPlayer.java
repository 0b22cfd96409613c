// Stand-in for the DSDK video player contract that dynamic ads drive (outside code).
package com.tencent.ams.dsdk.view.video;

import android.view.View;

public interface DKVideoPlayer {

    enum ObjectFit {
        CONTAIN, COVER, FILL
    }

    interface OnVideoPlayListener {
        void onPlay();

        void onError(int code, String message);
    }

    View getView();

    void setVideoPath(String path);

    void setVid(String vid);

    void setVolume(float volume);

    void setMute(boolean mute);

    void start();

    void pause();

    void stop();

    void seekTo(int position);

    boolean isPlaying();

    int getCurrentPosition();

    int getDuration();

    void setObjectFit(ObjectFit objectFit);

    void setLoop(boolean loop);

    void setAutoPlay(boolean autoPlay);

    void setVideoPlayListener(OnVideoPlayListener listener);

    void onDestroy();
}
