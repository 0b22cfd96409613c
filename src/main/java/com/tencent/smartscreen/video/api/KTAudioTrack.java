/*
 * Plain data pairing an audio track's display name with its index.
 */
package com.tencent.smartscreen.video.api;

public class KTAudioTrack {
    /**
     * 音轨名字，例如： 国语、粤语等
     */
    public String trackName;

    /*
     * 音轨对应的下标
     */
    public int trackIndex;
}
