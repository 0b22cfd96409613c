/*
 * A one-field JCE struct holding an int type at tag 0. The field is always written but read as
 * optional, so a missing tag keeps the existing value, which is 0 on a new instance.
 */
package com.tencent.qqliveaudiobox.datamodel.litejce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class CheckBindAccountRequest extends JceStruct {

    public int type = 0;

    public CheckBindAccountRequest() {
    }

    public CheckBindAccountRequest(int type) {
        this.type = type;
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.type, 0);
    }

    public void readFrom(JceInputStream jceInputStream) {
        this.type = jceInputStream.read(this.type, 0, false);
    }
}
