/*
 * Decides which player layers show in response to player events. Player state changes map to the
 * controller, player or error layer, and overlay visibility requests keep the overlays in
 * overlayTypes mutually exclusive. Over-speed events swap between the safe-driver layer and the
 * controller, and a back press from the host closes the first showing event layer. switchLayer is
 * the shared path: it shows one layer alone, enables the controller's panel only for the
 * controller, and hides or shows the casting layer depending on whether a pay layer is the target.
 * The controllerHiddenByAd flag links an ad's switch to the player layer with the later return to
 * the controller.
 */
package com.tencent.qqliveaudiobox.player.common.event.event_managers;

import android.view.View;

import com.tencent.qqliveaudiobox.player.common.event.player_events.OverSpeedEvent;
import com.tencent.qqliveaudiobox.player.common.event.player_events.UpdatePlayerStateEvent;
import com.tencent.qqliveaudiobox.player.common.event.player_ui_events.LayerVisibilityChangedEvent;
import com.tencent.qqliveaudiobox.player.common.event.player_ui_events.LayerVisibilityEvent;
import com.tencent.qqliveaudiobox.player.common.event.player_ui_events.PlayerStateCode;
import com.tencent.qqliveaudiobox.player.common.hierarchy.pay_layer.NewPayOverlayLayer;
import com.tencent.qqliveaudiobox.player.common.hierarchy.player_controller_layer.ControllerLayer;
import com.tencent.qqliveaudiobox.player.common.hierarchy.safedriver_layer.SafeDriverLayer;
import com.tencent.qqliveaudiobox.player.event.BaseEventMgr;
import com.tencent.qqliveaudiobox.player.event.HostEventListener;
import com.tencent.qqliveaudiobox.player.hierarchy.MainLayerManager;
import com.tencent.qqliveaudiobox.player.hierarchy.meta.BasicLayer;
import com.tencent.qqliveaudiobox.player.hierarchy.meta.Layer;
import com.tencent.qqliveaudiobox.player.hierarchy.meta.LayerLifecycle;
import com.tencent.qqliveaudiobox.player.hierarchy.meta.LayerType;
import com.tencent.qqliveaudiobox.player.longvideo_player.player_ui_events.CastVideoSuccessEvent;
import com.tencent.qqliveaudiobox.player.meta.PlayerContext;
import com.tencent.qqliveaudiobox.player.meta.PlayerState;
import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqliveaudiobox.player.trace.PlayerTracer;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

public class LayerEventMgr extends BaseEventMgr {

    /**
     * Overlays that exclude each other: showing any one through onShowOverlayEvent first hides the
     * rest of this list.
     */
    private static final ArrayList<LayerType> overlayTypes = new ArrayList<LayerType>() {
        {
            add(LayerType.OVERLAY_DEFINITION);
            add(LayerType.OVERLAY_Plot_Introduction_Layer);
            add(LayerType.OVERLAY_SPEED_PLAY);
            add(LayerType.OVERLAY_VIDEO_SELECTION);
            add(LayerType.OVERLAY_NEW_PAY);
            add(LayerType.CASTING);
        }
    };

    /**
     * Same object as mPlayerContext.getHierarchyListener(), captured in the constructor; the code
     * uses both names.
     */
    private MainLayerManager layerManager;

    /** Set while an ad has the screen to the player layer alone; the video's own states bring the controller back. */
    private boolean controllerHiddenByAd;

    public LayerEventMgr(PlayerContext playerContext) {
        super(playerContext);
        layerManager = playerContext.getHierarchyListener();
        // The host dispatcher may be absent; then no back-press listener is registered, and
        // release skips unregistering it.
        if (mPlayerContext.getHostDispatcher() != null) {
            mPlayerContext.getHostDispatcher().register(hostEventListener);
        }
    }

    protected void switchLayer(LayerType layerType) {
        final LayerType controllerType = LayerType.CONTROLLER;
        final LayerLifecycle controllerLayerLifecycle = layerManager.getLayer(controllerType);
        final ControllerLayer controllerLayer = controllerLayerLifecycle instanceof ControllerLayer
                ? (ControllerLayer)controllerLayerLifecycle : null;
        // The controller's panel is enabled only when switching to the controller itself, so it
        // stays disabled while another layer has the screen.
        if (controllerLayer != null) {
            if (layerType == controllerType) {
                controllerLayer.setPanelEnabled(true);
            } else {
                controllerLayer.setPanelEnabled(false);
            }
        }

        layerManager.showLayerOnly(layerType);

        // Only when the context allows the bar, and after showLayerOnly has run: the casting layer
        // hides for PAY and OVERLAY_PAY and shows for any other target.
        if (mPlayerContext.canShowBar()) {
            if (layerType == LayerType.PAY || layerType == LayerType.OVERLAY_PAY) {
                layerManager.getLayer(LayerType.CASTING).hide();
            } else {
                layerManager.getLayer(LayerType.CASTING).show();
            }
        }
    }

    @Subscribe
    public void onCastVideoSuccessEvent(CastVideoSuccessEvent event) {
        // The casting layer is shown directly, not through switchLayer, so layers already showing
        // are left as they are.
        LayerLifecycle castingLayer = layerManager.getLayer(LayerType.CASTING);
        castingLayer.show();
        mPlayerContext.getEventBus().post(new PlayerStateCode(4));
    }

    @Subscribe
    public void onMainControllerVisibilityEvent(PlayerStateCode event) {
        // Only a show request does anything; a code that is not a show is ignored here.
        if (event.isShow()) {
            switchLayer(LayerType.CONTROLLER);
        }
    }


    private HostEventListener hostEventListener = new HostEventListener() {
        @Override
        public boolean onHostEvent(int event) {
            // A back press hides the first showing event layer and consumes the event. If no event
            // layer is showing, it is consumed only when the new-pay overlay is showing and
            // its panel is showing. Every other case falls through to false.
            switch (event) {
                case HostEventListener.HostEventId.EVENT_BACK_PRESSED:
                    for (BasicLayer layer : layerManager.getEventLayers()) {
                        if (layer.isShowing()) {
                            layerManager.hideLayer(layer.getLayerType());
                            return true;
                        }
                    }
                    LayerLifecycle newPayLayer = layerManager.getLayer(LayerType.OVERLAY_NEW_PAY);
                    if (newPayLayer instanceof NewPayOverlayLayer && newPayLayer.isShowing()) {
                        return ((NewPayOverlayLayer)newPayLayer).isPanelShowing();
                    }
            }
            return false;
        }

        @Override
        public int getLevel() {
            return 2;
        }
    };

    @Subscribe
    public void onMainLayerEnableEvent(LayerVisibilityEvent event) {
        mPlayerContext.getHierarchyListener().setLayerEnable(event.layerType, event.visible);
    }

    @Subscribe
    public void onOverSpeedEvent(OverSpeedEvent event) {
        PlayerTracer.traceWarn("PlayerTrace_Release_EventMgr", "acme", "onOverSpeedEvent event = " + event);
        // While the error layer shows, the start of over speed is ignored so the error stays up;
        // the end of over speed is still processed.
        if (event.isOverSpeed && layerManager.isLayerShowing(LayerType.ERROR)) {
            return;
        }
        Layer layer = layerManager.getLayer(LayerType.SAFE_DRIVER);
        // The safe-driver layer gets the new state first; the visibility checks then skip the
        // switch when its view already has the target visibility.
        if (layer instanceof SafeDriverLayer) {
            ((SafeDriverLayer)layer).showOverSpeed(event.isOverSpeed);
            if (event.isOverSpeed) {
                if (layer.getView().getVisibility() == View.VISIBLE) {
                    TvLog.info("LayerEventMgr",  "is already show safe driver panel");
                    return;
                }
                // Over speed: the safe-driver layer is shown alone, and switchLayer disables the
                // controller panel.
                switchLayer(LayerType.SAFE_DRIVER);
            } else {
                if (layer.getView().getVisibility() != View.VISIBLE) {
                    TvLog.info("LayerEventMgr",  "is already hide safe driver panel");
                    return;
                }
                // Back under the limit: the controller returns and its panel is enabled again.
                switchLayer(LayerType.CONTROLLER);
            }
        }
    }

    @Subscribe
    public void onShowOverlayEvent(LayerVisibilityChangedEvent event) {
        // Requests for a layer the manager does not have are dropped.
        if (layerManager.getLayer(event.getLayerType()) == null) {
            return;
        }
        // While the safe-driver layer shows without the pay layer, both show and hide requests are
        // refused and a PAUSING_BY_SAFE_DRIVER state is posted instead.
        if (mPlayerContext.getHierarchyListener().isLayerShowing(LayerType.SAFE_DRIVER)
            && !mPlayerContext.getHierarchyListener().isLayerShowing(LayerType.PAY)) {
            mPlayerContext.getEventBus().post(new UpdatePlayerStateEvent(PlayerState.PAUSING_BY_SAFE_DRIVER));
            return;
        }
        if (event.isVisible()) {
            if (mPlayerContext.isHidden()) {
                mPlayerContext.getEventBus().post(new PlayerStateCode(2));
            }
            // Example: showing OVERLAY_SPEED_PLAY hides OVERLAY_DEFINITION,
            // OVERLAY_Plot_Introduction_Layer, OVERLAY_VIDEO_SELECTION, OVERLAY_NEW_PAY and
            // CASTING, then shows speed play with the event's flags. A type not in the list, such
            // as OVERLAY_PAY, hides all six.
            for (LayerType layerType : overlayTypes) {
                if (event.getLayerType() != layerType) {
                    layerManager.hideLayer(layerType);
                }
            }
            layerManager.showLayer(event.getLayerType(), event.flags);
        } else {
            if (!mPlayerContext.getHierarchyListener().isLayerShowing(LayerType.SAFE_DRIVER)) {
                // PlayerStateCode 1 is the same code posted when an ad's hold on the controller
                // ends; it is not posted while the safe-driver layer shows.
                mPlayerContext.getEventBus().post(new PlayerStateCode(1));
            }
            layerManager.hideLayer(event.getLayerType());
        }
    }

    @Subscribe
    public void onUpdatePlayerStateEvent(UpdatePlayerStateEvent event) {
        PlayerState playerState = event.getPlayerState();
        // LOADING_VIDEO gives the controller and PRE_AD_PREPARED the player layer. States from
        // VIDEO_PREPARING to PLAYING give the player layer during an ad and the controller
        // otherwise. Error states give the error layer, and any other state gives nothing.
        final LayerType layerType;
        if (playerState == PlayerState.LOADING_VIDEO) {
            layerType = LayerType.CONTROLLER;
        } else if (playerState == PlayerState.PRE_AD_PREPARED) {
            layerType = LayerType.PLAYER;
        } else if (playerState.isBetween(PlayerState.VIDEO_PREPARING, PlayerState.PLAYING)) {
            boolean isAdPlaying = mPlayerContext.getPlayerCore().isPlayingAD();
            if (isAdPlaying) {
                layerType = LayerType.PLAYER;
            } else {
                layerType = LayerType.CONTROLLER;
            }
        } else if (PlayerState.isError(playerState)) {
            layerType = LayerType.ERROR;
        } else {
            layerType = null;
        }

        if (null == layerType) {
            return;
        }

        // The controller case only re-enables its panel and does not call switchLayer, so overlays
        // already showing stay up, unless an ad hid the controller, which then shows again.
        if (layerType == LayerType.CONTROLLER && controllerHiddenByAd) {
            // As when the page opens: the controller layer and its panels show again.
            controllerHiddenByAd = false;
            mPlayerContext.getEventBus().post(new PlayerStateCode(1));
        } else if (layerType == LayerType.CONTROLLER) {
            LayerLifecycle layer = layerManager.getLayer(LayerType.CONTROLLER);
            if (layer instanceof ControllerLayer) {
                ((ControllerLayer)layer).setPanelEnabled(true);
            }
        } else {
            // The flag is set only when an ad sends the screen to the player layer, and a switch
            // to the error layer clears it. Example: PRE_AD_PREPARED sets it, and a later
            // LOADING_VIDEO finds it set, clears it and posts code 1 instead of re-enabling the
            // panel.
            controllerHiddenByAd = layerType == LayerType.PLAYER;
            switchLayer(layerType);
        }
    }


    @Override
    public void release() {
        super.release();
        if (mPlayerContext.getHostDispatcher() != null) {
            mPlayerContext.getHostDispatcher().unregister(hostEventListener);
        }
    }
}
