/*
 * Theme event that SettingItem posts with the UI mode held before the change.
 */
package com.tencent.qqliveaudiobox.personalcenter.event;

/**
 * EventBus用于主题模式的切换
 */
public class ThemeModeEvent {
    public int mode = 0;

    public ThemeModeEvent(int mode) {
        this.mode = mode;
    }
}
