/*
 * Resolves the request paths for server endpoints. Each getter reads InterfaceConfig.getData() on
 * every call and returns its own override field when the config object is non-null and that field
 * is non-empty; otherwise it returns a hard-coded default. Many defaults have two forms, chosen at
 * call time by FeatureToggles.isEnabled(): an /ss- prefixed path when it returns true, and an
 * /i-tvbin, /pivos-tvbin or /v3 path when it returns false. Nothing is cached, so a changed config
 * or toggle takes effect on the next call. Defaults are host-less paths, and those ending in '?',
 * '/' or '=' take appended text directly as query, path segment or value.
 */
package com.tencent.qqlivetv.base.utils;

import android.text.TextUtils;

import com.tencent.qqlivetv.base.config.item.InterfaceConfig;

/**
 * 管理KT相关URL
 */
public class ApiPaths {

    /**
     * The default is the same pay proxy path used by getLoginUrl and getPayCgi, but each of the
     * three reads its own override field, so overriding one leaves the other two on this default.
     */
    public static String getPayProxyPath() {
        InterfaceConfig interfaceConfig = InterfaceConfig.getData();
        // Both checks are needed because getData may return null, and TextUtils.isEmpty treats a
        // null or "" field as unset. An empty override therefore falls through to the default
        // instead of yielding an empty path.
        if (interfaceConfig != null && !TextUtils.isEmpty(interfaceConfig.payProxyPath)) {
            return interfaceConfig.payProxyPath;
        }
        return "/ktweb/pay/proxy/proxy_tvpay?";
    }

    /**
     * Trial-info query on the pay union endpoint. For example, with no preAuthCgi override and
     * FeatureToggles.isEnabled() true, the result is
     * /ss-tvbin/pay/ott_pay_union?raw=1&cmd=li_trial_info&caller=apk; with the toggle false it
     * starts with /i-tvbin instead.
     */
    public static String getPreAuthCgi() {
        InterfaceConfig interfaceConfig = InterfaceConfig.getData();
        if (interfaceConfig != null && !TextUtils.isEmpty(interfaceConfig.preAuthCgi)) {
            return interfaceConfig.preAuthCgi;
        }
        return FeatureToggles.isEnabled() ? "/ss-tvbin/pay/ott_pay_union?raw=1&cmd=li_trial_info&caller=apk" : "/i-tvbin/pay/ott_pay_union?raw=1&cmd=li_trial_info&caller=apk";
    }

    /**
     * This default has no toggle branch, so it is the same whatever FeatureToggles.isEnabled()
     * returns.
     */
    public static String getPushMsgPollUrl() {
        InterfaceConfig interfaceConfig = InterfaceConfig.getData();
        if (interfaceConfig != null && !TextUtils.isEmpty(interfaceConfig.pushMsgPollUrl)) {
            return interfaceConfig.pushMsgPollUrl;
        }
        return "/trpc.kt_st_multiscreen.push_manager.PushManager/Pull?";
    }

    /**
     * The toggle only swaps the /ss-tvbin and /i-tvbin prefix; the rest of the path and the
     * trailing '?' are identical in both forms.
     */
    public static String getQrEncodeUrl() {
        InterfaceConfig interfaceConfig = InterfaceConfig.getData();
        if (interfaceConfig != null && !TextUtils.isEmpty(interfaceConfig.qrencodeUrl)) {
            return interfaceConfig.qrencodeUrl;
        }
        return FeatureToggles.isEnabled() ? "/ss-tvbin/login/qrencode?" : "/i-tvbin/login/qrencode?";
    }

    /**
     * The default ends in '/' rather than '?', so text appended to it extends the path instead of
     * starting a query.
     */
    public static String getTvDevIdCgi() {
        InterfaceConfig interfaceConfig = InterfaceConfig.getData();
        if (interfaceConfig != null && !TextUtils.isEmpty(interfaceConfig.tvDevIdCgi)) {
            return interfaceConfig.tvDevIdCgi;
        }
        return FeatureToggles.isEnabled() ? "/ss-tvbin/tv_devid/" : "/i-tvbin/tv_devid/";
    }

    /**
     * With the toggle off, the fallback prefix is /pivos-tvbin, not /i-tvbin. getGuidCgi and
     * getGuidCheckCgi follow the same pattern.
     */
    public static String getTvSKeyCgi() {
        InterfaceConfig interfaceConfig = InterfaceConfig.getData();
        if (interfaceConfig != null && !TextUtils.isEmpty(interfaceConfig.tvSKeyCgi)) {
            return interfaceConfig.tvSKeyCgi;
        }
        return FeatureToggles.isEnabled() ? "/ss-tvbin/auth/get_tvskey?" : "/pivos-tvbin/auth/get_tvskey?";
    }

    /**
     * A single fixed /i-tvbin default with no toggle branch; like getCoverInfoCgi, it ends in '/'.
     */
    public static String getVideoDetailCgi() {
        InterfaceConfig interfaceConfig = InterfaceConfig.getData();
        if (interfaceConfig != null && !TextUtils.isEmpty(interfaceConfig.videoDetailCgi)) {
            return interfaceConfig.videoDetailCgi;
        }
        return "/i-tvbin/api/videos/v1/";
    }

    /**
     * Uses the same pay union endpoint as getPreAuthCgi but with cmd=li_vip_info. The two differ
     * only in that cmd value and in the override field each reads.
     */
    public static String getVipExtendInfoCgi() {
        InterfaceConfig interfaceConfig = InterfaceConfig.getData();
        if (interfaceConfig != null && !TextUtils.isEmpty(interfaceConfig.vipExtendInfoCgi)) {
            return interfaceConfig.vipExtendInfoCgi;
        }
        return FeatureToggles.isEnabled() ? "/ss-tvbin/pay/ott_pay_union?raw=1&cmd=li_vip_info&caller=apk" : "/i-tvbin/pay/ott_pay_union?raw=1&cmd=li_vip_info&caller=apk";
    }

    /**
     * The override field is accountBindCgi; the default is a fixed service-style path that does
     * not depend on the toggle.
     */
    public static String getAccountBindCgi() {
        InterfaceConfig interfaceConfig = InterfaceConfig.getData();
        if (interfaceConfig != null && !TextUtils.isEmpty(interfaceConfig.accountBindCgi)) {
            return interfaceConfig.accountBindCgi;
        }
        return "/trpc.kt_st_login.account_bind.AccountBind/Login?";
    }

    /**
     * A fixed logout path with no toggle branch; the override field is logoutUrl.
     */
    public static String getLogoutUrl() {
        InterfaceConfig interfaceConfig = InterfaceConfig.getData();
        if (interfaceConfig != null && !TextUtils.isEmpty(interfaceConfig.logoutUrl)) {
            return interfaceConfig.logoutUrl;
        }
        return "/trpc.kt_st_login.login_logic.LoginLogic/Logout?";
    }

    /**
     * The default already carries hv=1, so any further query parameter must be joined with '&',
     * not '?'.
     */
    public static String getAccountRenewalCgi() {
        InterfaceConfig interfaceConfig = InterfaceConfig.getData();
        if (interfaceConfig != null && !TextUtils.isEmpty(interfaceConfig.accountRenewalCgi)) {
            return interfaceConfig.accountRenewalCgi;
        }
        return FeatureToggles.isEnabled() ? "/ss-tvbin/login/authrefresh?hv=1" : "/i-tvbin/login/authrefresh?hv=1";
    }

    /**
     * The default embeds format, tv_cgi_ver, auto_id, version and platform parameters. An override
     * replaces the whole string, including all of them, because the stored value is returned
     * unchanged.
     */
    public static String getVipInfoCgi() {
        InterfaceConfig interfaceConfig = InterfaceConfig.getData();
        if (interfaceConfig != null && !TextUtils.isEmpty(interfaceConfig.vipInfoCgi)) {
            return interfaceConfig.vipInfoCgi;
        }
        return FeatureToggles.isEnabled() ? "/ss-tvbin/pay/vip_info?format=json&tv_cgi_ver=2.0&auto_id=1012&version=10006&platform=10" : "/i-tvbin/pay/vip_info?format=json&tv_cgi_ver=2.0&auto_id=1012&version=10006&platform=10";
    }

    /**
     * This method and getCgiRequestAuthToken share the /open/tokenmgr path and differ only in
     * cmd=21 versus cmd=22.
     */
    public static String getCgiRequestAuthNonce() {
        InterfaceConfig interfaceConfig = InterfaceConfig.getData();
        if (interfaceConfig != null && !TextUtils.isEmpty(interfaceConfig.cgiRequestAuthNonce)) {
            return interfaceConfig.cgiRequestAuthNonce;
        }
        return FeatureToggles.isEnabled() ? "/ss-tvbin/open/tokenmgr?cmd=21" : "/i-tvbin/open/tokenmgr?cmd=21";
    }

    /**
     * cgiRequestAuthToken is read independently of cgiRequestAuthNonce, so overriding only one
     * leaves the other on its default.
     */
    public static String getCgiRequestAuthToken() {
        InterfaceConfig interfaceConfig = InterfaceConfig.getData();
        if (interfaceConfig != null && !TextUtils.isEmpty(interfaceConfig.cgiRequestAuthToken)) {
            return interfaceConfig.cgiRequestAuthToken;
        }
        return FeatureToggles.isEnabled() ? "/ss-tvbin/open/tokenmgr?cmd=22" : "/i-tvbin/open/tokenmgr?cmd=22";
    }

    /**
     * A playable check with format=json already set; the toggle picks only the prefix.
     */
    public static String getClarityPreAuthCgi() {
        InterfaceConfig interfaceConfig = InterfaceConfig.getData();
        if (interfaceConfig != null && !TextUtils.isEmpty(interfaceConfig.clarityPreAuthCgi)) {
            return interfaceConfig.clarityPreAuthCgi;
        }
        return FeatureToggles.isEnabled() ? "/ss-tvbin/app/playable?format=json" : "/i-tvbin/app/playable?format=json";
    }

    /**
     * The bind, query and unbind paths share one service prefix and differ in the final method
     * segment. Each reads its own override field, so they can be redirected separately.
     */
    public static String getCoBindUrl() {
        InterfaceConfig interfaceConfig = InterfaceConfig.getData();
        if (interfaceConfig != null && !TextUtils.isEmpty(interfaceConfig.coBindUrl)) {
            return interfaceConfig.coBindUrl;
        }
        return "/trpc.kt_st_login.cooperate_account_bind.CooperateAccountBind/BindAccount?";
    }

    public static String getCoQueryBindingUrl() {
        InterfaceConfig interfaceConfig = InterfaceConfig.getData();
        if (interfaceConfig != null && !TextUtils.isEmpty(interfaceConfig.coQueryBindingUrl)) {
            return interfaceConfig.coQueryBindingUrl;
        }
        return "/trpc.kt_st_login.cooperate_account_bind.CooperateAccountBind/QueryBindAccount?";
    }

    public static String getCoUnBindUrl() {
        InterfaceConfig interfaceConfig = InterfaceConfig.getData();
        if (interfaceConfig != null && !TextUtils.isEmpty(interfaceConfig.coUnBindUrl)) {
            return interfaceConfig.coUnBindUrl;
        }
        return "/trpc.kt_st_login.cooperate_account_bind.CooperateAccountBind/UnbindAccount?";
    }

    /**
     * The default ends in '/', while getCoverInfoListCgi's default ends in 'cids=', ready for a
     * list of ids to be appended.
     */
    public static String getCoverInfoCgi() {
        InterfaceConfig interfaceConfig = InterfaceConfig.getData();
        if (interfaceConfig != null && !TextUtils.isEmpty(interfaceConfig.coverInfoCgi)) {
            return interfaceConfig.coverInfoCgi;
        }
        return "/i-tvbin/api/albums/v1/";
    }

    public static String getCoverInfoListCgi() {
        InterfaceConfig interfaceConfig = InterfaceConfig.getData();
        if (interfaceConfig != null && !TextUtils.isEmpty(interfaceConfig.coverInfoListCgi)) {
            return interfaceConfig.coverInfoListCgi;
        }
        return "/i-tvbin/api/albums/v1/batch/infos?cids=";
    }

    /**
     * Comment-list retrieval and key registration (the next method) both live under
     * /bullet_screen/ with format=json preset.
     */
    public static String getDanmakuCommentListCgi() {
        InterfaceConfig interfaceConfig = InterfaceConfig.getData();
        if (interfaceConfig != null && !TextUtils.isEmpty(interfaceConfig.danmakuCommentListCgi)) {
            return interfaceConfig.danmakuCommentListCgi;
        }
        return FeatureToggles.isEnabled() ? "/ss-tvbin/bullet_screen/get_comment_list?format=json" : "/i-tvbin/bullet_screen/get_comment_list?format=json";
    }

    public static String getDanmakuRegisterCgi() {
        InterfaceConfig interfaceConfig = InterfaceConfig.getData();
        if (interfaceConfig != null && !TextUtils.isEmpty(interfaceConfig.danmakuRegisterCgi)) {
            return interfaceConfig.danmakuRegisterCgi;
        }
        return FeatureToggles.isEnabled() ? "/ss-tvbin/bullet_screen/regist_key?format=json" : "/i-tvbin/bullet_screen/regist_key?format=json";
    }

    /**
     * Selects between the two prefixes of get_apk_functions, with the query started by a trailing
     * '?'.
     */
    public static String getDeviceFunctionCgi() {
        InterfaceConfig interfaceConfig = InterfaceConfig.getData();
        if (interfaceConfig != null && !TextUtils.isEmpty(interfaceConfig.deviceFunctionCgi)) {
            return interfaceConfig.deviceFunctionCgi;
        }
        return FeatureToggles.isEnabled() ? "/ss-tvbin/user_info/get_apk_functions?" : "/i-tvbin/user_info/get_apk_functions?";
    }

    /**
     * This default uses a /tools path, outside the tvbin, v3 and service-style prefixes used
     * elsewhere, and has no toggle branch.
     */
    public static String getFeedbackCgi() {
        InterfaceConfig interfaceConfig = InterfaceConfig.getData();
        if (interfaceConfig != null && !TextUtils.isEmpty(interfaceConfig.feedbackCgi)) {
            return interfaceConfig.feedbackCgi;
        }
        return "/tools/support/view?";
    }

    /**
     * Here the toggle chooses between /ss-v3 and plain /v3 rather than a tvbin prefix;
     * getHistoryCgi does the same. Both defaults preset tv_cgi_ver=2.0 and hv=1.
     */
    public static String getFollowCgi() {
        InterfaceConfig interfaceConfig = InterfaceConfig.getData();
        if (interfaceConfig != null && !TextUtils.isEmpty(interfaceConfig.followCgi)) {
            return interfaceConfig.followCgi;
        }
        return FeatureToggles.isEnabled() ? "/ss-v3/video/follow_video?tv_cgi_ver=2.0&hv=1" : "/v3/video/follow_video?tv_cgi_ver=2.0&hv=1";
    }

    /**
     * The override field is spelled generateWSIDUrl, differently from the method name.
     */
    public static String getGenerateWsidUrl() {
        InterfaceConfig interfaceConfig = InterfaceConfig.getData();
        if (interfaceConfig != null && !TextUtils.isEmpty(interfaceConfig.generateWSIDUrl)) {
            return interfaceConfig.generateWSIDUrl;
        }
        return "/trpc.kt_st_multiscreen.uuid.UUID/GenerateWSID?";
    }

    /**
     * The config fetch path; the toggle picks /ss-tvbin or /i-tvbin.
     */
    public static String getGlobalConfigCgi() {
        InterfaceConfig interfaceConfig = InterfaceConfig.getData();
        if (interfaceConfig != null && !TextUtils.isEmpty(interfaceConfig.globalConfigCgi)) {
            return interfaceConfig.globalConfigCgi;
        }
        return FeatureToggles.isEnabled() ? "/ss-tvbin/cfg/get_cfg?" : "/i-tvbin/cfg/get_cfg?";
    }

    /**
     * With the toggle off this returns the /pivos-tvbin form, matching getTvSKeyCgi.
     */
    public static String getGuidCgi() {
        InterfaceConfig interfaceConfig = InterfaceConfig.getData();
        if (interfaceConfig != null && !TextUtils.isEmpty(interfaceConfig.guidCgi)) {
            return interfaceConfig.guidCgi;
        }
        return FeatureToggles.isEnabled() ? "/ss-tvbin/auth/get_guid?" : "/pivos-tvbin/auth/get_guid?";
    }

    /**
     * The default presets version=1 and format=json; the toggle off gives /pivos-tvbin.
     */
    public static String getGuidCheckCgi() {
        InterfaceConfig interfaceConfig = InterfaceConfig.getData();
        if (interfaceConfig != null && !TextUtils.isEmpty(interfaceConfig.guidCheckCgi)) {
            return interfaceConfig.guidCheckCgi;
        }
        return FeatureToggles.isEnabled() ? "/ss-tvbin/auth/heart_beat?version=1&format=json" : "/pivos-tvbin/auth/heart_beat?version=1&format=json";
    }

    public static String getHistoryCgi() {
        InterfaceConfig interfaceConfig = InterfaceConfig.getData();
        if (interfaceConfig != null && !TextUtils.isEmpty(interfaceConfig.historyCgi)) {
            return interfaceConfig.historyCgi;
        }
        return FeatureToggles.isEnabled() ? "/ss-v3/video/view_history?tv_cgi_ver=2.0&hv=1" : "/v3/video/view_history?tv_cgi_ver=2.0&hv=1";
    }

    /**
     * The override field is loginQRCodeUrl, and the default is the scanreport path, not the
     * qrencode path returned by getQrEncodeUrl.
     */
    public static String getLoginQrCodeUrl() {
        InterfaceConfig interfaceConfig = InterfaceConfig.getData();
        if (interfaceConfig != null && !TextUtils.isEmpty(interfaceConfig.loginQRCodeUrl)) {
            return interfaceConfig.loginQRCodeUrl;
        }
        return FeatureToggles.isEnabled() ? "/ss-tvbin/login/scanreport?" : "/i-tvbin/login/scanreport?";
    }

    /**
     * Same default as getPayProxyPath and getPayCgi, with its own override field loginUrl.
     */
    public static String getLoginUrl() {
        InterfaceConfig interfaceConfig = InterfaceConfig.getData();
        if (interfaceConfig != null && !TextUtils.isEmpty(interfaceConfig.loginUrl)) {
            return interfaceConfig.loginUrl;
        }
        return "/ktweb/pay/proxy/proxy_tvpay?";
    }

    public static String getPayCgi() {
        InterfaceConfig interfaceConfig = InterfaceConfig.getData();
        if (interfaceConfig != null && !TextUtils.isEmpty(interfaceConfig.payCgi)) {
            return interfaceConfig.payCgi;
        }
        return "/ktweb/pay/proxy/proxy_tvpay?";
    }

    /**
     * Returns a parameter name, not a path: the literal "vipbid" unless payCgiParamsVipbid is set
     * to a non-empty value.
     */
    public static String getPayCgiParamsVipbid() {
        InterfaceConfig interfaceConfig = InterfaceConfig.getData();
        if (interfaceConfig != null && !TextUtils.isEmpty(interfaceConfig.payCgiParamsVipbid)) {
            return interfaceConfig.payCgiParamsVipbid;
        }
        return "vipbid";
    }
}
