/*
 * Holds setting key names as annotation constants; SOURCE retention means the annotation itself is
 * dropped at compile time.
 */
package com.tencent.ktsdk.ktplayerkit.api.sdkconfig;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Documented
@Retention(RetentionPolicy.SOURCE)
public @interface KtPlayerKitSdkConfig {

    String DOWNLOAD_PROXY_HTTP_PROXY_CONFIG = "download_proxy_http_proxy_config";
    String DT_VV_REPORT_ENABLE = "dt_vv_report_enable";
}
