/*
 * Describes a discovered device that can be serialized and parceled, whose identity is its ip
 * address and port when an ip is set and its guid otherwise. equals, hashCode and getKey all
 * follow that same rule. Parcel writing and the parcel constructor must keep the same field order.
 */
package com.tencent.smartscreen.video.push.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class DeviceInfo implements Serializable, Parcelable {
    public static final Parcelable.Creator<DeviceInfo> CREATOR = new Parcelable.Creator<DeviceInfo>() {

        @Override
        public DeviceInfo createFromParcel(Parcel source) {
            return new DeviceInfo(source);
        }

        @Override
        public DeviceInfo[] newArray(int size) {
            return new DeviceInfo[size];
        }
    };

    /**
     * the device ip address
     */
    public String ipAddr;

    /**
     * the device port
     */
    public int port;

    /**
     * the device name
     */
    public String name;


    /**
     * the device guid
     */
    public String guid;

    /**
     * the device qua
     */
    public String qua;

    public int type = 1;

    public String accountName;

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof DeviceInfo)) {
            return false;
        }

        DeviceInfo device = (DeviceInfo) o;
        // Which rule applies depends only on this object's ipAddr: a device with an ip compares
        // port and ip, while a device without an ip compares guid alone.
        if (!TextUtils.isEmpty(ipAddr)) {
            return port == device.port && TextUtils.equals(ipAddr, device.ipAddr);
        } else {
            return TextUtils.equals(device.guid, guid);
        }
    }

    public String getKey() {
        if (!TextUtils.isEmpty(ipAddr)) {
            return ipAddr + ":" + port;
        } else {
            return guid;
        }
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        if (TextUtils.isEmpty(ipAddr)) {
            return (guid == null) ? 0 : guid.hashCode();
        }
        // Computes 31*(31+ipHash)+port from ip and port only, as equals does in this case. The
        // guid branch returns 0 for a null guid.
        return prime * (prime + ipAddr.hashCode()) + port;
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("deviceInfo ");

        if (!TextUtils.isEmpty(ipAddr)) {
            buffer.append(ipAddr);
            buffer.append(":");
            buffer.append(port);
        }

        buffer.append(" type:");
        buffer.append(type);

        if (!TextUtils.isEmpty(name)) {
            buffer.append(" name:");
            buffer.append(name);
        }

        if (!TextUtils.isEmpty(guid)) {
            buffer.append(" guid:");
            buffer.append(guid);
        }

        if (!TextUtils.isEmpty(qua)) {
            buffer.append(" qua:");
            buffer.append(qua);
        }

        return buffer.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order ipAddr, port, name, guid, qua, type, accountName must match the reads in the
        // Parcel constructor exactly.
        dest.writeString(ipAddr);
        dest.writeInt(port);
        dest.writeString(name);
        dest.writeString(guid);
        dest.writeString(qua);
        dest.writeInt(type);
        dest.writeString(accountName);
    }

    public DeviceInfo(Parcel source) {
        ipAddr = source.readString();
        port = source.readInt();
        name = source.readString();
        guid = source.readString();
        qua = source.readString();
        type = source.readInt();
        accountName = source.readString();
    }

    public DeviceInfo() { // NOSONAR
    }

}
