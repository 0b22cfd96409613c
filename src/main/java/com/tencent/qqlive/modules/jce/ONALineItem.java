/*
 * Encodes a line item as an int type, optional text and an optional layout under JCE tags 1 to 3.
 * Tag 0 is used by neither method.
 */
package com.tencent.qqlive.modules.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class ONALineItem extends JceStruct {
    public int lineType = 0;
    public String text = "";
    public LayoutInfo layout = null;

    static LayoutInfo cache_layout = new LayoutInfo();

    public ONALineItem() {
    }

    @Override
    public void readFrom(final JceInputStream jceInputStream) {
        // The current lineType is the default, so a message without tag 1 leaves it at 0.
        this.lineType = jceInputStream.read(this.lineType, 1, false);
        this.text = jceInputStream.readString(2, false);
        this.layout = jceInputStream.read(cache_layout, 3, false);
    }

    @Override
    public void writeTo(final JceOutputStream jceOutputStream) {
        // The int type is always written. The text and layout are written only when non-null.
        jceOutputStream.write(this.lineType, 1);
        if (this.text != null) {
            jceOutputStream.write(this.text, 2);
        }
        if (this.layout != null) {
            jceOutputStream.write(this.layout, 3);
        }
    }
}
