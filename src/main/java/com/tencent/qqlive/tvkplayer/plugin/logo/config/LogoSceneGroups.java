/*
 * Top-level result of LogoConfigParser.parse: the array of scene groups.
 */
package com.tencent.qqlive.tvkplayer.plugin.logo.config;

/**
 * 场景组集合，表示一个动态角标。
 */
public class LogoSceneGroups
{
    public LogoSceneGroup[] groups;
}
