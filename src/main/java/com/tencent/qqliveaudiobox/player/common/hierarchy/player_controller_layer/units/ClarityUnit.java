/*
 * Shows a clarity icon that reflects the player's requested or current video definition, and opens
 * the definition overlay when tapped. The unit registers on the event bus in its constructor.
 * Video info, clarity and safe-driver events all lead to updateClarityIcon, which prefers the
 * wanted definition, falls back to the current one, and picks a drawable by its short name.
 * isOverSpeed, set by SafeDriverChangedEvent, keeps the icon hidden while it is true. videoInfo
 * caches the last player data seen, so a loading state can tell whether info for the new video has
 * arrived.
 */
package com.tencent.qqliveaudiobox.player.common.hierarchy.player_controller_layer.units;

import com.tencent.qqlive.utils.DisplayUtils;
import android.view.View;
import android.widget.ImageView;

import com.tencent.qqlive.module.videoreport.VideoReport;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.utils.AppUtils;
import com.tencent.qqlive.utils.CommonUtils;
import com.tencent.qqliveaudiobox.player.common.event.player_events.GetVideoClarityEvent;
import com.tencent.qqliveaudiobox.player.common.event.player_events.GetVideoInfoEvent;
import com.tencent.qqliveaudiobox.player.common.event.player_events.SafeDriverChangedEvent;
import com.tencent.qqliveaudiobox.player.common.event.player_events.SwitchDefFinishEvent;
import com.tencent.qqliveaudiobox.player.common.event.player_events.UpdatePlayerStateEvent;
import com.tencent.qqliveaudiobox.player.common.event.player_ui_events.LayerVisibilityChangedEvent;
import com.tencent.qqliveaudiobox.player.common.event.player_ui_events.PlayerStateCode;
import com.tencent.qqliveaudiobox.player.definition.VideoDefinition;
import com.tencent.qqliveaudiobox.player.hierarchy.base.AbstractModule;
import com.tencent.qqliveaudiobox.player.hierarchy.meta.LayerContext;
import com.tencent.qqliveaudiobox.player.hierarchy.meta.LayerType;
import com.tencent.qqliveaudiobox.player.meta.PlayerContext;
import com.tencent.qqliveaudiobox.player.meta.PlayerState;
import com.tencent.qqliveaudiobox.player.meta.VideoInfo2;
import com.tencent.videolite.android.component.player.PlayerDrawables;

import org.greenrobot.eventbus.Subscribe;

public class ClarityUnit extends AbstractModule {
    private ImageView clarityIcon;
    /**
     * Shared guard: each path in this class that would make the icon visible checks first that
     * this is false.
     */
    private boolean isOverSpeed = false;
    /**
     * Snapshot of playerContext.getPlayerData() taken at the last updateClarityIcon call;
     * onUpdatePlayerStateEvent compares it by reference.
     */
    private VideoInfo2 videoInfo;

    public ClarityUnit(PlayerContext playerContext, int controlIndicator) {
        super(playerContext, controlIndicator);
        getEventBus().register(this);
    }

    @Override
    public void onAttach(LayerContext layerContext, int... viewIds) {
        clarityIcon = (ImageView) layerContext.findViewById(viewIds[0]);
        clarityIcon.setOnClickListener(clickListener);
        clarityIcon.setEnabled(enabled);
        VideoReport.setElementId(clarityIcon, "clarity");
        VideoReport.setElementParam(clarityIcon, "mod_id", "sp_playbox");
        VideoReport.setElementParam(clarityIcon, "sub_mod_id", "playbox");
        // The icon starts hidden until a definition is known.
        DisplayUtils.setViewVisible(clarityIcon, false);
    }

    @Override
    public void reset() {

    }

    private void updateClarityIcon() {
        // The snapshot is stored before the null-view check, so the cache is updated even when the
        // icon is not attached yet.
        videoInfo = playerContext.getPlayerData();
        if (clarityIcon == null) {
            return;
        }
        if (videoInfo == null) {
            DisplayUtils.setViewVisible(clarityIcon, false);
            return;
        }

        // The wanted definition takes precedence so the icon shows the target of a pending switch;
        // for example, with "超清" wanted and "高清" current, the super-HD drawable is used.
        VideoDefinition definition = videoInfo.getWantedDefinition() != null ? videoInfo.getWantedDefinition() : videoInfo.getCurrentDefinition();
        if (definition == null) {
            DisplayUtils.setViewVisible(clarityIcon, false);
            return;
        }

        VideoReport.setElementParam(clarityIcon, "clarity_type", definition.getEName());
        // A short name outside these cases leaves the previous drawable in place, but the icon is
        // still made visible below when not over speed.
        switch (definition.getSName()) {
            case "4K":
                clarityIcon.setImageResource(PlayerDrawables.clarity4k);
                break;
            case "蓝光":
                clarityIcon.setImageResource(PlayerDrawables.clarityBluRay);
                break;
            case "超清":
                clarityIcon.setImageResource(PlayerDrawables.claritySuperHd);
                break;
            case "标清":
                // SD and HD each have an alternate drawable, chosen by useAlternateIcon on the
                // video info.
                clarityIcon.setImageResource(videoInfo.useAlternateIcon() ? PlayerDrawables.claritySdAlt : PlayerDrawables.claritySd);
                break;
            case "高清":
                clarityIcon.setImageResource(videoInfo.useAlternateIcon() ? PlayerDrawables.clarityHdAlt : PlayerDrawables.clarityHd);
                break;
            default:
                break;
        }
        if (!isOverSpeed) {
            DisplayUtils.setViewVisible(clarityIcon, true);
        }
    }

    @Subscribe
    public void onGetVideoClarityEvent(GetVideoClarityEvent event) {
        updateClarityIcon();
    }

    @Subscribe
    public void onSafeDriverChangedEvent(SafeDriverChangedEvent event) {
        isOverSpeed = event.isOverSpeed;
        // Leaving over-speed shows the icon only when a definition exists.
        if (isOverSpeed) {
            DisplayUtils.setViewVisible(clarityIcon, false);
            return;
        }

        updateClarityIcon();
    }

    @Subscribe
    public void onSwitchDefFinishEvent(SwitchDefFinishEvent event) {
        // A finished switch with no definition hides the icon; otherwise the icon is only made
        // visible here and its drawable is not updated.
        if (event.getDefinition() == null) {
            DisplayUtils.setViewVisible(clarityIcon, false);
            return;
        }

        // 禁止开车模式下将清晰度切换 icon 展示出来
        if (!isOverSpeed) {
            DisplayUtils.setViewVisible(clarityIcon, true);
        }
    }

    /**
     * 开始加载视频且还没有视频信息时隐藏清晰度
     */
    @Subscribe
    public void onUpdatePlayerStateEvent(UpdatePlayerStateEvent event) {
        // Hides while loading a video whose info has not been cached yet.
        if (event.getPlayerState() == PlayerState.LOADING_VIDEO && videoInfo != playerContext.getPlayerData()) {
            DisplayUtils.setViewVisible(clarityIcon, false);
        }
    }

    @Subscribe
    public void onUpdateVideoInfoEvent(GetVideoInfoEvent event) {
        // Only core info events refresh the icon; other info events leave it untouched.
        if (!event.isCoreInfo()) {
            return;
        }

        updateClarityIcon();
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            EventCollector.getInstance().onViewClickedBefore(view);
            // 以监听器自身的类作为节流 key
            if (!AppUtils.isThrottled(getClass()) && playerContext.getPlayerData() != null
                    && !CommonUtils.isEmptyCollection(playerContext.getPlayerData().getDefinitionList())) {
                // The overlay opens only when the tap is not throttled and the player data has a
                // non-empty definition list; PlayerStateCode(3) is posted before the overlay
                // visibility event.
                playerContext.getEventBus().post(new PlayerStateCode(3));
                playerContext.getEventBus().post(new LayerVisibilityChangedEvent(LayerType.OVERLAY_DEFINITION, true));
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
        if (clarityIcon != null) {
            clarityIcon.setEnabled(enable);
        }
    }
}
