package com.tencent.smartscreen.video.api;

/**
 * What the player hands to the pre-auth service when a video starts: the video's ids and the
 * definitions (clarity, joined by "|") whose playability is asked for.
 */
public class PlayStartInfo {
    public String cid;
    public String vid;
    public String pid;
    public String sid;
    public String viewId;
    public boolean usePid;
    public boolean isTry;
    public String clarity;
    public String bannerUrl;
    public String coverUrl;
    public String extraInfo;
}
