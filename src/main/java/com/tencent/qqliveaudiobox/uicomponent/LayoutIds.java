package com.tencent.qqliveaudiobox.uicomponent;

/**
 * Layout ids, from R.
 */
public final class LayoutIds {
    public static final int WATCH_RECORD_LAYOUT = R.layout.watch_record_item;
    public static final int activity_h5_base = R.layout.activity_h5_base;
    public static final int activity_h5_simple = R.layout.activity_h5_simple;
    public static final int carLimitSettingDialog = R.layout.dialog_car_limit_setting;
    public static final int channel_poster_item = R.layout.channel_poster_item;
    public static final int dialog_benchi_vip = R.layout.dialog_benchi_vip;
    public static final int dialog_h5_download = R.layout.dialog_h5_download;
    public static final int footer_loading_item = R.layout.footer_loading_item;
    public static final int home_audio_toolbar_horizontal = R.layout.home_audio_toolbar_horizontal;
    public static final int home_audio_toolbar_vertical = R.layout.home_audio_toolbar_vertical;
    public static final int layoutAccountExpiredDialog = R.layout.layout_dialog_account_expired;
    public static final int layoutBaomaNotifyDialog = R.layout.layout_common_notify_dialog_baoma_0725;
    public static final int layoutCloseDialog = R.layout.layout_dialog_close;
    public static final int layoutCommonNotifyDialog = R.layout.layout_common_notify_dialog;
    public static final int layoutRoxHomeScreenDialog = R.layout.layout_common_notify_rox_home_screen_dialog;
    public static final int loadingDialog = R.layout.dialog_loading;
    public static final int miniPayLayout = R.layout.layout_mini_pay;
    public static final int personal_feed_item = R.layout.personal_feed_item;
    public static final int posterItem = R.layout.poster_item;
    public static final int layout_error_page = R.layout.layout_error_page;
    public static final int qrCodeActivity = R.layout.activity_qr_code;
    public static final int titleBarActivity = R.layout.activity_title_bar;
    public static final int titleBarLayout = R.layout.layout_title_bar;
    public static final int personal_follow_item = R.layout.personal_follow_item;

    private LayoutIds() {
    }
}
