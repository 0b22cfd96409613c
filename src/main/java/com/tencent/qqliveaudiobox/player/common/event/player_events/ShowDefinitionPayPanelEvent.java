package com.tencent.qqliveaudiobox.player.common.event.player_events;

/*
* 展示定义付费蒙层的广播事件
* */
public class ShowDefinitionPayPanelEvent {
    /**
     * 是否从声音质量界面中弹出的
     */
    public boolean mIsFromSoundQuality;
}
