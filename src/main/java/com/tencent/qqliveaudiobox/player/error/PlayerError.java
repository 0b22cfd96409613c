/*
 * Holds a fixed error code pair (mode, what) together with the player state it occurred in, plus
 * tip text loaded from the app's string resources. The four-argument constructor also fills detail
 * as "mode, what" and sets a retry tip. The five-argument one stores extra instead and leaves
 * detail and retryTip null until their setters run.
 */
package com.tencent.qqliveaudiobox.player.error;

import android.text.TextUtils;

import com.tencent.qqlive.modules.baseinjector.AppContext;
import com.tencent.qqliveaudiobox.player.meta.PlayerState;
import com.tencent.videolite.android.component.player.PlayerStrings;

public final class PlayerError {
    private final int mode;

    private final int what;

    private final PlayerState errorState;
    private String detail;

    public String getTip() {
        return tip;
    }

    private String tip;
    private String retryTip;
    private String extra;

    public PlayerError(int mode, int what, PlayerState errorState, String tip) {
        this.mode = mode;
        this.what = what;
        this.errorState = errorState;

        // A null or empty tip is replaced by the player_error_tip resource string.
        if (TextUtils.isEmpty(tip)) {
            this.tip = AppContext.getContext().getString(PlayerStrings.player_error_tip);
        } else {
            this.tip = tip;
        }
        // Must run after mode and what are assigned, because detail is built from them: 50104 and
        // 130008 give "50104, 130008".
        initMessages();
    }

    public PlayerError(int mode, int what, PlayerState errorState, String tip, String extra) {
        this.mode = mode;
        this.what = what;
        this.errorState = errorState;

        if (TextUtils.isEmpty(tip)) {
            this.tip = AppContext.getContext().getString(PlayerStrings.player_error_tip);
        } else {
            this.tip = tip;
        }
        this.extra = extra;
    }

    private void initMessages() {
        this.detail = this.mode + ", " + this.what;
        this.retryTip = AppContext.getContext().getString(PlayerStrings.player_error_retry);
    }

    public String getDetail() {
        return this.detail;
    }

    public String getRetryTip() {
        return this.retryTip;
    }

    public String getExtra() {
        return this.extra;
    }

    public boolean isTimeoutError() {
        // True only when mode 50104 and what 130008 occur together; either code on its own does
        // not match.
        return (this.mode == 50104) && (this.what == 130008);
    }

    public boolean isLoginRequired()
    {
        // Same mode as the timeout check, but paired with what 130007.
        return (this.mode == 50104) && (this.what == 130007);
    }

    public void setDetail(String detail)
    {
        this.detail = detail;
    }

    public void setRetryTip(String retryTip)
    {
        this.retryTip = retryTip;
    }

    public String toString() {
        return "ErrorInfo{ mode: " + mode + ", what: " + what + ", tip: " + tip + ", retry: " + retryTip + ", errorState: " + this.errorState + ", ";
    }
}
