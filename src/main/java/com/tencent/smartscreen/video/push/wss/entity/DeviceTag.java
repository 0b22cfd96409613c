/*
 * A type/value tag in a device's tags array; BindReq uses type "ssid".
 */
package com.tencent.smartscreen.video.push.wss.entity;

public class DeviceTag {
    public String type;
    public String value;
}
