/*
 * Holds the voice feature switches, read from AppConfig on each call, and the Application stored
 * by VoiceSdk.init, and it turns a window's activity timeout on or off by reflection. The
 * application sits in a static field, so every VoiceSdkContext instance sees the same value even
 * though the constructor is public.
 */
package com.tencent.qqliveaudiobox.voice.voicesdk;

import android.app.Application;
import android.view.Window;
import android.view.WindowManager;

import com.tencent.qqliveaudiobox.basicapi.AppConfig;

import java.lang.reflect.Method;

public class VoiceSdkContext {

    private static VoiceSdkContext instance = new VoiceSdkContext();
    /**
     * Null until VoiceSdk.init calls the package-private setApplication, so getApplication returns
     * null before that.
     */
    private static Application application = null;

    public Application getApplication() {
        return application;
    }

    void setApplication(Application application) {
        VoiceSdkContext.application = application;
    }

    public VoiceSdkContext() {
    }

    public static VoiceSdkContext getInstance() {
        return instance;
    }

    public boolean isVoiceFeatureOn() {
        return AppConfig.getInstance().isPrecacheEnabled();
    }

    public boolean isVoiceReady() {
        return AppConfig.getInstance().isAnalyticsEnabled();
    }

    /**
     * Entry switch for the voice features.
     */
    public boolean isVoiceAvailable() {
        // Checked first by VoiceSdk's init, enterScene, exitScene, reportScene, reportEvent and
        // speak, and by enableActivityTimeout.
        return AppConfig.getInstance().isWidgetEnabled();
    }

    public static boolean isAutoTimeoutSupported() {
        return false;
    }

    /**
     * Disables the automatic activity timeout of the window.
     */
    public static void disableActivityTimeout(Window window) {
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        try {
            // getMethod finds only a public method taking a boolean; if it is missing or the call
            // fails, the stack trace is printed and the attributes are still written back
            // unchanged.
            Method method = WindowManager.LayoutParams.class.getMethod("setAutoActivityTimeout", boolean.class);
            method.setAccessible(true);
            method.invoke(layoutParams, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Needed because changes to the LayoutParams object reach the window only when they are
        // set on it again.
        window.setAttributes(layoutParams);
    }

    /**
     * Enables the automatic activity timeout of the window, if voice is available and the timeout is supported.
     */
    public static void enableActivityTimeout(Window window) {
        if (!VoiceSdkContext.getInstance().isVoiceAvailable()) return;

        if (!isAutoTimeoutSupported()) return;

        WindowManager.LayoutParams layoutParams = window.getAttributes();
        try {
            Method method = WindowManager.LayoutParams.class.getMethod("setAutoActivityTimeout", boolean.class);
            method.setAccessible(true);
            method.invoke(layoutParams, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        window.setAttributes(layoutParams);
    }

    public boolean isFeatureEnabled() {
        return false;
    }

}
