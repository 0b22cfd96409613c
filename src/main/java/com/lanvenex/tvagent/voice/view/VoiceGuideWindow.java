/*
 * Floating guide window that plays an attention animation around a logo and then shows a dialog
 * box titled with the guide text. initViews inflates the layout, resizes the logo and ring outside
 * default mode 1, and builds the looping pulse and ripple animators and the show sequence. show
 * resets every animated view to its starting values, refreshes the dialog content and starts the
 * sequence. Any fresh key press cancels both animator sets and hides the window. The window type
 * can be overridden from configuration when the layout parameters are built.
 */
package com.lanvenex.tvagent.voice.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.lanvenex.aiagent.base.log.Logger2;
import com.lanvenex.aiagent.base.ui.window.AbsFloatingWindow;
import com.lanvenex.aiagent.base.utils.ReflectUtils;
import com.lanvenex.tvagent.AppResources;
import com.lanvenex.tvagent.DimenIds;
import com.lanvenex.tvagent.DrawableIds;
import com.lanvenex.tvagent.LayoutIds;
import com.lanvenex.tvagent.TagIds;
import com.lanvenex.tvagent.config.VoiceFloatingWindowTypeConfig;
import com.lanvenex.tvagent.app.VoiceAgentMode;
import com.lanvenex.tvagent.voice.language.LanguageConfig;
import com.lanvenex.tvagent.voice.view.model.TipDialogConfig;
import com.lanvenex.tvagent.voice.view.model.TipInfo;
import com.lanvenex.tvagent.voice.view.model.VoiceDialogInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 语音引导窗口
 */
public class VoiceGuideWindow extends AbsFloatingWindow {

    private ConstraintLayout rootLayout;
    private ImageView iconImage;

    private VoiceDialogBox dialogBox;

    private ImageView logoImage;
    private ImageView ringImage;
    private ImageView rippleImage;
    private ImageView pulseImage;

    /**
     * Built in startPulseAnimation and reused as the last step of showAnimatorSet; it repeats
     * without end until cancelled.
     */
    private AnimatorSet pulseAnimatorSet;
    /**
     * Built in addContentView during initViews; show and hide dereference it, so both need
     * initViews to have run first.
     */
    private AnimatorSet showAnimatorSet;


    private VerticalTipsView tipsView;


    /**
     * The constructor resets the animator duration scale to 1 by reflection, so the durations set
     * below play at their stated lengths.
     */
    public VoiceGuideWindow(Context context) {
        super(context);

        // 强制将动画时长比例重置为 1
        ReflectUtils.invokeStaticMethodSafe(ValueAnimator.class, "setDurationScale", new Class[]{
                float.class,
        }, new Object[]{
                1f,
        });
    }

    /**
     * Builds pulseAnimatorSet, an endlessly repeating pulse that grows pulseImage from 0 to 3
     * times its size while fading it from opaque to clear over duration ms. It also chains
     * animatorSet to each pulse cycle. The pulse is not started here; addContentView places it
     * last in the show sequence.
     */
    private void startPulseAnimation(final int interval, final int duration, final AnimatorSet animatorSet) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(pulseImage, "scaleX", 0, 3);
        animator.setDuration(duration);
        animator.setRepeatCount(ObjectAnimator.INFINITE);

        ObjectAnimator animator2 = ObjectAnimator.ofFloat(pulseImage, "scaleY", 0, 3);
        animator2.setDuration(duration);
        animator2.setRepeatCount(ObjectAnimator.INFINITE);

        ObjectAnimator animator3 = ObjectAnimator.ofFloat(pulseImage, "alpha", 1, 0);
        animator3.setDuration(duration);
        animator3.setRepeatCount(ObjectAnimator.INFINITE);

        pulseAnimatorSet = new AnimatorSet();
        pulseAnimatorSet.playTogether(animator, animator2, animator3);
        // The alpha animator's listener drives the ripple: on the pulse start and on every repeat,
        // the ripple set restarts after interval ms. With interval 200 and duration 1200, a ripple
        // begins 200 ms into each 1200 ms pulse cycle. Cancelling the pulse also cancels the
        // ripple.
        animator3.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                animatorSet.setStartDelay(interval);
                animatorSet.start();
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {
                animatorSet.cancel();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                // Cancels before restarting so a ripple that is still running, or still waiting
                // out its delay, does not overlap the new one.
                animatorSet.cancel();
                animatorSet.setStartDelay(interval);
                animatorSet.start();
            }
        });
    }

    /**
     * Returns the standard title. When the language setting is not Mandarin, the dialect string is
     * formatted with the current language name instead; if formatting throws, the error is logged
     * and the standard title is kept.
     */
    private String getTitle(int dialogRes, int dialectRes) {
        String title = context.getString(dialogRes);
        if (LanguageConfig.isNotMandarin()) {
            try {
                title = String.format(context.getString(dialectRes), LanguageConfig.getCurrentName());
            } catch (Exception e) {
                Logger2.errorWithThrowable("VoiceGuideWindow", "format titleDialect error", e);
                e.printStackTrace();
            }
        }

        return title;
    }

    /**
     * Returns every animated view to its pre-animation state, because show can run again after a
     * sequence was cancelled or finished. Ripple and pulse are collapsed and transparent but
     * visible, the ring and dialog box are hidden through alpha, and the logo is at full size and
     * opacity.
     */
    private void resetViews() {
        rippleImage.setScaleX(0);
        rippleImage.setScaleY(0);
        pulseImage.setScaleX(0);
        pulseImage.setScaleY(0);
        rippleImage.setAlpha(0f);
        pulseImage.setAlpha(0f);
        rippleImage.setVisibility(View.VISIBLE);
        pulseImage.setVisibility(View.VISIBLE);

        ringImage.setAlpha(0f);
        dialogBox.setAlpha(0f);

        logoImage.setScaleX(1f);
        logoImage.setScaleY(1f);
        logoImage.setAlpha(1f);
    }

    /**
     * Builds showAnimatorSet to run in order: the root slides up from guideOffsetY to 0 over 1000
     * ms, the logo shrinks to 0.8 over 500 ms, the dialog fades in while the ring reaches 0.8
     * alpha (1000 ms in total), and then the looping pulse starts. This needs pulseAnimatorSet to
     * have been built already.
     */
    private void addContentView(View view) {
        int offsetY = (int) getResources().getDimension(DimenIds.guideOffsetY);

        ObjectAnimator animator0 = ObjectAnimator.ofFloat(rootLayout, "translationY", offsetY, 0f);
        animator0.setDuration(1000);

        ObjectAnimator animator = ObjectAnimator.ofFloat(dialogBox, "alpha", 0f, 1f);
        animator.setDuration(1000);

        ObjectAnimator animator2 = ObjectAnimator.ofFloat(logoImage, "scaleX", 1, 0.8f);
        animator2.setDuration(500);
        ObjectAnimator animator3 = ObjectAnimator.ofFloat(logoImage, "scaleY", 1,  0.8f);
        animator3.setDuration(500);
        ObjectAnimator animator4 = ObjectAnimator.ofFloat(ringImage, "alpha", 0f, 0.8f);
        animator4.setDuration(500);

        AnimatorSet set3 = new AnimatorSet();
        set3.playTogether(animator2, animator3);


        AnimatorSet set2 = new AnimatorSet();
        set2.playTogether(animator, animator4);

        showAnimatorSet = new AnimatorSet();
        showAnimatorSet.playSequentially(animator0, set3, set2, pulseAnimatorSet);

        addView(view);
        setFocusable(true);
    }


    private void fillDialog(VoiceDialogBox dialogBox, VoiceDialogInfo voiceInfo) {
        dialogBox.setTitle(voiceInfo.title);
        showTips(dialogBox, voiceInfo.tips);
    }
    /**
     * One tips view is reused across refreshes. The container is emptied before the view is added,
     * because adding a view that already has a parent throws.
     */
    private void showTips(VoiceDialogBox dialogBox, List<TipInfo> tipInfos) {
        if (tipsView == null) {
            tipsView = new VerticalTipsView(context);
        }

        tipsView.setTipInfoList(tipInfos);
        dialogBox.getContentContainer().removeAllViews();
        dialogBox.getContentContainer().setVisibility(View.VISIBLE);
        dialogBox.getContentContainer().addView(tipsView);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the first down event of a press counts; repeats and other actions go to default
        // handling. Cancelling the pulse also cancels the ripple through its listener.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
            pulseAnimatorSet.cancel();
            showAnimatorSet.cancel();
            hide();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void initViews() {
        View root = inflater.inflate(LayoutIds.guideWindow, null);


        rootLayout = root.findViewById(TagIds.guideRoot);
        iconImage = root.findViewById(TagIds.guideIcon);
        dialogBox = root.findViewById(TagIds.guideDialogBox);
        logoImage = root.findViewById(TagIds.guideLogo);
        ringImage = root.findViewById(TagIds.guideRing);
        rippleImage = root.findViewById(TagIds.guideRipple);
        pulseImage = root.findViewById(TagIds.guidePulse);

        // Outside default mode 1, the icon and logo drawables are replaced, and the logo and ring
        // are both resized to guideLogoSize so the ring matches the logo.
        if (VoiceAgentMode.getDefaultMode() != 1) {
            iconImage.setImageDrawable(getResources().getDrawable(DrawableIds.guideIcon));
            logoImage.setImageDrawable(getResources().getDrawable(DrawableIds.guideLogo));

            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) logoImage.getLayoutParams();
            params.setMargins(0, 0, 0, (int) getResources().getDimension(DimenIds.guideLogoMarginBottom));
            params.width = (int) getResources().getDimension(DimenIds.guideLogoSize);
            params.height = (int) getResources().getDimension(DimenIds.guideLogoSize);
            logoImage.setLayoutParams(params);

            ConstraintLayout.LayoutParams params2 = (ConstraintLayout.LayoutParams) ringImage.getLayoutParams();
            params2 .width = (int) getResources().getDimension(DimenIds.guideLogoSize);
            params2 .height = (int) getResources().getDimension(DimenIds.guideLogoSize);
            ringImage.setLayoutParams(params2);
        }


        // Ripple: alpha goes from 1 to 0 while scale goes from 0 to 2, over 1000 ms. The pulse
        // listener restarts it 200 ms into each 1200 ms pulse, so each ripple ends as the next
        // pulse cycle begins.
        ObjectAnimator animator = ObjectAnimator.ofFloat(rippleImage, "alpha", 1, 0);
        animator.setDuration(1000);

        ObjectAnimator animator2 = ObjectAnimator.ofFloat(rippleImage, "scaleX", 0, 2);
        animator2.setDuration(1000);
        ObjectAnimator animator3 = ObjectAnimator.ofFloat(rippleImage, "scaleY", 0, 2);
        animator3.setDuration(1000);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animator, animator2, animator3);
        // Must run before addContentView, because the show sequence built there includes
        // pulseAnimatorSet.
        startPulseAnimation(200, 1200, animatorSet);

        addContentView(root);
    }

    @Override
    protected void initLayoutParams() {
        super.initLayoutParams();
        Logger2.info("VoiceGuideWindow", "initWindowParams");
        // A configured type of 0 keeps the type set by the superclass.
        int global = VoiceFloatingWindowTypeConfig.getFloatingWindowType();

        if (global != 0) {
            layoutParams.type = global;
        }

        Logger2.info("VoiceGuideWindow", "windowType from config: floatingType = " + global);

    }

    @Override
    protected void dispatchShown() {
        super.dispatchShown();
    }

    /**
     * The views are reset and the content refreshed after the window is shown but before the
     * sequence starts, so each showing replays the full animation from the beginning.
     */
    @Override
    public void show() {
        super.show();

        resetViews();
        refreshContent();

        showAnimatorSet.start();
    }

    @Override
    public void hide() {
        super.hide();
        showAnimatorSet.cancel();
    }

    /**
     * With no short-press dialog configured, the box is made INVISIBLE, which keeps its layout
     * space. Otherwise its title and tips are filled and it is made visible at alpha 0, leaving
     * the fade-in to the show sequence.
     */
    public void refreshContent() {
        if (TipDialogConfig.load().shortPressDialog == null) {
            dialogBox.setVisibility(View.INVISIBLE);
        } else {
            VoiceDialogInfo voiceInfo = buildVoiceInfo(TipDialogConfig.load().shortPressDialog);
            if (voiceInfo != null) {
                fillDialog(dialogBox, voiceInfo);
            }

            dialogBox.setAlpha(0f);
            dialogBox.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns null only for a null config; the config's fields are not read. The title comes from
     * resources and the tips list starts empty.
     */
    @Nullable
    private VoiceDialogInfo buildVoiceInfo(TipDialogConfig.ShortPressDialog config) {
        if (config == null) {
            return null;
        }

        VoiceDialogInfo info = new VoiceDialogInfo();
        info.title = getTitle(AppResources.guideTitle, AppResources.guideTitleDialect);
        info.tips = new ArrayList<>();
        return info;
    }
}
