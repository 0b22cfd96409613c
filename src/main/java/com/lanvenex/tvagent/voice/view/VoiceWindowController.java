/*
 * Control surface for a voice window: showing custom content for a pause duration, setting prompt
 * content and subtitle, hiding, setting visibility, registering a listener, and a callback once
 * the entering animation ends.
 */
package com.lanvenex.tvagent.voice.view;

import com.lanvenex.aiagent.base.ui.window.FloatingWindow;
import com.lanvenex.tvagent.voice.view.model.VoicePrompt;

public interface VoiceWindowController {
    void showCustomContent(long pauseDuration);
    void setContent(VoicePrompt prompt);
    void setSubtitle(String text);

    void hide2();

    void setListener(FloatingWindow.Listener listener);

    void setVisibility(int visible);

    /** The window's entering animation has ended. */
    void onEnterAnimationEnd();
}
