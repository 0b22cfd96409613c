/*
 * Holds service endpoint URLs and request keys as static fields, plus two enums naming cloud
 * history and follow operations.
 */
package com.tencent.smartscreen.video.utils;

import com.tencent.qqlivetv.base.utils.ApiPaths;

public class VSConst {

    /**
     * Each value is fetched from ApiPaths once, when VSConst is first initialised. Because these
     * are method results rather than compile-time constants, callers read them at run time instead
     * of inlining them, and later changes inside ApiPaths are not picked up.
     */
    public static final String VIP_INFO_CGI = ApiPaths.getVipInfoCgi();
    public static final String ACCOUNT_BIND_CGI = ApiPaths.getAccountBindCgi();
    public static final String ACCOUNT_RENEWAL_CGI = ApiPaths.getAccountRenewalCgi();
    public static final String LOGOUT_URL = ApiPaths.getLogoutUrl();

    public static final String FOLLOW_CGI = ApiPaths.getFollowCgi();
    public static final String HISTORY_CGI = ApiPaths.getHistoryCgi();

    public static final String VIDEO_DETAIL_CGI = ApiPaths.getVideoDetailCgi();
    public static final String COVER_INFO_CGI = ApiPaths.getCoverInfoCgi();
    public static final String COVER_INFO_LIST_CGI = ApiPaths.getCoverInfoListCgi();

    public static final String FEEDBACK_CGI = ApiPaths.getFeedbackCgi();

    public static final String VIP_EXTEND_INFO_CGI = ApiPaths.getVipExtendInfoCgi();


    public static final String PRE_AUTH_CGI = ApiPaths.getPreAuthCgi();
    public static final String CLARITY_PRE_AUTH_CGI = ApiPaths.getClarityPreAuthCgi();
    public static final String PAY_CGI = ApiPaths.getPayCgi();
    public static final String PAY_CGI_PARAMS_VIPBID = ApiPaths.getPayCgiParamsVipbid();

    // 弹幕相关常量
    public static final String DANMAKU_REGISTER_CGI = ApiPaths.getDanmakuRegisterCgi();
    public static final String DANMAKU_COMMENT_LIST_CGI = ApiPaths.getDanmakuCommentListCgi();

    public static final String CGI_REQUEST_AUTH_NONCE = ApiPaths.getCgiRequestAuthNonce();
    public static final String CGI_REQUEST_AUTH_TOKEN = ApiPaths.getCgiRequestAuthToken();

    // 播控
    public static final String CO_BIND_URL = ApiPaths.getCoBindUrl();
    public static final String CO_UNBIND_URL = ApiPaths.getCoUnBindUrl();
    public static final String CO_QUERY_BINDING_URL = ApiPaths.getCoQueryBindingUrl();

    /**
     * Selects which cloud store a request targets: history or follow.
     */
    public enum CloudOperateType {
        CLOUD_REQUEST_HISTORY, // 历史记录
        CLOUD_REQUEST_FOLLOW, // 追剧追综
    }

    /**
     * Lists the concrete cloud operations, grouped by name prefix into history and follow ones.
     * The enum itself does not link them to CloudOperateType.
     */
    public enum CloudReqType {
        CLOUD_REQUEST_HISTORY_ADD, // 历史记录相关
        CLOUD_REQUEST_HISTORY_DEL,
        CLOUD_REQUEST_HISTORY_CLEAN,
        CLOUD_REQUEST_HISTORY_CONTINUE,
        CLOUD_REQUEST_HISTORY_GETLIST,
        CLOUD_REQUEST_HISTORY_GETALL,
        CLOUD_REQUEST_FOLLOW_ADD, // 追剧追综相关
        CLOUD_REQUEST_FOLLOW_CANCEL,
        CLOUD_REQUEST_FOLLOW_CLEAN,
        CLOUD_REQUEST_FOLLOW_GETLIST,
        CLOUD_REQUEST_FOLLOW_VERIFY,
        CLOUD_REQUEST_FOLLOW_SYNC,
    }
}
