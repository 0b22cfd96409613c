/*
 * Builds the player layers for the video detail screen: an overlay for picking episodes and a
 * controller layer that holds the playback controls. The caller passes a LayerType and a
 * PlayerContext to createLayer, which sends the request to one of two private builders. Each
 * builder makes a layer, adds panels to it, and wraps the work in a begin and an info trace that
 * share the same tag. The detail data given to the constructor is passed to both episode panels.
 */
package com.tencent.qqliveaudiobox.videodetail.layer;

import com.tencent.qqliveaudiobox.player.common.hierarchy.LoadingLayer.LoadingLayer;
import com.tencent.qqliveaudiobox.player.common.hierarchy.player_controller_layer.ControllerLayer;
import com.tencent.qqliveaudiobox.player.common.hierarchy.player_controller_layer.panels.BottomControllerPanel;
import com.tencent.qqliveaudiobox.player.common.hierarchy.player_controller_layer.panels.GesturePanel;
import com.tencent.qqliveaudiobox.player.common.hierarchy.player_controller_layer.panels.SeekPanel;
import com.tencent.qqliveaudiobox.player.common.hierarchy.player_controller_layer.panels.VisibilityPanel;
import com.tencent.qqliveaudiobox.player.common.hierarchy.player_controller_layer.panels.SideControllerPanel;
import com.tencent.qqliveaudiobox.player.common.hierarchy.player_controller_layer.units.BrightnessUnit;
import com.tencent.qqliveaudiobox.player.common.hierarchy.player_controller_layer.units.ClarityUnit;
import com.tencent.qqliveaudiobox.player.common.hierarchy.player_controller_layer.units.FollowVideoUnit;
import com.tencent.qqliveaudiobox.player.common.hierarchy.player_controller_layer.units.LoadingUnit;
import com.tencent.qqliveaudiobox.player.common.hierarchy.player_controller_layer.units.PlaySpeedUnit;
import com.tencent.qqliveaudiobox.player.common.hierarchy.player_controller_layer.units.PlayerControlUnit;
import com.tencent.qqliveaudiobox.player.common.hierarchy.player_controller_layer.units.PlayerSeekUnit;
import com.tencent.qqliveaudiobox.player.common.hierarchy.player_controller_layer.units.PlotIntroUnit;
import com.tencent.qqliveaudiobox.player.common.hierarchy.player_controller_layer.units.BackButtonUnit;
import com.tencent.qqliveaudiobox.player.common.hierarchy.player_controller_layer.units.TitleUnit;
import com.tencent.qqliveaudiobox.player.common.hierarchy.player_controller_layer.units.VolumeUnit;
import com.tencent.qqliveaudiobox.player.common.preview.PreviewController;
import com.tencent.qqliveaudiobox.player.hierarchy.base.LayerGroup;
import com.tencent.qqliveaudiobox.player.hierarchy.base.ComponentBase2;
import com.tencent.qqliveaudiobox.player.hierarchy.meta.Layer;
import com.tencent.qqliveaudiobox.player.hierarchy.meta.LayerFactory;
import com.tencent.qqliveaudiobox.player.hierarchy.meta.LayerType;
import com.tencent.qqliveaudiobox.player.meta.PlayerContext;
import com.tencent.qqliveaudiobox.player.trace.PlayerTracer;
import com.tencent.qqliveaudiobox.videodetail.VideoDetailIds;
import com.tencent.qqliveaudiobox.videodetail.VideoDetailLayout;
import com.tencent.qqliveaudiobox.videodetail.data.VideoDetailDataCenter;

public class DetailLayerFactory implements LayerFactory {

    /**
     * Shared by every layer this factory builds; both the inline and the fullscreen episode panels
     * receive this same instance.
     */
    private VideoDetailDataCenter detailData;
    /**
     * Set on each createVideoSelectionLayer call, so it holds the panel from the most recent
     * selection layer.
     */
    private FullscreenEpisodePanel videoSelectionPanel;

    public DetailLayerFactory(VideoDetailDataCenter detailData) {
        this.detailData = detailData;
    }

    /**只支持选集层*/
    @Override
    public boolean isLayerSupported(LayerType layerType) {
        // Only the selection overlay gives true here; CONTROLLER gives false even though
        // createLayer can still build it.
        if (layerType == LayerType.OVERLAY_VIDEO_SELECTION) {
            return true;
        }
        return false;
    }

    /**按层级类型创建选集层或控制层，其他类型返回null*/
    @Override
    public Layer createLayer(LayerType layerType, PlayerContext playerContext) {
        if (layerType == LayerType.OVERLAY_VIDEO_SELECTION) {
            return createVideoSelectionLayer(playerContext);
        } else if (layerType == LayerType.CONTROLLER) {
            return createControllerLayer(playerContext);
        }
        // Any other type, including a null layerType, falls through to null because both branches
        // compare by identity.
        return null;
    }


    private Layer createControllerLayer(PlayerContext playerContext) {
        // Paired with the traceInfo call at the end under the same tag and player tag, so the
        // trace covers the whole build.
        PlayerTracer.traceBegin("PlayerTrace_Hierarchy_ControllerLayer", playerContext.getPlayerTag(),
                "init");
        int layerId = VideoDetailLayout.controllerLayer;
        //创建层级
        LayerGroup controllerLayer = new ControllerLayer(playerContext, layerId);
        //创建控制面板
        PlayerControlUnit status = new PlayerControlUnit(playerContext, VideoDetailIds.playerControlUnit);

        // Created early but attached only in the chained attachTo call further down.
        GesturePanel gesturePanel = new GesturePanel(playerContext, VideoDetailIds.gesturePanel, controllerLayer);


        // Each addModule returns the panel, so the chain ends up holding the seek panel with
        // volume, preview and brightness modules.
        ComponentBase2 middlePanel = new SeekPanel(playerContext,VideoDetailIds.seekPanel,controllerLayer).addModule(new VolumeUnit(playerContext,VideoDetailIds.volumeUnit))
                .addModule(new PreviewController(playerContext, VideoDetailIds.previewController));
        middlePanel.addModule(new BrightnessUnit(playerContext, VideoDetailIds.brightnessUnit));


        ComponentBase2 sidePanelComponent = new SideControllerPanel(playerContext, VideoDetailIds.sideControllerPanel, controllerLayer)
                .addModule(new TitleUnit(playerContext,VideoDetailIds.titleUnit)).addModule(new BackButtonUnit(playerContext,VideoDetailIds.backButtonUnit));
        sidePanelComponent.addModule(new FollowVideoUnit(playerContext, VideoDetailIds.followVideoUnit));
        // Panels are attached in call order: side, bottom, episode, gesture, loading, middle, then
        // visibility last.
        controllerLayer.attachTo(sidePanelComponent);
        // The PlayerControlUnit built at the top of this method is added as the last module of the
        // bottom panel.
        ComponentBase2 operationPanelComponent = new BottomControllerPanel(playerContext,
                VideoDetailIds.bottomControllerPanel, controllerLayer)
                .addModule(new PlayerSeekUnit(playerContext, VideoDetailIds.playerSeekUnit, VideoDetailIds.playerSeekUnitSecondView, VideoDetailIds.playerSeekUnitThirdView))
                .addModule(new ClarityUnit(playerContext, VideoDetailIds.clarityUnit))
                .addModule(new PlaySpeedUnit(playerContext, VideoDetailIds.playSpeedUnit))
                .addModule(new PlotIntroUnit(playerContext, VideoDetailIds.plotIntroUnit))
                .addModule(status);

        VideoEpisodePanel episodePanel = new VideoEpisodePanel(playerContext, VideoDetailIds.videoEpisodePanel, controllerLayer, detailData);


        // The LoadingUnit is given 0 as its second argument, along with its view id.
        ComponentBase2 loadingLayer = new LoadingLayer(playerContext, VideoDetailIds.loadingLayer, controllerLayer).addModule(new LoadingUnit(playerContext,0, VideoDetailIds.loadingUnit));
        // attachTo returns something that accepts another attachTo, so these four are added in one
        // chain.
        controllerLayer.attachTo(operationPanelComponent).attachTo(episodePanel).attachTo(gesturePanel)
                .attachTo(loadingLayer);
        controllerLayer.attachTo(middlePanel);
        controllerLayer.attachTo(new VisibilityPanel(playerContext, VideoDetailIds.visibilityPanel, controllerLayer));
        PlayerTracer.traceInfo("PlayerTrace_Hierarchy_ControllerLayer", playerContext.getPlayerTag(),
                "init");
        return controllerLayer;
    }

    private Layer createVideoSelectionLayer(PlayerContext playerContext) {
        PlayerTracer.traceBegin("PlayerTrace_Hierarchy_OverlayLayer", playerContext.getPlayerTag(),
                "video selection layer init");
        // The selection layer's id comes from VideoDetailLayout.selectionLayer, while the controller
        // layer uses controllerLayer.
        int layerId = VideoDetailLayout.selectionLayer;
        Layer selectLayer = new VideoSelectionLayer(playerContext, layerId);
        // Each call makes a new panel and overwrites the field, so only the newest one stays
        // referenced.
        videoSelectionPanel = new FullscreenEpisodePanel(playerContext, VideoDetailIds.fullscreenEpisodePanel, selectLayer, detailData);

        selectLayer.attachTo(videoSelectionPanel);
        PlayerTracer.traceInfo("PlayerTrace_Hierarchy_OverlayLayer", playerContext.getPlayerTag(),
                "video selection layer init");
        return selectLayer;
    }


}
