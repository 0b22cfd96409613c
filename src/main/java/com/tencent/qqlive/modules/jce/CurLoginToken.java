/*
 * Holds a login token record and moves it through the JCE wire format. readFrom and writeTo share
 * tags 0 to 5, plus tag 100 for extra.
 */
package com.tencent.qqlive.modules.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class CurLoginToken extends JceStruct
{
    /**
     * A one-byte array whose only job is to mark tag 2 as a byte array for decoding.
     */
    static byte defaultToken[] = new byte[1];

    public CurLoginToken()
    {
        account = "";
        loginType = 0;
        token = null;
        expireTime = 0L;
        openId = "";
        refreshed = false;
        extra = "";
    }

    public String account;
    public byte loginType;
    public byte token[];
    public long expireTime;
    public String openId;
    public boolean refreshed;
    public String extra;

    static
    {
        defaultToken[0] = 0;
    }

    @Override
    public void readFrom(JceInputStream jceinputstream)
    {
        // account, loginType and token are required, and a missing one fails the decode. Optional
        // primitives keep their current value when their tag is absent.
        account = jceinputstream.readString(0, true);
        loginType = jceinputstream.read(loginType, 1, true);
        token = jceinputstream.read(defaultToken, 2, true);
        expireTime = jceinputstream.read(expireTime, 3, false);
        openId = jceinputstream.readString(4, false);
        refreshed = jceinputstream.read(refreshed, 5, false);
        // Tags need not be contiguous, so extra sits at 100 after the gap that follows tag 5.
        extra = jceinputstream.readString(100, false);
    }

    @Override
    public void writeTo(JceOutputStream jceoutputstream)
    {
        jceoutputstream.write(account, 0);
        jceoutputstream.write(loginType, 1);
        // token is null after construction and is written here unguarded, so set it before
        // encoding a freshly built token.
        jceoutputstream.write(token, 2);
        jceoutputstream.write(expireTime, 3);
        if (openId != null) {
            jceoutputstream.write(openId, 4);
        }
        jceoutputstream.write(refreshed, 5);
        if (extra != null) {
            jceoutputstream.write(extra, 100);
        }
    }
}
