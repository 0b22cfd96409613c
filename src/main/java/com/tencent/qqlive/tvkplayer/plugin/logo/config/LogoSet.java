/*
 * Plain holder naming a set of logo bindings with its definition and dimensions.
 */
package com.tencent.qqlive.tvkplayer.plugin.logo.config;

import java.util.ArrayList;

/**
 * 图组
 */
public class LogoSet
{
    public String name;

    public String definition;

    public int width;

    public int height;

    public ArrayList<LogoBinding> bindings;
}
