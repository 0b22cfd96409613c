/*
 * Pairs an int template id with an optional byte payload as JCE tags 0 and 1. The id is required
 * on read and always written; the payload is read as optional and written only when non-null.
 */
package com.tencent.qqlive.modules.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * 模板数据项
 */
public final class TempletItem extends JceStruct {

    /**
     * One-byte array given to the reader as the type prototype for decoding the tag 1 payload.
     */
    static byte[] emptyBytes = new byte[1];

    static {
        emptyBytes[0] = 0;
    }

    /**
     * 模板ID
     */
    public int templetId = 0;

    /**
     * 模板数据
     */
    public byte[] payload = null;

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        this.templetId = jceInputStream.read(this.templetId, 0, true);
        this.payload = jceInputStream.read(emptyBytes, 1, false);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.templetId, 0);
        if (this.payload != null) {
            jceOutputStream.write(this.payload, 1);
        }
    }
}
