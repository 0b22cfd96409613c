/*
 * Wraps a single order item in a JCE struct, writing it under tag 0 only when non-null and reading
 * tag 0 back as optional through the cache_orderItem template.
 */
package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class AdInsideEmptyItem extends JceStruct {
    static AdOrderItem cache_orderItem = new AdOrderItem();
    public AdOrderItem orderItem = null;

    public AdInsideEmptyItem() {
    }

    public AdInsideEmptyItem(AdOrderItem adOrderItem) {
        this.orderItem = adOrderItem;
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        // When orderItem is null nothing is written, so the encoded struct has no fields.
        if (this.orderItem != null) {
            jceOutputStream.write(this.orderItem, 0);
        }
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        this.orderItem = jceInputStream.read(cache_orderItem, 0, false);
    }
}
