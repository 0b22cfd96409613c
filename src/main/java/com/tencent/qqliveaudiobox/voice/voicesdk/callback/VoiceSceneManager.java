/*
 * Holds a registry of voice scenes, each mapping a scene key to a page name and a command map, and
 * merges all commands into one map. When the voice SDK queries the scene, it pushes that map to
 * the top activity, the listener and the command cache, then returns a query JSON built from the
 * page, device info, commands and current media. Scene intents coming back are dispatched to the
 * request manager on the main thread, with success or failure feedback. It also enters or exits
 * the voice scene as the app moves to the foreground or background, and initScene must run first
 * to register it as the session handler.
 */
package com.tencent.qqliveaudiobox.voice.voicesdk.callback;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.Pair;

import com.lanvenex.voice.iter.SessionHandler;
import com.lanvenex.voice.scene.VoiceScene;
import com.lanvenex.voice.utils.VoiceJsonUtils;
import com.tencent.qqlive.utils.ForegroundNotifier.ForegroundListener;
import com.tencent.qqlive.utils.MainThreadUtils;
import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqliveaudiobox.uicomponent.activity.ActivityListManager;
import com.tencent.qqliveaudiobox.uicomponent.activity.CommonActivity;
import com.tencent.qqliveaudiobox.uicomponent.voice.VoiceListenerHolder;
import com.tencent.qqliveaudiobox.voice.voicematch.player.PlayerControl;
import com.tencent.qqliveaudiobox.voice.voicerequesthandler.PlayerActionHandler;
import com.tencent.qqliveaudiobox.voice.voicesdk.DeviceInfo2;
import com.tencent.qqliveaudiobox.voice.voicesdk.VoiceCommandCache;
import com.tencent.qqliveaudiobox.voice.voicesdk.VoiceSdk;
import com.tencent.qqliveaudiobox.voice.voicesdk.VoiceSdkContext;
import com.tencent.qqliveaudiobox.voice.voicesdk.request.VoiceRequest;
import com.tencent.qqliveaudiobox.voice.voicesdk.request.VoiceRequestFactory;
import com.tencent.qqliveaudiobox.voice.voicesdk.request.VoiceRequestManager;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询当前场景，场景返回，更新场景
 */
public class VoiceSceneManager implements SessionHandler, ForegroundListener {

    private static VoiceSceneManager INSTANCE = new VoiceSceneManager();

    // 已注册的场景，值为对应的page及其命令列表
    private HashMap<String, Pair<String, HashMap<String, String[]>>> scenes = new HashMap<>();
    // 语音场景
    private VoiceScene scene;
    // 用于场景查询的对外统一命令
    private HashMap<String, String[]> commands = new HashMap<>();
    /**
     * Set by the last registerScene call, or by getSceneJson from the top activity's name when the
     * refresh branch runs.
     */
    private String currentPage;

    private VoiceSceneManager() {
    }

    /**
     * Rebuilt from scratch; when two scenes share a command key, the value kept follows HashMap
     * iteration order, not registration order.
     */
    private void refreshCommands() {
        commands.clear();
        for (Pair<String, HashMap<String, String[]>> pair : scenes.values()) {
            commands.putAll(pair.second);
        }
    }

    public static VoiceSceneManager getInstance() {
        return INSTANCE;
    }

    /**
     * Example: cid "c1", vid "v1", pid null gives current_media holding one object with cid "c1",
     * pid "" and vid_list containing one entry with vid "v1"; a null or empty vid leaves vid_list
     * empty.
     */
    public static JSONObject buildMediaInfo(String cid, String vid, String pid) {
        JSONObject mediaInfo = new JSONObject();
        JSONArray currentMediaArray = new JSONArray();
        JSONObject mediaArray = new JSONObject();
        JSONArray vidList = new JSONArray();
        JSONObject vidJson = new JSONObject();
        try {
            if (vid != null && !vid.isEmpty()) {
                vidJson.put("vid", vid);
                vidList.put(vidJson);
            }
            pid = pid == null ? "" : pid;
            cid = cid == null ? "" : cid;

            mediaArray.put("cid", cid);
            mediaArray.put("pid", pid);
            mediaArray.put("vid_list", vidList);

            currentMediaArray.put(mediaArray);
            mediaInfo.put("current_media", currentMediaArray);
        } catch (JSONException exception) {
            TvLog.error(VoiceSdk.TAG, exception.getMessage());
        }
        return mediaInfo;
    }

    private boolean isMainThread() {
        // Compares thread ids with the main looper's thread; a mismatch is logged as an error.
        boolean isMainThread = Looper.getMainLooper().getThread().getId() == Thread.currentThread().getId();
        if (!isMainThread) {
            TvLog.error(VoiceSdk.TAG, "居然不是主线程回调！～！～！～！～！～！～！～～！～！～！");
        }
        return isMainThread;
    }

    /**
     * 更新口令树并生成场景查询协议
     */
    @Override
    public String getSceneJson() {
        final long oldTime = System.nanoTime();
        String protocolJson = "";
        CommonActivity ui = ActivityListManager.getTopActivity();
        // The refresh and push happen only with a top activity, voice available and the feature
        // flag off; otherwise the query reuses the commands and page from the last refresh or
        // registration.
        if (ui != null && VoiceSdkContext.getInstance().isVoiceAvailable() && !VoiceSdkContext.getInstance().isFeatureEnabled()) {
            refreshCommands();
            ui.onSceneMapLoaded(commands);
            currentPage = ui.getActivityName();
            if (VoiceListenerHolder.getListener() != null) {
                VoiceListenerHolder.getListener().onSceneMapLoaded(commands);
            }
            VoiceCommandCache.setCommands(commands);
        }
        try {
            JSONObject mediaInfo = null;
            // The player reference and the control it holds are each null-checked; if any step is
            // missing, media info stays null.
            if (PlayerActionHandler.getInstance().getPlayerRef() != null) {
                PlayerControl playerControl = PlayerActionHandler.getInstance().getPlayerRef().get();
                if (playerControl != null) {
                    PlayerControl.VideoInfo videoInfo = playerControl.getVideoInfo();
                    if (videoInfo != null) {
                        mediaInfo = buildMediaInfo(videoInfo.cid, videoInfo.vid, null);
                    }
                }
            }
            protocolJson = VoiceJsonUtils.buildQueryJson("AndroidPad", currentPage,
                    DeviceInfo2.buildQueryString(), commands,
                    new String[0],
                    new String[0],
                    mediaInfo);
            TvLog.info(VoiceSdk.TAG, "查询场景 ："
                    + "当前场景page：" + currentPage + "，当前场景commands：" + commands.keySet().toString() + "MediaInfo:" + mediaInfo);
        } catch (JSONException exception) {
            TvLog.error(VoiceSdk.TAG, "生成场景出错拉");
            exception.printStackTrace();
        }
        final long newTime = System.nanoTime();
        // Integer division truncates, so 2,500,000 ns is logged as 2 ms.
        TvLog.info(VoiceSdk.TAG, "hashcode=" + this.hashCode() + " cost:" + ((newTime - oldTime) / 1000000) + "ms");
        return protocolJson;
    }

    @Override
    public void handleIntent(Intent intent) {
        String command = intent.getStringExtra("_command");
        String action = intent.getStringExtra("_action");
        TvLog.info(VoiceSdk.TAG, "场景返回啦，onVoiceExecute,command = " + command + ",action=" + action);
        // A callback off the main thread is dropped here with neither success nor failure
        // feedback.
        if (!isMainThread()) return;
        VoiceRequest request = VoiceRequestFactory.getInstance().createIntentRequest(intent);
        if (VoiceRequestManager.getInstance().handleRequest(request)) {
            VoiceSdk.feedbackSceneSuccess(intent, command);
        } else {
            VoiceSdk.feedbackSceneFail(intent, command);
        }
    }

    public void initScene(Context context) {
        TvLog.error(VoiceSdk.TAG, "initScene");
        // Calling this again replaces the field with a new scene that also registers this handler.
        scene = new VoiceScene(context);
        scene.register(this);
    }

    public void registerScene(String scene, String page, HashMap<String, String[]> commands) {
        TvLog.info(VoiceSdk.TAG, "注册场景:page=" + page + ", commands=" + commands);
        // Re-registering the same scene key replaces its page and commands, and currentPage
        // becomes this page even if another page is on top.
        this.scenes.put(scene, new Pair<>(page, commands));
        this.currentPage = page;
        refreshCommands();
    }

    public void unregisterScene(String scene) {
        TvLog.info(VoiceSdk.TAG, "取消注册场景:scene=" + scene);
        // currentPage is left unchanged, so it may still name the removed scene's page until the
        // next query or registration.
        if (scenes.containsKey(scene)) {
            scenes.remove(scene);
        }
        refreshCommands();
    }

    @Override
    public void onForeground() {
        TvLog.info(VoiceSdk.TAG, "onSwitchFront enterVoiceScene!");
        // Entering runs on the notifying thread, while exiting below is posted to the main thread.
        VoiceSdk.enterScene();
    }

    @Override
    public void onSwitchBackground() {
        // 退出会话
        MainThreadUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                TvLog.info(VoiceSdk.TAG, "onSwitchBackground exitVoiceScene!");
                VoiceSdk.exitScene();
            }
        });
    }
}
