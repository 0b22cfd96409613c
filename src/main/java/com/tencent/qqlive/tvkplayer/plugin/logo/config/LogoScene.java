/*
 * One scene: logos shown together. LogoSceneController tests repeat indexes against
 * startTime/endTime and in-period position against inTimeSec/outTimeSec.
 */
package com.tencent.qqlive.tvkplayer.plugin.logo.config;

import com.tencent.qqlive.tvkplayer.vinfo.common.TVKLogoInfo;

/**
 * 场景，表示在一个组内中定义的一个分镜
 */
public class LogoScene
{
    public TVKLogoInfo[] logos;

    public long startTime;

    public long endTime;

    public long inTimeSec;

    public long outTimeSec;

    @Override
    public String toString()
    {
        return "Scene, inTimeSec:" + inTimeSec + ", outTimeSec:" + outTimeSec + ",start:" + startTime + ",end:" + endTime;
    }
}
