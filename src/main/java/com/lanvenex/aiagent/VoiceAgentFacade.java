/*
 * Static facade over one shared VoiceAgentImpl. initialize binds the recognizer service,
 * initRecognizer configures it, and the getters return views of the configured bridge. Call them
 * in that order, because each later step fails its Checker checks until the earlier step has run.
 */
package com.lanvenex.aiagent;

import android.app.Application;
import android.content.Context;

import com.lanvenex.aiagent.core.RecognizerConfig;
import com.lanvenex.aiagent.core.JsonCallback;
import com.lanvenex.aiagent.core.VoiceInput;
import com.lanvenex.aiagent.core.VoiceProcessor;
import com.lanvenex.aiagent.core.VoiceSession;
import com.lanvenex.aiagent.core.VoiceUi;

public class VoiceAgentFacade {

    private static VoiceAgentImpl impl = new VoiceAgentImpl();

    /**
     * Returns the same object as getNearVoiceRecognizer.
     */
    @Deprecated
    public static VoiceInput getLegacyRecognizer() {
        return impl.getNearRecognizer();
    }

    public static VoiceInput getNearVoiceRecognizer() {
        return impl.getNearRecognizer();
    }

    public static VoiceProcessor getVoiceRecognizer() {
        return impl.getVoiceRecognizer();
    }

    public static VoiceSession getVoiceEngine() {
        return impl.getEngine();
    }

    /**
     * Must run before initRecognizer; appId is passed on as the bridge's target package.
     */
    public static void initialize(Application context, String appId) {
        impl.initialize(context, appId);
    }

    public static void initRecognizer(Context context, RecognizerConfig config,
                                      VoiceUi uiCallback, JsonCallback jsonCallback) {
        impl.initRecognizer(context, config, uiCallback, jsonCallback);
    }

}
