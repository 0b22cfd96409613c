/*
 * Plays the poster that the user named by voice. Scene requests (type 1) whose command contains
 * "POSTERPLAY" are looked up by that exact command in each registered source's voice match items,
 * and the first source with a matching item wins. That item's action URL gets a full-screen
 * deep-link suffix and is opened through RouterAdapter. Sources are registered through addPlayer
 * and held only weakly.
 */
package com.tencent.qqliveaudiobox.voice.voicerequesthandler;

import android.text.TextUtils;

import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqliveaudiobox.routeradapter.RouterAdapter;
import com.tencent.qqliveaudiobox.uicomponent.activity.ActivityListManager;
import com.tencent.qqliveaudiobox.voice.voicematch.VoiceMatchSource;
import com.tencent.qqliveaudiobox.voice.voicepanel.VoicePanelHelper;
import com.tencent.qqliveaudiobox.voice.voicesdk.VoiceSdk;
import com.tencent.qqliveaudiobox.voice.voicesdk.request.AbstractRequestHandler;
import com.tencent.qqliveaudiobox.voice.voicesdk.request.IntentRequest;
import com.tencent.qqliveaudiobox.voice.voicesdk.request.VoiceRequest;
import com.tencent.qqlivetv.dataparse.bean.VoiceMatchItem;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

public class PosterPlayHandler extends AbstractRequestHandler {
    private static PosterPlayHandler INSTANCE = new PosterPlayHandler();
    /**
     * WeakReference compares by identity, so adding the same source twice stores two entries.
     * Entries whose source has been collected are skipped during lookup but stay in the set.
     */
    Set<WeakReference<VoiceMatchSource>> playerRefs = new HashSet<>();

    private PosterPlayHandler () {

    }

    public static PosterPlayHandler getInstance() {
        return INSTANCE;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public boolean canHandle(VoiceRequest request) {
        return request.getRequestType() == 1
                && ((IntentRequest) request).getCommand().contains("POSTERPLAY");
    }

    @Override
    public boolean handle(VoiceRequest request) {
        TvLog.info("VoiceRequestMgr", "海报播放意图");
        if(request.getRequestType() == 1) {
            IntentRequest voiceRequest = (IntentRequest) request;
            if(voiceRequest.getCommand().contains("POSTERPLAY")) {
                String command = voiceRequest.getCommand();
                if(playerRefs.size() > 0) {
                    // HashSet iteration order is unspecified, so when several sources map the same
                    // command, which one wins is not fixed.
                    for (WeakReference<VoiceMatchSource> playerRef: playerRefs) {
                        VoiceMatchSource source = playerRef == null ? null : playerRef.get();
                        if(source == null) {
                            continue;
                        }
                        VoiceMatchItem item = source.getVoiceMatchItems().get(command);
                        if(item != null) {
                            // The second content entry is spoken as the title ("正在播放" means "now
                            // playing"), but only when it exists and is not empty.
                            if (item.getContent().length >=2 && !TextUtils.isEmpty(item.getContent()[1])) {
                                VoiceSdk.speak("正在播放" + item.getContent()[1]);
                                VoicePanelHelper.showTip("正在播放");
                            }
                            String url = item.getAction().getUrl();
                            // setUrl writes the result back into the item. This check stops a
                            // second play of the same item from appending the suffix again.
                            if (url == null || !url.endsWith("&isFullScreen=1&deeplink=true")) {
                                url += "&isFullScreen=1&deeplink=true";
                            }
                            item.getAction().setUrl(url);
                            TvLog.info("VoiceRequestMgr", "跳转：" + item.getAction().getUrl());
                            // Opens from the top activity when one exists, and otherwise opens
                            // without a context.
                            if(ActivityListManager.getTopActivity() != null) {
                                RouterAdapter.open(ActivityListManager.getTopActivity(), item.getAction().getUrl());
                            } else {
                                RouterAdapter.openWithoutContext(item.getAction().getUrl());
                            }
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    public void addPlayer(VoiceMatchSource player){
        this.playerRefs.add(new WeakReference<>(player));
    }
}
