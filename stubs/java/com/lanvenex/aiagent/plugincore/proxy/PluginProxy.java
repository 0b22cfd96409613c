// Stand-in for the plug-in host's proxies (plug-in loader and Tinker patch manager). Here the
// agent is built into the app, so no plug-in is loaded separately and no patch is ever applied.
package com.lanvenex.aiagent.plugincore.proxy;

import android.content.Context;

import com.lanvenex.aiagent.plugincore.PluginModel;

public class PluginProxy {
    public interface PluginLoaderHelperProxy {
        PluginModel getPlugin(String name);
    }

    public interface TinkerManagerProxy {
        String getTinkerId();

        boolean isTinkerLoaded();

        String getLoadedTinkerVersion();

        void applyPatch(Context context, String patchPath);

        void cleanPatch(Context context);
    }

    private static final PluginLoaderHelperProxy LOADER = name -> null;

    private static final TinkerManagerProxy TINKER = new TinkerManagerProxy() {
        @Override
        public String getTinkerId() {
            return "";
        }

        @Override
        public boolean isTinkerLoaded() {
            return false;
        }

        @Override
        public String getLoadedTinkerVersion() {
            return "";
        }

        @Override
        public void applyPatch(Context context, String patchPath) {
        }

        @Override
        public void cleanPatch(Context context) {
        }
    };

    public static PluginLoaderHelperProxy getPluginLoaderHelperProxy() {
        return LOADER;
    }

    public static TinkerManagerProxy getTinkerManagerProxy() {
        return TINKER;
    }
}
