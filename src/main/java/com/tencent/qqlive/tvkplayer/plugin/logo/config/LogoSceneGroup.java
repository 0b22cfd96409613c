/*
 * Holds one scene group's scenes, logo URLs, timing and display settings. Every int defaults to 0,
 * and toString prints only the scalar fields, for logging.
 */
package com.tencent.qqlive.tvkplayer.plugin.logo.config;

/**
 * 场景组，配置结构的第一级,表示一个角标。一个动态角标是由多个场景构成的，场景存在于场景组之下
 */
public class LogoSceneGroup
{
    public LogoScene[] scenes;

    public String[] logoUrls;

    public long startTimeSec;

    public long durationSec;

    public int scale;

    public int repeat;

    public int runMode = 0;

    public int type;

    @Override
    public String toString()
    {
        return "SceneGroup, durationSec:" + durationSec + ", startTimeSec:" + startTimeSec + ",scale:" + scale + ",repeat:" + repeat + ", runMode:" + runMode + ", type:" + type;
    }
}
