/*
 * Describes the client and device for an update query as a JCE struct of 25 fields on tags 0 to
 * 24, none of them required on read. readFrom fills each field in tag order, and writeTo emits the
 * same tags in the same order, so a new field needs a matching line in both methods under an
 * unused tag. Primitive fields are always written, and string fields are left out when null.
 */
package com.tencent.qqlive.modules.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class AppUpdateRequest extends JceStruct {
    public int appId = 0;
    public int platform = 0;
    public String channel = "";
    public int osType = 0;
    public String osVersion = "";
    public int sdkType = 0;
    public String sdkVersion = "";
    public int screenWidth = 0;
    public int screenHeight = 0;
    public String deviceModel = "";
    public String deviceBrand = "";
    public String imei = "";
    public String mac = "";
    public int networkType = 0;
    public String guid = "";
    public String qua = "";
    public int versionCode = 0;
    public long lastUpdateTime = 0L;
    public String packageName = "";
    public String signature = "";
    public int flags = 0;
    public int reserved1 = 0;
    public int reserved2 = 0;
    public int reserved3 = 0;
    public String extraInfo = "";

    public AppUpdateRequest() {
    }

    public void readFrom(JceInputStream stream) {
        // Each numeric read passes the field's current value as the default, so an absent tag
        // leaves that field unchanged, which is 0 on a new object; string reads take no default
        // argument.
        this.appId = stream.read(this.appId, 0, false);
        this.platform = stream.read(this.platform, 1, false);
        this.channel = stream.readString(2, false);
        this.osType = stream.read(this.osType, 3, false);
        this.osVersion = stream.readString(4, false);
        this.sdkType = stream.read(this.sdkType, 5, false);
        this.sdkVersion = stream.readString(6, false);
        this.screenWidth = stream.read(this.screenWidth, 7, false);
        this.screenHeight = stream.read(this.screenHeight, 8, false);
        this.deviceModel = stream.readString(9, false);
        this.deviceBrand = stream.readString(10, false);
        this.imei = stream.readString(11, false);
        this.mac = stream.readString(12, false);
        this.networkType = stream.read(this.networkType, 13, false);
        this.guid = stream.readString(14, false);
        this.qua = stream.readString(15, false);
        this.versionCode = stream.read(this.versionCode, 16, false);
        // lastUpdateTime is a long, so the long overload of read is chosen and the full 64-bit
        // value survives a round trip.
        this.lastUpdateTime = stream.read(this.lastUpdateTime, 17, false);
        this.packageName = stream.readString(18, false);
        this.signature = stream.readString(19, false);
        this.flags = stream.read(this.flags, 20, false);
        this.reserved1 = stream.read(this.reserved1, 21, false);
        this.reserved2 = stream.read(this.reserved2, 22, false);
        this.reserved3 = stream.read(this.reserved3, 23, false);
        this.extraInfo = stream.readString(24, false);
    }

    /**
     * Tags 0, 1, 3, 5, 7, 8, 13, 16, 17 and 20 to 23 hold primitives and are written even when
     * zero, so a reader always sees them.
     */
    public void writeTo(JceOutputStream stream) {
        stream.write(this.appId, 0);
        stream.write(this.platform, 1);
        if (this.channel != null)
            stream.write(this.channel, 2);
        stream.write(this.osType, 3);
        if (this.osVersion != null)
            stream.write(this.osVersion, 4);
        stream.write(this.sdkType, 5);
        if (this.sdkVersion != null)
            stream.write(this.sdkVersion, 6);
        stream.write(this.screenWidth, 7);
        stream.write(this.screenHeight, 8);
        if (this.deviceModel != null)
            stream.write(this.deviceModel, 9);
        if (this.deviceBrand != null)
            stream.write(this.deviceBrand, 10);
        if (this.imei != null)
            stream.write(this.imei, 11);
        if (this.mac != null)
            stream.write(this.mac, 12);
        stream.write(this.networkType, 13);
        if (this.guid != null)
            stream.write(this.guid, 14);
        if (this.qua != null)
            stream.write(this.qua, 15);
        stream.write(this.versionCode, 16);
        stream.write(this.lastUpdateTime, 17);
        if (this.packageName != null)
            stream.write(this.packageName, 18);
        if (this.signature != null)
            stream.write(this.signature, 19);
        stream.write(this.flags, 20);
        stream.write(this.reserved1, 21);
        stream.write(this.reserved2, 22);
        stream.write(this.reserved3, 23);
        if (this.extraInfo != null)
            stream.write(this.extraInfo, 24);
    }
}
