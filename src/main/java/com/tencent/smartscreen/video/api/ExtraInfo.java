package com.tencent.smartscreen.video.api;

/**
 * The VIP level details of a QueryResult (from the VIP info's current material).
 */
public class ExtraInfo {
    public String level;
    public String name;
    public String shortName;
    public String score;
    public String nextScore;
    public String card;
    public String medal;
    public String expiredMedal;
    public String iconUrl;
    public String expiredIcon;
}
