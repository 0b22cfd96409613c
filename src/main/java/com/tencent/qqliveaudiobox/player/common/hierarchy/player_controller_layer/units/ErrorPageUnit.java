/*
 * Fills the host layer's error page from the player's error info when the player enters an error
 * state, and retries playback when the page is tapped. onAttach takes the layer's content view,
 * colors its title, subtitle and retry texts, and sets the retry listener. On each error-state
 * update with error info present, report timing stats are reset and the page is set up by state:
 * no network shows the page with or without retry, forbidden play shows the tip and detail with
 * clicks off, and other errors choose a login, timeout or generic message. A retry tap either
 * posts IntBoolEvent(1) or reopens the player core.
 */
package com.tencent.qqliveaudiobox.player.common.hierarchy.player_controller_layer.units;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqliveaudiobox.player.common.event.player_events.UpdatePlayerStateEvent;
import com.tencent.qqliveaudiobox.player.common.ui.video_cast.VideoPresentationProxy;
import com.tencent.qqliveaudiobox.player.hierarchy.base.AbstractModule;
import com.tencent.qqliveaudiobox.player.hierarchy.meta.LayerContext;
import com.tencent.qqliveaudiobox.player.longvideo_player.event.IntBoolEvent;
import com.tencent.qqliveaudiobox.player.meta.PlayerContext;
import com.tencent.qqliveaudiobox.player.meta.PlayerState;
import com.tencent.qqliveaudiobox.player.report.ReportTimer;
import com.tencent.qqliveaudiobox.uicomponent.customview.ErrorPageView;
import com.tencent.videolite.android.component.player.PlayerColors;
import com.tencent.videolite.android.component.player.PlayerIds;

import org.greenrobot.eventbus.Subscribe;

public class ErrorPageUnit extends AbstractModule {
    private View contentView;

    public ErrorPageUnit(PlayerContext playerContext, int... controlIndicators) {
        super(playerContext, controlIndicators);
        getEventBus().register(this);
    }

    @Override
    public void onAttach(LayerContext layerContext, int... viewIds) {
        // The page is the host layer's own content view, so the passed viewIds are not used.
        contentView = hostLayer.getContentView();
        contentView.setOnClickListener(retryClickListener);

        TextView tvTitle = contentView.findViewById(PlayerIds.errorTitle);
        tvTitle.setTextColor(getContext().getResources().getColor(PlayerColors.errorTextColor));

        TextView tvSubTitle = contentView.findViewById(PlayerIds.errorSubtitle);
        tvSubTitle.setTextColor(getContext().getResources().getColor(PlayerColors.errorTextColor));

        TextView retry = contentView.findViewById(PlayerIds.errorRetry);
        retry.setTextColor(getContext().getResources().getColor(PlayerColors.retryTextColor));
    }

    @Override
    public void reset() {

    }

    @Subscribe
    public void onUpdatePlayerStateEvent(final UpdatePlayerStateEvent event) {
        if (PlayerState.isError(event.getPlayerState())) {
            // Without error info nothing changes, so the page keeps whatever it last showed.
            if (getPlayerSettings().getErrorInfo() == null) {
                return;
            }

            // Report stats are reset once per handled error event, before the page is set up.
            ReportTimer.resetStats();

            if (event.getPlayerState() == PlayerState.ERROR_NO_NET) {
                if (contentView instanceof ErrorPageView) {
                    // Restores the listener that a forbidden-play page may have cleared.
                    contentView.setOnClickListener(retryClickListener);
                    // Retry is left off only when the presentation proxy has player meta that can
                    // show the bar; with no meta, or meta that cannot, the retry variant is shown.
                    if (VideoPresentationProxy.getPlayerMeta() != null
                            && VideoPresentationProxy.getPlayerMeta().canShowBar()) {
                        ((ErrorPageView) contentView).showWithoutRetry();
                    } else {
                        ((ErrorPageView) contentView).showWithRetry();
                    }
                }
            } else if (event.getPlayerState() == PlayerState.ERROR_FORBID_PLAY) {
                if (contentView instanceof ErrorPageView) {
                    // A forbidden-play page is not clickable. The no-network page attaches the
                    // retry listener again.
                    contentView.setOnClickListener(null);
                    ((ErrorPageView) contentView).showNetworkError(getPlayerSettings().getErrorInfo().getTip(),
                            getPlayerSettings().getErrorInfo().getDetail(),
                            PlayerColors.forbidTitleColor,
                            PlayerColors.forbidSubtitleColor);
                }
            } else {
                if (contentView instanceof ErrorPageView) {
                    if (PlayerState.isError(event.getPlayerState()) && getPlayerSettings().getErrorInfo() != null) {
                        contentView.setVisibility(View.VISIBLE);
                        if (getPlayerSettings().getErrorInfo().isLoginRequired()) {
                            // 优先使用会话标题，其次是比赛信息的标题
                            String title = "比赛尚未开始";
                            // The title falls back in order: session title, then error tip, then
                            // the fixed text; for example, an empty session title with a tip
                            // present shows the tip.
                            if (getPlayerSession() != null && !TextUtils.isEmpty(getPlayerSession().getTitle())) {
                                title = getPlayerSession().getTitle();
                            } else if (!TextUtils.isEmpty(getPlayerSettings().getErrorInfo().getTip())) {
                                title = getPlayerSettings().getErrorInfo().getTip();
                            }
                            ((ErrorPageView) contentView).showMessage(title);
                        } else if (getPlayerSettings().getErrorInfo().isTimeoutError()) {
                            ((ErrorPageView) contentView).showMessage("当前比赛已结束");
                        } else {
                            ((ErrorPageView) contentView).showErrorDetail(getPlayerSettings().getErrorInfo().getDetail(),
                                    getPlayerSettings().getErrorInfo().getTip(),
                                    getPlayerSettings().getErrorInfo().getRetryTip());
                        }
                    } else {
                        contentView.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }
    }

    private View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            EventCollector.getInstance().onViewClickedBefore(view);
            if (playerContext.getPlayerData() != null) {
                // 尝试播放
                if (playerContext.getPlayerData().getTryPlayTime() == 0L) {
                    // A try-play time of 0 makes the tap post IntBoolEvent(1) instead of
                    // reopening; otherwise a finished try-play first rewinds position and
                    // skip-start to 0, so the reopen starts from the beginning.
                    playerContext.getEventBus().post(new IntBoolEvent(1));
                } else {
                    if (playerContext.getPlayerData().isTryPlayFinish()) {
                        playerContext.getPlayerData().setCurrentPosition(0L);
                        playerContext.getPlayerData().setVideoSkipStart(0L);
                    }
                    playerContext.getPlayerCore().reopen();
                }
            } else {
                // With no player data the tap still reopens the player core.
                playerContext.getPlayerCore().reopen();
            }
            EventCollector.getInstance().onViewClicked(view);
        }
    };

    @Override
    public void release() {
        getEventBus().unregister(this);
        super.release();
    }

    @Override
    public void setEnable(boolean enable) {
        super.setEnable(enable);
        if (contentView != null) {
            // A disabled View does not perform clicks, so disabling the module also stops the
            // retry listener from running.
            contentView.setEnabled(enable);
        }
    }
}
