/*
 * Decodes and encodes a guid reply. All four of its tags, 0 to 3, are required on read, so input
 * that lacks any of them does not decode.
 */
package com.tencent.qqlive.modules.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class StGuidGetResponse extends JceStruct {
    public int ret = 0;
    public String guid = "";
    public String token = "";
    public long expireTime = 0L;

    public StGuidGetResponse() {
    }

    @Override
    public void readFrom(JceInputStream stream) {
        ret = stream.read(ret, 0, true);
        guid = stream.readString(1, true);
        token = stream.readString(2, true);
        expireTime = stream.read(expireTime, 3, true);
    }

    @Override
    public void writeTo(JceOutputStream stream) {
        stream.write(ret, 0);
        // guid and token are written without a null check, so both must be set before writeTo is
        // called.
        stream.write(guid, 1);
        stream.write(token, 2);
        stream.write(expireTime, 3);
    }
}
