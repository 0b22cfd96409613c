/*
 * Singleton voice handler for channel intents. canHandle accepts type-1 intent requests whose
 * command contains one of three channel markers. handle routes the command to a weakly held
 * ChannelNavigator that the UI sets. Without a live navigator it speaks an apology and reports
 * failure; otherwise it speaks a confirmation and returns the navigator's result.
 */
package com.tencent.qqliveaudiobox.voice.voicerequesthandler;

import com.tencent.qqlivetv.base.utils.AppContext;
import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqliveaudiobox.voice.VoiceRes;
import com.tencent.qqliveaudiobox.voice.voicematch.nav.ChannelNavigator;
import com.tencent.qqliveaudiobox.voice.voicepanel.VoicePanelHelper;
import com.tencent.qqliveaudiobox.voice.voicesdk.VoiceSdk;
import com.tencent.qqliveaudiobox.voice.voicesdk.request.AbstractRequestHandler;
import com.tencent.qqliveaudiobox.voice.voicesdk.request.IntentRequest;
import com.tencent.qqliveaudiobox.voice.voicesdk.request.VoiceRequest;

import java.lang.ref.WeakReference;

public class ChannelRequestHandler extends AbstractRequestHandler {
    /**
     * Weak so the singleton does not keep the navigator's owner alive; it is null until
     * setNavigator runs and empty once the navigator is collected.
     */
    WeakReference<ChannelNavigator> navigatorRef;
    private static ChannelRequestHandler instance = new ChannelRequestHandler();

    private ChannelRequestHandler() {
    }

    public static ChannelRequestHandler getInstance() {
        return instance;
    }

    @Override
    public boolean canHandle(VoiceRequest request) {
        if (request.getRequestType() == 1) {
            IntentRequest intentRequest = (IntentRequest) request;
            String command = intentRequest.getCommand();
            if ((command.contains("0_voice_channel_") || command.contains("next_channel") || command.contains("last_channel"))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean handle(VoiceRequest request) {
        TvLog.info("VoiceRequestMgr", "频道意图");
        IntentRequest intentRequest = (IntentRequest) request;
        String command = intentRequest.getCommand();

        ChannelNavigator navigator = navigatorRef == null ? null : navigatorRef.get();
        if (navigator == null) {
            VoiceSdk.speak("抱歉，还不支持这个频道");
            return false;
        }

        // The confirmation is spoken before navigating, so it is heard even when the move then
        // fails.
        VoicePanelHelper.showTip(AppContext.getContext().getResources().getString(VoiceRes.resourceId));
        VoiceSdk.speakResource(VoiceRes.resourceId);
        // last_channel is tested before next_channel. Any other command counts as a named channel,
        // and the whole command string goes to goToChannel; a false result adds the spoken
        // apology.
        if (command.contains("last_channel")) {
            return navigator.goToPreviousChannel();
        } else if (command.contains("next_channel")) {
            return navigator.goToNextChannel();
        } else {
            boolean ret = navigator.goToChannel(command);
            if (!ret) {
                VoiceSdk.speak("抱歉，还不支持这个频道");
            }
            return ret;
        }
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    public void setNavigator(ChannelNavigator navigator) {
        this.navigatorRef = new WeakReference<>(navigator);
    }
}
