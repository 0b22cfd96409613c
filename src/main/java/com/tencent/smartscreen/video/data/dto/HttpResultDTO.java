/*
 * Status block held under result by each ResultDTO class here: two int codes and a message.
 */
package com.tencent.smartscreen.video.data.dto;

import com.google.gson.annotations.SerializedName;

public class HttpResultDTO {
    @SerializedName("code")
    public int code;
    @SerializedName("ret")
    public int ret;
    @SerializedName("msg")
    public String msg;
}
