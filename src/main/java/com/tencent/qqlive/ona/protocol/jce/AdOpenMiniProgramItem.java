/*
 * Pairs a nested AdUrlItem at tag 0 with an app name string at tag 1 for JCE encoding and
 * decoding. Both are optional, and writeTo skips either one when it is null.
 */
package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class AdOpenMiniProgramItem extends JceStruct {
    /**
     * Shared by every instance as the template argument of the tag 0 read in readFrom.
     */
    static AdUrlItem cache_urlItem = new AdUrlItem();
    public String appName;
    /**
     * The default constructor leaves this null, so writeTo omits tag 0 until a value is set.
     */
    public AdUrlItem urlItem = null;

    public AdOpenMiniProgramItem() {
        this.appName = "";
    }

    public AdOpenMiniProgramItem(AdUrlItem urlItem, String appName) {
        this.appName = "";
        this.urlItem = urlItem;
        this.appName = appName;
    }

    public final void writeTo(JceOutputStream jceOutputStream) {
        if (this.urlItem != null) {
            jceOutputStream.write(this.urlItem, 0);
        }
        if (this.appName != null) {
            jceOutputStream.write(this.appName, 1);
        }
    }

    public final void readFrom(JceInputStream jceInputStream) {
        this.urlItem = jceInputStream.read(cache_urlItem, 0, false);
        this.appName = jceInputStream.readString(1, false);
    }
}
