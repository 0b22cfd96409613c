/*
 * Carries the new Android Configuration; the no-arg constructor leaves configuration null, so
 * receivers must check it.
 */
package com.tencent.qqliveaudiobox.player.common.event.player_events;

import android.content.res.Configuration;

/**
 * 配置变化的回调
 */
public class OnConfigurationChangeEvent {
    public Configuration configuration;
    public OnConfigurationChangeEvent(){

    }

    public OnConfigurationChangeEvent(Configuration newConfig) {
        configuration = newConfig;
    }
}
