package com.lanvenex.tvagent.open;

import android.content.Context;

import com.lanvenex.aiagent.base.module.component.ComponentModule;

public class OpenModule extends ComponentModule {

    public static OpenModule getInstance() {
        return ComponentModule.getInstance(OpenModule.class);
    }

    /**
     * Registration order is dispatch order, so VoiceTextQueryHandler sees each intent before
     * PlayTtsHandler.
     */
    public void registerHandlers(Context context) {
        OpenIntentDispatcher.getInstance().register(new VoiceTextQueryHandler());
        OpenIntentDispatcher.getInstance().register(new PlayTtsHandler());
    }
}
