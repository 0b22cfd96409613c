/*
 * Builds the voice UI. It first tries a static get(Context) on a VoiceWindowProxy class looked up
 * by name, and otherwise creates the default presenter with its window view. It returns null for a
 * null context, and also when default creation fails while debug mode is off.
 */
package com.lanvenex.tvagent.voice.view;

import android.content.Context;
import android.content.res.Resources;
import android.widget.Toast;

import com.lanvenex.aiagent.base.log.Logger2;
import com.lanvenex.aiagent.base.ui.window.FloatingWindowUtils;
import com.lanvenex.aiagent.base.utils.DebugConfig;
import com.lanvenex.aiagent.base.utils.ReflectUtils;
import com.lanvenex.aiagent.base.utils.ToastUtils;
import com.lanvenex.aiagent.core.VoiceUi;
import com.lanvenex.tvagent.AppResources;
import com.lanvenex.tvagent.app.VoiceAgentMode;

public class VoiceWindowFactory {
    public static VoiceUi createWindow(Context context) {
        if (context == null) {
            return null;
        }

        VoiceUi voiceWindow = null;
        String className = "";
        try {
            // If the class is absent, Class.forName throws and the catch below logs it, leaving
            // voiceWindow null so the default path runs. A proxy that returns null also leads to
            // the default path.
            className = "com.lanvenex.tvagent.voice.view.VoiceWindowProxy";
            Class<?> windowProxyClz = Class.forName(className);
            Class[] getParamTypes = {Context.class};
            Object[] getParams = {context};
            voiceWindow = (VoiceUi) ReflectUtils.invokeStaticMethodSafe(windowProxyClz, "get", getParamTypes, getParams);
            Logger2.debug("VoiceWindowFactory", "get voiceWindow from VoiceWindowProxy success");

        } catch (Exception e) {
            Logger2.info("VoiceWindowFactory", "partner not use special voice window");
        }

        if (voiceWindow == null) {
            try {
                // Outside default mode 1, overlay permission is requested when needed, and a long
                // toast is shown when requestOverlayPermissionIfNeeded returns true.
                if (VoiceAgentMode.getDefaultMode() != 1) {
                    if (FloatingWindowUtils.requestOverlayPermissionIfNeeded(context)) {
                        ToastUtils.showToast(context, AppResources.overlayPermissionToast, Toast.LENGTH_LONG);
                    }

                }

                voiceWindow = new VoiceWindowPresenter(context, new VoiceWindowView(context));
            } catch (NullPointerException | Resources.NotFoundException e) {
                // With debug enabled, these errors are rethrown so they surface at once; otherwise
                // they are logged and null is returned.
                if (DebugConfig.debugEnabled) {
                    throw e;
                }
                e.printStackTrace();
                Logger2.error("VoiceWindowFactory", "create default VoiceWindowView error: " + e);
            }
        }

        return voiceWindow;
    }
}
