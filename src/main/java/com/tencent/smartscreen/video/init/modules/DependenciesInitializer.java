/*
 * Wires the providers that lower layers call back into. It sets app config values and log upload
 * info, applies the device extension and AV capabilities from the SDK config, and then sets up
 * device ids through TvidHelper. The three static callbacks adapt AccountConfig, KTLog and
 * OkHttpHelper to the interfaces those layers expect. It has no predecessors in the startup graph,
 * so all of this runs before CommonLogInitializer installs the AppLog backend into KTLog.
 */
package com.tencent.smartscreen.video.init.modules;

import android.app.Application;

import com.tencent.qqlivetv.base.config.AppConfig;
import com.tencent.qqlivetv.base.config.AppInfoHolder;
import com.tencent.qqlivetv.base.http.HttpUrlHelper;
import com.tencent.qqlivetv.base.http.OkHttpHelper;
import com.tencent.qqlivetv.base.log.KTLog;
import com.tencent.qqlivetv.base.log.upload.depend.LogDependencies;
import com.tencent.qqlivetv.base.tvid.TvidHelper;
import com.tencent.qqlivetv.base.tvid.utils.DeviceInfo2;
import com.tencent.qqlivetv.base.tvid.utils.KeyValueStore;
import com.tencent.qqlivetv.base.tvid.utils.Logger2;
import com.tencent.qqlivetv.base.utils.QuaUtils;
import com.tencent.smartscreen.video.account.AccountConfig;
import com.tencent.smartscreen.video.api.VideoServiceLocator;
import com.tencent.smartscreen.video.init.BaseInitializer;
import com.tencent.smartscreen.video.init.InitConst;
import com.tencent.smartscreen.video.player.avcap.DeviceAvCapManager;
import com.tencent.smartscreen.video.utils.LogUploadInfoProvider;

import java.util.List;

/**
 * Dependencies initializer.
 */
public class DependenciesInitializer extends BaseInitializer {
    /**
     * Answers each AppInfoHolder query from AccountConfig at the time of the call; only
     * getPlatform returns a fixed string.
     */
    private static final AppInfoHolder.ConfigProvider CONFIG_CALLBACK = new AppInfoHolder.ConfigProvider() {
        @Override
        public String getVersionName() {
            return AccountConfig.getVersionName();
        }

        @Override
        public String getServerHost() {
            return AccountConfig.getServerHost();
        }

        @Override
        public String getChannelId() {
            return AccountConfig.getChannelId();
        }

        @Override
        public String getPlatform() {
            return "WX_APP_ID_PLACEHOLDER";
        }
    };

    /**
     * Forwards each level to the matching KTLog call, so output goes to whatever backend KTLog has
     * when the message is logged, including one that CommonLogInitializer installs later.
     */
    private static final Logger2 LOG_CALLBACK = new Logger2() {
        @Override
        public void debug(String tag, String log) {
            KTLog.d(tag, log);
        }

        @Override
        public void error(String tag, String log) {
            KTLog.e(tag, log);
        }

        @Override
        public void info(String tag, String log) {
            KTLog.i(tag, log);
        }

        @Override
        public void warn(String tag, String log) {
            KTLog.w(tag, log);
        }
    };

    /**
     * httpGet and httpPost go through OkHttpHelper; both return its result string unchanged.
     */
    private static final KeyValueStore HTTP_CALLBACK = new KeyValueStore() {
        @Override
        public String httpGet(String url, String cookie) {
            return OkHttpHelper.httpGet(url, cookie);
        }

        @Override
        public String httpPost(String url, String cookie, String contentData, boolean isJson) {
            return OkHttpHelper.httpPost(url, cookie, contentData, isJson);
        }
    };

    @Override
    public InitConst.InitProcess initProcessType() {
        return InitConst.InitProcess.PROCESS_ALL;
    }

    /**
     * Every provider is set before TvidHelper.init, and the device extension and AV capability are
     * read from VideoServiceLocator's config once, when this method runs.
     */
    @Override
    protected void initialize(Application app) {
        // AppConfig
        AppInfoHolder.setProvider(CONFIG_CALLBACK);

        // LogUpload
        LogDependencies.setProvider(new LogUploadInfoProvider());

        // QuaUtils
        QuaUtils.setDeviceExtension(VideoServiceLocator.getConfig().deviceExtension);

        // DeviceAvCap
        DeviceAvCapManager.updateDeviceAvCap(VideoServiceLocator.getConfig().deviceAvCap);

        // The DeviceInfo2 fields are read from AppConfig and HttpUrlHelper at this moment, after
        // AppInfoHolder already has its provider; LOG_CALLBACK and HTTP_CALLBACK give TvidHelper
        // its logging and HTTP access.
        TvidHelper.init(
                app,
                new DeviceInfo2.Builder()
                        .setProductId(AppConfig.getPt())
                        .setChannelId(AppConfig.getPr())
                        .setDeviceName(String.valueOf(AppConfig.getOemId()))
                        .setRegion(AppConfig.getLegacyValueI())
                        .setAppName(AppConfig.getTvGuid())
                        .setAppVersion(AppConfig.getPlayerSign())
                        .setBuildNo(AppConfig.getPackageName())
                        .setExtraInfo(AppConfig.getVersionName())
                        .setOsVersion(HttpUrlHelper.getOttHost())
                        .build(),
                LOG_CALLBACK,
                HTTP_CALLBACK);
    }

    @Override
    public List<String> getInitProcesses() {
        return null;
    }

    @Override
    protected String getModuleName() {
        return "Dependencies";
    }
}
