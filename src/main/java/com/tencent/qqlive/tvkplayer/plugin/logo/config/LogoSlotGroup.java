/*
 * Groups a dynamic logo's slots with shared time bounds and size; slots starts empty and state
 * starts at 0.
 */
package com.tencent.qqlive.tvkplayer.plugin.logo.config;

import java.util.ArrayList;

/**
 * 动态角标内的插槽组。
 */
public class LogoSlotGroup
{
    public ArrayList<LogoItem> slots = new ArrayList<>();

    public long startTime;

    public long endTime;

    public int width;

    public int height;

    public int state = 0;
}
