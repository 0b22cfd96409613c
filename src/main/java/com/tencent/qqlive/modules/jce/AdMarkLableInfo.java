/*
 * Pairs a required one-byte type at tag 0 with optional text at tag 1 as a JCE struct; writeTo
 * always emits the type and omits the text when it is null.
 */
package com.tencent.qqlive.modules.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class AdMarkLableInfo extends JceStruct {
    public byte type = 0;
    public String text = "";

    public AdMarkLableInfo() {
    }

    public void readFrom(JceInputStream stream) {
        this.type = stream.read(this.type, 0, true);
        this.text = stream.readString(1, false);
    }

    public void writeTo(JceOutputStream stream) {
        stream.write(this.type, 0);
        if (this.text != null)
            stream.write(this.text, 1);
    }
}
