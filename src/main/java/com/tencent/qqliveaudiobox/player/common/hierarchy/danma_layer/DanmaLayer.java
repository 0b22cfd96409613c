/*
 * Wraps the danmaku view supplied by the player context as a layer, replacing the layer's root
 * view with it. On each video size change it sets top and bottom margins on that view, so the view
 * covers only the band the video takes when scaled to the window width. show, hide, reset and
 * setEnable write a trace line and then defer to the base layer.
 */
package com.tencent.qqliveaudiobox.player.common.hierarchy.danma_layer;

import android.view.View;

import com.tencent.qqliveaudiobox.basicapi.utils.DisplayUtils;
import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqliveaudiobox.player.common.event.player_events.OnVideoSizeChangeEvent;
import com.tencent.qqliveaudiobox.player.hierarchy.base.LayerGroup;
import com.tencent.qqliveaudiobox.player.hierarchy.meta.LayerType;
import com.tencent.qqliveaudiobox.player.meta.PlayerContext;
import com.tencent.qqliveaudiobox.player.trace.PlayerTracer;

import org.greenrobot.eventbus.Subscribe;

public class DanmaLayer extends LayerGroup {

    public DanmaLayer(PlayerContext player) {
        super(player, -1);
        // Without a danmaku component the constructor stops here, which leaves the base root view
        // in place and the layer off the event bus.
        if (player.getDanmaku() == null) {
            TvLog.error("DanmaLayer", "can't get DanmaKu from playerContext");
            return;
        }
        rootView = player.getDanmaku().getDanmakuView();
        playerContext.getEventBus().register(this);
    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public void show() {
        PlayerTracer.traceWarn("PlayerTrace_Hierarchy_DanmaLayer", playerContext.getPlayerTag(), "show layer");
        super.show();
    }

    @Subscribe
    public void onOnVideoSizeChangeEvent(OnVideoSizeChangeEvent event) {
        // Zero and negative sizes are rejected here, before the division by width below.
        if (event == null || event.width <= 0 || event.height <= 0) {
            TvLog.error("DanmaLayer", "onOnVideoSizeChangeEvent and invalid width/height");
            return;
        }
        int windowWidth = DisplayUtils.getWindowWidth(playerContext.getActivity());
        // 上下留白 = (窗口高度 - 按视频比例缩放后的高度) / 2
        int margin = (int) (DisplayUtils.getWindowHeight(playerContext.getActivity())
                - (float) windowWidth * event.height / event.width) / 2 + 2;
        // Example: a 1920x1080 window and a 1920x800 video give (1080 - 800) / 2 + 2 = 142 pixels
        // at top and bottom. A video taller than the window after scaling gives a negative value,
        // which is clamped to 0 here.
        if (margin < 0) {
            margin = 0;
        }
        DisplayUtils.setMargins(rootView,
                -100,
                margin,
                -100,
                margin);
    }

    @Override
    public void hide() {
        PlayerTracer.traceWarn("PlayerTrace_Hierarchy_DanmaLayer", playerContext.getPlayerTag(), "hide layer");
        super.hide();
    }

    @Override
    public LayerType getLayerType() {
        return LayerType.DANMA;
    }

    @Override
    public void release() {
        playerContext.getEventBus().unregister(this);
    }

    @Override
    public void reset() {
        PlayerTracer.traceWarn("PlayerTrace_Hierarchy_DanmaLayer", playerContext.getPlayerTag(), "reset");
        super.reset();
    }

    @Override
    public void setEnable(boolean enable) {
        PlayerTracer.traceWarn("PlayerTrace_Hierarchy_DanmaLayer", playerContext.getPlayerTag(), "set enable : " + enable);
        super.setEnable(enable);
    }
}
