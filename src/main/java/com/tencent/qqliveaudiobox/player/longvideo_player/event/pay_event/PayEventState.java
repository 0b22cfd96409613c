/*
 * Groups a pay state code, a pay action listener, pay info and an enabled flag that starts false.
 * All fields are public and mutable.
 */
package com.tencent.qqliveaudiobox.player.longvideo_player.event.pay_event;

import com.tencent.qqlive.paylogic.VideoPayInfo;
import com.tencent.qqliveaudiobox.player.longvideo_player.event.event_mgr.PayEventMgr;

public class PayEventState {
    public int payState;
    public PayEventMgr.OnPayActionListener eventListener;
    public VideoPayInfo payLogic;
    public boolean enabled = false;
}
