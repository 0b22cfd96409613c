/*
 * Holds a set of user token strings and an expiry time as optional JCE tags 0 to 6. readFrom
 * accepts a stream with any subset of the tags, and writeTo skips null strings but always writes
 * expireTime, so its output carries tag 6 even when the value is 0.
 */
package com.tencent.qqlive.modules.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class QQUserTokenInfo extends JceStruct {
    public String openId = "";
    public String accessToken = "";
    public String refreshToken = "";
    public String payToken = "";
    public String pf = "";
    public String pfKey = "";
    public long expireTime = 0L;
    
    public QQUserTokenInfo() {
    }
    
    
    @Override
    public void readFrom(JceInputStream _is) {
        this.openId = _is.readString(0, false);
        this.accessToken = _is.readString(1, false);
        this.refreshToken = _is.readString(2, false);
        this.payToken = _is.readString(3, false);
        this.pf = _is.readString(4, false);
        this.pfKey = _is.readString(5, false);
        // expireTime is the only primitive here, so it is the only field that falls back to its
        // current value when its tag is absent.
        this.expireTime = _is.read(this.expireTime, 6, false);
    }
    
    @Override
    public void writeTo(JceOutputStream _os) {
        // None of the six strings is required, so each is null-checked and a null one leaves its
        // tag out.
        if (this.openId != null) {
            _os.write(this.openId, 0);
        }
        if (this.accessToken != null) {
            _os.write(this.accessToken, 1);
        }
        if (this.refreshToken != null) {
            _os.write(this.refreshToken, 2);
        }
        if (this.payToken != null) {
            _os.write(this.payToken, 3);
        }
        if (this.pf != null) {
            _os.write(this.pf, 4);
        }
        if (this.pfKey != null) {
            _os.write(this.pfKey, 5);
        }
        _os.write(this.expireTime, 6);
    }
}
