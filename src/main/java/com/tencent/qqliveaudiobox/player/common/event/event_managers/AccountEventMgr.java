/*
 * Keeps one player in step with the user's login, VIP and payment state. The constructor registers
 * a login listener and an account listener, and release removes both before the base release runs.
 * Each non-empty listener callback first checks hasReleased. Login changes refresh the player's
 * user info. The VIP and pay-for-playable callbacks decide whether the current video now counts as
 * charged, and if so they restart playback and reapply the audio track's sound quality. A
 * CheckLoginStateEvent from source 1 either prompts login, shows the pay overlay or reports an ad
 * state change, depending on the account.
 */
package com.tencent.qqliveaudiobox.player.common.event.event_managers;

import android.text.TextUtils;

import com.tencent.ktsdk.ktplayerkit.api.player.data.KTPlayerNetVideoInfo;
import com.tencent.qqliveaudiobox.account.AccountManager;
import com.tencent.qqliveaudiobox.account.AccountObserver;
import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqliveaudiobox.login.LoginProvider;
import com.tencent.qqliveaudiobox.login.interfaces.LoginListener;
import com.tencent.qqliveaudiobox.player.PlayerConfigMgr;
import com.tencent.qqliveaudiobox.player.common.event.player_events.CheckLoginStateEvent;
import com.tencent.qqliveaudiobox.player.common.event.player_ui_events.LayerVisibilityChangedEvent;
import com.tencent.qqliveaudiobox.player.event.BaseEventMgr;
import com.tencent.qqliveaudiobox.player.hierarchy.meta.LayerType;
import com.tencent.qqliveaudiobox.player.meta.PlayerContext;
import com.tencent.qqliveaudiobox.player.meta.PlayerInfo;
import com.tencent.qqliveaudiobox.player.meta.VideoInfo2;
import com.tencent.qqliveaudiobox.player.trace.PlayerTracer;
import com.tencent.qqliveaudiobox.player.wrapper.MediaPlayerWrapper;
import com.tencent.smartscreen.video.api.IKTAccountStatusListener;
import com.tencent.smartscreen.video.api.KTAccountInfo;
import com.tencent.smartscreen.video.api.KTPreAuthResult;
import com.tencent.smartscreen.video.api.QueryResult;

import org.greenrobot.eventbus.Subscribe;

public class AccountEventMgr extends BaseEventMgr {
    private LoginListener loginListener = new LoginListener() {

        @Override
        public void onLogout() {
            if (hasReleased()) {
                return;
            }
            // Logout always refreshes the player's user info, while onLoginFinish does so only on
            // success.
            mPlayerContext.getPlayerCore().updateUserInfo();
        }


        @Override
        public void onLoginFinish(boolean success, KTAccountInfo accountInfo) {
            if (hasReleased()) {
                return;
            }
            if (success) {
                mPlayerContext.getPlayerCore().updateUserInfo();
            }
        }
    };


    private AccountObserver.AccountListener accountListener = new AccountObserver.AccountListener() {
        @Override
        public void onPageClose() {
        }

        @Override
        public void onVipChanged(QueryResult info) {
            if (hasReleased()) {
                return;
            }
            PlayerInfo playerInfo = mPlayerContext.getPlayerInfo();
            MediaPlayerWrapper wrapper = mPlayerContext.getPlayerCore();
            // Only a report that the user is VIP does anything; a null or non-VIP result changes
            // nothing and logs nothing.
            if (info != null && info.vip) {
                if (wrapper.isPlayingAD()) {
                    // During an ad, becoming VIP goes to the player as an ad state change, and the
                    // video is not restarted.
                    wrapper.onAdStateChanged(true);
                } else {
                    VideoInfo2 videoInfo = mPlayerContext.getPlayerData();
                    if (videoInfo == null) {
                        return;
                    }
                    KTPlayerNetVideoInfo.AudioTrackInfo audioTrack = videoInfo.getAudioTrack();
                    // Because && binds tighter than ||, this reads: not yet charged, or the audio
                    // track is VIP (isVip() == 1) with a pre-play time of zero or more.
                    if (!videoInfo.isCharged() || audioTrack != null && audioTrack.isVip() == 1
                            && audioTrack.getAudioPrePlayTime() >= 0) {
                        KTPreAuthResult.KTPayStatus mPayStatus = null;
                        if (videoInfo.getPreAuthResult() != null) {
                            mPayStatus = videoInfo.getPreAuthResult().payStatus;
                        }

                        // Videos whose pre-auth pay status is one of these kinds are left alone
                        // here; onPayForPlayable restarts playback for these statuses and for
                        // MONTH_SINGLE.
                        if (mPayStatus != null && (mPayStatus == KTPreAuthResult.KTPayStatus.SINGLE_PAY
                                || mPayStatus == KTPreAuthResult.KTPayStatus.SINGLE_PAY_PLUS
                                || mPayStatus == KTPreAuthResult.KTPayStatus.VIP_PAY_UNLOCK
                                || mPayStatus == KTPreAuthResult.KTPayStatus.MONTH_SINGLE_PLUS
                                || mPayStatus == KTPreAuthResult.KTPayStatus.MONTH_ONLY_PLUS)) {
                            return;
                        }

                        // A non-empty payText, the test onPayForPlayable calls isSportVip, also
                        // blocks the restart here.
                        if (videoInfo.getPreAuthResult() != null && !TextUtils.isEmpty(videoInfo.getPreAuthResult().payText)) {
                            return;
                        }

                        // The video is marked charged first, then playback restarts and the sound
                        // quality is set from the current audio track.
                        videoInfo.setCharged(true);
                        mPlayerContext.getPlayerCore().restartPlay();
                        PlayerConfigMgr.INSTANCE.setSoundQuality(mPlayerContext.getPlayerData().getAudioTrack());
                    }
                }
                // Logged for every VIP report that reaches this point, including the ad branch;
                // the early returns above skip it.
                PlayerTracer.traceWarn("PlayerTrace_Main_Account", mPlayerContext.getPlayerTag(),
                        "onGetUserVIPInfoFinish isVip : " + AccountManager.getInstance().isVip() + ", state : " + playerInfo.getState());
            }
        }

        @Override
        public void onPayForPlayable(IKTAccountStatusListener.KTPayForPlayableType payType) {
            if (hasReleased()) {
                return;
            }
            // Only payment reported as ON_PLAY is handled, and other pay types are ignored.
            if (payType != IKTAccountStatusListener.KTPayForPlayableType.ON_PLAY) {
                return;
            }
            VideoInfo2 videoInfo = mPlayerContext.getPlayerData();
            if (videoInfo == null) {
                return;
            }
            KTPlayerNetVideoInfo.AudioTrackInfo audioTrack = videoInfo.getAudioTrack();
            boolean isSportVip = videoInfo.getPreAuthResult() != null && !TextUtils.isEmpty(videoInfo.getPreAuthResult().payText);

            TvLog.info("AccountEventMgr",
                "isVideoSportVip:" + isSportVip
                    + ",isCharged:" + videoInfo.isCharged()
            );
            if (!videoInfo.isCharged() || audioTrack != null && audioTrack.isVip() == 1
                    && audioTrack.getAudioPrePlayTime() >= 0) {
                KTPreAuthResult.KTPayStatus mPayStatus = null;
                if (videoInfo.getPreAuthResult() != null) {
                    mPayStatus = videoInfo.getPreAuthResult().payStatus;
                }
                // Same entry condition as onVipChanged, but the reverse choice: here a non-empty
                // payText or one of these pay statuses is what triggers the restart. Example: an
                // uncharged video with pay status MONTH_SINGLE is marked charged and restarted,
                // while one with a null pre-auth result is left as it is.
                if (isSportVip || mPayStatus != null && (mPayStatus == KTPreAuthResult.KTPayStatus.SINGLE_PAY
                        || mPayStatus == KTPreAuthResult.KTPayStatus.MONTH_SINGLE
                        || mPayStatus == KTPreAuthResult.KTPayStatus.SINGLE_PAY_PLUS
                        || mPayStatus == KTPreAuthResult.KTPayStatus.VIP_PAY_UNLOCK
                        || mPayStatus == KTPreAuthResult.KTPayStatus.MONTH_SINGLE_PLUS
                        || mPayStatus == KTPreAuthResult.KTPayStatus.MONTH_ONLY_PLUS)) {
                    videoInfo.setCharged(true);
                    mPlayerContext.getPlayerCore().restartPlay();
                    PlayerConfigMgr.INSTANCE.setSoundQuality(mPlayerContext.getPlayerData().getAudioTrack());
                }
            }
            TvLog.info("AccountEventMgr", "onPayForPlayableCallback, vid=" + videoInfo.getVid());
        }
    };


    @Subscribe
    public void onCheckLoginStateEvent(CheckLoginStateEvent event) {
        // Only events with from equal to 1 are handled; events from other sources are ignored.
        if (event.from == 1) {
            // Not logged in: start login from the player's activity. Logged in but not VIP: post a
            // request to show the OVERLAY_PAY layer. VIP: report an ad state change to the player
            // core.
            if (!LoginProvider.getDelegate().isLoggedIn()) {
                LoginProvider.getDelegate().login(mPlayerContext.getActivity(), null, 0);
            } else if (!AccountManager.getInstance().isVip()) {
                mPlayerContext.getEventBus().post(new LayerVisibilityChangedEvent(LayerType.OVERLAY_PAY, true));
            } else {
                mPlayerContext.getPlayerCore().onAdStateChanged(true);
            }
        }
    }

    public AccountEventMgr(PlayerContext playerContext) {
        super(playerContext);
        // Registered for the manager's lifetime; release unregisters both, and the hasReleased
        // checks cover callbacks that still arrive.
        AccountObserver.getInstance().register(accountListener);
        LoginProvider.getDelegate().addLoginListener(loginListener);
    }


    @Override
    public void release() {
        AccountObserver.getInstance().unregister(accountListener);
        LoginProvider.getDelegate().removeLoginListener(loginListener);
        super.release();
    }
}
