/*
 * Singleton module that sets up networking, permission prompts and authorization for the voice
 * agent and forwards its lifecycle calls to TvAgentModule. onDestroy stores the context in shared
 * holders. onCreate initializes AgentConfig, then networking and permission prompts in the aiagent
 * process, and then delegates. initAuthorization picks the app id and key from inner-auth settings
 * or the stored RecognitionResult. In the aiagent process it then requests a GUID, starts auth
 * with it and restarts auth whenever the GUID changes. Auth failures, and calls from other
 * processes, are reported through the stored StatusListener.
 */
package com.lanvenex.aiagent;

import android.Manifest;
import android.content.Context;

import com.lanvenex.aiagent.base.auth.AccessToken;
import com.lanvenex.aiagent.base.auth.AuthCallback;
import com.lanvenex.aiagent.base.auth.AuthErrors;
import com.lanvenex.aiagent.base.log.Logger2;
import com.lanvenex.aiagent.base.module.ModuleManager;
import com.lanvenex.aiagent.base.net.GlobalManagerProxy;
import com.lanvenex.aiagent.base.utils.AppContextHolder;
import com.lanvenex.aiagent.base.utils.DebugConfig;
import com.lanvenex.aiagent.base.utils.ProcessUtils;
import com.lanvenex.aiagent.base.utils.ThreadUtils;
import com.lanvenex.aiagent.core.AgentErrors;
import com.lanvenex.aiagent.core.RecognitionResult;
import com.lanvenex.aiagent.core.StatusListener;
import com.lanvenex.aiagent.device.VoiceMiddlewareConfig;
import com.lanvenex.tencent.volley.o;
import com.lanvenex.tvagent.app.VoiceAgentMode;
import com.lanvenex.tvagent.auth.AiAgentAuthManager;
import com.lanvenex.tvagent.config.AgentConfig;
import com.lanvenex.tvagent.config.ConfigDataSource;
import com.lanvenex.tvagent.config.VoicePermissionConfig;
import com.lanvenex.tvagent.http.VoiceAuthApi;
import com.lanvenex.tvagent.http.dns.HttpDnsManager;
import com.lanvenex.tvagent.permission.PermissionChecker;
import com.lanvenex.tvagent.permission.PermissionsActivity;
import com.lanvenex.tvagent.stat.StatUtil;
import com.lanvenex.tvagent.util.HttpDnsInitTools;
import com.lanvenex.tvagent.util.guid.GuidCallback;
import com.lanvenex.tvagent.util.guid.GuidChangeListener;
import com.lanvenex.tvagent.util.guid.GuidManager;
import com.lanvenex.tvagent.util.log.VolleyLogAdapter;
import com.tencent.qqlivetv.OfflineParams;
import com.tencent.qqlivetv.VolleyManager;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;

public class VoiceSdkModule extends ModuleManager {

    private static final String[] requiredPermissions = new String[]{
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };
    /**
     * The only permission list requestPermissions can ask for.
     */
    private static final String[] audioPermissions = new String[]{
            Manifest.permission.RECORD_AUDIO,
    };

    private static final String[] storagePermissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    /**
     * Fetched once in the constructor; config and both lifecycle calls are forwarded to it.
     */
    private final TvAgentModule tvAgentModule;

    /**
     * The GUID callbacks read this without null checks, so setConfig must have run before
     * initAuthorization reaches them; initAuthorization itself returns early while it is null.
     */
    private RecognitionResult agentConfig;
    /**
     * May be null; every report checks it first.
     */
    private StatusListener callback;

    private VoiceSdkModule() {
        tvAgentModule = TvAgentModule.getInstance();
    }

    /**
     * Registered only after the first GUID result. Each later change restarts auth with the
     * current config and the new guid, without adding authListener again.
     */
    private GuidChangeListener guidListener = new GuidChangeListener() {
        @Override
        public void onGuidChanged(String guid) {
            Logger2.info("VoiceSdkModule", "onGuidChanged");
            AiAgentAuthManager.getInstance().setRequestProvider(VoiceAuthApi.instance);
            AiAgentAuthManager.getInstance().initAuth(agentConfig.getText(), agentConfig.getPrompt(), guid, agentConfig.getResultCode());
        }
    };

    /**
     * Reports failures only: a failed auth result goes to onError, while token failures and
     * missing token data go to onResult. Successful results produce no callback.
     */
    private final AuthCallback authListener = new AuthCallback() {
        @Override
        public void onAuthResult(boolean authorized, int result, String error) {
            if (!authorized && callback != null) {
                callback.onError(1000, AgentErrors.formatError(result, error), null);
            }
        }

        @Override
        public void onTokenResult(boolean authorized, int result, String message) {
            if (!authorized && callback != null) {
                callback.onResult(1000, AgentErrors.formatError(result, message), null);
            }
        }

        @Override
        public void onTokenData(boolean hasToken, AccessToken token) {
            // A missing token is reported with code 0 and the description for error 0, not with a
            // result from the auth manager.
            if (!hasToken && callback != null) {
                callback.onResult(0, AgentErrors.formatError(0, AuthErrors.describeError(0)), null);
            }
        }
    };


    /**
     * Registers a deferred init callback with GlobalManagerProxy; its body runs when the proxy
     * invokes it, not here. Only the HttpDNS start for unsupported runtimes happens right away, on
     * a worker thread.
     */
    private void initNetwork(final Context appContext) {

        GlobalManagerProxy.setCallback(new GlobalManagerProxy.InitCallback() {
            @Override
            public void initialize() {

                o.f(new VolleyLogAdapter(), DebugConfig.debugEnabled);

                // On a supported runtime, global HttpDNS starts on a worker thread, so the
                // resolver and Volley init below may run before it finishes. Otherwise Volley gets
                // a lookup backed by HttpDnsManager.
                if (HttpDnsInitTools.isSupportedRuntime()) {
                    Logger2.info("VoiceSdkModule", "sslMode=" + 1 + " usingGlobalHttpDNS=true");

                    ThreadUtils.execute(new Runnable() {
                        @Override
                        public void run() {
                            HttpDnsInitTools.initHttpDns(appContext, ProcessUtils.isMainProcess(appContext), true, ProcessUtils.getProcessSuffix(appContext));
                        }
                    });
                    HttpDnsInitTools.initDnsResolver(appContext);
                    VolleyManager.init(appContext, 4, false, null);

                } else {
                    Logger2.info("VoiceSdkModule", "sslMode=" + 1 + " usingGlobalHttpDNS=false");
                    VolleyManager.init(appContext, 4, false, new OfflineParams() {
                        @Override
                        public List<InetAddress> lookup(String hostname) {
                            // That exact literal hostname is answered with null and never sent to
                            // HttpDnsManager.
                            if ("119.29.29.29".equals(hostname)) {
                                Logger2.debug("VoiceSdkModule", "HttpDNS lookup: hostname is BGPIP, skip!");
                                return null;
                            }
                            // Addresses come back synchronously from the manager's current
                            // entries. Expired entries are refreshed on a worker thread only after
                            // this lookup, so the refresh benefits later lookups.
                            List<InetAddress> addressList = HttpDnsManager.getInstance().getAddresses(hostname);
                            Logger2.info("VoiceSdkModule", "HttpDNS lookup: hostname=" + hostname + ", addresses=" + addressList);
                            ThreadUtils.execute(new Runnable() {
                                @Override
                                public void run() {
                                    HttpDnsManager.getInstance().refreshExpired();
                                }
                            });
                            return addressList;
                        }
                    });
                }
                // Runs in both branches after VolleyManager.init, which the getInstance call
                // depends on.
                VolleyManager.getInstance().getAppEngine().setPoolSize(10);
            }
        });
        // Starts the manager independently of when the deferred callback runs; the lookup
        // installed above reads from it.
        if (!HttpDnsInitTools.isSupportedRuntime()) {
            ThreadUtils.execute(new Runnable() {
                @Override
                public void run() {
                    HttpDnsManager.getInstance().start();
                }
            });
        }
    }

    public static VoiceSdkModule getInstance() {
        return getInstance(VoiceSdkModule.class);
    }

    private void requestPermissions(Context context) {
        // Only modes 0 and 2 get past this check, and mode 2 yields null, so only mode 0 ever
        // prompts, and then only for RECORD_AUDIO.
        if (VoiceAgentMode.getDefaultMode() == 0 || VoiceAgentMode.getDefaultMode() == 2) {
            VoiceAgentMode.getDefaultMode();
            String[] permissions = VoiceAgentMode.getDefaultMode() == 2 ? null : audioPermissions;
            if (permissions == null) {
                return;
            }
            // The activity is launched only if at least one listed permission is denied.
            if (PermissionChecker.isAnyPermissionDenied(context, permissions)) {
                Logger2.info("VoiceSdkModule", "requestPermission: " + Arrays.toString(permissions));
                PermissionsActivity.launch(context, permissions);
            }
        }
    }

    @Override
    public void onCreate(Context context) {
        // Runs in every process, before any process check.
        AgentConfig.init(context);

        Logger2.info("VoiceSdkModule", "Current Process: " + ProcessUtils.getProcessName(context));
        if (ProcessUtils.isCurrentProcess(context, "aiagent")) {
            // Network init is skipped in mode 2, even inside the aiagent process.
            if (VoiceAgentMode.getDefaultMode() != 2) {
                initNetwork(context);
            }

        }

        // Prompts need both the aiagent process and background requests not disabled in
        // VoicePermissionConfig.
        if (ProcessUtils.isCurrentProcess(context, "aiagent")
                && !VoicePermissionConfig.isBackgroundRequestDisabled()) {
            requestPermissions(context);
        }
        // Delegates last, in every process, after network and permission setup.
        tvAgentModule.onCreate(context);
    }

    @Override
    public void onDestroy(Context context) {
        AppContextHolder.init(context);
        AgentConfig.setContext(context);
        StatUtil.setContext(context);
        // tvAgentModule.onDestroy sets the same three holders again.
        tvAgentModule.onDestroy(context);
    }

    public void initAuthorization() {
        Logger2.info("VoiceSdkModule", "initAuthorization");

        VoiceMiddlewareConfig voiceMiddlewareConfig = ConfigDataSource.get(VoiceMiddlewareConfig.class);
        // Example: mode 2 with no middleware config, or with usingInnerAuth false, returns here;
        // mode 2 with inner auth continues.
        if (VoiceAgentMode.getDefaultMode() == 2 &&
                (voiceMiddlewareConfig == null || !voiceMiddlewareConfig.usingInnerAuth)) {
            Logger2.warn("VoiceSdkModule", "skip because of RUN_MODE_VOICE_API_AGENT");
            return;
        }

        if (agentConfig == null) {
            Logger2.warn("VoiceSdkModule", "skip because mAgentConfig is null");
            return;
        }

        // Inner auth uses fixed id and key constants; otherwise the id and key come from the
        // config's text and prompt fields.
        if (voiceMiddlewareConfig != null && voiceMiddlewareConfig.usingInnerAuth) {
            AgentConfig.setVoiceAppId("YOUR_APP_ID");
            AgentConfig.setBeaconKeyOverride("YOUR_APP_KEY");
        } else {
            AgentConfig.setVoiceAppId(agentConfig.getText());
            AgentConfig.setBeaconKeyOverride(agentConfig.getPrompt());
        }
        // Outside the aiagent process no auth is attempted, and the callback receives code 2000
        // with its error name instead. This check reads AppContextHolder, which onDestroy must
        // have filled.
        if (!ProcessUtils.isCurrentProcess(AppContextHolder.getAppContext(), "aiagent")) {
            if (callback != null) {
                callback.onResult(2000,
                        AgentErrors.getErrorName(2000),
                        null);
            }
        } else {
            // The GUID callback ignores success and starts auth with whatever guid it receives.
            AgentConfig.requestGuid(new GuidCallback() {
                @Override
                public void onGuidResult(boolean success, String guid) {
                    // The listener and request provider are set before initAuth so that its
                    // results can reach authListener; authListener is added again on every GUID
                    // result.
                    AiAgentAuthManager.getInstance().addListener(authListener);
                    AiAgentAuthManager.getInstance().setRequestProvider(VoiceAuthApi.instance);
                    AiAgentAuthManager.getInstance().initAuth(agentConfig.getText(), agentConfig.getPrompt(), guid, agentConfig.getResultCode());
                    // Registered only after the first GUID result, so GUID changes before that do
                    // not restart auth.
                    GuidManager.getInstance().registerGuidListener(guidListener);
                }
            });
        }
    }

    /**
     * Also pushes the config into TvAgentModule, so both modules hold the same object; call this
     * before initAuthorization.
     */
    public void setConfig(RecognitionResult agentConfig, StatusListener callback) {
        this.agentConfig = agentConfig;
        this.callback = callback;
        tvAgentModule.setAgentConfig(agentConfig);
    }
}
