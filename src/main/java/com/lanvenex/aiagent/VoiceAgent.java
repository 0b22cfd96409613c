/*
 * Static entry point that starts the recognizer through one shared VoiceAgentInitializer and
 * forwards listener registration unchanged to AgentListeners. init wraps recognizer setup in the
 * given modules' lifecycle hooks.
 */
package com.lanvenex.aiagent;

import android.content.Context;

import com.lanvenex.aiagent.base.module.AppModule;
import com.lanvenex.aiagent.base.module.ModuleDispatcher;
import com.lanvenex.aiagent.base.log.LogAppender;
import com.lanvenex.aiagent.core.RecognitionResult;
import com.lanvenex.aiagent.core.RecognizerLauncher;
import com.lanvenex.aiagent.core.StatusListener;
import com.lanvenex.tvagent.app.AppEventReporter;
import com.lanvenex.tvagent.app.AppInfoProvider;
import com.lanvenex.tvagent.util.guid.BeaconSdkInterface;

public class VoiceAgent {

    /**
     * One shared launcher for the whole process. Its own initialized flag makes module setup
     * happen once, while each init call still updates config and reruns authorization.
     */
    private static RecognizerLauncher agent = new VoiceAgentInitializer();

    public static void init(Context context,
                            RecognitionResult config,
                            StatusListener listener,
                            AppModule[] modules
    ) {
        // The module hooks bracket recognizer setup: destroyAll (the modules' pre-init step) runs first, and createAll runs
        // only after initRecognizer returns.
        ModuleDispatcher.destroyAll(context, modules);
        agent.initRecognizer(context, config, listener);
        ModuleDispatcher.createAll(context, modules);
    }

    public static void registerGuidListener(BeaconSdkInterface guidListener) {
        AgentListeners.registerGuidListener(guidListener);
    }

    public static void registerAppListener(AppInfoProvider appInfoProvider) {
        AgentListeners.registerAppListener(appInfoProvider);
    }

    public static void registerLogListener(LogAppender logAppender) {
        AgentListeners.registerLogListener(logAppender);
    }

    /**
     * Like AgentListeners.registerStatListener, this also marks app init as finished, so register
     * it when stats may start flowing.
     */
    public static void registerStatListener(AppEventReporter statListener) {
        AgentListeners.registerStatListener(statListener);
    }
}
