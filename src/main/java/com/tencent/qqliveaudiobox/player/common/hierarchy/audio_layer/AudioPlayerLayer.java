/*
 * Drives the audio-mode player screen: a poster with a blurred copy behind it, a mark label,
 * play/pause, previous/next, and a mode button that leaves audio mode. The constructor binds views
 * from rootView, wires the click handlers and registers on the player event bus. Its subscribers
 * then react to mode switches, state changes, video info and poster updates. Four private flags
 * carry state between handlers. isPlayable gates the mode button, isUserStartedPlay suppresses the
 * automatic exit when a non-zero definition arrives, isSelectVideo gates episode switching, and
 * isBlurBackground stops repeat poster loads.
 */
package com.tencent.qqliveaudiobox.player.common.hierarchy.audio_layer;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.tencent.qqlive.module.videoreport.VideoReport;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.modules.baseinjector.BaseInjector;
import com.tencent.qqliveaudiobox.basicapi.AppConfig;
import com.tencent.qqliveaudiobox.basicapi.playerstate.PlayerStateHolder;
import com.tencent.qqliveaudiobox.basicapi.playerstate.PlayerStateReporter;
import com.tencent.qqliveaudiobox.basicapi.toast.ToastHelper;
import com.tencent.qqliveaudiobox.carfeature.helper.CarLimitHelper;
import com.tencent.qqliveaudiobox.carfeature.monitor.CarMonitor;
import com.tencent.qqliveaudiobox.carfeature.monitor.CarMonitorApi;
import com.tencent.qqliveaudiobox.carfeature.monitor.CarMonitorConfig;
import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqliveaudiobox.player.PlayerConfigMgr;
import com.tencent.qqliveaudiobox.player.common.event.player_events.AudioPlayerModeEvent;
import com.tencent.qqliveaudiobox.player.common.event.player_events.GetVideoInfoEvent;
import com.tencent.qqliveaudiobox.player.common.event.player_events.UpdateAudioPlayerEvent;
import com.tencent.qqliveaudiobox.player.common.event.player_events.UpdatePlayerStateEvent;
import com.tencent.qqliveaudiobox.player.common.event.player_ui_events.LayerVisibilityChangedEvent;
import com.tencent.qqliveaudiobox.player.common.event.player_ui_events.PlayerStateCode;
import com.tencent.qqliveaudiobox.player.hierarchy.base.LayerGroup;
import com.tencent.qqliveaudiobox.player.hierarchy.meta.Layer;
import com.tencent.qqliveaudiobox.player.hierarchy.meta.LayerType;
import com.tencent.qqliveaudiobox.player.meta.PlayerContext;
import com.tencent.qqliveaudiobox.player.meta.PlayerState;
import com.tencent.qqliveaudiobox.player.meta.VideoInfo2;
import com.tencent.qqliveaudiobox.player.utils.AudioFocusHelper;
import com.tencent.qqliveaudiobox.uicomponent.GlideServiceHelper;
import com.tencent.qqliveaudiobox.uicomponent.drawable.RoundedCornerTransform;
import com.tencent.qqliveaudiobox.uicomponent.glide.CustomRequestOptions;
import com.tencent.qqliveaudiobox.uicomponent.marklabel.MarkLabelModel;
import com.tencent.qqliveaudiobox.uicomponent.marklabel.MarkLabelView;
import com.tencent.qqliveaudiobox.uicomponent.onaview.utils.ONAViewHelper;
import com.tencent.qqlivetv.base.thread.ThreadPools;
import com.tencent.qqlivetv.base.utils.AppContext;
import com.tencent.qqlivetv.base.utils.BlurUtils;
import com.tencent.qqlivetv.base.utils.HandlerUtils;
import com.tencent.qqlivetv.dataparse.bean.Decor;
import com.tencent.qqlivetv.dataparse.bean.datailpage.CoverDetailBean;
import com.tencent.videolite.android.component.player.PlayerColors;
import com.tencent.videolite.android.component.player.PlayerDrawables;
import com.tencent.videolite.android.component.player.PlayerIds;
import com.tencent.videolite.android.component.player.PlayerStrings;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

public class AudioPlayerLayer extends LayerGroup implements CarMonitorConfig {
    private static final String TAG = "AudioPlayerLayer";
    /**
     * Set only through updateActionButton, as the inverse of its disable argument; when false, the
     * mode button shows a toast instead of leaving audio mode.
     */
    private boolean isPlayable = true;
    /**
     * True after the user taps the mode button while playable; cleared by reset, by the mode-off
     * event and by hide while playing.
     */
    private boolean isUserStartedPlay = false;
    /**
     * Refreshed from hasFlag(1) on every player state event once player data exists; previous and
     * next only act while it is true.
     */
    private boolean isSelectVideo;
    /**
     * Guards updatePosterAndBlur; no code in this class sets it back to false.
     */
    private boolean isBlurBackground;
    private ImageView nextButton;
    private ImageView playButton;
    private ImageView previousButton;
    private ImageView posterView;
    private MarkLabelView markLabelView;
    private Button modeButton;
    /**
     * Receives the blurred poster as its background; the poster itself goes into posterView.
     */
    private final ImageView backgroundView;
    /**
     * Glide listener for the poster request; both callbacks return false, so Glide still delivers
     * the result to posterView after this code runs.
     */
    private final RequestListener<Bitmap> blurImageListener = new RequestListener<Bitmap>() {
        @Override
        public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
            TvLog.error(TAG, "onLoadFailed e=" + e);
            return false;
        }

        @Override
        public boolean onResourceReady(final Bitmap bitmap, Object model, Target<Bitmap> target, DataSource dataSource,
                           boolean isFirstResource) {
            TvLog.info(TAG, "onResourceReady bitmap=" + bitmap);
            if (rootView != null && bitmap != null) {
                // Keeps blurring off the main thread: a call from the main thread moves to the IO
                // pool, and any other call runs on the calling thread.
                if (HandlerUtils.isMainThread()) {
                    ThreadPools.executeIo(new Runnable() {
                        @Override
                        public void run() {
                            applyBlur(bitmap);
                        }
                    });
                } else {
                    applyBlur(bitmap);
                }
            }
            return false;
        }

        private void applyBlur(Bitmap bitmap) {
            final Bitmap blurBitmap = BlurUtils.blur(rootView.getContext(), bitmap, 25, 0.25f);
            // A null result ends here and leaves the previous background in place.
            if (blurBitmap == null) {
                TvLog.error(TAG, "blurBitmap is none");
                return;
            }
            // The drawable is applied on the main thread because it changes a view.
            HandlerUtils.postToMain(new Runnable() {
                @Override
                public void run() {
                    // rootView is checked again because the post runs later.
                    if (rootView == null || blurBitmap == null) {
                        return;
                    }
                    BitmapDrawable drawable = new BitmapDrawable(
                            backgroundView.getContext().getResources(), blurBitmap);
                    backgroundView.setBackground(drawable);
                    TvLog.info(TAG, "blurBitmap is updated");
                }
            });
        }
    };

    public AudioPlayerLayer(PlayerContext playerContext, int layerId) {
        super(playerContext, layerId);
        // Views are looked up before any handler is wired or the layer registers for events, since
        // the handlers and subscribers use these fields.
        nextButton = rootView.findViewById(PlayerIds.audio_next_button);
        playButton = rootView.findViewById(PlayerIds.audio_play_button);
        previousButton = rootView.findViewById(PlayerIds.audio_previous_button);
        posterView = rootView.findViewById(PlayerIds.audio_poster);
        markLabelView = rootView.findViewById(PlayerIds.audio_mark_label);
        modeButton = rootView.findViewById(PlayerIds.audio_mode_button);
        backgroundView = rootView.findViewById(PlayerIds.audio_background);

        // 下一个节目
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click handler brackets its action between onViewClickedBefore and
                // onViewClicked on the shared EventCollector.
                EventCollector.getInstance().onViewClickedBefore(v);
                playNext();
                EventCollector.getInstance().onViewClicked(v);
            }
        });

        // 上一个节目
        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventCollector.getInstance().onViewClickedBefore(v);
                playPrevious();
                EventCollector.getInstance().onViewClicked(v);
            }
        });

        // 开关播放：播放或者暂停
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventCollector.getInstance().onViewClickedBefore(v);
                togglePlay();
                EventCollector.getInstance().onViewClicked(v);
            }
        });

        modeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventCollector.getInstance().onViewClickedBefore(v);
                // While not playable, the tap only shows the unavailable toast: an icon toast on a
                // landscape phone, a short toast otherwise.
                if (!isPlayable) {
                    if (AppConfig.getInstance()
                            .isPhoneLandscape(BaseInjector.getAppContext())) {
                        ToastHelper.showIconToastResource(AudioPlayerLayer.this.playerContext.getContext(),
                                PlayerStrings.audio_mode_unavailable);
                    } else {
                        ToastHelper.showShortToastResource(AudioPlayerLayer.this.playerContext.getContext(),
                                PlayerStrings.audio_mode_unavailable);
                    }
                } else {
                    // Marks the exit as user-initiated, so onUpdateVideoInfoEvent skips its
                    // automatic exit and toast. PlayerConfigMgr's definition is cleared before the
                    // switch request.
                    isUserStartedPlay = true;
                    PlayerConfigMgr.INSTANCE.definition = null;
                    exitAudioMode();
                }
                EventCollector.getInstance().onViewClicked(v);
            }
        });

        rootView.setBackgroundColor(
                rootView.getContext().getResources().getColor(PlayerColors.audio_layer_background));
        playerContext.getEventBus().register(this);

        // updatePlayableState passes its argument on as updateActionButton's disable flag. If
        // isLimitAllowed returns true, false is passed, and isPlayable ends up true with the
        // enabled color. If it returns false, the mode button is disabled.
        updatePlayableState(!CarLimitHelper.isLimitAllowed());

        CarMonitor carMonitor = CarMonitorApi.getMonitor();
        // The monitor may be absent; when present, this layer is installed as its config.
        if (null != carMonitor) {
            carMonitor.setConfig(this);
        }
    }

    @Override
    public void hide() {
        // When the player is playing at hide time, the user-start flag and the stored definition
        // are cleared first; otherwise both are kept.
        if (playerContext.isPlayingNow()) {
            isUserStartedPlay = false;
            PlayerConfigMgr.INSTANCE.definition = null;
        }
        super.hide();
    }

    private void exitAudioMode() {
        // Asks the core to leave audio mode with true as the second argument; the automatic exit
        // in onUpdateVideoInfoEvent passes false.
        playerContext.getPlayerCore().requestSwitchPlayMode(new AudioPlayerModeEvent(false), true);
    }

    private void playPrevious() {
        // Without the select flag the user gets a toast; live streams return silently; only after
        // both checks does the core move to the previous item.
        if (!isSelectVideo) {
            ToastHelper.showShortToastResource(playerContext.getContext(), PlayerStrings.episode_switch_unavailable);
            return;
        }
        if (playerContext.getPlayerCore().isLive()) {
            return;
        }
        playerContext.getPlayerCore().playPrevious();
    }

    private void playNext() {
        // Same guards as playPrevious, in the same order.
        if (!isSelectVideo) {
            ToastHelper.showShortToastResource(playerContext.getContext(), PlayerStrings.episode_switch_unavailable);
            return;
        }
        if (playerContext.getPlayerCore().isLive()) {
            return;
        }
        playerContext.getPlayerCore().playNext();
    }

    private void pausePlay() {
        // With audio focus sync enabled, the focus helper is told a pause is wanted before the
        // state changes.
        if (AppConfig.getInstance().isAudioFocusSyncEnabled()) {
            AudioFocusHelper.setNeedPause(true);
        }
        // The state is set to PAUSING_BY_USER before the core is asked to pause.
        playerContext.setPlayerState(PlayerState.PAUSING_BY_USER);
        VideoInfo2 videoInfo = playerContext.getPlayerData();
        if(videoInfo != null && videoInfo.isLiveVideo()) {
            playerContext.getPlayerCore().pausePlay();
        } else {
            playerContext.getPlayerCore().pausePlay();
        }
        TvLog.info(TAG, "doClick playBtn pausePlay");
        // When player info has status 2 and the hierarchy returns an AD layer, the core shows a
        // pause ad inside that layer's view.
        if (playerContext.getPlayerInfo().hasStatus(2)) {
            Layer layer = playerContext.getHierarchyListener().getLayer(LayerType.AD);
            if (layer != null) {
                playerContext.getPlayerCore().showPauseAd((ViewGroup) layer.getView());
            }
        }
    }

    private void togglePlay() {
        // Picks one action from the player info state. A pausable state pauses, a paused state
        // resumes, completion or stop reloads the video, and any other state does nothing.
        if (PlayerState.canPause(playerContext.getPlayerInfo().getState())) {
            pausePlay();
        } else if (PlayerState.isPaused(playerContext.getPlayerInfo().getState())) {
            // A paused live stream is left paused by this button.
            if (playerContext.getPlayerCore().isLive()) {
                return;
            }
            if (AppConfig.getInstance().isAudioFocusSyncEnabled()) {
                AudioFocusHelper.setNeedPause(false);
            }
            // The state moves to PLAYING before startPlay, in the same order as the pause path.
            playerContext.setPlayerState(PlayerState.PLAYING);
            playerContext.getPlayerCore().startPlay();
            TvLog.info(TAG, "doClick playBtn startPlay");
        } else if (playerContext.getPlayerInfo().getState() == PlayerState.PLAY_COMPLETION
                || playerContext.getPlayerInfo().getState() == PlayerState.STOP_PLAY) {
            // The skip-start value is zeroed before the same player data is handed back to
            // loadVideo.
            if (playerContext.getPlayerData() != null) {
                playerContext.getPlayerData().setVideoSkipStart(0);
            }
            playerContext.getPlayerCore().loadVideo(playerContext.getPlayerData());
        }
    }

    private Decor createMarkDecor(String markImageUrl) {
        // A null or empty URL yields no decor, so the mark label is built from an empty list.
        if (TextUtils.isEmpty(markImageUrl)) {
            return null;
        }
        Decor decor = new Decor();
        decor.markImageUrl = markImageUrl;
        decor.position = 1;
        decor.type = 2;
        return decor;
    }

    private void updateActionButton(boolean disable) {
        // Only the text color reflects the state; the button stays clickable, and its handler
        // checks isPlayable.
        isPlayable = !disable;
        int color;
        if (disable) {
            color = AppContext.getContext().getResources().getColor(PlayerColors.mode_button_disabled);
            modeButton.setTextColor(color);
        } else {
            color = AppContext.getContext().getResources().getColor(PlayerColors.mode_button_enabled);
            modeButton.setTextColor(color);
        }
    }

    /**
     * update poster & markLabel
     */
    private void updatePosterAndBlur(String url, String markLabel) {
        TvLog.info(TAG, "[updatePosterAndBlurBitmap] mIsBlurBackground=" + isBlurBackground);
        // Loads at most once per layer instance: the first non-empty URL sets isBlurBackground,
        // and every later call falls to the log branch.
        if (!TextUtils.isEmpty(url) && !isBlurBackground) {
            // update poster
            isBlurBackground = true;
            // The poster is center-cropped first, then given rounded corners.
            com.bumptech.glide.request.RequestOptions options = new CustomRequestOptions()
                    .transform(new com.bumptech.glide.load.resource.bitmap.CenterCrop(), new RoundedCornerTransform(16, true));
            // Loading as a Bitmap lets blurImageListener receive the decoded image for the
            // background, while Glide shows the placeholder and then the poster.
            GlideServiceHelper.getGlideService().with(posterView.getContext()).asBitmap()
                    .load(new GlideUrl(url, new LazyHeaders.Builder().build()))
                    .apply(options)
                    .placeholder(PlayerDrawables.audio_poster_placeholder).
                    listener(blurImageListener). // listener
                    into(posterView); // target

            // update markLabel
            ArrayList<Decor> decors = new ArrayList<>();
            Decor markDecor = createMarkDecor(markLabel);
            if (markDecor != null) {
                decors.add(markDecor);
            }
            ArrayList<MarkLabelModel> markLabelModels =
                    ONAViewHelper.buildMarks(decors);
            markLabelView.setLabelAttr(markLabelModels);
        } else {
            TvLog.info(TAG, "[updatePosterAndBlurBitmap] posterUrl=" + url);
        }
    }

    @Override
    public LayerType getLayerType() {
        return LayerType.AUDIO_PLAYER;
    }

    @Override
    public void reset() {
        // Clears the user-start and select flags before the base reset; isPlayable and
        // isBlurBackground keep their values.
        isUserStartedPlay = false;
        isSelectVideo = false;
        super.reset();
    }


    public void updatePlayableState(boolean playable) {
        // The argument is forwarded as updateActionButton's disable flag, so true disables the
        // mode button and sets isPlayable to false.
        updateActionButton(playable);
    }


    @Subscribe
    public void onAudioPlayerModeEvent(AudioPlayerModeEvent modeEvent) {
        if (modeEvent == null) {
            return;
        }

        // Entering audio mode announces the layer as visible and posts code 4, which
        // PlayerStateCode.isShowRequest matches, before showing. Leaving clears the user flag and
        // definition, announces the layer hidden and hides it. Either way, the definition overlay
        // is announced hidden afterwards.
        if (modeEvent.isAudioPlayerMode) {
            playerContext.getEventBus()
                    .post(new LayerVisibilityChangedEvent(LayerType.AUDIO_PLAYER, true));
            playerContext.getEventBus().post(new PlayerStateCode(4));

            show();
        } else {
            isUserStartedPlay = false;
            PlayerConfigMgr.INSTANCE.clearDefinition();
            playerContext.getEventBus()
                    .post(new LayerVisibilityChangedEvent(LayerType.AUDIO_PLAYER, false));

            hide();
        }

        playerContext.getEventBus()
                .post(new LayerVisibilityChangedEvent(LayerType.OVERLAY_DEFINITION, false));
    }

    @Subscribe
    public void onUpdateAudioPlayerEvent(UpdateAudioPlayerEvent layerEvent) {
        // Needs a non-empty poster URL; the mark URL may be empty or null, which createMarkDecor
        // turns into no mark.
        if (layerEvent == null || TextUtils.isEmpty(layerEvent.posterUrl)) {
            TvLog.info(TAG, "[onUpdateAudioPlayerEvent] event=" + layerEvent);
            return;
        }
        updatePosterAndBlur(layerEvent.posterUrl, layerEvent.markLabelUrl);
    }

    @Subscribe
    public void onUpdatePlayerStateEvent(UpdatePlayerStateEvent event) {
        VideoInfo2 videoInfo = playerContext.getPlayerData();
        // Without player data the event is ignored, including the select-flag refresh.
        if (videoInfo == null) {
            return;
        }
        PlayerState state = event.getPlayerState();
        // Playing live streams keep the play icon and description, while other playing content
        // shows pause; the reported button status is play either way.
        if (PlayerState.isPlaying(state)) {
            boolean isLive = playerContext.getPlayerCore().isLive();
            playButton.setImageDrawable(
                    AppContext.getContext().getResources()
                            .getDrawable(
                                    isLive ? PlayerDrawables.ic_audio_play : PlayerDrawables.ic_audio_pause));
            int contentDesc = isLive ? PlayerStrings.play_description : PlayerStrings.pause_description;
            playButton.setContentDescription(AppContext.getContext().getString(contentDesc));
            VideoReport.setElementParam(playButton, "button_status", "play");
        } else if (PlayerState.isPaused(state)) {
            playButton.setImageDrawable(
                    AppContext.getContext().getResources().getDrawable(PlayerDrawables.ic_audio_play));
            String desc = AppContext.getContext().getString(PlayerStrings.play_description);
            playButton.setContentDescription(desc);
            VideoReport.setElementParam(playButton, "button_status", "pause");
        } else if (playerContext.getPlayerInfo().getState() == PlayerState.PLAY_COMPLETION) {
            PlayerStateReporter reporter = PlayerStateHolder.getReporter();
            if (reporter != null) {
                reporter.setVideoId("state_stop");
            }
            playButton.setImageDrawable(
                    AppContext.getContext().getResources().getDrawable(PlayerDrawables.ic_audio_replay));
            playButton.setContentDescription(
                    AppContext.getContext().getString(PlayerStrings.play_description));
            VideoReport.setElementParam(playButton, "button_status", "pause");
        }
        // Updated on every event that gets past the data check, whatever the state branch.
        isSelectVideo = videoInfo.hasFlag(1);
        TvLog.info(TAG, "[onUpdatePlayerStateEvent] mIsSelectVideo=" + isSelectVideo);
    }

    @Subscribe
    public void onUpdateVideoInfoEvent(GetVideoInfoEvent event) {
        // A missing event or missing player data skips both the exit check and the poster update.
        if (event == null || playerContext.getPlayerData() == null) {
            TvLog.info(TAG, "[onUpdateVideoInfoEvent] event null return");
            return;
        }
        VideoInfo2 videoInfo = playerContext.getPlayerData();
        TvLog.info(TAG, "current definition name=" + videoInfo.getCurrentDefinition().getValue());
        // A non-audio definition while in audio mode switches back to video mode
        if (playerContext.isPlayingNow()
                && videoInfo.getCurrentDefinition().getValue() != 0
                && !isUserStartedPlay) {
            // Input is re-enabled and the exit tip shown at once; the switch itself runs on the
            // main handler one second later, with false as the second argument.
            playerContext.setIgnoreInput(false);
            if (AppConfig.getInstance()
                    .isPhoneLandscape(BaseInjector.getAppContext())) {
                ToastHelper.showIconToastResource(playerContext.getContext(), PlayerStrings.audio_mode_exit_tip);
            } else {
                ToastHelper.showShortToastResource(playerContext.getContext(), PlayerStrings.audio_mode_exit_tip);
            }
            HandlerUtils.getMainHandler().postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            playerContext.getPlayerCore()
                                    .requestSwitchPlayMode(new AudioPlayerModeEvent(false), false);
                        }
                    },
                    1000);
        }
        CoverDetailBean detailBean = videoInfo.getCoverDetail();
        // The poster step needs cover detail with a picture; without it, only the exit check above
        // has run.
        if (detailBean == null || detailBean.getPic() == null) {
            TvLog.info(TAG, "[onUpdateVideoInfoEvent] detailBean=" + detailBean);
            return;
        }
        // The mark URL falls back to an empty string when any link in the tag chain is null, which
        // yields no mark.
        String markLabel = detailBean.getOttImgtag() != null
                && detailBean.getOttImgtag().getTag() != null
                ? detailBean.getOttImgtag().getTag().getUrl()
                : "";
        updatePosterAndBlur(detailBean.getPic().getPicNotEmpty(), markLabel);
    }
}
