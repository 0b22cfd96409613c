/*
 * Supplies the device model and the SIM subscriber ID from one lazily created process-wide
 * instance, reading both through DeviceInfoMonitor. The model is persisted through AdCoreUtils
 * preferences under modelKey, so later calls and later processes read it back. The subscriber ID
 * is held only in memory on the instance. getSubscriberId returns an empty string instead of
 * throwing when the context or the telephony service is unavailable.
 */
package com.tencent.tads.privacy;

import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.tencent.adcore.utility.AdCoreLog;
import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.qmethod.pandoraex.monitor.DeviceInfoMonitor;

import java.lang.reflect.Method;

/** 隐私字段管理类 */
public class PrivacyFieldManager {
    private static final String TAG = "PrivacyFieldManager";
    private static String macAddressKey = "macAddress";
    private static String androidIdKey = "androidId";
    private static String modelKey = "privacy_field_model";

    private String cachedSubscriberId;
    private String cachedModel;
    private static volatile PrivacyFieldManager instance;
    private static Method reflectMethod;

    private PrivacyFieldManager() {}

    public static PrivacyFieldManager getInstance() {
        // Double-checked locking: the volatile field lets other threads see a fully built instance
        // without taking the lock once it exists.
        if (instance == null) {
            synchronized (PrivacyFieldManager.class) {
                if (instance == null) {
                    // 创建类实例
                    instance = new PrivacyFieldManager();
                }
            }
        }
        return instance;
    }

    /** 设备机型，优先从sharedpreference读取，否则获取后保存到sharedpreference */

    public String getModel() {
        // The field is overwritten from preferences on every call, so only the stored value
        // decides whether DeviceInfoMonitor is queried.
        cachedModel = AdCoreUtils.getPreference(modelKey, null);
        if (cachedModel != null) {
            return cachedModel;
        }
        cachedModel = DeviceInfoMonitor.getModel();
        // A null or empty model is not stored, so the next call queries again. In that case this
        // call can return null or "".
        if (!TextUtils.isEmpty(cachedModel)) {
            // 将获取到的设备机型存储到SharePreference
            AdCoreUtils.putPreference(modelKey, cachedModel);
        }
        return cachedModel;
    }

    /** SubscriberID，获取后缓存在cachedSubscriberId */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public String getSubscriberId() {
        // An empty string counts as not cached, so a device with no subscriber ID is queried again
        // on each call.
        if (!TextUtils.isEmpty(cachedSubscriberId)) {
            return cachedSubscriberId;
        }
        if (AdCoreUtils.CONTEXT == null) {
            return "";
        }
        try {
            TelephonyManager telephonyManager =
                    (TelephonyManager) AdCoreUtils.CONTEXT.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                cachedSubscriberId = DeviceInfoMonitor.getSubscriberId(telephonyManager);
                // Null is normalised to "" so that callers always receive a non-null value from
                // this path.
                if (cachedSubscriberId == null) {
                    cachedSubscriberId = "";
                }
                return cachedSubscriberId;
            }
        } catch (Throwable t) {
            AdCoreLog.e(TAG, t);
        }
        return "";
    }
}
