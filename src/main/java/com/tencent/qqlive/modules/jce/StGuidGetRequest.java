/*
 * Encodes a request for a guid: app id and platform at tags 0 and 1 are required on read, and seed
 * at tag 2 is optional.
 */
package com.tencent.qqlive.modules.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class StGuidGetRequest extends JceStruct {
    public int appId = 0;
    public int platform = 0;
    public long seed = 0L;

    public StGuidGetRequest() {
    }

    @Override
    public void readFrom(JceInputStream stream) {
        appId = stream.read(appId, 0, true);
        platform = stream.read(platform, 1, true);
        seed = stream.read(seed, 2, false);
    }

    @Override
    public void writeTo(JceOutputStream stream) {
        stream.write(appId, 0);
        stream.write(platform, 1);
        // seed is a long, so it is written even when it is 0.
        stream.write(seed, 2);
    }
}
