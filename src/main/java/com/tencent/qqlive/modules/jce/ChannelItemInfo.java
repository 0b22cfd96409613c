/*
 * Encodes an item's id, name and flag as JCE tags 0–2. Id and name are required, and the flag
 * falls back to 0 on a new object.
 */
package com.tencent.qqlive.modules.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class ChannelItemInfo extends JceStruct {
    public int itemId = 0;
    public String itemName = "";
    public byte itemFlag = 0;

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        this.itemId = jceInputStream.read(this.itemId, 0, true);
        this.itemName = jceInputStream.readString(1, true);
        this.itemFlag = jceInputStream.read(this.itemFlag, 2, false);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        // All three tags are written every time, so itemName must be non-null.
        jceOutputStream.write(this.itemId, 0);
        jceOutputStream.write(this.itemName, 1);
        jceOutputStream.write(this.itemFlag, 2);
    }
}
