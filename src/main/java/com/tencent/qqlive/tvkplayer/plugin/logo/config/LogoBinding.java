package com.tencent.qqlive.tvkplayer.plugin.logo.config;

import com.tencent.qqlive.tvkplayer.plugin.logo.ui.LogoImageView;
import com.tencent.qqlive.tvkplayer.vinfo.common.TVKLogoInfo;

/**
 * 场景与角标进行绑定
 */
public class LogoBinding {

    // 界面组件
    public LogoImageView imageView;
    // 角标配置信息
    public TVKLogoInfo logoInfo;

}
