/*
 * Pairs an order source type with a uoid string, serialized as JCE tags 0 and 1;
 * SplashAdRealtimePollResponse decodes lists of these using a prototype instance.
 */
package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SplashAdUID extends JceStruct {
    public int orderSourceType = 0;
    public String uoid = "";

    public SplashAdUID() {
    }

    public SplashAdUID(int orderSourceType, String uoid) {
        this.orderSourceType = orderSourceType;
        this.uoid = uoid;
    }

    public final void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.orderSourceType, 0);
        // A null uoid omits tag 1, while orderSourceType is always written, so a default instance
        // with orderSourceType 0 still emits tag 0.
        if (this.uoid != null) {
            jceOutputStream.write(this.uoid, 1);
        }
    }

    public final void readFrom(JceInputStream jceInputStream) {
        this.orderSourceType = jceInputStream.read(this.orderSourceType, 0, false);
        this.uoid = jceInputStream.readString(1, false);
    }
}
