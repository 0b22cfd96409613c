/*
 * Adapts the ConfigProvider interface to the app's static configuration helpers. Each of the four
 * getters forwards directly to HttpUrlHelper, AppConfig or ServerEnvConfig2 and holds no state of
 * its own, so every call returns whatever those helpers report at that moment.
 */
package com.tencent.smartscreen.video.config;

import com.tencent.qqlivetv.base.config.ServerEnv;
import com.tencent.qqlivetv.base.config.AppConfig;
import com.tencent.qqlivetv.base.config.ServerEnvConfig2;
import com.tencent.qqlivetv.base.http.HttpUrlHelper;
import com.tencent.smartscreen.video.api.ConfigProvider;

public class ConfigApiImpl implements ConfigProvider {

    @Override
    public String getAppKey() {
        return HttpUrlHelper.getTvDomain();
    }

    @Override
    public String getChannelId() {
        return AppConfig.getPlayerSign();
    }

    @Override
    public ServerEnv getServerEnv() {
        return ServerEnvConfig2.getServerEnv();
    }

    @Override
    public String getGuid() {
        return AppConfig.getTvGuid();
    }

}
