/*
 * Player operations the voice layer can request, each reporting a boolean. They cover playback,
 * volume, brightness and speed, plus toggles for episodes, danmu, projection and follow.
 * getVideoInfo exposes the current video's ids.
 */
package com.tencent.qqliveaudiobox.voice.voicematch.player;

public interface PlayerControl {
    // Video control
    boolean setDefinition(String definitionCommand);
    boolean playEpisode(int index);
    /**
     * Takes milliseconds, as goBackward does.
     */
    boolean goForward(long skipMillis);
    boolean setFavorite(boolean doFollow);
    boolean closeProjection(boolean isOpen);
    boolean goBackward(long skipMillis);
    boolean setAudioMode(boolean isAudioMode);
    boolean setDanmu(boolean isOpen);
    boolean setSpeed(float speed);
    boolean setEpisodeSelectionVisible(boolean isShow);
    boolean seekToTime(long timeMillis);
    boolean setMirrorDisplay(boolean isOpen);
    boolean setCastPlay(boolean isOpen);
    boolean setIntroductionVisible(boolean isShow);
    boolean setTrace(boolean doFollow);
    boolean increaseSpeed();
    boolean playNext();
    boolean playEnd();
    boolean exit();

    // Playback, volume, brightness and speed commands
    boolean restartPlay();
    boolean pause();
    boolean play();
    boolean decreaseVolume();
    boolean increaseVolume();
    boolean playPrevious();
    boolean decreaseBrightness();
    boolean cancelMuteVolume();
    boolean muteVolume();
    boolean decreaseSpeed();
    boolean increaseBrightness();

    /**
     * Plain holder of the current video's ids. Both public fields start as empty strings instead
     * of null, so a fresh instance prints VideoInfo{cid='', vid=''}.
     */
    class VideoInfo {
        public String cid = "";
        public String vid = "";

        @Override
        public String toString() {
            return "VideoInfo{cid='" + cid + "', vid='" + vid + "'}";
        }
    }
    VideoInfo getVideoInfo();
}
