/*
 * Wraps a business id and an opaque byte payload as a JCE struct. Both tags are required on read
 * and are written with no null check, so payload must be set before writeTo.
 */
package com.tencent.qqlive.modules.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class BusinessData extends JceStruct {
    static byte[] cache_data;
    public String businessId = "";
    public byte[] payload = null;

    public BusinessData() {
    }

    public void readFrom(JceInputStream stream) {
        this.businessId = stream.readString(0, true);
        this.payload = stream.read(cache_data, 1, true);
    }

    public void writeTo(JceOutputStream stream) {
        stream.write(this.businessId, 0);
        stream.write(this.payload, 1);
    }

    static {
        // This one-byte array only marks tag 1 as a byte array for the stream.
        cache_data = new byte[1];
        cache_data[0] = 0;
    }
}
