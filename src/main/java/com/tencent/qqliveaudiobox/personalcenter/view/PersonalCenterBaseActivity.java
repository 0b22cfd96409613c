/*
 * Shared base that ties personal-center activities to the voice system. On resume it registers a
 * CenterActionHandleDelegate as the voice request handler's personal-center page; on pause it
 * clears that registration and, if AppConfig asks for it, releases the voice proxy. The pause
 * hooks report the subclass's getVoicePageId to the voice SDK and the proxy. Layout id, title text
 * and title-bar visibility default to 0, null and false for subclasses to override.
 */
package com.tencent.qqliveaudiobox.personalcenter.view;

import android.content.res.Configuration;
import android.view.MotionEvent;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqliveaudiobox.basicapi.AppConfig;
import com.tencent.qqliveaudiobox.personalcenter.voice.CenterActionHandleDelegate;
import com.tencent.qqliveaudiobox.uicomponent.activity.TitleBarActivity;
import com.tencent.qqliveaudiobox.voice.voicerequesthandler.VoiceRequestHandler;
import com.tencent.qqliveaudiobox.voice.voicesdk.VoiceProxyDelegate;
import com.tencent.qqliveaudiobox.voice.voicesdk.VoiceSdk;
import com.tencent.qqliveaudiobox.voice.voicesdk.VoiceSdkContext;

public class PersonalCenterBaseActivity extends TitleBarActivity {
    /**
     * Created on the first resume and reused on later resumes.
     */
    private CenterActionHandleDelegate voiceCallback;

    private void registerVoiceHandler() {
        if (voiceCallback == null )
        {
            voiceCallback= new CenterActionHandleDelegate();
        }
        // Re-registered on every resume, because each pause clears it.
        VoiceRequestHandler.getInstance().setPersonalCenterPage( voiceCallback);
    }

    private void unregisterVoiceHandler() {
        // Called on every pause and paired with registerVoiceHandler on resume.
        VoiceRequestHandler.getInstance().setPersonalCenterPage( null);
    }

    @Override
    protected void onPauseEnd() {
        // This page reports its pause to the voice proxy under getVoicePageId.
        VoiceProxyDelegate.getInstance().onPagePause( getVoicePageId());
    }

    @Override
    protected void onPauseBegin() {
        // The event is reported only when voice is both available and enabled.
        if ( VoiceSdkContext.getInstance().isVoiceAvailable() && VoiceSdkContext.getInstance().isFeatureEnabled() )
        {
            VoiceSdk.reportEvent( getVoicePageId());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Release depends on an app-wide setting. Unregistering below happens in either case.
        if (AppConfig.getInstance().isReleaseVoiceOnPause())
        {
            VoiceProxyDelegate.getInstance().release();
        }
        unregisterVoiceHandler();
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerVoiceHandler();
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected String getTitleText() {
        return null;
    }

    @Override
    protected boolean isTitleBarVisible() {
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 1st callback
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, ev, false, true);
        // EventCollector is called before dispatch with false as a placeholder and after dispatch
        // with the real result.
        boolean result = super.dispatchTouchEvent(ev);
        // 2nd callback
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, ev, result, false);
        return result;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        EventCollector.getInstance().onActivityConfigurationChanged(this, newConfig);
    }
}
