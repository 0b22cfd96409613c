/*
 * Adapts a remote VoiceWindowAidl window to the VoiceUi interface so the recognizer can drive it.
 * Every method except setLevel forwards to one window call inside a try block, and any exception,
 * including a remote failure, is printed rather than passed to the caller. Some calls map to
 * differently named window methods: hide goes to pause, and setVisible goes to setMuted. setLevel
 * does nothing.
 */
package com.lanvenex.aiagent.api.bridge;

import com.lanvenex.aiagent.core.VoiceUi;
import com.lanvenex.aiagent.core.VoiceWindowAidl;

class FeedbackWindowProxy implements VoiceUi {
    /**
     * Set once by the constructor and not null-checked. A null window makes each forwarding call
     * fail inside its try block, and that failure is only printed.
     */
    private VoiceWindowAidl window;

    FeedbackWindowProxy(VoiceWindowAidl window) {
        this.window = window;
    }

    @Override
    public void showHint(String text, boolean isMicActive) {
        try {
            // Only the text reaches the window; isMicActive is not passed on.
            window.showText(text);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setVisible(boolean visible) {
        try {
            // The visible flag is passed unchanged as the muted argument.
            window.setMuted(visible);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showFeedback(String text, boolean showLoading, long holdTimeMillis) {
        try {
            window.showFeedback(text, showLoading, holdTimeMillis);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showSuggestions(CharSequence bestMatch, String[] feedbackStrArr) {
        try {
            window.showSuggestions(bestMatch, feedbackStrArr);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isShowing() {
        try {
            return window.isShowing();
        } catch (Exception e) {
            e.printStackTrace();
            // A failed remote query is reported as not showing.
            return false;
        }
    }

    @Override
    public void hide() {
        try {
            window.pause();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setLevel(int level) {

    }

    @Override
    public void stop() {
        try {
            window.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setListening(boolean isListening) {
        try {
            window.setListening(isListening);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void release() {
        try {
            window.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
