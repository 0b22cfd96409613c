/*
 * Supplies identity fields for report payloads: device id and model come from AgentConfig, Android
 * ID is read through the application context, QIMEI comes from the BeaconSdkProxy singleton, and
 * the start type is fixed empty.
 */
package com.lanvenex.tvagent.util.report;

import com.lanvenex.aiagent.base.device.DeviceUtil;
import com.lanvenex.aiagent.base.utils.AppContextHolder;
import com.lanvenex.tvagent.config.AgentConfig;
import com.lanvenex.tvagent.util.guid.BeaconSdkProxy;

/**
 * 身份信息提供
 */
public class DefaultIdentityProvider implements IdentityProvider {

    @Override
    public String getDtGuid() {
        return AgentConfig.getDeviceId();
    }

    @Override
    public String getModel() {
        return AgentConfig.getModel();
    }

    @Override
    public String getAndroidId() {
        return DeviceUtil.getAndroidId(AppContextHolder.getAppContext());
    }

    @Override
    public String getQimei() {
        return BeaconSdkProxy.getInstance().getQIMEI();
    }

    @Override
    public String getDtStartType() {
        // Always empty; ReportPayload still stores the dt_starttype key, with an empty value.
        return "";
    }
}
