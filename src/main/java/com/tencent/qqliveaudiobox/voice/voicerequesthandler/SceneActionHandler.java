/*
 * Handles any scene request (type 1) with a non-empty command by offering it to up to three
 * receivers in turn. The order is the listener registered in VoiceListenerHolder, then the top
 * CommonActivity's matchCommand, then VoiceControl.dispatch. The first receiver that returns true
 * ends the chain, and every call passes an empty string as the second argument. isEnabled always
 * returns false.
 */
package com.tencent.qqliveaudiobox.voice.voicerequesthandler;

import android.text.TextUtils;

import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqliveaudiobox.uicomponent.activity.ActivityListManager;
import com.tencent.qqliveaudiobox.uicomponent.activity.CommonActivity;
import com.tencent.qqliveaudiobox.uicomponent.voice.VoiceListenerHolder;
import com.tencent.qqliveaudiobox.voice.voicesdk.VoiceControl;
import com.tencent.qqliveaudiobox.voice.voicesdk.request.AbstractRequestHandler;
import com.tencent.qqliveaudiobox.voice.voicesdk.request.IntentRequest;
import com.tencent.qqliveaudiobox.voice.voicesdk.request.VoiceRequest;

public class SceneActionHandler extends AbstractRequestHandler {
    private static SceneActionHandler INSTANCE = new SceneActionHandler();

    private SceneActionHandler() {

    }

    public static SceneActionHandler getInstance() {
        return INSTANCE;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public boolean canHandle(VoiceRequest request) {
        return request.getRequestType() == 1
                && !TextUtils.isEmpty(((IntentRequest) request).getCommand());
    }

    @Override
    public boolean handle(VoiceRequest request) {
        if(request.getRequestType() == 1) {
            TvLog.info("VoiceSceneHandler", "场景命中");
            IntentRequest voiceRequest = (IntentRequest) request;
            String command = voiceRequest.getCommand();
            // Repeats canHandle's check, so handle stays correct even when it is called directly.
            if (TextUtils.isEmpty(command)) {
                TvLog.error("VoiceSceneHandler", "command is null");
                return false;
            }
            if (VoiceListenerHolder.getListener() != null) {
                if (VoiceListenerHolder.getListener().matchCommand(command, "")) {
                    return true;
                }
            }
            // handle command up level
            CommonActivity activity = ActivityListManager.getTopActivity();
            // With no top activity, the method returns false without reaching
            // VoiceControl.dispatch.
            if (activity == null) {
                return false;
            }
            boolean ret = activity.matchCommand(command, "");
            if (!ret) {
                ret = VoiceControl.dispatch(command, "");
            }
            return ret;
        }
        return false;
    }
}
