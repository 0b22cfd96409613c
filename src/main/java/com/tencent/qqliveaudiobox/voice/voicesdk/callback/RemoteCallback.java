/*
 * Bridges app state to the voice agent and answers calls that come back from it. Player state
 * changes and search results are turned into JSON and passed to the recognizer's handleRequest
 * under a method name on the IO thread pool, while service and operation feedback is sent on the
 * caller's thread. handle serves incoming calls, answering a player state query or closing every
 * activity. register must be called to hook player state changes; it does nothing while no state
 * reporter exists.
 */
package com.tencent.qqliveaudiobox.voice.voicesdk.callback;

import android.text.TextUtils;

import com.lanvenex.aiagent.VoiceAgentFacade;
import com.lanvenex.aiagent.core.ResultHandler;
import com.tencent.qqlive.utils.StringHelper;
import com.tencent.qqlive.utils.ThreadManager;
import com.tencent.qqliveaudiobox.basicapi.playerstate.PlayReportCallback;
import com.tencent.qqliveaudiobox.basicapi.playerstate.PlayerStateHolder;
import com.tencent.qqliveaudiobox.basicapi.playerstate.PlayerStateReporter;
import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqliveaudiobox.uicomponent.activity.ActivityListManager;
import com.tencent.qqliveaudiobox.voice.voicesdk.VoiceSdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton that sends player state, search results and command feedback through the voice agent's remote
 * calls, and answers remote calls coming back.
 */
public class RemoteCallback implements ResultHandler {

    private static final RemoteCallback INSTANCE = new RemoteCallback();

    /**
     * Created lazily on the first successful registration and reused afterwards, so repeated
     * register calls attach the same listener instance.
     */
    private PlayReportCallback playerStateListener;

    private RemoteCallback() {
    }

    public static RemoteCallback getInstance() {
        return INSTANCE;
    }

    private void registerPlayerState() {
        PlayerStateReporter playerStateReporter = PlayerStateHolder.getReporter();
        // Returns without the success log; a later register call can try again once a reporter
        // exists.
        if (playerStateReporter == null) {
            return;
        }
        if (playerStateListener == null) {
            playerStateListener = new PlayReportCallback() {
                @Override
                public void reportPlayEvent(String oldState,
                                            String newState,
                                            String lid,
                                            String cid,
                                            String vid,
                                            String videoName,
                                            long duration,
                                            long currentPosition) {
                    // oldState and newState are always put; the other keys are left out when their
                    // string is null or empty or their number is -1.
                    JSONObject json = new JSONObject();
                    try {
                        json.put("oldState", oldState);
                        json.put("newState", newState);
                        if (!StringHelper.isNullOrEmpty(lid)) {
                            json.put("lid", lid);
                        }
                        if (!StringHelper.isNullOrEmpty(cid)) {
                            json.put("cid", cid);
                        }
                        if (!StringHelper.isNullOrEmpty(vid)) {
                            json.put("vid", vid);
                        }
                        if (!StringHelper.isNullOrEmpty(videoName)) {
                            json.put("videoName", videoName);
                        }
                        if (duration != -1) {
                            json.put("duration", duration);
                        }
                        if (currentPosition != -1) {
                            json.put("currentPosition", currentPosition);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The remote call runs on the IO pool so the player's reporting thread is not
                    // blocked; any Throwable from it is caught inside the task.
                    ThreadManager.getInstance().executeIo(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                String param = json.toString();
                                String result = VoiceAgentFacade.getVoiceRecognizer().handleRequest("onPlayerStateChanged", param);
                                TvLog.info(VoiceSdk.TAG, "onPlayerPageStateChanged: param=" + param + " result=" + result);
                            } catch (Throwable throwable) {

                            }
                        }
                    });
                }
            };
        }
        playerStateReporter.setEventReporter(playerStateListener);
        TvLog.info(VoiceSdk.TAG, "registerPlayerState success!");
    }

    /**
     * Example: resultCode 0 and itemCount 5 send a JSON object with action "search", resultCode 0
     * and itemCount 5 as "onExecuteResult" on the IO pool.
     */
    public void reportSearchResult(final int resultCode, final int itemCount) {
        ThreadManager.getInstance().executeIo(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject json = new JSONObject();
                    json.put("action", "search");
                    json.put("resultCode", resultCode);
                    json.put("itemCount", itemCount);
                    String param = json.toString();
                    VoiceAgentFacade.getVoiceRecognizer().handleRequest("onExecuteResult", param);
                } catch (Throwable throwable) {
                    TvLog.error(VoiceSdk.TAG, "");
                }
            }
        });
    }

    /**
     * 反馈service和operation到语音服务
     *
     * @param service   skill service
     * @param operation operation name
     */
    public void feedbackServiceAndOperation(String service, String operation) {
        // A null or empty service or operation is only logged under its own tag and nothing is
        // sent.
        if (TextUtils.isEmpty(service) || TextUtils.isEmpty(operation)) {
            TvLog.info("VoiceRemoteCallbackImp", "service=" + service + ",operation=" + operation);
            return;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("service", service);
            json.put("operation", operation);
            String param = json.toString();
            // Unlike the other reports this call runs on the caller's thread, and an exception
            // from it is logged, not rethrown.
            VoiceAgentFacade.getVoiceRecognizer().handleRequest("feedbackVoiceCommand", param);
        } catch (Exception e) {
            TvLog.error(VoiceSdk.TAG, "feedbackServiceAndOperation failed:" + e.getMessage());
        }
    }

    @Override
    public String handle(String s, String s1) {
        TvLog.info(VoiceSdk.TAG, "remote call callback :s= " + s + ",s1=" + s1);
        // s is the method name from the remote side; null gets a null answer without further
        // checks.
        if (s == null) return null;
        if (s.equals("getPlayerState")) {
            PlayerStateReporter playerStateReporter = PlayerStateHolder.getReporter();
            // With no reporter the answer is "state_stop"; otherwise it is the reporter's current
            // video id.
            return playerStateReporter == null ? "state_stop" : playerStateReporter.getVideoId();
        } else if (s.equals("exitApp")) {
            // Closes every tracked activity; this branch, like any unknown method name, answers
            // null.
            ActivityListManager.finishAll();
        }
        return null;
    }

    public void register() {
        registerPlayerState();
    }

}
