/*
 * Lets the user report a wrong voice result by holding the remote's center key after a result has
 * appeared. The voice window's lifecycle calls reset and then record the confirmed speech, the
 * feedback text or custom view, and whether a result has been shown. An accepted center press
 * starts a one-second timer; if the key is still held when it fires, the voice window is hidden
 * and a BadCaseCollectWindow shows the speech with the text or a screenshot of the custom view.
 * While that window is shown, hiding the voice window closes it too.
 */
package com.lanvenex.tvagent.voice.log;

import android.view.KeyEvent;
import android.view.View;

import com.lanvenex.aiagent.base.log.Logger2;
import com.lanvenex.aiagent.base.ui.window.FloatingWindow;
import com.lanvenex.aiagent.base.ui.window.WindowUtils;
import com.lanvenex.aiagent.base.utils.AppContextHolder;
import com.lanvenex.aiagent.base.utils.HandlerUtils;
import com.lanvenex.aiagent.base.utils.WeakHolder;
import com.lanvenex.tvagent.prefs.VoiceAgentPrefs;
import com.lanvenex.tvagent.voice.tts.TtsUtils;
import com.lanvenex.tvagent.voice.view.VoiceWindowManager;

/**
 * badcase自助采集
 */
public class BadCaseCollectHelper {

    private static final String TAG = "BadCaseCollectHelper";

    private static volatile BadCaseCollectHelper instance;

    /**
     * Double-checked locking on a volatile field creates a single shared instance.
     */
    public static BadCaseCollectHelper getInstance() {
        if (instance == null) {
            synchronized (BadCaseCollectHelper.class) {
                if (instance == null) {
                    instance = new BadCaseCollectHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Set from an accepted center press until its release or until the voice window hides. While
     * it is set, further presses do not start a second timer.
     */
    private boolean keyDownHandled;
    /**
     * Set by collectTask once the hold reaches one second. It tells onKeyUp to consume that
     * release.
     */
    private boolean collecting;
    /**
     * True once speech feedback or custom content has been shown in the current voice window
     * session. Collection is refused until then.
     */
    private boolean feedbackShown;
    private String speechText;
    private String feedbackText;
    /**
     * The weak holders do not keep the custom view or the collect window alive.
     */
    private final WeakHolder<View> customViews = new WeakHolder<>();
    private final WeakHolder<BadCaseCollectWindow> activeWindows = new WeakHolder<>();

    private BadCaseCollectHelper() {
    }

    /**
     * 遥控器按键分发
     *
     * @param event 按键
     * @return true-消耗事件
     */
    public boolean onKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                // Auto-repeat downs from a held key are ignored, so holding the key does not
                // restart the timer.
                if (event.getRepeatCount() == 0) {
                    return onKeyDown();
                }
            } else if (event.getAction() == KeyEvent.ACTION_UP) {
                return onKeyUp();
            }
        }
        return false;
    }

    /**
     * 不打断focused控件的点击事件
     *
     * @return true-消耗事件
     */
    private boolean onKeyDown() {
        // 如果已经处理过，跳过
        if (keyDownHandled) {
            return false;
        }
        // 识别之后才允许采集
        if (!feedbackShown) {
            return false;
        }
        // 判断配置开关
        if (!BadCaseCollectConfig.getConfig().enabled) {
            return false;
        }
        Logger2.info(TAG, "onKeyDown");
        keyDownHandled = true;
        collecting = false;
        // A press released within 1000 ms cancels the task and lets the click go through. For
        // example, a 300 ms tap behaves as a normal click, while a 1.2 s hold opens the collect
        // window.
        HandlerUtils.postDelayedTask(collectTask, 1000);
        // 不拦截按下事件
        return false;
    }

    private boolean onKeyUp() {
        // Releases that had no accepted press pass through untouched.
        if (!keyDownHandled) {
            return false;
        }
        Logger2.info(TAG, "onKeyUp");
        keyDownHandled = false;
        HandlerUtils.cancel(collectTask);
        if (collecting) {
            collecting = false;
            // 拦截抬起事件
            return true;
        }
        // 没启动采集，不拦截抬起事件
        return false;
    }

    /**
     * 判断是否需要提示采集
     *
     * @return true-需要提示
     */
    public boolean shouldShowTip() {
        BadCaseCollectConfig config = BadCaseCollectConfig.getConfig();
        if (config.enabled && config.frequencyOfTip > 0) {
            long startVoiceTimes = VoiceAgentPrefs.getInstance(
                    AppContextHolder.getAppContext()).getStartVoiceTimes();
            // The counter is increased in onShowVoiceWindow. With a frequency of 3, the tip shows
            // when the count is 3, 6, 9 and so on; a count of 0 also qualifies. A frequency of 0
            // or less turns the tip off.
            if (startVoiceTimes % config.frequencyOfTip == 0) {
                Logger2.info(TAG, "needShowBadCaseTip");
                return true;
            }
        }
        return false;
    }

    /**
     * 上报语音文本不对
     */
    public void reportAsrFeedback() {
        VoiceSessionLogger2.reportEvent("ott_voice_badcase_feedback_asr");
    }

    /**
     * 上报语音执行结果反馈
     */
    public void reportExecuteFeedback() {
        VoiceSessionLogger2.reportEvent("ott_voice_badcase_feedback_execute");
    }

    /**
     * 上报feedback反馈界面显示打点
     */
    public void reportShowFeedback() {
        VoiceSessionLogger2.reportEvent("ott_voice_badcase_feedback_show");
    }

    public void onHideVoiceWindow() {
        Logger2.debug(TAG, "onHideVoiceWindow");
        // Running the release path cancels a pending collect timer, so hiding the voice window
        // mid-hold does not open the collect window.
        onKeyUp();
        customViews.clearRef();
    }

    public void onShowCustomContent(View customView) {
        Logger2.debug(TAG, "onShowCustomContent");
        feedbackShown = true;
        customViews.setRef(customView);
    }

    public void onShowFeedback(String feedback) {
        Logger2.debug(TAG, "onShowFeedback");
        feedbackShown = true;
        feedbackText = feedback;
    }

    public void onShowSpeech(String speech, boolean confirmed) {
        // Only confirmed speech is kept; unconfirmed (partial) text is ignored.
        if (confirmed) {
            Logger2.debug(TAG, "onShowSpeech");
            speechText = speech;
        }
    }

    public void onShowVoiceWindow() {
        Logger2.debug(TAG, "onShowVoiceWindow");
        feedbackShown = false;
        speechText = null;
        feedbackText = null;
        customViews.clearRef();
        // This counter drives the tip frequency in shouldShowTip.
        VoiceAgentPrefs.getInstance(AppContextHolder.getAppContext()).incrementStartVoiceTimes();
    }

    private Runnable collectTask = new Runnable() {
        @Override
        public void run() {
            Logger2.info(TAG, "start collect BadCase");
            collecting = true;
            //先隐藏背后语音界面
            VoiceWindowManager.getInstance().hide();
            TtsUtils.cancelAll();
            final BadCaseCollectWindow window = new BadCaseCollectWindow(AppContextHolder.getAppContext());
            window.setListener(windowListener);
            activeWindows.setRef(window);
            // 显示语音文本和反馈结果
            View bitmapView = customViews.takeRef();
            // A still-referenced custom view is captured as a bitmap and takes priority over the
            // feedback text.
            if (bitmapView != null) {
                window.showBitmapFeedback(speechText, WindowUtils.captureBitmap(bitmapView));
            } else {
                window.showTextFeedback(speechText, feedbackText);
            }
        }
    };

    private FloatingWindow.Listener windowListener = new FloatingWindow.Listener() {
        @Override
        public void onShown() {
            // 监听语音窗口显示隐藏
            final VoiceWindowManager.StateListener voiceStateListener = voiceWindowListener;
            // The voice-window state listener is only registered while the collect window is
            // shown.
            VoiceWindowManager.getInstance().addStateListener(voiceStateListener);
        }

        @Override
        public void onHidden() {
            // 停止监听语音窗口显示隐藏
            final VoiceWindowManager.StateListener voiceStateListener = voiceWindowListener;
            VoiceWindowManager.getInstance().removeStateListener(voiceStateListener);
            activeWindows.clearRef();
        }
    };

    private VoiceWindowManager.StateListener voiceWindowListener = new VoiceWindowManager.StateListener() {
        @Override
        public void onWindowShown() {
            // ignore
        }

        @Override
        public void onWindowHidden() {
            // When the voice window hides, the collect window it opened is hidden too.
            BadCaseCollectWindow window = activeWindows.takeRef();
            if (window != null) {
                window.hide();
            }
        }
    };
}
