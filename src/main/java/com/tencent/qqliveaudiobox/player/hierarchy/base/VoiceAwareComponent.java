/*
 * Ties a component's hiding to the voice SDK. The before-hide hook, which the base class runs only
 * when voice is available and enabled, reports the speech text, and the after-hide hook removes
 * that text from the voice proxy on each hide.
 */
package com.tencent.qqliveaudiobox.player.hierarchy.base;

import com.tencent.qqliveaudiobox.player.hierarchy.meta.Layer;
import com.tencent.qqliveaudiobox.player.meta.PlayerContext;
import com.tencent.qqliveaudiobox.voice.voicesdk.VoiceProxyDelegate;
import com.tencent.qqliveaudiobox.voice.voicesdk.VoiceSdk;

import java.util.HashMap;

public class VoiceAwareComponent extends ComponentBase2 {


    public VoiceAwareComponent(PlayerContext playerContext, int viewId, Layer parentLayer) {
        super(playerContext, viewId, parentLayer);
    }

    @Override
    protected void onAfterHide() {
        VoiceProxyDelegate.getInstance().removeSpeechText(getSpeechText());
    }

    @Override
    protected void onBeforeHide() {
        VoiceSdk.reportEvent(getSpeechText());
    }

    @Override
    public void setConfig(HashMap<String, String[]> config) {
    }

    /**
     * Subclasses override this to supply the text used by both hide hooks.
     */
    protected String getSpeechText() {
        return "";
    }
}
