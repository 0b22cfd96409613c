/*
 * Declares the contract for an overlay window that callers can show, hide, auto-hide after a delay
 * and switch between focusable and not. A Listener observes its shown and hidden events.
 */
package com.lanvenex.aiagent.base.ui.window;

public interface FloatingWindow {

    boolean isShowing();

    void show();

    void hide();

    void scheduleHide();

    void release();

    void setFocusable(boolean focusable);

    // 单位 ms
    void setHideDelay(long delayMillis);

    void setVisibility(int visibility);

    void setListener(Listener lis);

    void setShowUntil(long millis);

    interface Listener {

        void onHidden();

        void onShown();

    }
}
