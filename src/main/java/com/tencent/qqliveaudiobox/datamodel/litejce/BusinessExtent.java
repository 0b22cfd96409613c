/*
 * A one-field JCE struct carrying launchType at tag 0. The field is always written but read as
 * optional, so a stream without tag 0 leaves launchType at its current value, which is 0 for a new
 * instance.
 */
package com.tencent.qqliveaudiobox.datamodel.litejce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class BusinessExtent extends JceStruct {

    public int launchType = 0;

    public BusinessExtent() {
    }

    public BusinessExtent(int launchType) {
        this.launchType = launchType;
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.launchType, 0);
    }

    public void readFrom(JceInputStream jceInputStream) {
        this.launchType = jceInputStream.read(this.launchType, 0, false);
    }
}
