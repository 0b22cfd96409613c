/*
 * Updates player status flag 64 when a controller animation stops, with the change chosen by a
 * mode set before the animation runs. Cancel and end apply the same rule, so an interrupted
 * animation leaves the same flag state as a finished one. After release drops the player context,
 * both callbacks do nothing.
 */
package com.tencent.qqliveaudiobox.player.common.hierarchy.player_controller_layer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.tencent.qqliveaudiobox.player.meta.PlayerContext;

public class
PlayerControllerAnimationListener extends AnimatorListenerAdapter {
    private PlayerContext playerMeta;
    /**
     * Starts at 0, which matches no case, so an animation run before setMode leaves the flag
     * alone; modes other than 1, 2 and 4 behave the same.
     */
    private int mode;

    public PlayerControllerAnimationListener(
            PlayerContext playerContext) {
        this.playerMeta = playerContext;
    }

    /**
     * Drops the context reference; call it when the player goes away so that later callbacks
     * become no-ops.
     */
    public void release() {
        playerMeta = null;
    }

    /**
     * Read only when the animation stops, so setting it at any point before cancel or end takes
     * effect.
     */
    public void setMode(final int mode) {
        this.mode = mode;
    }

    // Modes 1 and 4 add player flag 64 once the animation stops, mode 2 removes it.
    @Override
    public void onAnimationCancel(Animator animation) {
        // Guards callbacks that arrive after release.
        if (playerMeta == null) {
            return;
        }
        if (mode == 1 ||
            mode == 4) {
            playerMeta.getPlayerInfo().addStatusFlag(64);
        } else if (mode == 2) {
            playerMeta.getPlayerInfo().removeStatusFlag(64);
        }
    }

    /**
     * Uses the same rule as onAnimationCancel, so both callbacks must be changed together.
     */
    @Override
    public void onAnimationEnd(Animator animation) {
        if (playerMeta == null) {
            return;
        }
        if (mode == 1 ||
            mode == 4) {
            playerMeta.getPlayerInfo().addStatusFlag(64);
        } else if (mode == 2) {
            playerMeta.getPlayerInfo().removeStatusFlag(64);
        }
    }
}
