/*
 * Carries the result of a pause-ad request as a JCE struct: an error code at tag 0, an optional
 * AdTempletItem at tag 1 and an optional cookie string at tag 2.
 */
package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class AdPauseResponse extends JceStruct {
    /**
     * Static template used by readFrom to decode tag 1.
     */
    static AdTempletItem cache_pauseAdItem = new AdTempletItem();
    public String adCookie;
    public int errCode;
    public AdTempletItem pauseAdItem;

    public AdPauseResponse() {
        this.errCode = 0;
        this.pauseAdItem = null;
        this.adCookie = "";
    }

    public AdPauseResponse(int errCode, AdTempletItem pauseAdItem, String adCookie) {
        this.errCode = 0;
        this.pauseAdItem = null;
        this.adCookie = "";
        this.errCode = errCode;
        this.pauseAdItem = pauseAdItem;
        this.adCookie = adCookie;
    }

    public final void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.errCode, 0);
        if (this.pauseAdItem != null) {
            jceOutputStream.write(this.pauseAdItem, 1);
        }
        if (this.adCookie != null) {
            jceOutputStream.write(this.adCookie, 2);
        }
    }

    public final void readFrom(JceInputStream jceInputStream) {
        // Tag 0 is required on read. writeTo always writes errCode, so every stream this class
        // produces satisfies that, while a stream without tag 0 is rejected by the reader.
        this.errCode = jceInputStream.read(this.errCode, 0, true);
        this.pauseAdItem = jceInputStream.read(cache_pauseAdItem, 1, false);
        this.adCookie = jceInputStream.readString(2, false);
    }
}
