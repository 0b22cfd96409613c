/*
 * Serializes a small insert descriptor as JCE tags 0–2. Name and type must be present on read, and
 * time falls back to its current value, which is 0 for a new object.
 */
package com.tencent.qqlive.modules.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class ChannelInsertInfo extends JceStruct {
    public String insertName = "";
    public int insertType = 0;
    public long insertTime = 0;

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        this.insertName = jceInputStream.readString(0, true);
        this.insertType = jceInputStream.read(this.insertType, 1, true);
        this.insertTime = jceInputStream.read(this.insertTime, 2, false);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        // All three fields are written unconditionally, so insertName must be non-null.
        jceOutputStream.write(this.insertName, 0);
        jceOutputStream.write(this.insertType, 1);
        jceOutputStream.write(this.insertTime, 2);
    }
}
