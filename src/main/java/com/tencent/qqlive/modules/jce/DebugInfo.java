/*
 * Bundles six diagnostic strings into a JCE struct at tags 0 to 5, and every one of them is
 * optional both when read and when written.
 */
package com.tencent.qqlive.modules.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class DebugInfo extends JceStruct
{
    public DebugInfo()
    {
        deviceId = "";
        osVersion = "";
        appVersion = "";
        model = "";
        networkType = "";
        logs = "";
    }

    public String deviceId;
    public String osVersion;
    public String appVersion;
    public String model;
    public String networkType;
    public String logs;

    @Override
    public void readFrom(JceInputStream jceinputstream)
    {
        // No tag is required, so an empty stream decodes without error, and an absent string may
        // come back as null.
        deviceId = jceinputstream.readString(0, false);
        osVersion = jceinputstream.readString(1, false);
        appVersion = jceinputstream.readString(2, false);
        model = jceinputstream.readString(3, false);
        networkType = jceinputstream.readString(4, false);
        logs = jceinputstream.readString(5, false);
    }

    @Override
    public void writeTo(JceOutputStream jceoutputstream)
    {
        // Each field is checked for null and left out of the output when unset, which the optional
        // reads above tolerate.
        if (deviceId != null) {
            jceoutputstream.write(deviceId, 0);
        }
        if (osVersion != null) {
            jceoutputstream.write(osVersion, 1);
        }
        if (appVersion != null) {
            jceoutputstream.write(appVersion, 2);
        }
        if (model != null) {
            jceoutputstream.write(model, 3);
        }
        if (networkType != null) {
            jceoutputstream.write(networkType, 4);
        }
        if (logs != null) {
            jceoutputstream.write(logs, 5);
        }
    }
}
