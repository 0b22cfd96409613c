/*
 * Pairs a category id with its display name as a JCE struct; both tags are required on read and
 * written unconditionally, so neither field may be null when encoding.
 */
package com.tencent.qqlive.modules.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class ChannelCategory extends JceStruct {
    public String categoryId = "";
    public String categoryName = "";

    public ChannelCategory() {
    }

    public void readFrom(JceInputStream stream) {
        this.categoryId = stream.readString(0, true);
        this.categoryName = stream.readString(1, true);
    }

    public void writeTo(JceOutputStream stream) {
        stream.write(this.categoryId, 0);
        stream.write(this.categoryName, 1);
    }
}
