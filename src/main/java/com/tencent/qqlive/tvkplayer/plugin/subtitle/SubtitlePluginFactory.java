/*
 * Creates one SubtitlePlugin for a given container and hands the context and container list to
 * MultiViewPlugin.
 */
package com.tencent.qqlive.tvkplayer.plugin.subtitle;

import android.content.Context;
import android.view.ViewGroup;

import com.tencent.qqlive.tvkplayer.plugin.MultiViewPlugin;

public class SubtitlePluginFactory extends MultiViewPlugin<SubtitlePlugin> {

    public SubtitlePluginFactory(Context context, ViewGroup[] containers) {
        super(context, containers);
    }

    /**
     * Each call returns a new plugin bound to the given container.
     */
    @Override
    public SubtitlePlugin createPlugin(Context context, ViewGroup container) {
        return new SubtitlePlugin(context, container);
    }

}
