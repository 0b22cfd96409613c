/*
 * Compares the app's version name, split on dots, with a given major.minor.patch and reports
 * whether the app is strictly older. Parts are compared in order, and the first unequal part
 * decides the result.
 */
package com.tencent.qqliveaudiobox.basicapi.utils;

import com.tencent.qqlive.utils.AppUtils;
import com.tencent.qqlivetv.base.log.KTLog;

import java.util.Arrays;

/**
 * 校验版本号 判断当前版本是否小于该版本
 */
public class VersionChecker {
    private static final String TAG = "VersionUtils";


    public static boolean isVersionBelow(int major, int minor, int patch) {
        String[] versionInfo = AppUtils.getVersion().split("\\.");
        // Version names with fewer than three parts are logged and treated as not below.
        if (versionInfo.length < 3) {
            KTLog.e(TAG, "not support version name:" + Arrays.toString(versionInfo));
            return false;
        }

        int[] thisVersion = new int[]{major, minor, patch};
        for (int i = 0; i < thisVersion.length; i++) {
            // A non-numeric part makes parseInt throw NumberFormatException.
            int version = Integer.parseInt(versionInfo[i]);
            if (version < thisVersion[i]) {
                return true;
            } else if (version > thisVersion[i]) {
                return false;
            }
        }
        // All three parts equal means not below, e.g. "8.2.1" against (8,2,1) is false while
        // against (8,3,0) it is true.
        return false;
    }


}
