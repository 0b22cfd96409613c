/*
 * Creates a VoiceController: a VoiceRecognizerFacade, wrapped by calling VoiceRecognizerProxy.get
 * through reflection, then initialized with the given context, config, UI and result callback.
 */
package com.lanvenex.tvagent.voice;

import android.content.Context;

import com.lanvenex.aiagent.base.log.Logger2;
import com.lanvenex.aiagent.base.utils.ReflectUtils;
import com.lanvenex.aiagent.core.JsonCallback;
import com.lanvenex.aiagent.core.RecognizerConfig;
import com.lanvenex.aiagent.core.VoiceController;
import com.lanvenex.aiagent.core.VoiceUi;

/**
 * @see VoiceController
 */
public class VoiceRecognizerBuilder {
    public static VoiceController create(Context context, RecognizerConfig config, VoiceUi ui,
                                         JsonCallback asrResultCallback) {
        // Without a context or config nothing is created and the caller gets null.
        if (context == null || config == null) {
            return null;
        }
        VoiceController controller = new VoiceRecognizerFacade();
        try {
            Class<?> proxyClass = Class.forName("com.lanvenex.tvagent.voice.VoiceRecognizerProxy");
            controller = (VoiceController) ReflectUtils.invokeStaticMethodSafe(proxyClass, "get", new Class[] { VoiceController.class },
                    new Object[] { controller });
        } catch (Exception e) {
            // When the lookup or call throws, controller still holds the unwrapped facade, which
            // is then initialized and returned.
            Logger2.warn("VoiceRecognizerBuilder", "cannot find or instance VoiceRecognizerProxy: " + e);
        }
        // If the reflective call yields null instead of throwing, nothing is initialized and null
        // is returned.
        if (controller != null) {
            controller.init(context, config, ui, asrResultCallback);
        }
        return controller;
    }
}
