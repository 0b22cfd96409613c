/*
 * Builds the player's layer hierarchy as a LayerProvider: createContainer makes the root
 * container, and createLayer maps each LayerType to a private builder that creates a layer,
 * attaches its panels and adds unit modules to those panels. Switches from AppSwitches,
 * RemoteSwitches, PlayerModuleManager and the cast proxy are read during the build, so the units
 * and panels a layer holds depend on their values at that moment. The only state kept is the
 * constructor's video view, which feeds only the PLAYER layer. Most builders wrap their work in a
 * PlayerTracer traceBegin and traceInfo pair under one key and the player tag.
 */
package com.tencent.qqliveaudiobox.player.longvideo_player.hierarchy;

import com.tencent.ktsdk.ktplayerkit.api.player.IKTVideoViewBase;
import com.tencent.qqliveaudiobox.basicapi.AppSwitches;
import com.tencent.qqliveaudiobox.basicapi.RemoteSwitches;
import com.tencent.qqliveaudiobox.player.common.hierarchy.danma_layer.DanmaLayer;
import com.tencent.qqliveaudiobox.player.common.hierarchy.ad_layer.AdLayer;
import com.tencent.qqliveaudiobox.player.common.hierarchy.audio_layer.AudioPlayerLayer;
import com.tencent.qqliveaudiobox.player.common.hierarchy.casting_layer.CastingLayer;
import com.tencent.qqliveaudiobox.player.common.hierarchy.definition.DefinitionPanel;
import com.tencent.qqliveaudiobox.player.common.hierarchy.definition.OverlayDefinitionLayer;
import com.tencent.qqliveaudiobox.player.common.hierarchy.error_layer.ErrorLayer;
import com.tencent.qqliveaudiobox.player.common.hierarchy.error_layer.ErrorRetryLayer;
import com.tencent.qqliveaudiobox.player.common.hierarchy.error_layer.ErrorVisibilityLayer;
import com.tencent.qqliveaudiobox.player.common.hierarchy.LoadingLayer.LoadingLayer;
import com.tencent.qqliveaudiobox.player.common.hierarchy.pay_layer.NewPayOverlayLayer;
import com.tencent.qqliveaudiobox.player.common.hierarchy.pay_layer.PayOverlayLayer;
import com.tencent.qqliveaudiobox.player.common.hierarchy.pay_layer.PayLayer;
import com.tencent.qqliveaudiobox.player.common.hierarchy.player_controller_layer.ControllerLayer;
import com.tencent.qqliveaudiobox.player.common.hierarchy.player_controller_layer.panels.BottomControllerPanel;
import com.tencent.qqliveaudiobox.player.common.hierarchy.player_controller_layer.panels.GesturePanel;
import com.tencent.qqliveaudiobox.player.common.hierarchy.player_controller_layer.panels.CompletionPanel;
import com.tencent.qqliveaudiobox.player.common.hierarchy.player_controller_layer.panels.SeekPanel;
import com.tencent.qqliveaudiobox.player.common.hierarchy.player_controller_layer.panels.SideControllerPanel;
import com.tencent.qqliveaudiobox.player.common.hierarchy.player_controller_layer.panels.SafeDriverPanel;
import com.tencent.qqliveaudiobox.player.common.hierarchy.player_controller_layer.panels.SafeDriverPanel2;
import com.tencent.qqliveaudiobox.player.common.hierarchy.player_controller_layer.units.VipBuyUnit;
import com.tencent.qqliveaudiobox.player.common.hierarchy.player_controller_layer.panels.VisibilityPanel;
import com.tencent.qqliveaudiobox.player.common.hierarchy.player_controller_layer.units.AudioPlayerEntranceUnit;
import com.tencent.qqliveaudiobox.player.common.hierarchy.player_controller_layer.units.BrightnessUnit;
import com.tencent.qqliveaudiobox.player.common.hierarchy.player_controller_layer.units.ClarityUnit;
import com.tencent.qqliveaudiobox.player.common.hierarchy.player_controller_layer.units.EpisodeSelectUnit;
import com.tencent.qqliveaudiobox.player.common.hierarchy.player_controller_layer.units.ErrorPageUnit;
import com.tencent.qqliveaudiobox.player.common.hierarchy.player_controller_layer.units.FollowVideoUnit;
import com.tencent.qqliveaudiobox.player.common.hierarchy.player_controller_layer.units.LoadingUnit;
import com.tencent.qqliveaudiobox.player.common.hierarchy.player_controller_layer.units.MinimizeUnit;
import com.tencent.qqliveaudiobox.player.common.hierarchy.player_controller_layer.units.PlaySpeedUnit;
import com.tencent.qqliveaudiobox.player.common.hierarchy.player_controller_layer.units.PlayerControlUnit;
import com.tencent.qqliveaudiobox.player.common.hierarchy.player_controller_layer.units.PlayerSeekUnit;
import com.tencent.qqliveaudiobox.player.common.hierarchy.player_controller_layer.units.PlotIntroUnit;
import com.tencent.qqliveaudiobox.player.common.hierarchy.player_controller_layer.units.BackButtonUnit;
import com.tencent.qqliveaudiobox.player.common.hierarchy.player_controller_layer.units.TitleUnit;
import com.tencent.qqliveaudiobox.player.common.hierarchy.player_controller_layer.units.CastButtonUnit;
import com.tencent.qqliveaudiobox.player.common.hierarchy.player_controller_layer.units.CastPanelUnit;
import com.tencent.qqliveaudiobox.player.common.hierarchy.player_controller_layer.units.VolumeUnit;
import com.tencent.qqliveaudiobox.player.common.hierarchy.player_controller_layer.units.WatchTogetherUnit;
import com.tencent.qqliveaudiobox.player.common.hierarchy.plotintroduece.PlotIntroductionLayer;
import com.tencent.qqliveaudiobox.player.common.hierarchy.plotintroduece.PlotIntroductionPanel;
import com.tencent.qqliveaudiobox.player.common.hierarchy.root_layer.PlayerRootLayer;
import com.tencent.qqliveaudiobox.player.common.hierarchy.root_layer.RootLayer;
import com.tencent.qqliveaudiobox.player.common.hierarchy.player_layer.PlayerLayer;
import com.tencent.qqliveaudiobox.player.common.hierarchy.safedriver_layer.SafeDriverLayer;
import com.tencent.qqliveaudiobox.player.common.hierarchy.speed_play.SpeedPlayChoosePanel;
import com.tencent.qqliveaudiobox.player.common.hierarchy.speed_play.SpeedPlayLayer;
import com.tencent.qqliveaudiobox.player.common.preview.PreviewController;
import com.tencent.qqliveaudiobox.player.hierarchy.base.ComponentBase2;
import com.tencent.qqliveaudiobox.player.hierarchy.base.LayerGroup;
import com.tencent.qqliveaudiobox.player.hierarchy.meta.ContainerLayer;
import com.tencent.qqliveaudiobox.player.hierarchy.meta.Layer;
import com.tencent.qqliveaudiobox.player.hierarchy.meta.LayerContext;
import com.tencent.qqliveaudiobox.player.hierarchy.meta.LayerProvider;
import com.tencent.qqliveaudiobox.player.hierarchy.meta.LayerType;
import com.tencent.qqliveaudiobox.player.longvideo_player.hierarchy.Panel.OverlayNewPayPanel;
import com.tencent.qqliveaudiobox.player.longvideo_player.hierarchy.Panel.OverlayPayPanel;
import com.tencent.qqliveaudiobox.player.longvideo_player.hierarchy.Panel.PayPanel;
import com.tencent.qqliveaudiobox.player.meta.PlayerContext;
import com.tencent.qqliveaudiobox.player.trace.PlayerTracer;
import com.tencent.qqliveaudiobox.player.common.ui.video_cast.VideoPresentationProxy;
import com.tencent.qqliveaudiobox.player.wrapper.PlayerModuleManager;
import com.tencent.videolite.android.component.player.PlayerIds;
import com.tencent.videolite.android.component.player.PlayerLayouts;

/**
 * 播放层级
 * <p>
 * 主要功能：创建各个层级
 */
public class PlayerLayerFactory implements LayerProvider {

    /**
     * The constructor supplies this view. createPlayerLayer wraps videoView.translateView(), so
     * every PLAYER layer from this factory is built on this same view.
     */
    private IKTVideoViewBase videoView;

    public PlayerLayerFactory(IKTVideoViewBase videoView) {
        this.videoView = videoView;
    }

    // 创建Audio播放器层级
    private Layer createAudioLayer(PlayerContext context) {
        PlayerTracer.traceBegin("PlayerTrace_Hierarchy_AudioPlayerLayer", context.getPlayerTag(), "init");
        // Only the audio layout is used here; unlike the controller layer, no panels or units are
        // attached.
        AudioPlayerLayer layer = new AudioPlayerLayer(context, PlayerLayouts.audioPlayerLayer);
        PlayerTracer.traceInfo("PlayerTrace_Hierarchy_AudioPlayerLayer", context.getPlayerTag(), "init");
        return layer;
    }

    /**
     * Builds the casting layer straight from its layout, with no trace calls and no attached
     * panels.
     */
    private Layer createCastingLayer(PlayerContext context) {
        return new CastingLayer(context, PlayerLayouts.castingLayer);
    }

    /**
     * Assembles the controller layer from several parts. The side panel gets title, back and
     * follow units, plus cast, cast panel, watch-together and audio units when their switches
     * allow. Then come the bottom panel from createPlayerControlPanel, gesture and loading panels,
     * an optional seek panel, and finally visibility and completion panels. This method creates
     * playerControlUnit and hands it to createPlayerControlPanel, so the play controls end up
     * inside the bottom panel.
     */
    private Layer createControllerLayer(PlayerContext context) {
        PlayerTracer.traceBegin("PlayerTrace_Hierarchy_ControllerLayer", context.getPlayerTag(), "init");
        ControllerLayer layer = new ControllerLayer(context, PlayerLayouts.controllerLayer);
        //创建播放控制组件
        PlayerControlUnit playerControlUnit = new PlayerControlUnit(context, PlayerIds.playerControlUnit);
        //创建手势监听面板组件
        GesturePanel gesturePane = new GesturePanel(context, PlayerIds.gesturePanel, layer);
        //创建滑动面板
        ComponentBase2 seekPanel = new SeekPanel(context, PlayerIds.seekPanel, layer);
        // Volume, brightness and preview modules go onto the seek panel up front, even though the
        // panel itself may be left unattached further down.
        seekPanel.addModule(new VolumeUnit(context, PlayerIds.volumeUnit));
        seekPanel.addModule(new BrightnessUnit(context, PlayerIds.brightnessUnit));
        seekPanel.addModule(new PreviewController(context, PlayerIds.previewController));
        //添加侧边面板
        ComponentBase2 sideControllerPanel = new SideControllerPanel(context, PlayerIds.sideControllerPanel, layer)
                .addModule(new TitleUnit(context, PlayerIds.titleUnit))
                .addModule(new BackButtonUnit(context, PlayerIds.backButton));
        // The follow unit is added unconditionally. Each of the checks below adds one more unit
        // only when its condition holds at build time.
        sideControllerPanel.addModule(new FollowVideoUnit(context, PlayerIds.followVideoUnit));
        // Cast ability is checked once against the current activity while the layer is built.
        if (VideoPresentationProxy.canCast(context.getActivity())) {
            sideControllerPanel.addModule(new CastButtonUnit(context, PlayerIds.castButtonUnit));
        }
        if (AppSwitches.getInstance().isCastPanelEnabled()) {
            sideControllerPanel.addModule(new CastPanelUnit(context, PlayerIds.castPanelUnit));
        }
        if (AppSwitches.getInstance().isWatchTogetherEnabled()) { //大屏一起看功能
            sideControllerPanel.addModule(new WatchTogetherUnit(context, PlayerIds.watchTogetherUnit));
        }

        // One audio-support flag gates both the audio entrance and the VipBuyUnit. The same flag
        // also picks the longer id arrays in createPlayerControlPanel, so a change to it affects
        // the side panel and the bottom panel together.
        if (PlayerModuleManager.isAudioPlayerSupported()) {
            sideControllerPanel.addModule(new AudioPlayerEntranceUnit(context, PlayerIds.audioPlayerEntranceUnit));
            sideControllerPanel.addModule(new VipBuyUnit(context, PlayerIds.safeDriverPanel2Unit));
        }
        // The side panel is attached before the bottom panel is even built. Panels are attached to
        // the layer in the order of these attachTo calls.
        layer.attachTo(sideControllerPanel);
        //添加底部面板
        ComponentBase2 bottomPanel = createPlayerControlPanel(context, layer, playerControlUnit);
        //添加缓冲面板
        ComponentBase2 loadingPane = new LoadingLayer(context, PlayerIds.loadingPanel, layer)
                .addModule(new LoadingUnit(context, 0, PlayerIds.loadingUnit));
        //使用attachTo添加各组件到入口组件中
        layer.attachTo(bottomPanel)
                .attachTo(gesturePane)
                .attachTo(loadingPane);
        // The seek panel is dropped only when both switches are true. For example, disabled=true
        // with allowed=false still attaches it, and so does disabled=false with any allowed value.
        if (!(AppSwitches.getInstance().isSeekPanelDisabled() && AppSwitches.getInstance().isSeekPanelDisableAllowed())) {
            layer.attachTo(seekPanel);
        }
        //添加显示控制组件
        VisibilityPanel visibilityPane = new VisibilityPanel(context, PlayerIds.visibilityPanel, layer);
        layer.attachTo(visibilityPane);
        CompletionPanel p = new CompletionPanel(context, PlayerIds.payOverlayPlaceholder, layer);
        layer.attachTo(p);

        PlayerTracer.traceInfo("PlayerTrace_Hierarchy_ControllerLayer", context.getPlayerTag(), "init");
        return layer;
    }

    /**
     * Returns null when the remote danmaku switch is off, so a caller of createLayer can get null
     * for DANMA even though that type has a case. Trace calls run only on the enabled path.
     */
    private Layer createDanmaLayer(PlayerContext context) {
        // 弹幕层
        if (RemoteSwitches.isDanmakuOpen()) {
            PlayerTracer.traceBegin("PlayerTrace_Hierarchy_DanmaLayer", context.getPlayerTag(), "init");
            DanmaLayer layer = new DanmaLayer(context);
            PlayerTracer.traceInfo("PlayerTrace_Hierarchy_DanmaLayer", context.getPlayerTag(), "init");
            return layer;
        } else {
            return null;
        }
    }

    /**
     * An overlay definition layer with a single DefinitionPanel. The overlayChoosePanel id is also
     * used by the speed-play and plot-intro panels, each in its own layer.
     */
    private Layer createDefinitionLayer(PlayerContext context) {
        PlayerTracer.traceBegin("PlayerTrace_Hierarchy_OverlayLayer", context.getPlayerTag(), "definition layer init");
        Layer layer = new OverlayDefinitionLayer(context, PlayerLayouts.definitionLayer);
        layer.attachTo(new DefinitionPanel(context, PlayerIds.overlayChoosePanel, layer));
        PlayerTracer.traceInfo("PlayerTrace_Hierarchy_OverlayLayer", context.getPlayerTag(), "definition layer init");
        return layer;
    }

    /**
     * The error layer holds two panels: a visibility panel carrying an ErrorPageUnit, which gets
     * the root, title and button ids, and a retry panel created with the backButton id.
     */
    private Layer createErrorLayer(PlayerContext context) {
        PlayerTracer.traceBegin("PlayerTrace_Hierarchy_ErrorLayer", context.getPlayerTag(), "init");
        Layer layer = new ErrorLayer(context, PlayerLayouts.errorLayer);
        layer.attachTo(new ErrorVisibilityLayer(context, PlayerIds.errorVisibilityPanel, layer).addModule(new ErrorPageUnit(context, PlayerIds.errorPageRoot, PlayerIds.errorPageTitle, PlayerIds.errorPageButton)));
        layer.attachTo(new ErrorRetryLayer(context, PlayerIds.backButton, layer));

        PlayerTracer.traceInfo("PlayerTrace_Hierarchy_ErrorLayer", context.getPlayerTag(), "init");
        return layer;
    }

    /**
     * Serves LayerType.OVERLAY_NEW_PAY with a NewPayOverlayLayer on the mini pay layout, holding
     * one OverlayNewPayPanel.
     */
    private Layer createMiniPayLayer(PlayerContext context) {
        PlayerTracer.traceBegin("PlayerTrace_Hierarchy_OverlayLayer", context.getPlayerTag(), "mini pay layer init");
        LayerGroup layer = new NewPayOverlayLayer(context, PlayerLayouts.miniPayLayer);
        layer.attachTo(new OverlayNewPayPanel(context, PlayerIds.miniPayPanel, layer));
        PlayerTracer.traceInfo("PlayerTrace_Hierarchy_OverlayLayer", context.getPlayerTag(), "mini pay layer init");
        return layer;
    }

    /**
     * Serves OVERLAY_PAY. The pay panel and the retry panel are both constructed before attaching,
     * then attached pay panel first and retry second, with this layer as the parent of each.
     */
    private Layer createPayOverlayLayer(PlayerContext context) {
        PlayerTracer.traceBegin("PlayerTrace_Hierarchy_OverlayLayer", context.getPlayerTag(), "definition layer init");
        LayerGroup layer = new PayOverlayLayer(context, PlayerLayouts.payOverlayLayer);
        OverlayPayPanel panel = new OverlayPayPanel(context, PlayerIds.payOverlayPanel, layer);
        ErrorRetryLayer retry = new ErrorRetryLayer(context, PlayerIds.backButton, layer);
        layer.attachTo(panel);
        layer.attachTo(retry);
        PlayerTracer.traceInfo("PlayerTrace_Hierarchy_OverlayLayer", context.getPlayerTag(), "definition layer init");
        return layer;
    }

    /**
     * Serves LayerType.PAY. It has the same panel shape as the pay overlay, a pay panel plus a
     * retry panel, but uses the pay layout and the payPanel id.
     */
    private Layer createPayLayer(PlayerContext context) {
        PlayerTracer.traceBegin("PlayerTrace_Hierarchy_PayLayer", context.getPlayerTag(), "init");
        LayerGroup layer = new PayLayer(context, PlayerLayouts.payLayer);
        layer.attachTo(new PayPanel(context, PlayerIds.payPanel, layer));
        //添加错误重试组件
        layer.attachTo(new ErrorRetryLayer(context, PlayerIds.backButton, layer));
        PlayerTracer.traceInfo("PlayerTrace_Hierarchy_PayLayer", context.getPlayerTag(), "init");
        return layer;
    }

    /**
     * A speed-play overlay with one SpeedPlayChoosePanel on the shared overlayChoosePanel id.
     */
    private Layer createSpeedPlayLayer(PlayerContext context) {
        PlayerTracer.traceBegin("PlayerTrace_Hierarchy_OverlayLayer", context.getPlayerTag(), "play speed layer init");
        Layer layer = new SpeedPlayLayer(context, PlayerLayouts.speedPlayLayer);
        layer.attachTo(new SpeedPlayChoosePanel(context, PlayerIds.overlayChoosePanel, layer));
        PlayerTracer.traceInfo("PlayerTrace_Hierarchy_OverlayLayer", context.getPlayerTag(), "play speed layer init");
        return layer;
    }

    /**
     * Uses the constructor's video view instead of a layout id; no panels are attached.
     */
    private Layer createPlayerLayer(PlayerContext context) {
        PlayerTracer.traceBegin("PlayerTrace_Hierarchy_PlayerLayer", context.getPlayerTag(), "init");
        PlayerLayer layer = new PlayerLayer(context, videoView.translateView());
        PlayerTracer.traceInfo("PlayerTrace_Hierarchy_PlayerLayer", context.getPlayerTag(), "init");
        return layer;
    }

    /**
     * A plot introduction overlay with one PlotIntroductionPanel on the shared overlayChoosePanel
     * id.
     */
    private Layer createPlotIntroLayer(PlayerContext context) {
        PlayerTracer.traceBegin("PlayerTrace_Hierarchy_OverlayLayer", context.getPlayerTag(), "plot introduce layer init");
        Layer layer = new PlotIntroductionLayer(context, PlayerLayouts.plotIntroductionLayer);
        layer.attachTo(new PlotIntroductionPanel(context, PlayerIds.overlayChoosePanel, layer));
        PlayerTracer.traceInfo("PlayerTrace_Hierarchy_OverlayLayer", context.getPlayerTag(), "plot introduce layer init");
        return layer;
    }

    /**
     * getSafeDriverStyle and createSafeDriverPanel each read isSafeDriverStyle2 to choose the
     * layout and the panel. When true, this gives safeDriverLayer2 with SafeDriverPanel2;
     * otherwise safeDriverLayer with SafeDriverPanel. initUIMonitor is called only after the panel
     * is attached.
     */
    private Layer createSafeDriverLayer(PlayerContext context) {
        PlayerTracer.traceBegin("PlayerTrace_Hierarchy_SafeLayer", context.getPlayerTag(), "safe driver layer init");
        SafeDriverLayer layer = new SafeDriverLayer(context, getSafeDriverStyle());
        layer.attachTo(createSafeDriverPanel(context, layer));
        layer.initUIMonitor();
        PlayerTracer.traceInfo("PlayerTrace_Hierarchy_SafeLayer", context.getPlayerTag(), "safe driver layer init");
        return layer;
    }

    /**
     * Returns the panel class that matches the safe-driver style. Both variants use the
     * safeDriverPanel id, so only the class differs.
     */
    private LayerContext createSafeDriverPanel(PlayerContext context, Layer layer) {
        if (AppSwitches.getInstance().isSafeDriverStyle2()) {
            return new SafeDriverPanel2(context, PlayerIds.safeDriverPanel, layer);
        } else {
            return new SafeDriverPanel(context, PlayerIds.safeDriverPanel, layer);
        }
    }

    /**
     * Builds the bottom panel. Seek, clarity, speed, plot-intro and the caller's play-control unit
     * are added in that order, then episode selection, then minimize if it is enabled.
     * isAudioPlayerSupported is read separately for each of the three id-array calls, and the
     * value chooses between short and long arrays.
     */
    private ComponentBase2 createPlayerControlPanel(PlayerContext context, ControllerLayer layer, PlayerControlUnit playerControlUnit) {
        //创建底部面板
        ComponentBase2 bottomPanel = new BottomControllerPanel(context, PlayerIds.bottomControllerPanel, layer)
                .addModule(new PlayerSeekUnit(context, getControllerResIds(PlayerModuleManager.isAudioPlayerSupported())))
                .addModule(new ClarityUnit(context, PlayerIds.clarityUnit))
                .addModule(new PlaySpeedUnit(context, getLockResIds(PlayerModuleManager.isAudioPlayerSupported())))
                .addModule(new PlotIntroUnit(context, PlayerIds.plotIntroUnit))
                //添加播放控制
                .addModule(playerControlUnit);

        // Episode select ids come from getSpeedResIds: [episodeSelectUnit], or [episodeSelectUnit,
        // episodeSelectAudioEntrance] with audio support.
        bottomPanel.addModule(new EpisodeSelectUnit(context, getSpeedResIds(PlayerModuleManager.isAudioPlayerSupported())));
        if (AppSwitches.getInstance().isMinimizeEnabled()) {
            bottomPanel.addModule(new MinimizeUnit(context, PlayerIds.minimizeUnit));
        }
        return bottomPanel;
    }

    /**
     * Returns episode-select view ids: one entry without audio support, two with it.
     * episodeSelectUnit is the first element in both cases.
     */
    private int[] getSpeedResIds(boolean isAudioPlayerSupport) {
        if (isAudioPlayerSupport) {
            return new int[]{PlayerIds.episodeSelectUnit, PlayerIds.episodeSelectAudioEntrance};
        } else {
            return new int[]{PlayerIds.episodeSelectUnit};
        }
    }

    /**
     * Returns play-speed view ids for PlaySpeedUnit: [playSpeedUnit], or [playSpeedUnit,
     * playSpeedAudioEntrance] when audio is supported.
     */
    private int[] getLockResIds(boolean isAudioPlayerSupport) {
        if (isAudioPlayerSupport) {
            return new int[]{PlayerIds.playSpeedUnit, PlayerIds.playSpeedAudioEntrance};
        } else {
            return new int[]{PlayerIds.playSpeedUnit};
        }
    }

    /**
     * Returns seek view ids for PlayerSeekUnit. Without audio support there are three (unit, bar,
     * time); with it there are five, the two audio ids appended after the same first three.
     */
    private int[] getControllerResIds(boolean isAudioPlayerSupport) {
        if (isAudioPlayerSupport) {
            return new int[]{PlayerIds.playerSeekUnit, PlayerIds.playerSeekBar, PlayerIds.playerSeekTime, PlayerIds.playerSeekAudioEntrance, PlayerIds.playerSeekAudioExtra};
        } else {
            return new int[]{PlayerIds.playerSeekUnit, PlayerIds.playerSeekBar, PlayerIds.playerSeekTime};
        }
    }


    /**
     * Picks the safe driver layout from the same switch that createSafeDriverPanel reads, so the
     * layout and panel variants match.
     */
    private int getSafeDriverStyle() {

        if (AppSwitches.getInstance().isSafeDriverStyle2()) {
            return PlayerLayouts.safeDriverLayer2;
        } else {
            return PlayerLayouts.safeDriverLayer;
        }
    }

    /**
     * Accepts core layer types plus five overlay types: definition, speed play, pay, plot
     * introduction and new pay. Each of the five has a case in createLayer.
     */
    @Override
    public boolean isLayerSupported(LayerType layerType) {
        return LayerType.isCoreLayer(layerType)
                || layerType == LayerType.OVERLAY_DEFINITION
                || layerType == LayerType.OVERLAY_SPEED_PLAY
                || layerType == LayerType.OVERLAY_PAY
                || layerType == LayerType.OVERLAY_Plot_Introduction_Layer
                || layerType == LayerType.OVERLAY_NEW_PAY
                ;
    }

    /**
     * Dispatches on layer type to the private builders; AD is the one case whose layer is
     * constructed inline.
     */
    @Override
    public Layer createLayer(LayerType layerType, PlayerContext context) {
        switch (layerType) {
            case PLAYER:
                return createPlayerLayer(context);
            case DANMA:
                return createDanmaLayer(context);
            case AUDIO_PLAYER:
                return createAudioLayer(context);
            case SAFE_DRIVER:
                return createSafeDriverLayer(context);
            case CONTROLLER:
                return createControllerLayer(context);
            case ERROR:
                return createErrorLayer(context);
            case PAY:
                return createPayLayer(context);
            case CASTING:
                return createCastingLayer(context);
            case AD:
                return new AdLayer(context);
            case OVERLAY_PAY:
                return createPayOverlayLayer(context);
            case OVERLAY_DEFINITION:
                return createDefinitionLayer(context);
            case OVERLAY_SPEED_PLAY:
                return createSpeedPlayLayer(context);
            case OVERLAY_Plot_Introduction_Layer:
                return createPlotIntroLayer(context);
            case OVERLAY_NEW_PAY:
                return createMiniPayLayer(context);
        }
        // This is the fallback for any type without a case, so the caller gets null rather than an
        // exception.
        return null;
    }

    /**
     * Builds the top container: a RootLayer on the root layout with one PlayerRootLayer panel on
     * the rootPanel id.
     */
    @Override
    public ContainerLayer createContainer(PlayerContext context) {
        RootLayer layer = new RootLayer(context, PlayerLayouts.rootLayer);
        layer.attachTo(new PlayerRootLayer(context, PlayerIds.rootPanel, layer));
        return layer;
    }
}
