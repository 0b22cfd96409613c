/*
 * Packs eighteen string fields into a JCE struct, one per tag from 0 to 17. Each string is written
 * only when non-null and read back as optional, so any subset of the fields can travel and the
 * rest decode as absent. The full constructor, writeTo and readFrom all walk the fields in the
 * same tag order, which differs from the alphabetical order of the field declarations.
 */
package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class AdPlatformInfo extends JceStruct {
    /**
     * Fields are declared alphabetically. Each field's wire tag is set by writeTo and readFrom,
     * not by its place here, so reordering these declarations changes nothing on the wire.
     */
    public String androidid;
    public String app_channel;
    public String appid;
    public String brands;
    public String city;
    public String deviceToken;
    public String hwmachine;
    public String hwmodel;
    public String idfv;
    public String macaddress;
    public String mid;
    public String mobileNetworkCode;
    public String oauth_consumer_key;
    public String openudid;
    public String routerMacAddress;
    public String screenSize;
    public String street;
    public String wifiName;

    /**
     * Every field starts as an empty string rather than null, so a default-built instance writes
     * all eighteen tags, each holding an empty string.
     */
    public AdPlatformInfo() {
        this.hwmodel = "";
        this.hwmachine = "";
        this.deviceToken = "";
        this.idfv = "";
        this.screenSize = "";
        this.appid = "";
        this.mobileNetworkCode = "";
        this.routerMacAddress = "";
        this.wifiName = "";
        this.brands = "";
        this.macaddress = "";
        this.androidid = "";
        this.mid = "";
        this.city = "";
        this.street = "";
        this.oauth_consumer_key = "";
        this.app_channel = "";
        this.openudid = "";
    }

    /**
     * Parameters appear in tag order, from hwmodel as tag 0 through openudid as tag 17. All
     * eighteen resets to empty strings are then overwritten, so a null argument ends up as null
     * and writeTo skips its tag.
     */
    public AdPlatformInfo(String hwmodel, String hwmachine, String deviceToken, String idfv, String screenSize, String appid, String mobileNetworkCode, String routerMacAddress, String wifiName, String brands, String macaddress, String androidid, String mid, String city, String street, String oauth_consumer_key, String app_channel, String openudid) {
        this.hwmodel = "";
        this.hwmachine = "";
        this.deviceToken = "";
        this.idfv = "";
        this.screenSize = "";
        this.appid = "";
        this.mobileNetworkCode = "";
        this.routerMacAddress = "";
        this.wifiName = "";
        this.brands = "";
        this.macaddress = "";
        this.androidid = "";
        this.mid = "";
        this.city = "";
        this.street = "";
        this.oauth_consumer_key = "";
        this.app_channel = "";
        this.openudid = "";
        this.hwmodel = hwmodel;
        this.hwmachine = hwmachine;
        this.deviceToken = deviceToken;
        this.idfv = idfv;
        this.screenSize = screenSize;
        this.appid = appid;
        this.mobileNetworkCode = mobileNetworkCode;
        this.routerMacAddress = routerMacAddress;
        this.wifiName = wifiName;
        this.brands = brands;
        this.macaddress = macaddress;
        this.androidid = androidid;
        this.mid = mid;
        this.city = city;
        this.street = street;
        this.oauth_consumer_key = oauth_consumer_key;
        this.app_channel = app_channel;
        this.openudid = openudid;
    }

    /**
     * Each field is guarded separately, so one null field drops only its own tag. For example, a
     * null idfv leaves tags 0 to 2 and 4 to 17 in the output.
     */
    public final void writeTo(JceOutputStream jceOutputStream) {
        if (this.hwmodel != null) {
            jceOutputStream.write(this.hwmodel, 0);
        }
        if (this.hwmachine != null) {
            jceOutputStream.write(this.hwmachine, 1);
        }
        if (this.deviceToken != null) {
            jceOutputStream.write(this.deviceToken, 2);
        }
        if (this.idfv != null) {
            jceOutputStream.write(this.idfv, 3);
        }
        if (this.screenSize != null) {
            jceOutputStream.write(this.screenSize, 4);
        }
        if (this.appid != null) {
            jceOutputStream.write(this.appid, 5);
        }
        if (this.mobileNetworkCode != null) {
            jceOutputStream.write(this.mobileNetworkCode, 6);
        }
        if (this.routerMacAddress != null) {
            jceOutputStream.write(this.routerMacAddress, 7);
        }
        if (this.wifiName != null) {
            jceOutputStream.write(this.wifiName, 8);
        }
        if (this.brands != null) {
            jceOutputStream.write(this.brands, 9);
        }
        if (this.macaddress != null) {
            jceOutputStream.write(this.macaddress, 10);
        }
        if (this.androidid != null) {
            jceOutputStream.write(this.androidid, 11);
        }
        if (this.mid != null) {
            jceOutputStream.write(this.mid, 12);
        }
        if (this.city != null) {
            jceOutputStream.write(this.city, 13);
        }
        if (this.street != null) {
            jceOutputStream.write(this.street, 14);
        }
        if (this.oauth_consumer_key != null) {
            jceOutputStream.write(this.oauth_consumer_key, 15);
        }
        if (this.app_channel != null) {
            jceOutputStream.write(this.app_channel, 16);
        }
        // Tag 17 is the highest in use. A new field needs a new tag above 17 in both writeTo and
        // readFrom, and because every read is optional, older encodings without that tag still
        // decode.
        if (this.openudid != null) {
            jceOutputStream.write(this.openudid, 17);
        }
    }

    /**
     * Reads the tags in the same 0 to 17 order that writeTo wrote them. Each field is overwritten
     * with whatever readString returns, so values set before this call do not survive, even for
     * tags missing from the stream.
     */
    public final void readFrom(JceInputStream jceInputStream) {
        this.hwmodel = jceInputStream.readString(0, false);
        this.hwmachine = jceInputStream.readString(1, false);
        this.deviceToken = jceInputStream.readString(2, false);
        this.idfv = jceInputStream.readString(3, false);
        this.screenSize = jceInputStream.readString(4, false);
        this.appid = jceInputStream.readString(5, false);
        this.mobileNetworkCode = jceInputStream.readString(6, false);
        this.routerMacAddress = jceInputStream.readString(7, false);
        this.wifiName = jceInputStream.readString(8, false);
        this.brands = jceInputStream.readString(9, false);
        this.macaddress = jceInputStream.readString(10, false);
        this.androidid = jceInputStream.readString(11, false);
        this.mid = jceInputStream.readString(12, false);
        this.city = jceInputStream.readString(13, false);
        this.street = jceInputStream.readString(14, false);
        this.oauth_consumer_key = jceInputStream.readString(15, false);
        this.app_channel = jceInputStream.readString(16, false);
        this.openudid = jceInputStream.readString(17, false);
    }
}
