/*
 * Gson model for the display material of the current VIP level. It holds names, the level card,
 * and medal and icon image strings for the active and expired states, plus level, score and
 * next_score. All values, including the numeric ones, are kept as strings as received.
 */
package com.tencent.smartscreen.video.account.vip;

import com.google.gson.annotations.SerializedName;

public class VipCurrentMaterial {
    /**
     * vip描述文字
     */
    @SerializedName("name")
    public String name;
    /**
     * vip描述文字简短版
     */
    @SerializedName("short")
    public String shortName;
    /**
     * vip等级数字字符串
     */
    @SerializedName("card")
    public String card;
    /**
     * vip等级角标图
     */
    @SerializedName("medal")
    public String medal;
    /**
     * 未开通等级角标图
     */
    @SerializedName("expired_medal")
    public String expiredMedal;
    /**
     * 电视端当前等级特权(底图)
     */
    @SerializedName("vip_icon")
    public String vipIcon;
    /**
     * 电视端未开通等级特权(底图)
     */
    @SerializedName("expired_icon")
    public String expiredIcon;
    /**
     * 当前等级
     */
    @SerializedName("level")
    public String level;
    /**
     * 成长值
     */
    @SerializedName("score")
    public String score;
    /**
     * 下一等级成长值
     */
    @SerializedName("next_score")
    public String nextScore;

}
