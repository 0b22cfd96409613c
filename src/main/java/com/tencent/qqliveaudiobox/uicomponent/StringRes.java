package com.tencent.qqliveaudiobox.uicomponent;

/**
 * String resources, from R.
 */
public final class StringRes {
    public static final int error_page_refresh = R.string.error_page_refresh;
    public static final int ITEM_DESCRIPTION = R.string.watch_record_item_description;
    public static final int KEY_VOICE_SCENE = R.string.key_voice_scene;
    public static final int TITLE_DESCRIPTION = R.string.watch_record_title_description;
    public static final int VOICE_NUMBER_DESCRIPTION = R.string.voice_number_tag;
    public static final int agreement = R.string.agreement_text;
    public static final int agreement_agree = R.string.agreement_agree;
    public static final int agreement_agree_low_res = R.string.agreement_agree_low_res;
    public static final int agreement_low_res = R.string.agreement_low_res;
    public static final int benchi_get_vip = R.string.benchi_get_vip;
    public static final int benchi_unclickable_vip = R.string.benchi_unclickable_vip;
    public static final int child_privacy_declaration = R.string.child_privacy_declaration;
    public static final int containerDescription = R.string.voice_video_container_description;
    public static final int episodeTitleDescription = R.string.voice_video_episode_description;
    public static final int exceed_vip_limit = R.string.exceed_vip_limit;
    public static final int follow_item_description = R.string.follow_item_description;
    public static final int follow_title_description = R.string.follow_title_description;
    public static final int loadFailedMessage = R.string.mini_pay_load_failed_message;
    public static final int loadFailedTitle = R.string.mini_pay_load_failed_title;
    public static final int error_page_server_error = R.string.error_page_server_error;
    public static final int networkErrorMessage = R.string.mini_pay_network_error_message;
    public static final int networkErrorTitle = R.string.mini_pay_network_error_title;
    public static final int no_network = R.string.no_network;
    public static final int no_network_tip = R.string.no_network_tip;
    public static final int once_toast_tip = R.string.once_toast_tip;
    public static final int personal_info_list = R.string.personal_info_list;
    public static final int poster_item_content_description = R.string.poster_item_content_description;
    public static final int poster_title_content_description = R.string.poster_title_content_description;
    public static final int privacy_policy = R.string.privacy_policy;
    public static final int qr_code_invalid = R.string.qr_code_invalid;
    public static final int service_agreement = R.string.service_agreement;
    public static final int state_icon_tag = R.string.state_icon_tag;
    public static final int third_party_info_list = R.string.third_party_info_list;
    public static final int third_party_sdk_list = R.string.third_party_sdk_list;
    public static final int vipTitleDescription = R.string.voice_video_vip_description;
    public static final int vip_gift_fail = R.string.vip_gift_fail;
    public static final int vip_gift_loading = R.string.vip_gift_loading;
    public static final int title_bar_back = R.string.title_bar_back;
    public static final int vip_gift_ret = R.string.vip_gift_ret;
    public static final int vip_gift_success = R.string.vip_gift_success;
    public static final int vip_requesting = R.string.vip_requesting;
    public static final int voice_number_tag = R.string.voice_number_tag;
    public static final int error_page_network_error = R.string.error_page_network_error;
    public static final int watch_record_item_description = R.string.watch_record_item_description;
    public static final int watch_record_title_description = R.string.watch_record_title_description;
    public static final int error_page_retry = R.string.error_page_retry;
    public static final int error_page_copyright = R.string.error_page_copyright;
    public static final int error_page_load_failed = R.string.error_page_load_failed;

    private StringRes() {
    }
}
