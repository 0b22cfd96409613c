/*
 * Basic pre-authorization status: play and pay status, a price and vipbid, all ints that this
 * class does not interpret.
 */
package com.tencent.smartscreen.video.data.dto;

import com.google.gson.annotations.SerializedName;

public class PreAuthBasicInfoDTO {
    @SerializedName("play_status")
    public int playStatus;
    @SerializedName("price")
    public int price;
    @SerializedName("pay_status")
    public int payStatus;
    @SerializedName("vipbid")
    public int vipBid;
}
