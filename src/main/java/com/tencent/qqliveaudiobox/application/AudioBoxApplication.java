/*
 * Application entry point that hands startup and lifecycle events to the LauncherInitHelper
 * singleton, after marking the attach moment for start tracking before the theme is set. It
 * reports a hard-coded version name and code and a non-debug flag. Feedback goes either to the
 * video SDK's feedback service or to RemoteCallback. String values are kept in the private
 * "app_info" SharedPreferences until reset clears them, and the device id comes from the video
 * SDK's guid.
 */
package com.tencent.qqliveaudiobox.application;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import com.tencent.qqlive.audiobox.R;
import com.tencent.qqliveaudiobox.application.startup.LauncherInitHelper;
import com.tencent.qqliveaudiobox.basicapi.BasicApplication;
import com.tencent.qqliveaudiobox.monitor.AppStartRenderTracker;
import com.tencent.qqliveaudiobox.voice.voicesdk.callback.RemoteCallback;
import com.tencent.smartscreen.video.api.VideoServiceLocator;

public class AudioBoxApplication extends BasicApplication {

    @Override
    protected void attachBaseContext(Context base) {
        AppStartRenderTracker.markAppAttach();//在应用主题之前调用
        // The theme is set on the raw base context before super.attachBaseContext wraps it.
        base.setTheme(R.style.ParentTheme);
        super.attachBaseContext(base);
        Log.i("AudioBoxApplication", "AudioBoxApplication begin to init, versionName: 2.15.0.1333");
        // Called after super.attachBaseContext, so the application's base context is already
        // attached when LauncherInitHelper receives it.
        LauncherInitHelper.getInstance().attachApplication(this);
    }

    @Override
    public String getVersionName() {
        // This must match the version string logged in attachBaseContext and stay consistent with
        // getAppVersionCode.
        return "2.15.0.1333";
    }

    @Override
    public int getAppVersionCode() {
        return 2151333;
    }

    @Override
    public boolean isDebug() {
        return false;
    }

    public void startFeedback() {
        VideoServiceLocator.getFeedbackService().start();
    }

    public String getFeedbackInfo() {
        return VideoServiceLocator.getFeedbackService().getInfo();
    }

    public void sendFeedback(String title, String description) {
        RemoteCallback.getInstance().feedbackServiceAndOperation(title, description);
    }

    /** Holds the values handed in by voice intents (voice_service / voice_operation) until reset. */
    @Override
    public void putString(String key, String value) {
        // apply() queues the write asynchronously; putting the same key twice keeps the later
        // value.
        getSharedPreferences("app_info", MODE_PRIVATE).edit().putString(key, value).apply();
    }

    @Override
    public void reset() {
        // Clears every key in "app_info", including all values written by putString.
        getSharedPreferences("app_info", MODE_PRIVATE).edit().clear().apply();
    }

    /** The device's id at the video SDK (its guid). */
    @Override
    public String getAppDeviceId() {
        return VideoServiceLocator.getConfigProvider().getGuid();
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        LauncherInitHelper.getInstance().onConfigurationChanged(configuration);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Foreground is signalled from process creation and background from onTerminate; this
        // class tracks no per-activity state.
        LauncherInitHelper.getInstance().onAppForeground();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        LauncherInitHelper.getInstance().onAppBackground();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        LauncherInitHelper.getInstance().onTrimMemory(level);
    }
}
