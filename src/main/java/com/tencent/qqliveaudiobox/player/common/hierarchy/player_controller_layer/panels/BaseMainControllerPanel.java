/*
 * Fades a controller panel's view in and out with Animator objects and mirrors whether it is
 * showing into player status flag 64, which GesturePanel reads on double tap. Subclasses supply
 * shouldKeepVisible, which refreshVisibility weighs against status flag 2 before re-reading the
 * view's visibility. show, hide and setEnable each call the base method and then
 * refreshVisibility, while reset and the constructor set flag 64 directly from isShowing().
 */
package com.tencent.qqliveaudiobox.player.common.hierarchy.player_controller_layer.panels;

import android.animation.Animator;
import android.view.View;

import com.tencent.qqlive.modules.baseinjector.tracer.TraceDispatcher;
import com.tencent.qqliveaudiobox.player.common.hierarchy.player_controller_layer.PlayerControllerAnimationListener;
import com.tencent.qqliveaudiobox.player.hierarchy.base.VoiceAwareComponent;
import com.tencent.qqliveaudiobox.player.hierarchy.meta.Layer;
import com.tencent.qqliveaudiobox.player.meta.PlayerContext;
import com.tencent.qqliveaudiobox.player.utils.AlphaAnimations;

/**
 * Base for controller panels that fade in and out and copy their showing state into player flag
 * 64.
 */
public abstract class BaseMainControllerPanel extends VoiceAwareComponent {
    /**
     * Ordinal of the player state, captured once in the constructor.
     */
    int initialState;
    protected PlayerControllerAnimationListener animationListener;
    protected Animator hideAnimator;
    protected Animator showAnimator;

    public BaseMainControllerPanel(PlayerContext playerContext, int layoutId, Layer parentLayer) {
        super(playerContext, layoutId, parentLayer);
        // Flag 64 follows isShowing(). reset and refreshVisibility keep it in step.
        if (isShowing()) {
            playerContext.getPlayerInfo().addStatusFlag(64);
        } else {
            playerContext.getPlayerInfo().removeStatusFlag(64);
        }

        initialState = this.playerContext.getPlayerInfo().getState().ordinal();
        TraceDispatcher.trace("BaseMainControllerPanel", "", "constructor");
    }

    /**
     * A paused animator counts as not running, so a paused fade does not block a new one.
     */
    private boolean isAnimatorRunning(Animator animator) {
        return animator != null && animator.isRunning() && !animator.isPaused();
    }

    /**
     * Starts a fade-out unless one is already running; a running fade-in is cancelled first so
     * only one fade drives the view's alpha at a time.
     */
    protected void animateOut() {
        // 检查正在执行的动画是否就是请求执行的动画
        if (isAnimatorRunning(hideAnimator)) return;
        if (isAnimatorRunning(showAnimator)) showAnimator.cancel();

        int duration = 200;
        hideAnimator = AlphaAnimations.fadeOut(view, animationListener, duration);
    }

    /**
     * Mirror of animateOut: a running fade-in is left alone, and a running fade-out is cancelled
     * before the new fade-in starts.
     */
    protected void animateIn() {
        // 检查正在执行的动画是否就是请求执行的动画
        if (isAnimatorRunning(showAnimator)) return;
        if (isAnimatorRunning(hideAnimator)) hideAnimator.cancel();

        int duration = 200;
        showAnimator = AlphaAnimations.fadeIn(view, animationListener, duration);
    }

    /**
     * Re-reads visibility and updates flag 64 only when shouldKeepVisible equals the status-2
     * check; when they differ nothing changes. Example: shouldKeepVisible false and hasStatus(2)
     * false with the view VISIBLE sets visible to true, and flag 64 is then added if isShowing()
     * reports true; the same case with status 2 set leaves both untouched.
     */
    protected void refreshVisibility() {
        boolean needsVideoShield = playerContext.getPlayerInfo().hasStatus(2);
        boolean shouldShow = this.shouldKeepVisible();

        if (shouldShow) {
            if (needsVideoShield) {
                visible = view.getVisibility() == View.VISIBLE;
                if (isShowing()) {
                    playerContext.getPlayerInfo().addStatusFlag(64);
                } else {
                    playerContext.getPlayerInfo().removeStatusFlag(64);
                }
            }
        } else {
            if (!needsVideoShield) {
                visible = view.getVisibility() == View.VISIBLE;
                if (isShowing()) {
                    playerContext.getPlayerInfo().addStatusFlag(64);
                } else {
                    playerContext.getPlayerInfo().removeStatusFlag(64);
                }
            }
        }
    }

    @Override
    public void show() {
        super.show();
        refreshVisibility();
        TraceDispatcher.trace("BaseMainControllerPanel", "", "show");
    }

    @Override
    public void hide() {
        super.hide();
        refreshVisibility();
        TraceDispatcher.trace("BaseMainControllerPanel", "", "hide");
    }

    @Override
    public void release() {
        super.release();
        // Cancels both fades after the base release so neither keeps animating the released view.
        if (showAnimator != null) showAnimator.cancel();
        if (hideAnimator != null) hideAnimator.cancel();
    }

    @Override
    public void reset() {
        super.reset();

        TraceDispatcher.trace("BaseMainControllerPanel", "", "reset");
        // Flag 64 is set from the showing state that the base reset has just left.
        if (isShowing()) {
            playerContext.getPlayerInfo().addStatusFlag(64);
        } else {
            playerContext.getPlayerInfo().removeStatusFlag(64);
        }
    }

    @Override
    public void setEnable(boolean b) {
        super.setEnable(b);

        refreshVisibility();

        TraceDispatcher.trace("BaseMainControllerPanel", "", "setEnable");
    }

    /**
     * True lets refreshVisibility re-read the panel's state only while status flag 2 is set;
     * false, only while it is clear.
     */
    protected abstract boolean shouldKeepVisible();
}
