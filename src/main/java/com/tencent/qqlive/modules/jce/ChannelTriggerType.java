/*
 * Encodes a trigger kind as a required name string on tag 0 and a required int on tag 1. Both are
 * written unconditionally, so name must be non-null.
 */
package com.tencent.qqlive.modules.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class ChannelTriggerType extends JceStruct {
    public String name = "";
    public int kind = 0;

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        this.name = jceInputStream.readString(0, true);
        this.kind = jceInputStream.read(this.kind, 1, true);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.name, 0);
        jceOutputStream.write(this.kind, 1);
    }
}
