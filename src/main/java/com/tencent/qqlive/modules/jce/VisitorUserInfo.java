/*
 * Visitor state, made of a flag, an id and a creation time, encoded as JCE tags 0 to 2. It is
 * nested in VipUserInfo at tag 14.
 */
package com.tencent.qqlive.modules.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

// 游客信息
public final class VisitorUserInfo extends JceStruct {
    public boolean isVisitor = true;
    public long visitorId = 0;
    public long createTime = 0;

    public VisitorUserInfo() {
    }

    public void readFrom(JceInputStream jceInputStream) {
        // Tag 0 is required, so a visitor struct without it fails to decode. The id and creation
        // time are optional and keep their current values when absent.
        this.isVisitor = jceInputStream.read(this.isVisitor, 0, true);
        this.visitorId = jceInputStream.read(this.visitorId, 1, false);
        this.createTime = jceInputStream.read(this.createTime, 2, false);
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.isVisitor, 0);
        jceOutputStream.write(this.visitorId, 1);
        jceOutputStream.write(this.createTime, 2);
    }
}
