/*
 * Gson model for the httpproxy_config block nested in PlayerSdkConfig, holding server hosts and
 * addresses for ads, updates, config fetches, vinfo, vkey, bkey, time, zb, mdevstat and the punch,
 * tpt and stun servers. Most entries come in pairs of a main value and a matching _bk backup. It
 * carries no config key or loader of its own and is reached through PlayerSdkConfig.getData().
 */
package com.tencent.smartscreen.video.config.item;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class HttpProxyConfig {
    @SerializedName("ad_host")
    public String adHost;
    @SerializedName("update_host")
    public String updateHost;
    @SerializedName("update_host_path")
    public String updateHostPath;
    @SerializedName("sdk_config_cgi_host")
    public String sdkConfigCgiHost;
    @SerializedName("ad_config_cgi_host")
    public String adConfigCgiHost;
    @SerializedName("config_server_host")
    public String configServerHost;

    //获取外网地址
    @SerializedName("open_vinfo_cgi_host")
    public String openVinfoCgiHost;

    /**
     * Main time host; time_cgi_host_bk below is its backup, and like every field here it is null
     * when its key is absent.
     */
    @SerializedName("time_cgi_host")
    public String timeCgiHost;
    @SerializedName("time_cgi_host_bk")
    public String timeCgiHostBk;

    //frc策略
    @SerializedName("vinfo_cgi_host")
    public String vinfoCgiHost;
    /**
     * Backup for vinfoCgiHost; primary and backup are read as separate keys, so either may be set
     * alone.
     */
    @SerializedName("vinfo_cgi_host_bk")
    public String vinfoCgiHostBk;

    //frc策略
    @SerializedName("vkey_cgi_host")
    public String vkeyCgiHost;

    @SerializedName("vkey_cgi_host_bk")
    public String vkeyCgiHostBk;

    @SerializedName("zb_cgi_host")
    public String zbCgiHost;
    @SerializedName("zb_cgi_host_bk")
    public String zbCgiHostBk;

    @SerializedName("redirect_server_address")
    public String redirectServerAddress;

    @SerializedName("redirect_server_address_bk")
    public String redirectServerAddressBk;

    @SerializedName("mdevstat_address")
    public String mdevstatAddress;
    @SerializedName("mdevstat_address_bk")
    public String mdevstatAddressBk;
    //bkey
    @SerializedName("bkey_cgi_host")
    public String bkeyCgiHost;
    @SerializedName("bkey_cgi_host_bk")
    public String bkeyCgiHostBk;
    /**
     * These four entries, from video_dispatch to uptest_server_address, have no backup
     * counterpart.
     */
    @SerializedName("video_dispatch")
    public String videoDispatch;
    @SerializedName("btrace_boss_cgi")
    public String btraceBossCgi;
    @SerializedName("prepush_query_host")
    public String prepushQueryHost;
    @SerializedName("uptest_server_address")
    public String uptestServerAddress;
    //==========================================private mts===========================
    @SerializedName("punch_server_address")
    public String punchServerAddress;
    /**
     * Each of the punch, tpt and stun servers has a main and a _bk address.
     */
    @SerializedName("punch_server_address_bk")
    public String punchServerAddressBk;

    @SerializedName("tpt_server_address")
    public String tptServerAddress;
    @SerializedName("tpt_server_address_bk")
    public String tptServerAddressBk;

    @SerializedName("stun_server_address")
    public String stunServerAddress;
    @SerializedName("stun_server_address_bk")
    public String stunServerAddressBk;

}
