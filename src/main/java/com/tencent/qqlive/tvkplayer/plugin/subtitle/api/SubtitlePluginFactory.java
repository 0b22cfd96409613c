/*
 * Exposes one static entry point that logs a message and returns a new subtitle-package
 * SubtitlePluginFactory, built from the given context and view groups, typed as a PluginListener.
 */
package com.tencent.qqlive.tvkplayer.plugin.subtitle.api;

import android.content.Context;
import android.view.ViewGroup;

import com.tencent.qqlive.tvkplayer.plugin.PluginListener;
import com.tencent.qqlive.tvkplayer.plugin.subtitle.SubtitlePlugin;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKLogger;

public class SubtitlePluginFactory {

    public static PluginListener createPlugin(Context context, ViewGroup[] viewGroups) {
        TVKLogger.info("MediaPlayerMgr[LOGO]", "createSubtitlePluins!");
        return new com.tencent.qqlive.tvkplayer.plugin.subtitle.SubtitlePluginFactory(context, viewGroups);
    }
}
