/*
 * Drives the episode-select button and, when audio is supported, a second entrance that mirrors
 * its title. reset() and player state updates show the buttons when hasFlag(1) holds on the video
 * info, while IntHolder events show them when the total title count is above 1. Both paths go
 * through setTitleText and updateContainerVisibility, which also gates the second entrance on
 * playback, and AudioPlayerModeEvent can toggle the second entrance directly. The bus handlers
 * post view changes to the main thread, and a click on either container posts PlayerStateCode(3)
 * and opens the video-selection overlay.
 */
package com.tencent.qqliveaudiobox.player.common.hierarchy.player_controller_layer.units;

import com.tencent.qqlive.utils.DisplayUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qqlive.module.videoreport.VideoReport;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.utils.AppUtils;
import com.tencent.qqlive.utils.MainThreadUtils;
import com.tencent.qqliveaudiobox.player.common.event.player_events.AudioPlayerModeEvent;
import com.tencent.qqliveaudiobox.player.common.event.player_events.UpdatePlayerStateEvent;
import com.tencent.qqliveaudiobox.player.common.event.player_ui_events.LayerVisibilityChangedEvent;
import com.tencent.qqliveaudiobox.player.common.event.player_ui_events.PlayerStateCode;
import com.tencent.qqliveaudiobox.player.hierarchy.base.AbstractModule;
import com.tencent.qqliveaudiobox.player.hierarchy.meta.LayerContext;
import com.tencent.qqliveaudiobox.player.hierarchy.meta.LayerType;
import com.tencent.qqliveaudiobox.player.longvideo_player.event.IntHolder;
import com.tencent.qqliveaudiobox.player.meta.PlayerContext;
import com.tencent.qqliveaudiobox.player.meta.VideoInfo2;
import com.tencent.qqliveaudiobox.player.wrapper.PlayerModuleManager;
import com.tencent.videolite.android.component.player.PlayerIds;

import org.greenrobot.eventbus.Subscribe;

/**
 * 选集按钮
 */
public class EpisodeSelectUnit extends AbstractModule {
    private LinearLayout episodeContainer;
    private TextView episodeText;
    private LinearLayout secondContainer; // 第二个选集入口
    private TextView secondText;

    public EpisodeSelectUnit(PlayerContext playerContext, int... controlIndicators) {
        super(playerContext, controlIndicators);
        getEventBus().register(this);
    }

    @Override
    public void onAttach(LayerContext layerContext, int... viewIds) {
        episodeContainer = (LinearLayout) layerContext.findViewById(viewIds[0]);
        episodeText = episodeContainer.findViewById(PlayerIds.episodeText);
        episodeContainer.setOnClickListener(clickListener);
        // The second entrance is bound only when a second view id is passed and audio is
        // supported; otherwise secondContainer and secondText stay null and every later use of
        // them is skipped.
        if (viewIds.length > 1) {
            if (PlayerModuleManager.isAudioPlayerSupported()) {
                secondContainer = (LinearLayout) layerContext.findViewById(viewIds[1]);
                if (secondContainer != null) {
                    secondContainer.setOnClickListener(clickListener);
                    secondText = secondContainer.findViewById(PlayerIds.secondEpisodeText);
                }
            }
        }

        VideoReport.setElementId(episodeContainer, "episode_slct");
        VideoReport.setElementParam(episodeContainer, "mod_id", "sp_playbox");
        VideoReport.setElementParam(episodeContainer, "sub_mod_id", "playbox");
    }

    @Override
    public void reset() {
        final VideoInfo2 info = playerContext.getPlayerData();
        if (info == null) {
            updateContainerVisibility(false, false);
            return;
        }

        // The title is written only when the button will be shown, so a hidden button keeps its
        // old text.
        boolean shouldShow = info.hasFlag(1);
        if (shouldShow) {
            setTitleText(info.getEpisodeStr());
        }

        updateContainerVisibility(shouldShow, false);
    }

    /**
     * useVisibility chooses between setting VISIBLE or GONE directly and
     * DisplayUtils.setViewVisible. The second container follows the same visible flag but also
     * needs the player playing now or hasSelectableEpisodes; for example, visible true while
     * paused with no panel view hides it.
     */
    private void updateContainerVisibility(boolean visible, boolean useVisibility) {
        if (episodeContainer != null) {
            if (useVisibility) {
                episodeContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
            } else {
                DisplayUtils.setViewVisible(episodeContainer, visible);
            }
        }
        if (secondContainer != null) {
            if (visible && (playerContext.isPlayingNow() || hasSelectableEpisodes())) {
                DisplayUtils.setViewVisible(secondContainer, true);
            } else {
                DisplayUtils.setViewVisible(secondContainer, false);
            }
        }
    }

    private void setTitleText(String title) {
        if (episodeText != null) {
            episodeText.setText(title);
        }
        if (secondText != null) {
            secondText.setText(title);
        }
    }

    @Subscribe
    public void onAudioPlayerModeEvent(AudioPlayerModeEvent event) {
        if (event == null) return;

        if (secondContainer != null) {
            // Audio-mode changes override the second entrance's computed visibility until the next
            // update recomputes it.
            DisplayUtils.setViewVisible(secondContainer, event.isAudioPlayerMode);
        }
    }

    @Subscribe
    public void onUpdatePlayerStateEvent(UpdatePlayerStateEvent event) {
        final VideoInfo2 info = playerContext.getPlayerData();
        if (info == null) {
            // With no player data the first button is hidden at once on the calling thread, while
            // the normal path below defers its view changes to the main thread.
            DisplayUtils.setViewVisible(episodeContainer, false);
            return;
        }

        // Report parameters are refreshed on each state update, so later clicks are tagged with
        // the current video's vid, cid and lid.
        VideoReport.setElementParam(episodeContainer, "vid", info.getVid());
        VideoReport.setElementParam(episodeContainer, "cid", info.getCid());
        VideoReport.setElementParam(episodeContainer, "lid", info.getLid());

        // hide episode selector button if needed
        MainThreadUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                if (info == null) return;
                boolean shouldShow = info.hasFlag(1);
                if (shouldShow) {
                    setTitleText(info.getEpisodeStr());
                }
                updateContainerVisibility(shouldShow, true);
            }
        });
    }

    @Subscribe
    public void onUpdateQuickVideoInfoEvent(IntHolder totalTitles) {
        // Events that arrive after release are ignored.
        if (isReleased()) return;

        final VideoInfo2 info = playerContext.getPlayerData();
        if (info == null) {
            MainThreadUtils.runOnMain(new Runnable() {
                @Override
                public void run() {
                    updateContainerVisibility(false, false);
                }
            });
            return;
        }

        MainThreadUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                if (info == null) return;

                // This path uses the title count instead of the info flag, so a totalTitles.value
                // of 1 hides both entrances and 2 shows them with the episode string.
                final boolean shouldShow = totalTitles.value > 1;
                if (shouldShow) {
                    setTitleText(info.getEpisodeStr());
                }
                updateContainerVisibility(shouldShow, true);
            }
        });
    }

    /**
     * Returns true only when a panel view exists and reports playing; no episode list is
     * inspected.
     */
    private boolean hasSelectableEpisodes() {
        return playerContext.getPanelView() != null &&
                playerContext.getPanelView().isPlaying();
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            EventCollector.getInstance().onViewClickedBefore(view);
            // 以监听器自身的类作为节流 key
            if (!AppUtils.isThrottled(getClass())) {
                // Both containers share this listener, so either one opens the same overlay and
                // one throttle key covers taps on both.
                getEventBus().post(new PlayerStateCode(3));
                getEventBus().post(new LayerVisibilityChangedEvent(LayerType.OVERLAY_VIDEO_SELECTION, true));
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
        // Both containers are enabled or disabled with the module; the second is skipped when it
        // was never bound.
        super.setEnable(enable);
        if (episodeContainer != null) {
            episodeContainer.setEnabled(enable);
        }
        if (secondContainer != null) {
            secondContainer.setEnabled(enable);
        }
    }
}
