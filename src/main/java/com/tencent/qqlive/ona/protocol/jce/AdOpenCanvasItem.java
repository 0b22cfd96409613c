/*
 * Carries a vertical URL and a horizontal URL string as a JCE struct under tags 0 and 1, and both
 * tags are optional in each direction.
 */
package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class AdOpenCanvasItem extends JceStruct {
    public String horizontalUrl;
    public String verticalUrl;

    public AdOpenCanvasItem() {
        this.verticalUrl = "";
        this.horizontalUrl = "";
    }

    public AdOpenCanvasItem(String verticalUrl, String horizontalUrl) {
        this.verticalUrl = "";
        this.horizontalUrl = "";
        this.verticalUrl = verticalUrl;
        this.horizontalUrl = horizontalUrl;
    }

    /**
     * A null URL is skipped rather than written, so an item built with two null arguments encodes
     * to an empty struct. readFrom accepts that because it treats both tags as optional.
     */
    public final void writeTo(JceOutputStream jceOutputStream) {
        if (this.verticalUrl != null) {
            jceOutputStream.write(this.verticalUrl, 0);
        }
        if (this.horizontalUrl != null) {
            jceOutputStream.write(this.horizontalUrl, 1);
        }
    }

    public final void readFrom(JceInputStream jceInputStream) {
        this.verticalUrl = jceInputStream.readString(0, false);
        this.horizontalUrl = jceInputStream.readString(1, false);
    }
}
