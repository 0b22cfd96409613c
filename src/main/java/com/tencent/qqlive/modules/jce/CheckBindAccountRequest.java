/*
 * Encodes the account type to check as one optional int on JCE tag 0. When the tag is absent,
 * readFrom keeps the current value, which is 0 for a new object.
 */
package com.tencent.qqlive.modules.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class CheckBindAccountRequest extends JceStruct {
    public int accountType = 0;

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        this.accountType = jceInputStream.read(this.accountType, 0, false);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.accountType, 0);
    }
}
