/*
 * Shows a clickable plot-introduction label only when the current video has cover or lanmu detail
 * and the driver is not over speed. The video info, plot introduction and player state handlers
 * apply that rule whenever their event arrives. Over-speed changes hide or re-show the label and
 * record the flag the others check. A click that is not a fast repeat posts a controller action
 * and asks for the plot introduction overlay layer to become visible.
 */
package com.tencent.qqliveaudiobox.player.common.hierarchy.player_controller_layer.units;

import com.tencent.qqlive.utils.DisplayUtils;
import android.view.View;
import android.widget.TextView;

import com.tencent.qqlive.module.videoreport.VideoReport;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.utils.FastClickUtils;
import com.tencent.qqliveaudiobox.player.common.event.player_events.GetVideoInfoEvent;
import com.tencent.qqliveaudiobox.player.common.event.player_events.SafeDriverChangedEvent;
import com.tencent.qqliveaudiobox.player.common.event.player_events.UpdatePlayerStateEvent;
import com.tencent.qqliveaudiobox.player.common.event.player_events.UpdatePlotIntroductionEvent;
import com.tencent.qqliveaudiobox.player.common.event.player_ui_events.ControllerActionEvent;
import com.tencent.qqliveaudiobox.player.common.event.player_ui_events.LayerVisibilityChangedEvent;
import com.tencent.qqliveaudiobox.player.hierarchy.base.BaseUnit;
import com.tencent.qqliveaudiobox.player.hierarchy.meta.LayerType;
import com.tencent.qqliveaudiobox.player.hierarchy.meta.UnitViewHolder;
import com.tencent.qqliveaudiobox.player.meta.PlayerContext;
import com.tencent.qqlivetv.dataparse.bean.datailpage.CoverDetailBean;
import com.tencent.qqlivetv.dataparse.bean.datailpage.LanmuDetailBean;

import org.greenrobot.eventbus.Subscribe;

/**
 * 剧情简介
 */
public class PlotIntroUnit extends BaseUnit {

    private TextView introView;
    /**
     * Checked by the handlers before they show the view.
     */
    private boolean isOverSpeed;
    /**
     * Built in the constructor and attached to the label in initView. The unit registers on the
     * event bus in the constructor, so handlers can run before introView is assigned.
     */
    private final View.OnClickListener clickListener;

    public PlotIntroUnit(PlayerContext iCommandDispatcher, int memberID) {
        super(iCommandDispatcher, memberID);
        // Starts as not over speed, so the first event that finds detail can show the label.
        this.isOverSpeed = false;
        this.clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventCollector.getInstance().onViewClickedBefore(v);
                // 防止快速重复点击
                if (!FastClickUtils.isFastClick(getClass())) {
                    // Both events go out only when the click is not a fast repeat. The
                    // EventCollector calls around them run for every click.
                    PlotIntroUnit.this.playerContext.getEventBus().post(new ControllerActionEvent(3));
                    PlotIntroUnit.this.playerContext.getEventBus().post(new LayerVisibilityChangedEvent(LayerType.OVERLAY_Plot_Introduction_Layer, true));
                }
                EventCollector.getInstance().onViewClicked(v);
            }
        };
        getEventBus().register(this);
    }

    @Override
    public void reset() {
    }

    @Override
    public void initView(UnitViewHolder parentView, int... memberIDs) {
        TextView textView = (TextView) parentView.findView(memberIDs[0]);
        this.introView = textView;
        textView.setOnClickListener(this.clickListener);
        VideoReport.setElementId(this.introView, "intro");
        VideoReport.setElementParam(this.introView, "mod_id", "sp_playbox");
        VideoReport.setElementParam(this.introView, "sub_mod_id", "playbox");
        // The label starts hidden until a handler finds detail for the current video.
        DisplayUtils.setViewVisible(this.introView, false);
    }

    @Override
    public void release() {
        getEventBus().unregister(this);
        super.release();
    }

    @Override
    public void setEnable(boolean enable) {
        super.setEnable(enable);
    }

    @Subscribe
    public void onUpdateVideoInfoEvent(GetVideoInfoEvent event) {
        // When over speed and detail is present, visibility is left unchanged rather than hidden.
        // onSafeDriverChangedEvent has already hidden the label in that case, and no handler shows
        // it while the flag is set.
        boolean isEmpty = true;
        if (playerContext.getPlayerData() == null) {
            DisplayUtils.setViewVisible(this.introView, false);
            return;
        }
        CoverDetailBean cover = playerContext.getPlayerData().getCoverDetail();
        LanmuDetailBean lanmu = playerContext.getPlayerData().getLanmuDetail();
        if (cover != null || lanmu != null) {
            isEmpty = false;
        }
        if (isEmpty) {
            DisplayUtils.setViewVisible(this.introView, false);
        } else if (!this.isOverSpeed) {
            DisplayUtils.setViewVisible(this.introView, true);
        }
    }

    @Subscribe
    public void onSafeDriverChangedEvent(SafeDriverChangedEvent event) {
        // The flag is stored before the view changes, so later handlers apply the same over-speed
        // state.
        this.isOverSpeed = event.isOverSpeed;
        // Leaving over speed shows the view only if the current video has a cover or lanmu detail.
        if (event.isOverSpeed) {
            DisplayUtils.setViewVisible(this.introView, false);
        } else {
            DisplayUtils.setViewVisible(this.introView, playerContext.getPlayerData() != null
                    && (playerContext.getPlayerData().getCoverDetail() != null || playerContext.getPlayerData().getLanmuDetail() != null));
        }
    }

    @Subscribe
    public void onUpdatePlayerStateEvent(UpdatePlayerStateEvent event) {
        // hasDetail starts true and is cleared only when both cover and lanmu detail are absent.
        boolean hasDetail = true;
        // Like the video info handler, this shows the view when detail exists and not over speed.
        if (playerContext.getPlayerData() == null) {
            DisplayUtils.setViewVisible(this.introView, false);
            return;
        }
        CoverDetailBean cover = playerContext.getPlayerData().getCoverDetail();
        LanmuDetailBean lanmu = playerContext.getPlayerData().getLanmuDetail();
        if (cover == null && lanmu == null) {
            hasDetail = false;
        }
        if (!hasDetail) {
            DisplayUtils.setViewVisible(this.introView, false);
        } else if (!this.isOverSpeed) {
            DisplayUtils.setViewVisible(this.introView, true);
        }
    }

    @Subscribe
    public void onUpdatePlotIntroductionEvent(UpdatePlotIntroductionEvent event) {
        // Same rule as onUpdateVideoInfoEvent: no player data or no detail hides the label, and
        // detail shows it unless over speed.
        boolean isEmpty = true;
        if (playerContext.getPlayerData() == null) {
            DisplayUtils.setViewVisible(this.introView, false);
            return;
        }
        CoverDetailBean cover = playerContext.getPlayerData().getCoverDetail();
        LanmuDetailBean lanmu = playerContext.getPlayerData().getLanmuDetail();
        if (cover != null || lanmu != null) {
            isEmpty = false;
        }
        if (isEmpty) {
            DisplayUtils.setViewVisible(this.introView, false);
        } else if (!this.isOverSpeed) {
            DisplayUtils.setViewVisible(this.introView, true);
        }
    }
}
