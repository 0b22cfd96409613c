/*
 * Opens legal and privacy documents through several entry points, each reading the document URL
 * from ConfigManager2 under its own key, with a built-in default, and passing it with a title
 * string resource to openPolicy. openPolicy picks the presentation: a QR code page carrying the
 * title and the encoded URL, or the URL opened directly as an H5 page with the report URL. A null
 * activity is replaced by the top activity before routing.
 */
package com.tencent.qqliveaudiobox.uicomponent.utils;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.evvira.rogers.vrouter.utils.StringUtils;
import com.tencent.qqlive.modules.baseinjector.AppContext;
import com.tencent.qqlive.utils.UriUtils;
import com.tencent.qqlivetv.base.config.ConfigManager2;
import com.tencent.qqliveaudiobox.basicapi.AppConfig;
import com.tencent.qqliveaudiobox.routeradapter.RouterAdapter;
import com.tencent.qqliveaudiobox.uicomponent.StringRes;
import com.tencent.qqliveaudiobox.uicomponent.activity.ActivityListManager;

public class PrivacyNavigator {

    /**
     * title is a string resource id; an empty privacyUrl opens nothing.
     */
    public static void openPolicy(@Nullable Activity activity, String privacyUrl, int title, String reportUrl) {
        if (StringUtils.isEmpty(privacyUrl)) {
            return;
        }

        if (activity == null) {
            activity = ActivityListManager.getTopActivity();
        }

        // The remote config value takes precedence and the app configuration only supplies its
        // default; only 1 selects the QR code page.
        if (1 == ConfigManager2.getInstance().getInt("is_show_privacy_in_qrcode", AppConfig.getInstance().getShowPrivacyInQrcode())) {
            // The document URL is encoded so it can sit inside the query of the QR code page URI.
            String url = UriUtils.encodeSafe(privacyUrl);
            StringBuilder builder = new StringBuilder()
                    .append("txaudiobox://v.qq.com/uicomponent/QRCodeActivity")
                    .append("?title=").append(AppContext.getContext().getString(title))
                    .append("&url=").append(url);

            RouterAdapter.open(activity, builder.toString());
        } else {
            // reportUrl is passed only on this path; the QR code path does not use it.
            RouterAdapter.openH5Page(activity, UriUtils.encodeSafe(privacyUrl), reportUrl);
        }
    }

    /**
     * 打开个人信息收集清单，可传递唤起的activity
     *
     * @param activity
     */
    public static void openPersonalInfo(@Nullable Activity activity, String reportUrl) {
        // A value stored under this config key replaces the built-in default.
        String url = ConfigManager2.getInstance().getString(
                "CONFIG_URL_PERSONAL_INFO",
                "https://privacy.example/document/preview/18f3ac8cb4364ed8b2ba596a9bfe3111");
        openPolicy(activity, url, StringRes.personal_info_list, reportUrl);
    }

    /**
     * 第三方信息共享清单
     * @param activity
     */
    public static void openThirdPartyInfo(@Nullable Activity activity, String reportUrl) {
        String url = ConfigManager2.getInstance().getString(
                "CONFIG_URL_THIRD_PARTY_INFO",
                "https://privacy.example/document/priview/7900b34b6f8248e08313cf3f1899ea37");
        openPolicy(activity, url, StringRes.third_party_info_list, reportUrl);
    }

    /**
     * 第三方sdk目录
     * @param activity
     */
    public static void openThirdPartySdkContent(@Nullable Activity activity, String reportUrl) {
        // Falls back to the same default document as openThirdPartyInfo; only the config key and
        // the title differ.
        String url = ConfigManager2.getInstance().getString(
                "CONFIG_URL_THIRD_SDK_CONTENT",
                "https://privacy.example/document/priview/7900b34b6f8248e08313cf3f1899ea37");
        openPolicy(activity, url, StringRes.third_party_sdk_list, reportUrl);
    }

    /**
     * 儿童隐私保护声明
     * @param activity
     */
    public static void openChildPrivacy(@Nullable Activity activity, String reportUrl) {
        String url = ConfigManager2.getInstance().getString(
                "CONFIG_URL_CHILD_PRIVACY_DECLARATION",
                "https://privacy.example/car/policy/kids-privacypolicy");
        openPolicy(activity, url, StringRes.child_privacy_declaration, reportUrl);
    }

    /**
     * 服务协议(收声盒服务协议)
     * @param activity
     */
    public static void openServerPrivacy(@Nullable Activity activity, String reportUrl) {
        String url = ConfigManager2.getInstance().getString(
                "CONFIG_URL_SERVER_PRIVATE",
                "https://rule.example/rule/preview/399ab3d0-4989-4f34-9d7b-99c579b4cbdf");
        openPolicy(activity, url, StringRes.service_agreement, reportUrl);
    }

    /**
     * 隐私政策
     * @param activity
     */
    public static void openUserProtocol(@Nullable Activity activity, String reportUrl) {
        // The default depends on AppConfig's alternate privacy policy switch; a value stored under
        // the config key replaces either default.
        String url = ConfigManager2.getInstance().getString(
                "CONFIG_URL_PROTOCOL_PRIVATE",
                AppConfig.getInstance().useAlternatePrivacyPolicy() ?
                "https://privacy.example/document/preview/7af76d3f4d194d0eabc8fba04b64e827"
                :
                "https://privacy.example/document/preview/2e2a152412a34812b6dda3256de419e2"
        );
        openPolicy(activity, url, StringRes.privacy_policy, reportUrl);
    }
}
