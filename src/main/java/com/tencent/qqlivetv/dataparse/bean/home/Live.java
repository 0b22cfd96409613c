/*
 * A live programme entry with stream, match and timing fields kept as strings, plus a picture, an
 * image tag, tips and a pay status.
 */
package com.tencent.qqlivetv.dataparse.bean.home;

public class Live {
    public String pid;
    public String title;
    public String subTitle;
    public String streamId;
    public int liveStatus;
    public String startTime;
    public String matchId;
    public String competitionId;
    public String endTime;
    public OttImgtag imgTag;
    public Pic pic;
    public String liveTips;
    public int payStatus;



    /**
     * Exposes the imgTag field under the getOttImgtag name, the same accessor name that Album
     * uses.
     */
    public OttImgtag getOttImgtag() {
        return imgTag;
    }

    public Pic getPic() {
        return pic;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
