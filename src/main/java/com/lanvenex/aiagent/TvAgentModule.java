/*
 * Singleton module that sets up the agent's network hooks, config and reporting, and holds the
 * current RecognitionResult. In the process named aiagent, onCreate initializes networking, config
 * and open handlers, installs an HTTPS-upgrade predicate and a URL rewriter, and may start alive
 * reporting. Other processes only open the config read-only. In every process it resets the
 * animator duration scale to 1. onDestroy stores the context in shared holders. VoiceSdkModule
 * calls onDestroy before onCreate and pushes the config in through setAgentConfig.
 */
package com.lanvenex.aiagent;

import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;

import com.lanvenex.aiagent.base.log.Logger2;
import com.lanvenex.aiagent.base.module.ModuleManager;
import com.lanvenex.aiagent.base.net.HttpsUpgrader;
import com.lanvenex.aiagent.base.net.NetworkManager;
import com.lanvenex.aiagent.base.net.UrlRewriter;
import com.lanvenex.aiagent.base.utils.AppContextHolder;
import com.lanvenex.aiagent.base.utils.ProcessUtils;
import com.lanvenex.aiagent.base.utils.ReflectUtils;
import com.lanvenex.aiagent.core.RecognitionResult;
import com.lanvenex.tvagent.app.AppConfigReader;
import com.lanvenex.tvagent.app.VoiceAgentMode;
import com.lanvenex.tvagent.config.AgentConfig;
import com.lanvenex.tvagent.config.ConfigManager2;
import com.lanvenex.tvagent.config.VoiceRequestConfig;
import com.lanvenex.tvagent.open.OpenModule;
import com.lanvenex.tvagent.stat.AgentAliveReporter;
import com.lanvenex.tvagent.stat.StatUtil;
import com.lanvenex.tvagent.voice.debug.DebugInfoController;

import java.net.URL;

public class TvAgentModule extends ModuleManager {

    /**
     * Null until setAgentConfig is called; getAgentConfig covers that case with a default.
     */
    private RecognitionResult agentConfig;

    private TvAgentModule() {
    }

    /**
     * Delegates to the ModuleManager lookup keyed by this class; the private constructor leaves
     * that lookup as the only way to obtain an instance.
     */
    public static TvAgentModule getInstance() {
        return getInstance(TvAgentModule.class);
    }

    /**
     * Upgrades only when the URL's host exactly equals one of the configured replace domains. The
     * comparison is case-sensitive, so a host that differs only in letter case does not match;
     * originUrl is not consulted.
     */
    private final HttpsUpgrader.HttpsPredicate urlFilter = new HttpsUpgrader.HttpsPredicate() {
        @Override
        public boolean shouldUpgrade(String originUrl, URL url) {

            for (String replace : VoiceRequestConfig.getHttpsReplaceDomains()) {
                if (TextUtils.equals(replace, url.getHost())) {
                    return true;
                }
            }
            return false;
        }
    };

    /**
     * Uses the whole URL as a key into the app config provider. A non-empty value that differs
     * from the input replaces it; otherwise, or when no provider is registered, the URL passes
     * through unchanged.
     */
    private final UrlRewriter.UrlResolver domainReplacer = new UrlRewriter.UrlResolver() {
        @Override
        public String rewrite(String url) {
            AppConfigReader configProvider = AgentConfig.getAppConfigProvider();
            if (configProvider != null) {
                String newUrl = configProvider.getStringValue(url);
                if (!TextUtils.isEmpty(newUrl) && !TextUtils.equals(newUrl, url)) {
                    Logger2.info("TvAgentModule", "Replace domain, old=" + url + " new=" + newUrl);
                    return newUrl;
                }
            }
            return url;
        }
    };

    private void initStats(Context context) {
        // Alive reporting starts only when the default mode is 3 and the none mode is 100; any
        // other combination skips it.
        if (VoiceAgentMode.getDefaultMode() == 3
                && VoiceAgentMode.getNoneMode() ==
                100) {
            AgentAliveReporter.startAliveReporting(context);
        }
    }

    @Override
    public void onCreate(Context context) {
        Logger2.info("TvAgentModule", "Current Process: " + ProcessUtils.getProcessName(context));

        // Full setup happens only in the aiagent process; other processes install no network
        // hooks.
        if (ProcessUtils.isCurrentProcess(context, "aiagent")) {
            NetworkManager.getInstance(context).init();
            ConfigManager2.getInstance().initConfig();
            OpenModule.getInstance().registerHandlers(context);

            // Both hooks read VoiceRequestConfig and AgentConfig afresh on every request, so
            // config loaded or changed after this point still takes effect.
            HttpsUpgrader.setUpgradeCallback(urlFilter);
            UrlRewriter.setRewriter(domainReplacer);

            initStats(context);

            DebugInfoController.getInstance(context).applyShowMode();
        } else {
            ConfigManager2.getInstance().initReadOnly(true);
        }
        //属性动画开关
        ReflectUtils.invokeStaticMethodSafe(ValueAnimator.class, "setDurationScale", new Class[]{float.class}, new Object[]{1.0F});
    }

    /**
     * Stores the context in AppContextHolder, AgentConfig and StatUtil. VoiceSdkModule.onDestroy
     * calls this, and VoiceAgentInitializer runs that before onCreate, so these holders are filled
     * before setup begins.
     */
    @Override
    public void onDestroy(Context context) {
        AppContextHolder.init(context);
        AgentConfig.setContext(context);
        StatUtil.setContext(context);
    }

    public RecognitionResult getAgentConfig() {
        // Never returns null. With no config set, it builds a new default on every call and does
        // not cache it.
        return agentConfig == null ? new RecognitionResult.Builder().build() : agentConfig;
    }

    /**
     * Called from VoiceSdkModule.setConfig; passing null brings back the default-building
     * behaviour of getAgentConfig.
     */
    public void setAgentConfig(RecognitionResult agentConfig) {
        this.agentConfig = agentConfig;
    }
}
