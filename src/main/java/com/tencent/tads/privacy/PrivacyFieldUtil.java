/*
 * Static entry points for privacy fields, choosing a source by AdManager's embed mode. MAC and
 * Android ID always come from the host-supplied PrivacyFieldFetcher. The model comes from that
 * fetcher in embed modes 1 and 2, and from PrivacyFieldManager in any other mode. The subscriber
 * ID is blank in modes 1 and 2. A missing fetcher yields an empty string.
 */
package com.tencent.tads.privacy;

import com.tencent.tads.main.AdManager;

public class PrivacyFieldUtil {

    private static final String TAG = "PrivacyFieldUtil";

    /**
     * Android Mac地址
     */
    public static String getMac() {
        PrivacyFieldFetcher fieldFetcher = AdManager.getInstance().getPrivacyFieldFetcher();
        return fieldFetcher != null ? fieldFetcher.getMac() : "";
    }

    /**
     * Android ID
     */
    public static String getAndroidId() {
        PrivacyFieldFetcher fieldFetcher = AdManager.getInstance().getPrivacyFieldFetcher();
        return fieldFetcher != null ? fieldFetcher.getAndroidId() : "";
    }

    /**
     * 设备机型
     */
    public static String getModel() {
        // Example: in embed mode 2 with no fetcher registered this returns "". In any other mode,
        // such as 0, the value comes from PrivacyFieldManager's persisted or freshly read model.
        if (isEmbedModeOne() || isEmbedModeTwo()) {
            PrivacyFieldFetcher fieldFetcher = AdManager.getInstance().getPrivacyFieldFetcher();
            return fieldFetcher != null ? fieldFetcher.getModel() : "";
        } else {
            return PrivacyFieldManager.getInstance().getModel();
        }
    }

    /**
     * SubscriberId
     */
    public static String getSubscriberId() {
        // In embed modes 1 and 2 the subscriber ID is never read at all.
        if (isEmbedModeOne() || isEmbedModeTwo()) {
            return "";
        } else {
            return PrivacyFieldManager.getInstance().getSubscriberId();
        }
    }

    private static boolean isEmbedModeOne() {
        return AdManager.getInstance().getEmbedMode() == 1;
    }

    private static boolean isEmbedModeTwo() {
        return AdManager.getInstance().getEmbedMode() == 2;
    }

    /**
     * 占位符，始终返回空字符串
     */
    public static String getPlaceholder() {
        return "";
    }

}
