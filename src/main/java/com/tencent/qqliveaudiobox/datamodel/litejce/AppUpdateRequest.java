/*
 * Serializes an update-check request as a JCE struct of 25 fields tagged 0 through 24 in
 * declaration order. writeTo emits every primitive and each non-null string under its tag.
 * readFrom reads the same tags back, all optional, so a peer that sends only some tags still
 * decodes. The full constructor takes the fields in that same tag order, and writeTo and readFrom
 * must keep one identical tag per field to stay symmetric.
 */
package com.tencent.qqliveaudiobox.datamodel.litejce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class AppUpdateRequest extends JceStruct {


    /**
     * These defaults are what writeTo sends for fields that are never set; empty strings are not
     * null, so they are still written under their tags.
     */
    public int iType = 0;
    public int iOs = 0;
    public String strOsVersion = "";
    public int iPlatform = 0;
    public String strCpu = "";
    public int iAppPlatform = 0;
    public String strAppVersionName = "";
    public int iAppVersionCode = 0;
    public int iUpdaterVersion = 0;
    public String strMemorySize = "";
    public String strDeviceId = "";
    public String strQq = "";
    public String strDeviceType = "";
    public int iCgiVersion = 0;
    public String strMarketId = "";
    public String strGuid = "";
    public int iAppVerionBuild = 0;
    /**
     * The only 64-bit field; it is written and read through the long overloads at tag 17.
     */
    public long lUnixTime = 0;
    public String strAppId = "";
    public String strIp = "";
    public int iH5Version = 0;
    public int iIsJailBreakDevice = 0;
    public int iDebug = 0;
    public int iInnerReq = 0;
    public String strOriIp = "";

    public AppUpdateRequest() {
    }

    /**
     * Parameters follow tag order 0 to 24, so swapping two same-typed arguments such as
     * strDeviceId and strQq compiles but puts each value under the other's tag.
     */
    public AppUpdateRequest(int iType, int iOs, String strOsVersion, int iPlatform, String strCpu, int iAppPlatform, String strAppVersionName, int iAppVersionCode, int iUpdaterVersion, String strMemorySize, String strDeviceId, String strQq, String strDeviceType, int iCgiVersion, String strMarketId, String strGuid, int iAppVerionBuild, long lUnixTime, String strAppId, String strIp, int iH5Version, int iIsJailBreakDevice, int iDebug, int iInnerReq, String strOriIp) {
        this.iType = iType;
        this.iOs = iOs;
        this.strOsVersion = strOsVersion;
        this.iPlatform = iPlatform;
        this.strCpu = strCpu;
        this.iAppPlatform = iAppPlatform;
        this.strAppVersionName = strAppVersionName;
        this.iAppVersionCode = iAppVersionCode;
        this.iUpdaterVersion = iUpdaterVersion;
        this.strMemorySize = strMemorySize;
        this.strDeviceId = strDeviceId;
        this.strQq = strQq;
        this.strDeviceType = strDeviceType;
        this.iCgiVersion = iCgiVersion;
        this.strMarketId = strMarketId;
        this.strGuid = strGuid;
        this.iAppVerionBuild = iAppVerionBuild;
        this.lUnixTime = lUnixTime;
        this.strAppId = strAppId;
        this.strIp = strIp;
        this.iH5Version = iH5Version;
        this.iIsJailBreakDevice = iIsJailBreakDevice;
        this.iDebug = iDebug;
        this.iInnerReq = iInnerReq;
        this.strOriIp = strOriIp;
    }

    @Override
    public void writeTo(JceOutputStream stream) {
        // Primitives are written unconditionally, so a peer always sees tags 0, 1, 3, 5, 7, 8, 13,
        // 16, 17 and 20 to 23, whereas strings appear only when non-null.
        stream.write(iType, 0);
        stream.write(iOs, 1);
        // A null string is skipped rather than written as empty, so the receiver finds that tag
        // absent.
        if (null != strOsVersion) {
            stream.write(strOsVersion, 2);
        }
        stream.write(iPlatform, 3);
        if (null != strCpu) {
            stream.write(strCpu, 4);
        }
        stream.write(iAppPlatform, 5);
        if (null != strAppVersionName) {
            stream.write(strAppVersionName, 6);
        }
        stream.write(iAppVersionCode, 7);
        stream.write(iUpdaterVersion, 8);
        if (null != strMemorySize) {
            stream.write(strMemorySize, 9);
        }
        if (null != strDeviceId) {
            stream.write(strDeviceId, 10);
        }
        if (null != strQq) {
            stream.write(strQq, 11);
        }
        if (null != strDeviceType) {
            stream.write(strDeviceType, 12);
        }
        stream.write(iCgiVersion, 13);
        if (null != strMarketId) {
            stream.write(strMarketId, 14);
        }
        if (null != strGuid) {
            stream.write(strGuid, 15);
        }
        stream.write(iAppVerionBuild, 16);
        stream.write(lUnixTime, 17);
        if (null != strAppId) {
            stream.write(strAppId, 18);
        }
        if (null != strIp) {
            stream.write(strIp, 19);
        }
        stream.write(iH5Version, 20);
        stream.write(iIsJailBreakDevice, 21);
        stream.write(iDebug, 22);
        stream.write(iInnerReq, 23);
        if (null != strOriIp) {
            stream.write(strOriIp, 24);
        }
    }

    @Override
    public void readFrom(JceInputStream stream) {
        // Each numeric read passes the field's current value as the fallback for a missing tag, so
        // on a fresh instance an absent tag leaves 0. String reads get no such fallback argument,
        // and every read passes false for required, so no single missing tag aborts decoding.
        iType = stream.read(iType, 0, false);
        iOs = stream.read(iOs, 1, false);
        strOsVersion = stream.readString(2, false);
        iPlatform = stream.read(iPlatform, 3, false);
        strCpu = stream.readString(4, false);
        iAppPlatform = stream.read(iAppPlatform, 5, false);
        strAppVersionName = stream.readString(6, false);
        iAppVersionCode = stream.read(iAppVersionCode, 7, false);
        iUpdaterVersion = stream.read(iUpdaterVersion, 8, false);
        strMemorySize = stream.readString(9, false);
        strDeviceId = stream.readString(10, false);
        strQq = stream.readString(11, false);
        strDeviceType = stream.readString(12, false);
        iCgiVersion = stream.read(iCgiVersion, 13, false);
        strMarketId = stream.readString(14, false);
        strGuid = stream.readString(15, false);
        iAppVerionBuild = stream.read(iAppVerionBuild, 16, false);
        lUnixTime = stream.read(lUnixTime, 17, false);
        strAppId = stream.readString(18, false);
        strIp = stream.readString(19, false);
        iH5Version = stream.read(iH5Version, 20, false);
        iIsJailBreakDevice = stream.read(iIsJailBreakDevice, 21, false);
        iDebug = stream.read(iDebug, 22, false);
        iInnerReq = stream.read(iInnerReq, 23, false);
        strOriIp = stream.readString(24, false);
    }
}
