/*
 * Holds a required long uin and token string plus an optional long expiry, under JCE tags 1 to 3
 * with no tag 0.
 */
package com.tencent.qqlive.modules.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class STInnerToken extends JceStruct {
    public long uin = 0L;
    public String token = "";
    public long expireTime = 0L;
    
    public STInnerToken() {
    }
    
    @Override
    public void readFrom(JceInputStream _is) {
        this.uin = _is.read(this.uin, 1, true);
        this.token = _is.readString(2, true);
        this.expireTime = _is.read(this.expireTime, 3, false);
    }
    
    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(this.uin, 1);
        // token is required and written without a null check, so it must be set before writeTo;
        // expireTime is always written, though reading treats it as optional.
        _os.write(this.token, 2);
        _os.write(this.expireTime, 3);
    }
}
