/*
 * Integer codes for payment and VIP-opening report fields. Values repeat across groups; 8 is both
 * the 1080P pay code and the 1080p opening source, so a value is unique only within its own group.
 */
package com.tencent.qqliveaudiobox.datamodel.business.omg;

public class HollywoodReportConstants {
    /************************************非tvplatform的值**************************/
    public static final int VIDEO_JCE_PAY_VIP_PCENTER = 1;//开通vip
    /**
     * In the try-see pairs LS is the higher code (3 and 2, 5 and 4); in the non-try-see pair it is
     * the lower (6 and 7).
     */
    public static final int VIDEO_JCE_PAY_VIP_TRY_SEE_LS = 3;//试看弹页
    public static final int VIDEO_JCE_PAY_VIP_TRY_SEE_FS = 2;//试看弹页
    public static final int VIDEO_JCE_PAY_VIP_TRY_SEEING_LS = 5;//试看中购买
    public static final int VIDEO_JCE_PAY_VIP_TRY_SEEING_FS = 4;//试看中购买
    public static final int VIDEO_JCE_PAY_VIP_NON_TRY_SEE_LS = 6;//非试看购买弹页
    public static final int VIDEO_JCE_PAY_VIP_NON_TRY_SEE_FS = 7;//非试看购买弹页
    public static final int VIDEO_JCE_PAY_VIP_1080P = 8;//1080P清晰度
    public static final int VIDEO_JCE_PAY_VIP_SKIP_AD_LS = 9;//跳过广告
    public static final int VIDEO_JCE_PAY_VIP_SKIP_AD_FS = 10;//跳过广告

    //OMG产品报表VIP开通入口
    //一级来源
    public static final int VIP_OPEN_FROM_1080P = 8;//1080p质量入口
    /**
     * First-level sources share values with second-level ones, such as 1 here and the channel-page
     * code.
     */
    public static final int VIP_OPEN_FROM_SKIP_AD = 1;//跳过贴片广告入口
    public static final int VIP_OPEN_FROM_PLAYER = 2;//播放器入口
    public static final int VIP_OPEN_FROM_USER_CENTER = 3;//个人中心入口
    /**
     * Codes 36–39: LS and FS in the try-seeing pair are 36 and 38; in the try-see-end pair they
     * are 37 and 39.
     */
    public static final int VIP_OPEN_FROM_TRY_SEEING_LS = 36;//试看转开通入口(试看中)横向
    public static final int VIP_OPEN_FROM_TRY_SEEING_FS = 38;//试看转开通入口(试看中)全屏
    public static final int VIP_OPEN_FROM_TRY_SEE_END_LS = 37;//试看转开通入口(试看结束）横向
    public static final int VIP_OPEN_FROM_TRY_SEE_END_FS = 39;//试看转开通入口(试看结束）全屏
    //二级来源
    public static final int VIP_OPEN_FROM_2ND_CHANNEL_PAGE = 1;//频道页
    public static final int VIP_OPEN_FROM_2ND_SEARCH = 6;//搜索页
    public static final int VIP_OPEN_FROM_2ND_USER_CENTER_HISTORY = 16;//个人中心，历史
    public static final int VIP_OPEN_FROM_2ND_OTHER = 999;//其他

    /************************************tvplatform的值**************************/
    private static final int PLATFORM = 24;
    /**
     * The one public constant in the platform group.
     */
    public static final int REMARK_PAY_SERIAL = 43;//连续包月
}
