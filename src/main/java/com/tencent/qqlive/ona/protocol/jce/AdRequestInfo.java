/*
 * Carries request metadata in the JCE tag format: writeTo and readFrom must agree that tag 0 is
 * the platform info and tag 1 the timestamp, both optional on read.
 */
package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class AdRequestInfo extends JceStruct {
    static AdPlatformInfo cache_platformInfo = new AdPlatformInfo();
    public AdPlatformInfo platformInfo = null;
    public long timestamps = 0;

    public AdRequestInfo() {
    }

    public AdRequestInfo(AdPlatformInfo adPlatformInfo, long timestamps) {
        this.platformInfo = adPlatformInfo;
        this.timestamps = timestamps;
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        if (this.platformInfo != null) {
            jceOutputStream.write(this.platformInfo, 0);
        }
        // A primitive long has no null case, so tag 1 is written every time, as 0 when never set.
        jceOutputStream.write(this.timestamps, 1);
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        this.platformInfo = jceInputStream.read(cache_platformInfo, 0, false);
        this.timestamps = jceInputStream.read(this.timestamps, 1, false);
    }
}
