/*
 * Acts as a thin static facade over StatReporter2 for app-level stat events, and builds the common
 * user fields sent with them. reportActiveUser is the one method with logic. It consults a
 * persisted first-install flag, so the activation event goes out only on the first call that finds
 * the flag unset, while the effective-access event goes out on every call. The other report
 * methods forward their maps unchanged.
 */
package com.tencent.smartscreen.video.report;

import com.tencent.qqlivetv.base.config.AppConfig;
import com.tencent.qqlivetv.base.log.KTLog;
import com.tencent.qqlivetv.base.stat.StatReporter2;
import com.tencent.qqlivetv.base.storage.LiteSharedPreferences;
import com.tencent.smartscreen.video.account.AccountConfig;

import java.util.HashMap;
import java.util.Map;

public class KTReportHelper {
    private static final String TAG = "KTReportHelper";
    private static final String SHARED_PREF_FILE_NAME = "kt_report_sp";
    private static final String SP_KEY_FIRST_INSTALL = "is_first_install";

    /**
     * Opened lazily inside checkFirstInstall and reused afterwards. It stays null if opening
     * fails, so the next call retries the open.
     */
    private static LiteSharedPreferences reportStorage;

    // 构造上报用户公参相关信息
    public static Map<String, String> buildUserParams() {
        // All seven keys are always present. Values are stored exactly as AppConfig and
        // AccountConfig return them, with no null or empty checks.
        final Map<String, String> userParams = new HashMap<>();
        userParams.put("guid", AppConfig.getTvGuid());
        userParams.put("tv_devid", AppConfig.getDevId());
        userParams.put("qua", AppConfig.getPlayerSign());
        userParams.put("kt_login", AccountConfig.getKtLogin());
        userParams.put("openid", AccountConfig.getOpenId());
        userParams.put("appid", AccountConfig.getAppId());
        userParams.put("vuserid", AccountConfig.getVuserId());
        return userParams;
    }

    /**
     * Returns true on the first successful call when the stored flag is absent (default true),
     * then writes false so later calls return false. It is synchronized so two concurrent callers
     * cannot both see true. If the storage file cannot be opened, it returns false and activation
     * is not reported on that call.
     */
    private static synchronized boolean checkFirstInstall() {
        if (reportStorage == null) {
            try {
                reportStorage = LiteSharedPreferences.open(SHARED_PREF_FILE_NAME);
            } catch (Exception e) {
                KTLog.printStackTrace(e);
                return false;
            }
        }

        boolean firstInstall = reportStorage.getBoolean(SP_KEY_FIRST_INSTALL, true);
        KTLog.i(TAG, "isFirstInstall=" + firstInstall);
        if (firstInstall) {
            reportStorage.writeBoolean(SP_KEY_FIRST_INSTALL, false);
        }
        return firstInstall;
    }

    /**
     * 上报激活包，第一次安装上报激活包。每次上报有效访问包。
     * @param userParams 已经构造好的信息对象
     */
    public static void reportActiveUser(Map<String, String> userParams) {
        KTLog.i(TAG, "reportActUser");
        // The first-install check must come before the activation report. It flips the flag before
        // returning, so the activation event is sent at most once even if this method is called
        // again.
        if (checkFirstInstall()) {
            KTLog.i(TAG, "reportActUser reportAppActivation");
            reportAppActivation(userParams);
        }
        KTLog.i(TAG, "reportActUser reportEffectiveAccess");
        reportEffectiveAccess(userParams);
    }

    /**
     * 上报激活包。
     * @param userParams qua相关数据
     */
    public static void reportAppActivation(Map<String, String> userParams) {
        StatReporter2.reportDtAppIn(userParams);
    }

    /**
     * 上报两组事件数据。
     * @param firstEvent 第一组数据
     * @param nextEvent 第二组数据
     */
    public static void reportEventPair(Map<String, String> firstEvent, Map<String, String> nextEvent) {
        StatReporter2.reportDtAppOut(firstEvent, nextEvent);
    }

    /**
     * 上报用户行为数据。
     * @param params 数据键值对
     */
    public static void reportUserEvent(Map<String, String> params) {
        StatReporter2.reportDtAct(params);
    }

    /**
     * 上报有效访问。
     * @param userParams qua相关数据
     */
    public static void reportEffectiveAccess(Map<String, String> userParams) {
        StatReporter2.reportDtVst(userParams);
    }

    public static void reportCustomEvent(String eventId, String eventType,Map<String, String> params) {
        // Delegates with null extra parameters.
        reportCustomEventDetailed(eventId, eventType, params, null);
    }

    public static void reportCustomEventDetailed(String eventId, String eventType, Map<String, String> userParams,
                                                 Map<String, String> extraParams) {
        StatReporter2.reportEventInternal(eventId, eventType, userParams, extraParams);
    }

    public static void reportTypedEvent(String eventType, String subEventType, Map<String, String> params) {
        StatReporter2.reportEvent(eventType, subEventType, params);
    }
}
