/*
 * Holds a response cookie and an adxResponse string for JCE transfer, the cookie under tag 0 and
 * adxResponse under tag 1, and null strings are left out when writing.
 */
package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class AdSdkResponseInfo extends JceStruct {
    public String adxResponse = "";
    public String responseCookie = "";

    public AdSdkResponseInfo() {
    }

    /**
     * Arguments follow the tag order, cookie first, not the order the fields are declared in.
     */
    public AdSdkResponseInfo(String responseCookie, String adxResponse) {
        this.responseCookie = responseCookie;
        this.adxResponse = adxResponse;
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        if (this.responseCookie != null) {
            jceOutputStream.write(this.responseCookie, 0);
        }
        if (this.adxResponse != null) {
            jceOutputStream.write(this.adxResponse, 1);
        }
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        this.responseCookie = jceInputStream.readString(0, false);
        this.adxResponse = jceInputStream.readString(1, false);
    }
}
