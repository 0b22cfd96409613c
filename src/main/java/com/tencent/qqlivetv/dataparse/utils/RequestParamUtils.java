/*
 * Builds the common JSON parameter block for backend requests and holds static switches for
 * children's mode, the display mode and its arguments. getRequestParams builds new device, user,
 * external and activity sub-objects on every call. It reads the guid, the current account and the
 * stored advertising id at call time. The mode getters return whatever value the matching setter
 * stored last.
 */
package com.tencent.qqlivetv.dataparse.utils;

import com.tencent.qqliveaudiobox.kv.config.KvConfigItem;
import com.tencent.qqliveaudiobox.kv.config.StringKvConfig;
import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqlivetv.base.config.AppConfig;
import com.tencent.smartscreen.video.account.AccountInfo;
import com.tencent.smartscreen.video.account.AccountManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 后台请求参数拼接工具类
 */
public class RequestParamUtils {
    private static final String TAG = "RequestParamUtils";
    private static boolean sIsSupportChildrenMode = false;

    private static final String ACT_ID = "600";

    /**
     * Both mode fields start as empty strings, so the getters return an empty string rather than
     * null until a setter runs.
     */
    private static String sShowMode = "";

    private static String sShowModeArgs = "";

    /**
     * 获取共用请求参数
     */
    public static JSONObject getRequestParams() {
        // Wraps the value stored under key_advertising_id, which step 3 reads as the uuid field.
        KvConfigItem<String> advertisingId =
                new StringKvConfig("key_advertising_id", "");

        JSONObject object = new JSONObject();
        JSONObject deviceObj = new JSONObject();
        JSONObject userObj = new JSONObject();
        JSONObject externalObj = new JSONObject();
        JSONObject actObj = new JSONObject();

        try {
            // Step1:填充设备参数
            deviceObj.put("guid", AppConfig.getTvGuid());
            deviceObj.put("tvskey", AppConfig.getTvGuidCode());

            // Step2:填充用户参数
            AccountInfo account = AccountManager.getInstance().getAccount();
            // When getAccount returns null, user_info is still attached, as an empty object.
            if (account != null) {
                userObj.put("vuid", account.vUserId);
            }

            // Step3:填充扩展参数
            externalObj.put("uuid", advertisingId.get());
            externalObj.put("mb_test", false);

            // Step4:填充活动参数
            actObj.put("act_id", ACT_ID);

            // Step5:组装所有参数
            object.put("device_info", deviceObj);
            object.put("user_info", userObj);
            object.put("external_info", externalObj);
            object.put("act_info", actObj);

            TvLog.info(TAG, "getRequestParams: built");
        } catch (JSONException e) {
            // A JSONException skips the remaining steps, and the object is returned as far as it
            // got. Because the sub-objects are attached only in step 5, an early failure returns
            // an empty object.
            TvLog.error(TAG, "getRequestParams failed:" + e);
        }


        return object;
    }


    /**
     * 判断是否支持儿童模式
     *
     * @return true：支持
     */
    public static boolean isSupportChildrenMode() {
        return sIsSupportChildrenMode;
    }

    /**
     * 开关 是否支持少儿模式
     */
    public static void setIsSupportChildrenMode(boolean isSupportChildrenMode) {
        sIsSupportChildrenMode = isSupportChildrenMode;
    }

    /**
     * 获取显示模式
     */
    public static String getShowMode() {
        return sShowMode;
    }

    /**
     * 获取显示模式参数
     */
    public static String getShowModeArgs() {
        return sShowModeArgs;
    }

    /**
     * 设置显示模式
     */
    public static void setShowMode(String showMode) {
        sShowMode = showMode;
    }

    /**
     * 设置显示模式参数
     */
    public static void setShowModeArgs(String showModeArgs) {
        sShowModeArgs = showModeArgs;
    }
}
