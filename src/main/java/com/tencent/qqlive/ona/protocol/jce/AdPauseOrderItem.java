/*
 * Wraps an AdOrderItem with a blur flag and an md5 string for JCE transfer under tags 0 to 2. The
 * flag is always written, while the nested item and the string are written only when non-null.
 * readFrom treats all three tags as optional.
 */
package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class AdPauseOrderItem extends JceStruct {
    /**
     * Static template for decoding tag 0, shared by all instances.
     */
    static AdOrderItem cache_orderItem = new AdOrderItem();
    public boolean isBlurbackground;
    public String md5;
    public AdOrderItem orderItem;

    public AdPauseOrderItem() {
        this.orderItem = null;
        this.isBlurbackground = false;
        this.md5 = "";
    }

    public AdPauseOrderItem(AdOrderItem orderItem, boolean isBlurbackground, String md5) {
        this.orderItem = null;
        this.isBlurbackground = false;
        this.md5 = "";
        this.orderItem = orderItem;
        this.isBlurbackground = isBlurbackground;
        this.md5 = md5;
    }

    public final void writeTo(JceOutputStream jceOutputStream) {
        if (this.orderItem != null) {
            jceOutputStream.write(this.orderItem, 0);
        }
        jceOutputStream.write(this.isBlurbackground, 1);
        if (this.md5 != null) {
            jceOutputStream.write(this.md5, 2);
        }
    }

    public final void readFrom(JceInputStream jceInputStream) {
        this.orderItem = jceInputStream.read(cache_orderItem, 0, false);
        // The current flag value is passed as the fallback, so a stream without tag 1 keeps
        // whatever the field already held, which is false after the default constructor.
        this.isBlurbackground = jceInputStream.read(this.isBlurbackground, 1, false);
        this.md5 = jceInputStream.readString(2, false);
    }
}
