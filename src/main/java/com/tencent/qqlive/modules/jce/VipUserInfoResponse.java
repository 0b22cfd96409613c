/*
 * Pairs a required result code at tag 0 with an optional VipUserInfo at tag 1. The static template
 * tells the stream to decode tag 1 as VipUserInfo.
 */
package com.tencent.qqlive.modules.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class VipUserInfoResponse extends JceStruct {
    public int resultCode = 0;
    public VipUserInfo userInfo = null;

    public VipUserInfoResponse() {
    }

    public void readFrom(JceInputStream jceInputStream) {
        this.resultCode = jceInputStream.read(this.resultCode, 0, true);
        this.userInfo = jceInputStream.read(userInfoTemplate, 1, false);
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.resultCode, 0);
        // With a null userInfo, only the result code is written.
        if (null != this.userInfo) {
            jceOutputStream.write(this.userInfo, 1);
        }

    }

    static VipUserInfo userInfoTemplate = new VipUserInfo();
}
