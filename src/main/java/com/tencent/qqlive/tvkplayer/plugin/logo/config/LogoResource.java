/*
 * Plain data holder for one logo resource: identifying strings, definition, width and height, its
 * logo entries and dynamic-logo info. logoInfos starts null.
 */
package com.tencent.qqlive.tvkplayer.plugin.logo.config;

import com.tencent.qqlive.tvkplayer.vinfo.common.TVKDynamicsLogoInfo;
import com.tencent.qqlive.tvkplayer.vinfo.common.TVKLogoInfo;

import java.util.ArrayList;

/**
 * 角标Id及其配置信息
 */
public class LogoResource
{
    public String name;

    public String url;

    public String checksum;

    public String id;
    /** The definition the logos are for. */
    public String definition;

    public int width;

    public int height;

    public ArrayList<TVKLogoInfo> logoInfos;

    public TVKDynamicsLogoInfo dynamicsInfo;
}
