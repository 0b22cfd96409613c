/*
 * Base activity that ties the page lifecycle to the voice SDK and forwards touch and configuration
 * events to the EventCollector. The onPauseEnd hook attaches the voice proxy to this page's voice
 * id. The onPauseBegin hook reports that id only when voice is both available and enabled. In
 * trial mode, onPause releases the proxy after the superclass pause.
 */
package com.tencent.qqliveaudiobox.voice.voicematch.global;

import android.content.res.Configuration;
import android.view.MotionEvent;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqliveaudiobox.basicapi.AppConfig;
import com.tencent.qqliveaudiobox.uicomponent.activity.CommonActivity;
import com.tencent.qqliveaudiobox.voice.voicesdk.VoiceProxyDelegate;
import com.tencent.qqliveaudiobox.voice.voicesdk.VoiceSdk;
import com.tencent.qqliveaudiobox.voice.voicesdk.VoiceSdkContext;

public class CustomCommonActivity extends CommonActivity {
    @Override
    protected void onPauseEnd() {
        VoiceProxyDelegate.getInstance().attachPage(getVoicePageId());
    }

    @Override
    protected void onPauseBegin() {
        if (VoiceSdkContext.getInstance().isVoiceAvailable() && VoiceSdkContext.getInstance().isFeatureEnabled()) {
            VoiceSdk.reportEvent(getVoicePageId());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (AppConfig.getInstance().isTrialMode()) {
            VoiceProxyDelegate.getInstance().release();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, ev, false, true);
        // The collector hears each event twice, first with false before dispatch and then with the
        // real result, so the super call must stay between them.
        boolean ret = super.dispatchTouchEvent(ev);
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, ev, ret, false);
        return ret;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        EventCollector.getInstance().onActivityConfigurationChanged(this, newConfig);
    }
}
