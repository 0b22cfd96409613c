package com.tencent.qqlivetv.base.log.upload.log;

/**
 * The user and device a log upload is sent for; the fields go into the upload URL.
 */
public class LogRequestParams {
    public int networkType;
    public String vuserId;
    public String accountType;
    public String deviceInfo;
    public String androidId;
    public String guid;
    public String ktLogin;
    public String ktUserId;
    public String openId;
    public String accessToken;
    public String appId;
    public String qua;
    public String deviceId;
    public int devLevel;
}
