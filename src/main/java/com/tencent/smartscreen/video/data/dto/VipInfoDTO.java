/*
 * One membership record: flags, a level, start and end times both as longs and as strings, and
 * upgrade text and link.
 */
package com.tencent.smartscreen.video.data.dto;

import com.google.gson.annotations.SerializedName;

public class VipInfoDTO {
    @SerializedName("isVip")
    public boolean isVip;
    @SerializedName("update_month")
    public int updateMonth;
    /**
     * Start and end come twice, as longs and as the strings start_s and end_s, plus show_end_s.
     * Gson fills each independently, so nothing here keeps them in step.
     */
    @SerializedName("start")
    public long start;
    /**
     * Field and key share the name isOpended. The SerializedName must match the JSON key exactly,
     * or the flag stays false.
     */
    @SerializedName("isOpended")
    public boolean isOpended;
    @SerializedName("end")
    public long end;
    @SerializedName("highlight")
    public boolean highlight;
    @SerializedName("isBasic")
    public boolean isBasic;
    @SerializedName("bidtype")
    public int bidType;
    @SerializedName("show_end_s")
    public String showEndS;
    @SerializedName("end_s")
    public String endS;
    @SerializedName("vip_bid")
    public int vipBid;
    @SerializedName("start_s")
    public String startS;
    @SerializedName("isRenewal")
    public boolean isRenewal;
    @SerializedName("update_text")
    public String updateText;
    @SerializedName("update_url")
    public String updateUrl;
}
