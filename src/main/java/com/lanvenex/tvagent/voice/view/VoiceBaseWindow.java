package com.lanvenex.tvagent.voice.view;

import android.content.Context;
import android.view.KeyEvent;

import com.lanvenex.aiagent.base.ui.window.AbsFloatingWindow;
import com.lanvenex.tvagent.vendor.VendorConfig;
import com.lanvenex.tvagent.voice.keyevent.KeyEventManager;
import com.lanvenex.tvagent.voice.log.BadCaseCollectHelper;

/**
 * 语音键盘提示默认View
 */

public abstract class VoiceBaseWindow extends AbsFloatingWindow {
    public VoiceBaseWindow(Context context) {
        super(context);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Custom handlers see keys only while shown and focusable, and F5 (key code 135) always goes
        // straight to default handling. Bad-case collection gets the first claim, then
        // KeyEventManager.
        if (shown && VendorConfig.isWindowFocusable() && event.getKeyCode() != KeyEvent.KEYCODE_F5) {
            if (BadCaseCollectHelper.getInstance().onKeyEvent(event)) {
                return true;
            }

            if (KeyEventManager.getInstance().dispatchKeyEvent(event)) {
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void show() {
        // Focusability is read again from vendor config on every show.
        setLayoutParamsFocusable(VendorConfig.isWindowFocusable());
        super.show();
    }
}
