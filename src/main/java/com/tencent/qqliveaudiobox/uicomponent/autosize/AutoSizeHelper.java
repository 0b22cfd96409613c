/*
 * Sets up screen adaptation with the AutoSize library and applies it to activities. init
 * configures AutoSizeConfig once for the application. It may first replace designWidth from app
 * config, then chooses width-based scaling against designWidth or height-based scaling against the
 * screen height. adaptToActivity later converts an activity's density against whatever designWidth
 * holds at that time, and isSmallLayout combines that width with the column count.
 */
package com.tencent.qqliveaudiobox.uicomponent.autosize;

import android.app.Activity;
import android.app.Application;

import com.tencent.qqlive.utils.DisplayUtils;
import com.tencent.qqliveaudiobox.basicapi.AppConfig;
import com.tencent.qqliveaudiobox.uicomponent.layoutconfig.GlobalUIManager;

import java.util.Locale;

import me.jessyan.autosize.AutoSize;
import me.jessyan.autosize.AutoSizeConfig;
import me.jessyan.autosize.onAdaptListener;
import me.jessyan.autosize.utils.AutoSizeLog;

public class AutoSizeHelper {

    /**
     * Design width in dp; it is static and can change, so anything read before init sees the 1920
     * default.
     */
    public static int designWidth = 1920;

    /**
     * 判断是否是小布局
     *
     * @return true：小布局 false：不是小布局
     */
    public static boolean isSmallLayout() {
        // Example: with the small column count and designWidth 1280 the result is true; at the
        // default 1920 it is false.
        return GlobalUIManager.getColumnCount() == GlobalUIManager.SMALL_COUNT && designWidth < 1920;
    }

    /**
     * 给Activity适配屏幕尺寸
     */
    public static void adaptToActivity(Activity activity) {
        // The third argument true tells AutoSize to scale by width, using designWidth as the
        // design width in dp.
        AutoSize.autoConvertDensity(activity, designWidth, true);
    }

    /**
     * 在Application中初始化
     */
    public static void init(Application application) {
        // Initializes AutoSize for multi-process use before the settings below are applied.
        AutoSize.initCompatMultiProcess(application);
        AutoSizeLog.setDebug(false);
        AutoSizeConfig.getInstance()
                .setCustomFragment(false)
                .setOnAdaptListener(new onAdaptListener() {
                    @Override
                    public void onAdaptBefore(Object target, Activity activity) {
                        AutoSizeLog.d(String.format(Locale.ENGLISH, "%s onAdaptBefore!", target.getClass().getName()));
                    }

                    @Override
                    public void onAdaptAfter(Object target, Activity activity) {
                        AutoSizeLog.d(String.format(Locale.ENGLISH, "%s onAdaptAfter!", target.getClass().getName()));
                    }
                });
        if (AppConfig.getInstance().isLoginPrompt()) {
            // When the flag is set, designWidth takes the value returned by getNetTimeout, and
            // that value is then used by adaptToActivity, isSmallLayout and the width setting
            // below.
            designWidth = AppConfig.getInstance().getNetTimeout();
        }
        if (AppConfig.getInstance().isBaseOnWidth()) {
            AutoSizeConfig.getInstance().setBaseOnWidth(true);
            AutoSizeConfig.getInstance().setDesignWidthInDp(designWidth);
        } else {
            AutoSizeConfig.getInstance().setBaseOnWidth(false);
            // Height-based mode takes the device screen height, as read by DisplayUtils, as the
            // design height.
            AutoSizeConfig.getInstance().setDesignHeightInDp(DisplayUtils.getScreenHeight());
        }
        // System font scaling is excluded, so text sizes follow only the density conversion.
        AutoSizeConfig.getInstance().setExcludeFontScale(true);
        AutoSizeConfig.getInstance().setUseDeviceSize(false);
        if (AppConfig.getInstance().isSupportScreenSizeDp()) {
            AutoSizeConfig.getInstance().getUnitsManager().setSupportScreenSizeDP(true);//支持屏幕设置的dpi适配
        }
    }


}
