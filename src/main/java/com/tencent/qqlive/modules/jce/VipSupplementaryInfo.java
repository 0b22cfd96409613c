/*
 * Extra info for a VIP user, nested in VipUserInfo at tag 19: an enabled flag and a text, under
 * JCE tags 0 and 1.
 */
package com.tencent.qqlive.modules.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

// VIP用户补充信息
public final class VipSupplementaryInfo extends JceStruct {
    /**
     * Starts true, and readFrom passes it as the default, so a new object decoded from input
     * without tag 0 reports enabled.
     */
    public boolean enabled = true;
    public String content = "";

    public VipSupplementaryInfo() {
    }

    public void readFrom(JceInputStream jceInputStream) {
        this.enabled = jceInputStream.read(this.enabled, 0, false);
        this.content = jceInputStream.readString(1, false);
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.enabled, 0);
        if (null != this.content) {
            jceOutputStream.write(this.content, 1);
        }

    }
}
