/*
 * Turns each ShowPayLayerEvent, which PayDialogEventMgr posts when getPayType returns 0, into a
 * switch to the PAY layer through LayerEventMgr's switchLayer.
 */
package com.tencent.qqliveaudiobox.player.longvideo_player.event.event_mgr;

import com.tencent.qqliveaudiobox.player.common.event.event_managers.LayerEventMgr;
import com.tencent.qqliveaudiobox.player.hierarchy.meta.LayerType;
import com.tencent.qqliveaudiobox.player.longvideo_player.event.pay_event.ShowPayLayerEvent;
import com.tencent.qqliveaudiobox.player.meta.PlayerContext;

import org.greenrobot.eventbus.Subscribe;

public class PayLayerEventMgr extends LayerEventMgr {

    public PayLayerEventMgr(PlayerContext context) {
        super(context);
    }
    
    @Subscribe
    public void onShowPayLayerEvent(ShowPayLayerEvent e) {
        switchLayer(LayerType.PAY);
    }
}
