/*
 * Holds one video's fields as strings plus a Pic, exposed through getters and setters;
 * getPicNotEmpty hands image choice to that Pic.
 */
package com.tencent.qqlivetv.dataparse.bean.home;

public class Video {

    private String vid;
    private String type;
    private String duration;
    private String title;
    private String subTitle;
    private String payStatus;
    /**
     * May be null; getPicNotEmpty guards against that case.
     */
    private Pic pic;
    /**
     * headTime and tailTime are kept as raw strings; nothing here parses them.
     */
    private String headTime;
    private String tailTime;

    public String getTailTime() {
        return tailTime;
    }

    public void setTailTime(String tailTime) {
        this.tailTime = tailTime;
    }

    public String getHeadTime() {
        return headTime;
    }

    public void setHeadTime(String headTime) {
        this.headTime = headTime;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public Pic getPic() {
        return pic;
    }

    public void setPic(Pic pic) {
        this.pic = pic;
    }

    public String getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(String payStatus) {
        this.payStatus = payStatus;
    }

    /**
     * Returns an empty string when pic is null, but passes Pic.getPicNotEmpty's result through
     * unchanged, and that result is null when no size has text, so callers can see either an empty
     * string or null.
     */
    public String getPicNotEmpty() {
        return null == pic ? "" : pic.getPicNotEmpty();
    }
}
