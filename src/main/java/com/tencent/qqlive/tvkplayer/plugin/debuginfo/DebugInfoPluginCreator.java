/*
 * Supplies the multi-view plugin base with DebugInfoPlugin instances: createPlugin builds one for
 * a given context and view group.
 */
package com.tencent.qqlive.tvkplayer.plugin.debuginfo;

import android.content.Context;
import android.view.ViewGroup;

import com.tencent.qqlive.tvkplayer.plugin.MultiViewPlugin;

public class DebugInfoPluginCreator extends MultiViewPlugin<DebugInfoPlugin> {

    public DebugInfoPluginCreator(Context context, ViewGroup[] viewGroups) {
        super(context, viewGroups);
    }

    @Override
    public DebugInfoPlugin createPlugin(Context context, ViewGroup viewGroup) {
        return new DebugInfoPlugin(context, viewGroup);
    }
}
