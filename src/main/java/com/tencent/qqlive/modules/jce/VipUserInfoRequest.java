/*
 * A JCE struct with a single int type at optional tag 0. Decoding input without tag 0 keeps the
 * current type, which is 0 on a new object.
 */
package com.tencent.qqlive.modules.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class VipUserInfoRequest extends JceStruct {
    public int type = 0;

    public VipUserInfoRequest() {
    }

    public void readFrom(JceInputStream jceInputStream) {
        this.type = jceInputStream.read(this.type, 0, false);
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.type, 0);
    }
}
