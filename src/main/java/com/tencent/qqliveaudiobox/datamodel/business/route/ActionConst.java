/*
 * Builds in-app routing addresses: a scheme, a host and their join, plus one path per screen.
 */
package com.tencent.qqliveaudiobox.datamodel.business.route;

/**
 * 模块跳转常量
 */

public class ActionConst {

    /**
     * The scheme is kept separate so it can be compared apart from the host.
     */
    public static final String KActionScheme = "txaudiobox";
    public static final String KActionHost = "v.qq.com";
    /**
     * Joins scheme and host with "://" so any path below can be appended to form a complete action
     * address.
     */
    public static final String KActionSchemeHost = KActionScheme + "://" + KActionHost;
    /**
     * Each path's first segment is a module folder and its last segment a class name.
     */
    public static final String KActionPath_MiniPayActivity = "/personalcenter/MiniPayActivity";
    public static final String KActionPath_H5BaseActivity = "/uicomponent/H5BaseActivity";
    public static final String KActionPath_H5SimpleActivity = "/uicomponent/H5SimpleActivity";
    public static final String KActionPath_QRCodeActivity = "/uicomponent/QRCodeActivity";
    public static final String KActionPath_DebugActivity = "/debug/DebugActivity";
    public static final String KActionPath_MainActivity = "/app/MainActivity";
    /**
     * Sits under /home, while MainActivity sits under /app.
     */
    public static final String KActionPath_HomeActivity = "/home/HomeActivity";
    public static final String KActionPath_AccountSwitchActivity = "/app/AccountSwitchActivity";
    public static final String KActionPath_BindLoginActivity = "/app/BindLoginActivity";
    /**
     * The last segment is AudioSearchActivity, not the constant's name.
     */
    public static final String KActionPath_SearchActivity = "/search/AudioSearchActivity";
    public static final String KActionPath_VideoDetailActivity = "/videodetail/VideoDetailActivity";
    public static final String KActionPath_PersonCenterActivity = "/personalcenter/PersonalCenterActivity";
    public static final String KActionPath_PersonCenterSecondaryActivity = "/personalcenter/PersonalCenterSecondaryActivity";
    /**
     * The last segment is PersonalFollowActivity.
     */
    public static final String KActionPath_PersonCenterFollowActivity = "/personalcenter/PersonalFollowActivity";
    public static final String KActionPath_PersonCenterAboutActivity = "/personalcenter/PersonalAboutActivity";
    public static final String KActionPath_PersonCenterEeasterEggActivity = "/personalcenter/EasterEggActivity";
    public static final String KActionPath_PersonCenterFeedActivity = "/personalcenter/PersonalFeedActivity";
    public static final String KActionPath_FeedbackActivity = "/personalcenter/FeedbackActivity";
    /**
     * The only path under /qad_core.
     */
    public static final String KActionPath_SpaAdLandPageH5Activity = "/qad_core/SpaAdLandPageH5Activity";
}
