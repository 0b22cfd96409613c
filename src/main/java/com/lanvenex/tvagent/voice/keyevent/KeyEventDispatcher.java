/*
 * Injects a key press on a worker thread through ThreadUtils, with a delayed path used while the
 * voice window is showing.
 */
package com.lanvenex.tvagent.voice.keyevent;

import com.lanvenex.aiagent.base.keyevent.KeyEventUtils;
import com.lanvenex.aiagent.base.utils.ThreadUtils;
import com.lanvenex.tvagent.vendor.VendorConfig;
import com.lanvenex.tvagent.voice.view.VoiceWindowManager;

/**
 * KeyEvent 注入工具
 */
public class KeyEventDispatcher {

    /**
     * 注入按键事件，语音窗口显示时先取消窗口焦点并延时注入
     * @param keyCode       keyCode
     * @param flags         flags
     */
    public static void dispatchKey(int keyCode, int flags) {
        // The delayed path needs all three: the flags include 640, the vendor asks for it, and the
        // voice window is showing. Otherwise the key is sent at once and focus is left alone.
        if (KeyEventUtils.hasFlag(flags, 640)
                && VendorConfig.needUnfocusWindowForKeyInjection()
                && VoiceWindowManager.getInstance().isShowing()) {
            // 语音窗口设为不可 focusable
            VoiceWindowManager.getInstance().setWindowFocusable(false);
            // 延时 300ms 后注入 KeyEvent，完成后恢复窗口焦点
            ThreadUtils.postDelayed(() -> {
                // Focus is restored in the same worker task only after the send call returns.
                ThreadUtils.execute(() -> {
                    KeyEventUtils.sendKeyDownUpSyncSafely(keyCode, flags);
                    VoiceWindowManager.getInstance().setWindowFocusable(true);
                });
            }, 300);
        } else {
            ThreadUtils.execute(() -> KeyEventUtils.sendKeyDownUpSyncSafely(keyCode, flags));
        }
    }

}
