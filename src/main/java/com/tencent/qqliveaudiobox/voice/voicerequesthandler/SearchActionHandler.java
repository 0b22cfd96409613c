/*
 * Turns intent requests (type 0) whose service is "VIDEO" into a search. The SEARCH_KEY slot
 * becomes the keyword of an AudioSearchActivity route, the params from buildParams are appended,
 * and the route is opened from the top activity. isEnabled reports the inherited handled flag.
 * handle sets that flag to true on the intent path and false for any other request type.
 */
package com.tencent.qqliveaudiobox.voice.voicerequesthandler;

import android.net.Uri;
import android.text.TextUtils;

import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqliveaudiobox.routeradapter.RouterAdapter;
import com.tencent.qqliveaudiobox.uicomponent.activity.ActivityListManager;
import com.tencent.qqliveaudiobox.voice.voicepanel.VoicePanelHelper;
import com.tencent.qqliveaudiobox.voice.voicesdk.VoiceSdk;
import com.tencent.qqliveaudiobox.voice.voicesdk.request.AbstractRequestHandler;
import com.tencent.qqliveaudiobox.voice.voicesdk.request.IntentVoiceRequest;
import com.tencent.qqliveaudiobox.voice.voicesdk.request.VoiceRequest;

public class SearchActionHandler extends AbstractRequestHandler {
    private static SearchActionHandler INSTANCE = new SearchActionHandler();

    private SearchActionHandler() {

    }

    public static SearchActionHandler getInstance() {
        return INSTANCE;
    }

    @Override
    public boolean canHandle(VoiceRequest request) {
        //意图为搜索
        return request.getRequestType() == 0 &&
                "VIDEO".equals(((IntentVoiceRequest) request).getService());
    }

    @Override
    public boolean isEnabled() {
        return this.handled;
    }

    @Override
    public boolean handle(VoiceRequest request) {
        if(request.getRequestType() == 0) {
            handled = true;
            TvLog.info("VoiceRequestMgr", "搜索意图");
            IntentVoiceRequest voiceRequest = (IntentVoiceRequest) request;
            String content = voiceRequest.getSlotValue("SEARCH_KEY");
            // Appended as is after the keyword, with no separator added here.
            String voiceParams = voiceRequest.buildParams(voiceRequest.getService(), voiceRequest.getOperation());
            // The keyword is URL-encoded before the params are appended. A null slot value becomes an
            // empty keyword in the URL and the text "null" in the tip.
            String actionUrl =  "txaudiobox://v.qq.com/search/AudioSearchActivity?from_voice=true&keyword=" + Uri.encode(content == null ? "" : content) + voiceParams;
            // Nothing is spoken for an empty keyword, but the tip below is still shown. "正在搜索"
            // means "searching".
            if (!TextUtils.isEmpty(content)) {
                VoiceSdk.speak("正在搜索" + content);
            }
            VoicePanelHelper.showTip("正在搜索\"" + content + "\"");
            TvLog.info("VoiceRequestMgr","actionUrl = " + actionUrl);
            RouterAdapter.open(ActivityListManager.getTopActivity(), actionUrl);
            return true;
        }
        // Reached only for requests that are not of type 0.
        this.handled = false;
        return false;
    }
}
