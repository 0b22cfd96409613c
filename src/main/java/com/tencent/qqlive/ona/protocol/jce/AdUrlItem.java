/*
 * Wraps one URL string as a JCE struct at tag 0; writeTo omits it when null, and readFrom reads it
 * as optional.
 */
package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class AdUrlItem extends JceStruct {
    public String url = "";

    public AdUrlItem() {
    }

    public AdUrlItem(String url) {
        this.url = url;
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        if (this.url != null) {
            jceOutputStream.write(this.url, 0);
        }
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        // An absent tag 0 is not an error here because required is false.
        this.url = jceInputStream.readString(0, false);
    }
}
