/*
 * Builds the long-video player by filling in the parts ReusablePlayer asks for through overrides:
 * the layer hierarchy, the global event managers and the media player. createHierarchy puts
 * together a fixed list of layer types. It adds the audio player layer only when that module is
 * supported, then any layers and providers carried by the PlayerBuilder, then two final layers.
 * createEventMgr gathers the managers for controller auto-hide, pay, screen-on, network, account,
 * dialog and speed events into one GlobalEventMgr. The media player comes unchanged from the
 * parent class.
 */
package com.tencent.qqliveaudiobox.player.longvideo_player;

import com.tencent.qqliveaudiobox.player.common.event.event_managers.ControllerAutoHideEventMgr;
import com.tencent.qqliveaudiobox.player.common.event.event_managers.AccountEventMgr;
import com.tencent.qqliveaudiobox.player.common.event.event_managers.DialogPauseEventMgr;
import com.tencent.qqliveaudiobox.player.common.event.event_managers.KeepScreenOnEventMgr;
import com.tencent.qqliveaudiobox.player.common.event.event_managers.NoNetErrorEventMgr;
import com.tencent.qqliveaudiobox.player.common.event.event_managers.SpeedPlayEventMgr;
import com.tencent.qqliveaudiobox.player.PlayerBuilder;
import com.tencent.qqliveaudiobox.player.event.GlobalEventMgr;
import com.tencent.qqliveaudiobox.player.hierarchy.HierarchyBuilder;
import com.tencent.qqliveaudiobox.player.hierarchy.MainLayerManager;
import com.tencent.qqliveaudiobox.player.hierarchy.meta.LayerConfig;
import com.tencent.qqliveaudiobox.player.hierarchy.meta.LayerType;
import com.tencent.qqliveaudiobox.player.longvideo_player.event.event_mgr.PayDialogEventMgr;
import com.tencent.qqliveaudiobox.player.longvideo_player.event.event_mgr.PayEventMgr;
import com.tencent.qqliveaudiobox.player.longvideo_player.event.event_mgr.PayLayerEventMgr;
import com.tencent.qqliveaudiobox.player.longvideo_player.hierarchy.PlayerLayerFactory;
import com.tencent.qqliveaudiobox.player.meta.PlayerContext;
import com.tencent.qqliveaudiobox.player.reuse.PooledPlayer;
import com.tencent.qqliveaudiobox.player.reuse.ReusablePlayer;
import com.tencent.qqliveaudiobox.player.wrapper.PlayerModuleManager;

/**
 * 长视频播放器控制类
 */
public class LongVideoPlayerFactory extends ReusablePlayer {

    public LongVideoPlayerFactory(PlayerBuilder builder) {
        super(builder);
    }

    @Override
    protected MainLayerManager createHierarchy(PlayerBuilder builder, PlayerContext context) {
        // The layer factory gets the context's copied video view, and setSkipHidden follows
        // isReuseEnabled(). PLAYER, DANMA and AD are the first three types added.
        HierarchyBuilder mainLayerBuilder =
                HierarchyBuilder.create(context).setLayerFactory(new PlayerLayerFactory(context.getVideoViewCopy()))
                        .setLayerInflater(context.getHierarchyMeta()).setSkipHidden(isReuseEnabled()).addLayerType(LayerType.PLAYER)
                        .addLayerType(LayerType.DANMA).addLayerType(LayerType.AD);
        // AUDIO_PLAYER goes between AD and OVERLAY_DEFINITION only when the module manager reports
        // audio player support; otherwise the list runs straight from AD to OVERLAY_DEFINITION.
        if (PlayerModuleManager.isAudioPlayerSupported()) {
            mainLayerBuilder.addLayerType(LayerType.AUDIO_PLAYER);
        }
        mainLayerBuilder.addLayerType(LayerType.OVERLAY_DEFINITION)
                .addLayerType(LayerType.OVERLAY_SPEED_PLAY)
                .addLayerType(LayerType.PAY)
                .addLayerType(LayerType.CASTING)
                .addLayerType(LayerType.CONTROLLER)
                .addLayerType(LayerType.OVERLAY_NEW_PAY)
                .addLayerType(LayerType.OVERLAY_Plot_Introduction_Layer);
        // getHierarchies() may be null, and then no caller layers are added. Each config's layer
        // types are appended in order, and its factory becomes a provider only when it is
        // non-null.
        if (builder.getHierarchies() != null) {
            for (LayerConfig config : builder.getHierarchies()) {
                for (LayerType type : config.getLayerTypes()) {
                    mainLayerBuilder.addLayerType(type);
                }
                if (config.getFactory() != null) {
                    mainLayerBuilder.addLayerProvider(config.getFactory());
                }
            }
        }
        // OVERLAY_PAY and SAFE_DRIVER are added after every caller-supplied layer, so they end the
        // list whatever the builder carries.
        mainLayerBuilder.addLayerType(LayerType.OVERLAY_PAY);
        mainLayerBuilder.addLayerType(LayerType.SAFE_DRIVER);
        return mainLayerBuilder.build();
    }


    @Override
    protected GlobalEventMgr createEventMgr(PlayerContext context) {
        final GlobalEventMgr globalEventMgr = new GlobalEventMgr();
        // Managers are registered in this order. 5000 is the argument given to the controller
        // auto-hide manager.
        globalEventMgr.addEventMgr(new ControllerAutoHideEventMgr(context, 5000));
        globalEventMgr.addEventMgr(new PayLayerEventMgr(context));
        globalEventMgr.addEventMgr(new KeepScreenOnEventMgr(context));
        globalEventMgr.addEventMgr(new NoNetErrorEventMgr(context));
        globalEventMgr.addEventMgr(new AccountEventMgr(context));
        globalEventMgr.addEventMgr(new PayEventMgr(context));
        globalEventMgr.addEventMgr(new PayDialogEventMgr(context));
        globalEventMgr.addEventMgr(new DialogPauseEventMgr(context));
        globalEventMgr.addEventMgr(new SpeedPlayEventMgr(context));
        return globalEventMgr;
    }

    @Override
    protected PooledPlayer createMediaPlayer(PlayerContext context) {
        // Keeps the parent's media player creation with nothing added for long video.
        return super.createMediaPlayer(context);
    }


}
