/*
 * Plain holder for one slot of a dynamic logo: its image view, its logo info and four timing
 * fields, with no logic.
 */
package com.tencent.qqlive.tvkplayer.plugin.logo.config;

import com.tencent.qqlive.tvkplayer.plugin.logo.ui.LogoImageView;
import com.tencent.qqlive.tvkplayer.vinfo.common.TVKLogoInfo;

/**
 * 动态角标内的插槽信息。
 */
public class LogoItem
{
    public LogoImageView imageView;

    public TVKLogoInfo logoInfo;

    public long offsetSec;

    public long durationSec;

    public long startTimeSec;

    public long endTimeSec;

}
