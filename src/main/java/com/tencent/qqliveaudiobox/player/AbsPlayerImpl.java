/*
 * Builds and drives one media player. The constructor runs initPlayer, which creates, in order,
 * the event bus, the video view, the options, the shared PlayerContext, the media player wrapper,
 * the layer view factory, the host binding, the layer hierarchy and the event manager. Subclasses
 * supply the wrapper, the hierarchy and the event manager. PlayerContext is the state that most
 * later calls read and write: the options, the video data, the state, the event bus and the
 * hierarchy listener. load, pause, resume and release update that context and then forward to the
 * wrapper. If setup stops early, the later fields stay null, and isEnabled reports this.
 */
package com.tencent.qqliveaudiobox.player;

import android.content.Context;
import android.view.ViewGroup;

import com.tencent.ktsdk.ktplayerkit.api.player.IKTVideoViewBase;
import com.tencent.qqlive.modules.baseinjector.tracer.TraceDispatcher;
import com.tencent.qqliveaudiobox.basicapi.BasicConfig;
import com.tencent.qqliveaudiobox.carfeature.helper.CarLimitHelper;
import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqliveaudiobox.player.common.event.player_events.AudioPlayerModeEvent;
import com.tencent.qqliveaudiobox.player.event.EventBusUtils;
import com.tencent.qqliveaudiobox.player.event.GlobalEventMgr;
import com.tencent.qqliveaudiobox.player.hierarchy.MainLayerManager;
import com.tencent.qqliveaudiobox.player.hierarchy.base.ViewFactory;
import com.tencent.qqliveaudiobox.player.hierarchy.meta.Layer;
import com.tencent.qqliveaudiobox.player.hierarchy.meta.LayerType;
import com.tencent.qqliveaudiobox.player.hierarchy.meta.LayerViewFactory;
import com.tencent.qqliveaudiobox.player.host.PlayerHost;
import com.tencent.qqliveaudiobox.player.host.PlayerHostFactory;
import com.tencent.qqliveaudiobox.player.meta.Orientation;
import com.tencent.qqliveaudiobox.player.meta.PlayerContext;
import com.tencent.qqliveaudiobox.player.meta.PlayerInfo;
import com.tencent.qqliveaudiobox.player.meta.PlayerState;
import com.tencent.qqliveaudiobox.player.meta.VideoInfo2;
import com.tencent.qqliveaudiobox.player.trace.PlayerTracer;
import com.tencent.qqliveaudiobox.player.wrapper.MediaPlayerWrapper;
import com.tencent.qqliveaudiobox.player.wrapper.PlayerModuleManager;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class AbsPlayerImpl<T extends MediaPlayerWrapper> implements Player {

    /**
     * Shared by all instances. Each player that gets a working media player takes the next value,
     * so seqIds start at 1, and a player whose setup stopped early keeps 0.
     */
    private static AtomicInteger sequenceCounter = new AtomicInteger(0);
    protected int seqId;
    protected org.greenrobot.eventbus.EventBus eventBus;
    protected GlobalEventMgr eventMgr;
    protected MainLayerManager hierarchy;
    protected IKTVideoViewBase videoView;
    protected LayerViewFactory hierarchyConfig;
    protected PlayerContext playerContext;
    protected T mediaPlayer;
    protected PlayerInfo playerOptions;

    /**
     * Setup runs entirely inside this constructor, so the create methods that subclasses override
     * run before the subclass's own field initializers and constructor body.
     */
    public AbsPlayerImpl(PlayerBuilder builder) {
        initPlayer(builder);
    }

    @Override
    public PlayerContext getPlayerContext() {
        return playerContext;
    }

    @Override
    public int getSeqId() {
        return seqId;
    }

    @Override
    public void load(VideoInfo2 videoInfo) {
        // A repeat load of equal, non-recommended data is ignored unless the state is
        // ERROR_NO_NET, so a repeat request only retries after a network error. The stored data is
        // still replaced with the new object, which keeps the playing video's definition list, as
        // no video info comes for a load that is ignored.
        if (videoInfo.hasVid()
                && playerContext.getPlayerData() != null
                && !playerContext.getPlayerData().isRecommended()
                && playerContext.getPlayerData().equals(videoInfo)
                && playerOptions.getState() != PlayerState.ERROR_NO_NET) {
            TraceDispatcher.trace("PlayerTrace_Main_PlayerImpl", videoInfo.getCid(), videoInfo.getVid() + " is playing, ignore this load request");
            videoInfo.setDefinitionList(playerContext.getPlayerData().getDefinitionList());
            playerContext.setPlayerData(videoInfo);
            return;
        }

        // A full load: the new data replaces the old, and the input and car audio limits are
        // recomputed on every such load.
        playerContext.setPlayerData(videoInfo);
        // Input is ignored exactly when the audio player module is supported. The car audio-mode
        // limit is set from the same flag, so both conditions below usually hold together.
        playerContext.setIgnoreInput(PlayerModuleManager.isAudioPlayerSupported());
        CarLimitHelper.setAudioModeLimit(PlayerModuleManager.isAudioPlayerSupported());

        // 音频模式下加载视频时立即切换到音频播放模式
        if (CarLimitHelper.isAudioModeLimited() && playerContext.isIgnoringInput()) {
            // The context is marked as playing before the event is posted, so it already shows
            // playing when AudioPlayerModeEvent goes out.
            playerContext.setPlaying(true);
            playerContext.getEventBus().post(new AudioPlayerModeEvent(true));
        }

        // Every load not caught by the repeat check above ends here in the wrapper.
        mediaPlayer.loadVideo(videoInfo);
    }

    @Override
    public boolean isEnabled() {
        // All four parts must be present. For example, a wrapper that exists but has no underlying
        // player (hasMediaPlayer false) makes the player disabled, and the four flags are traced
        // as an error.
        boolean bus = eventBus != null;
        boolean view = videoView != null;
        boolean player = mediaPlayer != null && mediaPlayer.hasMediaPlayer();
        boolean context = playerContext != null && playerContext.getContext() != null;
        boolean enabled = bus && view && player && context;
        if (!enabled) {
            PlayerTracer.traceError("PlayerTrace_Main_PlayerImpl", "", "player not enable, eventBus : "
                    + bus + ", viewView : " + view + ", mediaPlayer : " + player + ", context : " + context);
        }
        return enabled;
    }

    /**
     * Subscribers added through registerEventBus get everything posted on this player's bus,
     * including sendHostEvent posts, until they are removed here.
     */
    @Override
    public void unregisterEventBus(Object subscriber) {
        TraceDispatcher.trace("PlayerTrace_Main_PlayerImpl", playerContext.getPlayerTag(),
                "unregisterPlayerEventBus : " + subscriber);
        eventBus.unregister(subscriber);
    }

    @Override
    public void sendHostEvent(Object event) {
        // When no bus exists, the event is dropped without a trace.
        if (this.eventBus == null) {
            return;
        }
        TraceDispatcher.trace("PlayerTrace_Main_PlayerImpl", playerContext.getPlayerTag(), "sendHostEvent : " + event);
        eventBus.post(event);
    }

    @Override
    public void registerEventBus(Object subscriber) {
        TraceDispatcher.trace("PlayerTrace_Main_PlayerImpl", playerContext.getPlayerTag(),
                "registerPlayerEventBus : " + subscriber);
        eventBus.register(subscriber);
    }

    /**
     * Binds this player to the host wrapper made by PlayerHostFactory. A null host is logged and
     * the player stays unbound.
     */
    protected void bindHostLifeCycle(PlayerHost playerHost){
        if(playerHost == null){
            TvLog.error("DetailPlaySchedule", "bindHostLifeCycle host = null");
            return;
        }
        playerHost.bind(this);
    }

    @Override
    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    /**
     * The order is required. createPlayerContext reads playerOptions, videoView and eventBus, so
     * these are set first. The hierarchy and event manager are then created with a context that
     * already holds the player core, the layer factory and the host.
     */
    protected void initPlayer(PlayerBuilder builder) {
        PlayerTracer.traceMark("PlayerTrace_Main_CreatePlayer");
        // PlayerCore.init does its setup only once per process, so every player after the first
        // skips it.
        PlayerCore.init();
        PlayerTracer.traceMark("PlayerTrace_CreatePlayer_EventBus");
        this.eventBus = createEventBus();
        PlayerTracer.traceEnd("PlayerTrace_CreatePlayer_EventBus");

        PlayerTracer.traceMark("PlayerTrace_CreatePlayer_VideoView");
        this.videoView = createVideoView(BasicConfig.getContext().getApplicationContext());
        // Without a video view, setup stops here, leaving the options, context and media player
        // null; isEnabled then reports false.
        if (videoView == null) {
            return;
        }
        PlayerTracer.traceEnd("PlayerTrace_CreatePlayer_VideoView");
        this.playerOptions = createPlayerOptions(builder);

        this.playerContext = createPlayerContext(builder);

        PlayerTracer.traceMark("PlayerTrace_CreatePlayer_MediaPlayer");
        this.mediaPlayer = createMediaPlayer(playerContext);
        // Without an underlying player, setup stops before a seqId is taken. seqId stays 0, and
        // the hierarchy, host binding and event manager are never created.
        if(!mediaPlayer.hasMediaPlayer()) {
            return;
        }
        seqId = sequenceCounter.incrementAndGet();
        playerContext.setPlayerCore(mediaPlayer);

        PlayerTracer.traceEnd("PlayerTrace_CreatePlayer_MediaPlayer");

        this.hierarchyConfig = createHierarchyConfig(builder.isUseCustomFactory());
        playerContext.setHierarchyMeta(hierarchyConfig);
        PlayerTracer.traceMark("PlayerTrace_CreatePlayer_HostLifecycleMgr");
        PlayerHost playerHost = PlayerHostFactory.create(builder.getHost());
        playerContext.setHost(playerHost);
        bindHostLifeCycle(playerHost);
        PlayerTracer.traceEnd("PlayerTrace_CreatePlayer_HostLifecycleMgr");

        PlayerTracer.traceMark("PlayerTrace_CreatePlayer_Hierarchy");
        this.hierarchy = createHierarchy(builder, playerContext);
        // The hierarchy becomes the context's hierarchy listener, which pause later uses to look
        // up the AD layer. The listeners registered on the hierarchy holder are then notified.
        playerContext.setHierarchyListener(hierarchy);
        playerContext.getHierarchyHolder().notifyListeners();
        PlayerTracer.traceEnd("PlayerTrace_CreatePlayer_Hierarchy");

        PlayerTracer.traceMark("PlayerTrace_CreatePlayer_EventMgr");
        this.eventMgr = createEventMgr(playerContext);
        PlayerTracer.traceEnd("PlayerTrace_CreatePlayer_EventMgr");

        PlayerTracer.traceInfo("PlayerTrace_Main_CreatePlayer", "", "seqId=" + seqId);
    }

    protected org.greenrobot.eventbus.EventBus createEventBus() {
        return EventBusUtils.createPlayerEventBus();
    }

    protected LayerViewFactory createHierarchyConfig(boolean useCustomFactory) {
        return new ViewFactory(useCustomFactory);
    }

    protected PlayerContext createPlayerContext(PlayerBuilder builder) {
        PlayerContext context = new PlayerContext(playerOptions, videoView);
        context.setEventBus(eventBus);
        context.setContainerView(builder.getRootView());
        context.setRootView(builder.getFrameView());
        context.setHostDispatcher(builder.getEventDispatcher());
        return context;
    }

    /**
     * Status 8 is always added, and status 2 only for portrait orientation; pause checks status 2
     * on the context's player info. The builder's delays become the view width and height, which
     * are 200 and 400 by default.
     */
    protected PlayerInfo createPlayerOptions(PlayerBuilder delegate) {
        PlayerInfo options = new PlayerInfo();
        options.setStyle(delegate.getStyle());
        options.setLayerType(delegate.getLayerType());
        options.addStatusFlag(8);
        options.setViewWidth(delegate.getDelayShort());
        options.setViewHeight(delegate.getDelayLong());

        if(delegate.getOrientation()== Orientation.PORTRAIT){
            options.addStatusFlag(2);
        }
        return options;
    }

    @Override
    public void pause() {
        // The user-pause state is recorded before the wrapper pauses. resume restarts play only
        // for states that PlayerState.isPaused accepts.
        TraceDispatcher.trace("PlayerTrace_Main_PlayerImpl", playerContext.getPlayerTag(), "pause");
        playerContext.setPlayerState(PlayerState.PAUSING_BY_USER);
        mediaPlayer.pausePlay();

        // The pause ad appears only while status 2 is absent and an AD layer exists, and it is
        // placed into that layer's view.
        if (playerContext.getPlayerInfo().lacksStatus(2)) {
            Layer layer = playerContext.getHierarchyListener().getLayer(LayerType.AD);
            if (layer != null) {
                playerContext.getPlayerCore().showPauseAd((ViewGroup) layer.getView());
            }
        }
    }

    protected IKTVideoViewBase createVideoView(Context context) {
        return PlayerModuleManager.getPlayerModule().getMediaPlayerFactory().createVideoView(context);
    }

    /**
     * Tears the player down in the reverse order of creation: the event manager, the hierarchy,
     * the media player, then the context, each step with begin and end trace marks. A player whose
     * context was never made returns at once. The event manager and hierarchy are null-checked
     * because setup may stop before they are created.
     */
    @Override
    public void release() {
        TvLog.error("DetailPlaySchedule", "AbsPlayerImpl release!");
        if (playerContext == null) {
            return;
        }
        TraceDispatcher.beginDetailed("PlayerTrace_Main_Release", playerContext.getPlayerTag(),
                "AbsPlayerImpl release");
        TraceDispatcher.beginDetailed("PlayerTrace_Release_EventMgr", playerContext.getPlayerTag(), "release");
        if (eventMgr != null) {
            eventMgr.release();
        }
        TraceDispatcher.endDetailed("PlayerTrace_Release_EventMgr", playerContext.getPlayerTag(), "release");

        TraceDispatcher.beginDetailed("PlayerTrace_Release_Hierarchy", playerContext.getPlayerTag(), "release");
        if (hierarchy != null) {
            hierarchy.release();
        }
        TraceDispatcher.endDetailed("PlayerTrace_Release_Hierarchy", playerContext.getPlayerTag(), "release");

        TraceDispatcher.beginDetailed("PlayerTrace_Release_MediaPlayer", playerContext.getPlayerTag(), "release");
        mediaPlayer.release();
        TraceDispatcher.endDetailed("PlayerTrace_Release_MediaPlayer", playerContext.getPlayerTag(), "release");

        TraceDispatcher.beginDetailed("PlayerTrace_Release_PlayerContext", playerContext.getPlayerTag(), "release");
        playerContext.release();
        TraceDispatcher.endDetailed("PlayerTrace_Release_PlayerContext", playerContext.getPlayerTag(), "release");

        TraceDispatcher.endDetailed("PlayerTrace_Main_Release", playerContext.getPlayerTag(),
                "AbsPlayerImpl release");
    }

    /**
     * From a paused state, the state becomes PLAYING and the wrapper restarts. After
     * PLAY_COMPLETION, the stored data is loaded again through the context's player core, which
     * initPlayer set to this same wrapper. Any other state, or completion with no stored data,
     * does nothing.
     */
    @Override
    public void resume() {
        TraceDispatcher.trace("PlayerTrace_Main_PlayerImpl", playerContext.getPlayerTag(), "resume");
        if (PlayerState.isPaused(playerContext.getPlayerInfo().getState())) {
            playerContext.setPlayerState(PlayerState.PLAYING);
            mediaPlayer.startPlay();

        } else if (playerContext.getPlayerInfo().getState() == PlayerState.PLAY_COMPLETION && playerContext.getPlayerData() != null) {
            playerContext.getPlayerCore().loadVideo(playerContext.getPlayerData());

        }
    }

    /**
     * initPlayer calls hasMediaPlayer on the result right away, so the returned wrapper must not
     * be null.
     */
    protected abstract T createMediaPlayer(PlayerContext playerContext);

    protected abstract MainLayerManager createHierarchy(PlayerBuilder delegate, PlayerContext playerContext);

    protected abstract GlobalEventMgr createEventMgr(PlayerContext playerContext);

}
