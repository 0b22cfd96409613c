/*
 * Gson model for the player_host_config block inside PlayerSdkConfig, listing hosts for vinfo,
 * vkey, zb, time, mdevstat, config, update and ads, several with _bk backups. It shares many keys
 * with HttpProxyConfig but adds mta_host, boss_host and separate ports for the mdevstat pair.
 */
package com.tencent.smartscreen.video.config.item;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class PlayerHostConfig {
    //获取点播外网地址
    @SerializedName(value = "open_vinfo_cgi_host")
    public String openVinfoCgiHost;
    //frc策略
    @SerializedName(value = "vkey_cgi_host")
    public String vkeyCgiHost;
    //frc策略
    @SerializedName(value = "vkey_cgi_host_bk")
    public String vkeyCgiHostBk;
    //直播地址获取
    @SerializedName(value = "zb_cgi_host")
    public String zbCgiHost;
    //直播地址获取备域名
    @SerializedName(value = "zb_cgi_host_bk")
    public String zbCgiHostBk;
    //时间属性
    @SerializedName(value = "time_cgi_host")
    public String timeCgiHost;
    //时间属性备域名
    @SerializedName(value = "time_cgi_host_bk")
    public String timeCgiHostBk;
    @SerializedName(value = "mdevstat_address")
    public String mdevstatAddress;
    /**
     * The port is kept apart from the address string and reads 0 when absent.
     */
    @SerializedName(value = "mdevstat_address_port")
    public int mdevstatAddressPort;
    @SerializedName(value = "mdevstat_address_bk")
    public String mdevstatAddressBk;
    /**
     * Backup port for mdevstatAddressBk, also 0 when its key is missing.
     */
    @SerializedName(value = "mdevstat_address_port_bk")
    public int mdevstatAddressPortBk;
    @SerializedName(value = "sdk_config_cgi_host")
    public String sdkConfigCgiHost;
    @SerializedName(value = "ad_config_cgi_host")
    public String adConfigCgiHost;
    @SerializedName(value = "mta_host")
    public String mtaHost;
    @SerializedName(value = "update_host")
    public String updateHost;
    /**
     * Path that goes with updateHost, held as its own key.
     */
    @SerializedName(value = "update_host_path")
    public String updateHostPath;
    @SerializedName(value = "boss_host")
    public String bossHost;
    @SerializedName(value = "ad_host")
    public String adHost;

    /**
     * The vinfo pair sits last; each string is null when its key is missing.
     */
    @SerializedName(value = "vinfo_cgi_host")
    public String vinfoCgiHost;

    @SerializedName(value = "vinfo_cgi_host_bk")
    public String vinfoCgiHostBk;

    public PlayerHostConfig() {
    }
}
