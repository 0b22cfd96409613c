/*
 * Holds the latest trial info and an optional paid-video trial listener, and gives callers a
 * listener they can invoke without a null check: getListener falls back to a private no-op
 * instance when listener is null.
 */
package com.tencent.ktsdk.ktplayerkit.mediaplayer.pay;

import com.tencent.ktsdk.ktplayerkit.api.player.IKTMediaPlayer;
import com.tencent.ktsdk.ktplayerkit.api.player.data.IKTVideoTrialInfo;

/**
 * 试看信息回告的监听器封装，参考：  {@link IKTMediaPlayer.IKtPaidVideoTrialListener}
 */
public final class PaidVideoTrialListenerHolder {
    public VideoTrialInfo trialInfo;
    public IKTMediaPlayer.IKtPaidVideoTrialListener listener;

    private final IKTMediaPlayer.IKtPaidVideoTrialListener defaultListener = new NoOpPaidVideoTrialListener();

    /**
     * Returns the assigned listener, or the shared no-op default when none is set, so resetting
     * listener to null restores silent behavior.
     */
    public IKTMediaPlayer.IKtPaidVideoTrialListener getListener() {
        return listener == null ? defaultListener : listener;
    }

    /**
     * Both callbacks do nothing, and the private constructor limits creation to the enclosing
     * class.
     */
    static final class NoOpPaidVideoTrialListener implements IKTMediaPlayer.IKtPaidVideoTrialListener {

        private NoOpPaidVideoTrialListener() {
        }

        @Override
        public void onTrialVideoTimeout(IKTMediaPlayer player, boolean hasLimited, IKTVideoTrialInfo trialInfo) {
        }

        @Override
        public void onVideoTrialInfoFetched(IKTMediaPlayer player, boolean hasLimited, IKTVideoTrialInfo trialInfo) {
        }
    }

}
