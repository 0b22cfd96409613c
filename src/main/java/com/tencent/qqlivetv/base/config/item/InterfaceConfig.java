/*
 * Gson-mapped table of server endpoint URLs and CGI paths, plus two request-auth strings and a
 * vipbid parameter, stored under the interface_config key and loaded through
 * ConfigDataSource.loadConfigDefault. Each field takes the snake_case JSON name given in its
 * SerializedName. A missing key leaves its field null, so callers need their own fallback.
 */
package com.tencent.qqlivetv.base.config.item;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.tencent.qqlivetv.base.config.ConfigDataSource;
import com.tencent.qqlivetv.base.config.annotation.ConfigItem2;

@ConfigItem2(key = "interface_config")
@Keep
public class InterfaceConfig {

    /**
     * The auth token and nonce are plain strings taken as configured; this class does no
     * validation.
     */
    @SerializedName("cgi_request_auth_token")
    public String cgiRequestAuthToken;

    @SerializedName("cgi_request_auth_nonce")
    public String cgiRequestAuthNonce;

    @SerializedName("device_function_cgi")
    public String deviceFunctionCgi;

    @SerializedName("pre_auth_cgi")
    public String preAuthCgi;

    @SerializedName("charge_url")
    public String chargeUrl;

    @SerializedName("bgp_ip_cgi")
    public String bgpIpCgi;

    @SerializedName("vip_info_cgi")
    public String vipInfoCgi;

    @SerializedName("logout_url")
    public String logoutUrl;

    @SerializedName("vip_extend_info_cgi")
    public String vipExtendInfoCgi;

    @SerializedName("history_cgi")
    public String historyCgi;

    @SerializedName("cover_info_cgi")
    public String coverInfoCgi;

    @SerializedName("pay_cgi")
    public String payCgi;

    @SerializedName("pay_cgi_params_vipbid")
    public String payCgiParamsVipbid;

    @SerializedName("cover_info_list_cgi")
    public String coverInfoListCgi;

    @SerializedName("follow_cgi")
    public String followCgi;

    @SerializedName("video_detail_cgi")
    public String videoDetailCgi;

    @SerializedName("cancel_login_url")
    public String cancelLoginUrl;

    @SerializedName("global_config_cgi")
    public String globalConfigCgi;

    @SerializedName("push_msg_poll_url")
    public String pushMsgPollUrl;

    @SerializedName("danmaku_register_cgi")
    public String danmakuRegisterCgi;

    @SerializedName("danmaku_comment_list_cgi")
    public String danmakuCommentListCgi;

    @SerializedName("tv_dev_id_cgi")
    public String tvDevIdCgi;

    @SerializedName("clarity_pre_auth_cgi")
    public String clarityPreAuthCgi;

    @SerializedName("tv_s_key_cgi")
    public String tvSKeyCgi;

    @SerializedName("pay_proxy_path")
    public String payProxyPath;

    @SerializedName("qrencode_url")
    public String qrencodeUrl;

    @SerializedName("login_url")
    public String loginUrl;

    /**
     * JSON names are matched exactly, so login_qrcode_url fills loginQRCodeUrl regardless of the
     * field's own capitalization.
     */
    @SerializedName("login_qrcode_url")
    public String loginQRCodeUrl;

    @SerializedName("generate_wsid_url")
    public String generateWSIDUrl;

    @SerializedName("co_bind_url")
    public String coBindUrl;

    @SerializedName("co_unbind_url")
    public String coUnBindUrl;

    @SerializedName("co_query_binding_url")
    public String coQueryBindingUrl;

    @SerializedName("account_bind_cgi")
    public String accountBindCgi;

    @SerializedName("account_renewal_cgi")
    public String accountRenewalCgi;

    @SerializedName("feedback_cgi")
    public String feedbackCgi;

    @SerializedName("virtual_tv_s_key_cgi")
    public String virtualTvSKeyCgi;

    @SerializedName("guid_check_cgi")
    public String guidCheckCgi;

    @SerializedName("guid_cgi")
    public String guidCgi;

    public static InterfaceConfig getData() {
        return ConfigDataSource.loadConfigDefault(InterfaceConfig.class);
    }
}
