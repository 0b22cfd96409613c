/*
 * A JCE struct pairing an int type at tag 0 with a byte array head at tag 1. type is required on
 * read, and head is written only when non-null.
 */
package com.tencent.qqliveaudiobox.datamodel.litejce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class BusinessHead extends JceStruct {

    /**
     * This one-byte array is the sample passed to readFrom so that the reader decodes tag 1 as a
     * byte array.
     */
    static byte[] cache_head = new byte[1];
    public int type = 0;
    public byte[] head = null;

    static {
        cache_head[0] = 0;
    }

    public BusinessHead() {
    }

    public BusinessHead(int type, byte[] head) {
        this.type = type;
        this.head = head;
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.type, 0);
        if (this.head != null) {
            jceOutputStream.write(this.head, 1);
        }
    }

    public void readFrom(JceInputStream jceInputStream) {
        this.type = jceInputStream.read(this.type, 0, true);
        this.head = jceInputStream.read(cache_head, 1, false);
    }
}
