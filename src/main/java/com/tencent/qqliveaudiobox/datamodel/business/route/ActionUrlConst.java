/*
 * Holds the web addresses of the agreement and privacy documents named in the comments above each
 * constant.
 */
package com.tencent.qqliveaudiobox.datamodel.business.route;

/**
 * Every constant is a full https address; these are fixed strings with no query parts, so any
 * parameters have to be appended by the caller.
 */
public class ActionUrlConst {
    //儿童隐私协议声明
    public static final String KUrlChildPrivacyDeclaration = "https://privacy.vendor.example/car/policy/kids-privacypolicy";
    //软件服务协议 / 隐私保护指引
    public static final String KUrlProtocolPrivate = "https://privacy.vendor.example/document/preview/2e2a152412a34812b6dda3256de419e2";
    //用户隐私协议
    public static final String KUrlProtocolPrivateBig = "https://privacy.vendor.example/document/preview/7af76d3f4d194d0eabc8fba04b64e827";
    //个人信息收集、使用清单
    public static final String KUrlPersonalInfo = "https://privacy.vendor.example/document/preview/18f3ac8cb4364ed8b2ba596a9bfe3111";
    //服务端与云端隐私协议
    public static final String KUrlServerPrivate = "https://rule.vendor.example/rule/preview/399ab3d0-4989-4f34-9d7b-99c579b4cbdf";
    //第三方产品和服务列表
    public static final String KUrlThirdPartyInfo = "https://privacy.vendor.example/document/priview/7900b34b6f8248e08313cf3f1899ea37";
    //第三方SDK列表
    public static final String KUrlThirdSDKContent = "https://privacy.vendor.example/document/priview/7900b34b6f8248e08313cf3f1899ea37";


}
