/*
 * Holds an update-check reply of 23 fields tagged 0 to 22 in declaration order, with writeTo and
 * readFrom using identical tags for each field. errCode, iRetCode and strErrMsg form a mandatory
 * header at tags 0 to 2. Every later field is optional on read and may be absent on the wire.
 */
package com.tencent.qqliveaudiobox.datamodel.litejce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class AppUpdateResponse extends JceStruct {


    public int errCode = 0;
    public int iRetCode = 0;
    public String strErrMsg = "";
    public int iUpdateType = 0;
    public int iDownloadPolicy = 0;
    public String strPackageUri = "";
    public String strAppVersionName = "";
    public int iVersionCode = 0;
    public String strPackageHash = "";
    public int iNotificationInterval = 0;
    public String strAppVersionDesc = "";
    public int iDownloadSpeedLimit = 0;
    public int iInExperience = 0;
    /**
     * The only 64-bit field, written and read at tag 13 through the long overloads.
     */
    public long llUnixTime = 0;
    public int iIsShow = 0;
    public int iIsUseYingYongBao = 0;
    public int iIsDownloadYingYongBao = 0;
    public int iIsActivateYingYongBao = 0;
    public int iIsShowRedDot = 0;
    public int iHasNewVersion = 0;
    public int iUpdateCount = 0;
    public String strGrayUpdateUrl = "";
    public String strJailbreakUpdateUrl = "";

    public AppUpdateResponse() {
    }

    /**
     * Arguments follow tag order 0 to 22; the run of adjacent int flags, such as iIsShow,
     * iIsUseYingYongBao and iIsDownloadYingYongBao, can be transposed without any compile error.
     */
    public AppUpdateResponse(int errCode, int iRetCode, String strErrMsg, int iUpdateType, int iDownloadPolicy, String strPackageUri, String strAppVersionName, int iVersionCode, String strPackageHash, int iNotificationInterval, String strAppVersionDesc, int iDownloadSpeedLimit, int iInExperience, long llUnixTime, int iIsShow, int iIsUseYingYongBao, int iIsDownloadYingYongBao, int iIsActivateYingYongBao, int iIsShowRedDot, int iHasNewVersion, int iUpdateCount, String strGrayUpdateUrl, String strJailbreakUpdateUrl) {
        this.errCode = errCode;
        this.iRetCode = iRetCode;
        this.strErrMsg = strErrMsg;
        this.iUpdateType = iUpdateType;
        this.iDownloadPolicy = iDownloadPolicy;
        this.strPackageUri = strPackageUri;
        this.strAppVersionName = strAppVersionName;
        this.iVersionCode = iVersionCode;
        this.strPackageHash = strPackageHash;
        this.iNotificationInterval = iNotificationInterval;
        this.strAppVersionDesc = strAppVersionDesc;
        this.iDownloadSpeedLimit = iDownloadSpeedLimit;
        this.iInExperience = iInExperience;
        this.llUnixTime = llUnixTime;
        this.iIsShow = iIsShow;
        this.iIsUseYingYongBao = iIsUseYingYongBao;
        this.iIsDownloadYingYongBao = iIsDownloadYingYongBao;
        this.iIsActivateYingYongBao = iIsActivateYingYongBao;
        this.iIsShowRedDot = iIsShowRedDot;
        this.iHasNewVersion = iHasNewVersion;
        this.iUpdateCount = iUpdateCount;
        this.strGrayUpdateUrl = strGrayUpdateUrl;
        this.strJailbreakUpdateUrl = strJailbreakUpdateUrl;
    }

    @Override
    public void writeTo(JceOutputStream stream) {
        // The three header fields are written without null checks; strErrMsg is the one string
        // treated this way, matching its required read at tag 2.
        stream.write(errCode, 0);
        stream.write(iRetCode, 1);
        stream.write(strErrMsg, 2);
        stream.write(iUpdateType, 3);
        stream.write(iDownloadPolicy, 4);
        // From here on, strings are skipped when null, so the reader finds those tags absent.
        if (null != strPackageUri) {
            stream.write(strPackageUri, 5);
        }
        if (null != strAppVersionName) {
            stream.write(strAppVersionName, 6);
        }
        stream.write(iVersionCode, 7);
        if (null != strPackageHash) {
            stream.write(strPackageHash, 8);
        }
        stream.write(iNotificationInterval, 9);
        if (null != strAppVersionDesc) {
            stream.write(strAppVersionDesc, 10);
        }
        stream.write(iDownloadSpeedLimit, 11);
        stream.write(iInExperience, 12);
        // Tags 11 to 20 are all numeric and always written, so a reply carries them even when they
        // are left at 0.
        stream.write(llUnixTime, 13);
        stream.write(iIsShow, 14);
        stream.write(iIsUseYingYongBao, 15);
        stream.write(iIsDownloadYingYongBao, 16);
        stream.write(iIsActivateYingYongBao, 17);
        stream.write(iIsShowRedDot, 18);
        stream.write(iHasNewVersion, 19);
        stream.write(iUpdateCount, 20);
        if (null != strGrayUpdateUrl) {
            stream.write(strGrayUpdateUrl, 21);
        }
        if (null != strJailbreakUpdateUrl) {
            stream.write(strJailbreakUpdateUrl, 22);
        }
    }

    @Override
    public void readFrom(JceInputStream stream) {
        // Tags 0, 1 and 2 are read as required, so a reply lacking any of them fails to decode
        // instead of yielding defaults.
        errCode = stream.read(errCode, 0, true);
        iRetCode = stream.read(iRetCode, 1, true);
        strErrMsg = stream.readString(2, true);
        // From tag 3 onward, reads are optional, and the numeric ones fall back to the field's
        // current value.
        iUpdateType = stream.read(iUpdateType, 3, false);
        iDownloadPolicy = stream.read(iDownloadPolicy, 4, false);
        strPackageUri = stream.readString(5, false);
        strAppVersionName = stream.readString(6, false);
        iVersionCode = stream.read(iVersionCode, 7, false);
        strPackageHash = stream.readString(8, false);
        iNotificationInterval = stream.read(iNotificationInterval, 9, false);
        strAppVersionDesc = stream.readString(10, false);
        iDownloadSpeedLimit = stream.read(iDownloadSpeedLimit, 11, false);
        iInExperience = stream.read(iInExperience, 12, false);
        llUnixTime = stream.read(llUnixTime, 13, false);
        iIsShow = stream.read(iIsShow, 14, false);
        iIsUseYingYongBao = stream.read(iIsUseYingYongBao, 15, false);
        iIsDownloadYingYongBao = stream.read(iIsDownloadYingYongBao, 16, false);
        iIsActivateYingYongBao = stream.read(iIsActivateYingYongBao, 17, false);
        iIsShowRedDot = stream.read(iIsShowRedDot, 18, false);
        iHasNewVersion = stream.read(iHasNewVersion, 19, false);
        iUpdateCount = stream.read(iUpdateCount, 20, false);
        strGrayUpdateUrl = stream.readString(21, false);
        strJailbreakUpdateUrl = stream.readString(22, false);
    }
}
