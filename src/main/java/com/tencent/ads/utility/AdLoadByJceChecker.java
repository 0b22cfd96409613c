/*
 * Decides whether one ad type is loaded through JCE by checking two switches in order: the
 * app-level flag in AppAdConfig, then the comma-separated type list in AdConfig. Utils.getAdType
 * first turns the int type into its string form. Only a match of that string in the list returns
 * true.
 */
package com.tencent.ads.utility;

import android.text.TextUtils;

import com.tencent.adcore.utility.AdCoreLog;
import com.tencent.ads.service.AdConfig;
import com.tencent.ads.service.AppAdConfig;

public class AdLoadByJceChecker {

    private static final String TAG = "e";

    /**
     * 检查广告是否通过JCE式加载
     *
     * @param adType 广告类型
     * @return true-- 该类型广告通过jce加载，false-- 该类型广告不是通过jce加载
     */
    public static boolean checkAdLoadByJce(int adType) {
        String strAdType = Utils.getAdType(adType);
        // A type with no string form returns false before either config is read.
        if (TextUtils.isEmpty(strAdType)) {
            return false;
        }

        // 校验App层配置
        AppAdConfig appAdConfig = AppAdConfig.getInstance();
        if (!appAdConfig.isLoadByJce()) {
            AdCoreLog.i(TAG, "checkAdLoadByJce - adType("+adType+"): app config is close");
            return false;
        }

        // 校验SDK层配置
        AdConfig adConfig = AdConfig.getInstance();
        String sdkConfig = adConfig.getLoadByJceAdTypes();
        if (TextUtils.isEmpty(sdkConfig)) {
            AdCoreLog.i(TAG, "checkAdLoadByJce - adType("+adType+"): sdk config is empty");
            return false;
        }
        // Items are compared exactly, including case and spaces: the list "x,y" matches type "y",
        // but "x, y" does not.
        String[] sdkConfigList = sdkConfig.split(",");
        for (String item : sdkConfigList) {
            if (item != null && item.equals(strAdType)) {
                AdCoreLog.i(TAG, "checkAdLoadByJce - adType("+adType+"): sdk config is open");
                return true;
            }
        }
        AdCoreLog.i(TAG, "checkAdLoadByJce - adType("+adType+"): sdk config is close");
        return false;
    }

}
