/*
 * Gson model for two icon image strings, read from the nba_icon and snba_icon JSON keys.
 */
package com.tencent.smartscreen.video.account.vip;

import com.google.gson.annotations.SerializedName;

public class NbaMaterial {
    /**
     * 电视端nba标图
     */
    @SerializedName("nba_icon")
    public String nbaIcon;
    /**
     * 电视端snba标图
     */
    @SerializedName("snba_icon")
    public String snbaIcon;

}
