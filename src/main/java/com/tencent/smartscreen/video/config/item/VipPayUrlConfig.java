/*
 * Gson model for vip_pay_config with six URL or path strings for VIP payment, login and logout,
 * fetched fresh by getData.
 */
package com.tencent.smartscreen.video.config.item;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.tencent.qqlivetv.base.config.annotation.ConfigItem2;
import com.tencent.qqlivetv.base.config.ConfigDataSource;

@ConfigItem2(key = "vip_pay_config")
@Keep
public class VipPayUrlConfig {
    @SerializedName("vip_pay_url")
    public String vipPayUrl;

    @SerializedName("login_url")
    public String loginUrl;

    @SerializedName("pay_proxy_path")
    public String payProxyPath;

    @SerializedName("open_vip_go_to")
    public String openVipGoTo;

    /**
     * One logout URL for VIP users and one for normal users; all six fields are null when their
     * keys are absent.
     */
    @SerializedName("logout_vip_url")
    public String logoutVipUrl;

    @SerializedName("logout_normal_url")
    public String logoutNormalUrl;

    public VipPayUrlConfig() {
    }

    public static VipPayUrlConfig getData() {
        return ConfigDataSource.loadConfigDefault(VipPayUrlConfig.class);
    }
}
