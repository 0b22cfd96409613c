/*
 * Gives danmaku code the player's position, play state, speed and current video identifiers, plus
 * one hook for playback callbacks.
 */
package com.tencent.ktsdk.ktplayerkit.danmaku.playersource;

public interface PlayerHost {

    long getPosition();

    VideoInfo2 getVideoInfo();

    boolean isPlaying();

    float getPlaySpeed();

    boolean hasVideo();

    void setPlaybackListener(DanmakuPlaybackListener listener);


    interface VideoInfo2 {

        String getVid();

        String getCid();

        int getPlayType();

        String getCidIfVod();

    }

}
