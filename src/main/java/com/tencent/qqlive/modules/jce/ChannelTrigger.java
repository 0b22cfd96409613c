/*
 * Encodes a trigger as JCE tags 0–2: a required ChannelTriggerType struct, a value string and a
 * delay.
 */
package com.tencent.qqlive.modules.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class ChannelTrigger extends JceStruct {
    static ChannelTriggerType cache_type = new ChannelTriggerType();
    /**
     * Null until set, yet tag 0 is required on read and written unchecked, so it must be assigned
     * before writeTo.
     */
    public ChannelTriggerType type = null;
    public String value = "";
    public int delay = 0;

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        this.type = jceInputStream.read(cache_type, 0, true);
        this.value = jceInputStream.readString(1, true);
        this.delay = jceInputStream.read(this.delay, 2, true);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.type, 0);
        jceOutputStream.write(this.value, 1);
        jceOutputStream.write(this.delay, 2);
    }
}
