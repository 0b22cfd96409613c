/*
 * Represents one template line: an id, a name, one nested TempletItem and a timestamp, on JCE tags
 * 0 to 3. The nested item goes to and from the stream through TempletItem's own readFrom and
 * writeTo.
 */
package com.tencent.qqlive.modules.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * 模板行数据
 */
public final class TempletLine extends JceStruct {

    /**
     * Shared prototype that tells the reader to decode tag 2 as a TempletItem.
     */
    static TempletItem defaultItem = new TempletItem();

    /**
     * 行ID
     */
    public String lineId = "";

    /**
     * 行名称
     */
    public String lineName = "";

    /**
     * 模板项
     */
    public TempletItem item = null;

    /**
     * 时间戳
     */
    public long timestamp = 0;

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        this.lineId = jceInputStream.readString(0, true);
        this.lineName = jceInputStream.readString(1, true);
        // Tag 2 is required, and TempletItem requires its own tag 0, so both the nested struct and
        // its id must be present.
        this.item = jceInputStream.read(defaultItem, 2, true);
        this.timestamp = jceInputStream.read(this.timestamp, 3, false);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.lineId, 0);
        jceOutputStream.write(this.lineName, 1);
        // item is written with no null guard, consistent with tag 2 being required on read.
        jceOutputStream.write(this.item, 2);
        jceOutputStream.write(this.timestamp, 3);
    }
}
