/*
 * Builds the logo plugin only when the player config flag is_use_logo is on. Otherwise
 * createPlugin returns null, and callers must treat null as "no logo plugin".
 */
package com.tencent.qqlive.tvkplayer.plugin.logo.api;

import android.content.Context;
import android.view.ViewGroup;

import com.tencent.qqlive.tvkplayer.plugin.PluginListener;
import com.tencent.qqlive.tvkplayer.plugin.logo.LogoPlugin;
import com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKLogger;

/**
 * logo类
 */
public class LogoPluginFactory
{
    public static PluginListener createPlugin(Context ctx, ViewGroup[] viewGroups)
    {
        TVKLogger.info("TVKPlayer[TVKLogoPluginFactory]", "createLogoPluins!");

        if (!TVKMediaPlayerConfig.PlayerConfig.is_use_logo.getValue())
        {
            TVKLogger.info("TVKPlayer[TVKLogoPluginFactory]", "is_use_logo is false!");

            return null;
        }

        // The fully qualified name selects the same-named class in the plugin.logo package, not
        // this one. It is built from the caller's context and view groups.
        return new com.tencent.qqlive.tvkplayer.plugin.logo.LogoPluginFactory(ctx, viewGroups);
    }
}
