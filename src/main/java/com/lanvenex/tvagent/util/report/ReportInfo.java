/*
 * Lists the string getters every report source must supply: product line, app version, build and
 * channel, device model, board and maker, MAC and IP addresses, license account and user, session
 * and device ids, OS and UI versions, and times. Every getter returns a String, so numeric values
 * such as the version code come back as text.
 */
package com.lanvenex.tvagent.util.report;

/**
 * The device and app fields every report carries.
 */
public interface ReportInfo {
    String getProdLine();

    String getVersionCode();

    String getApkName();

    String getVersionBuild();

    String getPr();

    String getChannelId();

    String getZdtime();

    String getCallFrom();

    String getDevLevel();

    String getDevExtend();

    String getDevDevice();

    String getDevBoard();

    String getDevMf();

    String getPt();

    String getBssidMac();

    String getEthMac();

    String getIp();

    String getLicenseAccount();

    String getLicenseUserId();

    String getVusession();

    String getOttAppId();

    String getVuserId();

    String getAppDevId();

    String getDevIdSeq();

    String getMultiMode();

    String getDevid();

    String getAppVersion();

    String getOs();

    String getOsVersion();

    String getUiVersion();

    String getCtime();

    String getAppMode();
}
