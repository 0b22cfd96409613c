/*
 * Serializes every VoiceUi call onto the main thread by turning each public request into a message
 * for a handler bound to the main looper, and spaces out what the window shows. showUntilTime is a
 * shared timeline: showSpeech pushes it forward by the hold time, showFeedback by a small step,
 * and stop waits until it passes, so a feedback sent while a speech is still being held is delayed
 * until that hold ends. showRecommend and hide drop pending display messages and reset the
 * timeline to now. init must be called with a window before any message has an effect, and release
 * clears the queue before the window is released on the main thread.
 */
package com.lanvenex.tvagent.voice.view;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.lanvenex.aiagent.base.log.Logger2;
import com.lanvenex.aiagent.base.log.UiResponseTracer;
import com.lanvenex.aiagent.base.ui.window.FloatingWindow;
import com.lanvenex.aiagent.core.VoiceUi;
import com.lanvenex.tvagent.voice.view.model.VoicePrompt;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 1.保证 VoiceWindow 调用在主线程
 * 2.管理内容展示时序如推荐-识别文字或反馈
 */
public class VoiceWindowManager {
    private static final String TAG = "VoiceWindowManager";
    /**
     * Added to showUntilTime on each showFeedback, so feedbacks sent back to back are queued at
     * least 20 ms apart rather than at the same instant.
     */
    private static final int DELTA_MS = 20;

    /**
     * Each public method below sends exactly one of these codes, and dispatchMessage maps each
     * code to one handler method; every payload is an Object[] whose element types must match the
     * casts in that handler.
     */
    private static final int MSG_STOP = 1;
    private static final int MSG_HIDE = 2;
    private static final int MSG_RELEASE = 3;
    private static final int MSG_SHOW_RECOMMEND = 4;
    private static final int MSG_SHOW_SPEECH = 5;
    private static final int MSG_SHOW_FEEDBACK = 6;
    private static final int MSG_SET_FOCUSABLE = 7;
    private static final int MSG_SET_PRESSED = 8;
    private static final int MSG_SET_VISIBILITY_TEMPORARY = 9;
    private static final int MSG_SHOW_CUSTOM_CONTENT = 10;
    private static final int MSG_SET_TIP_INDEX = 11;
    private static final int MSG_SET_SUBTITLE = 12;

    /**
     * Assigned only in init and cleared in releaseWindow; every handler first checks it for null,
     * so messages that arrive with no window do nothing.
     */
    private VoiceUi voiceWindow;
    /**
     * The same object as voiceWindow when that window implements VoiceWindowController, otherwise
     * null; feedback prompts, subtitles, visibility and custom content are sent only through it.
     */
    private VoiceWindowController presenterWindow;

    // 标识window显示的小于的时间点
    private long showUntilTime = 0;

    /**
     * Bound to the main looper, so every handle method runs on the main thread no matter which
     * thread called the public method.
     */
    private final Handler uiHandler = new UiHandler(Looper.getMainLooper());

    private class UiHandler extends Handler {

        UiHandler(Looper looper) {
            super(looper);
        }

        /**
         * Routes purely on msg.what; codes not listed fall through to default and are dropped.
         */
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case MSG_STOP:
                    handleStop();
                    break;
                case MSG_HIDE:
                    showWindow();
                    break;
                case MSG_RELEASE:
                    releaseWindow();
                    break;
                case MSG_SHOW_RECOMMEND:
                    handleRecommend(msg);
                    break;
                case MSG_SHOW_SPEECH:
                    handleSpeech(msg);
                    break;
                case MSG_SHOW_FEEDBACK:
                    handleFeedback(msg);
                    break;
                case MSG_SET_FOCUSABLE:
                    handleFocusable(msg);
                    break;
                case MSG_SET_PRESSED:
                    handlePressed(msg);
                    break;
                case MSG_SET_VISIBILITY_TEMPORARY:
                    handleVisibility(msg);
                    break;
                case MSG_SHOW_CUSTOM_CONTENT:
                    handleCustomContent(msg);
                    break;
                case MSG_SET_TIP_INDEX:
                    handleTipIndex(msg);
                    break;
                case MSG_SET_SUBTITLE:
                    // Subtitles reach only a controller window; with a plain VoiceUi the text is
                    // discarded.
                    if (presenterWindow != null) {
                        presenterWindow.setSubtitle((String) ((Object[]) msg.obj)[0]);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Runs for MSG_HIDE and calls hide on the window; it shows nothing.
     */
    private void showWindow() {
        if (voiceWindow != null) {
            voiceWindow.hide();
        }
    }

    /**
     * Clears both references together, so every later message is a no-op until init supplies a new
     * window.
     */
    private void releaseWindow() {
        if (voiceWindow != null) {
            voiceWindow.release();
            voiceWindow = null;
            presenterWindow = null;
        }
    }

    /**
     * The focusable flag is passed to the window as its listening state.
     */
    private void handleFocusable(Message message) {
        if (voiceWindow != null) {
            Object[] obj = (Object[]) message.obj;
            boolean focusable = (boolean) obj[0];
            voiceWindow.setListening(focusable);
        }
    }

    /**
     * The pressed flag is passed to the window as its visible state.
     */
    private void handlePressed(Message message) {
        if (voiceWindow != null) {
            Object[] obj = (Object[]) message.obj;
            boolean pressed = (boolean) obj[0];
            voiceWindow.setVisible(pressed);
        }
    }

    private void handleVisibility(Message message) {
        if (presenterWindow != null) {
            Object[] obj = (Object[]) message.obj;
            int visibility = (int) obj[0];
            presenterWindow.setVisibility(visibility);
        }
    }

    private void handleCustomContent(Message message) {
        if (presenterWindow != null) {
            Object[] obj = (Object[]) message.obj;
            long baseTime = (long) obj[0];
            presenterWindow.showCustomContent(baseTime);
        }
    }

    /**
     * A controller window gets the whole prompt, including any hints it carries; a plain VoiceUi
     * gets only its text, enabled flag and duration.
     */
    private void handleFeedback(Message message) {
        if (presenterWindow != null) {
            Object[] obj = (Object[]) message.obj;
            VoicePrompt voicePrompt = (VoicePrompt) obj[0];
            presenterWindow.setContent(voicePrompt);
        } else if (voiceWindow != null) {
            Object[] obj = (Object[]) message.obj;
            VoicePrompt voicePrompt = (VoicePrompt) obj[0];
            voiceWindow.showFeedback(voicePrompt.text, voicePrompt.isEnabled(), voicePrompt.durationMs);
        }
    }

    /**
     * Passes the title and contents array to the window unchanged; the trace call marks when the
     * request reached the main thread.
     */
    private void handleRecommend(Message message) {
        if (voiceWindow != null) {
            Object[] obj = (Object[]) message.obj;
            CharSequence title = (CharSequence) obj[0];
            String[] contents = (String[]) obj[1];
            UiResponseTracer.trace("UiHandler.showRecommend");
            voiceWindow.showSuggestions(title, contents);
        }
    }

    private void handleSpeech(Message message) {
        if (voiceWindow != null) {
            Object[] obj = (Object[]) message.obj;
            String text = (String) obj[0];
            boolean prefix = (boolean) obj[1];
            voiceWindow.showHint(text, prefix);
        }
    }

    private void handleTipIndex(Message message) {
        if (voiceWindow != null) {
            Object[] obj = (Object[]) message.obj;
            int index = (int) obj[0];
            voiceWindow.setLevel(index);
        }
    }

    private void handleStop() {
        if (voiceWindow != null) {
            voiceWindow.stop();
        }
    }

    /**
     * Read on the caller's thread, not through the handler, so it shows the state at call time and
     * ignores messages still queued.
     */
    public boolean isShowing() {
        return voiceWindow != null && voiceWindow.isShowing();
    }

    public static VoiceWindowManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * The JVM creates the instance when this holder class is first loaded, which happens on the
     * first getInstance call.
     */
    private static class SingletonHolder {
        private static final VoiceWindowManager instance = new VoiceWindowManager();
    }

    /**
     * Copy-on-write, so a listener may add or remove listeners from inside a callback without
     * disturbing the loop that is running.
     */
    private final List<StateListener> stateListeners = new CopyOnWriteArrayList<>();

    public interface StateListener {
        public void onWindowHidden();
        public void onWindowShown();
    }

    /**
     * Null and a listener already registered are ignored, so each listener is notified at most
     * once per event.
     */
    public void addStateListener(StateListener listener) {
        if (listener == null) {
            return;
        }
        if (!stateListeners.contains(listener)) {
            stateListeners.add(listener);
        }
    }

    public void removeStateListener(StateListener listener) {
        if (listener == null) {
            return;
        }
        stateListeners.remove(listener);
    }

    /**
     * Attached in init only when the window is a VoiceWindowController, so registered listeners
     * hear shown and hidden events only from such windows.
     */
    private final FloatingWindow.Listener windowCallback = new FloatingWindow.Listener() {
        @Override
        public void onShown() {
            for (StateListener listener: stateListeners) {
                listener.onWindowShown();
            }
        }

        @Override
        public void onHidden() {
            for (StateListener listener: stateListeners) {
                listener.onWindowHidden();
            }
        }
    };

    /**
     * Drops every queued message first, so no delayed show or stop runs against a window being
     * released, then queues the release itself on the main thread.
     */
    public void release() {
        Logger2.info(TAG, "release");
        uiHandler.removeCallbacksAndMessages(null); // 清空所有消息
        // Resets the timeline so calls made after release are not delayed by holds that were
        // cancelled.
        showUntilTime = SystemClock.elapsedRealtime();

        Message msg = uiHandler.obtainMessage(MSG_RELEASE);
        uiHandler.sendMessage(msg);
    }

    public void setPressed(boolean visible) {
        Message msg = uiHandler.obtainMessage(MSG_SET_PRESSED);
        msg.obj = new Object[] {visible};
        uiHandler.sendMessage(msg);
    }

    /**
     * 更新语音识别内容
     * @param text 输入内容
     */
    public void setSpeechText(String text) {
        // Queued without delay and without touching showUntilTime, so subtitle updates do not wait
        // for a speech or feedback hold.
        Message msg = uiHandler.obtainMessage(MSG_SET_SUBTITLE);
        msg.obj = new Object[] { text };
        uiHandler.sendMessage(msg);
    }

    public void setVisibilityTemporary(int visibility) {
        Logger2.info(TAG, "setVisibilityTemporary: " + visibility);
        Message message = uiHandler.obtainMessage(MSG_SET_VISIBILITY_TEMPORARY);
        // The int is boxed to Integer here; handleVisibility casts it back with (int).
        message.obj = new Object[] { visibility };
        uiHandler.sendMessage(message);
    }

    public void setWindowFocusable(boolean focusable) {
        Logger2.info(TAG, "setWindowFocusable: " + focusable);
        Message message = uiHandler.obtainMessage(MSG_SET_FOCUSABLE);
        message.obj = new Object[] { focusable };
        uiHandler.sendMessage(message);
    }

    /**
     * 显示反馈
     * @param feedback 反馈内容
     */
    public void showFeedback(VoicePrompt feedback) {
        // Delay is how long the timeline is still held. Example: showUntilTime 1000 and now 800
        // give delay 200 and a new showUntilTime of 1020; with showUntilTime 500 and now 800,
        // delay is 0 and showUntilTime becomes 820.
        long current = SystemClock.elapsedRealtime();
        long delay = Math.max(showUntilTime - current, 0);
        Logger2.info(TAG, "showFeedback "
                + "feedback=" + feedback.text + " showLoading=" + feedback.isEnabled() + " holdTime=" + feedback.durationMs
                + " mShowUntilTime=" + showUntilTime + " delay=" + delay);
        showUntilTime = Math.max(current, showUntilTime) + DELTA_MS;

        Message msg = uiHandler.obtainMessage(MSG_SHOW_FEEDBACK);
        msg.obj = new Object[] {feedback};
        uiHandler.sendMessageDelayed(msg, delay);
    }

    /**
     * 显示推荐界面，丢弃之前未显示内容
     * @param title 推荐标题
     * @param contents 推荐内容
     */
    public void showRecommend(CharSequence title, String[] contents) {
        // Removes queued speech, feedback and stop, so older content that has not yet appeared is
        // discarded and the recommendation shows at once.
        UiResponseTracer.trace("VoiceWindowManager.showRecommend");
        uiHandler.removeMessages(MSG_SHOW_SPEECH);
        uiHandler.removeMessages(MSG_SHOW_FEEDBACK);
        uiHandler.removeMessages(MSG_STOP);

        long current = SystemClock.elapsedRealtime();
        Logger2.info(TAG, "showRecommend"
                + " title=" + title
                + " contents=" + Arrays.toString(contents)
                + " mShowUntilTime=" + showUntilTime);
        // Sets the timeline back to now, so the next speech or feedback starts without waiting for
        // holds that were cancelled.
        showUntilTime = current;

        Message msg = uiHandler.obtainMessage(MSG_SHOW_RECOMMEND);
        msg.obj = new Object[] {title, contents};
        uiHandler.sendMessage(msg);
    }

    /**
     * 显示语音文字
     * @param text 文字
     * @param holdTime 显示时间
     */
    public void showSpeech(String text, boolean prefix, long holdTime) {
        // Example: now 1000, showUntilTime 900 and holdTime 500 give delay 0 and showUntilTime
        // 1500; a second call at 1100 then waits 400 ms, so it appears when the first hold ends.
        long current = SystemClock.elapsedRealtime();
        long delay = Math.max(showUntilTime - current, 0);
        Logger2.info(TAG, "showSpeech"
                + " speech=" + text
                + " holdTime=" + holdTime
                + " mShowUntilTime=" + showUntilTime
                + " delay=" + delay);

        showUntilTime = Math.max(current, showUntilTime);
        // A negative holdTime counts as 0, so it can never pull the timeline back.
        showUntilTime += holdTime < 0 ? 0 : holdTime;

        Message msg = uiHandler.obtainMessage(MSG_SHOW_SPEECH);
        msg.obj = new Object[] {text, prefix};
        uiHandler.sendMessageDelayed(msg, delay);
    }

    public void setTipIndex(int index) {
        Message msg = uiHandler.obtainMessage(MSG_SET_TIP_INDEX);
        msg.obj = new Object[] { index };
        uiHandler.sendMessage(msg);
    }


    public void stop() {
        // Waits until the timeline passes without moving it, so a stop sent during a hold runs
        // after the speech or feedback already queued. Example: showUntilTime 1500 and now 1200
        // give a delay of 300.
        long current = SystemClock.elapsedRealtime();
        long delay = Math.max(showUntilTime - current, 0);
        Logger2.info(TAG, "stop, delay=" + delay);
        Message msg = uiHandler.obtainMessage(MSG_STOP);
        uiHandler.sendMessageDelayed(msg, delay);
    }

    /**
     * 调度隐藏，会取消已调度的显示任务
     */
    public void hide() {
        // Cancels only content and stop messages; queued focus, pressed, visibility, tip index and
        // subtitle messages still run after the hide.
        Logger2.info(TAG, "hide");
        uiHandler.removeMessages(MSG_SHOW_RECOMMEND);
        uiHandler.removeMessages(MSG_SHOW_SPEECH);
        uiHandler.removeMessages(MSG_SHOW_FEEDBACK);
        uiHandler.removeMessages(MSG_SHOW_CUSTOM_CONTENT);
        uiHandler.removeMessages(MSG_STOP);

        showUntilTime = SystemClock.elapsedRealtime();

        Message msg = uiHandler.obtainMessage(MSG_HIDE);
        uiHandler.sendMessage(msg);
    }

    /**
     * Runs on the caller's thread rather than through the handler; passing the window that is
     * already set changes nothing.
     */
    public void init(VoiceUi ui) {
        Logger2.info(TAG, "init");
        if (voiceWindow == ui) {
            Logger2.info(TAG, "voiceWindow has been inited. return.");
            return;
        }

        // Clears messages meant for the old window before it is released, so none of them reach
        // the new one.
        uiHandler.removeCallbacksAndMessages(null);
        showUntilTime = SystemClock.elapsedRealtime();

        if (voiceWindow != null) {
            voiceWindow.release();
            voiceWindow = null;
        }

        voiceWindow = ui;
        // Only a VoiceWindowController receives the listener that relays shown and hidden events
        // to StateListeners.
        if (ui instanceof VoiceWindowController) {
            presenterWindow = (VoiceWindowController) ui;
            presenterWindow.setListener(windowCallback);
        } else {
            presenterWindow = null;
        }
    }

    /**
     * Private, so getInstance is the only way to get the manager.
     */
    private VoiceWindowManager() {
    }
}
