/*
 * Links the voice agent and apps through broadcasts, keeping one current scene and a small pool of
 * pending messages keyed by auth id. doQuery clears the scene, pools a query message and asks the
 * foreground package for its scene. The app's COMMIT broadcast, matched by that auth id, becomes
 * the current scene and is passed to onQueryCallback. doExecute then pools an execute message,
 * broadcasts the command to the scene's package and arms a 5-second wait. An EXERESULT broadcast
 * or the timeout removes the message, clears the scene and reports through onExecuteCallback;
 * setCallback registers the receivers for a non-null callback and unregisters them for null.
 */
package com.lanvenex.tvagent.protocol;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.LruCache;

import com.lanvenex.aiagent.base.log.Logger2;
import com.lanvenex.aiagent.base.utils.AppUtils;
import com.lanvenex.aiagent.base.utils.HandlerUtils;
import com.lanvenex.aiagent.base.utils.JsonUtils;
import com.lanvenex.tvagent.app.VoiceAgentMode;
import com.lanvenex.tvagent.config.AgentConfig;
import com.lanvenex.tvagent.config.ServerEnvConfig;
import com.lanvenex.tvagent.protocol.message.MessageJsonUtils;
import com.lanvenex.tvagent.protocol.message.ProtocolMessage;
import com.lanvenex.tvagent.protocol.message.ProtocolResponse;
import com.lanvenex.tvagent.voice.VoiceRecognizerManager;
import com.lanvenex.tvagent.voice.feedback.FeedbackConfig;
import com.lanvenex.tvagent.voice.log.IntentLogger;

import java.util.Arrays;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 对接 MessageCenter 的场景服务
 */
public class SceneProtocolService implements ISceneProtocol {
    private static final String TAG = "ProtocolService";

    /* 消息信息 */
    private final LruCache<String, ProtocolMessage> messagePool = new LruCache<>(4);
    /* 场景信息 */
    private SceneInfo currentScene;
    /**
     * Filled by queryForegroundPackage. It is set to "unknown" when the agent's own voice activity
     * was on top.
     */
    private String foregroundActivity;
    private String foregroundPackage;

    /**
     * Counts consecutive failed registrations and is reset only by a successful one.
     */
    private int registerRetryCount = 0;
    private IntentFilter intentFilter;
    private IntentFilter karaokeFilter;
    private Context context;
    private ActivityManager activityManager;
    private ISceneProtocolCallback callback;
    /**
     * Runs with the pooled message as its token, either after the 5-second wait in doExecute or
     * with zero delay when no scene exists.
     */
    private final HandlerUtils.ObjectRunnable waitTimeoutCallback = new HandlerUtils.ObjectRunnable() {
        @Override
        public void onDispatch(Object token) {
            Logger2.info(TAG, "wait execute result timeout");
            // The scene is dropped even when the message is already gone, so a late timeout still
            // ends the current scene.
            clearCurrentScene();
            if (token instanceof ProtocolMessage) {
                String authId = ((ProtocolMessage) token).head.id;
                ProtocolMessage message = messagePool.remove(authId);
                // Null means a result broadcast or eviction already removed the message, so no
                // second callback is sent.
                if (message != null) {
                    ProtocolResponse response = new ProtocolResponse(message);
                    response.putInt("_result", 2); // 2表示超时
                    response.put("_feedback", "");
                    response.put("_report", "");
                    if (callback != null) {
                        Logger2.info(TAG, "onExecuteCallback authId=" + authId);
                        callback.onExecuteCallback(response.toString());
                    }
                }
            }
        }
    };
    private final BroadcastReceiver protocolReceiver = new BroadcastReceiver() {//创建一个BroadcastReceiver来接收私有ACTION
        @Override
        public void onReceive(Context context, Intent intent) {//处理接收到的Intent
            String action = intent.getAction();
            Logger2.info(TAG, "ProtocolReceiver action: " + action);

            // A missing test_env reads as false, which selects the release environment.
            if (TextUtils.equals(action, "com.lanvenex.message.center.SWITCH_ENV")) { // 测试/正式切换
                boolean testEnv = intent.getBooleanExtra("test_env", false);
                Logger2.info(TAG, "switch environment, testEnv=" + testEnv);
                ServerEnvConfig.setServerEnv(testEnv ? ServerEnvConfig.ServerEnv.TEST : ServerEnvConfig.ServerEnv.RELEASE);
            } else if (TextUtils.equals(action, "com.tencent.karaokTV.begin_sing")
                    || TextUtils.equals(action, "com.tencent.karaokTV.finish_sing")) {
                // Karaoke actions are forwarded only when the callback is a
                // VoiceRecognizerManager; otherwise they are just logged.
                if (callback instanceof VoiceRecognizerManager) {
                    ((VoiceRecognizerManager) callback).handleKaraokeBroadcast(action);
                }
            } else if (TextUtils.equals(action, "com.lanvenex.voice.COMMIT")) { // 场景回调 or 命令通知
                handleCommit(intent);
            } else if (TextUtils.equals(action, "com.lanvenex.voice.EXERESULT")) { // 执行结果回调
                handleExecuteResult(intent);
            }
        }
    };

    public SceneProtocolService(Context context) {
        this.context = context;
        // 注册私有ACTION
        intentFilter = new IntentFilter();
        intentFilter.addAction("com.lanvenex.voice.COMMIT");
        intentFilter.addAction("com.lanvenex.voice.EXERESULT");
        intentFilter.addAction("com.lanvenex.message.center.SWITCH_ENV");
        // The karaoke app's two actions stay open to it: they are registered without the permission.
        karaokeFilter = new IntentFilter();
        karaokeFilter.addAction("com.tencent.karaokTV.begin_sing");
        karaokeFilter.addAction("com.tencent.karaokTV.finish_sing");
    }

    /**
     * Adds the send time and both agent modes to every execute body. _page and _scene are added
     * only when non-empty; handleCommit parses them from the committed scene JSON.
     */
    private void putCommonInfo(JSONObject json, SceneInfo scene) {
        try {
            json.put("sendtime", System.currentTimeMillis());
            json.put("agentRunMode", VoiceAgentMode.getDefaultMode()); // 代理运行模式
            json.put("agentCallMode", VoiceAgentMode.getCurrentMode()); // 代理调用模式
            if (scene != null && !TextUtils.isEmpty(scene.page)) {
                json.put("_page", scene.page);
            }
            if (scene != null && !TextUtils.isEmpty(scene.scene)) {
                json.put("_scene", scene.scene);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleCommit(Intent intent) {
        // The auth id must match a pooled message, normally the query created by doQuery. Commits
        // with unknown or evicted ids are dropped.
        String authId = intent.getStringExtra("_auth_id");
        ProtocolMessage message = null;
        if (!TextUtils.isEmpty(authId)) {
            message = messagePool.get(authId); // 保留在池中等待 execute 结果回调
        }
        if (message == null) {
            Logger2.info(TAG, "receive invalid message, authId=" + authId);
            return;
        }

        // 生成新场景
        SceneInfo scene = new SceneInfo();
        scene.authId = authId;
        scene.packageName = intent.getStringExtra("_package");
        scene.objHash = intent.getStringExtra("_objhash");
        scene.objTime = intent.getLongExtra("_objtime", 0L);
        scene.sceneJson = intent.getStringExtra("_scene");

        String sceneInfo = "authId=" + authId + " package=" +
                scene.packageName + " hash=" + scene.objHash +
                " time=" + scene.objTime + " scene=" + scene.sceneJson;
        // 检查场景是否已经更新了
        if (currentScene != null && scene.objTime != 0 && currentScene.objTime != 0
                && scene.objTime < currentScene.objTime) {
            Logger2.info(TAG, "ignore ACTION_COMMIT, " + sceneInfo);
            return;
        } else if (currentScene == null) {
            Logger2.info(TAG, "receive ACTION_COMMIT, " + sceneInfo);
        } else {
            Logger2.info(TAG, "update ACTION_COMMIT, " + sceneInfo);
        }
        // page and scene are filled in on this same object below, so the current scene sees them
        // too.
        currentScene = scene;

        // 回调给代理
        ProtocolResponse response = new ProtocolResponse(message);
        try {
            // A null or malformed _scene extra leaves the response body unchanged and page and
            // scene null. The query callback still fires.
            JSONObject scenejson = new JSONObject(scene.sceneJson);
            response.body = scenejson;
            scene.page = scenejson.optString("_page");
            scene.scene = scenejson.optString("_scene");
        } catch (JSONException | NullPointerException e) {
            Logger2.error(TAG, "parse commit scene error:" + e.getMessage());
        }
        if (callback != null) {
            callback.onQueryCallback(response.toString());
        }
    }

    private void handleExecuteResult(Intent intent) {
        String authId = intent.getStringExtra("_auth_id");
        ProtocolMessage message = null;
        if (!TextUtils.isEmpty(authId)){
            // Removing here means a duplicate result broadcast for the same auth id finds nothing
            // and is ignored.
            message = messagePool.remove(authId);
        }
        if (message == null) {
            Logger2.info(TAG, "receive invalid message, authId=" + authId);
            return;
        }

        // 清空当前场景
        clearCurrentScene();
        // 执行反馈
        int result = intent.getIntExtra("_result", -1);
        String feedback = intent.getStringExtra("_feedback");
        String report = intent.getStringExtra("_report");
        boolean hideUi = intent.getBooleanExtra("_hide_ui", false);
        Logger2.info(TAG, "receive ACTION_EXERESULT, result=" + result + " feedback=" + feedback
                + " report=" + report + " hideUi=" + hideUi);

        // 取消等待场景
        HandlerUtils.cancelWithToken(waitTimeoutCallback, message);

        ProtocolResponse response = new ProtocolResponse(message);
        response.putInt("_result", result);
        response.put("_feedback", feedback);
        response.put("_report", report);
        response.putBoolean("_hide_ui", hideUi);

        // 反馈结果给代理
        if (callback != null) {
            Logger2.info(TAG, "onExecuteCallback authId=" + authId);
            callback.onExecuteCallback(response.toString());
        }
    }

    private String queryForegroundPackage() {
        if (activityManager == null) {
            activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        }
        // Index 0 holds the package and index 1 the activity.
        String[] activityInfo = AppUtils.getTopActivityInfo(activityManager);
        foregroundPackage = activityInfo[0];
        foregroundActivity = activityInfo[1];

        // 如果是语音助手调的，需要转到一个默认包名
        int mode = VoiceAgentMode.getDefaultMode();
        // When the agent's own voice function activity is on top in modes 0 or 1, the query is
        // sent to the default video package instead.
        if ((mode == 0
                || mode == 1)
                && TextUtils.equals(foregroundPackage, context.getPackageName())
                && TextUtils.equals(foregroundActivity, "com.lanvenex.aiagent.function.activity.VoiceFunctionActivity")) {
            foregroundPackage = AgentConfig.getDefaultVideoPackage();
            foregroundActivity = "unknown";
            Logger2.info(TAG, "queryForegroundPackage, forward to: " + foregroundPackage);
        }

        // 如果获取为空或失败，同样需要转到一个默认包名
        if (foregroundPackage == null || "unknown".equals(foregroundPackage)) {
            foregroundPackage = AgentConfig.getDefaultVideoPackage();
        }

        Logger2.info(TAG, "queryForegroundPackage, topPackage=" + foregroundPackage
                + ", topActivity=" + foregroundActivity);
        return foregroundPackage;
    }

    /**
     * Drops _value.content_info from the execute body. When _value is absent or not an object, the
     * exception is swallowed and the body is left as it is.
     */
    private void removeContentInfo(JSONObject json) {
        try {
            JSONObject value = json.getJSONObject("_value");
            value.remove("content_info");
        } catch (Exception e) {}
    }

    private void clearCurrentScene() {
        currentScene = null;
    }

    @Override
    public void doExecute(String authId, JSONObject command) {
        // A null command sends nothing and pools nothing, so no callback follows.
        if (command == null) {
            Logger2.error(TAG, "doExecute fail, protocol is null");
            IntentLogger.logResult(-3, "TmMessage error");
            return;
        }
        SceneInfo scene = currentScene;
        if (scene == null) {
            Logger2.error(TAG, "doExecute fail, current Scene is null");
            // Without a scene, a message is still pooled and the timeout runner is scheduled with
            // zero delay. The callback then gets the same _result 2 response that a real timeout
            // gives.
            ProtocolMessage message = ProtocolMessage.create(authId, "v_execute");
            messagePool.put(message.head.id, message);
            HandlerUtils.replaceDelayed(waitTimeoutCallback, message, 0L);
            IntentLogger.logResult(-3, "SceneData error");
            return;
        }

        // 删除上一条指令数据
        if (!TextUtils.isEmpty(scene.authId)) {
            messagePool.remove(scene.authId);
        }

        JSONObject body = JsonUtils.copyJson(command);
        putCommonInfo(body, scene);
        removeContentInfo(body); // 暂时移除大体积数据

        FeedbackConfig.addConfigKey(body); // 添加配置项

        // 生成新消息
        ProtocolMessage message = ProtocolMessage.create(authId, "v_execute");
        message.body = body;

        // From here on, the pool key and the _auth_id extra are the new message's id, which the
        // app must echo in its EXERESULT broadcast.
        authId = message.head.id;
        messagePool.put(authId, message);

        // 执行场景
        Intent intent = new Intent();
        intent.setAction("com.lanvenex.voice.EXECUTE");
        intent.putExtra("_auth_id", authId);
        if (!TextUtils.isEmpty(scene.objHash)) {
            intent.putExtra("_objhash", scene.objHash);
        }
        // Without a known package, the broadcast is not limited to one app.
        if (!TextUtils.isEmpty(scene.packageName)) {
            intent.setPackage(scene.packageName);
        }

        try {
            Map<String, Object> map = MessageJsonUtils.jsonToMap(message.body);
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                String key = entry.getKey();
                // String arrays stay arrays; any other value is turned into a string, so a
                // sendtime of 12345 arrives as "12345".
                if (entry.getValue() instanceof String[]) {
                    String[] value = (String[]) entry.getValue();
                    Logger2.info(TAG, "put: " + key + "=" + Arrays.toString(value));
                    intent.putExtra(entry.getKey(), value);
                } else {
                    Logger2.info(TAG, "put: " + key + "=" + entry.getValue());
                    intent.putExtra(entry.getKey(), "" + entry.getValue());
                }
            }
        } catch (JSONException e){
            e.printStackTrace();
        }

        Logger2.info(TAG, "doExecute, authId=" + authId
                + " package=" + scene.packageName + " hash=" + scene.objHash
                + " message=" + message.body);
        context.sendBroadcast(intent);

        // Arms the 5000 ms wait. Using the message as token lets handleExecuteResult cancel this
        // exact wait.
        HandlerUtils.replaceDelayed(waitTimeoutCallback, message, 5000L);
    }

    @Override
    public void doQuery() {
        // 清空当前场景
        clearCurrentScene();
        Logger2.info(TAG, "mMessagePools size=" + messagePool.size());

        // The query is created with no caller auth id. Its own head id is what the app must send
        // back as _auth_id in COMMIT.
        ProtocolMessage message = ProtocolMessage.create(null, "v_query");
        String authId = message.head.id;
        messagePool.put(authId, message);

        Intent intent = new Intent("com.lanvenex.voice.QUERY");
        // queryForegroundPackage also refreshes the values returned by getForegroundPackage and
        // getForegroundActivity.
        intent.setPackage(queryForegroundPackage());
        intent.putExtra("_auth_id", authId);
        context.sendBroadcast(intent);

        Logger2.info(TAG, "doQuery, package=" + getForegroundPackage() + " authId=" + authId);
    }

    public String getForegroundActivity() {
        return foregroundActivity;
    }

    public String getForegroundPackage() {
        return foregroundPackage;
    }

    public void registerReceiver() {
        Logger2.debug(TAG, "register");
        try {
            // Only senders holding this permission can commit scenes, report results or switch the
            // server environment.
            context.registerReceiver(protocolReceiver, intentFilter, "com.lanvenex.aiagent.permission.BUSINESS_INTERACTION", null);
            // If this second registration throws, the catch below unregisters the receiver before
            // retrying, so the first registration is undone as well.
            context.registerReceiver(protocolReceiver, karaokeFilter);
            registerRetryCount = 0;
        } catch (Exception e) {
            Logger2.error(TAG, "register fail, retry: " + e.getMessage());
            try {
                // Android throws IllegalArgumentException when the receiver was not registered;
                // that case is ignored here.
                unregisterReceiver();
            } catch (IllegalArgumentException ignored) {
            }
            // The count is checked before it is incremented, so a lasting failure makes five
            // attempts in all. The count is not reset when registration gives up, so a later call
            // that fails returns without retrying.
            if (registerRetryCount > 3) {
                return;
            }
            registerRetryCount++;
            registerReceiver();
        }
    }

    public void unregisterReceiver() {
        // Android throws IllegalArgumentException here when the receiver is not currently
        // registered.
        context.unregisterReceiver(protocolReceiver);
    }

    @Override
    public void setCallback(ISceneProtocolCallback cb) {
        // A non-null callback registers the receivers, and null unregisters them.
        callback = cb;
        if (callback != null) {
            registerReceiver();
        } else {
            unregisterReceiver();
        }
    }

    /**
     * Snapshot of one committed scene: page and scene come from its parsed JSON, and the other
     * fields from the COMMIT extras.
     */
    static class SceneInfo {
        public String authId;
        public String packageName;
        public String objHash;
        public long objTime;
        public String sceneJson;
        // from json
        public String page;
        public String scene;
    }
}
