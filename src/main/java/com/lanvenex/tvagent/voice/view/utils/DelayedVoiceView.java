/*
 * Wraps another VoiceDialogWindow and can postpone the logo, dialog-state, voice-info, show and
 * visibility calls on a main-looper Handler. withDelay returns a sibling wrapper that shares the
 * delegate and the handler and carries a one-shot delay. The first of those five calls made on the
 * sibling reads that delay and resets it to zero. schedule tags each posted action with a per-kind
 * token, so a newer call of the same kind replaces one still pending. hide hands its delay to the
 * delegate's own hide scheduling, and every other method forwards to the delegate at once.
 */
package com.lanvenex.tvagent.voice.view.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.FrameLayout;

import com.lanvenex.aiagent.base.ui.window.FloatingWindow;
import com.lanvenex.tvagent.voice.view.VoiceDialogWindow;
import com.lanvenex.tvagent.voice.view.VoiceWindowController;
import com.lanvenex.tvagent.voice.view.model.VoiceDialogInfo;

public class DelayedVoiceView implements VoiceDialogWindow {

    // ===== Token =====
    private static final Object SHOW_TOKEN = "show";
    /**
     * Both setState and setVoiceInfo map their 0 and 1 arguments to these two tokens, so
     * setState(0) also cancels a pending setVoiceInfo(0, …), and the reverse.
     */
    private static final Object DIALOG1_TOKEN = "dialog1";
    private static final Object DIALOG2_TOKEN = "dialog2";
    private static final Object VISIBILITY_TOKEN = "visibility";
    private static final Object LOGO_TOKEN = "logo";

    /**
     * Shared by every wrapper made from one wrap call through withDelay, so their pending actions
     * live in one queue and can cancel each other by token.
     */
    private VoiceDialogWindow delegate;
    private Handler handler;
    /**
     * Delay in milliseconds for the next delayable call only; zero or negative means run at once.
     */
    private long pendingDelay;

    /**
     * Private, so instances come only from wrap and withDelay.
     */
    private DelayedVoiceView(VoiceDialogWindow delegate, Handler handler, long delay) {
        this.delegate = delegate;
        this.handler = handler;
        this.pendingDelay = delay;
    }

    /**
     * The handler is bound to the main looper, but with delay 0 the action runs synchronously on
     * whatever thread calls, not on the main thread.
     */
    public static DelayedVoiceView wrap(VoiceDialogWindow delegate) {
        return new DelayedVoiceView(
                delegate,
                new Handler(Looper.getMainLooper()),
                0L
        );
    }

    /**
     * Returns a new wrapper and leaves this one unchanged. For example, withDelay(300).show()
     * posts the show 300 ms ahead; if withDelay(500).show() follows before then, the first post is
     * removed and the show fires 500 ms from the second call.
     */
    public VoiceDialogWindow withDelay(long delayMs) {
        return new DelayedVoiceView(delegate, handler, delayMs);
    }

    // =========================
    // 统一调度
    // =========================
    private void schedule(Runnable action, Object token, long delay) {
        // An immediate call still clears the same-kind pending action first, so an older delayed
        // action of that kind cannot fire after it.
        if (delay <= 0) {
            // 立即执行，并取消同令牌的待执行任务（令牌为 null 时取消全部）
            handler.removeCallbacksAndMessages(token);
            action.run();
        } else {
            handler.removeCallbacksAndMessages(token);
            // The uptimeMillis clock does not advance during deep sleep, so the wait is measured
            // in awake time.
            handler.postAtTime(action, token, SystemClock.uptimeMillis() + delay);
        }
    }

    // =========================
    // LOGO
    // =========================
    @Override
    public void setLogoState(int state) {
        // The delay is read and cleared before scheduling, so a later call on the same wrapper
        // runs immediately.
        long delay = pendingDelay;
        pendingDelay = 0;

        schedule(
                () -> applyLogo(state),
                LOGO_TOKEN,
                delay
        );
    }

    private void applyLogo(int state) {
        delegate.setLogoState(state);
    }

    // =========================
    // DIALOG STATE
    // =========================
    @Override
    public void setState(int state) {
        long delay = pendingDelay;
        pendingDelay = 0;

        // State 0 and state 1 each get their own token. Any other value gets null, and in schedule
        // that clears every pending action on the shared handler, including show, logo and
        // visibility posts.
        Object token = (state == 0)
                ? DIALOG1_TOKEN
                : (state == 1 ? DIALOG2_TOKEN : null);

        schedule(
                () -> applyDialog(state),
                token,
                delay
        );
    }

    private void applyDialog(int state) {
        delegate.setState(state);
    }

    /**
     * This and the other pass-through methods ignore pendingDelay and leave it set, so
     * withDelay(x).setController(c) runs at once and the delay still waits for the next delayable
     * call.
     */
    @Override
    public void setController(VoiceWindowController controller) {
        delegate.setController(controller);
    }

    @Override
    public void setTextAt(int index, CharSequence text) {
        delegate.setTextAt(index, text);
    }

    // =========================
    // VOICE INFO
    // =========================
    @Override
    public void setVoiceInfo(int type, VoiceDialogInfo voiceDialogInfo) {
        long delay = pendingDelay;
        pendingDelay = 0;

        Object token = (type == 0)
                ? DIALOG1_TOKEN
                : (type == 1 ? DIALOG2_TOKEN : null);

        schedule(
                () -> applyDialogContent(type, voiceDialogInfo),
                token,
                delay
        );
    }

    private void applyDialogContent(int type, VoiceDialogInfo voiceDialogInfo) {
        delegate.setVoiceInfo(type, voiceDialogInfo);
    }

    @Override
    public FrameLayout getContentContainer() {
        return delegate.getContentContainer();
    }

    @Override
    public int getLogoState() {
        return delegate.getLogoState();
    }

    @Override
    public boolean isShowing() {
        return delegate.isShowing();
    }

    // =========================
    // SHOW / HIDE
    // =========================
    @Override
    public void show() {
        long delay = pendingDelay;
        pendingDelay = 0;

        schedule(
                () -> applyShow(),
                SHOW_TOKEN,
                delay
        );
    }

    private void applyShow() {
        delegate.show();
    }

    @Override
    public void hide() {
        long delay = pendingDelay;
        pendingDelay = 0;

        // Nothing is posted on the handler here: a positive delay becomes the delegate's hide
        // delay before the delegate's scheduleHide runs, and zero or negative hides immediately.
        if (delay > 0) {
            delegate.setHideDelay(delay);
            delegate.scheduleHide();
        } else {
            delegate.hide();
        }
    }

    @Override
    public void scheduleHide() {
        delegate.scheduleHide();
    }

    @Override
    public void release() {
        delegate.release();
    }

    @Override
    public void setFocusable(boolean focusable) {
        delegate.setFocusable(focusable);
    }

    @Override
    public void setHideDelay(long millis) {
        delegate.setHideDelay(millis);
    }

    @Override
    public void setListener(FloatingWindow.Listener listener) {
        delegate.setListener(listener);
    }

    @Override
    public void setPressed(boolean pressed) {
        delegate.setPressed(pressed);
    }

    @Override
    public void setShowUntil(long showUntil) {
        delegate.setShowUntil(showUntil);
    }

    // =========================
    // VISIBILITY
    // =========================
    @Override
    public void setVisibility(int visibility) {
        long delay = pendingDelay;
        pendingDelay = 0;

        schedule(
                () -> applyVisibility(visibility),
                VISIBILITY_TOKEN,
                delay
        );
    }

    private void applyVisibility(int visibility) {
        delegate.setVisibility(visibility);
    }
}
