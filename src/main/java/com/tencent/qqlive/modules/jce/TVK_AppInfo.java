/*
 * Carries client app and device details as nineteen JCE tags, 0 to 18. A long app id and a string
 * app key are required on read, and seventeen integers after them are optional. Every field except
 * appKey is a primitive, so writeTo emits every tag on each call, and a receiver decodes 0 for any
 * value that was never set.
 */
package com.tencent.qqlive.modules.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class TVK_AppInfo extends JceStruct {
    public long appId = 0L;
    public String appKey = "";
    public int appType = 0;
    public int channel = 0;
    public int osType = 0;
    public int networkType = 0;
    public int screenWidth = 0;
    public int screenHeight = 0;
    public int dpi = 0;
    public int cpuLevel = 0;
    public int memSize = 0;
    public int cpuCount = 0;
    public int apiLevel = 0;
    public int buildNo = 0;
    public int sdkFlags = 0;
    public int sdkMode = 0;
    public int sdkLevel = 0;
    public int sdkExt = 0;
    public int sdkReserved = 0;

    public TVK_AppInfo() {
    }

    @Override
    public void readFrom(JceInputStream stream) {
        appId = stream.read(appId, 0, true);
        // appKey must be present on read. On write it is emitted without a null check, so it must
        // stay non-null.
        appKey = stream.readString(1, true);
        // Each optional read passes the field's own value as the fallback, so an absent tag leaves
        // the default of 0 in place.
        appType = stream.read(appType, 2, false);
        channel = stream.read(channel, 3, false);
        osType = stream.read(osType, 4, false);
        networkType = stream.read(networkType, 5, false);
        screenWidth = stream.read(screenWidth, 6, false);
        screenHeight = stream.read(screenHeight, 7, false);
        dpi = stream.read(dpi, 8, false);
        cpuLevel = stream.read(cpuLevel, 9, false);
        memSize = stream.read(memSize, 10, false);
        cpuCount = stream.read(cpuCount, 11, false);
        apiLevel = stream.read(apiLevel, 12, false);
        buildNo = stream.read(buildNo, 13, false);
        sdkFlags = stream.read(sdkFlags, 14, false);
        sdkMode = stream.read(sdkMode, 15, false);
        sdkLevel = stream.read(sdkLevel, 16, false);
        sdkExt = stream.read(sdkExt, 17, false);
        sdkReserved = stream.read(sdkReserved, 18, false);
    }

    @Override
    public void writeTo(JceOutputStream stream) {
        // Tag numbers here must match readFrom one for one. Shifting any of them breaks decoding
        // of data written with the other layout.
        stream.write(appId, 0);
        stream.write(appKey, 1);
        stream.write(appType, 2);
        stream.write(channel, 3);
        stream.write(osType, 4);
        stream.write(networkType, 5);
        stream.write(screenWidth, 6);
        stream.write(screenHeight, 7);
        stream.write(dpi, 8);
        stream.write(cpuLevel, 9);
        stream.write(memSize, 10);
        stream.write(cpuCount, 11);
        stream.write(apiLevel, 12);
        stream.write(buildNo, 13);
        stream.write(sdkFlags, 14);
        stream.write(sdkMode, 15);
        stream.write(sdkLevel, 16);
        stream.write(sdkExt, 17);
        stream.write(sdkReserved, 18);
    }
}
