/*
 * Tracks screen brightness as a fraction from 0 to 1 in one static field shared by every instance,
 * and applies it through a car brightness control or through the top activity's window. The value
 * starts at -1, meaning unknown; initCurrentDegree fills it from the current level divided by the
 * maximum, a content observer refreshes it when the system setting changes, and adjustBrightness
 * moves it by a delta and writes it out. applyVideoBrightness copies the known value onto an
 * activity and does nothing while it is still -1.
 */
package com.tencent.qqliveaudiobox.uicomponent.system;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;

import com.tencent.qqliveaudiobox.basicapi.AppConfig;
import com.tencent.qqliveaudiobox.basicapi.BasicApplication;
import com.tencent.qqliveaudiobox.basicapi.BasicConfig;
import com.tencent.qqliveaudiobox.basicapi.utils.DisplayUtils;
import com.tencent.qqliveaudiobox.carfeature.CarPlaybackControl;
import com.tencent.qqliveaudiobox.carfeature.monitor.CarMonitorApi;
import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.videolite.android.component.lifecycle.LifecycleHelper;

public class BrightnessSysProperty {
    /**
     * Created once and kept; the null check in registerBrightnessObserver stops it from being
     * registered a second time.
     */
    private static ContentObserver brightnessObserver;
    /**
     * -1 marks that no brightness has been read yet; otherwise it holds a fraction from 0 to 1.
     */
    private static float currentBrightness = -1;
    private static final String TAG = "BrightnessSysProperty";

    /**
     * 当前系统亮度不是app内的亮度值, 所以这里监听系统的亮度值. 用以更新app内的亮度!!!
     *
     */
    private static void registerBrightnessObserver() {
        TvLog.info(TAG, "[registerBrightnessObserver]");
        final ContentResolver resolver = BasicConfig.getContext().getContentResolver();
        if (brightnessObserver == null) {
            // Change callbacks are delivered on a handler bound to the main looper.
            brightnessObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
                @Override
                public void onChange(boolean selfChange) {
                    // The system setting uses a 0 to 255 scale; 127 is used when it is absent.
                    float systemDegree =  Settings.System.getInt(
                            resolver,
                            Settings.System.SCREEN_BRIGHTNESS, 127);
                    TvLog.info(TAG, "[onChange] systemDegree=" + systemDegree);
                    // Example: a setting of 204 gives 204 / 255 = 0.8.
                    currentBrightness = systemDegree / 255.0f;
                    TvLog.info(TAG, "[onChange] sCurrentBrightness=" + currentBrightness);
                }
            };
            // Passing true also reports changes to descendant URIs of the brightness setting.
            resolver.registerContentObserver(Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS),
                    true, brightnessObserver);
        }
    }

    public static void applyVideoBrightness(Activity activity) {
        // When the configuration skips video brightness, no observer is registered and the
        // activity keeps its own brightness.
        if (AppConfig.getInstance().skipVideoBrightness()) {
            return;
        }
        registerBrightnessObserver();
        TvLog.info(TAG, "[settingVideoBrightness] sCurrentBrightness=" + currentBrightness);
        if (currentBrightness == -1) {
            //系统亮度值没有获取到之前，不给Activity设置亮度
            return ;
        }
        DisplayUtils.setScreenBrightness(activity, currentBrightness);
    }

    public float getSystemBrightness() {
        // In car mode the level comes from the car control on its own scale, which
        // getMaxBrightness matches.
        if (AppConfig.getInstance().isCarBrightnessControl() && (CarMonitorApi.getMonitor() instanceof CarPlaybackControl)) {
            return ((CarPlaybackControl) CarMonitorApi.getMonitor()).getCurrentBrightness();
        }

        Activity activity = LifecycleHelper.getTopActivity();
        // With no live top activity the middle of the 0 to 255 scale, 127, is returned.
        if(activity == null || activity.isFinishing()) {
            return 127;
        }
        float currentBrightness = activity.getWindow().getAttributes().screenBrightness;
        // A window value of -1 means the window follows the system setting, so the system value is
        // read instead.
        if (currentBrightness == -1.0f) {
            try {
                return Settings.System.getInt(BasicApplication.getInstance().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 127);
            } catch (Exception e) {
                return 127;
            }
        } else {
            // Converts the window's fraction back to the 0 to 255 scale, truncating, so 0.5 gives
            // 127.
            return (int) (currentBrightness * 255);
        }
    }

    public float getMaxBrightness() {
        float tMaxBrightness;
        CarMonitorApi.getMonitor();
        // The car maximum pairs with the car level from getSystemBrightness; otherwise 255 matches
        // the system setting's scale.
        if (AppConfig.getInstance().isCarBrightnessControl() && (CarMonitorApi.getMonitor() instanceof CarPlaybackControl)) {
            tMaxBrightness =((CarPlaybackControl) CarMonitorApi.getMonitor()).getMaxBrightness();
        } else {
            tMaxBrightness = 255f;
        }
        return tMaxBrightness;
    }

    public float getDegree() {
        TvLog.info("BrightnessSysProperty", "[getDegree] sCurrentBrightness=" + currentBrightness);
        return currentBrightness;
    }

    public void adjustBrightness(float degree) {
        // The delta is a fraction of full brightness, and the sum is clamped to 0..1, so 0.9 plus
        // 0.2 stores 1.0; initCurrentDegree supplies the starting value.
        currentBrightness += degree;
        if (currentBrightness > 1.0f) {
            currentBrightness = 1.0f;
        }
        if(currentBrightness < 0.0f){
            currentBrightness = 0.0f;
        }
        TvLog.info("setCurrent","Brightness degree = " + currentBrightness);
        if (AppConfig.getInstance().isCarBrightnessControl() && (CarMonitorApi.getMonitor() instanceof CarPlaybackControl)) {
            ((CarPlaybackControl) CarMonitorApi.getMonitor()).setBrightness(currentBrightness);
        } else {
            // Without a live top activity the new value stays in the field but is not applied.
            Activity activity = LifecycleHelper.getTopActivity();
            if(activity == null || activity.isFinishing()) {
                return;
            }
            Window setWindow = activity.getWindow();
            WindowManager.LayoutParams params = setWindow.getAttributes();
            // The window attribute overrides the system brightness for this window only.
            params.screenBrightness = currentBrightness;
            setWindow.setAttributes(params);
            TvLog.info(TAG,"setCurrent sCurrentBrightness="+currentBrightness);
        }
    }

    public void initCurrentDegree() {
        if (currentBrightness != -1 && !AppConfig.getInstance().isCarBrightnessControl()) { //车机系统，每次都要重新获取亮度
            return;
        }
        // Example: a system level of 127 over a maximum of 255 gives about 0.498.
        currentBrightness = getSystemBrightness() / getMaxBrightness();
        TvLog.info(TAG,"setCurrentDegree:" + currentBrightness);
    }


    public void release() {
    }

}
