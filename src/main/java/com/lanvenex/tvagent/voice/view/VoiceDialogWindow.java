/*
 * Contract for a floating voice dialog window: it exposes its content container and accepts press
 * state, state codes, per-index text, dialog info, logo state and a controller.
 */
package com.lanvenex.tvagent.voice.view;

import android.widget.FrameLayout;

import com.lanvenex.aiagent.base.ui.window.FloatingWindow;
import com.lanvenex.tvagent.voice.view.model.VoiceDialogInfo;

public interface VoiceDialogWindow extends FloatingWindow {
    FrameLayout getContentContainer();

    void setPressed(boolean isDown);
    void setState(int state);
    void setTextAt(int i, CharSequence text);
    void setVoiceInfo(int index, VoiceDialogInfo voice);
    void setLogoState(int state);
    void setController(VoiceWindowController voiceWindowView);
    public abstract int getLogoState();
}
