/*
 * Mutable record of a playback item's identifiers, title and timing.
 */
package com.tencent.smartscreen.video.api;

public class PlaybackInfo {
    public String cover;
    public String type;
    public String videoId;
    public String albumId;
    public String episodeId;
    public String title;
    public int duration;
    public int position;

    /**
     * position and duration start at -1, distinct from a real zero.
     */
    public PlaybackInfo() {
        position = -1;
        duration = -1;
    }
}
