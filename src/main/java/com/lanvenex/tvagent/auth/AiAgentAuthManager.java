/*
 * Supplies the ai-agent instance of AuthManager, with its own preference file name and log tag.
 */
package com.lanvenex.tvagent.auth;

import com.lanvenex.aiagent.base.auth.AuthManager;

/**
 * ai-agent 对应的授权管理者
 */
public class AiAgentAuthManager extends AuthManager {

    /**
     * The holder class is loaded on the first getInstance call, so the JVM creates the instance
     * lazily and only once.
     */
    private static class SingletonHolder {
        private static final AiAgentAuthManager INSTANCE = new AiAgentAuthManager();
    }

    public static AuthManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    @Override
    public String getPrefsName() {
        return "aiagent_auth_prefs";
    }

    @Override
    public String getLogTag() {
        return "AiAgentAuthManager";
    }
}
