/*
 * Drives a voice dialog window through a DelayedVoiceView wrapper and implements both the VoiceUi
 * calls and the controller calls that VoiceWindowManager sends on the main thread. Each show path
 * sets view states, fills slot 0 of the view with a VoiceDialogInfo and shows the view, often with
 * a scheduled hide. Two runnables posted through HandlerUtils do delayed work: one shows a
 * please-speak-again prompt if the key is still held, the other shows the current hints after a
 * feedback; the show methods cancel both first so neither can overwrite newer content. Hints are
 * shared through HintsHolder, which the feedback path reads and the recommendation paths clear
 * once shown.
 */
package com.lanvenex.tvagent.voice.view;

import android.text.TextUtils;
import android.content.Context;
import android.text.Html;
import android.view.View;

import com.lanvenex.aiagent.base.data.StringUtils;
import com.lanvenex.aiagent.base.log.Logger2;
import com.lanvenex.aiagent.base.net.NetworkUtils;
import com.lanvenex.aiagent.base.ui.window.FloatingWindow;
import com.lanvenex.aiagent.base.utils.HandlerUtils;
import com.lanvenex.aiagent.core.VoiceUi;
import com.lanvenex.tvagent.AppResources;
import com.lanvenex.tvagent.ResIds;
import com.lanvenex.tvagent.ability.voiceprint.VoicePrintManager;
import com.lanvenex.tvagent.voice.feedback.FeedbackConfig;
import com.lanvenex.tvagent.voice.keyevent.KeyPressTracker;
import com.lanvenex.tvagent.voice.language.LanguageConfig;
import com.lanvenex.tvagent.voice.log.BadCaseCollectHelper;
import com.lanvenex.tvagent.voice.nonwakeup.NonWakeupManager;
import com.lanvenex.tvagent.voice.view.model.HintsData;
import com.lanvenex.tvagent.voice.view.model.HintsHolder;
import com.lanvenex.tvagent.voice.view.model.TipDialogConfig;
import com.lanvenex.tvagent.voice.view.model.TipInfo;
import com.lanvenex.tvagent.voice.view.model.VoiceDialogInfo;
import com.lanvenex.tvagent.voice.view.model.VoicePrompt;
import com.lanvenex.tvagent.voice.view.utils.DelayedVoiceView;

import java.util.ArrayList;
import java.util.List;

public class VoiceWindowPresenter implements VoiceWindowController, VoiceUi {
    private static final String TAG = "VoiceWindowPresenter";

    private Context context;
    private DelayedVoiceView windowView;
    private String speechText;
    private boolean pressed;
    private FloatingWindow.Listener callback;

    /**
     * Loaded once in the constructor; whichever of its dialogs is non-null decides which branch
     * hide2 takes.
     */
    private TipDialogConfig model;

    /**
     * The view gets this object both as its controller and, through WindowCallback, as its shown
     * and hidden listener.
     */
    public VoiceWindowPresenter(Context context, VoiceDialogWindow window) {
        this.context = context;
        windowView = DelayedVoiceView.wrap(window);
        windowView.setListener(new WindowCallback());
        windowView.setController(this);

        model = TipDialogConfig.load();
    }

    /**
     * Returns null when the config has no short-press dialog, which makes hide2 skip showing it;
     * otherwise it carries the localized title and an empty tip list.
     */
    private VoiceDialogInfo buildShortPressContent(TipDialogConfig.ShortPressDialog shortPressDialog) {
        String title = getText(AppResources.shortPressTitle, AppResources.shortPressTitleDialect);
        if (shortPressDialog == null) {
            return null;
        }
        VoiceDialogInfo info = new VoiceDialogInfo();
        info.title = title;
        info.tips = new ArrayList<>();
        return info;
    }

    /**
     * Maps each hint to a TipInfo built from its icon and text, keeping the order of the list.
     */
    private List<TipInfo> toRecommendItems(List<HintsData.HintItem> items) {
        List<TipInfo> ret = new ArrayList<>();
        for (HintsData.HintItem item: items) {
            ret.add(new TipInfo(item.icon, item.text));
        }
        return ret;
    }

    /**
     * For a non-Mandarin language the dialect template is formatted with the current language
     * name; if loading or formatting throws, the error is logged and the plain title text is
     * returned.
     */
    private String getDialectText(int title, int dialect) {
        if (LanguageConfig.isNotMandarin()) {
            try {
                String text = FeedbackConfig.getFeedbackText(context, dialect);
                return String.format(text, LanguageConfig.getCurrentName());
            } catch (Exception e) {
                Logger2.errorWithThrowable(TAG, "format titleDialect error", e);
                e.printStackTrace();
            }

        }
        return FeedbackConfig.getFeedbackText(context, title);
    }

    /**
     * Follows the same rule as getDialectText, but reads both strings from the context's resources
     * instead of FeedbackConfig.
     */
    private String getText(int title, int dialect) {
        if (LanguageConfig.isNotMandarin()) {
            try {
                String text = context.getString(dialect);
                return String.format(text, LanguageConfig.getCurrentName());
            } catch (Exception e) {
                Logger2.errorWithThrowable(TAG, "format titleDialect error", e);
                e.printStackTrace();
            }

        }
        return context.getString(title);
    }

    /**
     * Colors the title with the primary color and puts it in slot 0 of the view as a title with no
     * tips.
     */
    private void showPleaseSpeak(String title) {
        int textColor = context.getResources().getColor(ResIds.colorPrimary);
        CharSequence text = VoiceTextUtils.colorAndImageText(title, textColor, null);

        VoiceDialogInfo info = new VoiceDialogInfo();
        info.title = text;
        Logger2.info(TAG, "showPleaseSpeak");
        windowView.setVoiceInfo(0, info);
    }

    @Override
    public void showSuggestions(CharSequence title, String[] contents) {
        // Cancels both delayed runnables so a pending prompt or hint list cannot appear over the
        // suggestions.
        HandlerUtils.cancel(pleaseSpeakAgainRunnable);
        HandlerUtils.cancel(recommendRunnable);

        // The custom content container and the slot-8 text are cleared so nothing from a previous
        // custom content or bad-case tip is left.
        windowView.getContentContainer().removeAllViews(); // 清空自定义内容视图
        windowView.getContentContainer().setVisibility(View.GONE);
        windowView.setTextAt(8, null);

        windowView.setState(0);
        windowView.setState(1);
        windowView.setLogoState(1);

        BadCaseCollectHelper.getInstance().onShowVoiceWindow();
        windowView.show();
    }

    @Override
    public void hide2() {
        // Does nothing unless the logo state is 1, the state that showSuggestions sets.
        if (windowView.getLogoState() != 1) {
            return;
        }

        // When not pressed, shows the short-press dialog for 5000 ms if one is configured and
        // stops voiceprint enrollment in every case.
        if (!pressed) {
            windowView.setLogoState(0);
            VoiceDialogInfo info = buildShortPressContent(model.shortPressDialog);
            if (info != null) {
                Logger2.info(TAG, "show shortPressDialog");
                windowView.setVoiceInfo(0, info);
                windowView.setHideDelay(5 * 1000);
                windowView.scheduleHide();
            }

            VoicePrintManager.stopVoicePrintEnroll();

        } else {
            // When pressed, the config picks the content: the operation dialog shows hints, the
            // no-operation dialog shows the dialect please-speak title, and with neither the title
            // depends on whether non-wakeup mode is enabled.
            if (model.opDialog != null) {
                // The operation dialog lists the current hints under their header.
                VoiceDialogInfo info = new VoiceDialogInfo();
                info.title = TextUtils.isEmpty(HintsHolder.getHeader())
                        ? FeedbackConfig.getFeedbackText(context, AppResources.hintsDefaultTitle) : HintsHolder.getHeader();
                info.tips = toRecommendItems(HintsHolder.getItems());
                windowView.setVoiceInfo(0, info);
            } else if (model.noOpDialog != null) {
                showPleaseSpeak(getDialectText(AppResources.pleaseSpeakTitle, AppResources.pleaseSpeakTitleDialect));
            } else {
                if (NonWakeupManager.getInstance().isEnabled()) {
                    showPleaseSpeak(FeedbackConfig.getFeedbackText(context, AppResources.hintsDefaultTitle));
                } else {
                    showPleaseSpeak(getDialectText(AppResources.pleaseSpeakTitle, AppResources.pleaseSpeakTitleDialect));
                }
            }
            // After 2500 ms the runnable shows the please-speak-again prompt only if the key has
            // been held for at least 2500 ms by then.
            HandlerUtils.postDelayedTask(pleaseSpeakAgainRunnable, 2500);
        }

    }

    @Override
    public void setContent(VoicePrompt feedback) {
        // A null prompt is ignored. Hints are replaced only when the prompt carries them, before
        // showFeedback matches them, so earlier hints otherwise stay current.
        if (feedback != null) {
            if (feedback.hints != null) {
                HintsHolder.setCurrent(feedback.hints);
            }
            showFeedback(feedback.text, feedback.isEnabled(), feedback.durationMs);
        }

    }

    @Override
    public void setListener(FloatingWindow.Listener listener) {
        // Stores the manager's listener, which WindowCallback forwards shown and hidden events to.
        this.callback = listener;
    }

    @Override
    public void setSubtitle(String content) {
        // Only stored; the stored text is not shown anywhere in this class.
        this.speechText = content;
    }

    @Override
    public void setVisible(boolean visible) {
        // Records the pressed state that hide2 reads to choose its branch, and passes it on to the
        // view.
        pressed = visible;
        windowView.setPressed(visible);
    }

    /**
     * 设置是否聚焦
     *
     * @param focusable 是否聚焦
     */
    @Override
    public void setListening(boolean focusable) {
        windowView.setFocusable(focusable);
    }

    @Override
    public boolean isShowing() {
        return windowView.isShowing();
    }

    @Override
    public void showHint(String phrase, boolean incremental) {
        // Cancels both delayed runnables so recognized speech replaces any pending prompt or hint
        // list.
        HandlerUtils.cancel(pleaseSpeakAgainRunnable);
        HandlerUtils.cancel(recommendRunnable);

        // The incremental flag picks logo state 4 over 3 and is also passed to trimText.
        windowView.setLogoState(incremental ? 4 : 3);
        VoiceDialogInfo info = new VoiceDialogInfo();
        info.title = VoiceTextUtils.trimText(context, phrase, incremental);
        windowView.setVoiceInfo(0, info);
        windowView.setState(1);
        windowView.show();
    }

    @Override
    public void hide() {
        windowView.hide();
    }

    @Override
    public void release() {
        windowView.release();
    }

    @Override
    public void setVisibility(int visibility) {
        windowView.setVisibility(visibility);
    }

    /**
     * 显示自定义内容
     *
     * @param baseTime 隐藏延迟
     */
    @Override
    public void showCustomContent(long baseTime) {
        // Cancels both delayed runnables before the custom content is shown.
        HandlerUtils.cancel(pleaseSpeakAgainRunnable);
        HandlerUtils.cancel(recommendRunnable);

        windowView.setLogoState(4);
        windowView.setLogoState(6);

        // 添加BadCase提示
        if (BadCaseCollectHelper.getInstance().shouldShowTip()) {
            windowView.setTextAt(8, Html.fromHtml(context.getString(AppResources.badCaseTip)));
        }

        // 如果有推荐内容需要显示，则先显示推荐内容
        List<HintsData.HintItem> items = HintsHolder.getItems();
        // Hints waiting in HintsHolder are shown here and then cleared, so they are shown only
        // once; with no hints the view is set to state 0 instead.
        if (items != null && items.size() > 0) {
            VoiceDialogInfo info = new VoiceDialogInfo();
            info.title = StringUtils.nonEmptyOr(HintsHolder.getHeader(), FeedbackConfig.getFeedbackText(context, AppResources.hintsDefaultTitle));
            info.tips = toRecommendItems(items);
            windowView.setVoiceInfo(0, info);
            HintsHolder.clear();
        } else {
            windowView.setState(0);
        }

        BadCaseCollectHelper.getInstance().onShowCustomContent(windowView.getContentContainer());
        windowView.show();

        // Hides after baseTime; the delay is set after show, right before scheduling.
        windowView.setHideDelay(baseTime);
        windowView.scheduleHide();
    }

    /**
     * Cancels its own pending copy first, then shows the prompt only if the key is still pressed
     * and has been held for at least 2500 ms.
     */
    private final Runnable pleaseSpeakAgainRunnable = new Runnable() {
        @Override
        public void run() {
            Logger2.info(TAG, "mPleaseSpeakAgainRunnable");
            HandlerUtils.cancel(pleaseSpeakAgainRunnable);
            if (KeyPressTracker.isPressed() && KeyPressTracker.getPressDuration() >= 2500) {
                showPleaseSpeak(getDialectText(AppResources.pleaseSpeakAgainTitle, AppResources.pleaseSpeakAgainTitleDialect));
            }
        }
    };

    /**
     * Puts the current hints in slot 1, sets state 0 after 3000 ms and hides after 5000 ms, then
     * clears the hints; with no hints it does nothing.
     */
    private final Runnable recommendRunnable = new Runnable() {
        @Override
        public void run() {
            List<HintsData.HintItem> items = HintsHolder.getItems();
            if (items != null && items.size() > 0) {
                VoiceDialogInfo info = new VoiceDialogInfo();
                info.title = StringUtils.nonEmptyOr(HintsHolder.getHeader(),
                            FeedbackConfig.getFeedbackText(context, AppResources.hintsDefaultTitle));
                info.tips = toRecommendItems(items);
                windowView.setVoiceInfo(1, info);
                windowView.withDelay(3 * 1000).setState(0);
                windowView.withDelay(5 * 1000).hide();
                // do clear
                HintsHolder.clear();
            }
        }
    };

    /**
     * 显示反馈
     *
     * @param feedback    反馈文字
     * @param holdTime    展示时长
     */
    @Override
    public void showFeedback(String feedback, boolean showLoading, long holdTime) {
        // Cancels both delayed runnables so a runnable posted for an earlier feedback cannot show
        // its hints over this one.
        HandlerUtils.cancel(pleaseSpeakAgainRunnable);
        HandlerUtils.cancel(recommendRunnable);

        windowView.setState(1);
        windowView.setLogoState(showLoading ? 6 : 7);

        // 添加BadCase提示
        if (BadCaseCollectHelper.getInstance().shouldShowTip()) {
            windowView.setTextAt(8, Html.fromHtml(context.getString(AppResources.badCaseTip)));
        }

        VoiceDialogInfo info = new VoiceDialogInfo();
        info.title = VoiceTextUtils.trimText(context, feedback, true);
        // Without a network connection the view is set to state 0 before the feedback text is
        // placed.
        if (!NetworkUtils.isNetworkConnected(context)) {
            windowView.setState(0);
        }

        windowView.setVoiceInfo(0, info);

        HintsData data = HintsHolder.getCurrent();

        // 布局类型 0 总是匹配，1 仅在 showLoading 时，2 仅在非 showLoading 时
        boolean match = (data != null) &&
                (data.layoutType == 0
                || (showLoading && data.layoutType == 1)
                || (!showLoading && data.layoutType == 2));
        // 添加推荐内容
        if (match) {
            // When the hints match, the hint list follows 1500 ms later and setShowUntil gets
            // holdTime. Example: layoutType 1 with showLoading false does not match, so no hint
            // list is posted.
            HandlerUtils.postDelayedTask(recommendRunnable, 1500);
            windowView.setShowUntil(holdTime);
        }

        windowView.show();
        // The hide delay is set after show, so every feedback starts its own hold of holdTime.
        windowView.setHideDelay(holdTime);
        windowView.scheduleHide();
    }

    @Override
    public void stop() {
        // Only schedules the view's hide and clears nothing, so a queued MSG_STOP ends in the same
        // hide path the show methods use.
        windowView.scheduleHide();
    }

    @Override
    public void setLevel(int level) { }

    /**
     * Forwards shown and hidden events to the stored listener when one is set, and reports every
     * hide to BadCaseCollectHelper even when no listener is set.
     */
    private class WindowCallback implements FloatingWindow.Listener {
        @Override
        public void onShown() {
            if (callback != null) {
                callback.onShown();
            }
        }

        @Override
        public void onHidden() {
            if (callback != null) {
                callback.onHidden();
            }
            BadCaseCollectHelper.getInstance().onHideVoiceWindow();
        }
    }

    @Override
    public void onEnterAnimationEnd() {
        Logger2.debug(TAG, "onEnterAnimationEnd pressed=" + pressed);
    }
}
