/*
 * Holds constants: the encoding name for server data and byte codes for token key types.
 */
package com.tencent.qqliveaudiobox.datamodel;

public final class JceConstants {
    /**
     * Not work to instantiate
     */
    private JceConstants() {
    }

    public static final String ServerEncoding = "utf-8";

    /**
     * The codes are not contiguous, so compare against these names rather than assuming a range.
     */
    public static final byte TokenKeyType_SKEY = 0x01;
    public static final byte TokenKeyType_LSKEY = 0x07;
    public static final byte TokenKeyType_Circle = 0x09;
    public static final byte TokenKeyType_QQ_OPENSDK_NORMAL = 0x0a;
    public static final byte TokenKeyType_QQ_OPENSDK_SERVERSIDE = 0x0b;
    public static final byte TokenKeyType_WX = 100; // 微信accesskey登录
    public static final byte TokenKeyType_WX_CODE = 101; // 微信code登录

}
