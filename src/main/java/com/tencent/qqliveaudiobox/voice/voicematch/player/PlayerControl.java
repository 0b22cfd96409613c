package com.tencent.qqliveaudiobox.voice.voicematch.player;

/**
 * Each setter or command returns whether the player applied it.
 */
public interface PlayerControl {
    // Video control
    boolean playUrl(String url);
    boolean seekToIndex(int index);
    /**
     * Takes seconds, while setDuration takes milliseconds; keep the units apart.
     */
    boolean seekToPosition(long seconds);
    boolean setLooping(boolean looping);
    boolean setPictureInPicture(boolean loop);
    boolean setDuration(long millis);
    boolean setRepeat(boolean loop);
    boolean setMuted(boolean mute);
    boolean setSpeed(float speed);
    boolean setAutoPlay(boolean autoPlay);
    boolean setStartPosition(long position);
    boolean setFullScreen(boolean full);
    boolean setSubtitleVisible(boolean visible);
    boolean setLockScreen(boolean lock);
    boolean setHardDecode(boolean enable);
    boolean stop();
    boolean pause();
    boolean resume();
    boolean hasNext();

    // state check
    boolean isPlaying();
    boolean isPaused();
    boolean isPrepared();
    boolean isBuffering();
    boolean isCompleted();
    boolean isError();
    boolean isLoading();
    boolean isSeeking();
    boolean isAd();
    boolean isFullScreen();
    boolean isLive();

    class VideoInfo2 {
        /**
         * Both ids default to empty strings, so toString never prints "null" for an unset id.
         */
        public String cid = "";
        public String vid = "";

        @Override
        public String toString() {
            return "VideoInfo{cid='" + cid + "', vid='" + vid + "'}";
        }
    }
    VideoInfo2 getVideoInfo();
}
