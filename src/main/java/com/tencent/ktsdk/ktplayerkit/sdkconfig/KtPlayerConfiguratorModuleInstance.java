/*
 * Applies host settings and key/value user settings that come through the configurator API. The
 * host config string is stored in a static field of PlayerSdksHostConfig. A proxy setting is split
 * into host and port and handed to the download proxy. A report switch is written to
 * PlayerKitConfigs. Both methods log the values they receive before acting on them.
 */
package com.tencent.ktsdk.ktplayerkit.sdkconfig;

import com.tencent.ktsdk.ktplayerkit.api.sdkconfig.IKtPlayerConfiguratorModule;
import com.tencent.ktsdk.ktplayerkit.base.IPlayerKitModule;
import com.tencent.ktsdk.ktplayerkit.base.config.PlayerKitConfigs;
import com.tencent.ktsdk.ktplayerkit.mediaplayer.PlayerSdksHostConfig;
import com.tencent.ktsdk.ktplayerkit.utils.KTPlayerLog;
import com.tencent.thumbplayer.core.downloadproxy.api.TPDownloadProxyHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class KtPlayerConfiguratorModuleInstance implements IKtPlayerConfiguratorModule, IPlayerKitModule {


    @Override
    public void addPlayerHostConfigBeforePlayerInit(String config) {
        KTPlayerLog.info("KtPlayer-Cfg[KtPlayerConfiguratorModuleInstance]", "addPlayerHostConfigBeforePlayerInit: config = " + config);
        PlayerSdksHostConfig.baseHostConfig = config;
    }

    @Override
    public void setUserConfig(String key, String value) {
        KTPlayerLog.info("KtPlayer-Cfg[KtPlayerConfiguratorModuleInstance]", "setPlayerKitConfig: key = " + key + "; value = " + value);
        // Unknown keys fall through with no effect. A null key throws NullPointerException from
        // the string switch.
        switch (key) {
            case "download_proxy_http_proxy_config":
                try {
                    // The value must be a JSON object with host and port, e.g.
                    // {"host":"h","port":"8080"}. Malformed JSON or a missing key is printed, and
                    // then neither user data entry is set.
                    JSONObject hostPortObj = new JSONObject(value);
                    String host = hostPortObj.getString("host");
                    String port = hostPortObj.getString("port");
                    TPDownloadProxyHelper.setUserData("http_proxy_host", host);
                    TPDownloadProxyHelper.setUserData("http_proxy_port", port);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "dt_vv_report_enable":
                // Boolean.valueOf gives true only for "true", in any letter case. Any other text,
                // null included, gives false.
                PlayerKitConfigs.is_dtvv_report_enable.setValue(Boolean.valueOf(value));
                break;
        }
    }
}
