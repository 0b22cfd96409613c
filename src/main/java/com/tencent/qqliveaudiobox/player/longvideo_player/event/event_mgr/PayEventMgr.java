/*
 * Builds the pay panel for the current video from its pre-auth result and decides which pay
 * overlay, prompt or error to show, driven by player bus events and by account and login
 * callbacks. updatePayPanel reads the player data, fills a VideoPayInfo with tips and actions,
 * records a panel type in payPanelType and posts a PayEventState. When asked to, showPayOverlay
 * turns that recorded type into a bus event. payPanelType is shared by these two steps and is
 * reset to -1 when a new video starts loading, so nothing is shown until a refresh with a pre-auth
 * result sets it again. Listeners are added in the constructor and removed in release, and the
 * panel's button callback routes clicks back here by action id.
 */
package com.tencent.qqliveaudiobox.player.longvideo_player.event.event_mgr;

import android.text.TextUtils;

import com.tencent.ktsdk.ktplayerkit.api.player.data.KTPlayerNetVideoInfo;
import com.tencent.qqlive.modules.baseinjector.AppContext;
import com.tencent.qqlive.paylogic.PayAction;
import com.tencent.qqlive.paylogic.VideoPayInfo;
import com.tencent.qqlive.utils.MainThreadUtils;
import com.tencent.qqliveaudiobox.account.AccountObserver;
import com.tencent.qqliveaudiobox.basicapi.RemoteSwitches;
import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqliveaudiobox.login.LoginProvider;
import com.tencent.qqliveaudiobox.login.interfaces.LoginListener;
import com.tencent.qqliveaudiobox.player.common.event.player_events.GetVideoInfoEvent;
import com.tencent.qqliveaudiobox.player.common.event.player_events.UpdatePayPanalEvent;
import com.tencent.qqliveaudiobox.player.common.event.player_events.UpdatePlayerStateEvent;
import com.tencent.qqliveaudiobox.player.common.event.player_ui_events.LayerVisibilityChangedEvent;
import com.tencent.qqliveaudiobox.player.error.PlayerError;
import com.tencent.qqliveaudiobox.player.event.BaseEventMgr;
import com.tencent.qqliveaudiobox.player.hierarchy.meta.LayerType;
import com.tencent.qqliveaudiobox.player.longvideo_player.event.IntBoolEvent;
import com.tencent.qqliveaudiobox.player.longvideo_player.event.pay_event.PayEventState;
import com.tencent.qqliveaudiobox.player.longvideo_player.event.pay_event.PayPromptEvent;
import com.tencent.qqliveaudiobox.player.longvideo_player.event.pay_event.RetryPlayBackEvent;
import com.tencent.qqliveaudiobox.player.meta.PlayerContext;
import com.tencent.qqliveaudiobox.player.meta.PlayerState;
import com.tencent.qqliveaudiobox.player.meta.VideoInfo2;
import com.tencent.smartscreen.video.account.AccountManager;
import com.tencent.smartscreen.video.api.IKTAccountStatusListener;
import com.tencent.smartscreen.video.api.KTAccountInfo;
import com.tencent.smartscreen.video.api.KTPreAuthResult;
import com.tencent.smartscreen.video.api.QueryResult;
import com.tencent.videolite.android.component.player.PlayerStrings;

import org.greenrobot.eventbus.Subscribe;

public class PayEventMgr extends BaseEventMgr {
    /**
     * Written by updatePayPanel and read by showPayOverlay: 0 posts a prompt, 1 raises a pay-check
     * error, 2 opens OVERLAY_PAY, 3 opens OVERLAY_NEW_PAY, and any other non-negative value falls
     * back to the prompt.
     */
    private int payPanelType = -1; // -1表示无效值
    private int errorSubCode; // 错误上报的子码

    /**
     * A finished login rebuilds and reposts the panel data without opening an overlay, so texts
     * that depend on the account, such as the buy button label, follow the new login state.
     */
    private LoginListener loginListener = new LoginListener() {
        @Override
        public void onLoginFinish(boolean isLogin, KTAccountInfo ktAccountInfo) {
            updatePayPanel(false, false);
        }
    };

    private AccountObserver.AccountListener accountListener = new AccountObserver.AccountListener() {
        @Override
        public void onPayForPlayable(IKTAccountStatusListener.KTPayForPlayableType payType) {
            // Moves the refresh onto the main thread, the same thread the UpdatePayPanalEvent path
            // uses for refreshPayPanelTask.
            MainThreadUtils.runOnMain(new Runnable() {
                @Override
                public void run() {
                    // Only the playable and try-play outcomes refresh the panel; every other pay
                    // type is ignored.
                    if (payType == IKTAccountStatusListener.KTPayForPlayableType.ON_PLAY
                            || payType == IKTAccountStatusListener.KTPayForPlayableType.ON_TRY_PLAY) {
                        updatePayPanel(false, false);
                    }
                }
            });
        }

        @Override
        public void onPageClose() {

        }

        @Override
        public void onVipChanged(QueryResult vipResult) {

        }
    };

    @Override
    public void release() {
        super.release();
        // Removes a refresh that onUpdatePayPanalEvent may still have queued, so updatePayPanel
        // does not run after release.
        MainThreadUtils.cancelOnMain(refreshPayPanelTask);
        // 注销监听器
        AccountObserver.getInstance().unregister(accountListener);
        LoginProvider.getDelegate().removeLoginListener(loginListener);
    }

    public PayEventMgr(PlayerContext playerContext) {
        super(playerContext);
        // Each registration here is undone in release, so release must be called to stop the
        // callbacks.
        AccountObserver.getInstance().register(accountListener);
        LoginProvider.getDelegate().addLoginListener(loginListener);
    }

    @Subscribe
    public void onGetVideoInfoEvent(GetVideoInfoEvent event) {

    }

    @Subscribe
    public void onRetryPlayBackEvent(RetryPlayBackEvent event) {
        // With no player data, playback simply reopens. A try-play time of 0 posts IntBoolEvent(1)
        // and returns without reopening; otherwise position and try-play time are both zeroed
        // before reopening, so playback restarts from the beginning.
        if (mPlayerContext.getPlayerData() != null) {
            if (mPlayerContext.getPlayerData().getTryPlayTime() == 0) {
                IntBoolEvent intBoolEvent = new IntBoolEvent(1);
                mPlayerContext.getEventBus().post(intBoolEvent);
                return;
            } else {
                mPlayerContext.getPlayerData().setCurrentPosition(0);
                mPlayerContext.getPlayerData().setTryPlayTime(0);
            }
        }
        mPlayerContext.getPlayerCore().reopen();
    }

    @Subscribe
    public void onUpdatePayPanalEvent(UpdatePayPanalEvent event) {
        // Queues the shared task on the main thread; that task refreshes the panel and also shows
        // the overlay.
        MainThreadUtils.runOnMain(refreshPayPanelTask);
    }

    /**
     * Held as a field so release can cancel this same instance.
     */
    Runnable refreshPayPanelTask = new Runnable() {
        @Override
        public void run() {
            updatePayPanel(false, true);
        }
    };


    /**
     * checkPlaying lets a FREE video without a qualifying VIP audio track still get type 2 while
     * it is playing. show calls showPayOverlay after the panel data is posted. The method returns
     * without posting only when there is no player data or when the FREE case matches neither
     * rule.
     */
    private void updatePayPanel(boolean checkPlaying, boolean show) {
        VideoInfo2 videoInfo = mPlayerContext.getPlayerData();
        if (videoInfo == null) {
            return;
        }

        KTPreAuthResult preAuthResult = videoInfo.getPreAuthResult();
        VideoPayInfo payInfo = new VideoPayInfo();
        if (preAuthResult != null) {
            TvLog.info("PayEventMgr", "KTPreAuthResult = " + preAuthResult.payStatus);
            // Every non-null result starts at type 0 (prompt), and the branches below may raise it
            // to 2 or 3.
            payPanelType = 0; // 默认未对应
            KTPlayerNetVideoInfo.AudioTrackInfo audioTrackInfo = videoInfo.getAudioTrack();

            // A non-empty payText wins over payStatus and selects type 3, with no tips or primary
            // action added.
            if (!TextUtils.isEmpty(preAuthResult.payText)) {
                payPanelType = 3;
            } else if (preAuthResult.payStatus == KTPreAuthResult.KTPayStatus.FREE) {
                // A VIP audio track with a pre-play time of 0 or more counts as payable even
                // though the video itself is free.
                if (audioTrackInfo != null && audioTrackInfo.isVip() == 1 && audioTrackInfo.getAudioPrePlayTime() >= 0) {
                    payPanelType = 2;
                } else {
                    if (checkPlaying && mPlayerContext.isPlayingNow()) {
                        payPanelType = 2;
                    } else {
                        // Nothing is posted here, and payPanelType stays 0 from above.
                        return;
                    }
                }
            } else if (preAuthResult.payStatus == KTPreAuthResult.KTPayStatus.SINGLE_PAY) {
                // 单点产品
                if (!TextUtils.isEmpty(preAuthResult.message)) {
                    payInfo.payTips = preAuthResult.message;
                } else {
                    payInfo.payTips = mPlayerContext.getContext().getString(PlayerStrings.default_pay_tips);
                }
                // With no subtitle the tips are wrapped in an orange font tag and no button is
                // added, leaving type 0; for example, message "X" becomes <font
                // color="#ff7e00">X</font>.
                if (TextUtils.isEmpty(preAuthResult.subtitle)) {
                    payInfo.payTips = "<font color=\"#ff7e00\">" + payInfo.payTips + "</font>";
                } else {
                    // With a subtitle, a single-pay button (action type 5) is added and the panel
                    // becomes type 2.
                    PayAction payAction = new PayAction();
                    payAction.importance = 2;
                    payAction.actionText = mPlayerContext.getContext().getString(PlayerStrings.single_pay_action);
                    payAction.payActionType = 5;
                    payInfo.payActionList.add(payAction);
                    payPanelType = 2;
                }
            } else if (preAuthResult.payStatus == KTPreAuthResult.KTPayStatus.MONTH_ONLY
                    || preAuthResult.payStatus == KTPreAuthResult.KTPayStatus.MONTH_SINGLE_PLUS
                    || preAuthResult.payStatus == KTPreAuthResult.KTPayStatus.MONTH_ONLY_PLUS) {
                if (!TextUtils.isEmpty(preAuthResult.message)) {
                    payInfo.payTips = preAuthResult.message;
                } else {
                    payInfo.payTips = mPlayerContext.getContext().getString(PlayerStrings.default_pay_tips);
                }
                if (TextUtils.isEmpty(preAuthResult.subtitle)) {
                    payInfo.payTips = "<font color=\"#ff7e00\">" + payInfo.payTips + "</font>";
                } else {
                    PayAction payAction = new PayAction();
                    payAction.importance = 2;
                    int actionTextResId = PlayerStrings.buy_logged_in;
                    // The two PLUS statuses count as having a saver product. Together with the
                    // login state this picks one of four labels; for example, MONTH_ONLY_PLUS with
                    // no account gives buy_plus_not_logged_in.
                    boolean hasSaverProduct = (preAuthResult.payStatus == KTPreAuthResult.KTPayStatus.MONTH_SINGLE_PLUS
                            || preAuthResult.payStatus == KTPreAuthResult.KTPayStatus.MONTH_ONLY_PLUS);
                    boolean hasLogedIn = AccountManager.getInstance().hasAccount();
                    if (hasSaverProduct && hasLogedIn) {
                        actionTextResId = PlayerStrings.buy_plus_logged_in;
                    } else if (hasSaverProduct && !hasLogedIn) {
                        actionTextResId = PlayerStrings.buy_plus_not_logged_in;
                    } else if (!hasSaverProduct && hasLogedIn) {
                        actionTextResId = PlayerStrings.buy_logged_in;
                    } else if (!hasSaverProduct && !hasLogedIn) {
                        actionTextResId = PlayerStrings.buy_not_logged_in;
                    }
                    payAction.actionText = mPlayerContext.getContext().getString(actionTextResId);
                    payAction.payActionType = 3;
                    payInfo.payActionList.add(payAction);
                    // When mini pay is on and a pid exists, the type stays 0, so showPayOverlay
                    // posts a prompt. Clicking action 3 then opens OVERLAY_NEW_PAY through the
                    // same check in payActionListener.
                    if (!RemoteSwitches.isMiniPayShown() || TextUtils.isEmpty(preAuthResult.pid)) {
                        payPanelType = 2;
                    }
                }
            } else if (preAuthResult.payStatus == KTPreAuthResult.KTPayStatus.MONTH_SINGLE) {
                if (!TextUtils.isEmpty(preAuthResult.message)) {
                    payInfo.payTips = preAuthResult.message;
                } else {
                    payInfo.payTips = mPlayerContext.getContext().getString(PlayerStrings.default_pay_tips);
                }
                // MONTH_SINGLE always gets the open-month-VIP button and type 2, whether or not a
                // subtitle is present.
                PayAction payAction = new PayAction();
                payAction.importance = 2;
                payAction.actionText = mPlayerContext.getContext().getString(PlayerStrings.open_month_vip);
                payAction.payActionType = 3;
                payInfo.payActionList.add(payAction);
                payPanelType = 2;
            } else if (preAuthResult.payStatus == KTPreAuthResult.KTPayStatus.VIP_TICKET) {
                // VIP_TICKET only sets orange tips and keeps type 0.
                payInfo.payTips = "<font color=\"#ff7e00\">" + mPlayerContext.getContext().getString(PlayerStrings.vip_ticket_tips) + "</font>";
            } else if (preAuthResult.payStatus == KTPreAuthResult.KTPayStatus.SINGLE_PAY_PLUS
                    || preAuthResult.payStatus == KTPreAuthResult.KTPayStatus.VIP_PAY_UNLOCK) {
                // These statuses get no tips or primary button, only type 2.
                payPanelType = 2;
            }

        } else {
            // payPanelType is left as it was, and the panel is still posted with only the
            // secondary action.
            TvLog.info("PayEventMgr", "KTPreAuthResult = null");
        }

        // The secondary action (importance 3) is appended to every posted panel, after any primary
        // action added above.
        PayAction payAction = new PayAction();
        payAction.importance = 3;
        payAction.actionText = mPlayerContext.getContext().getString(PlayerStrings.pay_secondary_action);
        payInfo.payActionList.add(payAction);
        payInfo.tryPlayTime = (int) videoInfo.getTryPlayTime();
        PayEventState payEventData = new PayEventState();
        payEventData.payLogic = payInfo;
        payEventData.enabled = true;
        // Button clicks on the posted panel come back through onPayAction.
        payEventData.eventListener = payActionListener;
        payEventData.payState = 0;
        mPlayerContext.getEventBus().post(payEventData);

        // The panel data is posted before this check, so it is sent even when show is false.
        if (show) {
            showPayOverlay();
        }
    }

    private void showPayOverlay() {
        // A value of -1 means no refresh with a pre-auth result has happened since the last load.
        if (payPanelType == -1) {
           return;
        }
        VideoInfo2 videoInfo = mPlayerContext.getPlayerData();
        // Nothing is shown unless the current video reports that payment is required.
        if (videoInfo != null && videoInfo.isPayRequired()) {
            if (payPanelType == 0) {
                mPlayerContext.getEventBus().post(new PayPromptEvent());
            } else if (payPanelType == 2) {
                mPlayerContext.getEventBus().post(new LayerVisibilityChangedEvent(LayerType.OVERLAY_PAY, true));
            } else if (payPanelType == 3) {
                mPlayerContext.getEventBus().post(new LayerVisibilityChangedEvent(LayerType.OVERLAY_NEW_PAY, true));
            } else if (payPanelType == 1) {
                String errorText = AppContext.get().getString(PlayerStrings.pay_check_error);
                PlayerState playerState = PlayerState.ERROR_CHECK_PAY;
                PlayerError playerError = new PlayerError(30002, errorSubCode, playerState, errorText);
                mPlayerContext.getPlayerCore().stopPlay();
                mPlayerContext.getPlayerInfo().setErrorInfo(playerError);
                mPlayerContext.getEventBus().post(new UpdatePlayerStateEvent(playerState));
            } else {
                mPlayerContext.getEventBus().post(new PayPromptEvent());
            }
        }
    }


    // 付费面板操作回调
    public interface OnPayActionListener {
        void onPayAction(int id, int clickType);
    }

    private OnPayActionListener payActionListener = new OnPayActionListener() {
        @Override
        public void onPayAction(int id, int clickType) {
            // Id 8 starts login, and ids 5 and 3 match the payActionType values assigned in
            // updatePayPanel. Any other id does nothing.
            if (id == 8) {
                LoginProvider.getDelegate().startLogin(mPlayerContext.getActivity(), null, 0);
            } else if (id == 5) {
                mPlayerContext.getEventBus().post(new LayerVisibilityChangedEvent(LayerType.OVERLAY_PAY, true));
            } else if (id == 3) {
                // Uses the same switch-and-pid condition as updatePayPanel, so month-pay clicks
                // open the new overlay only where the panel type was left at 0.
                if (RemoteSwitches.isMiniPayShown() && hasPreAuthUrl()) {
                    mPlayerContext.getEventBus().post(new LayerVisibilityChangedEvent(LayerType.OVERLAY_NEW_PAY, true));
                } else {
                    mPlayerContext.getEventBus().post(new LayerVisibilityChangedEvent(LayerType.OVERLAY_PAY, true));
                }
            }
        }
    };

    @Subscribe
    public void onUpdatePlayerStateEvent(UpdatePlayerStateEvent event) {
        VideoInfo2 videoInfo = mPlayerContext.getPlayerData();
        if (videoInfo == null) {
            return;
        }
        PlayerState playerState = event.getPlayerState();
        // On try-play timeout, the panel is rebuilt with the playing check and shown, unless there
        // is no pre-auth result.
        if (playerState == PlayerState.TRY_PLAY_TIMEOUT) {
            KTPreAuthResult preAuthResult = videoInfo.getPreAuthResult();
            TvLog.info("PayEventMgr", "onUpdatePlayerStateEvent preAuthResult" + preAuthResult);
            if (preAuthResult == null) {
                return;
            }
            updatePayPanel(true, true);
        } else if (playerState == PlayerState.LOADING_VIDEO) {
            // A new load clears the recorded type and the shown and try-finished flags, so the
            // previous video's decision does not carry over.
            payPanelType = -1;
            videoInfo.setPayPanelShown(false);
            videoInfo.setTryPlayFinish(false);
        }
    }

    /**
     * Returns true only when player data, a pre-auth result and a non-empty pid all exist.
     */
    private boolean hasPreAuthUrl() {
        VideoInfo2 videoInfo = mPlayerContext.getPlayerData();
        if (null == videoInfo || null == videoInfo.getPreAuthResult()) {
            return  false;
        } else {
            KTPreAuthResult query = videoInfo.getPreAuthResult();
            return !TextUtils.isEmpty(query.pid);
        }
    }
}
