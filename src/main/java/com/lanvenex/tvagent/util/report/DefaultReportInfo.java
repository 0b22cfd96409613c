/*
 * Supplies the device and environment fields that ReportPayload copies into each report. Most
 * values are read from AgentConfig on every call, numbers are turned into strings with
 * String.valueOf, and several fields are fixed constants or empty strings. Because nothing is
 * cached, each build picks up current config, device level and clock values.
 */
package com.lanvenex.tvagent.util.report;

import com.lanvenex.aiagent.base.device.DeviceLevelManager;
import com.lanvenex.tvagent.config.AgentConfig;
import com.tencent.qqlivetv.dengta.BeaconStatReporter;

/**
 * 环境信息提供
 */
public class DefaultReportInfo implements  ReportInfo{
    @Override
    public String getProdLine() {
        // The prod_line field carries AgentConfig's pt value, while getPt below returns a fixed
        // string.
        return AgentConfig.getPt();
    }

    @Override
    public String getVersionCode() {
        return String.valueOf(AgentConfig.getVnCode());
    }

    @Override
    public String getApkName() {
        return AgentConfig.getPackageName();
    }

    @Override
    public String getVersionBuild() {
        // Takes the element at index 1 of the split app version, so splitVersion must return at
        // least two elements or this throws ArrayIndexOutOfBoundsException.
        return AgentConfig.splitVersion(AgentConfig.getAppVersion())[1];
    }

    @Override
    public String getPr() {
        return AgentConfig.getPr();
    }

    @Override
    public String getChannelId() {
        return String.valueOf(AgentConfig.getChannelId());
    }

    @Override
    public String getZdtime() {
        // Read fresh on each call, so zdtime and ctime in the same payload can differ by the few
        // milliseconds between the two reads.
        return String.valueOf(System.currentTimeMillis());
    }

    @Override
    public String getCallFrom() {
        return "10000";
    }

    @Override
    public String getDevLevel() {
        return String.valueOf(DeviceLevelManager.getInstance().getLevel());
    }

    @Override
    public String getDevExtend() {
        return "";
    }

    @Override
    public String getDevDevice() {
        return AgentConfig.getDeviceModel();
    }

    @Override
    public String getDevBoard() {
        return AgentConfig.getBoardModel();
    }

    @Override
    public String getDevMf() {
        return AgentConfig.getManufacturer();
    }

    @Override
    public String getPt() {
        return "4000";
    }

    @Override
    public String getBssidMac() {
        return AgentConfig.getNetId();
    }

    @Override
    public String getEthMac() {
        return AgentConfig.getAppKey();
    }

    @Override
    public String getIp() {
        return AgentConfig.getHostIp();
    }

    @Override
    public String getLicenseAccount() {
        // Falls back to an empty string when the preference is not set.
        return AgentConfig.getPrefString("license_account", "");
    }

    @Override
    public String getLicenseUserId() {
        // Empty values like this one still appear in the payload, because putParam stores an empty
        // string rather than dropping the key.
        return "";
    }

    @Override
    public String getVusession() {
        return "";
    }

    @Override
    public String getOttAppId() {
        return "";
    }

    @Override
    public String getVuserId() {
        return "";
    }

    @Override
    public String getAppDevId() {
        return "";
    }

    @Override
    public String getDevIdSeq() {
        return "";
    }

    @Override
    public String getMultiMode() {
        return String.valueOf(AgentConfig.getVideoModeValue());
    }

    @Override
    public String getDevid() {
        return "";
    }

    @Override
    public String getAppVersion() {
        return String.valueOf(AgentConfig.getAppVersion());
    }

    @Override
    public String getOs() {
        return "1";
    }

    @Override
    public String getOsVersion() {
        // For example, SDK level 28 is reported as "28".
        return String.valueOf(android.os.Build.VERSION.SDK_INT);
    }

    @Override
    public String getUiVersion() {
        return BeaconStatReporter.getUiVersion();
    }

    @Override
    public String getCtime() {
        return String.valueOf(System.currentTimeMillis());
    }

    @Override
    public String getAppMode() {
        return "host";
    }
}
