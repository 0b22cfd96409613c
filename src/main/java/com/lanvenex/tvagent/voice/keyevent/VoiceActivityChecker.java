/*
 * Reports voice as active when the recognizer state counts as active or the voice window is
 * showing; the window is queried only when the state is inactive.
 */
package com.lanvenex.tvagent.voice.keyevent;

import com.lanvenex.aiagent.core.RecognizerStates;
import com.lanvenex.tvagent.voice.VoiceRecognizerManager;
import com.lanvenex.tvagent.voice.view.VoiceWindowManager;

/**
 * 语音交互活跃状态检查器
 */
public class VoiceActivityChecker {

    /**
     * 判断当前语音是否处于活跃状态（识别状态活跃或语音窗口显示中）
     * @return 是否处于语音活跃状态
     */
    public static boolean isVoiceActive() {
        return RecognizerStates.isActiveState(VoiceRecognizerManager.getInstance().getVoiceState())
                || VoiceWindowManager.getInstance().isShowing();
    }
}
