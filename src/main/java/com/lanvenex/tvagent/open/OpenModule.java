/*
 * Component module whose registerHandlers adds the text-query and TTS handlers to the dispatcher;
 * VoiceTextQueryHandler is registered first, so each request is offered to it first.
 */
package com.lanvenex.tvagent.open;

import android.content.Context;

import com.lanvenex.aiagent.base.module.component.ComponentModuleLoader;

public class OpenModule extends ComponentModuleLoader {

    public static OpenModule getInstance() {
        return ComponentModuleLoader.getInstance(OpenModule.class);
    }

    public void registerHandlers(Context context) {
        OpenIntentDispatcher.getInstance().register(new VoiceTextQueryHandler());
        OpenIntentDispatcher.getInstance().register(new PlayTtsHandler());
    }
}
