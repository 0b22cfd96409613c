/*
 * Holds an access token, refresh token, open id, union id and scope, plus an expiresIn value, as
 * JCE tags 0 to 5. Every tag is optional on read.
 */
package com.tencent.qqlive.modules.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class WXUserTokenInfo extends JceStruct {
    public String accessToken = "";
    public String refreshToken = "";
    public String openId = "";
    public String unionId = "";
    public String scope = "";
    public long expiresIn = 0;

    public WXUserTokenInfo() {
    }

    public void readFrom(JceInputStream jceInputStream) {
        // Because all tags are optional, a partial token record still decodes. expiresIn keeps its
        // current value when tag 5 is absent.
        this.accessToken = jceInputStream.readString(0, false);
        this.refreshToken = jceInputStream.readString(1, false);
        this.openId = jceInputStream.readString(2, false);
        this.unionId = jceInputStream.readString(3, false);
        this.scope = jceInputStream.readString(4, false);
        this.expiresIn = jceInputStream.read(this.expiresIn, 5, false);
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        // Each null string is skipped, so only the strings that are set get written. expiresIn at
        // tag 5 is written unconditionally.
        if (null != this.accessToken) {
            jceOutputStream.write(this.accessToken, 0);
        }

        if (null != this.refreshToken) {
            jceOutputStream.write(this.refreshToken, 1);
        }

        if (null != this.openId) {
            jceOutputStream.write(this.openId, 2);
        }

        if (null != this.unionId) {
            jceOutputStream.write(this.unionId, 3);
        }

        if (null != this.scope) {
            jceOutputStream.write(this.scope, 4);
        }

        jceOutputStream.write(this.expiresIn, 5);
    }
}
