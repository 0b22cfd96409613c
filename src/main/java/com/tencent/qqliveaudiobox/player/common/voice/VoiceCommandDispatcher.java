/*
 * Maps voice command strings to player actions on the VoicePlayerControlDelegate singleton and
 * reports whether the command was handled. Each recognised code fetches the singleton and either
 * passes on the delegate's boolean result or, for play and stop-cast, reports true without
 * checking. Unknown codes fall out of the switch and return false.
 */
package com.tencent.qqliveaudiobox.player.common.voice;

import com.tencent.qqliveaudiobox.log.TvLog;

public class VoiceCommandDispatcher {

    /**
     * @return 返回true表示已处理
     */
    public static boolean execute(String code) {
        TvLog.debug("VoicePlayUtils", "onVoiceExecute = " + code);
        // code must not be null, because a switch on a null String throws NullPointerException
        // instead of reaching the false return.
        switch (code) {
            case "0_continue": // 继续播放
            // These two codes share one branch by falling through, and play's outcome is not
            // inspected, so both always count as handled.
            case "0_play_agree": // 是，（看）或 （播放），
                VoicePlayerControlDelegate.getInstance().play();
                return true;
            case "0_speed": // 打开倍数
                return VoicePlayerControlDelegate.getInstance().showSpeedPanel(true);
            case "0_close_speed": // 关闭倍数
                return VoicePlayerControlDelegate.getInstance().showSpeedPanel(false);
            case "0_episode": // 打开选集
                return VoicePlayerControlDelegate.getInstance().showEpisodePanel(true);
            case "0_close_episode": // 关闭选集
                return VoicePlayerControlDelegate.getInstance().showEpisodePanel(false);
            case "0_def": // 查看清晰度
                return VoicePlayerControlDelegate.getInstance().showDefinitionPanel(true);
            case "0_close_def": // 关闭清晰度
                return VoicePlayerControlDelegate.getInstance().showDefinitionPanel(false);
            case "0_cast": // 投屏
                return VoicePlayerControlDelegate.getInstance().openCastPlay();
            case "0_close_mirror": // 关闭镜像
            // Closing the mirror and exiting the cast both stop casting and always report true,
            // whatever stopCastPlay did.
            case "0_exit_cast": // 退出投屏
                VoicePlayerControlDelegate.getInstance().stopCastPlay();
                return true;
            // Each speed code maps to one fixed float multiplier; setSpeed's return decides
            // whether the command counts as handled.
            case "0_speed_0.5": // 播放速度 0.5
                return VoicePlayerControlDelegate.getInstance().setSpeed(0.5f);
            case "0_speed_0.75": // 播放速度 0.75
                return VoicePlayerControlDelegate.getInstance().setSpeed(0.75f);
            case "0_speed_1": // 播放速度 1.0
                return VoicePlayerControlDelegate.getInstance().setSpeed(1f);
            case "0_speed_1.25": // 播放速度 1.25
                return VoicePlayerControlDelegate.getInstance().setSpeed(1.25f);
            case "0_speed_1.5": // 播放速度 1.5
                return VoicePlayerControlDelegate.getInstance().setSpeed(1.5f);
            case "0_introduction": // 播放简介
                return VoicePlayerControlDelegate.getInstance().showIntroduction(true);
            case "0_close_introduction": // 关闭简介
                return VoicePlayerControlDelegate.getInstance().showIntroduction(false);
            // End of selection closes the episode panel, the same action as "0_close_episode".
            case "ELEM_SELECT_END": // 选择结束
                return VoicePlayerControlDelegate.getInstance().showEpisodePanel(false);
        }
        // Any unmatched code reaches here, including codes that differ only in letter case, since
        // String switch matching is exact.
        return false;
    }

}
