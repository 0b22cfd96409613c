/*
 * Holds a static table from voice command keys to the spoken phrases that may trigger them, filled
 * once by the static initializer when the class loads. Keys are either command names or ids with a
 * 0_ prefix, and each value lists every accepted wording for its key. The table maps only from key
 * to phrases. One phrase, such as 确定, appears under several keys, so choosing a key for a heard
 * phrase depends on which keys the caller considers.
 */
package com.tencent.qqliveaudiobox.voice;

import java.util.HashMap;

/**
 * 语音别名设置
 */
public class VoiceKeywordSynonyms {

    /**
     * Public, static and mutable, so any code can add or replace entries. HashMap.put on an
     * existing key replaces its whole phrase array rather than merging the two.
     */
    public static HashMap<String, String[]> synonyms = new HashMap<>();

    static {

        // <begin> voice - prefix: 0
        synonyms.put("0_VIDEORESUME_PLAY", new String[]{"继续播放"});
        synonyms.put("0_ui_mode", new String[]{"显示模式"});
        // The array holds alternative wordings for one key, here a longer and a shorter form of
        // the same request.
        synonyms.put("0_skip", new String[]{"自动跳过片头片尾", "跳过片头片尾"});
        synonyms.put("0_clear", new String[]{"清理缓存", "清除缓存", "清理垃圾"});
        synonyms.put("0_close_account", new String[]{"注销账号"});
        synonyms.put("0_exit_login", new String[]{"退出登录"});
        synonyms.put("0_privacy_policy", new String[]{"隐私协议"});
        synonyms.put("0_ui_mode_choose", new String[]{"跟随系统"});
        synonyms.put("0_history", new String[]{"观看历史", "播放历史", "历史记录", "播放记录", "观看记录"});
        synonyms.put("0_my_collection", new String[]{"我的收藏", "收藏"});
        synonyms.put("0_my_subscribed", new String[]{"我的在追", "在追"});
        synonyms.put("0_setting", new String[]{"设置"});
        synonyms.put("0_tool", new String[]{"常用功能"});
        synonyms.put("0_vip", new String[]{"开通腾讯视频VIP"});
        synonyms.put("0_protocol", new String[]{"软件许可服务协议"});
        synonyms.put("0_tenvideo", new String[]{"关于腾讯视频"});
        synonyms.put("0_personalInfo", new String[]{"腾讯视频已收集个人信息清单"});
        synonyms.put("0_thirdInfo", new String[]{"腾讯视频第三方信息共享清单"});
        synonyms.put("0_select_day_mode", new String[]{"浅色", "浅色模式"});
        synonyms.put("select_night_mode", new String[]{"深色", "深色模式"});
        synonyms.put("VIDEO_REDIRECT_CLOSE_USER_CENTER_PAGE", new String[]{"退出个人中心"});
        synonyms.put("VIDEO_REDIRECT_CLOSE_ABOUT", new String[]{"关闭关于腾讯视频页面", "退出关于腾讯视频页面"});
        synonyms.put("VIDEO_REDIRECT_COLLECT_PAGE", new String[]{"我的收藏", "收藏视频", "影片收藏"});
        synonyms.put("0_delete", new String[]{"删除"});
        // The generic confirmations 确定 and 确认 also appear under 0_agree, 0_agree_delete,
        // 0_confirm_exit and 0_cast_start. These lists overlap, so such a phrase cannot identify a
        // key on its own.
        synonyms.put("0_confirm_logout", new String[]{"确定", "确认", "退出", "退出登录"});
        synonyms.put("0_cancel_logout", new String[]{"不退出了", "取消", "关闭"});
        synonyms.put("0_clear_search_history", new String[]{"清空", "清空搜索", "清除历史搜索", "清空搜索历史"});
        synonyms.put("VIDEO_REDIRECT_LOGIN_PAGE", new String[]{"退出账号", "退出登录", "退出登录账号"});
        synonyms.put("VIDEO_REDIRECT_EXIT_LOGIN_PAGE", new String[]{"点击登录", "立即登录", "登录"});
        synonyms.put("0_agree", new String[]{"同意", "确认", "确定"});
        synonyms.put("0_agree_delete", new String[]{"删除", "确认", "确定"});
        // The same nine back and close words begin each 0_close_* list further down. Each of those
        // lists then appends one specific phrase, for example 关闭倍速 for 0_close_speed.
        synonyms.put("0_@exit", new String[]{"关", "关闭", "关掉", "关了", "取消", "返回", "退后", "后退", "返回上一页"});
        synonyms.put("0_confirm_exit", new String[]{"确定", "确认", "退出", "确认退出"});
        synonyms.put("0_restart_play", new String[]{"重新起播"});
        synonyms.put("0_delete_account", new String[]{"继续注销", "继续"});
        synonyms.put("0_cancel_delete_account", new String[]{"暂不注销", "暂不"});
        // 0_home_center accepts both the full 个人中心 and the short 我的.
        synonyms.put("0_home_search", new String[]{"搜索"});
        synonyms.put("0_home_center", new String[]{"个人中心", "我的"});

        // <begin> voice - command: next_channel, last_channel
        synonyms.put("next_channel", new String[]{"下一个频道"});
        synonyms.put("last_channel", new String[]{"上一个频道"});

        // <begin> voice - command: TV_KEYEVENT_LEFT, TV_KEYEVENT_RIGHT, TV_KEYEVENT_UP, TV_KEYEVENT_DOWN, TV_KEYEVENT_TOP, TV_KEYEVENT_BOTTOM
        synonyms.put("TV_KEYEVENT_LEFT", new String[]{"向左滑"});
        // Directional keys carry one phrase each; unlike the 0_ ids, these keys are the command
        // names themselves.
        synonyms.put("TV_KEYEVENT_RIGHT", new String[]{"向右滑"});
        synonyms.put("TV_KEYEVENT_UP", new String[]{"向上滑"});
        synonyms.put("TV_KEYEVENT_DOWN", new String[]{"向下滑"});
        synonyms.put("TV_KEYEVENT_TOP", new String[]{"到顶部"});
        synonyms.put("TV_KEYEVENT_BOTTOM", new String[]{"到底部"});

        // <begin> voice - command: ELEM_SELECT_INDEX
        synonyms.put("ELEM_SELECT_INDEX", new String[]{"第X个"});

        // <begin> voice - prefix: 0
        synonyms.put("0_cast", new String[]{"投屏", "帮我投屏"});
        synonyms.put("0_episode", new String[]{"选集"});
        synonyms.put("0_introduction", new String[]{"简介", "视频简介"});
        synonyms.put("0_speed", new String[]{"倍速"});
        // Each speed key lists three forms of its value: with the 倍速 suffix, bare, and with an X
        // suffix. For example, 0_speed_0.5 gives 0.5倍速, 0.5 and 0.5X, while 0_speed_1 writes 1.0
        // in its phrases.
        synonyms.put("0_speed_0.5", new String[]{"0.5倍速", "0.5", "0.5X"});
        synonyms.put("0_speed_0.75", new String[]{"0.75倍速", "0.75", "0.75X"});
        synonyms.put("0_speed_1", new String[]{"1.0倍速", "1.0", "1.0X"});
        synonyms.put("0_speed_1.25", new String[]{"1.25倍速", "1.25", "1.25X"});
        synonyms.put("0_speed_1.5", new String[]{"1.5倍速", "1.5", "1.5X"});
        synonyms.put("0_def", new String[]{"清晰度"});
        synonyms.put("0_close_def", new String[]{"关", "关闭", "关掉", "关了", "取消", "返回", "退后", "后退", "返回上一页", "关闭清晰度"});
        synonyms.put("0_close_episode", new String[]{"关", "关闭", "关掉", "关了", "取消", "返回", "退后", "后退", "返回上一页", "关闭选集"});
        synonyms.put("0_close_introduction", new String[]{"关", "关闭", "关掉", "关了", "取消", "返回", "退后", "后退", "返回上一页", "关闭简介"});
        synonyms.put("0_close_speed", new String[]{"关", "关闭", "关掉", "关了", "取消", "返回", "退后", "后退", "返回上一页", "关闭倍速"});
        synonyms.put("0_continue", new String[]{"继续观看", "重新试看"});
        synonyms.put("0_exit_cast", new String[]{"退出投屏"});
        synonyms.put("0_close_mirror", new String[]{"退出全车影院"});
        synonyms.put("0_cast_start", new String[]{"确定", "确认", "开启"});
        synonyms.put("0_open_mirror", new String[]{"全车影院"});
        synonyms.put("0_open_cast", new String[]{"后排播放"});
        synonyms.put("0_passenger", new String[]{"我是乘客"});
    }
}
