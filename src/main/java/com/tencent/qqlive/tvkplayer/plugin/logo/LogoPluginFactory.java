/*
 * Supplies MultiViewPlugin with a new LogoPlugin built for a given context and container; the
 * constructor passes the container array on to the base class.
 */
package com.tencent.qqlive.tvkplayer.plugin.logo;

import android.content.Context;
import android.view.ViewGroup;

import com.tencent.qqlive.tvkplayer.plugin.MultiViewPlugin;

/**
 * LogoPlugin 工厂类
 *
 */
public class LogoPluginFactory extends MultiViewPlugin<LogoPlugin> {
    public LogoPluginFactory(Context context, ViewGroup[] viewGroups) {
        super(context, viewGroups);
    }

    @Override
    public LogoPlugin createPlugin(Context context, ViewGroup container) {
        return new LogoPlugin(context, container);
    }
}
