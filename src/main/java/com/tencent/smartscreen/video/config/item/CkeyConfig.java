/*
 * Plain Gson model for the ckey_config block nested in PlayerSdkConfig, giving a main and a backup
 * port and rlog value.
 */
package com.tencent.smartscreen.video.config.item;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class CkeyConfig {
    @SerializedName("port")
    public int port;

    @SerializedName("port_bk")
    public int portBk;

    @SerializedName("rlog")
    public String rlog;

    @SerializedName("rlog_bk")
    public String rlogBk;

}
