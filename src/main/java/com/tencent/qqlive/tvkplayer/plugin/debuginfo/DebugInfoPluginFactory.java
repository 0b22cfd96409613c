/*
 * Logs the creation and returns a DebugInfoPluginCreator over the given view groups, typed as a
 * PluginListener so callers depend only on that interface.
 */
package com.tencent.qqlive.tvkplayer.plugin.debuginfo;

import android.content.Context;
import android.view.ViewGroup;

import com.tencent.qqlive.tvkplayer.plugin.PluginListener;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKLogger;

/**
 * 诊断信息插件工厂类(DebugInfoPluginFactory)
 * 该类的功能是：创建诊断信息插件
 */
public class DebugInfoPluginFactory {
    public static PluginListener createPlugin(Context context, ViewGroup[] viewGroups) {
        TVKLogger.info("TVKDebugInfoPluginFactory", "createDebugInfoPlugin!");
        return new DebugInfoPluginCreator(context, viewGroups);
    }
}
